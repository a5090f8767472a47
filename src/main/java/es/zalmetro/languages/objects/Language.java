/*
 * Holds one locale's messages for each registered plugin, keyed by plugin name and then by YAML
 * key path. For each plugin, the constructor and loadPlugin first copy the bundled resource for
 * the locale to langs/<plugin>/<locale>.yml when that file is missing. They then read every key
 * and align the file with the bundled locale resource, and after that with the bundled en_US
 * resource, adding missing keys and deleting extra ones. created records which plugins have
 * messages, and the lookups check it before reading nodes. Equality and hash use only the name, so
 * a set of languages holds one per name.
 */
package es.zalmetro.languages.objects;

import es.zalmetro.languages.Languages;
import es.zalmetro.languages.utils.ConfigAccessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Language {
	
	/**
	 * Plugin name to a map of YAML key path to message text.
	 */
	private Map<String, Map<String, String>> nodes;
	private String name;
	/**
	 * True once a file for this locale exists for the plugin, or addNode gave it a node. False when
	 * the plugin bundles no resource for it or the copy failed. Such plugins get no entry in nodes.
	 */
	private Map<String, Boolean> created;
	
	public Language(String name) {
		nodes = new HashMap<String, Map<String, String>>();
		created = new HashMap<String, Boolean>();
		this.name = name;
		
		for(JavaPlugin plugin : Languages.plugins) {
			// The bundled file is copied only when no local copy exists, so edits to the local
			// file are kept.
			if(!new File(Languages.instance.getDataFolder(),"langs/" + plugin.getName() + "/" + name + ".yml").exists()) {
				InputStream is = null;
				OutputStream os = null;
				try {
					is = plugin.getResource(name + ".yml");
					// With no bundled file for this locale, the plugin is marked absent and gets
					// no nodes entry.
					if(is == null) {
						created.put(plugin.getName(), false);
						continue;
					}
					File plfol = new File(Languages.instance.getDataFolder(), "langs/" + plugin.getName());
					if(!plfol.exists()) {
						plfol.mkdirs();
					}
					// If the path exists as a plain file, it is deleted and replaced with a
					// directory.
					if(!plfol.isDirectory()) {
						plfol.delete();
						plfol.mkdirs();
					}
					os = new FileOutputStream(new File(plfol,name+".yml"));
					int read = 0;
					byte[] bytes = new byte[1024];

					// Copies up to 1024 bytes at a time; read returns -1 at the end of the stream.
					while ((read = is.read(bytes)) != -1) {
						os.write(bytes, 0, read);
					}		
				} catch(Exception e) {
					created.put(plugin.getName(), false);
					continue;
				} finally {
					if(is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} 
			// Reached both after a copy and when the file already existed, even if the plugin
			// bundles no file for this locale.
			created.put(plugin.getName(),true);
			File f = new File(Languages.instance.getDataFolder(),"langs/" + plugin.getName() + "/" + name + ".yml");
			ConfigAccessor ca = new ConfigAccessor(Languages.instance,f);
			Map<String, String> pnodes = new HashMap<String, String>();
			// getKeys(true) walks nested sections too, so a key a.b shows up as both a and a.b.
			for(String node : ca.getConfig().getKeys(true)) {
				pnodes.put(node, ca.getConfig().getString(node));
			}
			try {
				// If the plugin bundles no file for this locale, the reader is given null and
				// throws. The empty catch then skips this pass and leaves pnodes as read from
				// disk.
				FileConfiguration def = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource(name+".yml"), "UTF-8"));
				for(String node : def.getKeys(true)) {
					 // Bundled keys missing from the local file are added to both the map and the
					 // file, and the file is saved after each key.
					 if(!pnodes.containsKey(node)) { 
						 pnodes.put(node, def.getString(node));
						 ca.getConfig().set(node, def.getString(node));
						 ca.saveConfig();
					 }
				 }
				// Iterates over a copy of the keys because pnodes changes inside the loop.
				for(String node : new HashSet<String>(pnodes.keySet())) {
					if(!def.contains(node)) {
						ca.getConfig().set(node, null);
						ca.saveConfig();
						pnodes.remove(node);
					}
				}
			} catch (Exception e) {
				
			}
			try {
				// Second pass against en_US, which removes any key that en_US lacks, so whenever
				// that resource exists the final keys are exactly the en_US ones. Example: the
				// locale file has x and y and en_US has x and z; the result holds x and z, with z
				// taking the en_US text.
				FileConfiguration def = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource("en_US.yml"), "UTF-8"));
				for(String node : def.getKeys(true)) {
					 if(!pnodes.containsKey(node)) { 
						 pnodes.put(node, def.getString(node));
						 ca.getConfig().set(node, def.getString(node));
						 ca.saveConfig();
					 }
				 }
				for(String node : new HashSet<String>(pnodes.keySet())) {
					if(!def.contains(node)) {
						ca.getConfig().set(node, null);
						ca.saveConfig();
						pnodes.remove(node);
					}
				}
			} catch (Exception e) {
				
			}
			nodes.put(plugin.getName(), pnodes);
		}
	}
	
	public Map<String, Map<String, String>> getNodes(){
		return nodes;
	}
	
	public void setNodes(Map<String, Map<String, String>> nodes) {
		this.nodes = nodes;
	}
	
	public void addNode(JavaPlugin plugin, String node, String message) {
		Map<String, String> pnodes = null;
		// A plugin not yet marked present starts with a fresh map, and adding a node marks it
		// present.
		if(!this.hasPlugin(plugin)) {
			pnodes = new HashMap<String, String>();
		} else {
			pnodes = nodes.get(plugin.getName());
		}
		pnodes.put(node, message);
		nodes.put(plugin.getName(), pnodes);
		created.put(plugin.getName(), true);
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Map<String, Boolean> getCreated(){
		return created;
	}
	
	public boolean hasPlugin(JavaPlugin plugin) {
		return created.get(plugin.getName());
	}
	
	public String getMessage(JavaPlugin plugin, String node) {
		// Returns an empty string, not null, for an absent plugin or key.
		if(!hasPlugin(plugin)) return "";
		Map<String, String> pnodes = nodes.get(plugin.getName());
		return (pnodes.containsKey(node) ? pnodes.get(node) : "");
	}
	
	public boolean contains(JavaPlugin plugin, String node) {
		if(!hasPlugin(plugin)) return false;
		Map<String, String> pnodes = nodes.get(plugin.getName());
		return pnodes.containsKey(node);
	}
	
	public void loadPlugin(JavaPlugin plugin) {
		// The old entry is dropped first, so a plugin that then fails to load keeps no messages.
		nodes.remove(plugin.getName());
		// Runs the same steps as one pass of the constructor loop for a single plugin, with return
		// in place of continue.
		if(!new File(Languages.instance.getDataFolder(),"langs/" + plugin.getName() + "/" + name + ".yml").exists()) {
			InputStream is = null;
			OutputStream os = null;
			try {
				is = plugin.getResource(name + ".yml");
				if(is == null) {
					created.put(plugin.getName(), false);
					return;
				}
				File plfol = new File(Languages.instance.getDataFolder(), "langs/" + plugin.getName());
				if(!plfol.exists()) {
					plfol.mkdirs();
				}
				if(!plfol.isDirectory()) {
					plfol.delete();
					plfol.mkdirs();
				}
				os = new FileOutputStream(new File(plfol,name+".yml"));
				int read = 0;
				byte[] bytes = new byte[1024];

				while ((read = is.read(bytes)) != -1) {
					os.write(bytes, 0, read);
				}		
			} catch(Exception e) {
				created.put(plugin.getName(), false);
				return;
			} finally {
				if(is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} 
		created.put(plugin.getName(),true);
		File f = new File(Languages.instance.getDataFolder(),"langs/" + plugin.getName() + "/" + name + ".yml");
		ConfigAccessor ca = new ConfigAccessor(Languages.instance,f);
		Map<String, String> pnodes = new HashMap<String, String>();
		for(String node : ca.getConfig().getKeys(true)) {
			pnodes.put(node, ca.getConfig().getString(node));
		}
		try {
			// Same two merge passes as in the constructor: the locale resource, then en_US, each
			// skipped silently when the resource is missing.
			FileConfiguration def = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource(name+".yml"), "UTF-8"));
			for(String node : def.getKeys(true)) {
				 if(!pnodes.containsKey(node)) { 
					 pnodes.put(node, def.getString(node));
					 ca.getConfig().set(node, def.getString(node));
					 ca.saveConfig();
				 }
			 }
			for(String node : new HashSet<String>(pnodes.keySet())) {
				if(!def.contains(node)) {
					ca.getConfig().set(node, null);
					ca.saveConfig();
					pnodes.remove(node);
				}
			}
		} catch (Exception e) {
			
		}
		try {
			FileConfiguration def = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource("en_US.yml"), "UTF-8"));
			for(String node : def.getKeys(true)) {
				 if(!pnodes.containsKey(node)) { 
					 pnodes.put(node, def.getString(node));
					 ca.getConfig().set(node, def.getString(node));
					 ca.saveConfig();
				 }
			 }
			for(String node : new HashSet<String>(pnodes.keySet())) {
				if(!def.contains(node)) {
					ca.getConfig().set(node, null);
					ca.saveConfig();
					pnodes.remove(node);
				}
			}
		} catch (Exception e) {
			
		}
		nodes.put(plugin.getName(), pnodes);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only name takes part, matching equals.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Language other = (Language) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
	
	

}
