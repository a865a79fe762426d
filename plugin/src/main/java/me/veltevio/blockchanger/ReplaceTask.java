/*
 * Runs on the main thread every "delay" ticks. Each run applies a batch of up to "blocksperdelay"
 * pending changes, then removes them from the pending map.
 */
package me.veltevio.blockchanger;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;

public class ReplaceTask {


    public static void start(BlockChanger blockChanger){
        Bukkit.getScheduler().scheduleSyncRepeatingTask(blockChanger, new Runnable() {
            @Override
            public void run() {
                synchronized (blockChanger.replace){
                    ArrayList<Block> toRemove = new ArrayList<>();
                    int counter = 0;
                    // Removal is done after the loop, because changing the map while iterating its
                    // keySet would break the iteration.
                    for(Block block : blockChanger.replace.keySet()) {
                        toRemove.add(block);
                        if(block != null && blockChanger.replace.get(block) != null) {
                            block.setType(blockChanger.replace.get(block));
                        }
                        counter++;

                        // The count is checked after a block is applied, so a limit of 0 or less
                        // still applies one block per run. Example: a limit of 50 applies 50 per
                        // run.
                        if(counter >= blockChanger.getConfig().getInt("blocksperdelay")){
                            break;
                        }
                    }
                    toRemove.forEach(e -> {
                        blockChanger.replace.remove(e);
                    });
                }
            }
        },blockChanger.getConfig().getInt("delay"),blockChanger.getConfig().getInt("delay"));
    }

}
