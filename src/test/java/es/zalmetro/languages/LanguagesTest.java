/*
 * Runs the whole plugin on a Server rooted in a temporary folder and checks what it prints, the
 * files it writes under plugins/ and the languages it stores. Each test starts the server and
 * drives it through run with console lines and ticks, then reads the output buffer. restart builds
 * a new Server over the same folder, so files and the database carry over, and stop shuts
 * Languages down after every test.
 */
package es.zalmetro.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.zalmetro.languages.events.custom.LangsFinishLoadEvent;
import es.zalmetro.languages.events.custom.LangsLoadEvent;
import es.zalmetro.languages.utils.LanguageUtils;
import es.zalmetro.languages.utils.SendManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the plug-in on the stand-in server as the README's start does, in a fresh folder.
 */
public class LanguagesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Holds everything sent to players and the console; run clears it first, so each call returns
	 * only its own output.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	private void start(File... jars) throws Exception {
		// The new Server becomes the one that Bukkit's static calls reach, so helpers such as
		// languageOfOnlinePlayer see it.
		server = new Server(folder.getRoot(), new PrintStream(out, true, "UTF-8"));
		server.load(jars);
		server.enable();
	}

	private static File languagesJar() throws Exception {
		// The jar or classes folder that Languages was loaded from, which the server reads
		// plugin.yml from.
		return new File(Languages.class.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	private void start() throws Exception {
		start(languagesJar());
	}

	/**
	 * The old server's plugins are disabled before a new server starts over the same folder.
	 */
	private void restart() throws Exception {
		server.disable();
		start();
	}

	/**
	 * Runs the console lines, then the ticks, and returns what was printed.
	 */
	private String run(int ticks, String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.line(line);
		}
		// Ticks come after the lines, so tasks scheduled by a join can run within the same call.
		for (int i = 0; i < ticks; i++) {
			server.tick();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private File file(String path) {
		return new File(folder.getRoot(), "plugins/" + path);
	}

	private String languageOfOnlinePlayer() {
		// The first online player is the one who joined earliest, since players are kept in join
		// order; every test calls this with a single player online.
		return LanguageUtils.getPlayerLanguage(Bukkit.getOnlinePlayers().iterator().next()).getName();
	}

	/**
	 * The (?m) flag in the regex lets ^ and $ match at each line, so a single key's line can be
	 * swapped.
	 */
	private void edit(File file, String regex, String replacement) throws Exception {
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		Files.write(file.toPath(), text.replaceAll(regex, replacement).getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void stop() {
		// Languages.instance is the plugin of the last server started, so only that one is shut
		// down here.
		Languages.instance.onDisable();
	}

	@Test
	public void enablesWhole() throws Exception {
		start();
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file("Languages/config.yml"));
		// Keys that the first start must write into config.yml.
		for (String key : new String[] { "database.driver", "database.url", "database.username", "database.password", "database.isolation", "database.logging", "DefLang", "firstJoin.getMinecraftLang" }) {
			assertTrue(key, config.contains(key));
		}
		assertTrue(file("Languages/Languages.db").exists());
		assertTrue(file("Languages/langs/Languages/en_US.yml").exists());
		assertTrue(file("Languages/langs/Languages/es_ES.yml").exists());
		assertTrue(file("Languages/secondary.yml").exists());
		for (String command : new String[] { "setlang", "listplugins", "langreload" }) {
			assertTrue(command, Languages.instance.getCommand(command).getExecutor() != null);
		}
	}

	@Test
	public void joinTakesClientLanguageOnceAndKeepsIt() throws Exception {
		start();
		// Within 19 ticks the join prints only the loading line; the language message comes on the
		// 20th, in Spanish, from the es_ES client locale.
		assertEquals("[Steve] \u00a76[Languages] \u00a7r\u00a77Loading your language...\n", run(19, "join Steve es_ES"));
		assertTrue(run(1).startsWith("[Steve] \u00a76[Idiomas] \u00a7r\u00a7aTu idioma es \u00a7ees_ES\u00a7a."));
		restart();
		// After the restart a join with fr_FR prints nothing in 20 ticks and keeps es_ES, so the
		// stored choice outlives the restart and the new client locale is ignored.
		assertEquals("", run(20, "join Steve fr_FR"));
		assertEquals("es_ES", languageOfOnlinePlayer());
	}

	@Test
	public void unknownClientLocaleOrNoClientLanguageGivesDefLang() throws Exception {
		start();
		run(20, "join Alex xx_XX");
		// xx_XX is not a known language, so the player gets DefLang, which is en_US here.
		assertEquals("en_US", languageOfOnlinePlayer());
		// Overwrites config.yml with only this key, turned off, so even a client with es_ES gets
		// en_US.
		Files.write(file("Languages/config.yml").toPath(), "firstJoin:\n  getMinecraftLang: false\n".getBytes());
		restart();
		run(20, "join Bea es_ES");
		assertEquals("en_US", languageOfOnlinePlayer());
	}

	@Test
	public void languageFilesFollowTheBundle() throws Exception {
		start();
		File en = file("Languages/langs/Languages/en_US.yml");
		// The user's edit to a bundled key must survive the restart.
		edit(en, "(?m)^loadingLang:.*$", "loadingLang: Wait");
		// Removes the reloaded key and adds a key that the bundle lacks.
		edit(en, "(?m)^reloaded:.*$", "extra: x");
		// A language file that the bundle lacks, holding one key.
		Files.write(file("Languages/langs/Languages/fr_FR.yml").toPath(), "loadingLang: Patientez\n".getBytes());
		restart();
		YamlConfiguration config = YamlConfiguration.loadConfiguration(en);
		assertEquals("Wait", config.getString("loadingLang"));
		// The removed key comes back with the bundled text, and the extra key is dropped.
		assertEquals("&aLanguages reloaded.", config.getString("reloaded"));
		assertFalse(config.contains("extra"));
		YamlConfiguration fr = YamlConfiguration.loadConfiguration(file("Languages/langs/Languages/fr_FR.yml"));
		assertEquals("Patientez", fr.getString("loadingLang"));
		// Keys missing from the user-made fr_FR file are filled with the English text.
		assertEquals("&aLanguages reloaded.", fr.getString("reloaded"));
	}

	@Test
	public void messagesFallBackThroughSecondaryThenDefLang() throws Exception {
		start();
		// es_AR has no file of its own yet gets the Spanish text through secondary.yml, while
		// de_DE falls back to the default English.
		assertTrue(run(20, "join Ana es_AR").endsWith("[Ana] \u00a76[Idiomas] \u00a7r\u00a7aTu idioma es \u00a7ees_AR\u00a7a. C\u00e1mbialo con /setlang <idioma>.\n"));
		assertTrue(run(20, "join Hans de_DE").endsWith("[Hans] \u00a76[Languages] \u00a7r\u00a7aYour language is \u00a7ede_DE\u00a7a. Change it with /setlang <language>.\n"));
	}

	/**
	 * Another plug-in: "Early" is started before Languages and joins through LangsLoadEvent, "Late"
	 * is started after it and joins through LanguageUtils.loadPlugin.
	 */
	public static class Other extends JavaPlugin implements Listener, CommandExecutor {

		/**
		 * Counts LangsFinishLoadEvent calls; it is static because Early and Late are separate
		 * objects of this class.
		 */
		static int finished;

		public void onEnable() {
			getCommand(getName().toLowerCase()).setExecutor(this);
			// Late is enabled after Languages, so it joins by calling loadPlugin; Early is enabled
			// first, so it registers listeners and joins through LangsLoadEvent.
			if (getName().equals("Late")) {
				LanguageUtils.loadPlugin(this);
			} else {
				getServer().getPluginManager().registerEvents(this, this);
			}
		}

		@EventHandler
		public void langs(LangsLoadEvent e) {
			e.addPlugin(this);
		}

		@EventHandler
		public void loaded(LangsFinishLoadEvent e) {
			finished++;
		}

		public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
			SendManager.sendMessage("hello", sender, this, getName());
			return true;
		}
	}

	private File other(String name) throws Exception {
		File jar = folder.newFolder(name);
		// A folder serves as the jar: plugin.yml names Other as main and declares one command,
		// named after the plugin in lower case.
		Files.write(new File(jar, "plugin.yml").toPath(), ("name: " + name + "\nmain: " + Other.class.getName() + "\ncommands:\n  " + name.toLowerCase() + ":\n").getBytes());
		// The plugin's only language file: a prefix, and a hello message whose {0} onCommand fills
		// with the plugin's name.
		Files.write(new File(jar, "en_US.yml").toPath(), "prefix: '* '\nhello: 'Hello from {0}'\n".getBytes());
		return jar;
	}

	@Test
	public void otherPluginsGetTheirOwnFilesAndMessages() throws Exception {
		Other.finished = 0;
		start(other("Early"), languagesJar(), other("Late"));
		// Only Early listens, so a count of one shows the finish event reaches it once per start.
		assertEquals(1, Other.finished);
		assertTrue(file("Languages/langs/Early/en_US.yml").exists());
		assertTrue(file("Languages/langs/Late/en_US.yml").exists());
		run(20, "join Amy es_ES");
		// Neither plugin has an es_ES file, yet both answer Amy in English with their own prefix
		// rather than the Languages prefix.
		assertEquals("[Amy] * Hello from Early\n[Amy] * Hello from Late\n", run(0, "Amy: early", "Amy: late"));
	}

	@Test
	public void setlangStoresTheChosenLanguage() throws Exception {
		start();
		run(20, "join Steve en_US");
		// The confirmation already comes in the newly chosen language.
		assertEquals("[Steve] \u00a76[Idiomas] \u00a7r\u00a7aAhora tu idioma es \u00a7ees_ES\u00a7a.\n", run(0, "Steve: setlang es_ES"));
		// The refusal of an unknown name is still in Spanish, because the stored language stays
		// es_ES.
		assertEquals("[Steve] \u00a76[Idiomas] \u00a7r\u00a7cNo hay ning\u00fan idioma llamado \u00a7exx_XX\u00a7c.\n", run(0, "Steve: setlang xx_XX"));
		// With no argument onCommand returns false, and the usage line is shown.
		assertEquals("[Steve] /setlang <language>\n", run(0, "Steve: setlang"));
		// From the console the command is refused, in English.
		assertEquals("\u00a76[Languages] \u00a7r\u00a7cOnly players can use this command.\n", run(0, "setlang es_ES"));
		restart();
		run(20, "join Steve en_US");
		// The stored choice outlives the restart and wins over the en_US client locale.
		assertEquals("es_ES", languageOfOnlinePlayer());
	}

	@Test
	public void listpluginsListsThePluginsInTheSystem() throws Exception {
		start();
		// With no other plugins the list holds Languages alone, and its line has no prefix.
		assertEquals("\u00a76[Languages] \u00a7r\u00a7aPlugins in the language system:\n\u00a77- \u00a7fLanguages\n", run(0, "listplugins"));
	}

	@Test
	public void langreloadTakesEditedFilesAndKeepsPlayersLanguages() throws Exception {
		start();
		run(20, "join Steve es_ES");
		// The changed en_US prefix shows in the console reply right after langreload, while Steve
		// keeps es_ES.
		edit(file("Languages/langs/Languages/en_US.yml"), "(?m)^prefix:.*$", "prefix: '&b[L] '");
		assertEquals("\u00a7b[L] \u00a7aLanguages reloaded.\n", run(0, "langreload"));
		assertEquals("es_ES", languageOfOnlinePlayer());
	}
}
