/* Working replacement for the GroupManager plug-in (not its real code), written from what MultipleHomes calls. */
package org.anjocaido.groupmanager.permissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.anjocaido.groupmanager.data.Group;
import org.bukkit.entity.Player;

/** Groups, members and permission nodes from the data file; names are compared ignoring case. */
public class AnjoPermissionsHandler
{
	private final Properties data;
	private final List<Group> groups = new ArrayList<Group>();

	public AnjoPermissionsHandler(Properties data)
	{
		this.data = data;
		for (String name : list("groups"))
		{
			groups.add(new Group(name));
		}
	}

	public List<Group> getGroups() { return groups; }

	public boolean inGroup(String user, String group)
	{
		for (Group grp : groups)
		{
			if (grp.getName().equalsIgnoreCase(group) && lists(grp.getName() + ".users", user))
			{
				return true;
			}
		}
		return false;
	}

	/** True when any group the player is in lists the node. */
	public boolean has(Player player, String node)
	{
		// Only exact nodes of the player's own groups count here; GroupManager also honours
		// wildcards and inherited groups.
		for (Group grp : groups)
		{
			if (lists(grp.getName() + ".users", player.getName()) && lists(grp.getName() + ".permissions", node))
			{
				return true;
			}
		}
		return false;
	}

	/** The comma-separated entries under key. */
	private List<String> list(String key)
	{
		List<String> entries = new ArrayList<String>();
		for (String entry : data.getProperty(key, "").split(","))
		{
			if (!entry.trim().isEmpty())
			{
				entries.add(entry.trim());
			}
		}
		return entries;
	}

	private boolean lists(String key, String value)
	{
		for (String entry : list(key))
		{
			if (entry.equalsIgnoreCase(value))
			{
				return true;
			}
		}
		return false;
	}
}
