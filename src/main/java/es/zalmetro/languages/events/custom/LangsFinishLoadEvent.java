/*
 * A Bukkit event with no data, fired only as a signal; Bukkit needs the instance getHandlers and
 * the static getHandlerList to return the same shared list.
 */
package es.zalmetro.languages.events.custom;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by Languages.onEnable once every Language is built and the default language is set.
 */
public class LangsFinishLoadEvent extends Event {
	
	private static final HandlerList handlers = new HandlerList();
	
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
	public static HandlerList getHandlerList() {
		return handlers;
	}
}
