// Stand-in for the server's NBT class: a named long tag.
package net.minecraft.server;

public class NBTTagLong extends NBTBase {

	public long data;

	public NBTTagLong(String name, long data) {
		super(name);
		this.data = data;
	}

	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
