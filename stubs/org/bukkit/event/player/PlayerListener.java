/* Stand-in for the Bukkit server API (not the real server): only what MultipleHomes and the console host use. */
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener
{
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) { }

	public void onPlayerLogin(PlayerLoginEvent event) { }
}
