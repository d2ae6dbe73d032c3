/* Working replacement for the GroupManager plug-in (not its real code), written from what MultipleHomes calls. */
package org.anjocaido.groupmanager.dataholder;

import java.util.Collection;

import org.anjocaido.groupmanager.data.Group;
import org.anjocaido.groupmanager.permissions.AnjoPermissionsHandler;

/** One world's groups and their look-ups. */
public class OverloadedWorldHolder
{
	private final String name;
	private final AnjoPermissionsHandler handler;

	public OverloadedWorldHolder(String name, AnjoPermissionsHandler handler)
	{
		this.name = name;
		this.handler = handler;
	}

	public String getName() { return name; }

	public Collection<Group> getGroupList() { return handler.getGroups(); }

	public AnjoPermissionsHandler getPermissionsHandler() { return handler; }
}
