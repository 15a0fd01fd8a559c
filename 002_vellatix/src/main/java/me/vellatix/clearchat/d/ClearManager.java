/*
 * Holds the plugin's clear-chat actions: placeholder substitution, item and menu building, parsing
 * of action strings, the auto-clear timer and per-player chat cooldowns. handleCommand parses an
 * action string and either opens one of the two inventory menus or stores a reason and broadcasts
 * the reason messages, which pass through replacePlaceholders. The reason and targetName fields
 * are shared state read by replacePlaceholders, so whatever was set last appears in later
 * messages. Cooldowns live in a concurrent map keyed by player id, and isOnCooldown drops expired
 * entries as it checks them.
 */
package me.vellatix.clearchat.d;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.vellatix.clearchat.ClearChat;
import me.vellatix.clearchat.c.ClearTask;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ClearManager {

    private ClearChat plugin;

    // player id -> time in seconds when the cooldown ends
    public ConcurrentHashMap<UUID, Integer> cooldowns = new ConcurrentHashMap<UUID, Integer>();

    /**
     * Starts as the literal text null, which is what {REASON} yields until a reason is stored.
     */
    public String reason = "null";
    /**
     * Substituted for {TARGET_NAME}; holds the literal text null until something assigns it.
     */
    public String targetName = "null";
    public int reloadTaskId = 0;
    public int reloadCountdown = 0;

    public ClearManager(ClearChat plugin) {
        this.plugin = plugin;
    }

    /**
     * Replaces each known placeholder present in text and returns the result; the date format is
     * built from settings on every call. {PLAYER_NICK} and {COOLDOWN} cast the sender to Player,
     * so they may only appear in text sent on behalf of a player.
     */
    public String replacePlaceholders (CommandSender sender, String text) {
        SimpleDateFormat format = new SimpleDateFormat(plugin.settings.dateFormat);
        Date date = new Date();

        if (text.contains("{PLAYER_NAME}")) {
            // A sender whose name is CONSOLE is shown as the configured console name instead.
            text = text.replace("{PLAYER_NAME}", String.valueOf(sender.getName().equals("CONSOLE") ? plugin.messages.consoleName : sender.getName()));
        }

        if (text.contains("{PLAYER_NICK}")) {
            text = text.replace("{PLAYER_NICK}", ((Player) sender).getDisplayName());
        }

        if (text.contains("{TODAY_IS}")) {
            text = text.replace("{TODAY_IS}", format.format(date));
        }

        if (text.contains("{COOLDOWN}")) {
            text = text.replace("{COOLDOWN}", String.valueOf(getRemainingCooldown(((Player) sender))));
        }

        if (text.contains("{TARGET_NAME}")) {
            text = text.replace("{TARGET_NAME}", targetName);
        }

        if (text.contains("{REASON}")) {
            // Section-sign color codes in the stored reason are removed before it is inserted.
            text = text.replace("{REASON}", plugin.messenger.stripColors(reason));
        }

        return text;
    }

    /**
     * The damage value is narrowed to a short and sets the item data, e.g. wool color 5 or 14 in
     * the main menu; only the display name gets & codes translated, so lore lines must already
     * carry section-sign colors, as openMainMenu's do.
     */
    public ItemStack createItem(Material material, int amount, int damage, String displayName, List<String> lore) {
        ItemStack item = new ItemStack(material, amount, (short) damage);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(plugin.messenger.colorize(displayName));
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    public ItemStack createItem(Material material, int amount, int damage, String displayName) {
        ItemStack item = new ItemStack(material, amount, (short) damage);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(plugin.messenger.colorize(displayName));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds a 36-slot, four-row menu; indexes count from 0 row by row, so slots 1, 3 and 5 sit in
     * the top row and 27, 28, 31 and 35 in the bottom row.
     */
    public void openMainMenu(Player player) {
        Inventory inv = Bukkit.createInventory(null, 36, plugin.messenger.colorize("&7ClearChat"));
        inv.setItem(1, plugin.actions.createItem(Material.PAPER, 1, 0, "&aSelf", (Arrays.asList(
                "§8ClearChat Self",
                "",
                "§7Cleaned your personal chat",
                "",
                "§ePlayer: §7" + player.getName(),
                "",
                "§a▶ Click left"))));
        inv.setItem(3, plugin.actions.createItem(Material.EMPTY_MAP, 1, 0, "&aAll", (Arrays.asList(
                "§8ClearChat All",
                "",
                "§7Cleaned the chat of all",
                "",
                "§ePlayer: §7" + player.getName(),
                "",
                "§a▶ Click left"))));
        inv.setItem(5, plugin.actions.createItem(Material.BOOK_AND_QUILL, 1, 0, "&aReason", (Arrays.asList(
                "§8ClearChat Reason",
                "",
                "§7Cleaned the chat with a reason",
                "",
                "§ePlayer: §7" + player.getName(),
                "",
                "§a▶ Click left"))));
        inv.setItem(27, plugin.actions.createItem(Material.WOOL, 1, 5, "&aReload", (Arrays.asList(
                "§8ClearChat Reload",
                "",
                "§7Reload config file",
                "",
                "§a▶ Click left"))));
        inv.setItem(28, plugin.actions.createItem(Material.WOOL, 1, 14, "&aPlugin ForceReload", (Arrays.asList(
                "§8ClearChat ForceReload",
                "",
                "§7Plugin disable and enable!",
                "",
                "§a▶ Click left"))));
        inv.setItem(35, plugin.actions.createItem(Material.WRITTEN_BOOK, 1, 0, "&aPlugin ClearChat", (Arrays.asList(
                "§8Thanks for download",
                "",
                "§eAuthor: §7SampleAuthor",
                "§eAll-Time Rating: §6✯✯✯✯✯"))));
        inv.setItem(31, plugin.actions.createItem(Material.BED, 1, 0, "&cClose Menu"));
        player.openInventory(inv);
    }

    /**
     * Builds one item per key under ReasonMenu.Reasons in the inventory config, all with the same
     * configured material and data. The key, with & removed and colors stripped, follows the
     * configured color prefix as the display name, and each lore line gets {REASON}, {PLAYER_NAME}
     * and {PLAYER_NICK} filled in. reasonMenuRows is passed directly as the inventory size, so it
     * must be a slot count Bukkit accepts, a multiple of 9.
     */
    public void openReasonMenu(Player player) {
        Inventory inv = Bukkit.createInventory(null, plugin.settings.reasonMenuRows, plugin.messenger.colorize(plugin.settings.reasonMenuName));
        for (String key: plugin.fileManager.getInventoryConfig().getConfigurationSection("ReasonMenu.Reasons").getKeys(false)) {
            ItemStack item = new ItemStack(Material.matchMaterial(plugin.settings.reasonItemMaterial), 1, (short)plugin.settings.reasonItemData);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(plugin.messenger.colorize(plugin.settings.reasonColorName + plugin.messenger.stripColors(key.replace("&",""))));
            List<String> lores = new ArrayList<String>();
            for (String line : plugin.messages.reasonItemLore) {
                line = line.replace("{REASON}", plugin.fileManager.getInventoryConfig().getString("ReasonMenu.Reasons." + key + ".Reason").replace("&",""));
                line = line.replace("{PLAYER_NAME}", player.getName());
                line = line.replace("{PLAYER_NICK}", player.getDisplayName());
                lores.add(plugin.messenger.colorize(line));
            }

            meta.setLore(lores);
            item.setItemMeta(meta);
            // Config slots count from 1 while inventory indexes count from 0, so Slot 1 lands in
            // index 0.
            inv.setItem(plugin.fileManager.getInventoryConfig().getInt("ReasonMenu.Reasons." + key + ".Slot") - 1, item);
        }

        player.openInventory(inv);
    }

    /**
     * OPEN:MAIN and OPEN:REASON, with or without a space after the colon, open the matching menu
     * for players and refuse other senders; REASON:text stores text as the current reason and
     * broadcasts. Anything else, including OPEN: followed by an unknown menu name, falls through
     * to the usage message.
     */
    public void handleCommand(CommandSender sender, String text) {
        if (text.startsWith("OPEN:") || text.startsWith("OPEN: ")) {
            // The spaced prefix must be stripped first: OPEN: MAIN becomes MAIN, whereas removing
            // OPEN: first would leave a leading space and MAIN would no longer match.
            text = text.replaceFirst("OPEN: ", "");
            text = text.replaceFirst("OPEN:", "");
            if (text.startsWith("MAIN")) {
                if (sender instanceof Player) {
                    openMainMenu(((Player) sender));
                } else {
                    plugin.messenger.sendPrefixed(sender, "&cYou must be in the game");
                }
                return;
            } else if (text.startsWith("REASON")) {
                if (sender instanceof Player) {
                    openReasonMenu(((Player) sender));
                } else {
                    plugin.messenger.sendPrefixed(sender, "&cYou must be in the game");
                }
                return;
            }
        } else if (text.startsWith("REASON:") || text.startsWith("REASON: ")) {

            text = text.replaceFirst("REASON: ", "");
            text = text.replaceFirst("REASON:", "");
            // E.g. REASON: Spam stores Spam; the value is stored before & characters are removed
            // from the local copy, so the stored reason keeps them.
            plugin.actions.reason = text;
            text = text.replace("&","");

            // Sends reasonLines blank lines to each online player before the reason messages.
            for (int i = 0; i < plugin.settings.reasonLines; i++) {
                plugin.messenger.broadcast("", MessageTarget.PLAYERS);
            }

            if (plugin.settings.reasonMessage) {
                for (String msg : plugin.messages.reasonMessages) {
                    msg = plugin.actions.replacePlaceholders(sender, msg);
                    plugin.messenger.broadcast(msg, MessageTarget.PLAYERS);
                    // PLAYERS delivery reaches only online players, so a console or other
                    // non-player sender gets its own copy of each message.
                    if (!(sender instanceof Player)) {
                        plugin.messenger.sendColored(sender, msg);
                    }
                }
            }
            return;
        }

        plugin.messenger.sendPrefixed(sender, "&cInvalid usage! Valid usage: /ClearChat Reason (reason)" );
    }

    /**
     * Cancels any running timer first so only one ClearTask repeats. Delay and period both equal
     * the configured interval in seconds times 20 ticks, e.g. 60 gives 1200 ticks, and the task
     * runs off the main server thread.
     */
    public void restartAutoClear() {
        if (plugin.autoClearTask == null) {
            plugin.autoClearTask = Bukkit.getServer().getScheduler().runTaskTimerAsynchronously(plugin, new ClearTask(plugin), 20L * plugin.settings.autoClearInterval, 20L * plugin.settings.autoClearInterval);
        } else {
            plugin.autoClearTask.cancel();
            plugin.autoClearTask = null;
            plugin.autoClearTask = Bukkit.getServer().getScheduler().runTaskTimerAsynchronously(plugin, new ClearTask(plugin), 20L * plugin.settings.autoClearInterval, 20L * plugin.settings.autoClearInterval);
        }

    }

    /**
     * Calling this with no timer running does nothing.
     */
    public void stopAutoClear() {
        if (plugin.autoClearTask == null) {
            return;
        }
        plugin.autoClearTask.cancel();
        plugin.autoClearTask = null;
    }

    /**
     * Stores the end time in whole epoch seconds, e.g. a current time of 1000 with an interval of
     * 30 stores 1030; calling it again restarts the cooldown from now.
     */
    public void setCooldown(Player player) {
        int current = (int) (System.currentTimeMillis() / 1000);
        int finish = current + plugin.settings.chatCooldownInterval;
        cooldowns.put(player.getUniqueId(), finish);
    }

    public void removeCooldown(Player player) {
        if (cooldowns.containsKey(player.getUniqueId())) {
            cooldowns.remove(player.getUniqueId());
        }
    }

    /**
     * An entry whose end time is at or before the current second counts as expired and is removed
     * as a side effect.
     */
    public boolean isOnCooldown(Player player) {
        if (!cooldowns.containsKey(player.getUniqueId())) {
            return false;
        }
        int finish = cooldowns.get(player.getUniqueId());
        int current = (int) (System.currentTimeMillis() / 1000);
        if (finish <= current) {
            removeCooldown(player);
            return false;
        }
        return true;
    }

    /**
     * E.g. an end time of 1030 checked at 1010 returns 20; the isOnCooldown check makes missing or
     * expired entries return 0 instead of a negative number.
     */
    public int getRemainingCooldown(Player player) {
        if (!isOnCooldown(player)) {
            return 0;
        }
        int finish = cooldowns.get(player.getUniqueId());
        return finish - ((int) (System.currentTimeMillis() / 1000));
    }
}
