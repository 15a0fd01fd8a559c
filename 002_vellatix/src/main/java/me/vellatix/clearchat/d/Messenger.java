/*
 * Sends chat text with & color codes translated to section-sign colors, to one sender, to every
 * online player or as a server broadcast, and builds usage and help lines from the plugin name.
 * The constructor also fills in the plugin's name, version, author and website fields, so those
 * are set only once a Messenger exists. getPrefix reads plugin.settings and plugin.messages, so
 * both must be non-null before any prefixed send.
 */
package me.vellatix.clearchat.d;

import me.vellatix.clearchat.ClearChat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Messenger {

    private ClearChat plugin;

    public Messenger(ClearChat plugin) {
        plugin.version = "6.1";
        plugin.pluginName = "ClearChat";
        plugin.author = "SampleAuthor";
        plugin.website = "http://sampleauthor.example";
        this.plugin = plugin;
    }

    /**
     * PRIVATE and any unlisted target go to the given player only; PLAYERS loops over online
     * players, while PUBLIC goes through Bukkit.broadcastMessage.
     */
    public void sendTo (Player player, String m, MessageTarget t) {
        switch (t) {
            case PRIVATE:
                player.sendMessage(colorize(m));
                break;
            case PLAYERS:
                for (Player ps: Bukkit.getOnlinePlayers()) {
                    ps.sendMessage(colorize(m));
                }
                break;
            case PUBLIC:
                Bukkit.broadcastMessage(colorize(m));
                break;
            default:
                player.sendMessage(colorize(m));
                break;
        }
    }

    /**
     * Works like sendTo without a recipient: any target other than PUBLIC is delivered to each
     * online player.
     */
    public void broadcast (String m, MessageTarget t) {
        switch (t) {
            case PLAYERS:
                for (Player ps: Bukkit.getOnlinePlayers()) {
                    ps.sendMessage(colorize(m));
                }
                break;
            case PUBLIC:
                Bukkit.broadcastMessage(colorize(m));
                break;
            default:
                for (Player ps: Bukkit.getOnlinePlayers()) {
                    ps.sendMessage(colorize(m));
                }
                break;
        }
    }

    public void sendColored (CommandSender sender, String m) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', m));
    }

    public void sendUsage (CommandSender sender, String command, String argument, String description) {
        // E.g. command Reason, argument reason and a description give a yellow command line with
        // the argument in gray brackets, then an indented description line.
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/" + plugin.pluginName + " " + command + " &7[&c" + argument + "&7]"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "  &7- " + description));
    }

    public void sendHelp (CommandSender sender, String command, String description) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/" + plugin.pluginName + " " + command));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "  &7- " + description));
    }

    public void logToConsole (String m) {
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', m));
    }

    public void sendPrefixed (CommandSender sender, String m) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getPrefix() + m));
    }

    public String colorize (String m) {
        return ChatColor.translateAlternateColorCodes('&', m);
    }

    /**
     * Appends one space after the configured prefix, e.g. [CC] gives "[CC] ", and yields an empty
     * string when the prefix is disabled.
     */
    public String getPrefix () {
        return plugin.settings.prefixEnabled ? plugin.messages.prefix + " " : "";
    }

    public String stripColors (String text) {
        return ChatColor.stripColor(text);
    }
}
