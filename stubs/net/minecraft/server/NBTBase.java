// Stand-in for the server's NBT class: a tag with the name it is stored under.
package net.minecraft.server;

public abstract class NBTBase {

	String name;

	NBTBase(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
