// Stand-in for the server's NBT class: a named short tag.
package net.minecraft.server;

public class NBTTagShort extends NBTBase {

	public short data;

	public NBTTagShort(String name, short data) {
		super(name);
		this.data = data;
	}

	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
