package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in of a Minecraft server (none is served here): online players, the plug-ins' commands,
 * the event bus and the tick scheduler. What a sender gets is printed as "[NAME] text".
 */
public class Server {
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PrintStream out;

    /** Plug-ins get their data folders in pluginFolder; everything sent is printed to out. */
    public Server(File pluginFolder, PrintStream out) {
        this.out = out;
        this.pluginManager = new PluginManager(this, pluginFolder);
        Bukkit.setServer(this);
    }

    /** Prints one line that a player or the console got, colour codes shown as &x. */
    public void show(String who, String message) {
        out.println("[" + who + "] " + message.replace(ChatColor.COLOR_CHAR, '&'));
    }

    public Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[0]);
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    public int getMaxPlayers() {
        return 20;
    }

    public int broadcastMessage(String message) {
        for (Player player : getOnlinePlayers()) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
        return players.size();
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public void registerCommand(String label, PluginCommand command) {
        commands.put(label.toLowerCase(), command);
    }

    public PluginCommand getPluginCommand(String label) {
        return commands.get(label.toLowerCase());
    }

    /** NAME joins with the given permissions, and the join event fires. */
    public Player join(String name, String... permissions) {
        Player player = new Player(this, name, permissions);
        players.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * Runs "LABEL ARG ..." for the sender. As in Bukkit, an executor that returns false makes the
     * sender get the command's usage as well.
     */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        if (!command.getPlugin().isEnabled()) {
            sender.sendMessage("Cannot execute command '" + words[0] + "': plugin "
                    + command.getPlugin().getDescription().getName() + " is disabled");
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        if (command.getExecutor().onCommand(sender, command, words[0], args)) {
            return true;
        }
        if (!command.getUsage().isEmpty()) {
            for (String usage : command.getUsage().replace("<command>", words[0]).split("\n")) {
                sender.sendMessage(usage);
            }
        }
        return false;
    }

    /** NAME chats; unless a listener cancels the event, every player gets "<NAME> text". */
    public boolean chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        for (Player each : getOnlinePlayers()) {
            each.sendMessage("<" + player.getName() + "> " + message);
        }
        return true;
    }

    /** The player clicks a slot of the inventory open for them. */
    public InventoryClickEvent click(Player player, int slot, boolean leftClick) {
        InventoryClickEvent event = new InventoryClickEvent(player, player.getOpenInventory(), slot, leftClick);
        pluginManager.callEvent(event);
        return event;
    }
}
