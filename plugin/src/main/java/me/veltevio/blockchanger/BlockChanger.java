/*
 * Builds a material swap table from the config, where each "replace" entry maps a target material
 * name to a list of source names, and reads a chunk radius ("size") and a list of enabled worlds.
 * It restores already-scanned chunks from a JSON string stored under "saves", then starts the
 * repeating replace task and the move and unload listeners. On disable it writes every scanned
 * chunk back as JSON so those chunks are not scanned again after a restart.
 */
package me.veltevio.blockchanger;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.veltevio.blockchanger.events.ChunkUnload;
import me.veltevio.blockchanger.events.PlayerMove;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;

public class BlockChanger extends JavaPlugin {

    /**
     * Source material to target material. If a source is listed under two targets, the later put
     * wins.
     */
    HashMap<Material, Material> to = new HashMap<>();
    /**
     * Pending block changes: async scans add to this map and the sync task removes from it. Every
     * access goes through synchronized on this map.
     */
    public HashMap<Block, Material> replace = new HashMap<>();
    /**
     * Chunks already scanned or claimed for scanning. ProcessBlockChange reads and writes it under
     * its own lock.
     */
    ArrayList<Chunk> checked = new ArrayList<>();
    public ProcessBlockChange processBlockChange = new ProcessBlockChange(this);
    public List<String> worlds;
    int size = 1;

    @Override
    public void onEnable(){
        saveDefaultConfig();
        // Example: the entry {STONE: [DIRT, GRAVEL]} gives DIRT→STONE and GRAVEL→STONE. Unknown
        // names are skipped one by one, not the whole entry.
        ArrayList<HashMap<String, ArrayList<String>>> config = (ArrayList<HashMap<String,ArrayList<String>>>) getConfig().get("replace");
        for(HashMap<String, ArrayList<String>> replace : config){
            for(String to : replace.keySet()){
                Material materialTo = Material.matchMaterial(to);
                if(materialTo == null){
                    System.out.println("Material "+to+" not found. Skipping...");
                    continue;
                }
                for(String from : replace.get(to)){
                    Material materialFrom = Material.matchMaterial(from);
                    if(materialFrom == null){
                        System.out.println("Material "+from+" not found. Skipping...");
                        continue;
                    }
                    this.to.put(materialFrom, materialTo);
                }
            }
        }
        System.out.println("Loaded with config:");
        this.to.keySet().forEach(e -> {
            System.out.println(e.name()+" will be "+this.to.get(e).name());
        });

        size = getConfig().getInt("size");
        // A zero or negative size would give a negative radius and an empty scan loop, so it falls
        // back to 1, which scans only the player's chunk.
        if(size <= 0){
            size = 1;
            System.out.println("Invalid Size");
        }

        System.out.println("Loaded with size:"+size);

        worlds = (List<String>) getConfig().getList("worlds");

        System.out.println("Enabled in worlds:");

        worlds.forEach(System.out::println);

        String save = getConfig().getString("saves");

        if(save != null) {
            ChunksArray chunkData = new Gson().fromJson(save, ChunksArray.class);
            if(chunkData != null) {
                for (ChunkData ch : chunkData) {
                    World world = Bukkit.getWorld(ch.world);
                    // Saved chunks in worlds that are not loaded now are dropped, so they are
                    // scanned again and saved again only once that happens.
                    if (world == null) continue;
                    checked.add(world.getChunkAt(ch.x, ch.z));
                }
            }
        }

        ReplaceTask.start(this);

        Bukkit.getPluginManager().registerEvents(new PlayerMove(this),this);
        Bukkit.getPluginManager().registerEvents(new ChunkUnload(this),this);
    }
    @Override
    public void onDisable(){
        // Rereads the file from disk, so only "saves" is changed in memory before writing it back.
        reloadConfig();
        Gson gson = new Gson();
        ChunksArray chunksArray = new ChunksArray();
        checked.forEach(e -> {
            chunksArray.add(new ChunkData(e.getX(),e.getZ(),e.getWorld().getName()));
        });
        getConfig().set("saves",gson.toJson(chunksArray));

        saveConfig();
    }
}
