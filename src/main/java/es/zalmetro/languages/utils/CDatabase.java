/*
 * Sets up a separate Ebean server for one plugin. A subclass names its entity classes.
 * initializeDatabase turns the given settings into a data source and a server config, creates the
 * server with the plugin's class loader in place, then creates the tables if any is missing or a
 * rebuild was asked for. getDatabase gives null until that has run, and each further call replaces
 * the server held.
 */
package es.zalmetro.languages.utils;

import java.io.File;
import java.util.List;

import javax.persistence.PersistenceException;

import org.bukkit.plugin.java.JavaPlugin;

import com.avaje.ebean.EbeanServer;
import com.avaje.ebean.EbeanServerFactory;
import com.avaje.ebean.LogLevel;
import com.avaje.ebean.config.DataSourceConfig;
import com.avaje.ebean.config.ServerConfig;
import com.avaje.ebean.config.dbplatform.SQLitePlatform;
import com.avaje.ebeaninternal.api.SpiEbeanServer;
import com.avaje.ebeaninternal.server.ddl.DdlGenerator;
import com.avaje.ebeaninternal.server.lib.sql.DataSourceGlobalManager;
import com.avaje.ebeaninternal.server.lib.sql.TransactionIsolation;

/**
 * An Ebean server of the plugin's own, over the entity classes that getDatabaseClasses names.
 */
public abstract class CDatabase {
	
	private JavaPlugin plugin;
	private EbeanServer database;
	
	public CDatabase(JavaPlugin plugin) {
		this.plugin = plugin;
	}
	
	protected abstract List<Class<?>> getDatabaseClasses();
	
	/**
	 * In the url, {DIR} stands for the plugin's data folder and {NAME} for its name. Missing tables
	 * are created; with rebuild, every table is dropped and created again.
	 */
	public void initializeDatabase(String driver, String url, String username, String password, String isolation, boolean logging, boolean rebuild) {
		DataSourceConfig ds = new DataSourceConfig();
		ds.setDriver(driver);
		// For example, a url such as jdbc:sqlite:{DIR}{NAME}.db, with a data folder
		// plugins/Languages and the name Languages, becomes
		// jdbc:sqlite:plugins/Languages/Languages.db, the file the tests look for.
		url = url.replace("{DIR}", plugin.getDataFolder().getPath() + File.separator).replace("{NAME}", plugin.getName());
		ds.setUrl(url);
		ds.setUsername(username);
		ds.setPassword(password);
		ds.setIsolationLevel(TransactionIsolation.getLevel(isolation));
		
		ServerConfig config = new ServerConfig();
		config.setName(plugin.getName());
		// Being neither the default server nor registered, it stays apart from other Ebean servers
		// and is reached only through getDatabase.
		config.setDefaultServer(false);
		config.setRegister(false);
		// Ebean keeps one pool per name, so the pool is named after its url: a reload with another
		// url gets a new one.
		config.setDataSource(DataSourceGlobalManager.getDataSource(url, ds));
		List<Class<?>> classes = getDatabaseClasses();
		config.setClasses(classes);
		config.setLoggingToJavaLogger(true);
		config.setLoggingLevel(logging ? LogLevel.SQL : LogLevel.NONE);
		// Matched on the driver name in any case, so org.sqlite.JDBC counts because it contains
		// sqlite once lowercased.
		if(driver.toLowerCase().contains("sqlite")) {
			config.setDatabasePlatform(new SQLitePlatform());
			// SQLite takes no AUTOINCREMENT beside the primary key constraint that Ebean writes.
			config.getDatabasePlatform().getDbDdlSyntax().setIdentity("");
		}
		
		// Ebean looks the entity classes up through the context class loader, which must see the
		// plugin's jar.
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(plugin.getClass().getClassLoader());
		try {
			database = EbeanServerFactory.create(config);
		} finally {
			// Restored in finally so that a failing create does not leave the thread with the
			// plugin's class loader.
			Thread.currentThread().setContextClassLoader(previous);
		}
		
		DdlGenerator ddl = ((SpiEbeanServer) database).getDdlGenerator();
		// With rebuild, every table is dropped first; the true passed to runScript lets drop
		// errors pass, such as for tables that do not exist yet.
		if(rebuild) {
			ddl.runScript(true, ddl.generateDropDdl());
		}
		boolean missing = rebuild;
		// Each entity is probed with a row count; a table that cannot be queried throws
		// PersistenceException and marks the tables as missing.
		for(Class<?> c : classes) {
			try {
				database.find(c).findRowCount();
			} catch(PersistenceException ex) {
				missing = true;
			}
		}
		// A single missing table runs the whole create script for every class, not just for that
		// table, and errors are then not expected.
		if(missing) {
			ddl.runScript(false, ddl.generateCreateDdl());
		}
	}
	
	public EbeanServer getDatabase() {
		return database;
	}

}
