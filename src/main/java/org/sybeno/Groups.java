/*
 * Reads GroupManager's groups and maps each one to a home limit stored under "GroupHome_<group>"
 * in the plugin's shared Properties. Initialize must be called first with the plugin; until then
 * instance is null and every method returns its null or negative sentinel. getGroups feeds the
 * others. setupGroups fills in missing limits and rewrites the properties file, and
 * loadGroupHomeLimits turns the limits into a map. getMaxHomes, getUserGroups and getGroupLimit
 * answer queries against the same group list.
 */
package org.sybeno;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.anjocaido.groupmanager.GroupManager;
import org.anjocaido.groupmanager.data.Group;
import org.anjocaido.groupmanager.dataholder.OverloadedWorldHolder;
import org.anjocaido.groupmanager.dataholder.worlds.WorldsHolder;
import org.anjocaido.groupmanager.permissions.AnjoPermissionsHandler;
import org.bukkit.plugin.Plugin;

public class Groups {

	/**
	 * Set by Initialize and read by every static method here, which use its properties,
	 * mySettings, stream and cached GroupManager.
	 */
	private static MultipleHomes instance = null;
	private static boolean isInitialized = false;
	
	public static void Initialize(MultipleHomes plugin)
	{
		instance = plugin;
		isInitialized = true;
	}

	public static Collection<Group> getGroupList(GroupManager gm)
	 {
	        // The loop returns on its first pass, so only the first world's group list in
	        // allWorldsDataList is used; with no worlds the result is an empty list.
	        WorldsHolder worldsHolder = gm.getWorldsHolder();
	        for (Iterator<OverloadedWorldHolder> it = worldsHolder.allWorldsDataList().iterator(); it.hasNext();) {
	            OverloadedWorldHolder data = it.next();
	            return data.getGroupList();
	           
	        }
	        return new ArrayList<Group>();
	 }
	
	public static List<String> getGroups(boolean instanced)
	{
		if(instance != null)
		{
			Plugin Perms = null;
			// true uses the GroupManager cached on the plugin; false asks the server's plugin
			// manager by name, which can find it before it has been cached. A missing plugin or a
			// null instance gives null.
			if(instanced)
			{
				Perms = instance.getGroupManagerPlugin();
			}
			else
			{
				Perms = instance.getServer().getPluginManager().getPlugin("GroupManager");
			}
			if (Perms != null) 
			{
				GroupManager gm = (GroupManager) Perms;
				List<String> ReT = new ArrayList<String>();
				for (Group grp : getGroupList(gm))
				{
					ReT.add(grp.getName());
				}

				return ReT;
			}
		}
		return null;
	}
	
	public static int setupGroups()
	{
		if(instance != null)
		{
			List<String> GroupList = Groups.getGroups(true);
			
			if(GroupList == null)
			{
				return -1; //groups not enabled or have issues
			}
			
			Properties properties = instance.properties;
			
			for(String group : GroupList)
			{
				// Missing keys default to 5 and are written back, so after this loop each current
				// group has an entry; e.g. a new group "Admin" gains "GroupHome_Admin=5". A
				// non-numeric value throws NumberFormatException out of the method, because this
				// loop is outside the try.
				int limit = Integer.valueOf(properties.getProperty("GroupHome_" + group,"5"));
				properties.setProperty("GroupHome_" + group, String.valueOf(limit));
			}
			try
			{
				// The previous output stream is closed and the file deleted before the whole
				// property set is rewritten; the new stream stays open in instance.stream.
				if(instance.stream != null)
				{
					instance.stream.close();
				}
				File Props=new File("plugins/MultipleHomes/MultipleHomes.properties");
				// Delete file if it exists...
				if(Props.exists())
				{
					Props.delete();
				}
				instance.stream = new FileOutputStream("plugins/MultipleHomes/MultipleHomes.properties");
				properties.store(instance.stream, null);
				instance.mySettings.setProperties(properties);
				return 0; //saved ok
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return -2; //something odd
			}
		}
		else
		{
			return -3; //instance is null
		}
	}
	
	public static Map<String, Integer> loadGroupHomeLimits()
	{


		if(instance != null)
		{
			List<String> GroupList = Groups.getGroups(true);
			Map<String, Integer> ReT = new HashMap<String, Integer>();
			for(String group : GroupList)
			{
				ReT.put(group, Integer.valueOf(instance.properties.getProperty("GroupHome_" + group,"5")));
			}
			return ReT;
		}
		return null;
	}
	
	public static int getMaxHomes(boolean groupmanagerPlugin)
	{
		if(instance != null)
		{
			if(groupmanagerPlugin)
			{
				// groups stuff
				
				List<String> GroupList = Groups.getGroups(true);
				
				if(GroupList == null)
				{
					return -1; //groups not enabled or have issues
				}
				
				Properties properties = instance.properties;
				int Max = 0;
				for(String group : GroupList)
				{
					// Defaults to 0 here, unlike the 5 used by setupGroups. The result is the
					// largest limit over all groups, not one player's groups; e.g. limits 3, 10
					// and 5 give 10.
					int limit = Integer.valueOf(properties.getProperty("GroupHome_" + group,"0"));
					if(limit > Max)
					{
						Max = limit;
					}
				}
				return Max;
			}
			else
			{
				// plain jane old method
				return instance.mySettings.getMaxHomes();
			}
		}
		else
		{
			return -2;
		}
	}
	
	public static List<String> getUserGroups(String username)
	{
		if(instance!=null)
		{
			List<String> GroupList = Groups.getGroups(true);
			if(GroupList == null)
			{
				return new ArrayList<String>(); //groups not enabled or have issues
			}
			List<String> ReT = new ArrayList<String>(GroupList.size());
						
			// The world data is picked by the index Processor.getCurrentPlayerWorldID returns for
			// the online player of that name; its permissions handler answers the membership
			// checks below.
			AnjoPermissionsHandler handler = instance.getGroupManagerPlugin().getWorldsHolder().allWorldsDataList().get(
				Processor.getCurrentPlayerWorldID(instance, instance.getServer().getPlayer(username))).getPermissionsHandler(); 
			
			if(handler == null)
			{
				instance.WritetoConsole("Permissions Plugin Fail!");
				return ReT;
			}
			
			// An exception part way through prints a trace and returns the groups matched so far.
			try
			{
				
				for(String grp : GroupList)
				{
					if(handler.inGroup(username, grp))
					{
						ReT.add(grp);
					}

					
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return ReT;
		}

		return null;
	}
	
	public static int getGroupLimit(String GroupName)
	{
		if(instance != null)
		{
			List<String> GroupList = Groups.getGroups(true);
			
			if(GroupList == null)
			{
				return -2; //groups not enabled or have issues
			}
			String found = null;
			// There is no break, so if several names match after trimming and case folding, the
			// last one wins.
			for(String grp : GroupList)
			{
				// The match ignores case and surrounding spaces; the lookup below uses the
				// matched group's own name.
				if(grp.trim().equalsIgnoreCase(GroupName.trim()))
				{
					found=grp;
				}
			}
			
			if(found == null)
			{
				return -1;//group called is not valid
			}
			
			// Reads the Properties held by Settings with default 0, so a matched group with no key
			// reports 0, distinct from the -1, -2 and -3 error codes above.
			return Integer.valueOf(instance.mySettings.getProperties().getProperty("GroupHome_" + found,"0"));

		}
		else
		{
			return  -3;
		}
	}

	/**
	 * Changes only the flag; instance is left as it is.
	 */
	public static void setInitialized(boolean isInitializes) {
		isInitialized = isInitializes;
	}

	public static boolean isInitialized() {
		return isInitialized;
	}
}
