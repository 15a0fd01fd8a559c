/*
 * Tests ChatConfig's reflection lookups, which accept wrapper classes such as Integer for
 * primitive parameters but no wider type such as Object, and the cooldown end that a chat message
 * stores as epoch seconds.
 */
package me.vellatix.clearchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.vellatix.clearchat.config.ChatConfig;

import org.junit.jupiter.api.Test;

/**
 * What part 001 alone has: the public reflection helpers of ChatConfig, and the cooldown end kept
 * in epoch seconds.
 */
class ClearChat615Test extends ServerHarness {

    @Test
    void reflectionHelpersMatchParameterTypesAfterPrimitiveNormalisation() throws Exception {
        // Two Integer.class arguments find substring(int, int), and "hello" from 1 to 4 gives
        // "ell".
        assertEquals("ell", ChatConfig.getMethod(String.class, "substring", Integer.class, Integer.class).invoke("hello", 1, 4));
        assertEquals(64, ((StringBuilder) ChatConfig.getConstructor(StringBuilder.class, Integer.class).newInstance(64)).capacity());
        // Long is not narrowed to int, so no substring is found for it.
        assertThrows(NoSuchMethodException.class, () -> ChatConfig.getMethod(String.class, "substring", Long.class));
        assertThrows(NoSuchMethodException.class, () -> ChatConfig.getConstructor(StringBuilder.class, Object.class));
        ChatConfig settings = new ChatConfig(null);
        ChatConfig.setFieldValue(settings, ChatConfig.class, false, "selfLines", 7);
        assertEquals(7, ChatConfig.getFieldValue(settings, ChatConfig.class, false, "selfLines"));
        assertEquals(ChatConfig.class, ChatConfig.getField(ChatConfig.class, true, "plugin").getDeclaringClass());
    }

    @Test
    void aCooldownEndsAtAnEpochSecond() throws Exception {
        start();
        // With a three-second cooldown the end is now + 3, or now + 4 if the clock's second turns
        // between reading now and the chat.
        long now = System.currentTimeMillis() / 1000;
        server.chat(steve, "hello");
        long end = ((ClearChat) plugin).clearer.cooldowns.get(steve.getUniqueId());
        assertTrue(end == now + 3 || end == now + 4, "cooldown ends at " + end + ", now is " + now);
    }
}
