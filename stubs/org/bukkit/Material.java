// Stand-in for the host's item types: an empty hand and a few items.
package org.bukkit;

public enum Material {
	AIR, DIAMOND_SWORD, STONE
}
