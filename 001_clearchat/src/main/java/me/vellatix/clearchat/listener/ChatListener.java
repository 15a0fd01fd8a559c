/*
 * Two chat handlers at LOW priority read the plugin's settings and messages, and at most one of
 * them acts on a given message, chosen by useChatDisable. With chat disable on, onChat cancels
 * every message from a player without a bypass permission and sends them the disable notice
 * privately. With it off, onChatCooldown cancels messages from players the clearer reports as in
 * cooldown. For any other player it records a new expiry in clearer.cooldowns, so each accepted
 * message starts a fresh cooldown.
 */
package me.vellatix.clearchat.listener;

import me.vellatix.clearchat.ClearChat;
import me.vellatix.clearchat.util.ChatMessenger;
import me.vellatix.clearchat.util.MessageScope;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public final class ChatListener implements Listener {

    private ClearChat plugin;

    public ChatListener(final ClearChat plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOW)
    private void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();

        // A config with no ChatDisable section never has chat blocked here, whatever
        // useChatDisable says.
        if (plugin.config.config.getConfigurationSection("ChatDisable") == null)
            return;
        if (!plugin.settings.useChatDisable)
            return;
        // Bypass permissions count only when bypass is enabled; otherwise even holders of
        // ClearChat.* are blocked.
        if (plugin.settings.chatdisablebypassenabled)
            if (player.hasPermission("ClearChat.ChatDisable.bypass") || player.hasPermission("ClearChat.*"))
                return;

        // The event is cancelled before the notice goes out, so nobody else sees the message even
        // if sending fails.
        event.setCancelled(true);

        for (String msg : plugin.messages.disablemessage) {
            msg = plugin.clearer.replacePlaceholders(player, msg);
            ChatMessenger.sendScoped(player, msg, MessageScope.PRIVATE);
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    private void onChatCooldown(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();

        if (plugin.config.config.getConfigurationSection("ChatCooldown") == null)
            return;
        // Stepping aside while chat disable is on keeps the two handlers from both acting on one
        // message.
        if (plugin.settings.useChatDisable)
            return;
        if (!plugin.settings.chatcooldownenabled)
            return;
        if (plugin.settings.chatcooldownbypassenabled)
            if (player.hasPermission("ClearChat.ChatCooldown.bypass") || player.hasPermission("ClearChat.*"))
                return;

        // A player still in cooldown has the message cancelled; the notice is sent only when
        // chatcooldownmessage is set.
        if (plugin.clearer.hasCooldown(player)) {
            event.setCancelled(true);
            // message to the player that is in cooldown
            if (!plugin.settings.chatcooldownmessage) return;
            for (String msg : plugin.messages.cooldownmessage) {
                msg = plugin.clearer.replacePlaceholders(player, msg);
                ChatMessenger.sendScoped(player, msg, MessageScope.PRIVATE);
            }
        } else {
            plugin.clearer.removeCooldown(player);
            // the cooldown ends the configured number of seconds from now
            int expiry = (int) (System.currentTimeMillis() / 1000) + plugin.settings.chatCooldownInterval;
            // The value is in whole epoch seconds, keyed by UUID; for example, at second 1000 with
            // an interval of 3 the stored expiry is 1003.
            plugin.clearer.cooldowns.put(player.getUniqueId(), expiry);
        }
    }

}
