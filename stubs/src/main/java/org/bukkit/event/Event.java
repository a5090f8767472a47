// Stand-in for the server's event base class.
package org.bukkit.event;

public abstract class Event {

	public abstract HandlerList getHandlers();
}
