package me.vellatix.clearchat.util;

/**
 * Who a message goes to: the one target, every online player, or the server's broadcast.
 */
public enum MessageScope {
    PRIVATE, PLAYERS, PUBLIC
}
