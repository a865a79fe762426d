// Stand-in for the Bukkit API and the game server behind it, not the real thing: only what the plug-in and the example call.
package org.bukkit;

import org.bukkit.block.Block;

public class Chunk {
    private final World world;
    private final int x;
    private final int z;
    private final Material[] types = new Material[16 * 256 * 16];

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
        for (int y = 0; y < 256; y++) {
            Material type = y == 0 ? Material.BEDROCK : y < 60 ? Material.STONE : y < 63 ? Material.DIRT : y == 63 ? Material.GRASS_BLOCK : Material.AIR;
            for (int i = 0; i < 256; i++) {
                types[y * 256 + i] = type;
            }
        }
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public World getWorld() {
        return world;
    }

    /** The block at x, y, z inside this chunk, each from 0 (y up to 255, x and z up to 15). */
    public Block getBlock(int x, int y, int z) {
        return new Block(this, types, y * 256 + z * 16 + x);
    }
}
