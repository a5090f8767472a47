// Stand-in for the server's plug-in manager: it keeps listeners and calls their handlers.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<Listener, JavaPlugin>();

	/**
	 * No enabled check here; Bukkit throws for a disabled plug-in.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.put(listener, plugin);
	}

	/**
	 * Disables an enabled plug-in and drops its listeners.
	 */
	public void disablePlugin(JavaPlugin plugin) {
		try {
			plugin.setEnabled(false);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		listeners.values().removeIf(owner -> owner == plugin);
	}

	/**
	 * Calls each @EventHandler method whose one parameter takes this event, in the order the
	 * listeners were registered.
	 */
	public void callEvent(Event event) {
		for (Listener listener : new ArrayList<Listener>(listeners.keySet())) {
			// Public methods only; Bukkit also finds non-public handlers declared on the class.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.setAccessible(true);
						method.invoke(listener, event);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
