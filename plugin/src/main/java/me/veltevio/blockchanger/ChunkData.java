package me.veltevio.blockchanger;

/**
 * One saved chunk: its x, z and world name, as Gson writes it under "saves".
 */
public class ChunkData {
    /**
     * Field names are the JSON keys, so renaming one stops old saves loading.
     */
    int x;
    int z;
    String world;

    public ChunkData(int x, int z, String world){
        this.x = x;
        this.z = z;
        this.world = world;
    }
}
