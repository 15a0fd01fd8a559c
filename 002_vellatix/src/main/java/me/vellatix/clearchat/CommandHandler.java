/*
 * Handles the /ClearChat command by matching the first argument, ignoring case, against subcommand
 * names and short aliases in one if/else chain. Every branch except About checks its own
 * ClearChat.<Name> permission or the ClearChat.* wildcard, and sends the configured noPermission
 * message when both are missing. Clearing works by sending a set number of blank lines, either
 * broadcast to players or sent to one player, then optionally the configured message lines after
 * placeholder replacement through plugin.actions. Reason and Player store the reason or the target
 * name on plugin.actions before that replacement runs. ChatDisable and AutoClear change the
 * in-memory chatDisableEnabled setting and the plugin's auto-clear task.
 */
package me.vellatix.clearchat;

import me.vellatix.clearchat.d.MessageTarget;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Registered as the executor of the ClearChat command in ClearChat.registerCommand, so one
 * instance serves every sender.
 */
public class CommandHandler implements CommandExecutor {

    /**
     * Owning plugin. All messaging, settings, message lists and clearing actions are reached
     * through its public fields.
     */
    private ClearChat plugin;

    public CommandHandler(ClearChat plugin) {
        this.plugin = plugin;
    }

    /**
     * Prints one of three help pages. page must be "1", "2" or "3", compared ignoring case, and
     * any other value sends nothing. Callers check the Help permission first, so this method does
     * no permission check of its own.
     */
    public void showHelpPage(CommandSender sender, String page) {
        if (page.equalsIgnoreCase("1")) {
            plugin.messenger.sendColored(sender, "&a-------------------------------------");
            plugin.messenger.sendColored(sender, "&f&l           Commands");
            plugin.messenger.sendUsage(sender, "", "CC", "Main Command");
            plugin.messenger.sendColored(sender, "");
            plugin.messenger.sendUsage(sender, "Reason (Reason)", "R", "Cleaned the chat with a reason");
            plugin.messenger.sendColored(sender, "");
            plugin.messenger.sendUsage(sender, "All", "A", "Cleaned the chat of all");
            plugin.messenger.sendColored(sender, "");
            plugin.messenger.sendUsage(sender, "Self", "S", "Cleaned only your chat");
            plugin.messenger.sendColored(sender, "");
            plugin.messenger.sendUsage(sender, "Player (Player)", "P", "Cleaned the chat of a player");
            plugin.messenger.sendColored(sender, "&f&l                  PAGE &e1 &7- &e3");
        } else if (page.equalsIgnoreCase("2")) {
            plugin.messenger.sendColored(sender, "&a-------------------------------------");
            plugin.messenger.sendColored(sender, "&f&l           Commands");
            plugin.messenger.sendUsage(sender, "Menu", "M", "Open Main Menu");
            plugin.messenger.sendColored(sender, "");
            plugin.messenger.sendUsage(sender, "ReasonMenu", "RM", "Open Menu Reason");
            plugin.messenger.sendColored(sender, "");
            plugin.messenger.sendUsage(sender, "AutoClear (Stop/Start)", "AC", "Start or stop interval autoclear");
            plugin.messenger.sendColored(sender, "");
            plugin.messenger.sendUsage(sender, "ChatDisable (False/True)", "CD", "Activate or desactive chat");
            plugin.messenger.sendColored(sender, "");
            plugin.messenger.sendUsage(sender, "Reload", "RL", "Reload config file");
            plugin.messenger.sendColored(sender, "&f&l                  PAGE &e2 &7- &e3");
        } else if (page.equalsIgnoreCase("3")) {
            plugin.messenger.sendColored(sender, "&a-------------------------------------");
            plugin.messenger.sendColored(sender, "&f&l           Commands");
            plugin.messenger.sendUsage(sender, "Plugin", "About", "Plugin info");
            plugin.messenger.sendColored(sender, "&f&l                  PAGE &e3 &7- &e3");
        }

    }

    /**
     * Returns true when a subcommand ran. It returns false on refusals, on many usage errors and
     * where a disabled message setting skips the message lines. Bukkit sends the command's usage
     * text when false is returned.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        // getName gives the registered command name rather than the typed label, so aliases of the
        // command also land here. Any other name goes straight to the final return false.
        if (cmd.getName().equalsIgnoreCase("ClearChat")) {
            // With no arguments the first help page is printed inline. This branch does not
            // return, so after a successful print control reaches the final return false, because
            // the args.length != 0 check below is skipped.
            if (args.length < 1) {
                // The single | evaluates both hasPermission calls. Either the Help node or the
                // ClearChat.* wildcard grants access, and the same pattern is used in every
                // permission check below.
                if (sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                    plugin.messenger.sendColored(sender, "&a-------------------------------------");
                    plugin.messenger.sendColored(sender, "&f&l           Commands");
                    plugin.messenger.sendUsage(sender, "", "CC", "Main Command");
                    plugin.messenger.sendColored(sender, "");
                    plugin.messenger.sendUsage(sender, "Reason (Reason)", "R", "Cleaned the chat with a reason");
                    plugin.messenger.sendColored(sender, "");
                    plugin.messenger.sendUsage(sender, "All", "A", "Cleaned the chat of all");
                    plugin.messenger.sendColored(sender, "");
                    plugin.messenger.sendUsage(sender, "Self", "S", "Cleaned only your chat");
                    plugin.messenger.sendColored(sender, "");
                    plugin.messenger.sendUsage(sender, "Player (Player)", "P", "Cleaned the chat of a player");
                    plugin.messenger.sendColored(sender, "&f&l                  PAGE &e1 &7- &e3");
                } else {
                    plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                    return false;
                }
            } else if (args[0].equalsIgnoreCase("1") || args[0].equalsIgnoreCase("2") || args[0].equalsIgnoreCase("3")) {
                if (sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                    showHelpPage(sender, args[0]);
                    return true;
                } else {
                    plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                    return false;
                }
            } else if (args[0].equalsIgnoreCase("page") || args[0].equalsIgnoreCase("pages")) {
                if (args.length < 2) {
                    if (sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                        plugin.messenger.sendColored(sender, "&a-------------------------------------");
                        plugin.messenger.sendColored(sender, "&f&l           Commands");
                        plugin.messenger.sendUsage(sender, "", "CC", "Main Command");
                        plugin.messenger.sendColored(sender, "");
                        plugin.messenger.sendUsage(sender, "Reason (Reason)", "R", "Cleaned the chat with a reason");
                        plugin.messenger.sendColored(sender, "");
                        plugin.messenger.sendUsage(sender, "All", "A", "Cleaned the chat of all");
                        plugin.messenger.sendColored(sender, "");
                        plugin.messenger.sendUsage(sender, "Self", "S", "Cleaned only your chat");
                        plugin.messenger.sendColored(sender, "");
                        plugin.messenger.sendUsage(sender, "Player (Player)", "P", "Cleaned the chat of a player");
                        plugin.messenger.sendColored(sender, "&f&l                  PAGE &e1 &7- &e3");
                        return true;
                    } else {
                        plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                        return false;
                    }
                } else if (args[1].equalsIgnoreCase("1") || args[1].equalsIgnoreCase("2") || args[1].equalsIgnoreCase("3")) {
                    if (sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                        showHelpPage(sender, args[1]);
                        return true;
                    } else {
                        plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                        return false;
                    }
                } else if (sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                    plugin.messenger.sendPrefixed(sender, "&cInvalid Argument");
                    return true;
                } else {
                    plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                    return false;
                }
            } else if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?")) {
                if (args.length < 2) {
                    if (sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                        plugin.messenger.sendColored(sender, "&a-------------------------------------");
                        plugin.messenger.sendColored(sender, "&f&l           Commands");
                        plugin.messenger.sendUsage(sender, "", "CC", "Main Command");
                        plugin.messenger.sendColored(sender, "");
                        plugin.messenger.sendUsage(sender, "Reason (Reason)", "R", "Cleaned the chat with a reason");
                        plugin.messenger.sendColored(sender, "");
                        plugin.messenger.sendUsage(sender, "All", "A", "Cleaned the chat of all");
                        plugin.messenger.sendColored(sender, "");
                        plugin.messenger.sendUsage(sender, "Self", "S", "Cleaned only your chat");
                        plugin.messenger.sendColored(sender, "");
                        plugin.messenger.sendUsage(sender, "Player (Player)", "P", "Cleaned the chat of a player");
                        plugin.messenger.sendColored(sender, "&f&l                  PAGE &e1 &7- &e3");
                        return true;
                    } else {
                        plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                        return false;
                    }
                } else if (args[1].equalsIgnoreCase("1") || args[1].equalsIgnoreCase("2") || args[1].equalsIgnoreCase("3")) {
                    if (sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                        showHelpPage(sender, args[1]);
                        return true;
                    } else {
                        plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                        return false;
                    }
                } else if (sender.hasPermission("ClearChat.Help") | sender.hasPermission("ClearChat.*")) {
                    plugin.messenger.sendPrefixed(sender, "&cInvalid Argument");
                    return true;
                } else {
                    plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                    return false;
                }
            } else if (args[0].equalsIgnoreCase("All") || args[0].equalsIgnoreCase("A")) {
                if (sender.hasPermission("ClearChat.All") | sender.hasPermission("ClearChat.*")) {
                    for (int i = 0; i < plugin.settings.allLines; i++) {
                        plugin.messenger.broadcast("", MessageTarget.PLAYERS);
                    }
                    if (plugin.settings.allMessage) {
                        // Placeholders in each line are replaced for the sender before the
                        // broadcast. A non-player sender, such as the console, also gets each line
                        // sent directly.
                        for (String message : plugin.messages.allMessages) {
                            message = plugin.actions.replacePlaceholders(sender, message);
                            plugin.messenger.broadcast(message, MessageTarget.PLAYERS);
                            if (!(sender instanceof Player)) {
                                plugin.messenger.sendColored(sender, message);
                            }
                        }
                        return true;
                    } else {
                        // With allMessage off, the blank lines have already gone out, but false is
                        // returned.
                        return false;
                    }
                } else {
                    plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                    return false;
                }
            } else if (args[0].equalsIgnoreCase("Reason") || args[0].equalsIgnoreCase("R")) {
                if (sender.hasPermission("ClearChat.Reason") | sender.hasPermission("ClearChat.*")) {
                    // Without a reason, either the configured reasonInvalidAction is run through
                    // handleCommand or a usage line is sent. Both paths return false.
                    if (args.length == 1) {
                        if (plugin.settings.reasonInvalidEnabled) {
                            plugin.actions.handleCommand(sender, plugin.settings.reasonInvalidAction);
                            return false;
                        } else {
                            plugin.messenger.sendPrefixed(sender, "&cInvalid usage! Valid usage: /ClearChat " + args[0] + " (reason)");
                            return false;
                        }
                    }
                    // Joins the words after the subcommand, each followed by a space. For example,
                    // args R, spam, again give "spam again " with a trailing space.
                    StringBuilder reason = new StringBuilder();
                    for (int i = 1; i < args.length; i++) {
                        reason.append(args[i] + " ");
                    }
                    // Every & is removed before the reason is stored on plugin.actions, so "&cspam
                    // " becomes "cspam ". It is assigned before the reasonMessages lines go
                    // through replacePlaceholders below.
                    plugin.actions.reason = reason.toString().replace("&", "");
                    // The blank-line count comes from reasonLines, which is separate from
                    // allLines.
                    for (int i = 0; i < plugin.settings.reasonLines; i++) {
                        plugin.messenger.broadcast("", MessageTarget.PLAYERS);
                    }
                    if (plugin.settings.reasonMessage) {
                        for (String message : plugin.messages.reasonMessages) {
                            message = plugin.actions.replacePlaceholders(sender, message);
                            plugin.messenger.broadcast(message, MessageTarget.PLAYERS);
                            if (!(sender instanceof Player)) {
                                plugin.messenger.sendColored(sender, message);
                            }
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                    return false;
                }
            } else if (args[0].equalsIgnoreCase("Self") || args[0].equalsIgnoreCase("S")) {
                if (sender.hasPermission("ClearChat.Self") | sender.hasPermission("ClearChat.*")) {
                    if (sender instanceof Player) {
                        Player player = (Player) sender;
                        // selfLines blank lines are sent to this player only, followed by the
                        // selfMessages lines if selfMessage is set.
                        for (int i = 0; i < plugin.settings.selfLines; i++) {
                            plugin.messenger.sendTo(player, "", MessageTarget.PRIVATE);
                        }
                        if (plugin.settings.selfMessage) {
                            for (String message : plugin.messages.selfMessages) {
                                message = plugin.actions.replacePlaceholders(sender, message);
                                plugin.messenger.sendTo(player, message, MessageTarget.PRIVATE);
                            }
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        plugin.messenger.sendPrefixed(sender, "&cYou must be in the game");
                        return false;
                    }
                } else {
                    plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                    return false;
                }
            } else if (args[0].equalsIgnoreCase("Player") || args[0].equalsIgnoreCase("P")) {
                if (sender.hasPermission("ClearChat.Player") | sender.hasPermission("ClearChat.*")) {
                    if (args.length == 1) {
                        plugin.messenger.sendPrefixed(sender, "&cInvalid usage! Valid usage: /ClearChat " + args[0] + " (player)");
                        return false;
                    }
                    // getPlayerExact matches the whole name, ignoring case, and returns null when
                    // no such player is online. A partial name is therefore reported as offline.
                    Player target = Bukkit.getPlayerExact(args[1]);
                    if (target == null) {
                        plugin.messenger.sendPrefixed(sender, "&cthe player " + args[1] + " is offline");
                        return false;
                    }
                    // The target's name, as the server spells it, is stored on plugin.actions
                    // before either message loop below replaces placeholders.
                    plugin.actions.targetName = target.getName();
                    for (int i = 0; i < plugin.settings.playerLines; i++) {
                        plugin.messenger.sendTo(target, "", MessageTarget.PRIVATE);
                    }
                    // playerTargetEnabled controls the lines the target sees. playerMessage
                    // separately controls the confirmation lines, which go only to the command
                    // sender.
                    if (plugin.settings.playerTargetEnabled) {
                        for (String message : plugin.messages.playerTargetMessages) {
                            message = plugin.actions.replacePlaceholders(sender, message);
                            plugin.messenger.sendTo(target, message, MessageTarget.PRIVATE);
                        }
                    }
                    if (plugin.settings.playerMessage) {
                        for (String message : plugin.messages.playerMessages) {
                            message = plugin.actions.replacePlaceholders(sender, message);
                            plugin.messenger.sendColored(sender, message);
                        }
                        // Both outcomes return true, unlike the All, Reason and Self branches,
                        // where a disabled message setting returns false.
                        return true;
                    } else {
                        return true;
                    }
                } else {
                    plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                    return false;
                }
            } else if (args[0].equalsIgnoreCase("Menu") || args[0].equalsIgnoreCase("M")) {
                if (sender.hasPermission("ClearChat.Menu") | sender.hasPermission("ClearChat.*")) {
                    if ((sender instanceof Player)) {
                        plugin.actions.openMainMenu((Player) sender);
                        return true;
                    } else {
                        plugin.messenger.sendPrefixed(sender, "&cYou must be in the game");
                        return false;
                    }
                } else {
                    plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                    return false;
                }
            } else if (args[0].equalsIgnoreCase("ReasonMenu") || args[0].equalsIgnoreCase("RM")) {
                if (sender.hasPermission("ClearChat.ReasonMenu") | sender.hasPermission("ClearChat.*")) {
                    if ((sender instanceof Player)) {
                        plugin.actions.openReasonMenu((Player) sender);
                        return true;
                    } else {
                        plugin.messenger.sendPrefixed(sender, "&cYou must be in the game");
                        return false;
                    }
                } else {
                    plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                    return false;
                }
            } else if (args[0].equalsIgnoreCase("ChatDisable") || args[0].equalsIgnoreCase("CD")) {
                if (sender.hasPermission("ClearChat.ChatDisable") | sender.hasPermission("ClearChat.*")) {
                    if (args.length < 2) {
                        plugin.messenger.sendPrefixed(sender, "&cInvalid usage! Valid usage: /ClearChat " + args[0] + " (false/true)");
                        return false;
                    }
                    // true and false are compared ignoring case. Asking for the state the setting
                    // already has reports that state and returns false.
                    if (args[1].equalsIgnoreCase("true")) {
                        if (!plugin.settings.chatDisableEnabled) {
                            plugin.settings.chatDisableEnabled = true;
                            plugin.messenger.sendPrefixed(sender, "&aChatDisable now this: " + "&aenable");
                            return true;
                        } else {
                            plugin.messenger.sendPrefixed(sender, "&cChatDisable now this: enabled");
                            return false;
                        }
                    } else if (args[1].equalsIgnoreCase("false")) {
                        if (plugin.settings.chatDisableEnabled) {
                            plugin.settings.chatDisableEnabled = false;
                            plugin.messenger.sendPrefixed(sender, "&aChatDisable now this: " + "&cdisable");
                            return true;
                        } else {
                            plugin.messenger.sendPrefixed(sender, "&cChatDisable now this: disabled");
                            return false;
                        }
                    }
                    // Any other second argument, such as "yes", changes nothing, sends no message
                    // and returns true.
                    return true;
                } else {
                    plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                    return false;
                }
            } else if (args[0].equalsIgnoreCase("AutoClear") || args[0].equalsIgnoreCase("AC")) {
                if (sender.hasPermission("ClearChat.AutoClear") | sender.hasPermission("ClearChat.*")) {
                    // Unlike most usage errors above, this one returns true.
                    if (args.length < 2) {
                        plugin.messenger.sendPrefixed(sender, "&cInvalid usage! Valid usage: /ClearChat " + args[0] + " (Stop/Start)");
                        return true;
                    }
                    if (args[1].equalsIgnoreCase("start")) {
                        // A non-null autoClearTask is treated as a running auto-clear.
                        // restartAutoClear is called only when it is null.
                        if (plugin.autoClearTask != null) {
                            plugin.messenger.sendPrefixed(sender, "&cAutoClear are already running!");
                            return true;
                        }
                        plugin.actions.restartAutoClear();
                        plugin.messenger.sendPrefixed(sender, "&aAutoClear have been started");
                        return true;
                    } else if (args[1].equalsIgnoreCase("stop")) {
                        // A null task leaves nothing to stop, so only a message is sent and
                        // nothing is cancelled.
                        if (plugin.autoClearTask == null) {
                            plugin.messenger.sendPrefixed(sender, "&cThere are AutoClear currently running!");
                            return true;
                        }
                        plugin.actions.stopAutoClear();
                        // cancelTasks then cancels every task this plugin has scheduled, not only
                        // the auto-clear one.
                        Bukkit.getScheduler().cancelTasks(plugin);
                        plugin.messenger.sendPrefixed(sender, "&aAutoClear have been stopped");
                        return true;
                    }
                    // An unrecognised second argument is ignored and still returns true.
                    return true;
                } else {
                    plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                    return false;
                }
            } else if (args[0].equalsIgnoreCase("About") || args[0].equalsIgnoreCase("plugin")) {
                plugin.messenger.sendColored(sender, "&a-------------------------------------");
                plugin.messenger.sendColored(sender, "&f&l              " + plugin.pluginName);
                plugin.messenger.sendColored(sender, "&eVersion of plugin: " + "&a" + plugin.version);
                plugin.messenger.sendColored(sender, "&eWebsite: " + "&7" + plugin.website);
                plugin.messenger.sendColored(sender, "&eAuthor: " + "&7" + plugin.author);
                plugin.messenger.sendColored(sender, "");
                plugin.messenger.sendColored(sender, "&a-------------------------------------");
                return true;
            } else if (args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl")) {
                if (sender.hasPermission("ClearChat.Reload") | sender.hasPermission("ClearChat.*")) {
                    // The plugin's reloadConfig stops auto-clear, reloads messages and settings,
                    // and restarts auto-clear if it is still enabled. All of that happens before
                    // the reload message, taken from the freshly loaded messages, is sent.
                    plugin.reloadConfig();
                    plugin.messenger.sendPrefixed(sender, plugin.messages.configReload);
                    return true;
                } else {
                    plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                    return false;
                }
            }
            // Reached when no subcommand matched, or after the no-argument help. An unknown first
            // argument gets noPermission or Invalid Argument, depending on the Help permission.
            if (args.length != 0) {
                // The single & evaluates both checks. noPermission is sent only when the sender
                // has neither the Help node nor the wildcard.
                if (!sender.hasPermission("ClearChat.Help") & !sender.hasPermission("ClearChat.*")) {
                    plugin.messenger.sendPrefixed(sender, plugin.messages.noPermission);
                    return false;
                } else {
                    plugin.messenger.sendPrefixed(sender, "&cInvalid Argument");
                }
            }
        }
        // Unknown subcommands, other command names and the no-argument help all end here with
        // false.
        return false;
    }

}
