/* Working replacement for the GroupManager plug-in (not its real code), written from what MultipleHomes calls. */
package org.anjocaido.groupmanager.data;

public class Group
{
	private final String name;

	public Group(String name)
	{
		this.name = name;
	}

	public String getName() { return name; }
}
