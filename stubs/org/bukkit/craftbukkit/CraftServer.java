// Stand-in for the host: loads the plug-in named by plugin.yml and runs commands typed on standard input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {

	@Override
	public Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}

	// The first argument names the material of the item in hand.
	public static void main(String[] args) throws Exception {
		Map<String, Object> description = new Yaml().load(CraftServer.class.getResourceAsStream("/plugin.yml"));
		@SuppressWarnings("unchecked")
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		File dataFolder = new File("plugins", (String) description.get("name"));
		dataFolder.mkdirs();
		plugin.initialize(new CraftServer(), dataFolder);
		plugin.onEnable();

		CraftPlayer player = new CraftPlayer(true, new CraftItemStack(Material.valueOf(args.length > 0 ? args[0] : "DIAMOND_SWORD")));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
			if (words[0].isEmpty()) {
				continue;
			}
			Map<String, Object> command = commands.get(words[0]);
			if (command == null) {
				System.out.println("Unknown command");
			} else {
				try {
					if (!plugin.onCommand(player, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
						// Bukkit sends the usage to the sender with <command> replaced by the
						// label; this prints it unchanged to standard output.
						System.out.println(command.get("usage"));
					}
				} catch (RuntimeException e) {
					System.out.println("An internal error occurred while attempting to perform this command");
					e.printStackTrace();
				}
			}
		}
		plugin.onDisable();
	}
}
