package me.vellatix.clearchat.metrics;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in of the plug-in statistics client that part 002 starts: its service can't be had here,
 * so it collects and sends nothing.
 */
public class Metrics {

    public Metrics(Plugin plugin) throws IOException {
    }

    public void start() {
    }
}
