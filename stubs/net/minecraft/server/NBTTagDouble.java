// Stand-in for the server's NBT class: a named double tag.
package net.minecraft.server;

public class NBTTagDouble extends NBTBase {

	public double data;

	public NBTTagDouble(String name, double data) {
		super(name);
		this.data = data;
	}

	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
