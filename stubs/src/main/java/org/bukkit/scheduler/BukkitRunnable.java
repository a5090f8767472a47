// Stand-in for the server's scheduled task.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

	/**
	 * Runs this task on the server's tick that comes delay ticks from now.
	 */
	public void runTaskLater(JavaPlugin plugin, long delay) {
		// No already-scheduled check and no returned task, unlike Bukkit's.
		Bukkit.getServer().schedule(this, delay);
	}
}
