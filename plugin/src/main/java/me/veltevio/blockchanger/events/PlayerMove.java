/*
 * Starts a scan around the chunk a player moves from, but only in configured worlds. Chunks
 * already checked are skipped, so repeated moves add only new work.
 */
package me.veltevio.blockchanger.events;

import me.veltevio.blockchanger.BlockChanger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerMove implements Listener {

    BlockChanger blockChanger;

    public PlayerMove(BlockChanger blockChanger) {
        this.blockChanger = blockChanger;
    }

    @EventHandler
    public void move(PlayerMoveEvent event) {
        // World names must match the config entries exactly.
        if(blockChanger.worlds.contains(event.getFrom().getWorld().getName())){
            blockChanger.processBlockChange.start(event.getFrom().getChunk());
        }
    }

}
