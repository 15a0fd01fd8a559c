/*
 * Turns each console line into a call on the one Server that main creates: commands, joins, chat,
 * clicks and scheduler ticks.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The stand-in server's console: java -jar stubs.jar PLUGIN.jar loads and enables the plug-in
 * (data folder plugins/NAME/ under the working directory), then reads lines from standard input:
 * join NAME [PERMISSION ...], /LABEL [ARG ...], NAME /LABEL [ARG ...], chat NAME TEXT,
 * click NAME SLOT [right], wait SECONDS. At the end of input the plug-in is disabled.
 */
public final class Console {
    private final Server server;

    private Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar stubs.jar PLUGIN.jar < console-lines");
            System.exit(2);
        }
        Server server = new Server(new File("plugins"), System.out);
        JavaPlugin plugin = server.getPluginManager().loadPlugin(new File(args[0]));
        server.getPluginManager().enablePlugin(plugin);
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // A line that throws prints its stack trace, and the next line is still read.
            try {
                console.run(line.trim());
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
        server.getPluginManager().disablePlugin(plugin);
    }

    private void run(String line) throws InterruptedException {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            return;
        }
        String[] words = line.split("\\s+");
        if (words[0].equals("join") && words.length >= 2) {
            String[] permissions = new String[words.length - 2];
            System.arraycopy(words, 2, permissions, 0, permissions.length);
            server.join(words[1], permissions);
        } else if (words[0].equals("wait") && words.length == 2) {
            // Each second is 20 ticks: wait 1.5 rounds 30.0 to 30 ticks, each run after a 50 ms
            // sleep.
            long ticks = Math.round(Double.parseDouble(words[1]) * 20);
            for (long i = 0; i < ticks; i++) {
                Thread.sleep(50);
                server.getScheduler().tick();
            }
        } else if (words[0].equals("chat") && words.length >= 3) {
            Player player = player(words[1]);
            if (player != null) {
                server.chat(player, line.split("\\s+", 3)[2]);
            }
        } else if (words[0].equals("click") && words.length >= 3) {
            Player player = player(words[1]);
            if (player != null && player.getOpenInventory() == null) {
                System.out.println("(" + player.getName() + " has no inventory open)");
            } else if (player != null) {
                boolean right = words.length > 3 && words[3].equalsIgnoreCase("right");
                server.click(player, Integer.parseInt(words[2]), !right);
            }
        } else if (words.length >= 2 && words[1].startsWith("/")) {
            Player player = player(words[0]);
            if (player != null) {
                server.dispatchCommand(player, line.split("\\s+", 2)[1].substring(1));
            }
        } else {
            System.out.println("(unknown console line; see the README)");
        }
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            System.out.println("(no player " + name + " online)");
        }
        return player;
    }
}
