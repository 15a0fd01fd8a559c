package org.bukkit.event;

/**
 * Stand-in of Bukkit's EventPriority: handlers run in this order, LOWEST first, MONITOR last.
 */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
