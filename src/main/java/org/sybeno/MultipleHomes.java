/*
 * Plugin entry point that loads configuration from plugins/MultipleHomes/MultipleHomes.properties
 * into a Settings object, registers the player listener and hooks GroupManager when it is present.
 * onEnable runs LoadProperties, then StatusCheck, then listener registration, then GroupManager
 * detection, and if GroupManager is found it runs Groups.Initialize, setupGroups and
 * loadGroupHomeLimits in that order. The public properties, stream and mySettings fields are
 * shared with Groups and Homes. properties is the single Properties object they all read and
 * rewrite, and stream is the open output stream that each rewrite closes and replaces.
 */
package org.sybeno;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MultipleHomes extends JavaPlugin {
		
		/**
		 * Built together with this plugin; its constructor stores the instance in a static field
		 * that both event handlers read.
		 */
		private final MultipleHomesPlayerListener playerListener = new MultipleHomesPlayerListener(this);
		
	    public PluginDescriptionFile pdfFile = null;
	    
	    public static final Logger log = Logger.getLogger("Minecraft");

	    //settings
	    public Properties properties = new Properties();
	    public FileOutputStream stream = null;
	    public Settings mySettings = null;
	    
	    private GroupManager GroupManagerplugin = null;
	    
	    /**
	     * Non-static inner class holding the parsed configuration; Groups and Homes reach it
	     * through mySettings.
	     */
	    public class Settings
	    {
	    	private int MaxHomes = 0;
		 	/**
		 	 * Set true by StatusCheck and false by onDisable through direct field access.
		 	 */
		 	private boolean Plugin_Toggle = false;
		 	private String HomesPath = "";
		 	private String HomeIndex = "";
		 	private String HomeCommand = "";
		 	private String SetHomeCommand = "";
		 	private String DeleteHomeCommand = "";
		 	
		 	
		 	private boolean GroupManagerPlug = false;
		 	/**
		 	 * Stays null until onEnable copies in the map from Groups.loadGroupHomeLimits; while
		 	 * it is null, getPlayerHomeCount returns 0 in group mode.
		 	 */
		 	private Map<String, Integer> PluginHomeLimit = null;
		 	
		 	/**
		 	 * Whether the GroupManager plugin was found, set by onEnable and on login; this is
		 	 * separate from GroupManagerPlug, which holds the config flag.
		 	 */
		 	private boolean GroupManagerEnabled = false;
		 	private Properties properties = null;
		 	
		 	public Settings(int MaxAllowedHomes, boolean PluginState, String HomePath, String HomeIndex, String HCommand, String SHCOmmand , boolean UsingGroupManagerPlugin, Map<String, Integer> HomeLimit, String deleteHomeCommand)
		 	{
		 		MaxHomes = MaxAllowedHomes;
		 		Plugin_Toggle = PluginState;
		 		HomesPath = HomePath;
		 		this.HomeIndex = HomeIndex;
		 		GroupManagerPlug = UsingGroupManagerPlugin;
		 		PluginHomeLimit = HomeLimit;
		 		// Null or blank command names fall back to defaults; e.g. " " becomes "home".
		 		if(HCommand == null || HCommand.trim().length() <= 0) { HCommand="home"; }
		 		if(SHCOmmand == null || SHCOmmand.trim().length() <= 0) { SHCOmmand="sethome"; }
		 		if(deleteHomeCommand == null || deleteHomeCommand.trim().length() <= 0) { deleteHomeCommand="deletehome"; }
		 		HomeCommand = HCommand;
		 		SetHomeCommand = SHCOmmand;
		 		DeleteHomeCommand = deleteHomeCommand;
		 	}
		 	
		 	public int getMaxHomes() { return MaxHomes; }
		 	public void setMaxHomes(int Max) { MaxHomes = Max; }
		 	
		 	public boolean getPluginState() { return Plugin_Toggle; }
		 	public void setPluginState(boolean State)  { Plugin_Toggle = State; }
		 	
		 	public String getHomePath() { return HomesPath; }
		 	public void setHomePath(String Path) { HomesPath = Path; }
		 	
		 	public String getHomeIndex() { return HomeIndex; }
		 	public void setHomeIndex(String Index) { HomeIndex = Index; }
		 	
		 	public String getHomeCommand() { return HomeCommand; }
		 	public void setHomeCommand(String command) { HomeCommand = command; }
		 	
		 	public String getSetHomeCommand() {  return SetHomeCommand; }
		 	public void setSetHomeCommand(String command) { SetHomeCommand = command; }
		 	
		 	public boolean isUsingGroupManagerPlugin() { return GroupManagerPlug; }
		 	public void setUsingGroupManagerPlugin(boolean State) { GroupManagerPlug = State; }
		 	
		 	public Map<String, Integer> getGroupManagerHomeLimit() { return PluginHomeLimit; }
		 	public void setGroupManagerHomeLimit(Map<String, Integer> MappedListLimit) { PluginHomeLimit = MappedListLimit; }
		 	
		 	public void setGroupManagerEnabled(boolean groupmanagerEnabled) { 
		 		GroupManagerEnabled = groupmanagerEnabled; }
		 	
		 	public boolean isGroupManagerEnabled() { return GroupManagerEnabled; }
		 	
		 	public void setProperties(Properties properties){
		 		this.properties = properties; }
		 	
		 	public Properties getProperties() { return properties;}
		 	
		 	public void setDeleteHomeCommand(String deleteHomeCommand) {
		 		this.DeleteHomeCommand = deleteHomeCommand; }
		 	
		 	public String getDeleteHomeCommand() {
		 		return DeleteHomeCommand; }
	    }
	    
	    
		@Override
		public void onEnable() 
		{
			pdfFile = this.getDescription();
			// LoadProperties must run first because it creates mySettings; a null result stops
			// enabling before any listener is registered.
			LoadProperties(); 
			StatusCheck();
			if(mySettings == null)
			{
				return;
			}
			PluginManager pm = getServer().getPluginManager();
            pm.registerEvent(Event.Type.PLAYER_COMMAND_PREPROCESS, this.playerListener, Event.Priority.Normal, this);
            pm.registerEvent(Event.Type.PLAYER_LOGIN, this.playerListener, Event.Priority.Normal, this);
            
            //Permission Manager
             Plugin p = this.getServer().getPluginManager().getPlugin("GroupManager");
            if (p != null) {
				if (!p.isEnabled()) {
					getServer().getPluginManager().enablePlugin(p);
				}
				GroupManager gm = (GroupManager)p;
				setGroupManagerPlugin(gm);
				
				mySettings.setGroupManagerEnabled(true);
			}
            else
            {
            	mySettings.setGroupManagerEnabled(false);
            }
            
            WritetoConsole(pdfFile.getName() + " version " + pdfFile.getVersion() + " is enabled!" );
            if(mySettings.isGroupManagerEnabled())
            {
            	WritetoConsole("GroupManager Support Enabled!");
            	
            	Groups.Initialize(this);
            	// setupGroups adds missing GroupHome_ keys to properties and saves them, so
            	// loadGroupHomeLimits, which reads the same object, then finds a value for each
            	// group.
            	int ReT = Groups.setupGroups();
            	if(ReT != 0)
            	{
            		WritetoConsole("Error initializing groups! (" + String.valueOf(ReT) + ")");
            	}
            	else
            	{
            		Map<String, Integer> groups = Groups.loadGroupHomeLimits();
            		if(groups != null)
            		{
            			mySettings.setGroupManagerHomeLimit(groups);
            			WritetoConsole("Groups Loaded!");            			
            		}
            		else
            		{
            			WritetoConsole("Groups Failed, Expect Errors!");
            		}
            	}
            }
            
		}
		
		public void StatusCheck()
		{
			if(mySettings == null)
			{
				WritetoConsole("Error Initialising Settings");
			}
			else
			{
				WritetoConsole("Settings Loaded!");
				// Any non-null settings mark the plugin state as running.
				mySettings.Plugin_Toggle = true;
			}
			if(mySettings != null && !mySettings.Plugin_Toggle)
			{
				WritetoConsole("Failed to run correctly!, Expect Errors");
			}
			
		}
		
		@Override
		public void onDisable() {
			WritetoConsole(pdfFile.getName() + " disabled!");
			if(mySettings != null)
			{
				mySettings.Plugin_Toggle = false;
			}
			// Closing the stream releases the file held open since the last rewrite; close errors
			// are ignored.
			try
			{
				if(stream != null)
				{
					stream.close();
				}
			}
			catch(Exception e)
			{
			}
			
			
		}
		
		public void WritetoConsole(String Msg)
		{
			try
			{
				// If pdfFile is still null, the exception is swallowed and the message is lost.
				log.info("[" +pdfFile.getName()+ "] " + Msg);
			}
			catch(Exception e)
			{
				
			}
		}
		
		public void UpdateProperties(boolean grps) 
		{
			try
			{
			String strDirectory = "plugins/MultipleHomes";  
		    new File(strDirectory).mkdir();
			
		 	Map<String, Integer> HomesLimit = null;
		 	
		 	// Defaults are set first and the file is loaded over them, so file values win; e.g. a
		 	// file with MaxHomes=3 gives 3, while a key absent from the file keeps its default.
		 	properties.setProperty("MaxHomes", "15");
			properties.setProperty("homecommand", "home");
			properties.setProperty("setcommand", "sethome");
			properties.setProperty("deletehomecommand", "deletehome");
		 	properties.setProperty("groupmanagerplugin", "false");
			
			// A missing file is created with the defaults only when grps is false.
			if(!grps)
			{
				File file = new File("plugins/MultipleHomes/MultipleHomes.properties");
				if(!file.exists())
				{
					file.createNewFile();
					FileOutputStream fstream = new FileOutputStream("plugins/MultipleHomes/MultipleHomes.properties");
					properties.store(fstream, null);
					fstream.close();
				}				
			}
			
			
			FileInputStream FileStream = new FileInputStream("plugins/MultipleHomes/MultipleHomes.properties");
			properties.load(FileStream);
			FileStream.close();
			// The groupmanagerplugin value becomes true only for "true", ignoring case; any other
			// text gives false.
			boolean GroupManagerPlug = Boolean.valueOf(properties.getProperty("groupmanagerplugin", "false"));
			
			// With grps true no Settings is built, and the existing mySettings only receives the
			// reloaded properties.
			if(!grps)
			{
				// The homes path and index are fixed rather than read from the file, and the group
				// limit map starts null. A non-numeric MaxHomes throws before Settings is built.
				mySettings = new Settings(Integer.parseInt(properties.getProperty("MaxHomes", "15")),false,"plugins/MultipleHomes/Homes","home_*.txt",properties.getProperty("homecommand","home"),properties.getProperty("setcommand","sethome"),GroupManagerPlug,HomesLimit, properties.getProperty("deletehomecommand", "deletehome"));
			}
			
			// Any exception in this method is reported and leaves mySettings null, which
			// onEnable checks.
			mySettings.setProperties(properties);
			}
			catch(Exception e)
			{
				WritetoConsole(e.getMessage());
			}
		}
		
		public void LoadProperties()
		{
			try
			{
			if(stream != null)
			{
				stream.close();
			}
			
			UpdateProperties(false);
			if(mySettings == null)
			{
				return;
			}
			// The file is deleted and rewritten with the merged properties, so defaults missing
			// from the file are written back; e.g. an empty file gains all five default keys.
			File Props=new File("plugins/MultipleHomes/MultipleHomes.properties");
			// Delete file if it exists...
			if(Props.exists())
			{
				Props.delete();
			}
			// This stream is kept open in a field and closed by the next rewrite or on disable.
			stream = new FileOutputStream("plugins/MultipleHomes/MultipleHomes.properties");
			properties.store(stream, null);
			mySettings.setProperties(properties);
			}
			catch(Exception e)
			{
			}
		}
		
		/**
		 * Also set by the player listener on login; Groups.getGroups(true) reads it.
		 */
		public void setGroupManagerPlugin(GroupManager permissionsplugin) { GroupManagerplugin = permissionsplugin; }

		public GroupManager getGroupManagerPlugin() { return GroupManagerplugin; }
}
