/*
 * Reloads the whole plugin for any sender, console or player, and sends the confirmation only if
 * the plugin is still enabled once the reload returns.
 */
package es.zalmetro.languages.commands;

import es.zalmetro.languages.Languages;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /langreload: reads the config, the language files and secondary.yml again.
 */
public class LangReloadCmd implements CommandExecutor {

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Languages.instance.reload();
		if(Languages.instance.isEnabled()) SendManager.sendMessage("reloaded", sender, Languages.instance);
		return true;
	}

}
