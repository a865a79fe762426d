// Stand-in for the Bukkit API and the game server behind it, not the real thing: only what the plug-in and the example call.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static final PluginManager pluginManager = new PluginManager();
    private static final BukkitScheduler scheduler = new BukkitScheduler();
    private static final Map<String, World> worlds = new ConcurrentHashMap<>();

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static World getWorld(String name) {
        return worlds.get(name);
    }

    /** Server side: makes a new, flat world under this name. */
    public static World createWorld(String name) {
        // Bukkit's own createWorld takes a WorldCreator, not a name.
        World world = new World(name);
        worlds.put(name, world);
        return world;
    }
}
