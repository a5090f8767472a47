/*
 * Gives each joining player a DataPlayer, loaded from the database by UUID or created with the
 * default language, and adds it to Languages.players. For a player with no row, a language is
 * chosen 20 ticks later and saved.
 */
package es.zalmetro.languages.events;

import es.zalmetro.languages.Languages;
import es.zalmetro.languages.objects.DataPlayer;
import es.zalmetro.languages.utils.LanguageUtils;
import es.zalmetro.languages.utils.PlayerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class OnPlayerJoin implements Listener {
	
	@EventHandler
	public void join(PlayerJoinEvent e) {
		register(e.getPlayer());
	}
	
	public static void register(Player pl) {
		// ieq matches the UUID string without regard to case; findUnique gives null when there is
		// no row.
		DataPlayer dp = Languages.database.getDatabase().find(DataPlayer.class).where().ieq("uuid", pl.getUniqueId().toString()).findUnique();
		boolean ne = false;
		if(dp == null) {
			ne = true;
			dp = new DataPlayer();
			dp.setUuid(pl.getUniqueId().toString());
			dp.setLang(Languages.getDefaultLanguage().getName());
		}
		Languages.players.add(dp);
		if(ne) {
			SendManager.sendMessage("loadingLang", pl, Languages.instance);
			// The entry is fetched again through PlayerUtils instead of using dp. It is saved only
			// inside this task, so a new player's row appears only after the delay.
			new BukkitRunnable() {
				public void run() {
					DataPlayer ldp = PlayerUtils.getDataPlayerByPlayer(pl);
					ldp.setLang(Languages.getJoinMinLang ? LanguageUtils.getPlayerMinLanguage(pl).getName() : Languages.getDefaultLanguage().getName());
					SendManager.sendMessage("loadedLang", pl, Languages.instance, ldp.getLang());
					ldp.save();
				}
			}.runTaskLater(Languages.instance, 20);
		}
	}

}
