/*
 * Handles clicks in two inventory menus: the main menu titled "&7ClearChat" and a reason menu
 * whose title comes from reasonMenuName. Both cancel every click inside the menu and then act only
 * on left clicks on items whose display name matches a button. Each button refuses while the
 * force-reload countdown, tracked by clearer.reloadTaskId, is still queued. The ForceReload button
 * starts that countdown, which ends by disabling and re-enabling the plugin. The Reason button
 * opens the second menu, whose buttons set clearer.reason and clear chat for all players.
 */
package me.vellatix.clearchat.listener;

import me.vellatix.clearchat.ClearChat;
import me.vellatix.clearchat.util.ChatMessenger;
import me.vellatix.clearchat.util.MessageScope;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class MenuListener implements Listener {

    private ClearChat plugin;

    public MenuListener(final ClearChat plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    private void onMenuClick(InventoryClickEvent event) {
        // The cast assumes the clicker is a Player.
        Player player = (Player) event.getWhoClicked();

        // The title is compared after & codes are turned into colour codes, so the menu must be
        // created with exactly this coloured title.
        if (event.getInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&', "&7ClearChat"))) {
            // The click is cancelled before any button is matched, so every click in this menu, on
            // empty slots or with the right button too, moves no items.
            event.setCancelled(true);

            if (event.getCurrentItem() != null && event.getCurrentItem().hasItemMeta()) {
                ItemStack clickeditem = event.getCurrentItem();
                final ItemMeta clickeditemmeta = clickeditem.getItemMeta();

                if (clickeditemmeta.hasDisplayName()) {
                    final String cleardisplayname = clickeditemmeta.getDisplayName();

                    // Buttons are told apart only by their coloured display name, and only left
                    // clicks trigger them.
                    if (cleardisplayname.equals(ChatColor.translateAlternateColorCodes('&', "&aSelf")) && event.isLeftClick()) {
                        // Access is refused only when the player has neither permission; the
                        // single & evaluates both checks but gives the same result as &&.
                        if (!player.hasPermission("ClearChat.Self") & !player.hasPermission("ClearChat.*")) {
                            plugin.sender.sendPrefixed(player, plugin.messages.noPermissionMessage);
                            player.closeInventory();
                            return;
                        }
                        // isQueued stays true while the ForceReload repeating task is scheduled,
                        // so every action is blocked until that countdown cancels itself.
                        if (Bukkit.getScheduler().isQueued(plugin.clearer.reloadTaskId)) {
                            plugin.sender.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
                            player.closeInventory();
                            return;
                        }
                        // Self clear pushes old chat off the clicker's screen with selfLines
                        // empty lines; zero sends none.
                        for (int x = 0; x < plugin.settings.selfLines; x++) {
                            ChatMessenger.sendScoped(player, "", MessageScope.PRIVATE);
                        }
                        // When selfMessage is off this returns before closeInventory, so the menu
                        // stays open in that case.
                        if (!plugin.settings.selfMessage) return;
                        for (String msg : plugin.messages.selfMessages) {
                            msg = plugin.clearer.replacePlaceholders(player, msg);
                            ChatMessenger.sendScoped(player, msg, MessageScope.PRIVATE);
                        }
                        player.closeInventory();
                    }

                    if (cleardisplayname.equals(ChatColor.translateAlternateColorCodes('&', "&aAll")) && event.isLeftClick()) {
                        if (!player.hasPermission("ClearChat.All") & !player.hasPermission("ClearChat.*")) {
                            plugin.sender.sendPrefixed(player, plugin.messages.noPermissionMessage);
                            player.closeInventory();
                            return;
                        }
                        if (Bukkit.getScheduler().isQueued(plugin.clearer.reloadTaskId)) {
                            plugin.sender.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
                            player.closeInventory();
                            return;
                        }
                        // For example, an allLines of 100 sends 100 separate empty-line
                        // broadcasts.
                        for (int x = 0; x < plugin.settings.allLines; x++) {
                            // All clear sends allLines empty lines to every player.
                            ChatMessenger.broadcastScoped("", MessageScope.PLAYERS);
                        }
                        if (!plugin.settings.allMessage) return;
                        for (String msg : plugin.messages.allMessages) {
                            // Placeholders are filled for the clicking player, so every recipient
                            // gets the same text.
                            ChatMessenger.broadcastScoped(plugin.clearer.replacePlaceholders(player, msg), MessageScope.PLAYERS);
                        }
                        player.closeInventory();
                    }

                    if (cleardisplayname.equals(ChatColor.translateAlternateColorCodes('&', "&aReason")) && event.isLeftClick()) {
                        if (Bukkit.getServer().getScheduler().isQueued(plugin.clearer.reloadTaskId)) {
                            plugin.sender.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
                            player.closeInventory();
                            return;
                        }
                        // The reason menu's own clicks are handled by onReasonMenuClick, where the
                        // ClearChat.Reason permission is checked.
                        plugin.clearer.openReasonMenu(player);
                    }

                    if (cleardisplayname.equals(ChatColor.translateAlternateColorCodes('&', "&aReload")) && event.isLeftClick()) {
                        // This refusal leaves the menu open, unlike the later check.
                        if (!player.hasPermission("ClearChat.Reload") & !player.hasPermission("ClearChat.*")) {
                            plugin.sender.sendPrefixed(player, plugin.messages.noPermissionMessage);
                            return;
                        }
                        if (Bukkit.getScheduler().isQueued(plugin.clearer.reloadTaskId)) {
                            plugin.sender.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
                            player.closeInventory();
                            return;
                        }
                        if (!player.hasPermission("ClearChat.Reload") & !player.hasPermission("ClearChat.*")) {
                            plugin.sender.sendPrefixed(player, plugin.messages.noPermissionMessage);
                            player.closeInventory();
                            return;
                        }
                        // reload the config
                        plugin.reloadConfig();
                        // The confirmation is sent after reloadConfig, so it uses the messages
                        // held before that call.
                        plugin.sender.sendPrefixed(player, plugin.messages.configReloadMessage);
                        player.closeInventory();
                    }

                    if (cleardisplayname.equals(ChatColor.translateAlternateColorCodes('&', "&aPlugin ForceReload")) && event.isLeftClick()) {
                        if (!player.hasPermission("ClearChat.Reload") & !player.hasPermission("ClearChat.*")) {
                            plugin.sender.sendPrefixed(player, plugin.messages.noPermissionMessage);
                            return;
                        }
                        if (Bukkit.getServer().getScheduler().isQueued(plugin.clearer.reloadTaskId)) {
                            plugin.sender.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
                            player.closeInventory();
                            return;
                        }
                        plugin.sender.sendPrefixed(player, "&eClearChat now this " + "&c" + "disabled" + "..." );
                        player.closeInventory();
                        // force reload the plugin
                        plugin.clearer.reloadCountdown = 8;
                        // The task runs at once and then every 20 ticks; its id is kept so the
                        // other buttons can see it through isQueued. Trace: runs one to three see
                        // 8, 7 and 6 (run three says "disabled"), run four sees 5 ("loaded..."),
                        // run seven sees 2 ("enabled") and run eight sees 1 and reloads.
                        plugin.clearer.reloadTaskId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {

                            @Override
                            public final void run() {
                                // Countdown values 8, 7, 4 and 3 send nothing and only tick down.
                                if (plugin.clearer.reloadCountdown == 6) {
                                    plugin.sender.sendPrefixed(player, "&eClearChat now this " + "&c" + "disabled");
                                } else if (plugin.clearer.reloadCountdown == 5) {
                                    plugin.sender.sendPrefixed(player, "&eClearChat now this " + "&6" + "loaded..." );
                                } else if (plugin.clearer.reloadCountdown == 2) {
                                    plugin.sender.sendPrefixed(player, "&eClearChat now this " + "&a" + "enabled");
                                } else if (plugin.clearer.reloadCountdown == 1) {
                                    // The task is cancelled before the plugin is disabled and
                                    // enabled again, so the countdown does not run past the
                                    // reload; the decrement below still takes reloadCountdown to 0.
                                    Bukkit.getServer().getScheduler().cancelTask(plugin.clearer.reloadTaskId);
                                    plugin.reloadConfig();
                                    // The same plugin instance is disabled and then enabled within
                                    // this one task run.
                                    plugin.getServer().getPluginManager().disablePlugin(plugin);
                                    plugin.getServer().getPluginManager().enablePlugin(plugin);
                                }
                                plugin.clearer.reloadCountdown--;
                            }

                        }, 0L, 20L);
                    }

                    if (cleardisplayname.equals(ChatColor.translateAlternateColorCodes('&', "&aPlugin ClearChat")) && event.isLeftClick()) {
                        if (Bukkit.getServer().getScheduler().isQueued(plugin.clearer.reloadTaskId)) {
                            plugin.sender.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
                            player.closeInventory();
                            return;
                        }
                        // This button only shows plugin details and needs no permission.
                        ChatMessenger.sendChat(player, "&a-------------------------------------");
                        // Info lines use sendChat, so they carry no prefix, unlike the other replies.
                        ChatMessenger.sendChat(player, "&f&l              " + plugin.pluginName);
                        ChatMessenger.sendChat(player, "&eVersion of plugin: " + "&a" + plugin.version);
                        ChatMessenger.sendChat(player, "&eWebsite: " + "&7" + plugin.website);
                        ChatMessenger.sendChat(player, "&eAuthor: " + "&7" + plugin.author);
                        ChatMessenger.sendChat(player, "");
                        ChatMessenger.sendChat(player, "&a-------------------------------------");
                        player.closeInventory();
                    }

                    if (cleardisplayname.equals(ChatColor.translateAlternateColorCodes('&', "&cClose Menu")) && event.isLeftClick()) {
                        if (Bukkit.getServer().getScheduler().isQueued(plugin.clearer.reloadTaskId)) {
                            plugin.sender.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
                            player.closeInventory();
                            return;
                        }
                        // Closing needs no permission, but it is still refused while the countdown
                        // runs.
                        player.closeInventory();
                    }

                }

            }

        }
    }

    /**
     * Reason menu, matched by the configured reasonMenuName instead of a fixed title.
     */
    @EventHandler
    private void onReasonMenuClick(InventoryClickEvent event) {
        // The cast assumes the clicker is a Player.
        Player player = (Player) event.getWhoClicked();

        // The title is rebuilt from the current reasonMenuName on every click, so changing that
        // setting changes which inventory this handler claims.
        if (event.getInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&', plugin.settings.reasonMenuName))) {
            // Every click in the reason menu is cancelled, matched button or not.
            event.setCancelled(true);

            if (event.getCurrentItem() != null && event.getCurrentItem().hasItemMeta()) {
                ItemStack clickeditem = event.getCurrentItem();
                ItemMeta clickeditemmeta = clickeditem.getItemMeta();

                if (clickeditemmeta.hasDisplayName()) {
                    // Each key under ReasonMenu.Reasons is one button, named
                    // reasonItemsColorName plus the key. Its Reason text becomes the clear
                    // reason.
                    for (String reasonid : plugin.config.inventoryConfig.getConfigurationSection(
                            "ReasonMenu.Reasons").getKeys(false)) {
                        // For example, with reasonItemsColorName "&b" and a key "Spam", the button
                        // must be named the colour-translated form of "&bSpam".
                        if (clickeditemmeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&',
                                plugin.settings.reasonItemsColorName + reasonid))) {
                            // set the clear reason
                            plugin.clearer.reason = plugin.config.inventoryConfig.getString(
                                    "ReasonMenu.Reasons." + reasonid + ".Reason");
                            // clearer.reason has already been set above, so a player refused here
                            // still changes the stored reason.
                            if (!player.hasPermission("ClearChat.Reason") & !player.hasPermission("ClearChat.*")) {
                                plugin.sender.sendPrefixed(player, plugin.messages.noPermissionMessage);
                                return;
                            }
                            if (Bukkit.getServer().getScheduler().isQueued(plugin.clearer.reloadTaskId)) {
                                plugin.sender.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
                                player.closeInventory();
                                return;
                            }
                            // With guiautoclose off, the menu stays open while the clear is
                            // broadcast.
                            if (plugin.settings.guiautoclose) {
                                player.closeInventory();
                            }
                            // send to all
                            for (int x = 0; x < plugin.settings.reasonLines; x++) {
                                // reasonLines empty lines go to all players; zero sends none.
                                ChatMessenger.broadcastScoped("", MessageScope.PLAYERS);
                            }
                            // With reasonMessage off, only the empty lines are sent.
                            if (!plugin.settings.reasonMessage) return;
                            for (String msg : plugin.messages.reasonMessages) {
                                // Placeholders are filled for the clicking player before each line
                                // is broadcast.
                                ChatMessenger.broadcastScoped(plugin.clearer.replacePlaceholders(player, msg), MessageScope.PLAYERS);
                            }
                        }
                    }
                }

            }

        }
    }

}
