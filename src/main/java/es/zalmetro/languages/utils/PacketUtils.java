/*
 * Gets a player's server-side handle by calling getHandle reflectively; a missing method or a
 * failing call is thrown to the caller.
 */
package es.zalmetro.languages.utils;

import org.bukkit.entity.Player;

public class PacketUtils {
	
	/**
	 * The server-side handle of the player, got through the getHandle method of the server's
	 * player class by reflection.
	 */
	public static Object getPlayerHandle(Player player) throws Exception {
		return player.getClass().getMethod("getHandle").invoke(player);
	}

}
