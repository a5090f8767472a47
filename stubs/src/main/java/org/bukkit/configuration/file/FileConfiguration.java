// Stand-in for the server's configuration: a YAML tree read and written through SnakeYAML, with
// dotted paths and defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private Map<String, Object> root = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private final Options options = new Options();

	public class Options {

		private String header;
		private boolean copyDefaults;

		public Options header(String header) {
			this.header = header;
			return this;
		}

		/**
		 * When true, saving writes every default that the file does not set.
		 */
		public Options copyDefaults(boolean copyDefaults) {
			this.copyDefaults = copyDefaults;
			return this;
		}
	}

	public Options options() {
		return options;
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	private Object find(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	/**
	 * The value at the dotted path, else its default, else null.
	 */
	public Object get(String path) {
		Object value = find(path);
		return value != null ? value : defaults.get(path);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null || value instanceof Map ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	/**
	 * Sets the value at the dotted path, making the sections on the way; null removes it.
	 */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = section.get(keys[i]);
			if (!(next instanceof Map)) {
				if (value == null) {
					return;
				}
				next = new LinkedHashMap<String, Object>();
				section.put(keys[i], next);
			}
			section = (Map<String, Object>) next;
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	/**
	 * The keys of the top level; with deep, the dotted paths of every section and value below it too.
	 */
	public Set<String> getKeys(boolean deep) {
		// Defaults are left out even with copyDefaults on, whereas Bukkit then adds the default
		// keys too.
		Set<String> keys = new LinkedHashSet<String>();
		addKeys(root, "", deep, keys);
		return keys;
	}

	private static void addKeys(Map<?, ?> section, String prefix, boolean deep, Set<String> keys) {
		for (Map.Entry<?, ?> entry : section.entrySet()) {
			String key = prefix + entry.getKey();
			keys.add(key);
			if (deep && entry.getValue() instanceof Map) {
				addKeys((Map<?, ?>) entry.getValue(), key + ".", deep, keys);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void load(Reader reader) {
		Object data = new Yaml().load(reader);
		// A document whose top level is not a map becomes empty here, whereas Bukkit's loader
		// throws InvalidConfigurationException.
		root = data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<String, Object>();
	}

	public void save(File file) throws IOException {
		if (options.copyDefaults) {
			for (Map.Entry<String, Object> entry : defaults.entrySet()) {
				if (find(entry.getKey()) == null) {
					set(entry.getKey(), entry.getValue());
				}
			}
		}
		StringBuilder text = new StringBuilder();
		if (options.header != null) {
			for (String line : options.header.split("\n")) {
				text.append("# ").append(line).append('\n');
			}
			text.append('\n');
		}
		if (!root.isEmpty()) {
			DumperOptions dumperOptions = new DumperOptions();
			dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
			text.append(new Yaml(dumperOptions).dump(root));
		}
		File parent = file.getAbsoluteFile().getParentFile();
		parent.mkdirs();
		Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
	}
}
