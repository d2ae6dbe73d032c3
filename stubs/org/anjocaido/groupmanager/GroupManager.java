/* Working replacement for the GroupManager plug-in (not its real code), written from what MultipleHomes calls. */
package org.anjocaido.groupmanager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.anjocaido.groupmanager.dataholder.worlds.WorldsHolder;
import org.anjocaido.groupmanager.permissions.AnjoPermissionsHandler;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads plugins/GroupManager/groups.properties when enabled, for example
 * groups=Default,Admin, Admin.users=miner, Admin.permissions=mh.home,mh.sethome; the same groups
 * serve every world.
 */
public class GroupManager extends JavaPlugin
{
	private WorldsHolder worldsHolder = null;

	@Override
	public void onEnable()
	{
		Properties data = new Properties();
		try (FileInputStream in = new FileInputStream("plugins/GroupManager/groups.properties"))
		{
			data.load(in);
		}
		catch (IOException e)
		{
			// no data file: no groups
		}
		worldsHolder = new WorldsHolder(getServer().getWorlds(), new AnjoPermissionsHandler(data));
	}

	@Override
	public void onDisable() { }

	public WorldsHolder getWorldsHolder() { return worldsHolder; }
}
