package org.bukkit.scheduler;

/**
 * Stand-in of Bukkit's BukkitTask: a scheduled task that can be cancelled.
 */
public interface BukkitTask {
    void cancel();
}
