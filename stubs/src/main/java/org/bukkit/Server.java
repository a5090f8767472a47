// Stand-in for the Minecraft server, not a game server: it loads plug-in jars, enables them, runs
// their scheduled tasks on ticks, joins players and runs commands typed at its console. It does no
// more than the plug-ins' code calls.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface; here it is a class that holds the plugins, tasks and players
 * itself.
 */
public class Server {

	private final File root;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<Runnable, Long> tasks = new LinkedHashMap<Runnable, Long>();
	private long ticks;
	final Map<String, Player> players = new LinkedHashMap<String, Player>();
	final CommandSender console;

	/**
	 * The server's player handle: it holds the locale that the player's client sent.
	 */
	public static class Handle {
		public String locale;
	}

	public class OnlinePlayer implements Player {

		private final String name;
		private final Handle handle = new Handle();

		OnlinePlayer(String name, String locale) {
			this.name = name;
			handle.locale = locale;
		}

		public UUID getUniqueId() {
			return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		}

		public Handle getHandle() {
			return handle;
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}
	}

	/**
	 * Plug-ins keep their data in root/plugins/; messages to players and the console go to out.
	 */
	public Server(File root, final PrintStream out) {
		this.root = root;
		this.out = out;
		this.console = new CommandSender() {
			public void sendMessage(String message) {
				out.println(message);
			}
		};
		// Each new Server replaces the one Bukkit hands out, whereas Bukkit's setServer refuses a
		// second server.
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Reads each jar's (or folder's) plugin.yml and makes its main class. All the jars share one
	 * class loader, so a plug-in sees the classes of the others.
	 */
	public void load(File... jars) throws Exception {
		URL[] urls = new URL[jars.length];
		for (int i = 0; i < jars.length; i++) {
			urls[i] = jars[i].toURI().toURL();
		}
		ClassLoader loader = new URLClassLoader(urls, Server.class.getClassLoader());
		for (URL url : urls) {
			ClassLoader own = new URLClassLoader(new URL[] { url }, null);
			Map<?, ?> description = new Yaml().load(own.getResourceAsStream("plugin.yml"));
			JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
			plugin.init(description, new File(root, "plugins"), own);
			plugins.add(plugin);
		}
	}

	public void enable() {
		for (JavaPlugin plugin : plugins) {
			try {
				plugin.setEnabled(true);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public void disable() {
		for (JavaPlugin plugin : plugins) {
			pluginManager.disablePlugin(plugin);
		}
	}

	public void schedule(Runnable task, long delay) {
		// Scheduling the same Runnable again only moves its one due tick, whereas Bukkit's
		// scheduler keeps both as separate tasks.
		tasks.put(task, ticks + delay);
	}

	/**
	 * One tick: runs the tasks that are due.
	 */
	public void tick() {
		ticks++;
		for (Map.Entry<Runnable, Long> task : new ArrayList<Map.Entry<Runnable, Long>>(tasks.entrySet())) {
			if (task.getValue() <= ticks) {
				tasks.remove(task.getKey());
				try {
					task.getKey().run();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs one console line: "join NAME [LOCALE]", "NAME: COMMAND ARGS...", "COMMAND ARGS..." or
	 * "stop". Returns false on stop.
	 */
	public boolean line(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].isEmpty()) {
			return true;
		}
		if (words[0].equals("stop")) {
			return false;
		}
		if (words[0].equals("join") && words.length > 1) {
			// A name that is already online is replaced without any quit event, unlike a real
			// server, which first kicks the earlier login.
			Player player = new OnlinePlayer(words[1], words.length > 2 ? words[2] : "en_US");
			players.put(words[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
			return true;
		}
		CommandSender sender = console;
		if (words[0].endsWith(":")) {
			sender = players.get(words[0].substring(0, words[0].length() - 1));
			words = Arrays.copyOfRange(words, 1, words.length);
			if (sender == null || words.length == 0) {
				out.println("No such player online, or no command.");
				return true;
			}
		}
		Command command = null;
		for (JavaPlugin plugin : plugins) {
			if (command == null && plugin.isEnabled()) {
				command = plugin.getCommand(words[0]);
			}
		}
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return true;
		}
		try {
			if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(command.getUsage().replace("<command>", words[0]));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return true;
	}

	/**
	 * java -jar server.jar PLUGIN.jar...: in the working folder, enables the plug-ins in that order,
	 * ticks 20 times a second and reads console lines until stop or the end of input.
	 */
	public static void main(String[] args) throws Exception {
		final Server server = new Server(new File("."), System.out);
		File[] jars = new File[args.length];
		for (int i = 0; i < args.length; i++) {
			jars[i] = new File(args[i]);
		}
		server.load(jars);
		server.enable();
		new Timer(true).scheduleAtFixedRate(new TimerTask() {
			public void run() {
				synchronized (server) {
					server.tick();
				}
			}
		}, 50, 50);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			synchronized (server) {
				if (!server.line(line)) {
					break;
				}
			}
		}
		synchronized (server) {
			server.disable();
		}
		System.exit(0);
	}
}
