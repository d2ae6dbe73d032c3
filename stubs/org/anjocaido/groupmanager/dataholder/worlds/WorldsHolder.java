/* Working replacement for the GroupManager plug-in (not its real code), written from what MultipleHomes calls. */
package org.anjocaido.groupmanager.dataholder.worlds;

import java.util.ArrayList;
import java.util.List;

import org.anjocaido.groupmanager.dataholder.OverloadedWorldHolder;
import org.anjocaido.groupmanager.permissions.AnjoPermissionsHandler;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class WorldsHolder
{
	private final List<OverloadedWorldHolder> worlds = new ArrayList<OverloadedWorldHolder>();

	/** One holder per server world, in the server's order. */
	public WorldsHolder(List<World> serverWorlds, AnjoPermissionsHandler handler)
	{
		for (World world : serverWorlds)
		{
			worlds.add(new OverloadedWorldHolder(world.getName(), handler));
		}
	}

	public List<OverloadedWorldHolder> allWorldsDataList() { return worlds; }

	/** The handler of the player's world, or of the first world when the player's has none. */
	public AnjoPermissionsHandler getWorldPermissions(Player player)
	{
		for (OverloadedWorldHolder world : worlds)
		{
			if (world.getName().equalsIgnoreCase(player.getWorld().getName()))
			{
				return world.getPermissionsHandler();
			}
		}
		return worlds.get(0).getPermissionsHandler();
	}
}
