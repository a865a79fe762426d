// Stand-in example, not a real game server: plays the server's part for one player's move.
package example;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Arguments: server folder, world name, the player's block x and z, number of ticks.
 */
public class ExampleServer {

    public static void main(String[] args) throws Exception {
        World world = Bukkit.createWorld(args[1]);
        List<JavaPlugin> plugins = new ArrayList<>();
        for (File jar : new File(args[0], "plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            plugins.add(Bukkit.getPluginManager().loadPlugin(jar));
        }
        Location from = new Location(world, Integer.parseInt(args[2]), 64, Integer.parseInt(args[3]));
        Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(from));
        Bukkit.getScheduler().awaitAsync();
        int ticks = Integer.parseInt(args[4]);
        for (int i = 0; i < ticks; i++) {
            Bukkit.getScheduler().tick();
        }
        Chunk chunk = from.getChunk();
        for (int x = chunk.getX() - 2; x <= chunk.getX() + 2; x++) {
            for (int z = chunk.getZ() - 2; z <= chunk.getZ() + 2; z++) {
                System.out.println("chunk " + x + "," + z + ": " + count(world.getChunkAt(x, z)));
            }
        }
        ChunkUnloadEvent unload = new ChunkUnloadEvent(chunk);
        Bukkit.getPluginManager().callEvent(unload);
        System.out.println("unload of chunk " + chunk.getX() + "," + chunk.getZ() + " cancelled: " + unload.isCancelled());
        for (JavaPlugin plugin : plugins) {
            Bukkit.getPluginManager().disablePlugin(plugin);
        }
    }

    /** The count of each material in the chunk. */
    public static Map<Material, Integer> count(Chunk chunk) {
        Map<Material, Integer> counts = new EnumMap<>(Material.class);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 256; y++) {
                for (int z = 0; z < 16; z++) {
                    counts.merge(chunk.getBlock(x, y, z).getType(), 1, Integer::sum);
                }
            }
        }
        return counts;
    }
}
