// Stand-in for the server's NBT class: tags stored by name, in the order they were set.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {

	private Map<String, NBTBase> map = new LinkedHashMap<String, NBTBase>();

	public NBTTagCompound() {
		super(null);
	}

	public void set(String key, NBTBase tag) {
		tag.name = key;
		map.put(key, tag);
	}

	public Collection<NBTBase> d() {
		return map.values();
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
