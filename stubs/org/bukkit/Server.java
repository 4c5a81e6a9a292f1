// Stand-in for the Paper server: it holds the worlds, loads the plug-in named by plugin.yml on the
// classpath, and runs the scheduled tasks tick by tick.
package org.bukkit;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private static final class Task {
        final Runnable runnable;
        final long period;
        long nextTick;

        Task(Runnable runnable, long nextTick, long period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    private final List<World> worlds = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public List<World> getWorlds() { return worlds; }
    public PluginManager getPluginManager() { return pluginManager; }

    /** Stand-in only: a new, empty world. */
    public World createWorld() {
        World world = new World();
        worlds.add(world);
        return world;
    }

    /** Stand-in only: makes the main class that plugin.yml names, and enables it. */
    public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
        Properties description = new Properties();
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("plugin.yml is not on the classpath");
            description.load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getProperty("main"))
            .getDeclaredConstructor().newInstance();
        plugin.init(this, description.getProperty("name"));
        plugin.onEnable();
        return plugin;
    }

    /** Stand-in only: what BukkitRunnable.runTaskTimer hands over. */
    public void runTaskTimer(Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + Math.max(1, delay), Math.max(1, period)));
    }

    /** Stand-in only: one server tick, which runs each task that is due. */
    public void tick() {
        currentTick++;
        for (Task task : tasks) {
            if (task.nextTick <= currentTick) {
                task.nextTick += task.period;
                task.runnable.run();
            }
        }
    }
}
