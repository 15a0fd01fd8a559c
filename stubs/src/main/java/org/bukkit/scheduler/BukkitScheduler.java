package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in of Bukkit's scheduler: tasks run on ticks (20 a second) when tick() is called;
 * "asynchronous" tasks run on the same ticks. Task ids start at 1.
 */
public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new TreeMap<>();
    private int nextId = 1;
    private long currentTick;

    private final class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private long nextRun;

        private Task(Plugin owner, Runnable runnable, long delay, long period) {
            this.id = nextId++;
            this.owner = owner;
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }
    }

    private Task add(Plugin owner, Runnable runnable, long delay, long period) {
        Task task = new Task(owner, runnable, delay, period);
        tasks.put(task.id, task);
        return task;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, -1).id;
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, period).id;
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, period);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, period);
    }

    /** True while the task waits to run: until it ran once if delayed, until cancelled if repeating. */
    public boolean isQueued(int taskId) {
        return tasks.containsKey(taskId);
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.values().removeIf(task -> task.owner == plugin);
    }

    /** Advances one tick and runs every task due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks.values())) {
            if (tasks.get(task.id) != task || task.nextRun > currentTick) {
                continue;
            }
            if (task.period < 0) {
                tasks.remove(task.id);
            } else {
                task.nextRun = currentTick + Math.max(1, task.period);
            }
            task.runnable.run();
        }
    }
}
