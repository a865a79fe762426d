// Stand-in for the Bukkit API and the game server behind it, not the real thing: only what the plug-in and the example call.
package org.bukkit.event.player;

import org.bukkit.Location;

public class PlayerMoveEvent {
    private final Location from;

    public PlayerMoveEvent(Location from) {
        this.from = from;
    }

    public Location getFrom() {
        return from;
    }
}
