/*
 * Stand-in for the Bukkit server (not the real server): a console host that loads the plug-in named
 * by plugin.yml, with GroupManager installed when plugins/GroupManager/groups.properties exists,
 * enables it, and turns typed lines into player logins, moves and commands. Its working folder is
 * the server folder. Lines: "NAME TEXT" (NAME types TEXT) and "NAME goto WORLD X Y Z YAW PITCH".
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer
{
	public final Server server = new Server(Arrays.asList(new World("world"), new World("world_nether")));
	private final PrintStream console;
	private final JavaPlugin plugin;

	public ConsoleServer(final PrintStream console) throws Exception
	{
		this.console = console;
		Logger log = Logger.getLogger("Minecraft");
		log.setUseParentHandlers(false);
		for (Handler handler : log.getHandlers())
		{
			log.removeHandler(handler);
		}
		log.addHandler(new Handler()
		{
			@Override
			public void publish(LogRecord record) { console.println("[" + record.getLevel() + "] " + record.getMessage()); }
			@Override
			public void flush() { }
			@Override
			public void close() { }
		});

		// the server's plug-in folder, where the plug-in jars would be
		new File("plugins").mkdir();
		if (new File("plugins/GroupManager/groups.properties").exists())
		{
			GroupManager groupManager = new GroupManager();
			groupManager.initialize(server, new PluginDescriptionFile("GroupManager", "1.0", GroupManager.class.getName()));
			server.getPluginManager().addPlugin(groupManager);
		}
		PluginDescriptionFile description = new PluginDescriptionFile(ConsoleServer.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(server, description);
		server.getPluginManager().addPlugin(plugin);
		server.getPluginManager().enablePlugin(plugin);
	}

	/** One typed line; the player is logged in, at the spawn of the first world, on first mention. */
	public void type(String line)
	{
		String[] words = line.trim().split(" ", 2);
		if (words[0].isEmpty())
		{
			return;
		}
		Player player = server.getPlayer(words[0]);
		if (player == null)
		{
			player = new Player(words[0], server.getWorlds().get(0).getSpawnLocation(), console);
			server.players.put(player.getName(), player);
			server.getPluginManager().callEvent(new PlayerLoginEvent(player));
		}
		if (words.length < 2)
		{
			return;
		}
		String[] place = words[1].split(" ");
		if (place.length == 7 && place[0].equals("goto"))
		{
			World world = server.getWorld(place[1]);
			if (world == null)
			{
				console.println("[host] no world " + place[1]);
				return;
			}
			Location to = new Location(world, Double.parseDouble(place[2]), Double.parseDouble(place[3]), Double.parseDouble(place[4]));
			to.setYaw(Float.parseFloat(place[5]));
			to.setPitch(Float.parseFloat(place[6]));
			player.teleport(to);
			return;
		}
		// Every line that is not a goto goes through this event, even without a slash; Bukkit
		// fires it only for lines starting with a slash.
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, words[1]);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled())
		{
			console.println("<" + player.getName() + "> " + words[1]);
		}
	}

	public void stop()
	{
		server.getPluginManager().disablePlugin(plugin);
	}

	public static void main(String[] args) throws Exception
	{
		ConsoleServer host = new ConsoleServer(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			host.type(line);
		}
		host.stop();
	}
}
