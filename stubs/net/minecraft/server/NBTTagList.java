// Stand-in for the server's NBT class: a list of tags.
package net.minecraft.server;

import java.util.ArrayList;

public class NBTTagList extends NBTBase {

	private ArrayList<NBTBase> list = new ArrayList<NBTBase>();

	public NBTTagList() {
		super(null);
	}

	public void add(NBTBase tag) {
		list.add(tag);
	}

	@Override
	public String toString() {
		return list.toString();
	}
}
