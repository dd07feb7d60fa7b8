// Stand-in for the host's command: the name it was declared under.
package org.bukkit.command;

/**
 * Bukkit's Command is abstract; this one can be built directly.
 */
public class Command {

	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
