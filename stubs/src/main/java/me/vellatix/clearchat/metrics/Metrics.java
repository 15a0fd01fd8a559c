package me.vellatix.clearchat.metrics;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in of the plug-in statistics client that part 002 starts: its service can't be had here,
 * so it sends nothing. start() says whether the client runs.
 */
public class Metrics {
    private final Plugin plugin;
    private boolean started;

    public Metrics(Plugin plugin) throws IOException {
        if (plugin == null) {
            throw new IOException("Metrics needs a plugin");
        }
        this.plugin = plugin;
    }

    /** Marks the client started; it reports nothing, as no statistics service is reachable. */
    public boolean start() {
        started = true;
        return started;
    }
}
