// Stand-in for an event's handler list; the stand-in PluginManager finds handlers itself.
package org.bukkit.event;

public class HandlerList {
}
