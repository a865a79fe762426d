// Stand-in for the Bukkit API and the game server behind it, not the real thing: only what the plug-in and the example call.
package org.bukkit;

public class Location {
    private final World world;
    private final double x;
    private final double z;

    /**
     * y is dropped here; Bukkit's Location keeps it.
     */
    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public Chunk getChunk() {
        return world.getChunkAt((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
    }
}
