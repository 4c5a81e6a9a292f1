// Stand-in for the Paper server API: something that happens on the server and is handed to
// listeners by PluginManager.callEvent.
package org.bukkit.event;

public abstract class Event {
}
