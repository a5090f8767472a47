// Stand-in for the server's plug-in base class: name and commands from plugin.yml, a data folder
// at plugins/<name>/, config.yml there, and resources from the plug-in's own jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class JavaPlugin {

	private String name;
	private File dataFolder;
	private ClassLoader jar;
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private FileConfiguration config;
	private boolean enabled;

	/**
	 * Called by the stand-in server once it has read the plug-in's plugin.yml; jar finds resources
	 * in the plug-in's own jar alone.
	 */
	public void init(Map<?, ?> description, File pluginsFolder, ClassLoader jar) {
		this.name = (String) description.get("name");
		this.dataFolder = new File(pluginsFolder, name);
		this.jar = jar;
		Object declared = description.get("commands");
		if (declared instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) declared).entrySet()) {
				Object usage = entry.getValue() instanceof Map ? ((Map<?, ?>) entry.getValue()).get("usage") : null;
				commands.put(entry.getKey().toString(), new Command(usage == null ? "" : usage.toString()));
			}
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Marks the plug-in enabled or not, then calls onEnable or onDisable, when that changes it.
	 */
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public String getName() {
		return name;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	/**
	 * Bukkit returns a PluginCommand registered with the server; here it is a Command built from
	 * plugin.yml, or null if undeclared.
	 */
	public Command getCommand(String name) {
		return commands.get(name);
	}

	public InputStream getResource(String path) {
		return jar.getResourceAsStream(path);
	}

	/**
	 * Copies the jar's resource to the same path in the data folder, unless a file is there and
	 * replace is false.
	 */
	public void saveResource(String path, boolean replace) {
		InputStream in = getResource(path);
		if (in == null) {
			throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
		}
		File out = new File(dataFolder, path);
		try {
			// An existing file is kept silently when replace is false, where Bukkit logs a
			// warning.
			if (!out.exists() || replace) {
				out.getParentFile().mkdirs();
				Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		// Unlike Bukkit's, this sets no defaults from the jar's config.yml, so keys missing from
		// the file stay absent.
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
