package org.bukkit.event;

/**
 * Stand-in of Bukkit's Listener: a class whose @EventHandler methods take events.
 */
public interface Listener {
}
