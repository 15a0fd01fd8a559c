package me.vellatix.clearchat.d;

/**
 * Who a message goes to: the one player, every online player, or the server's broadcast.
 */
public enum MessageTarget {
    PRIVATE, PLAYERS, PUBLIC
}
