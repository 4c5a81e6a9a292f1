package zenlero;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: registers the listener and runs the farm handler every tick.
 */
public final class StringDuperPlugin extends JavaPlugin {

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(new StringDuperListener(this), this);
        // The handler's intervals count its runs as ticks, so it runs once a tick.
        new StringDuperFarmHandler(this).runTaskTimer(this, 1L, 1L);
    }
}
