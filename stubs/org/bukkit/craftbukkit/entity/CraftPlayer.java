// Stand-in for the player who types the commands: prints what the player would see.
package org.bukkit.craftbukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CraftPlayer implements Player {

	public final List<String> messages = new ArrayList<String>();
	private final boolean op;
	private final CraftItemStack item;

	public CraftPlayer(boolean op, CraftItemStack item) {
		this.op = op;
		this.item = item;
	}

	@Override
	public boolean isOp() {
		return op;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println(message);
	}

	@Override
	public ItemStack getItemInHand() {
		return item;
	}

	@Override
	public void updateInventory() {
		// Prints the tag instead of resending the inventory to the client.
		System.out.println("Item tag: " + item.getHandle().tag);
	}
}
