/*
 * Handles the language-choice command for players only: with exactly one argument it looks the
 * language up and accepts it only when the language found has that same name, ignoring case. It
 * then stores the language in the player's record, saves the record and confirms using the
 * language's own spelling of the name.
 */
package es.zalmetro.languages.commands;

import es.zalmetro.languages.Languages;
import es.zalmetro.languages.objects.DataPlayer;
import es.zalmetro.languages.objects.Language;
import es.zalmetro.languages.utils.LanguageUtils;
import es.zalmetro.languages.utils.PlayerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /setlang <language>: stores the chosen language for the player.
 */
public class LangCmd implements CommandExecutor {

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!(sender instanceof Player)) {
			SendManager.sendMessage("onlyPlayers", sender, Languages.instance);
			return true;
		}
		if(args.length != 1) {
			// Returning false makes the server answer with the command's usage, which the tests
			// see as "/setlang <language>".
			return false;
		}
		// getLanguageByName gives the default language for an unknown name.
		Language lang = LanguageUtils.getLanguageByName(args[0]);
		// For "setlang xx_XX" the lookup falls back to the default, en_US in the tests, whose name
		// differs, so the name is refused instead of the default being chosen.
		if(!lang.getName().equalsIgnoreCase(args[0])) {
			SendManager.sendMessage("unknownLang", sender, Languages.instance, args[0]);
			return true;
		}
		DataPlayer dp = PlayerUtils.getDataPlayerByPlayer((Player) sender);
		dp.setLang(lang.getName());
		dp.save();
		SendManager.sendMessage("langChanged", sender, Languages.instance, lang.getName());
		return true;
	}

}
