// Stand-in for the server's NBT class: a named byte tag.
package net.minecraft.server;

public class NBTTagByte extends NBTBase {

	public byte data;

	public NBTTagByte(String name, byte data) {
		super(name);
		this.data = data;
	}

	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
