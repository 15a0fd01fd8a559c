/*
 * When a player joins and the JoinClear section exists and is enabled, this schedules a one-shot
 * main-thread task. The task pushes old chat off the new player's screen with empty lines and
 * then, if enabled, sends the join messages with placeholders filled for that player. It runs at
 * MONITOR priority and never changes the event.
 */
package me.vellatix.clearchat.listener;

import me.vellatix.clearchat.ClearChat;
import me.vellatix.clearchat.util.ChatMessenger;
import me.vellatix.clearchat.util.MessageScope;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public final class JoinListener implements Listener {

    private ClearChat plugin;

    public JoinListener(final ClearChat plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    private void onPlayerJoin(PlayerJoinEvent event) {
        // The player is final so the anonymous Runnable below can capture it.
        final Player player = event.getPlayer();

        if (plugin.config.config.getConfigurationSection("JoinClear") == null)
            return;
        if (!plugin.settings.joinclearenabled)
            return;

        // The task runs once, 10 ticks after the join, on the server thread rather than inside the
        // event call.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

            @Override
            public final void run() {

                // With joinclearlines at 0 no empty lines are sent, but the join messages still
                // follow if they are enabled.
                for (int x = 0; x < plugin.settings.joinclearlines; x++) {
                    ChatMessenger.sendScoped(player, "", MessageScope.PRIVATE);
                }
                if (!plugin.settings.joinmsgenabled) return;
                for (String msg : plugin.messages.joinclearmessage) {
                    msg = plugin.clearer.replacePlaceholders(player, msg);
                    ChatMessenger.sendScoped(player, msg, MessageScope.PRIVATE);
                }

            }

        }, 10L);
    }

}
