/*
 * Holds one shared pair of YAML configurations, config.yml and inventorys.yml, in the plugin's
 * data folder, reached through getInstance. setup must run before the public fields are read: it
 * creates the folder, copies each bundled default when its file is missing, creates an empty file
 * as a fallback, then loads both. The private helpers save, re-copy or reload each file on its
 * own.
 */
package me.vellatix.clearchat.util;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public final class ConfigManager {

    private ConfigManager() { }

    /**
     * Created eagerly when the class loads; every getInstance call returns this same object.
     */
    private static ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }



    public Plugin plugin;

    public FileConfiguration config;

    public File configFile;

    public FileConfiguration inventoryConfig;

    public File inventoryFile;

    public void setup(Plugin plugin)
    {
        this.plugin = plugin;
        if (!this.plugin.getDataFolder().exists())
        {
            this.plugin.getDataFolder().mkdir();
        }
        if (this.configFile == null)
        {
            this.configFile = new File(this.plugin.getDataFolder(), "config.yml");
        }
        if (!this.configFile.exists())
        {
            // With replace false, saveResource copies the bundled file without overwriting one
            // already present.
            this.plugin.saveResource("config.yml", false);
        }
        if (this.inventoryFile == null)
        {
            this.inventoryFile = new File(this.plugin.getDataFolder(), "inventorys.yml");
        }
        if (!this.inventoryFile.exists())
        {
            this.plugin.saveResource("inventorys.yml", false);
        }
        // The File objects are rebuilt from the argument; if no file was copied, an empty one is
        // created so loading yields an empty configuration.
        this.configFile = new File(plugin.getDataFolder(), "config.yml");
        this.inventoryFile = new File(plugin.getDataFolder(), "inventorys.yml");
        if (!this.configFile.exists()) {
            try { this.configFile.createNewFile(); } catch (IOException e) { }
        }
        if (!this.inventoryFile.exists()) {
            try { this.inventoryFile.createNewFile(); } catch (IOException e) { }
        }
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
        this.inventoryConfig = YamlConfiguration.loadConfiguration(this.inventoryFile);
    }

    private FileConfiguration getConfig() {
        return this.config;
    }

    private void saveConfig() {
        // Any IOException is caught here and not rethrown, so callers get no signal.
        try { this.config.save(this.configFile); } catch (IOException e) { }
    }

    private void ensureConfigFile() {
        if (this.configFile == null) {
            this.configFile = new File(this.plugin.getDataFolder(), "config.yml");
        }
        if (!this.configFile.exists()) {
            this.plugin.saveResource("config.yml", false);
        }
    }

    private void reloadConfig() {
        // Replaces the in-memory configuration with what is on disk, discarding changes that were
        // not saved.
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
    }

    private FileConfiguration getInventoryConfig() {
        return this.inventoryConfig;
    }

    private void saveInventoryConfig() {
        try { this.inventoryConfig.save(this.inventoryFile); } catch (IOException e) { }
    }

    private void ensureInventoryFile() {
        if (this.inventoryFile == null) {
            this.inventoryFile = new File(this.plugin.getDataFolder(), "inventorys.yml");
        }
        if (!this.inventoryFile.exists()) {
            this.plugin.saveResource("inventorys.yml", false);
        }
    }

    private void reloadInventoryConfig() {
        this.inventoryConfig = YamlConfiguration.loadConfiguration(this.inventoryFile);
    }
}
