// Stand-in for the Paper server API: a class whose @EventHandler methods
// PluginManager.registerEvents registers.
package org.bukkit.event;

public interface Listener {
}
