// Stand-in for the Bukkit API and the game server behind it, not the real thing: only what the plug-in and the example call.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class World {
    private final String name;
    private final Map<String, Chunk> chunks = new ConcurrentHashMap<>();

    World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The same Chunk for the same x, z every time, from any thread; a new one is generated flat. */
    public Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(x + "," + z, k -> new Chunk(this, x, z));
    }
}
