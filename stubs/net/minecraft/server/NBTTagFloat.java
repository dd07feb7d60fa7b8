// Stand-in for the server's NBT class: a named float tag.
package net.minecraft.server;

public class NBTTagFloat extends NBTBase {

	public float data;

	public NBTTagFloat(String name, float data) {
		super(name);
		this.data = data;
	}

	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
