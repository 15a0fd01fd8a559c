package me.vellatix.clearchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * Each job of the plug-in, run as the console and players would. Both parts run this class.
 */
class ClearChatJobsTest extends ServerHarness {
    /**
     * The default message prefix in the & form that got returns, so it matches only while the
     * config's prefix is left as shipped.
     */
    private static final String PREFIX = "&7[&cClearChat&7]: ";
    private static final String NO_PERMISSION = PREFIX + "&cYou don't have permission.";

    @Test
    void enableWritesTheFilesRegistersTheCommandAndStartsAutoClear() throws Exception {
        start();
        // Called without edits, start deletes the data folder first, so the plug-in itself must
        // write both files on enable.
        assertTrue(new File(DATA, "config.yml").isFile() && new File(DATA, "inventorys.yml").isFile());
        // enableLine is the console output that start captured right after enabling, before any
        // player joined.
        assertTrue(enableLine.endsWith("ClearChat &ethis now enabled &7- &eVersion Using: &a" + plugin.getDescription().getVersion()));
        assertNotNull(server.getPluginCommand("CC").getExecutor());
        // 300 * 20 ticks is 300 seconds at 20 ticks a second, and the automatic clear must have
        // reached Steve by then.
        ticks(300 * 20);
        assertTrue(got(steve).endsWith("\n&aThe chat was cleared automatically"));
    }

    @Test
    void helpPagesAndTheirErrors() throws Exception {
        start();
        // The bare label shows page 1 of 3, and a number, "page N" or "help N" picks another page.
        assertTrue(run(console, "cc").contains("&e/ClearChat All &7[&cA&7]\n  &7- Cleaned the chat of all"));
        assertTrue(run(console, "cc 2").contains("Open Main Menu"));
        assertTrue(run(console, "cc page 3").contains("Plugin info\n&f&l                  PAGE &e3 &7- &e3"));
        assertTrue(run(console, "cc help 2").contains("PAGE &e2 &7- &e3"));
        // Page 9 is past the last page, 3, and gives the invalid-argument line alone, without the
        // usage that follows it elsewhere.
        assertEquals(PREFIX + "&cInvalid Argument", run(console, "cc page 9"));
        // Steve is refused, and the refusal is followed by the usage text that starts with /cc.
        assertTrue(run(steve, "cc help").startsWith(NO_PERMISSION + "\n/cc "));
    }

    @Test
    void allClearsEveryonesChatFromTheConsole() throws Exception {
        start();
        server.dispatchCommand(console, "cc all");
        String seen = got(steve);
        // A clear sends 100 blank lines, which blankLines counts as empty pieces between the
        // newlines that got joins with.
        assertEquals(100, blankLines(seen));
        // The time stamp's date is formatted MM/dd/yy like this, and the regex checks only that
        // the time has the shape of digits.
        String today = new SimpleDateFormat("MM/dd/yy").format(new Date());
        assertTrue(seen.matches("(?s).*\n&aThe chat was cleared by &eConsole\n&7" + today + " \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(seen, got(alex));
        // The console gets the notice but none of the blank lines, so its output starts with the
        // notice.
        assertTrue(got(console).startsWith("&aThe chat was cleared by &eConsole\n&7" + today));
    }

    @Test
    void reasonClearsWithTheWordsGiven() throws Exception {
        start();
        server.dispatchCommand(alex, "cc reason spam &cflood");
        // The words are joined with a trailing space each and the & is dropped, so "spam &cflood"
        // is shown as "spam cflood ".
        assertCleared(steve, "&aThe chat was cleared by &eAlex\n&aReason: &espam cflood ");
    }

    @Test
    void reasonWithoutWordsRunsTheInvalidReasonAction() throws Exception {
        start();
        // Without words the default action needs a player, so the console is told it must be in
        // the game.
        assertTrue(run(console, "cc reason").startsWith(PREFIX + "&cYou must be in the game"));
        // For a player the same default action opens the reason menu, and "r" is accepted in place
        // of "reason".
        server.dispatchCommand(alex, "cc r");
        assertEquals("&7ClearChat Reason", plain(alex.getOpenInventory().getTitle()));
        // The plug-in is disabled before start recreates it with the action replaced by a fixed
        // reason, so a bare "reason" then clears with Griefing.
        stop();
        start("Action: 'OPEN:REASON'", "Action: 'REASON:Griefing'");
        server.dispatchCommand(alex, "cc reason");
        assertTrue(got(steve).endsWith("&aReason: &eGriefing"));
    }

    @Test
    void selfClearsOnlyThePlayersOwnChat() throws Exception {
        start();
        server.dispatchCommand(alex, "cc self");
        assertCleared(alex, "&aYou cleared your chat, Alex");
        // Steve received nothing, because only the sender's own chat is cleared.
        assertEquals("", got(steve));
        assertTrue(run(console, "cc s").startsWith(PREFIX + "&cYou must be in the game"));
    }

    @Test
    void playerClearsTheTargetsChatAndTellsTheSender() throws Exception {
        start();
        // The console sender gets only the confirmation, while the 100 blank lines go to Steve.
        assertEquals("&aYou cleared the chat of &eSteve", run(console, "cc player Steve"));
        assertCleared(steve, "&aYour chat was cleared by &eConsole");
        // A name nobody online has is reported as offline, and a missing name gives the usage
        // line.
        assertTrue(run(alex, "cc p Nobody").startsWith(PREFIX + "&cthe player Nobody is offline"));
        assertTrue(run(alex, "cc p").startsWith(PREFIX + "&cInvalid usage! Valid usage: /ClearChat p (player)"));
    }

    @Test
    void menuAndReasonMenuOpen() throws Exception {
        // String.replace changes every "  Data: 0" in both files to "  Data: 5", and
        // reasonItemData shows the plug-in read the value 5.
        start("  Data: 0", "  Data: 5");
        assertEquals(5, ((ClearChat) plugin).settings.reasonItemData);
        server.dispatchCommand(alex, "cc menu");
        Inventory menu = alex.getOpenInventory();
        assertEquals("&7ClearChat", plain(menu.getTitle()));
        // These are the main-menu slots that must hold an item.
        for (int slot : new int[] {1, 3, 5, 27, 28, 31, 35}) {
            assertNotNull(menu.getItem(slot));
        }
        assertEquals("&aPlugin ForceReload", plain(menu.getItem(28).getItemMeta().getDisplayName()));
        server.dispatchCommand(alex, "cc rm");
        Inventory reasons = alex.getOpenInventory();
        // The reason menu has 27 slots, three rows of 9, and slot 10 holds the Spam reason.
        assertEquals(27, reasons.getSize());
        ItemStack spam = reasons.getItem(10);
        assertEquals(Material.BOOK_AND_QUILL, spam.getType());
        assertEquals("&cSpam", plain(spam.getItemMeta().getDisplayName()));
        // The lore's last line names the player who opened the menu, here Alex.
        assertEquals(List.of("&7Clears the chat of all", "&7Reason: &eSpam", "&7Player: &eAlex"),
                spam.getItemMeta().getLore().stream().map(ServerHarness::plain).toList());
        assertTrue(run(steve, "cc menu").startsWith(NO_PERMISSION));
    }

    @Test
    void chatDisableHoldsBackChatWithoutTheBypass() throws Exception {
        start();
        // The first "cd true" reports the switch, and a second "true" is refused as already
        // enabled, with a different colour and wording.
        assertEquals(PREFIX + "&aChatDisable now this: &aenable", run(console, "cc cd true"));
        assertTrue(run(console, "cc chatdisable true").startsWith(PREFIX + "&cChatDisable now this: enabled"));
        // server.chat returns false when a message is held back, and Alex passes because
        // ClearChat.* includes whatever lets him through.
        assertFalse(server.chat(steve, "hello"));
        assertEquals("&cThe chat is disabled", got(steve));
        assertTrue(server.chat(alex, "hi"));
        assertEquals(PREFIX + "&aChatDisable now this: &cdisable", run(console, "cc cd false"));
        assertTrue(run(console, "cc cd false").startsWith(PREFIX + "&cChatDisable now this: disabled"));
        assertTrue(server.chat(steve, "hello"));
    }

    @Test
    void cooldownHoldsBackTheNextMessageForTheInterval() throws Exception {
        // Both files have their interval turned from 3 to 2 seconds, with the newline making the
        // match exact.
        start("Interval: 3\n", "Interval: 2\n");
        assertTrue(server.chat(steve, "one"));
        got(steve);
        assertFalse(server.chat(steve, "two"));
        // The message just sent leaves 1 or 2 seconds of the 2-second interval, depending on
        // rounding and elapsed time, so both numbers are accepted.
        assertTrue(got(steve).matches("&cPlease wait [12] seconds before you chat again"));
        // Alex is never held back by the cooldown.
        assertTrue(server.chat(alex, "one") && server.chat(alex, "two"));
        // The cooldown follows the real clock rather than ticks, so the test sleeps 3 seconds,
        // past the 2-second interval.
        Thread.sleep(3000);
        assertTrue(server.chat(steve, "three"));
    }

    @Test
    void joinClearsTheNewPlayersChatHalfASecondLater() throws Exception {
        start();
        // The join clear is scheduled 10 ticks (half a second) later: nothing after 9 ticks, and
        // the clear on the tenth.
        Player bob = server.join("Bob");
        ticks(9);
        assertEquals("", got(bob));
        ticks(1);
        assertCleared(bob, "&aWelcome Bob, your chat was cleared");
    }

    @Test
    void autoClearStopsAndStartsAgain() throws Exception {
        start();
        // Auto clear runs from enable, so a second start is refused, and after one stop a second
        // stop is refused.
        assertEquals(PREFIX + "&cAutoClear are already running!", run(console, "cc ac start"));
        assertEquals(PREFIX + "&aAutoClear have been stopped", run(console, "cc autoclear stop"));
        assertEquals(PREFIX + "&cThere are AutoClear currently running!", run(console, "cc ac stop"));
        ticks(300 * 20);
        // Anything Steve got during the stopped interval is discarded without being checked.
        got(steve);
        assertEquals(PREFIX + "&aAutoClear have been started", run(console, "cc ac start"));
        // Restarting sets the next clear a whole interval later: 5999 ticks pass with nothing and
        // the 6000th clears.
        ticks(300 * 20 - 1);
        assertEquals("", got(steve));
        ticks(1);
        assertCleared(steve, "&aThe chat was cleared automatically");
    }

    @Test
    void aboutShowsTheNameAndVersion() throws Exception {
        start();
        String about = run(steve, "cc about");
        assertTrue(about.contains("&f&l              ClearChat\n&eVersion of plugin: &a" + plugin.getDescription().getVersion()));
        // "plugin" gives the same text as "about", even for Steve, who has no permissions.
        assertEquals(about, run(console, "cc plugin"));
    }

    @Test
    void reloadReadsTheEditedConfig() throws Exception {
        start();
        File config = new File(DATA, "config.yml");
        // This edits the file the plug-in wrote, so reload must read it from disk again, and the
        // changed permission message shows later commands use the new text.
        Files.writeString(config.toPath(), Files.readString(config.toPath())
                .replace("You don't have permission.", "Not for you.").replace("Config reloaded", "Read again"));
        assertEquals(PREFIX + "&aRead again", run(console, "cc reload"));
        assertTrue(run(steve, "cc all").startsWith(PREFIX + "&cNot for you."));
    }

    /**
     * Opens the main menu for the player and clicks a slot, and every click in that menu must be
     * cancelled.
     */
    private InventoryClickEvent clickMenu(Player player, int slot) {
        server.dispatchCommand(player, "cc menu");
        InventoryClickEvent click = server.click(player, slot, true);
        assertTrue(click.isCancelled());
        return click;
    }

    @Test
    void mainMenuButtons() throws Exception {
        start();
        // Slot 1 clears the clicker's own chat and closes the menu.
        clickMenu(alex, 1);
        assertCleared(alex, "&aYou cleared your chat, Alex");
        assertNull(alex.getOpenInventory());
        // Slot 3 clears everyone's chat, as Steve's output shows.
        clickMenu(alex, 3);
        String seen = got(steve);
        assertEquals(100, blankLines(seen));
        assertTrue(seen.contains("\n&aThe chat was cleared by &eAlex\n&7"));
        // Slot 5 opens the reason menu, and Alex's output is discarded so the next check sees only
        // slot 27's reply.
        clickMenu(alex, 5);
        assertEquals("&7ClearChat Reason", plain(alex.getOpenInventory().getTitle()));
        got(alex);
        clickMenu(alex, 27);
        assertEquals(PREFIX + "&aConfig reloaded", got(alex));
        // Slot 35 shows the about text, slot 31 closes the menu, and slot 0 holds nothing, so
        // clicking it sends nothing.
        clickMenu(alex, 35);
        assertTrue(got(alex).startsWith("&a-------------------------------------\n&f&l              ClearChat\n&eVersion of plugin: "));
        clickMenu(alex, 31);
        assertNull(alex.getOpenInventory());
        clickMenu(alex, 0);
        assertEquals("", got(alex));
        // Bob holds only ClearChat.Menu: he can open the menu, but the button in slot 1 refuses
        // him.
        Player bob = server.join("Bob", "ClearChat.Menu");
        clickMenu(bob, 1);
        assertEquals(NO_PERMISSION, got(bob));
    }

    @Test
    void forceReloadCountsDownThenDisablesAndEnablesThePlugin() throws Exception {
        start();
        // Ten ticks let the join clears of Steve and Alex fire, so their output is discarded
        // before the countdown starts.
        ticks(10);
        got(alex);
        clickMenu(alex, 28);
        assertEquals(PREFIX + "&eClearChat now this &cdisabled...", got(alex));
        // While the countdown runs, other menu actions are refused with a request to wait.
        clickMenu(alex, 3);
        assertEquals(PREFIX + "&cPlease wait for clearchat this being disabled", got(alex));
        // The countdown lasts 141 ticks: the console stays silent for 140, then the next tick
        // disables and re-enables the plug-in, sending Alex three lines and the console the enable
        // line.
        ticks(140);
        assertEquals("", got(console));
        ticks(1);
        assertEquals(String.join("\n", PREFIX + "&eClearChat now this &cdisabled", PREFIX + "&eClearChat now this &6loaded...",
                PREFIX + "&eClearChat now this &aenabled"), got(alex));
        assertTrue(got(console).contains("this now enabled"));
        // The menu works again in the re-enabled plug-in.
        clickMenu(alex, 27);
        assertEquals(PREFIX + "&aConfig reloaded", got(alex));
    }

    @Test
    void reasonMenuClickClearsWithThatReason() throws Exception {
        start();
        server.dispatchCommand(alex, "cc reasonmenu");
        // Slot 13 of the reason menu is Insults, and clicking it clears everyone's chat with that
        // reason and closes the menu.
        assertTrue(server.click(alex, 13, true).isCancelled());
        assertNull(alex.getOpenInventory());
        assertCleared(steve, "&aThe chat was cleared by &eAlex\n&aReason: &eInsults");
        // Bob can open the reason menu but not use a reason, so Steve's chat is left alone.
        Player bob = server.join("Bob", "ClearChat.ReasonMenu");
        server.dispatchCommand(bob, "cc rm");
        server.click(bob, 10, true);
        assertEquals(NO_PERMISSION, got(bob));
        assertEquals("", got(steve));
    }

    @Test
    void unknownSubcommandIsAnInvalidArgument() throws Exception {
        start();
        // An unknown word gets the invalid-argument line plus usage for Alex, and only the
        // permission refusal for Steve.
        assertTrue(run(alex, "cc bogus").startsWith(PREFIX + "&cInvalid Argument\n/cc "));
        assertTrue(run(steve, "cc bogus").startsWith(NO_PERMISSION));
    }

    @Test
    void aMessageHeldBackByChatDisableStartsNoCooldown() throws Exception {
        start();
        server.dispatchCommand(console, "cc cd true");
        assertFalse(server.chat(steve, "held back"));
        server.dispatchCommand(console, "cc cd false");
        assertTrue(server.chat(steve, "goes through"));
        assertFalse(server.chat(steve, "too soon"));
    }

    @Test
    void settingsFromTheConfigFileTakeEffect() throws Exception {
        // Pairs of replacements turn the prefix off, auto clear off and chat disable on from the
        // start, so replies lack PREFIX.
        start("  Enable: true\n  Prefix:", "  Enable: false\n  Prefix:", "Use_AutoClear: true", "Use_AutoClear: false",
                "Use_ChatDisable: false", "Use_ChatDisable: true");
        // Auto clear never started, so stop is refused, and chat disable is already on, so Steve
        // is held back.
        assertEquals("&cThere are AutoClear currently running!", run(console, "cc ac stop"));
        assertFalse(server.chat(steve, "hello"));
    }
}
