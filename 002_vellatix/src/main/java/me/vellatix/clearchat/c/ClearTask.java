/*
 * Pushes old chat out of view for every online player on each run, sending autoClearLines blank
 * messages and then, when enabled, the colorized auto-clear messages;
 * ClearManager.restartAutoClear schedules it as a repeating timer.
 */
package me.vellatix.clearchat.c;

import me.vellatix.clearchat.ClearChat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ClearTask implements Runnable {

    private ClearChat plugin;

    public ClearTask(ClearChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // Nothing is sent while config.yml lacks an AutoClear section, even though the timer keeps
        // firing.
        if (plugin.fileManager.getConfig().getConfigurationSection("AutoClear") != null) {
            for (Player p: Bukkit.getOnlinePlayers()) {
                for (int i = 0; i < plugin.settings.autoClearLines; i++) {
                    p.sendMessage("");
                }
                if (plugin.settings.autoClearMessage) {
                    for (String msg : plugin.messages.autoClearMessages) {
                        p.sendMessage(plugin.messenger.colorize(msg));
                    }
                }
            }
        }
    }
}
