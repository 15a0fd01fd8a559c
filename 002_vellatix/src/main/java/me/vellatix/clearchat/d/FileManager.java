/*
 * Keeps one shared instance that owns two YAML files in the plugin's data folder, config.yml and
 * inventorys.yml, along with their loaded configurations. init must run first: it records the
 * plugin, creates the folder, copies each bundled default file in if absent and then loads both.
 * After that the getters return the in-memory copies, the save methods write them back, and the
 * reload methods re-read them from disk, dropping unsaved changes.
 */
package me.vellatix.clearchat.d;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class FileManager {

    private FileManager(){}

    static FileManager instance = new FileManager();
    Plugin plugin;
    FileConfiguration config;
    File configFile;
    FileConfiguration inventoryConfig;
    File inventoryFile;

    public static FileManager getInstance(){
        return instance;
    }

    public void init(Plugin plugin){
        this.plugin = plugin;
        if (!(plugin.getDataFolder().exists()))
            plugin.getDataFolder().mkdir();
        // These calls need plugin assigned above, because they use its data folder and bundled
        // resources.
        saveDefaultConfig();
        saveDefaultInventoryConfig();
        configFile = new File(plugin.getDataFolder(), "config.yml");
        inventoryFile = new File(plugin.getDataFolder(), "inventorys.yml");
        // IO errors are swallowed here. Loading then yields an empty configuration.
        if (!configFile.exists()){
            try {
                configFile.createNewFile();
            } catch (IOException ex) {
            }
        }
        if (!inventoryFile.exists()){
            try {
                inventoryFile.createNewFile();
            } catch (IOException ex) {
            }
        }
        config = YamlConfiguration.loadConfiguration(configFile);
        inventoryConfig = YamlConfiguration.loadConfiguration(inventoryFile);
    }

    public FileConfiguration getConfig(){
        return config;
    }

    /**
     * Write failures are printed and not rethrown, so callers get no signal that the save failed.
     */
    public void saveConfig(){
        try {
            config.save(configFile);
        } catch (IOException ex){
            ex.printStackTrace();
        }
    }

    public void saveDefaultConfig(){
        if (configFile == null){
            configFile = new File(plugin.getDataFolder(), "config.yml");
        }
        if (!configFile.exists()){
            // Copies the bundled file without overwriting, so an existing file is left untouched.
            plugin.saveResource("config.yml", false);
        }
    }

    public void reloadConfig(){
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    public FileConfiguration getInventoryConfig() {
        return inventoryConfig;
    }

    public void saveInventoryConfig(){
        try {
            inventoryConfig.save(inventoryFile);
        } catch (IOException ex){
            ex.printStackTrace();
        }
    }

    public void saveDefaultInventoryConfig(){
        if (inventoryFile == null){
            inventoryFile = new File(plugin.getDataFolder(), "inventorys.yml");
        }
        if (!inventoryFile.exists()){
            plugin.saveResource("inventorys.yml", false);
        }
    }

    public void reloadInventoryConfig(){
        inventoryConfig = YamlConfiguration.loadConfiguration(inventoryFile);
    }
}
