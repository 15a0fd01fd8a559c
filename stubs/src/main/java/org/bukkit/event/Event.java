package org.bukkit.event;

/**
 * Stand-in of Bukkit's Event: the base of what PluginManager.callEvent hands to listeners.
 */
public abstract class Event {
}
