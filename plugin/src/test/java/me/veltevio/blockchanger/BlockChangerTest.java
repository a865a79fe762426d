/*
 * Tests BlockChanger by loading it through the stub plugin manager, which reads plugin.yml from
 * the test class path and uses a temporary plugins folder holding the config each test writes. The
 * stub's plugin manager, scheduler and world map are static, so every plug-in a test starts is
 * recorded in running and disabled after the test, which drops its handlers and tasks. The move
 * helper fires the player's move, joins any background threads and then runs the given number of
 * ticks. With zero ticks, replacements stay queued.
 */
package me.veltevio.blockchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import example.ExampleServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Starts BlockChanger as the stand-in host does: from plugin.yml, in a temporary server's plugins folder. */
public class BlockChangerTest {

    /**
     * Each flat chunk has DIRT on y 60 to 62 (768 blocks) and GRASS_BLOCK on y 63 (256 blocks), so
     * 1024 blocks per chunk can change. A blocksperdelay of 100000 is above the 9 × 1024 = 9216
     * blocks of a 3×3 area, so one run finishes all of them.
     */
    static final String CONFIG = "replace: [{STONE: [DIRT, GRASS_BLOCK]}]\nsize: 2\nworlds: [world]\ndelay: 1\nblocksperdelay: 100000\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    List<BlockChanger> running = new ArrayList<>();

    /**
     * Writes the config into plugins/BlockChanger, which is where loadPlugin puts the data folder
     * when plugin.yml names the plug-in BlockChanger. Passing null writes no config, so the
     * plug-in starts from its own default.
     */
    BlockChanger start(File plugins, String config) throws Exception {
        if (config != null) {
            new File(plugins, "BlockChanger").mkdirs();
            Files.writeString(new File(plugins, "BlockChanger/config.yml").toPath(), config);
        }
        BlockChanger plugin = (BlockChanger) Bukkit.getPluginManager().loadPlugin(getClass().getClassLoader(), plugins);
        running.add(plugin);
        return plugin;
    }

    void stop(BlockChanger plugin) {
        running.remove(plugin);
        Bukkit.getPluginManager().disablePlugin(plugin);
    }

    @After
    public void stopAll() {
        // Iterates over a copy because stop removes entries from running.
        new ArrayList<>(running).forEach(this::stop);
    }

    static void move(World world, int x, int z, int ticks) throws Exception {
        Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(new Location(world, x, 64, z)));
        Bukkit.getScheduler().awaitAsync();
        for (int i = 0; i < ticks; i++) {
            Bukkit.getScheduler().tick();
        }
    }

    /**
     * 16128 is the 59 stone layers on y 1 to 59 (15104 blocks) plus the 1024 dirt and grass blocks
     * turned to stone. An untouched chunk has 15104 stone and some dirt.
     */
    static boolean changed(Chunk chunk) {
        Map<Material, Integer> count = ExampleServer.count(chunk);
        return count.get(Material.STONE) == 16128 && !count.containsKey(Material.DIRT);
    }

    @Test
    public void enableLoadsConfig() throws Exception {
        // An unknown target beside a valid one, and an unknown source between valid ones, are skipped alone.
        BlockChanger plugin = start(folder.newFolder(), CONFIG.replace("[{STONE: [DIRT, ", "[{DIRT: [SAND]}, {NO_TARGET: [SAND], STONE: [DIRT, NO_SUCH_BLOCK, "));
        // The map is keyed by the block to replace, and its value is the target. For example, DIRT
        // maps to STONE.
        assertEquals(Material.STONE, plugin.to.get(Material.DIRT));
        assertEquals(Material.STONE, plugin.to.get(Material.GRASS_BLOCK));
        // SAND keeps DIRT from the first entry, because the NO_TARGET entry is dropped.
        assertEquals(Material.DIRT, plugin.to.get(Material.SAND));
        assertEquals(2, plugin.size);
        assertEquals(Arrays.asList("world"), plugin.worlds);
        World world = Bukkit.createWorld("world");
        move(world, 0, 0, 1);
        assertTrue(changed(world.getChunkAt(0, 0)));

        // A size of 0 is expected to be read as 1.
        assertEquals(1, start(folder.newFolder(), CONFIG.replace("size: 2", "size: 0")).size);

        File plugins = folder.newFolder();
        plugin = start(plugins, null);
        // With no config present, the jar's config.yml is expected to be copied unchanged into the
        // data folder.
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()), Files.readString(new File(plugins, "BlockChanger/config.yml").toPath()));
        assertEquals(Material.STONE, plugin.to.get(Material.DIRT));
    }

    @Test
    public void moveChangesChunksAroundPlayerOnce() throws Exception {
        start(folder.newFolder(), CONFIG);
        World world = Bukkit.createWorld("world");
        World other = Bukkit.createWorld("other");
        // Block 20, -5 lies in chunk 20 >> 4 = 1, -5 >> 4 = -1, so only chunks x 0..2 and z -2..0
        // change. The loop checks the 5×5 area around them.
        move(world, 20, -5, 1);
        for (int x = -1; x <= 3; x++) {
            for (int z = -3; z <= 1; z++) {
                assertEquals(x + "," + z, Math.abs(x - 1) <= 1 && Math.abs(z + 1) <= 1, changed(world.getChunkAt(x, z)));
            }
        }
        move(other, 20, -5, 1);
        // The world "other" is not listed under worlds, so it stays unchanged.
        assertFalse(changed(other.getChunkAt(1, -1)));

        // Putting dirt back in a chunk that was already done, then moving again, shows the chunk
        // is not changed a second time.
        world.getChunkAt(1, -1).getBlock(0, 62, 0).setType(Material.DIRT);
        move(world, 20, -5, 1);
        assertEquals(Material.DIRT, world.getChunkAt(1, -1).getBlock(0, 62, 0).getType());
    }

    @Test
    public void replaceTaskChangesAtMostBlocksPerDelay() throws Exception {
        BlockChanger plugin = start(folder.newFolder(), CONFIG.replace("100000", "100").replace("\ndelay: 1", "\ndelay: 2"));
        move(Bukkit.createWorld("world"), 0, 0, 0);
        // The 9216 blocks are queued, and no tick has run yet.
        assertEquals(9 * 1024, plugin.replace.size());
        // With delay 2, the task first runs two ticks after it is scheduled and then every second
        // tick. Each run removes 100 blocks, so the sizes are unchanged, −100, unchanged, −200.
        int[] left = {9 * 1024, 9 * 1024 - 100, 9 * 1024 - 100, 9 * 1024 - 200};
        for (int expected : left) {
            Bukkit.getScheduler().tick();
            assertEquals(expected, plugin.replace.size());
        }
    }

    @Test
    public void unloadCancelledWhileChangesWait() throws Exception {
        start(folder.newFolder(), CONFIG);
        World world = Bukkit.createWorld("world");
        move(world, 0, 0, 0);
        // Chunk 0,0 still has changes waiting, but chunk 5,5 lies outside the 3×3 area.
        ChunkUnloadEvent waiting = new ChunkUnloadEvent(world.getChunkAt(0, 0));
        ChunkUnloadEvent far = new ChunkUnloadEvent(world.getChunkAt(5, 5));
        Bukkit.getPluginManager().callEvent(waiting);
        Bukkit.getPluginManager().callEvent(far);
        assertTrue(waiting.isCancelled());
        assertFalse(far.isCancelled());

        // One run at 100000 per delay empties the queue, so the chunk may unload.
        Bukkit.getScheduler().tick();
        ChunkUnloadEvent done = new ChunkUnloadEvent(world.getChunkAt(0, 0));
        Bukkit.getPluginManager().callEvent(done);
        assertFalse(done.isCancelled());
    }

    @Test
    public void checkedChunksSavedAndLoadedBack() throws Exception {
        File plugins = folder.newFolder();
        // The saved entry names a world that is never created, and it is expected to be gone after
        // the save at stop.
        BlockChanger plugin = start(plugins, CONFIG + "saves: '[{\"x\":7,\"z\":7,\"world\":\"nowhere\"}]'\n");
        World world = Bukkit.createWorld("world");
        move(world, 0, 0, 1);
        stop(plugin);

        // Saves is stored as a JSON string inside the YAML, so it is parsed a second time with
        // Gson.
        String saves = FileConfiguration.load(new File(plugins, "BlockChanger/config.yml")).getString("saves");
        ChunksArray saved = new Gson().fromJson(saves, ChunksArray.class);
        assertEquals(9, saved.size());
        assertTrue(saved.stream().allMatch(chunk -> chunk.world.equals("world") && Math.abs(chunk.x) <= 1 && Math.abs(chunk.z) <= 1));

        // The config written at stop stays in place, so the nine checked chunks load back.
        plugin = start(plugins, null);
        assertEquals(9, plugin.checked.size());
        world.getChunkAt(0, 0).getBlock(0, 62, 0).setType(Material.DIRT);
        move(world, 0, 0, 1);
        assertEquals(Material.DIRT, world.getChunkAt(0, 0).getBlock(0, 62, 0).getType());

        // Main, the older name, keeps each chunk once however often players move through it.
        File old = folder.newFolder();
        Files.writeString(new File(old, "config.yml").toPath(), CONFIG);
        // Main is created and enabled directly with the old folder as its data folder, so it is
        // not in running and is disabled by hand. Its checked field is static.
        Main main = new Main();
        main.init(old);
        main.onEnable();
        move(world, 0, 0, 1);
        move(world, 0, 0, 1);
        Bukkit.getPluginManager().disablePlugin(main);
        assertEquals(9, Main.checked.size());
    }
}
