package me.vellatix.clearchat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import me.vellatix.CommandsClearChat;

import org.junit.jupiter.api.Test;

/**
 * What part 002 alone has: the chat cooldown of the older class CommandsClearChat, which nothing
 * starts, so the test builds its plug-in by hand.
 */
class ClearChat61Test extends ServerHarness {

    @Test
    void anOlderCooldownWithNoIntervalEnds() throws Exception {
        start("Use_ChatCooldown: true", "Use_ChatCooldown: false");
        Files.writeString(new File(DATA, "config.yml").toPath(), "ClearChat:\n  ChatCooldown: true\n");
        me.vellatix.ClearChat older = new me.vellatix.ClearChat();
        older.init(server, plugin.getDescription(), DATA, new URLClassLoader(new URL[0]));
        server.getPluginManager().registerEvents(new CommandsClearChat(older), older);
        assertTrue(server.chat(steve, "one"));
        ticks(20);
        assertTrue(server.chat(steve, "two"));
    }
}
