package me.vellatix.clearchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;

/**
 * Starts the part's plug-in (target/classes) on the stand-in server, as its console does, with
 * Steve (no permissions) and Alex (ClearChat.*) online.
 */
abstract class ServerHarness {
    static final File PLUGINS = new File("target/test-plugins");
    static final File DATA = new File(PLUGINS, "ClearChat");
    Server server;
    JavaPlugin plugin;
    ConsoleCommandSender console;
    Player steve;
    Player alex;
    String enableLine;

    /** Writes config.yml and inventorys.yml with the edits (text, replacement, ...) to the data folder, then enables. */
    void start(String... edits) throws Exception {
        if (DATA.exists()) {
            try (Stream<Path> files = Files.walk(DATA.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        if (edits.length > 0) {
            DATA.mkdirs();
            for (String name : new String[] {"config.yml", "inventorys.yml"}) {
                String text = Files.readString(Path.of("../resources", name));
                for (int i = 0; i < edits.length; i += 2) {
                    text = text.replace(edits[i], edits[i + 1]);
                }
                Files.writeString(new File(DATA, name).toPath(), text);
            }
        }
        server = new Server(PLUGINS, new PrintStream(OutputStream.nullOutputStream()));
        plugin = server.getPluginManager().loadPlugin(new File("target/classes"));
        server.getPluginManager().enablePlugin(plugin);
        console = server.getConsoleSender();
        enableLine = got(console);
        steve = server.join("Steve");
        alex = server.join("Alex", "ClearChat.*");
    }

    @AfterEach
    void stop() {
        if (plugin != null) {
            server.getPluginManager().disablePlugin(plugin);
        }
    }

    /** Runs "LABEL ARG ..." for the sender and returns what the sender got. */
    String run(CommandSender sender, String line) {
        server.dispatchCommand(sender, line);
        return got(sender);
    }

    /** What the sender got since the last look, a line each, colour codes as &x; then forgotten. */
    static String got(CommandSender sender) {
        List<String> messages = sender instanceof Player ? ((Player) sender).messages : ((ConsoleCommandSender) sender).messages;
        String text = plain(String.join("\n", messages));
        messages.clear();
        return text;
    }

    static String plain(String text) {
        return text.replace(ChatColor.COLOR_CHAR, '&');
    }

    static long blankLines(String text) {
        return Arrays.stream(text.split("\n", -1)).filter(String::isEmpty).count();
    }

    /** The player's chat was cleared: 100 blank lines, then lastLines at the end. */
    static void assertCleared(Player player, String lastLines) {
        String seen = got(player);
        assertEquals(100, blankLines(seen), seen);
        assertTrue(seen.endsWith("\n" + lastLines), seen);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.getScheduler().tick();
        }
    }
}
