/*
 * Serves as the plugin's entry point. The constructor builds the shared messenger and clear
 * manager. onEnable then records the static instance, loads both config objects, binds the
 * ClearChat command to a CommandHandler, registers the join, chat and menu listeners, and starts
 * auto clear when the settings allow it. Other classes reach the loaded settings, messages and
 * helpers through this object's public fields. reloadConfig rebuilds the configuration at runtime
 * with the same stop, load and restart order.
 */
package me.vellatix.clearchat;

import me.vellatix.clearchat.config.ChatConfig;
import me.vellatix.clearchat.config.MessageConfig;
import me.vellatix.clearchat.util.ChatMessenger;
import me.vellatix.clearchat.util.ClearChatManager;
import me.vellatix.clearchat.util.ConfigManager;
import me.vellatix.clearchat.listener.ChatListener;
import me.vellatix.clearchat.listener.JoinListener;
import me.vellatix.clearchat.listener.MenuListener;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class ClearChat extends JavaPlugin {
    /**
     * Assigned only in onEnable, so it stays null until the server enables the plugin.
     */
    private static ClearChat instance;
    public MessageConfig messages;
    public ChatConfig settings;
    public ChatMessenger sender;
    public ClearChatManager clearer;
    public ConfigManager config = ConfigManager.getInstance();
    public BukkitTask autoClearTask;
    public String version;
    public String pluginName;
    public String author;
    public String website;

    public ClearChat() {
        super();
        sender = new ChatMessenger(this);
        clearer = new ClearChatManager(this);
    }

    public void onEnable() {
        ClearChat.instance = this;
        this.initConfigs();
        this.registerCommand();
        this.registerListeners();
        // Must follow initConfigs, because settings stays null until that method creates it.
        if(settings.useAutoClear) {
            clearer.restartAutoClear();
        }
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&c" + pluginName + " &ethis now enabled &7- &eVersion Using: &a" + version));
    }

    private void registerCommand() {
        getCommand("ClearChat").setExecutor(new CommandHandler(this));
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new JoinListener(this), this);
        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        getServer().getPluginManager().registerEvents(new MenuListener(this), this);
    }

    private void initConfigs() {
        config.plugin = this;
        config.setup(this);
        messages = new MessageConfig(this);
        settings = new ChatConfig(this);
        messages.loadMessages();
        settings.loadConfig();
    }

    /**
     * Overrides JavaPlugin.reloadConfig. Auto clear is stopped first and is restarted only when
     * the freshly loaded settings still enable it.
     */
    public void reloadConfig() {
        clearer.stopAutoClear();
        this.config.config = YamlConfiguration.loadConfiguration(this.config.configFile);
        this.messages.loadMessages();
        this.settings.loadConfig();
        if(settings.useAutoClear) {
            clearer.restartAutoClear();
        }
    }
}
