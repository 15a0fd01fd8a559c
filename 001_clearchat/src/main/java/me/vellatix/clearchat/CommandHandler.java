/*
 * Dispatches every /ClearChat subcommand. onCommand matches args[0], ignoring case, against a full
 * name or a short alias. It then requires either that subcommand's own permission node or
 * ClearChat.*, and only then acts. Clearing works by sending a configured number of empty lines,
 * through ChatMessenger.broadcastScoped to everyone or sendScoped to one player. The configured
 * messages follow, each passed through plugin.clearer.replacePlaceholders. State is shared with
 * the plugin object: reason and targetName are written on the clearer, useChatDisable is flipped
 * on the settings, and autoClearTask is read to decide whether auto clear may start or stop. A
 * false return lets Bukkit show the command's usage text from plugin.yml.
 */
package me.vellatix.clearchat;

import me.vellatix.clearchat.util.ChatMessenger;
import me.vellatix.clearchat.util.ClearChatManager;
import me.vellatix.clearchat.util.MessageScope;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CommandHandler implements CommandExecutor {

    /**
     * Gives access to the plugin's shared settings, messages, messenger and clearer. Every branch
     * below reads through this reference rather than holding copies.
     */
    private ClearChat plugin;

    public CommandHandler(final ClearChat cc) {
        this.plugin = cc;
    }

    @SuppressWarnings("deprecation")
    private void showHelpPage(CommandSender sender, String page) {
        if(page.equalsIgnoreCase("1")) {
            ChatMessenger.sendChat(sender, "&a-------------------------------------");
            ChatMessenger.sendChat(sender, "&f&l           Commands");
            plugin.sender.sendUsage(sender, "", "CC", "Main Command");
            ChatMessenger.sendChat(sender, "");
            plugin.sender.sendUsage(sender, "Reason (Reason)", "R", "Cleaned the chat with a reason");
            ChatMessenger.sendChat(sender, "");
            plugin.sender.sendUsage(sender, "All", "A", "Cleaned the chat of all");
            ChatMessenger.sendChat(sender, "");
            plugin.sender.sendUsage(sender, "Self", "S", "Cleaned only your chat");
            ChatMessenger.sendChat(sender, "");
            plugin.sender.sendUsage(sender, "Player (Player)", "P", "Cleaned the chat of a player");
            ChatMessenger.sendChat(sender, "&f&l                  PAGE &e1 &7- &e3");
        } else if(page.equalsIgnoreCase("2")) {
            ChatMessenger.sendChat(sender, "&a-------------------------------------");
            ChatMessenger.sendChat(sender, "&f&l           Commands");
            plugin.sender.sendUsage(sender, "Menu", "M", "Open Main Menu");
            ChatMessenger.sendChat(sender, "");
            plugin.sender.sendUsage(sender, "ReasonMenu", "RM", "Open Menu Reason");
            ChatMessenger.sendChat(sender, "");
            plugin.sender.sendUsage(sender, "AutoClear (Stop/Start)", "AC", "Start or stop interval autoclear");
            ChatMessenger.sendChat(sender, "");
            plugin.sender.sendUsage(sender, "ChatDisable (False/True)", "CD", "Activate or desactive chat");
            ChatMessenger.sendChat(sender, "");
            plugin.sender.sendUsage(sender, "Reload", "RL", "Reload config file");
            ChatMessenger.sendChat(sender, "&f&l                  PAGE &e2 &7- &e3");
        } else if(page.equalsIgnoreCase("3")) {
            ChatMessenger.sendChat(sender, "&a-------------------------------------");
            ChatMessenger.sendChat(sender, "&f&l           Commands");
            plugin.sender.sendUsage(sender, "Plugin", "About", "Plugin info");
            ChatMessenger.sendChat(sender, "&f&l                  PAGE &e3 &7- &e3");
        }
    }

    @SuppressWarnings("deprecation")
    public final boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        // Any other command name routed to this executor skips every branch and reaches the final
        // return false.
        if (command.getName().equalsIgnoreCase("ClearChat")) {
            // With no arguments at all, the page 1 listing is sent directly.
            if(args.length <= 0) {
                // The single | evaluates both hasPermission calls, but the outcome equals ||:
                // either node grants access.
                if(sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                    ChatMessenger.sendChat(sender, "&a-------------------------------------");
                    ChatMessenger.sendChat(sender, "&f&l           Commands");
                    plugin.sender.sendUsage(sender, "", "CC", "Main Command");
                    ChatMessenger.sendChat(sender, "");
                    plugin.sender.sendUsage(sender, "Reason (Reason)", "R", "Cleaned the chat with a reason");
                    ChatMessenger.sendChat(sender, "");
                    plugin.sender.sendUsage(sender, "All", "A", "Cleaned the chat of all");
                    ChatMessenger.sendChat(sender, "");
                    plugin.sender.sendUsage(sender, "Self", "S", "Cleaned only your chat");
                    ChatMessenger.sendChat(sender, "");
                    plugin.sender.sendUsage(sender, "Player (Player)", "P", "Cleaned the chat of a player");
                    ChatMessenger.sendChat(sender, "&f&l                  PAGE &e1 &7- &e3");
                } else {
                    plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                    return false;
                }
            } else {
                if(args.length != 0) {
                    // Accepts a bare page number, so "/ClearChat 2" shows page 2 just like
                    // "/ClearChat page 2".
                    if(args[0].equalsIgnoreCase("1") || args[0].equalsIgnoreCase("2") || args[0].equalsIgnoreCase("3")) {
                        if(sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                            showHelpPage(sender, args[0]);
                            return true;
                        } else {
                            plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                            return false;
                        }
                    } else if(args[0].equalsIgnoreCase("page") || args[0].equalsIgnoreCase("pages")) {
                        if(args.length < 2) {
                            if(sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                                ChatMessenger.sendChat(sender, "&a-------------------------------------");
                                ChatMessenger.sendChat(sender, "&f&l           Commands");
                                plugin.sender.sendUsage(sender, "", "CC", "Main Command");
                                ChatMessenger.sendChat(sender, "");
                                plugin.sender.sendUsage(sender, "Reason (Reason)", "R", "Cleaned the chat with a reason");
                                ChatMessenger.sendChat(sender, "");
                                plugin.sender.sendUsage(sender, "All", "A", "Cleaned the chat of all");
                                ChatMessenger.sendChat(sender, "");
                                plugin.sender.sendUsage(sender, "Self", "S", "Cleaned only your chat");
                                ChatMessenger.sendChat(sender, "");
                                plugin.sender.sendUsage(sender, "Player (Player)", "P", "Cleaned the chat of a player");
                                ChatMessenger.sendChat(sender, "&f&l                  PAGE &e1 &7- &e3");
                                return true;
                            } else {
                                plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                                return false;
                            }
                        } else {
                            if(args[1].equalsIgnoreCase("1") || args[1].equalsIgnoreCase("2") || args[1].equalsIgnoreCase("3")) {
                                if(sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                                    showHelpPage(sender, args[1]);
                                    return true;
                                } else {
                                    plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                                    return false;
                                }
                            } else {
                                if(sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                                    plugin.sender.sendPrefixed(sender, "&cInvalid Argument");
                                    return true;
                                } else {
                                    plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                                    return false;
                                }
                            }
                        }
                    } else if(args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?")) {
                        if(args.length < 2) {
                            if(sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                                ChatMessenger.sendChat(sender, "&a-------------------------------------");
                                ChatMessenger.sendChat(sender, "&f&l           Commands");
                                plugin.sender.sendUsage(sender, "", "CC", "Main Command");
                                ChatMessenger.sendChat(sender, "");
                                plugin.sender.sendUsage(sender, "Reason (Reason)", "R", "Cleaned the chat with a reason");
                                ChatMessenger.sendChat(sender, "");
                                plugin.sender.sendUsage(sender, "All", "A", "Cleaned the chat of all");
                                ChatMessenger.sendChat(sender, "");
                                plugin.sender.sendUsage(sender, "Self", "S", "Cleaned only your chat");
                                ChatMessenger.sendChat(sender, "");
                                plugin.sender.sendUsage(sender, "Player (Player)", "P", "Cleaned the chat of a player");
                                ChatMessenger.sendChat(sender, "&f&l                  PAGE &e1 &7- &e3");
                                return true;
                            } else {
                                plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                                return false;
                            }
                        } else {
                            if(args[1].equalsIgnoreCase("1") || args[1].equalsIgnoreCase("2") || args[1].equalsIgnoreCase("3")) {
                                if(sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                                    showHelpPage(sender, args[1]);
                                    return true;
                                } else {
                                    plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                                    return false;
                                }
                            } else {
                                if(sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                                    plugin.sender.sendPrefixed(sender, "&cInvalid Argument");
                                    return true;
                                } else {
                                    plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                                    return false;
                                }
                            }
                        }
                    } else if(args[0].equalsIgnoreCase("All") || args[0].equalsIgnoreCase("A")) {
                        // Needs ClearChat.All or ClearChat.*.
                        if(sender.hasPermission("ClearChat.All") | sender.hasPermission("ClearChat.*")) {
                            // Broadcasts allLines empty messages to the PLAYERS scope so that
                            // earlier chat scrolls out of view. For example, allLines = 100 sends
                            // 100 blank lines to each recipient.
                            for (int i = 0; i < plugin.settings.allLines; i++) {
                                ChatMessenger.broadcastScoped("", MessageScope.PLAYERS);
                            }

                            // When allMessage is off, the chat is still cleared, but the method
                            // returns false, so Bukkit also sends the usage text.
                            if (plugin.settings.allMessage) {
                                for (String msg : plugin.messages.allMessages) {
                                    msg = plugin.clearer.replacePlaceholders(sender, msg);
                                    ChatMessenger.broadcastScoped(msg, MessageScope.PLAYERS);
                                    // A sender that is not a Player, such as the console, gets
                                    // each message sent directly as well.
                                    if (!(sender instanceof Player)) {
                                        ChatMessenger.sendChat(sender, msg);
                                    }
                                }
                                return true;
                            }
                            return false;
                        } else {
                            plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                            return false;
                        }
                    } else if(args[0].equalsIgnoreCase("Reason") || args[0].equalsIgnoreCase("R")) {
                        if (sender.hasPermission("ClearChat.Reason") | sender.hasPermission("ClearChat.*")) {
                            // A reason is required. Without one, either the usage hint is shown
                            // or, when invalidReasonEnabled is set, the configured
                            // invalidReasonAction is handed to clearer.handleCommand. Both paths
                            // return false.
                            if (args.length == 1) {
                                if(!plugin.settings.invalidReasonEnabled) {
                                    plugin.sender.sendPrefixed(sender, "&cInvalid usage! Valid usage: /ClearChat " + args[0] + " (reason)");
                                    return false;
                                } else {
                                    plugin.clearer.handleCommand(sender, plugin.settings.invalidReasonAction);
                                    return false;
                                }
                            }

                            StringBuilder reason = new StringBuilder();

                            // Joins every word after the subcommand, each followed by a space.
                            // "/ClearChat R spam flood" gives "spam flood " with a trailing space.
                            for(int i = 1; i < args.length; i++) {
                                reason.append(args[i] + " ");
                            }

                            // Every '&' is removed, so a typed reason cannot carry colour codes.
                            // "&cSpam" becomes "cSpam ". The value is set on the shared clearer
                            // before the messages below are built, and it stays there after the
                            // command ends.
                            plugin.clearer.reason = reason.toString().replace("&", "");

                            // Clears with reasonLines blank lines, in the same way as the All
                            // branch.
                            for (int i = 0; i < plugin.settings.reasonLines; i++) {
                                ChatMessenger.broadcastScoped("", MessageScope.PLAYERS);
                            }

                            // With reasonMessage off, the chat is cleared without any message and
                            // false is returned.
                            if (!plugin.settings.reasonMessage) {
                                return false;
                            }

                            for (String msg : plugin.messages.reasonMessages) {
                                msg = plugin.clearer.replacePlaceholders(sender, msg);
                                ChatMessenger.broadcastScoped(msg, MessageScope.PLAYERS);
                                // Console-type senders also receive the reason messages directly.
                                if (!(sender instanceof Player)) {
                                    ChatMessenger.sendChat(sender, msg);
                                }
                            }
                            return true;
                        } else {
                            plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                            return false;
                        }
                    } else if(args[0].equalsIgnoreCase("Self") || args[0].equalsIgnoreCase("S")) {
                        if (sender.hasPermission("ClearChat.Self") | sender.hasPermission("ClearChat.*")) {
                            // Self clearing needs a Player, because the blank lines go only to
                            // that player through the PRIVATE scope.
                            if (!(sender instanceof Player)) {
                                plugin.sender.sendPrefixed(sender, "&cYou must be in the game");
                                return false;
                            }

                            Player p = (Player) sender;

                            for (int i = 0; i < plugin.settings.selfLines; i++) {
                                ChatMessenger.sendScoped(p, "", MessageScope.PRIVATE);
                            }

                            // When selfMessage is off, the player's chat is cleared but false is
                            // returned.
                            if (plugin.settings.selfMessage) {
                                for (String msg : plugin.messages.selfMessages) {
                                    msg = plugin.clearer.replacePlaceholders(sender, msg);
                                    ChatMessenger.sendScoped(p, msg, MessageScope.PRIVATE);
                                }
                                return true;
                            }
                            return false;
                        } else {
                            plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                            return false;
                        }
                    } else if(args[0].equalsIgnoreCase("Player") || args[0].equalsIgnoreCase("P")) {
                        if (sender.hasPermission("ClearChat.Player") | sender.hasPermission("ClearChat.*")) {
                            // args[1] must name the target player.
                            if (args.length == 1) {
                                plugin.sender.sendPrefixed(sender, "&cInvalid usage! Valid usage: /ClearChat " + args[0] + " (player)");
                                return false;
                            }
                            Player p;
                            // getPlayerExact returns null when no online player has that exact
                            // name. That case is reported as offline and returns false.
                            if ((p = Bukkit.getPlayerExact(args[1])) == null) {
                                plugin.sender.sendPrefixed(sender, "&cthe player " + args[1] + " is offline");
                                return false;
                            }

                            // The target's current name is stored on the clearer before any of the
                            // messages below have their placeholders replaced.
                            plugin.clearer.targetName = p.getName();

                            // Only the target receives the playerLines blank lines. Other players'
                            // chat is untouched.
                            for (int i = 0; i < plugin.settings.playerLines; i++) {
                                ChatMessenger.sendScoped(p, "", MessageScope.PRIVATE);
                            }

                            // playerTarget controls the messages sent to the target, and
                            // playerMessage controls those sent back to the sender. Both use the
                            // sender for placeholder replacement, and both finishing paths return
                            // true.
                            if (plugin.settings.playerTarget) {
                                for (String msg : plugin.messages.playerTargetMessages) {
                                    msg = plugin.clearer.replacePlaceholders(sender, msg);
                                    ChatMessenger.sendScoped(p, msg, MessageScope.PRIVATE);
                                }
                            }
                            if (plugin.settings.playerMessage) {
                                for (String msg : plugin.messages.playerMessages) {
                                    msg = plugin.clearer.replacePlaceholders(sender, msg);
                                    ChatMessenger.sendChat(sender, msg);
                                }
                                return true;
                            }
                            return true;

                        } else {
                            plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                            return false;
                        }
                    } else if(args[0].equalsIgnoreCase("Menu") || args[0].equalsIgnoreCase("M")) {
                        // Opens the main menu through a static ClearChatManager method. Only
                        // players can open inventories, so console senders are refused.
                        if (sender.hasPermission("ClearChat.Menu") | sender.hasPermission("ClearChat.*")) {
                            if (!(sender instanceof Player)) {
                                plugin.sender.sendPrefixed(sender, "&cYou must be in the game");
                                return false;
                            }
                            Player p = (Player)sender;
                            ClearChatManager.openMainMenu(p);
                            return true;
                        } else {
                            plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                            return false;
                        }
                    } else if(args[0].equalsIgnoreCase("ReasonMenu") || args[0].equalsIgnoreCase("RM")) {
                        // The reason menu is opened through the plugin's clearer instance, not
                        // statically like the main menu.
                        if (sender.hasPermission("ClearChat.ReasonMenu") | sender.hasPermission("ClearChat.*")) {
                            if (!(sender instanceof Player)) {
                                plugin.sender.sendPrefixed(sender, "&cYou must be in the game");
                                return false;
                            }
                            Player p = (Player)sender;
                            plugin.clearer.openReasonMenu(p);
                            return true;
                        } else {
                            plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                            return false;
                        }
                    } else if(args[0].equalsIgnoreCase("ChatDisable") || args[0].equalsIgnoreCase("CD")) {
                        // Switches the settings' useChatDisable flag at runtime. Only the
                        // in-memory field is changed here.
                        if (sender.hasPermission("ClearChat.ChatDisable") | sender.hasPermission("ClearChat.*")) {
                            if(args.length < 2) {
                                plugin.sender.sendPrefixed(sender, "&cInvalid usage! Valid usage: /ClearChat " + args[0] + " (false/true)");
                                return false;
                            }
                            // Asking for the state that is already set replies in red and returns
                            // false. For example, "true" while the flag is already true changes
                            // nothing.
                            if(args[1].equalsIgnoreCase("true")) {
                               if(plugin.settings.useChatDisable == true) {
                                   plugin.sender.sendPrefixed(sender, "&cChatDisable now this: enabled");
                                   return false;
                               }
                               plugin.settings.useChatDisable = true;
                               plugin.sender.sendPrefixed(sender, "&aChatDisable now this: &aenable");
                               return true;
                            } else {
                                if(args[1].equalsIgnoreCase("false")) {
                                    if(plugin.settings.useChatDisable == false) {
                                        plugin.sender.sendPrefixed(sender, "&cChatDisable now this: disabled");
                                        return false;
                                    }
                                    plugin.settings.useChatDisable = false;
                                    plugin.sender.sendPrefixed(sender, "&aChatDisable now this: &cdisable");
                                    return true;
                                }
                                // A value other than "true" or "false" returns true without any
                                // message.
                                return true;
                            }
                        } else {
                            plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                            return false;
                        }
                    } else if(args[0].equalsIgnoreCase("AutoClear") || args[0].equalsIgnoreCase("AC")) {
                        // Start and stop are both decided by whether plugin.autoClearTask is null.
                        if (sender.hasPermission("ClearChat.AutoClear") | sender.hasPermission("ClearChat.*")) {
                            if (args.length < 2) {
                                plugin.sender.sendPrefixed(sender, "&cInvalid usage! Valid usage: /ClearChat " + args[0] + " (Stop/Start)");
                                return true;
                            }

                            if (args[1].equalsIgnoreCase("start")) {
                                // A non-null task counts as running, so a second start is refused
                                // rather than scheduling another task.
                                if (plugin.autoClearTask != null) {
                                    plugin.sender.sendPrefixed(sender, "&cAutoClear are already running!");
                                    return true;
                                }
                                plugin.clearer.restartAutoClear();
                                plugin.sender.sendPrefixed(sender, "&aAutoClear have been started");
                                return true;
                            } else {
                                // Any second word other than "start" or "stop" falls through to
                                // return true silently.
                                if (args[1].equalsIgnoreCase("stop")) {
                                    if (plugin.autoClearTask == null) {
                                        plugin.sender.sendPrefixed(sender, "&cThere are AutoClear currently running!");
                                        return true;
                                    } else {
                                        plugin.clearer.stopAutoClear();
                                        // After stopAutoClear, this cancels every scheduler task
                                        // owned by the plugin, not only the auto clear task.
                                        Bukkit.getServer().getScheduler().cancelTasks(plugin);
                                        plugin.sender.sendPrefixed(sender, "&aAutoClear have been stopped");
                                        return true;
                                    }
                                }
                            }
                            return true;
                        } else {
                            plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                            return false;
                        }
                    } else if(args[0].equalsIgnoreCase("About") || args[0].equalsIgnoreCase("plugin")) {
                        ChatMessenger.sendChat(sender, "&a-------------------------------------");
                        ChatMessenger.sendChat(sender, "&f&l              " + plugin.pluginName);
                        ChatMessenger.sendChat(sender, "&eVersion of plugin: &a" + plugin.version);
                        ChatMessenger.sendChat(sender, "&eWebsite: &7" + plugin.website);
                        ChatMessenger.sendChat(sender, "&eAuthor: &7" + plugin.author);
                        ChatMessenger.sendChat(sender, "");
                        ChatMessenger.sendChat(sender, "&a-------------------------------------");
                        return true;
                    } else if(args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl")) {
                        // plugin.reloadConfig stops auto clear, reloads the YAML file, reloads
                        // messages and settings, and restarts auto clear when it is enabled. The
                        // reply message field is read only after that reload has run.
                        if (sender.hasPermission("ClearChat.Reload") | sender.hasPermission("ClearChat.*")) {
                            plugin.reloadConfig();
                            plugin.sender.sendPrefixed(sender, plugin.messages.configReloadMessage);
                            return true;
                        } else {
                            plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                            return false;
                        }
                    } else {
                        // Any unknown subcommand gets "Invalid Argument" if the sender may see
                        // help, and the permission message otherwise. Both return false.
                        if(sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                            plugin.sender.sendPrefixed(sender, "&cInvalid Argument");
                            return false;
                        } else {
                            plugin.sender.sendPrefixed(sender, plugin.messages.noPermissionMessage);
                            return false;
                        }
                    }
                }
            }
        }

        // Reached for a command name other than ClearChat, and also after the no-argument help
        // listing, because that branch has no return of its own.
        return false;
    }
}
