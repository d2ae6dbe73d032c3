/*
 * End-to-end tests of the MultipleHomes plug-in: each test starts a ConsoleServer that writes into
 * an in-memory buffer, types player lines into it, and checks the printed text, the settings file
 * and the per-number home files. The @Before method wipes the plugins folder, so every test starts
 * with default settings and no homes. start() builds a host, which loads and enables the plug-in.
 * type() drops any unread output, feeds lines and returns only what those lines printed. Tests
 * that restart call host.stop() first, so the old plug-in instance is disabled before a new host
 * enables another.
 */
package org.sybeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.bukkit.ConsoleServer;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the plug-in through the console host in stubs/, as typed lines, in the scratch server
 * folder that the build gives the tests as working folder.
 */
public class MultipleHomesTest {

	/**
	 * Relative to the working folder, like every path here; settings() reads it and write() seeds
	 * it before start().
	 */
	private static final String SETTINGS = "plugins/MultipleHomes/MultipleHomes.properties";
	/**
	 * One buffer outlives every host in a test; read() drains it, so each read returns only the
	 * text printed since the previous read.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private ConsoleServer host;

	@Before
	public void emptyServerFolder() throws IOException
	{
		// The recursive delete is needed because File.delete fails on a folder that still has
		// children.
		delete(new File("plugins"));
		// as in a fresh server process: no groups until a GroupManager is found
		Groups.Initialize(null);
	}

	@Test
	public void startWritesSettingsAndKeepsEditsOverARestart() throws Exception
	{
		String log = start();
		assertTrue(log.contains("[MultipleHomes] Settings Loaded!"));
		assertTrue(log.contains("[MultipleHomes] MultipleHomes version 1.0 is enabled!"));
		Properties settings = settings();
		assertEquals("15", settings.getProperty("MaxHomes"));
		assertEquals("home", settings.getProperty("homecommand"));
		assertEquals("sethome", settings.getProperty("setcommand"));
		assertEquals("deletehome", settings.getProperty("deletehomecommand"));
		assertEquals("false", settings.getProperty("groupmanagerplugin"));
		host.stop();
		// stop() prints into the same buffer, so this read holds only the disable message.
		assertTrue(read().contains("[MultipleHomes] MultipleHomes disabled!"));

		// A partial file: the next start keeps the given keys and adds missing ones, such as
		// setcommand, with their defaults.
		write(SETTINGS, "MaxHomes=2\nhomecommand=h\n");
		start();
		assertEquals("2", settings().getProperty("MaxHomes"));
		assertEquals("h", settings().getProperty("homecommand"));
		assertEquals("sethome", settings().getProperty("setcommand"));
		host.stop();

		// A non-numeric limit makes start log the parse error, and then /sethome is left
		// uncancelled, so the host echoes it as plain chat.
		write(SETTINGS, "MaxHomes=ten\n");
		log = start();
		assertTrue(log.contains("[MultipleHomes] For input string: \"ten\""));
		assertTrue(log.contains("[MultipleHomes] Error Initialising Settings"));
		assertEquals("<miner> /sethome 1\n", type("miner /sethome 1"));
		host.stop();
	}

	@Test
	public void setHomeSavesPlaceAndWorld() throws Exception
	{
		start();
		// A seven-word goto line moves the player; coordinates print as doubles, so 70 is saved as
		// 70.0.
		type("miner goto world_nether 1.5 70 -3 90 10");
		assertTrue(type("miner /sethome 2").contains("[to miner] \u00A74Your Home (2) has been set!"));
		assertTrue(home(2).contains("~miner:1.5_70.0_-3.0_90.0_10.0_world_nether"));
		// With no number, /sethome stores home 1.
		type("miner /sethome");
		assertTrue(home(1).contains("~miner:1.5_70.0_-3.0_90.0_10.0_world_nether"));
	}

	@Test
	public void settingAgainReplacesOnlyThatPlayersLine() throws Exception
	{
		start();
		// miner2 logs in at the first world's spawn, 0 64 0; miner saves there, moves, then saves
		// home 2 again.
		type("miner2 /sethome 2", "miner /sethome 2", "miner goto world 4 65 5 0 0", "miner /sethome 2");
		String home = home(2);
		assertTrue(home.contains("~miner2:0.0_64.0_0.0_0.0_0.0_world"));
		assertTrue(home.contains("~miner:4.0_65.0_5.0_0.0_0.0_world"));
		// Only miner's old spawn line is gone; miner2's line sharing the file stays.
		assertFalse(home.contains("~miner:0.0"));
	}

	@Test
	public void homeTeleportsToTheSavedPlace() throws Exception
	{
		start();
		type("miner goto world_nether 1.5 70 -3 90 10", "miner /sethome 2", "miner goto world 4 65 5 0 0");
		String said = type("miner /home 2");
		assertTrue(said.contains("[miner is in world_nether at] 1.5 70.0 -3.0 yaw 90.0 pitch 10.0"));
		assertTrue(said.contains("Teleported You To Your Home (2)!"));
		assertTrue(type("miner /home").contains("[miner is in world_nether at] 0.0 64.0 0.0"));
		assertTrue(type("miner /home 3").contains("Home (3) not set!"));
		// 0 is out of range; the message shows 1 up to the default limit of 15.
		assertTrue(type("miner /home 0").contains("Valid Input, 1 -> 15"));
	}

	@Test
	public void homeInAWorldThatIsGoneComesBackInThePlayersWorld() throws Exception
	{
		start();
		type("miner goto world_nether 0 64 0 0 0");
		// Replaces home 1 with a world the host lacks; the teleport keeps the coordinates but uses
		// miner's current world.
		write("plugins/MultipleHomes/Homes/home_0.txt", "\n~miner:5.0_66.0_7.0_0.0_0.0_moon");
		assertTrue(type("miner /home 1").contains("[miner is in world_nether at] 5.0 66.0 7.0"));
	}

	@Test
	public void deleteHomeRemovesOnlyThatPlayersLine() throws Exception
	{
		start();
		type("miner /sethome 2", "miner2 /sethome 2");
		assertTrue(type("miner /deletehome 2").contains("Your Home (2) has been Deleted!"));
		assertFalse(home(2).contains("~miner:"));
		assertTrue(home(2).contains("~miner2:"));
		assertTrue(type("miner /home 2").contains("Home (2) not set!"));
	}

	@Test
	public void deleteHomeZeroIsSwallowed() throws Exception
	{
		start();
		type("miner /sethome 1");
		// Output is empty: the event is cancelled, so there is no echo, and no message is sent;
		// home 1 is kept.
		assertEquals("", type("miner /deletehome 0"));
		assertTrue(home(1).contains("~miner:"));
	}

	@Test
	public void renamedCommandsAndLimitComeFromTheSettings() throws Exception
	{
		write(SETTINGS, "MaxHomes=2\nhomecommand=h\nsetcommand=sh\ndeletehomecommand=dh\n");
		start();
		assertTrue(type("miner /sh 2").contains("Your Home (2) has been set!"));
		assertTrue(type("miner /h 2").contains("Teleported You To Your Home (2)!"));
		assertTrue(type("miner /dh 2").contains("Your Home (2) has been Deleted!"));
		// With MaxHomes=2, home 3 is refused silently and no home_2.txt line is written.
		assertEquals("", type("miner /sh 3"));
		assertFalse(home(3).contains("~miner:"));
		// The default names are no longer handled, so both lines echo as chat.
		assertEquals("<miner> /sethome 1\n<miner> hello\n", type("miner /sethome 1", "miner hello"));
	}

	@Test
	public void groupsGetLimitsAndThePlayersHighestWins() throws Exception
	{
		// miner is only in Admin (limit 3); digger is in Admin and Builder, since Builder.users
		// lists "Digger" and names match ignoring case, so 4 wins.
		assertTrue(startWithGroups().contains("[MultipleHomes] Groups Loaded!"));
		Properties settings = settings();
		assertEquals("5", settings.getProperty("GroupHome_Default"));
		assertEquals("3", settings.getProperty("GroupHome_Admin"));
		assertEquals("4", settings.getProperty("GroupHome_Builder"));
		assertTrue(type("miner /sethome 3").contains("Your Home (3) has been set!"));
		assertEquals("", type("miner /sethome 4"));
		assertTrue(type("digger /sethome 4").contains("Your Home (4) has been set!"));
		type("stranger hello");
		assertEquals(4, Homes.getPlayerHomeCount("digger", plugin()));
		assertEquals(0, Homes.getPlayerHomeCount("stranger", plugin()));
	}

	@Test
	public void commandWithoutItsPermissionIsSwallowed() throws Exception
	{
		startWithGroups();
		type("miner /sethome 1", "digger /sethome 1");
		// Admin lacks mh.deletehome, so miner's command is swallowed; digger gets it through
		// Builder.
		assertEquals("", type("miner /deletehome 1"));
		assertTrue(home(1).contains("~miner:"));
		assertTrue(type("digger /deletehome 1").contains("Your Home (1) has been Deleted!"));
	}

	@Test
	public void loginReportsGroupManagerOnce() throws Exception
	{
		start();
		assertTrue(type("miner hello").contains("GroupManager Support Disabled."));
		host.stop();
		startWithGroups();
		String log = type("miner hello", "digger hello");
		// Equal first and last index means the message appears at most once across both logins;
		// the next line checks it appears at all.
		assertEquals(log.indexOf("GroupManager Support Enabled."), log.lastIndexOf("GroupManager Support Enabled."));
		assertTrue(log.contains("GroupManager Support Enabled."));
	}

	@Test
	public void groupLookUpsAnswerFromGroupManager() throws Exception
	{
		start();
		assertNull(Groups.getGroups(true));
		assertEquals(-2, Groups.getMaxHomes(true));
		assertEquals(-3, Groups.getGroupLimit("Admin"));
		assertNull(Groups.getUserGroups("miner"));
		host.stop();

		startWithGroups();
		type("digger hello");
		// Groups come back in the order of the groups= key.
		assertEquals(Arrays.asList("Default", "Admin", "Builder"), Groups.getGroups(false));
		assertEquals(5, Groups.getMaxHomes(true));
		assertEquals(15, Groups.getMaxHomes(false));
		// Group names match ignoring case; an unknown group gives -1.
		assertEquals(3, Groups.getGroupLimit("admin"));
		assertEquals(-1, Groups.getGroupLimit("Nobody"));
		assertEquals(Arrays.asList("Admin", "Builder"), Groups.getUserGroups("digger"));
	}

	private String startWithGroups() throws Exception
	{
		// The presence of this file makes ConsoleServer install GroupManager before the plug-in.
		write("plugins/GroupManager/groups.properties", "groups=Default,Admin,Builder\n"
				+ "Admin.users=miner,digger\nAdmin.permissions=mh.home,mh.sethome\n"
				+ "Builder.users=Digger\nBuilder.permissions=mh.home,mh.sethome,mh.deletehome\n");
		// No Default limit is given; the group test expects it filled in as 5.
		write(SETTINGS, "groupmanagerplugin=true\nGroupHome_Admin=3\nGroupHome_Builder=4\n");
		return start();
	}

	private String start() throws Exception
	{
		// Clears leftovers from an earlier host, so the returned text is only this startup's log.
		output.reset();
		host = new ConsoleServer(new PrintStream(output, true, "UTF-8"));
		return read();
	}

	private String type(String... lines) throws Exception
	{
		// Drains unread output, so the result belongs only to these lines.
		read();
		for (String line : lines)
		{
			host.type(line);
		}
		return read();
	}

	private String read() throws Exception
	{
		String text = output.toString("UTF-8");
		output.reset();
		return text;
	}

	private MultipleHomes plugin()
	{
		// The instance this host enabled, looked up by the name in plugin.yml.
		return (MultipleHomes) host.server.getPluginManager().getPlugin("MultipleHomes");
	}

	private static Properties settings() throws IOException
	{
		Properties settings = new Properties();
		try (FileInputStream in = new FileInputStream(SETTINGS))
		{
			settings.load(in);
		}
		return settings;
	}

	/** The home file of home N as the player numbers it, or "" when there is none. */
	private static String home(int number) throws IOException
	{
		// Players number homes from 1 and files from 0, so home 2 is home_1.txt.
		File file = new File("plugins/MultipleHomes/Homes/home_" + (number - 1) + ".txt");
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	private static void write(String path, String text) throws IOException
	{
		// Creates parent folders, so files can be seeded before any host has run.
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static void delete(File file)
	{
		// listFiles is null for a plain file or a missing path, which ends the recursion; deleting
		// a missing path only returns false.
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				delete(child);
			}
		}
		file.delete();
	}
}
