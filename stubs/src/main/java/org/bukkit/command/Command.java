// Stand-in for a command that a plug-in declares in its plugin.yml.
package org.bukkit.command;

public class Command {

	private final String usage;
	/**
	 * Null until set, whereas Bukkit's PluginCommand defaults to its owning plugin.
	 */
	private CommandExecutor executor;

	public Command(String usage) {
		this.usage = usage;
	}

	public String getUsage() {
		return usage;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}
}
