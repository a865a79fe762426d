// Stand-in for the Bukkit API and the game server behind it, not the real thing: only what the plug-in and the example call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private static class Task {
        final JavaPlugin plugin;
        final Runnable task;
        final long period;
        long next;

        Task(JavaPlugin plugin, Runnable task, long next, long period) {
            this.plugin = plugin;
            this.task = task;
            this.next = next;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private final List<Thread> async = new ArrayList<>();
    private long tick;

    /** Runs the task on the server's ticks, first after delay ticks, then every period. */
    public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        // Returns no task id, unlike Bukkit, which returns an int id.
        tasks.add(new Task(plugin, task, tick + delay, Math.max(1, period)));
    }

    /** Runs the task on a background thread. */
    public synchronized void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        // Bukkit returns a BukkitTask here; this returns nothing.
        Thread thread = new Thread(task);
        async.add(thread);
        thread.start();
    }

    /** Server side: one tick, running each sync task that is due. */
    public void tick() {
        tick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.next <= tick) {
                task.next = tick + task.period;
                task.task.run();
            }
        }
    }

    /** Server side: waits until every async task has ended. */
    public void awaitAsync() throws InterruptedException {
        while (true) {
            Thread thread;
            synchronized (this) {
                if (async.isEmpty()) {
                    return;
                }
                thread = async.remove(0);
            }
            thread.join();
        }
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }
}
