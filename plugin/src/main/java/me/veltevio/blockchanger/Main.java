/*
 * Swaps configured block materials in the chunks around moving players, spreading the block writes
 * over time. On enable it loads a source-to-target material map, a scan size, a list of worlds and
 * the saved list of seen chunks from config, then starts a repeating main-thread task. Each move
 * in a listed world starts an async scan of the square of chunks around the player. The scan
 * collects matching blocks into the shared replace map, which the repeating task drains in
 * batches. Chunks with pending writes are kept from unloading, and the seen-chunk list is written
 * back to config as JSON on disable.
 */
package me.veltevio.blockchanger;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

    /**
     * Filled once in onEnable and only read afterwards.
     */
    public static HashMap<Material, Material> to = new HashMap<>();
    /**
     * Shared by async scans, the drain task and the unload handler, each of which locks on this
     * map.
     */
    public static HashMap<Block, Material> replace = new HashMap<>();
    /**
     * Every chunk a scan has covered, kept across restarts through the saves key.
     */
    public static ArrayList<Chunk> checked = new ArrayList<>();
    public List<String> worlds;
    /**
     * The scan radius is size minus one, so size 3 gives radius 2 and a 5 by 5 square of chunks.
     */
    int size = 1;

    @Override
    public void onEnable() {
        // Plugin startup logic
        Bukkit.getPluginManager().registerEvents(this, this);
        saveDefaultConfig();
        // Each list entry maps a target material name to the names it replaces.
        final ArrayList<HashMap<String, ArrayList<String>>> replaceConfig = (ArrayList<HashMap<String, ArrayList<String>>>) getConfig().get("replace");
        for (HashMap<String, ArrayList<String>> entry : replaceConfig) {
            for (String toName : entry.keySet()) {
                // Unknown names give null and are skipped, so one bad entry does not stop the rest
                // from loading.
                Material materialTo = Material.matchMaterial(toName);
                if (materialTo == null) {
                    System.out.println("Material " + toName + " not found. Skipping...");
                    continue;
                }
                for (String fromName : entry.get(toName)) {
                    Material materialFrom = Material.matchMaterial(fromName);
                    if (materialFrom == null) {
                        System.out.println("Material " + fromName + " not found. Skipping...");
                        continue;
                    }
                    // A source listed under two targets keeps only the later target.
                    to.put(materialFrom, materialTo);
                }
            }
        }
        System.out.println("Loaded with config:");
        to.keySet().forEach(e -> {
            System.out.println(e.name() + " will be " + to.get(e).name());
        });
        // A missing size reads as 0 and falls back to 1, which scans only the player's own chunk.
        size = getConfig().getInt("size");
        if (size <= 0) {
            size = 1;
            System.out.println("Invalid Size");
        }
        System.out.println("Loaded with size:" + size);
        worlds = (List<String>) getConfig().getList("worlds");
        System.out.println("Enabled in worlds:");
        worlds.forEach(System.out::println);
        // Block writes happen here on the main thread, while scans only queue them.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                synchronized (replace) {
                    // Entries are removed after the loop because removing them while iterating
                    // keySet would throw ConcurrentModificationException.
                    ArrayList<Block> toRemove = new ArrayList<>();
                    int counter = 0;
                    for (Block block : replace.keySet()) {
                        toRemove.add(block);
                        if (block != null && replace.get(block) != null) {
                            block.setType(replace.get(block));
                        }
                        counter++;
                        // The check comes after the write, so a blocksperdelay of 0 still applies
                        // one block per run.
                        if (counter >= getConfig().getInt("blocksperdelay")) {
                            break;
                        }
                    }
                    toRemove.forEach(e -> {
                        replace.remove(e);
                    });
                }
            }
        }, getConfig().getInt("delay"), getConfig().getInt("delay"));
        // Chunks whose world is not loaded now are dropped from the restored list.
        final String save = getConfig().getString("saves");
        if (save != null) {
            ChunksArray chunkData = new Gson().fromJson(save, ChunksArray.class);
            if (chunkData != null) {
                for (ChunkData ch : chunkData) {
                    final World world = Bukkit.getWorld(ch.world);
                    if (world == null) continue;
                    checked.add(world.getChunkAt(ch.x, ch.z));
                }
            }
        }
    }

    @Override
    public void onDisable() {
        // Plugin shutdown logic
        reloadConfig();
        Gson gson = new Gson();
        ChunksArray chunksArray = new ChunksArray();
        checked.forEach(e -> {
            chunksArray.add(new ChunkData(e.getX(), e.getZ(), e.getWorld().getName()));
        });
        // Stored as a JSON string inside the YAML, in the form onEnable parses.
        getConfig().set("saves", gson.toJson(chunksArray));
        saveConfig();
    }

    @EventHandler
    public void move(PlayerMoveEvent event) {
        // Every move event in a listed world, however small, schedules a new scan.
        if (worlds.contains(event.getFrom().getWorld().getName())) {
            Bukkit.getScheduler().runTaskAsynchronously(this, new Runnable() {
                @Override
                public void run() {
                    ArrayList<Chunk> workOn = new ArrayList<>();
                    final int radius = size - 1;
                    for (int x = event.getFrom().getChunk().getX() - radius; x <= event.getFrom().getChunk().getX() + radius; x++) {
                        for (int z = event.getFrom().getChunk().getZ() - radius; z <= event.getFrom().getChunk().getZ() + radius; z++) {
                            Chunk chunk = event.getFrom().getWorld().getChunkAt(x, z);
                            // Scans may run at once, so the list is locked; each chunk is kept once.
                            synchronized (checked) {
                                if (!checked.contains(chunk)) {
                                    checked.add(chunk);
                                }
                            }
                            // Every chunk in the square is scanned again, whether or not it was
                            // already in checked.
                            workOn.add(chunk);
                        }
                    }
                    HashMap<Block, Material> toReplace = new HashMap<>();
                    for (Chunk chunk : workOn) {
                        for (int x = 0; x < 16; x++) {
                            // Heights 0 to 255 are fixed, so blocks outside that range are never
                            // scanned.
                            for (int y = 0; y < 256; y++) {
                                for (int z = 0; z < 16; z++) {
                                    Block block = chunk.getBlock(x, y, z);
                                    if (to.containsKey(block.getType())) {
                                        toReplace.put(block, to.get(block.getType()));
                                    }
                                }
                            }
                        }
                    }
                    // Matches are gathered locally and merged in one step, so the lock is held
                    // only briefly. A block queued twice keeps the newer target.
                    synchronized (replace) {
                        replace.putAll(toReplace);
                    }
                }
            });

        }
    }

    @EventHandler
    public void onChunkUnload(ChunkUnloadEvent e) {
        synchronized (replace) {
            // Unloading is cancelled while any queued block lies in this chunk, so its writes can
            // still be applied. The check walks the whole pending map.
            e.setCancelled(replace.keySet().stream().anyMatch(x -> x.getChunk().equals(e.getChunk())));
        }
    }
}
