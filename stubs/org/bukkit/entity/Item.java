// Stand-in for the Paper server API: a dropped item, made by World.dropItem.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Item extends Entity {

    private final ItemStack itemStack;
    private Vector velocity = new Vector(0, 0, 0);
    private int pickupDelay;

    public Item(Location location, ItemStack itemStack) {
        super(location);
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() { return itemStack; }
    /**
     * This only stores the velocity; in Bukkit it moves the item.
     */
    public void setVelocity(Vector velocity) { this.velocity = velocity; }
    public void setPickupDelay(int ticks) { pickupDelay = ticks; }
}
