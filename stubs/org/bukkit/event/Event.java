/* Stand-in for the Bukkit server API (not the real server): only what MultipleHomes and the console host use. */
package org.bukkit.event;

public abstract class Event
{
	public enum Type { PLAYER_COMMAND_PREPROCESS, PLAYER_LOGIN }

	public enum Priority { Normal }

	private final Type type;

	protected Event(Type type)
	{
		this.type = type;
	}

	public Type getType() { return type; }
}
