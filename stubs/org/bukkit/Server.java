/* Stand-in for the Bukkit server API (not the real server): only what MultipleHomes and the console host use. */
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server
{
	private final PluginManager pluginManager = new PluginManager();
	private final List<World> worlds;
	final Map<String, Player> players = new HashMap<String, Player>();

	public Server(List<World> worlds)
	{
		this.worlds = worlds;
	}

	public PluginManager getPluginManager() { return pluginManager; }

	/**
	 * Exact name here; Bukkit matches prefixes, ignoring case.
	 */
	public Player getPlayer(String name) { return players.get(name); }

	public List<World> getWorlds() { return worlds; }

	public World getWorld(String name)
	{
		for (World world : worlds)
		{
			if (world.getName().equals(name))
			{
				return world;
			}
		}
		return null;
	}
}
