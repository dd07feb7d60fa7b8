// Stand-in for the host's item stack that wraps the server's own stack.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class CraftItemStack extends ItemStack {

	private final net.minecraft.server.ItemStack handle = new net.minecraft.server.ItemStack();

	public CraftItemStack(Material type) {
		super(type);
	}

	public net.minecraft.server.ItemStack getHandle() {
		return handle;
	}
}
