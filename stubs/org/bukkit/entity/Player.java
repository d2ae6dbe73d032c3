/* Stand-in for the Bukkit server API (not the real server): only what MultipleHomes and the console host use. */
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.World;

public class Player
{
	private final String name;
	private final PrintStream console;
	private Location location;

	public Player(String name, Location location, PrintStream console)
	{
		this.name = name;
		this.location = location;
		this.console = console;
	}

	public String getName() { return name; }
	public Location getLocation() { return location; }
	public World getWorld() { return location.getWorld(); }

	public void sendMessage(String message)
	{
		console.println("[to " + name + "] " + message);
	}

	public void teleport(Location to)
	{
		location = to;
		console.println("[" + name + " is in " + to.getWorld().getName() + " at] " + to.getX() + " " + to.getY() + " " + to.getZ()
				+ " yaw " + to.getYaw() + " pitch " + to.getPitch());
	}
}
