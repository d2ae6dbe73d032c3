/* Stand-in for the Bukkit server API (not the real server): only what MultipleHomes and the console host use. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerChatEvent
{
	public PlayerCommandPreprocessEvent(Player player, String message)
	{
		super(Type.PLAYER_COMMAND_PREPROCESS, player, message);
	}
}
