/*
 * Bukkit event that collects the plugins taking part in the language system; listeners call
 * addPlugin and whoever fires the event reads the list afterwards.
 */
package es.zalmetro.languages.events.custom;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public class LangsLoadEvent extends Event {
	
	private static final HandlerList handlers = new HandlerList();
	private List<JavaPlugin> plugins;
	
	public LangsLoadEvent() {
		plugins = new ArrayList<JavaPlugin>();
	}
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
	/**
	 * Bukkit finds the handlers through this static method.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}
	
	public void addPlugin(JavaPlugin plugin) {
		plugins.add(plugin);
	}
	
	public List<JavaPlugin> getPlugins(){
		// Returns a copy, so later changes to the result leave the event's own list alone.
		return new ArrayList<JavaPlugin>(plugins);
	}
}
