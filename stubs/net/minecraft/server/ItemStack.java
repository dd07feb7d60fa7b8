// Stand-in for the server's item stack: only the tag that the plug-in edits.
package net.minecraft.server;

public class ItemStack {

	public NBTTagCompound tag;

	public void setTag(NBTTagCompound tag) {
		this.tag = tag;
	}
}
