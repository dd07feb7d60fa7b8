/*
 * Tests the tag command of Main by calling onCommand directly for a player whose hand holds one
 * stone item. Each test then checks the item's NBT tag, the YAML files in a temporary data folder,
 * or the messages the player received. For every test, enable() creates a fresh tagMe folder under
 * JUnit's temp directory, initializes the plugin with it and runs onEnable before any command, the
 * same order the host uses. The cases cover load replacing the whole tag, save and reload writing
 * block-style YAML, a save-load-save round trip keeping every NBT type, bad values, the .yml
 * fallback, paths outside the folder, an empty hand and wrong usage.
 */
package cytanix.tagMe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Logger;

import net.minecraft.server.NBTTagByte;
import net.minecraft.server.NBTTagCompound;
import net.minecraft.server.NBTTagDouble;
import net.minecraft.server.NBTTagFloat;
import net.minecraft.server.NBTTagInt;
import net.minecraft.server.NBTTagList;
import net.minecraft.server.NBTTagLong;
import net.minecraft.server.NBTTagShort;
import net.minecraft.server.NBTTagString;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

	@TempDir
	File root;
	File folder;
	/**
	 * JUnit's default per-method lifecycle builds a new test instance for each test, so plugin,
	 * item and player start fresh every time.
	 */
	Main plugin = new Main();
	CraftItemStack item = new CraftItemStack(Material.STONE);
	/**
	 * The true makes this player an operator; a player built with false is refused in
	 * wrongUseShowsTheUsage.
	 */
	CraftPlayer player = new CraftPlayer(true, item);

	@BeforeEach
	void enable() {
		folder = new File(root, "tagMe");
		folder.mkdir();
		// Server declares only getLogger, so this lambda serves as the server.
		plugin.initialize(() -> Logger.getLogger("test"), folder);
		plugin.onEnable();
	}

	boolean tag(CommandSender sender, String... args) {
		// Both the command name and the label are "tag"; the result is onCommand's own, where
		// false is what makes the host print the usage.
		return plugin.onCommand(sender, new Command("tag"), "tag", args);
	}

	void write(String name, String yaml) throws IOException {
		Files.writeString(new File(folder, name).toPath(), yaml);
	}

	String read(String name) throws IOException {
		return Files.readString(new File(folder, name).toPath());
	}

	@Test
	void loadMakesTheFileTheWholeTag() throws IOException {
		NBTTagCompound old = new NBTTagCompound();
		old.set("old", new NBTTagInt(null, 1));
		item.getHandle().setTag(old);
		write("sword.yml", "name: Excalibur\ncount: 3\n");
		assertTrue(tag(player, "load", "sword.yml"));
		// The old key is gone, so load replaces the tag instead of merging into it; the expected
		// text is the stub compound's LinkedHashMap order.
		assertEquals("{name=Excalibur, count=3}", item.getHandle().tag.toString());
	}

	@Test
	void saveWritesTheTag() throws IOException {
		assertTrue(tag(player, "save", "none.yml"));
		// An item with no tag still saves, as an empty mapping in flow form.
		assertEquals("{}\n", read("none.yml"));
		NBTTagCompound tag = new NBTTagCompound();
		tag.set("name", new NBTTagString(null, "Excalibur"));
		item.getHandle().setTag(tag);
		assertTrue(tag(player, "save", "out.yml"));
		assertEquals("name: Excalibur\n", read("out.yml"));
	}

	@Test
	void reloadRewritesTheFile() throws IOException {
		write("flow.yml", "{a: 1, b: [x, y]}");
		assertTrue(tag(player, "reload", "flow.yml"));
		// Flow-style input comes back in block style because save dumps with FlowStyle.BLOCK.
		assertEquals("a: 1\nb:\n- x\n- y\n", read("flow.yml"));
	}

	@Test
	void saveThenLoadKeepsEachType() throws IOException {
		NBTTagCompound tag = new NBTTagCompound();
		tag.set("l", new NBTTagLong(null, 5));
		tag.set("s", new NBTTagShort(null, (short) 7));
		tag.set("b", new NBTTagByte(null, (byte) 1));
		tag.set("f", new NBTTagFloat(null, 1.5f));
		tag.set("i", new NBTTagInt(null, 3));
		tag.set("d", new NBTTagDouble(null, 2.5));
		tag.set("t", new NBTTagString(null, "text"));
		NBTTagCompound nested = new NBTTagCompound();
		nested.set("n", new NBTTagInt(null, 1));
		tag.set("c", nested);
		NBTTagList list = new NBTTagList();
		list.add(nested);
		tag.set("list", list);
		item.getHandle().setTag(tag);
		tag(player, "save", "first.yml");
		// Int, double, string, compound and list values appear bare, but long, short, byte and
		// float are wrapped in a one-key mapping naming the type, since bare YAML would read them
		// back as int or double; loading this file and saving again must give the same text.
		String yaml = "l:\n  long: 5\ns:\n  short: 7\nb:\n  byte: 1\nf:\n  float: 1.5\ni: 3\nd: 2.5\nt: text\n"
				+ "c:\n  n: 1\nlist:\n- n: 1\n";
		assertEquals(yaml, read("first.yml"));
		tag(player, "load", "first.yml");
		tag(player, "save", "second.yml");
		assertEquals(yaml, read("second.yml"));
	}

	@Test
	void booleanLoadsAsByte() throws IOException {
		write("flag.yml", "flag: true\n");
		tag(player, "load", "flag.yml");
		// The YAML true becomes a byte tag of value 1; d() yields the compound's values, here the
		// only one.
		assertEquals(1, ((NBTTagByte) item.getHandle().tag.d().iterator().next()).data);
	}

	@Test
	void badValuesAbortTheLoad() throws IOException {
		write("mixed.yml", "l: [1, a]\n");
		write("typed.yml", "x: {int: abc}\n");
		tag(player, "load", "mixed.yml");
		tag(player, "load", "typed.yml");
		// The list [1, a] is refused because its first element set the element type to int; each
		// refused load sends one message starting with §C.
		assertEquals("§CElement has type NBTTagString, but is should be of type NBTTagInt.", player.messages.get(0));
		assertTrue(player.messages.get(1).startsWith("§CCannot format value. "));
		// The item's tag was never set and is still null, so neither failed load changed the item.
		assertNull(item.getHandle().tag);
	}

	@Test
	void loadAndReloadFallBackToYml() throws IOException {
		write("sword.yml", "count: 3\n");
		write("flow.yml", "{a: 1}");
		// A name without an extension is found by adding .yml.
		tag(player, "load", "sword");
		tag(player, "reload", "flow");
		assertEquals("{count=3}", item.getHandle().tag.toString());
		assertEquals("a: 1\n", read("flow.yml"));
	}

	@Test
	void namesOutsideTheDataFolderAreRefused() throws IOException {
		item.getHandle().setTag(new NBTTagCompound());
		Files.writeString(new File(root, "outside.yml").toPath(), "count: 3\n");
		tag(player, "load", "../outside.yml");
		tag(player, "save", "../outside.yml");
		tag(player, "save", "../tagMe2/x.yml");
		// A load outside the folder reports the file as missing, while saves report an invalid
		// name; ../tagMe2 is refused even though its path string starts with the folder's own
		// path.
		assertEquals(List.of("This file does not exist.", "Invalid file name.", "Invalid file name."), player.messages);
		// The outside file is unchanged, so the refused save wrote nothing.
		assertEquals("count: 3\n", Files.readString(new File(root, "outside.yml").toPath()));
	}

	@Test
	void emptyHandIsRefused() {
		// A hand holding AIR counts as empty.
		CraftPlayer empty = new CraftPlayer(true, new CraftItemStack(Material.AIR));
		tag(empty, "load", "x");
		tag(empty, "save", "x");
		assertEquals(List.of("You don't carry any item.", "You don't carry any item."), empty.messages);
	}

	@Test
	void wrongUseShowsTheUsage() {
		// This sender is an operator but not a Player.
		CommandSender console = new CommandSender() {
			public void sendMessage(String message) {
			}

			public boolean isOp() {
				return true;
			}
		};
		// A missing file name, an unknown subcommand, a non-operator player and a non-player
		// sender each get false.
		assertFalse(tag(player, "load"));
		assertFalse(tag(player, "delete", "x"));
		assertFalse(tag(new CraftPlayer(false, item), "save", "x"));
		assertFalse(tag(console, "save", "x"));
	}
}
