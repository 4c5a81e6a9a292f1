// Stand-in for the Paper server API: the base of a plug-in's main class, which Server.loadPlugin
// makes and enables.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Server;

public abstract class JavaPlugin {

    private Server server;
    private Logger logger;

    /** Stand-in only: the server hands itself and the plug-in's name over before onEnable. */
    public final void init(Server server, String name) {
        this.server = server;
        this.logger = Logger.getLogger(name);
    }

    public Server getServer() { return server; }
    public Logger getLogger() { return logger; }

    public void onEnable() {
    }
}
