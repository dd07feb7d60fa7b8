/*
 * Copies the NBT tag of the item an operator holds to and from YAML files in the plugin's data
 * folder, driven by the /tag command. The save path runs storeTag, saveTag and fromTag to turn the
 * item's compound into config entries. The load path runs storeValues, toTag and checkType to
 * build a new compound from the file and replaces the item's tag with it. Long, short, byte and
 * float values are saved as one-entry maps keyed by their type name so that checkType can rebuild
 * the same tag type on load. Every file name passes through resolveInDataFolder before any file is
 * read or written.
 */
package cytanix.tagMe;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Logger;

import net.minecraft.server.NBTBase;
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
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	Logger log;

	@Override
	public void onEnable() {
		log = getServer().getLogger();
	}

	@Override
	public void onDisable() {
	}

	/**
	 * Returns false, so Bukkit shows the command usage, for non-players, non-operators, other
	 * commands, fewer than two arguments or an unknown subcommand; every handled case, including
	 * errors reported to the player, returns true.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		if (sender instanceof Player) {
			Player sender_player = (Player) sender;
			if (sender_player.isOp()) {
				if (command.getName().equalsIgnoreCase("tag")) {
					// Both a subcommand and a file name are required, so "/tag save" alone falls
					// through to return false.
					if (args.length > 1) {
						if (args[0].equalsIgnoreCase("load")) {
							ItemStack item = sender_player.getItemInHand();
							if(item.getType() == Material.AIR){
								sender_player
								.sendMessage("You don't carry any item.");
								return true;
							}
							String filename = args[1];
							// A null result means the name resolves outside the data folder, which
							// is treated the same as a missing file.
							File file = this.resolveInDataFolder(filename);
							if (file == null || !file.exists()) {
								// Try this: /tag load tag (loads <dir>/tag.yml)
								file = this.resolveInDataFolder(filename + ".yml");
								if (file == null || !file.exists()) {
									sender_player
									.sendMessage("This file does not exist.");
									return true;
								}
							}

							// The cast reaches the server-side stack whose tag is replaced in
							// place, which is why the inventory is refreshed afterwards.
							net.minecraft.server.ItemStack stack = ((CraftItemStack) item)
									.getHandle();
							YamlConfiguration config = YamlConfiguration
									.loadConfiguration(file);

							try {
								// Create new compound tag with values from config
								// file
								NBTTagCompound tag = this.storeValues(config
										.getValues(false).entrySet());

								// The whole tag is replaced, so entries on the item that are
								// absent from the file are lost.
								stack.setTag(tag);

								// Update inventory of the player
								sender_player.updateInventory();
							} catch (NumberFormatException e) {
								// Raised by checkType when a typed value cannot be parsed, e.g.
								// {byte: 300} fails because 300 is outside the byte range.
								sender_player.sendMessage("§CCannot format value. " + e.getMessage());
								e.printStackTrace();
							} catch (Exception e) {
								// Covers the exception toTag throws for lists whose elements
								// convert to different tag types.
								sender_player.sendMessage("§C" + e.getMessage());
								e.printStackTrace();
							}

						} else if (args[0].equalsIgnoreCase("save")) {
							ItemStack item = sender_player.getItemInHand();
							if(item.getType() == Material.AIR){
								sender_player
								.sendMessage("You don't carry any item.");
								return true;
							}
							String filename = args[1];
							File file = this.resolveInDataFolder(filename);
							// Saving needs no existing file and tries no ".yml" fallback, so the
							// name is written exactly as given.
							if (file == null) {
								sender_player
								.sendMessage("Invalid file name.");
								return true;
							}

							YamlConfiguration config = new YamlConfiguration();
							
							net.minecraft.server.ItemStack stack = ((CraftItemStack) item)
									.getHandle();
							
							// Top-level entries go straight into the config root. Nested compounds
							// become sections named after their tag. An item without a tag saves
							// an empty file.
							if (stack.tag != null)
								this.storeTag(stack.tag, config);
 
							try {
								// An existing file is overwritten; a write failure is only printed
								// and the player gets no message.
								config.save(file);
							} catch (IOException e) {
								e.printStackTrace();
							}

						} else if (args[0].equalsIgnoreCase("reload")) {
							// Needs no held item; the file is parsed and written back in
							// YamlConfiguration's own formatting.
							String filename = args[1];
							File file = this.resolveInDataFolder(filename);
							if (file == null || !file.exists()) {
								// Try this: /tag reload tag (loads <dir>/tag.yml)
								file = this.resolveInDataFolder(filename + ".yml");
								if (file == null || !file.exists()) {
									sender_player
									.sendMessage("This file does not exist.");
									return true;
								}
							}
							// Load the file and write it back
							YamlConfiguration config = YamlConfiguration
									.loadConfiguration(file);
							try {
								config.save(file);
							} catch (IOException e) {
								e.printStackTrace();
							}

						} else {
							return false;
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Canonical paths resolve ".." and links. The base gets a trailing separator so that a sibling
	 * folder sharing the prefix is rejected, and so is a name that resolves to the folder itself.
	 * Returns null on rejection or on an IOException.
	 */
	private File resolveInDataFolder(String name) {
		File base = this.getDataFolder();
		File file = new File(base, name);
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			if (file.getCanonicalPath().startsWith(basePath)) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes the root compound's children directly into the section without creating a section for
	 * the root itself; nested compounds go to saveTag.
	 */
	public void storeTag(NBTTagCompound tag,
			ConfigurationSection section) {
		
		for(Object object : tag.d()){
			if(object instanceof NBTBase){
				if(object instanceof NBTTagCompound){
					this.saveTag((NBTTagCompound)object, section);
				} else {
					section.set( ((NBTBase)object).getName() , this.fromTag((NBTBase) object));
				}
			}
		}
		
	}
	
	/**
	 * A compound becomes a child section named after the tag and is filled recursively; any other
	 * tag is set under its name.
	 */
	public void saveTag(NBTBase tag, ConfigurationSection parent) {

		if(tag instanceof NBTTagCompound){
			ConfigurationSection section = parent.createSection(tag.getName());
			for(Object object : ((NBTTagCompound)tag).d()){
				if(object instanceof NBTBase){
					if(object instanceof NBTTagCompound){
						this.saveTag((NBTTagCompound)object, section);
					} else {
						section.set( ((NBTBase)object).getName() , this.fromTag((NBTBase) object));
					}
				}
			}
		}
		else {
			parent.set(tag.getName(), this.fromTag(tag));
		}
		
	}

	/**
	 * Strings, ints and doubles are returned bare. Longs, shorts, bytes and floats are wrapped,
	 * e.g. a short 5 becomes {short: 5}, so that loading yields NBTTagShort through checkType.
	 * Other tag types give null.
	 */
	public Object fromTag(NBTBase tag) {

		if (tag instanceof NBTTagString) {
			return ((NBTTagString) tag).data;
		} else if (tag instanceof NBTTagLong) {
			Map<String, Long> map = new LinkedHashMap<String, Long>();
			map.put("long", ((NBTTagLong) tag).data);
			return map;
		} else if (tag instanceof NBTTagInt) {
			return ((NBTTagInt) tag).data;
		} else if (tag instanceof NBTTagShort) {
			Map<String, Short> map = new LinkedHashMap<String, Short>();
			map.put("short", ((NBTTagShort) tag).data);
			return map;
		} else if (tag instanceof NBTTagByte) {
			Map<String, Byte> map = new LinkedHashMap<String, Byte>();
			map.put("byte", ((NBTTagByte) tag).data);
			return map;
		} else if (tag instanceof NBTTagDouble) {
			return ((NBTTagDouble) tag).data;
		} else if (tag instanceof NBTTagFloat) {
			Map<String, Float> map = new LinkedHashMap<String, Float>();
			map.put("float", ((NBTTagFloat) tag).data);
			return map;
		} else if (tag instanceof NBTTagList) {

			// If reflection fails the list stays empty, so an empty list is returned rather than
			// an error.
			List<Object> list = new ArrayList<Object>();
			try {
				// The elements are kept in a non-public field
				Field field = tag.getClass().getDeclaredField("list");
				field.setAccessible(true);
				@SuppressWarnings("unchecked")
				List<?> values = (ArrayList<Object>) field
						.get(tag);

				for (Object object : values) {
					if (object instanceof NBTBase) {
						list.add(this.fromTag((NBTBase) object));
					}
				}

				return list;
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return list;

		} else if (tag instanceof NBTTagCompound) {
			// Reached for compounds inside lists, which storeTag and saveTag do not handle; they
			// become maps keyed by child name.
			Map<String, Object> map = new LinkedHashMap<String, Object>();

			for (Object object : ((NBTTagCompound) tag).d()) {
				if (object instanceof NBTBase) {
					map.put(((NBTBase) object).getName(),
							this.fromTag((NBTBase) object));
				}
			}
			return map;
		}
		return null;

	}

	/**
	 * Each entry key becomes the name of the child tag in the new compound, keeping the entry
	 * order.
	 */
	public NBTTagCompound storeValues(
			Set<Entry<String, Object>> entrySet) throws Exception {

		NBTTagCompound tag = new NBTTagCompound();
		for (Entry<String, Object> entry : entrySet) {
			tag.set(entry.getKey(), this.toTag(entry.getValue()));
		}

		return tag;
	}

	/**
	 * Booleans become byte tags holding 1 or 0. Short and byte values are widened to int tags and
	 * floats to double tags, so exact types come only from the typed maps.
	 */
	public NBTBase toTag(Object value) throws Exception {
		if (value instanceof Boolean) {
			return new NBTTagByte(null, (byte) ((Boolean) value ? 1 : 0));
		} else if (value instanceof String) {
			return new NBTTagString(null, (String) value);
		} else if (value instanceof Long) {
			return new NBTTagLong(null, (Long) value);
		} else if (value instanceof Integer) {
			return new NBTTagInt(null, (Integer) value);
		} else if (value instanceof Short) {
			return new NBTTagInt(null, ((Short) value).shortValue());
		} else if (value instanceof Byte) {
			return new NBTTagInt(null, ((Byte) value).byteValue());
		} else if (value instanceof Double) {
			return new NBTTagDouble(null, (Double) value);
		} else if (value instanceof Float) {
			return new NBTTagDouble(null, ((Float) value).floatValue());
		} else if (value instanceof ConfigurationSection) {

			Set<Entry<String, Object>> items = ((ConfigurationSection) value)
					.getValues(false).entrySet();
			// A one-entry section whose key names a type, e.g. {long: 5}, becomes that tag; with
			// any other key checkType returns null and the section becomes a compound.
			if (items.size() == 1) {
				Entry<String, Object> item = items.iterator().next();
				NBTBase typed = this.checkType(item.getKey(), item.getValue());
				if (typed != null)
					return typed;
			}
			return this.storeValues(items);
		} else if (value instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<Object> array = (ArrayList<Object>) value;

			NBTTagList list = new NBTTagList();
			Class<?> type = null;
			// The first element fixes the tag class for the list; [1, "a"] throws because an
			// NBTTagInt is followed by an NBTTagString. An empty list gives an empty NBTTagList.
			for (Object object : array) {
				NBTBase tag = this.toTag(object);
				if (type == null) {
					type = tag.getClass();
				} else if (type != tag.getClass()) {
					throw new Exception("Element has type "
							+ tag.getClass().getSimpleName()
							+ ", but is should be of type "
							+ type.getSimpleName() + ".");
				}
				list.add(tag);
			}
			return list;

		} else if (value instanceof LinkedHashMap) {
			// Same rule as the section branch, for maps that arrive as plain LinkedHashMaps rather
			// than sections.
			Set<?> entries = ((LinkedHashMap<?, ?>) value).entrySet();
			if (entries.size() == 1) {
				Entry<?, ?> entry = (Entry<?, ?>) entries.iterator().next();
				NBTBase typed = this.checkType((String) entry.getKey(),
						entry.getValue());
				if (typed != null)
					return typed;
			}

			NBTTagCompound tag = new NBTTagCompound();
			for (Object object : entries) {
				if (object instanceof Entry<?, ?>) {
					@SuppressWarnings("unchecked")
					Entry<String, Object> entry = (Entry<String, Object>) object;
					tag.set(entry.getKey(), this.toTag(entry.getValue()));
				}
			}
			return tag;
		}

		return null;

	}

	// A single entry whose key names a number type becomes a tag of that type
	public NBTBase checkType(String key, Object value) {
		// Keys match case-insensitively. The value is parsed from its string form, so {int: "12"}
		// also works; text that cannot be parsed or is out of range throws NumberFormatException
		// up to onCommand.
		if (key.equalsIgnoreCase("int64") || key.equalsIgnoreCase("long")) {
			return new NBTTagLong(null, Long.parseLong(value.toString()));
		}
		if (key.equalsIgnoreCase("int32") || key.equalsIgnoreCase("int")) {
			return new NBTTagInt(null, Integer.parseInt(value.toString()));
		}
		if (key.equalsIgnoreCase("int16") || key.equalsIgnoreCase("short")) {
			return new NBTTagShort(null, Short.parseShort(value.toString()));
		}
		if (key.equalsIgnoreCase("int8") || key.equalsIgnoreCase("byte")) {
			return new NBTTagByte(null, Byte.parseByte(value.toString()));
		}
		if (key.equalsIgnoreCase("double")) {
			return new NBTTagDouble(null, Double.parseDouble(value.toString()));
		}
		if (key.equalsIgnoreCase("float")) {
			return new NBTTagFloat(null, Float.parseFloat(value.toString()));
		}

		return null;
	}

}
