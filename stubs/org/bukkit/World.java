// Stand-in for the Paper server API: a world that keeps the blocks placed in it and its players and
// dropped items.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {

    private final UUID uid = UUID.randomUUID();
    private final Map<Location, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public UUID getUID() { return uid; }

    /** The block at a position; one that was never set is AIR. */
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(new Location(this, x, y, z), l -> new Block(this, x, y, z));
    }

    public Collection<Player> getNearbyPlayers(Location location, double radius) {
        return getEntitiesByClass(Player.class).stream()
            .filter(p -> p.getLocation().distance(location) <= radius).toList();
    }

    public Item dropItem(Location location, ItemStack item) {
        Item dropped = new Item(location, item);
        entities.add(dropped);
        return dropped;
    }

    public <T extends Entity> List<T> getEntitiesByClass(Class<T> type) {
        return entities.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Stand-in only: a player joins this world at a location. */
    public Player addPlayer(Location location) {
        Player player = new Player(location);
        entities.add(player);
        return player;
    }
}
