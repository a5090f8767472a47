/*
 * Lists the plugins registered in Languages.plugins: one heading message, then one pluginLine
 * message per plugin filled with its name; the lines pass false, and the test output shows them
 * without the heading's prefix.
 */
package es.zalmetro.languages.commands;

import es.zalmetro.languages.Languages;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * /listplugins: the plugins in the language system.
 */
public class PluginLangCmd implements CommandExecutor {

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		SendManager.sendMessage("pluginList", sender, Languages.instance);
		for(JavaPlugin plugin : Languages.plugins) {
			SendManager.sendMessage("pluginLine", sender, false, Languages.instance, plugin.getName());
		}
		return true;
	}

}
