// Stand-in for the server's NBT class: a named String tag.
package net.minecraft.server;

public class NBTTagString extends NBTBase {

	public String data;

	public NBTTagString(String name, String data) {
		super(name);
		this.data = data;
	}

	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
