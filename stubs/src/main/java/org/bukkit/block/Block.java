// Stand-in for the Bukkit API and the game server behind it, not the real thing: only what the plug-in and the example call.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Material;

public class Block {
    private final Chunk chunk;
    private final Material[] types;
    private final int index;

    public Block(Chunk chunk, Material[] types, int index) {
        this.chunk = chunk;
        this.types = types;
        this.index = index;
    }

    public Material getType() {
        return types[index];
    }

    public void setType(Material type) {
        types[index] = type;
    }

    public Chunk getChunk() {
        return chunk;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block && ((Block) o).chunk == chunk && ((Block) o).index == index;
    }

    @Override
    public int hashCode() {
        return chunk.hashCode() * 31 + index;
    }
}
