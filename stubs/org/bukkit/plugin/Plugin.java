/* Stand-in for the Bukkit server API (not the real server): only what MultipleHomes and the console host use. */
package org.bukkit.plugin;

public interface Plugin
{
	PluginDescriptionFile getDescription();

	boolean isEnabled();

	void setEnabled(boolean enabled);
}
