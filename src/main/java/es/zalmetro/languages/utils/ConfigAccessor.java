/*
 * Wraps one YAML file of a plugin. getConfig loads the file on the first call and hands back the
 * same tree after that. reloadConfig rereads the file and drops unsaved changes. saveConfig writes
 * the tree back, loading it first if needed, and reports a failed write in red on the console
 * instead of throwing.
 */
package es.zalmetro.languages.utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A YAML file of the plugin's, loaded on first use.
 */
public class ConfigAccessor {
	
	private final JavaPlugin plugin;
	private final File file;
	private FileConfiguration config;
	
	public ConfigAccessor(JavaPlugin plugin, File file) {
		this.plugin = plugin;
		this.file = file;
	}
	
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(file);
	}
	
	public FileConfiguration getConfig() {
		if(config == null) {
			reloadConfig();
		}
		return config;
	}
	
	public void saveConfig() {
		try {
			getConfig().save(file);
		} catch(IOException ex) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + plugin.getName() + "] Could not save " + file);
		}
	}

}
