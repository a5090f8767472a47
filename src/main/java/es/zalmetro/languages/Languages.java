/*
 * Bukkit plugin entry point that keeps the shared language state in static fields and builds it in
 * a fixed order: config, database, listeners, languages, commands, then the secondary file.
 * setupDatabase can disable the plugin, and onEnable and reload both stop right after it when that
 * happens. Language loading fires LangsLoadEvent so plugins can register themselves, builds one
 * Language per name in LanguageUtils.minlangs, and then picks the default. Online players are
 * registered at the end, so players who are already connected also get a DataPlayer.
 */
package es.zalmetro.languages;

import es.zalmetro.languages.commands.LangCmd;
import es.zalmetro.languages.commands.LangReloadCmd;
import es.zalmetro.languages.commands.PluginLangCmd;
import es.zalmetro.languages.events.OnLangsLoad;
import es.zalmetro.languages.events.OnPlayerJoin;
import es.zalmetro.languages.events.custom.LangsFinishLoadEvent;
import es.zalmetro.languages.events.custom.LangsLoadEvent;
import es.zalmetro.languages.objects.DataPlayer;
import es.zalmetro.languages.objects.Language;
import es.zalmetro.languages.utils.CDatabase;
import es.zalmetro.languages.utils.ConfigAccessor;
import es.zalmetro.languages.utils.LanguageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Languages extends JavaPlugin {
	
	/**
	 * Static state read by the other classes; onEnable creates the collections and reload clears
	 * and refills them.
	 */
	public static Languages instance;
	public static CDatabase database;
	public static List<JavaPlugin> plugins;
	public static Set<Language> langs;
	public static Set<DataPlayer> players;
	private static Language defLang;
	public static ConfigAccessor secondary;
	public static boolean getJoinMinLang;
	
	public void onEnable() {
		// Set first because loadConfig and setupDatabase read the config through this field.
		instance = this;
		players = new HashSet<DataPlayer>();
		langs = new HashSet<Language>();
		plugins = new ArrayList<JavaPlugin>();
		loadConfig();
		setupDatabase();
		if(!this.isEnabled()) return;
		// Listeners must be registered before loadLangs, because OnLangsLoad is what adds this
		// plugin to the LangsLoadEvent list.
		loadEvents();
		loadLangs();
		Bukkit.getServer().getPluginManager().callEvent(new LangsFinishLoadEvent());
		loadCommands();
		// false keeps an existing secondary.yml instead of overwriting it.
		this.saveResource("secondary.yml", false);
		secondary = new ConfigAccessor(this,new File(this.getDataFolder(),"secondary.yml"));
		for(Player pl : Bukkit.getOnlinePlayers()) {
			OnPlayerJoin.register(pl);
		}
	}
	public void onDisable() {
		if(database.getDatabase() != null) database.getDatabase().endTransaction();
	}
	
	
	public void loadConfig() {
		this.reloadConfig();
		FileConfiguration c = Languages.instance.getConfig();
		c.options().header("###########################################\n" +
				"#               - Languages -             #\n" +
				"#            - By exampledev -            #\n" +
				"###########################################\n");
		c.addDefault("database.driver", "org.sqlite.JDBC");
		c.addDefault("database.url", "jdbc:sqlite:{DIR}{NAME}.db");
		c.addDefault("database.username", "bukkit");
		c.addDefault("database.password", "walrus");
		c.addDefault("database.isolation", "SERIALIZABLE");
		c.addDefault("database.logging", true);
		c.addDefault("DefLang", "en_US");
		c.addDefault("firstJoin.getMinecraftLang", true);
		// With copyDefaults set, saveConfig writes any missing key with the default given above.
		c.options().copyDefaults(true);
		Languages.getJoinMinLang = c.getBoolean("firstJoin.getMinecraftLang", true);
		this.saveConfig();
	}

	public void setupDatabase() {
		try {
			database = new CDatabase(Languages.instance) {
				// Entity classes the database is built for; DataPlayer is the only one.
				protected List<Class<?>> getDatabaseClasses() {
					//Aquí puedes meter las clases que vayas a usar para la database
					List<Class<?>> list = new ArrayList<Class<?>>();
					list.add(DataPlayer.class);
					return list;
				}
			};
			FileConfiguration config = getConfig();
			// Every key read here has a default added in loadConfig. Any exception is logged and
			// disables the plugin, so onEnable and reload stop.
			database.initializeDatabase(config.getString("database.driver"), config.getString("database.url"), config.getString("database.username"), config.getString("database.password"), config.getString("database.isolation"), config.getBoolean("database.logging"), false);
			this.saveConfig();
		} catch(Exception ex) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[EggWars] ERROR LOADING DATABASE. PLEASE CHECK IT");
			this.getServer().getPluginManager().disablePlugin(this);
		}
	}
	
	public void loadEvents() {
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(new OnPlayerJoin(), this);
		pm.registerEvents(new OnLangsLoad(), this);
	}
	
	public void loadCommands() {
		this.getCommand("setlang").setExecutor(new LangCmd());
		this.getCommand("listplugins").setExecutor(new PluginLangCmd());
		this.getCommand("langreload").setExecutor(new LangReloadCmd());
	}
	
	public void loadLangs() {
		defLang = null;
		langs.clear();
		// Each listener adds its plugin to the event, and the returned copy becomes plugins. Every
		// Language constructor walks that list, so this step must come before the loop.
		LangsLoadEvent e = new LangsLoadEvent();
		this.getServer().getPluginManager().callEvent(e);
		plugins = e.getPlugins();
		for(String s : LanguageUtils.minlangs) {
			langs.add(new Language(s));
		}
		// Looked up only after langs is filled. If the configured name gives null, en_US is tried,
		// and that result is not checked again.
		defLang = LanguageUtils.getLanguageByName(this.getConfig().getString("DefLang"));
		if(defLang == null) {
			defLang = LanguageUtils.getLanguageByName("en_US");
		}
	}
	
	public void reload() {
		// Ends the open transaction before the database is set up again. Listeners and commands
		// are not registered again.
		database.getDatabase().endTransaction();
		plugins.clear();
		langs.clear();
		players.clear();
		loadConfig();
		this.setupDatabase();
		if(!this.isEnabled()) return;
		loadLangs();
		secondary.reloadConfig();
		// players was cleared above, so each online player is looked up again.
		for(Player pl : Bukkit.getOnlinePlayers()) {
			OnPlayerJoin.register(pl);
		}
	}
	
	public static Language getDefaultLanguage() {
		return defLang;
	}

}
