/* Stand-in for the Bukkit server API (not the real server): only what MultipleHomes and the console host use. */
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin
{
	private Server server = null;
	private PluginDescriptionFile description = null;
	private boolean enabled = false;

	/** Called by the host when it loads the plug-in, before it is enabled. */
	public final void initialize(Server server, PluginDescriptionFile description)
	{
		this.server = server;
		this.description = description;
	}

	public Server getServer() { return server; }

	public PluginDescriptionFile getDescription() { return description; }

	public boolean isEnabled() { return enabled; }

	/** Runs onEnable or onDisable when the state changes. */
	public void setEnabled(boolean enabled)
	{
		if (this.enabled != enabled)
		{
			this.enabled = enabled;
			if (enabled)
			{
				onEnable();
			}
			else
			{
				onDisable();
			}
		}
	}

	public abstract void onEnable();

	public abstract void onDisable();
}
