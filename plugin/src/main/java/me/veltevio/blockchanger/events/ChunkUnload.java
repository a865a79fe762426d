/*
 * Cancels a chunk unload while any pending block change lies in that chunk, so the chunk stays
 * loaded until ReplaceTask has applied its changes.
 */
package me.veltevio.blockchanger.events;

import me.veltevio.blockchanger.BlockChanger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkUnloadEvent;

public class ChunkUnload implements Listener {
    private BlockChanger blockChanger;

    public ChunkUnload(BlockChanger blockChanger){
        this.blockChanger = blockChanger;
    }

    @EventHandler
    public void onChunkUnload(ChunkUnloadEvent e){
        synchronized (blockChanger.replace){
            // Scans every pending key on each unload event.
            e.setCancelled(blockChanger.replace.keySet().stream().anyMatch(x -> x.getChunk().equals(e.getChunk())));
        }
    }
}
