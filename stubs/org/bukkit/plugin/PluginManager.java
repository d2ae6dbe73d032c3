/* Stand-in for the Bukkit server API (not the real server): only what MultipleHomes and the console host use. */
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerLoginEvent;

public class PluginManager
{
	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	private final Map<Event.Type, List<Listener>> listeners = new EnumMap<Event.Type, List<Listener>>(Event.Type.class);

	/** Installs a plug-in under the name in its description, without enabling it. */
	public void addPlugin(Plugin plugin)
	{
		plugins.put(plugin.getDescription().getName(), plugin);
	}

	public Plugin getPlugin(String name) { return plugins.get(name); }

	public void enablePlugin(Plugin plugin) { plugin.setEnabled(true); }

	public void disablePlugin(Plugin plugin) { plugin.setEnabled(false); }

	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin)
	{
		if (!listeners.containsKey(type))
		{
			listeners.put(type, new ArrayList<Listener>());
		}
		// Priority and owner are ignored, and listeners run in registration order, where Bukkit
		// orders them by priority.
		listeners.get(type).add(listener);
	}

	/** Hands the event to each listener registered for its type. */
	public void callEvent(Event event)
	{
		if (!listeners.containsKey(event.getType()))
		{
			return;
		}
		for (Listener listener : listeners.get(event.getType()))
		{
			switch (event.getType())
			{
			case PLAYER_COMMAND_PREPROCESS:
				((PlayerListener) listener).onPlayerCommandPreprocess((PlayerCommandPreprocessEvent) event);
				break;
			case PLAYER_LOGIN:
				((PlayerListener) listener).onPlayerLogin((PlayerLoginEvent) event);
				break;
			}
		}
	}
}
