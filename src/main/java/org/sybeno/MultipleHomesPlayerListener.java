/*
 * Forwards each command a player sends, split on spaces, to Processor.ProcessCommand while the
 * plugin is enabled. On login it looks up the GroupManager plugin, caches it and sets the settings
 * flag.
 */
package org.sybeno;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.Plugin;

public class MultipleHomesPlayerListener extends PlayerListener {

	 /**
	  * Static, so the instance passed to the most recent constructor is shared.
	  */
	 private static MultipleHomes plugin;

	    public MultipleHomesPlayerListener(MultipleHomes instance) 
	    {
	        plugin = instance;
	    }
	    
	    @Override
	    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event)
	    {
	    	if(!plugin.isEnabled())
	    	{
	    		return;
	    	}
	    	
	    	Player ply = event.getPlayer();
	    	
	    	Processor.ProcessCommand(ply, event.getMessage().split(" "), event,plugin);
	    	

	    }
	    private boolean processed = false;
	    
	    @Override
	    public void onPlayerLogin(PlayerLoginEvent event) 
	    {

			// The first login always checks; later logins check only while no GroupManager is
			// cached. Unlike onEnable, group limits are not reloaded here.
			if(!processed || plugin.getGroupManagerPlugin() == null)
			{
				processed = true;
				Plugin Perms = plugin.getServer().getPluginManager().getPlugin("GroupManager");
				if (Perms != null) {
					GroupManager permsplugin = (GroupManager)Perms;
					plugin.setGroupManagerPlugin(permsplugin) ;
					plugin.WritetoConsole("GroupManager Support Enabled.");
					plugin.mySettings.setGroupManagerEnabled(true);
	
				} else {
					plugin.WritetoConsole("GroupManager Support Disabled.");
					plugin.mySettings.setGroupManagerEnabled(false);
				}
			}
	    }
}
