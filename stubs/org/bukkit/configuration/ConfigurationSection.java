// Stand-in for the host's configuration section: values by key, in the order they were set.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationSection {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public Map<String, Object> getValues(boolean deep) {
		return new LinkedHashMap<String, Object>(values);
	}

	/**
	 * Unlike Bukkit, dots in path make no nested sections here.
	 */
	public void set(String path, Object value) {
		values.put(path, value);
	}

	public ConfigurationSection createSection(String path) {
		ConfigurationSection section = new ConfigurationSection();
		values.put(path, section);
		return section;
	}
}
