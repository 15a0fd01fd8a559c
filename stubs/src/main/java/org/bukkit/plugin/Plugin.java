package org.bukkit.plugin;

import java.io.File;

/**
 * Stand-in of Bukkit's Plugin: what the plug-ins' file managers ask of their plug-in.
 */
public interface Plugin {
    File getDataFolder();

    void saveResource(String resourcePath, boolean replace);
}
