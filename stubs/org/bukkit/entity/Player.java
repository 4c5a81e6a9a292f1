// Stand-in for the Paper server API: a player, made by World.addPlayer.
package org.bukkit.entity;

import org.bukkit.Location;

public class Player extends Entity {

    public Player(Location location) {
        super(location);
    }
}
