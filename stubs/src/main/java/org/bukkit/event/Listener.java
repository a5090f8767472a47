// Stand-in for the marker of classes that hold event handlers.
package org.bukkit.event;

public interface Listener {
}
