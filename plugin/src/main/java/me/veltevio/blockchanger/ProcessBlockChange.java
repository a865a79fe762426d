/*
 * Scans the chunks around a given chunk off the main thread and finds blocks whose type is in the
 * swap table. It hands them to the shared pending map, and ReplaceTask applies them later. Chunks
 * are claimed under the checked lock before scanning, so two overlapping scans do not both take
 * the same chunk.
 */
package me.veltevio.blockchanger;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.block.Block;

public class ProcessBlockChange {

    BlockChanger blockChanger;

    public ProcessBlockChange(BlockChanger blockChanger){
        this.blockChanger = blockChanger;
    }

    public void start(Chunk chunk){
        Bukkit.getScheduler().runTaskAsynchronously(blockChanger, new Runnable() {
            @Override
            public void run() {
                ArrayList<Chunk> work = new ArrayList<>();
                // The contains check and the add happen together under this lock, so a chunk is
                // claimed only once.
                synchronized (blockChanger.checked){
                    findWorkOn(chunk,work);
                }

                // The heavy scan runs without holding either lock.
                HashMap<Block, Material> res = getReplaceMap(work);

                synchronized (blockChanger.replace){
                    blockChanger.replace.putAll(res);
                }
            }
        });

    }

    /** Marks the not yet checked chunks around start as checked and adds them to work. **/
    private void findWorkOn(Chunk start, ArrayList<Chunk> work){
        // Converts size to a radius. For example, size 3 gives offsets -2..2, a 5x5 square of
        // 25 chunks.
        int radius = blockChanger.size - 1;
        for(int x = start.getX() - radius; x <= start.getX() + radius;x++){
            for(int z = start.getZ() - radius; z <= start.getZ() + radius;z++){
                Chunk chunk = start.getWorld().getChunkAt(x, z);
                if(!blockChanger.checked.contains(chunk)){
                    blockChanger.checked.add(chunk);
                    work.add(chunk);
                }
            }
        }
    }

    private HashMap<Block, Material> getReplaceMap(ArrayList<Chunk> work){
        HashMap<Block, Material> map = new HashMap<>();
        for(Chunk chunk : work){
            for(int x = 0; x < 16;x++){
                // Each chunk covers 16×256×16 = 65,536 positions, with heights 0 to 255.
                for(int y = 0; y < 256;y++){
                    for(int z = 0; z < 16;z++){
                        Block block = chunk.getBlock(x,y,z);
                        // Blocks whose type is not a source key are left out of the result.
                        if(blockChanger.to.containsKey(block.getType())){
                            map.put(block, blockChanger.to.get(block.getType()));
                        }
                    }
                }
            }
        }
        return map;
    }

}
