// Stand-in for the server's NBT class: a named int tag.
package net.minecraft.server;

public class NBTTagInt extends NBTBase {

	public int data;

	public NBTTagInt(String name, int data) {
		super(name);
		this.data = data;
	}

	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
