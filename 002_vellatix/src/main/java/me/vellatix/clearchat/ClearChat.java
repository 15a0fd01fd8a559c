/*
 * Sets up the plugin and holds the state that the rest of the code reads through its public
 * fields. The constructor builds the messenger and the clear manager. onEnable then stores the
 * static instance, loads the file manager, messages and settings, registers the command executor
 * and three event listeners, starts auto-clear if it is enabled, and starts metrics. loadConfigs
 * writes through the static instance field, so instance must be assigned before it runs.
 * reloadConfig repeats the load on the existing objects and stops and restarts the auto-clear task
 * to match the new settings.
 */
package me.vellatix.clearchat;

import java.io.IOException;

import me.vellatix.clearchat.config.Messages;
import me.vellatix.clearchat.config.Settings;
import me.vellatix.clearchat.listener.ChatListener;
import me.vellatix.clearchat.listener.JoinListener;
import me.vellatix.clearchat.listener.MenuListener;
import me.vellatix.clearchat.d.ClearManager;
import me.vellatix.clearchat.d.FileManager;
import me.vellatix.clearchat.d.Messenger;
import me.vellatix.clearchat.metrics.Metrics;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class ClearChat extends JavaPlugin {

    /**
     * Shared FileManager from getInstance; loadConfigs initialises it with this plugin before any
     * messages or settings are read.
     */
    public FileManager fileManager = FileManager.getInstance();
    /**
     * Handle of the scheduled auto-clear. CommandHandler treats a non-null value as auto-clear
     * running and null as stopped.
     */
    public BukkitTask autoClearTask;
    public Messages messages;
    public Settings settings;
    public Messenger messenger;
    public ClearManager actions;
    private static ClearChat instance;
    public String version;
    public String pluginName;
    public String author;
    public String website;

    public ClearChat() {
        messenger = new Messenger(this);
        actions = new ClearManager(this);
    }

    @Override
    public void onEnable() {
        // Assigned first because loadConfigs and the auto-clear check below go through instance
        // rather than this.
        instance = this;
        loadConfigs();
        registerCommand();
        registerListeners();
        if (instance.settings.autoClearEnabled) {
            actions.restartAutoClear();
        }
        startMetrics();
        messenger.logToConsole("&c" + pluginName + " &ethis now enabled &7- &eVersion Using: &a" + version);
    }

    private void registerCommand() {
        getCommand("ClearChat").setExecutor(new CommandHandler(this));
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new JoinListener(this), this);
        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        getServer().getPluginManager().registerEvents(new MenuListener(this), this);
    }

    private void loadConfigs() {
        instance.fileManager.init(this);
        instance.messages = new Messages(this);
        instance.settings = new Settings(this);
        instance.messages.load();
        instance.settings.load();
    }

    @Override
    public void reloadConfig() {
        // Auto-clear is stopped first so restartAutoClear below starts a task with the reloaded
        // settings, or none if auto-clear is now disabled.
        actions.stopAutoClear();
        instance.fileManager.reloadConfig();
        instance.messages.load();
        instance.settings.load();
        if (instance.settings.autoClearEnabled) {
            actions.restartAutoClear();
        }
    }

    private void startMetrics() {
        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            e.printStackTrace();
            getLogger().info("ClearChat Error, can't start metrics, please report this!");
        }
    }

}
