/* Stand-in for the Bukkit server API (not the real server): only what MultipleHomes and the console host use. */
package org.bukkit;

public class World
{
	private final String name;

	public World(String name)
	{
		this.name = name;
	}

	public String getName() { return name; }

	public Location getSpawnLocation()
	{
		return new Location(this, 0, 64, 0);
	}
}
