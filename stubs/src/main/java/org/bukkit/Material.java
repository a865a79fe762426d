// Stand-in for the Bukkit API and the game server behind it, not the real thing: only what the plug-in and the example call.
package org.bukkit;

public enum Material {
    AIR, BEDROCK, STONE, DIRT, GRASS_BLOCK, COBBLESTONE, SAND, GRAVEL;

    /** Gives the material of this name, or null when there is none. */
    public static Material matchMaterial(String name) {
        try {
            // Bukkit's matchMaterial also strips a minecraft: prefix; this one does not.
            return valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
