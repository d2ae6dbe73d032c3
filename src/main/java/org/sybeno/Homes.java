/*
 * Stores player homes as text files, one per slot, named by replacing "*" in HomeIndex with the
 * slot number under HomesPath; e.g. index "home_*.txt" and slot 2 give
 * "plugins/MultipleHomes/Homes/home_2.txt". Each file keeps one line per player,
 * "~name:x_y_z_yaw_pitch_world". SetHome removes the player's old line with stripPlayer and
 * appends the new one, while getHome finds it with GetLine and parses it into a Location.
 * SetupHomes creates the slot files up to the limit from Groups.getMaxHomes, and
 * getPlayerHomeCount gives one player's own limit.
 */
package org.sybeno;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class Homes {

	public static void SetHome(Player player, int home, String HomesPath, String HomeIndex, MultipleHomes instance)
	{
		String toSave = HomesPath+"/";
		toSave = toSave + HomeIndex.replace("*", String.valueOf(home)) ;
		// A missing slot file triggers creation of slots 0 to max-1; files that already exist are
		// left alone by WriteHome.
		if(!new File(toSave).exists())
		{
			SetupHomes(Groups.getMaxHomes(instance.mySettings.isGroupManagerEnabled()),HomesPath,HomeIndex, instance);
		}
		
		 // Coordinates, yaw and pitch are joined with "_" and the world name goes last, which
		 // getHome relies on when it splits into at most six parts.
		 String loc = String.valueOf(player.getLocation().getX()) + "_" + String.valueOf(player.getLocation().getY()) + "_" + String.valueOf(player.getLocation().getZ());
		 loc = loc + "_" + player.getLocation().getYaw() + "_" + player.getLocation().getPitch() + "_" + player.getWorld().getName();
		 String UserHome = "~"+player.getName()+":"+loc;
		 
          
          // Stripping first keeps a single line per player in the slot. If the slot lies beyond
          // the created range, the read throws FileNotFoundException, which is logged, and
          // AppendFile then creates the file.
          try {
        	  stripPlayer("~"+player.getName()+":", toSave);
          }
          catch(IOException ioe)
          {
        	 instance.WritetoConsole(ioe.getMessage());
          }
          AppendFile(toSave, UserHome);
	}
	
	
	
	public static void SetupHomes(int Max, String HomesPath, String HomeIndex, MultipleHomes instance)
	{
		if(!new File(HomesPath).exists())
		{
			// mkdir creates only the last directory level, so the parent path must already exist.
			new File(HomesPath).mkdir();
		}
		// A Max of 0, or a negative error code from Groups.getMaxHomes, creates no files.
		if(Max>0)
		{
			instance.WritetoConsole("Creating Home Files..");
			for(int i=0;i < Max; i++)
			{
				
				 String[] split = new String[2];
				 split[0] = "#Saves Users as:";
				 split[1] = "#   ~user:home:world";
				
				String toSave = HomesPath+"/";
				toSave = toSave + HomeIndex.replace("*", String.valueOf(i)) ;
				try {
					WriteHome(toSave, split);
				} catch (IOException e) {
					instance.WritetoConsole(e.getMessage());
				}
			}
		}
	}
	
	public static void WriteHome(String Path, String[] Lines) throws IOException
	{
		if(Path == null || Path == ""){ return; }
		// Existing files are never overwritten, so running SetupHomes again keeps saved homes.
		if(!new File(Path).exists())
		{
			 FileWriter fstream = new FileWriter(Path, true);
			 BufferedWriter out = new BufferedWriter(fstream);
			 for(String Line : Lines)
			 {
				 // Each line is preceded by a newline, so the file begins with an empty line; the
				 // readers skip blank lines.
				 out.newLine();
				 out.write(Line);
			 }
			 out.close();
			 fstream.close();
		}
	}
	
	public static void AppendFile(String path, String Text)
	{
		 try {
			// Append mode creates the file if it is absent. Any failure is silently ignored, so a
			// failed save produces no message.
			FileWriter fstream = new FileWriter(path, true);
			BufferedWriter out = new BufferedWriter(fstream);
			out.newLine();
			out.write(Text);
			out.close();
			fstream.close();
		} 
		 catch (Exception e) 
		 {
			
		}
	}

	/**
	 * Drops every line that starts with the given prefix, ignoring case, and every blank line,
	 * then rewrites the file. Callers pass "~name:", so "~Bob:" leaves "~Bobby:" lines alone.
	 */
	public static void stripPlayer(String player, String path) throws IOException
	{
	  FileInputStream FileStream = new FileInputStream(path);
	  // Get the object of DataInputStream
	  DataInputStream DataInput = new DataInputStream(FileStream) ;
	  BufferedReader BuffReader = new BufferedReader(new InputStreamReader(DataInput));
	  String RLine = "";
	  // getLines counts the same non-blank lines this loop reads, so the kept lines, a subset of
	  // them, always fit the array.
	  String[] Preserve = new String[getLines(path)];
	  int i=0;
	  while ((RLine = BuffReader.readLine()) != null)   
	  {
		  if(!RLine.trim().isEmpty() && RLine != null && RLine != "\n")
		  {
			  if(!RLine.toLowerCase().startsWith(player.toLowerCase()))
				  {
					  Preserve[i] = RLine;
					  i++;
				  }  
		  }
	  }
	  BuffReader.close();
	  DataInput.close();
	  FileStream.close();
	  
	  // deletes and re-writes...

	   String[] rGroups = new String[i];
	   
	   for(int c=0;c<i;c++)
	   {
		   rGroups[c]=Preserve[c];
	   }
	   // The file is recreated with only the kept lines in their original order, each written
	   // after a newline as WriteHome does.
	   if(new File(path).exists())
	   {
		   new File(path).delete();
	   }
		 FileWriter fstream = new FileWriter(path, true);
		 BufferedWriter out = new BufferedWriter(fstream);
		 for(String Line : rGroups)
		 {
			 out.newLine();
			 out.write(Line);
		 }
		 out.close();
		 fstream.close();
	 }
	
	public static int getLines(String path) throws IOException
	{
		FileInputStream FileStream = new FileInputStream(path);
		int i=0;
		// Get the object of DataInputStream
		DataInputStream DataInput = new DataInputStream(FileStream) ;
		BufferedReader BuffReader = new BufferedReader(new InputStreamReader(DataInput));
		String RLine = "";
		while ((RLine = BuffReader.readLine()) != null)   
		{
			// Counts only non-blank lines; the result sizes the array in stripPlayer.
			if(!RLine.trim().isEmpty() && RLine != null)
			 {
				 i++;
			 }
		}
		BuffReader.close();
		DataInput.close();
		FileStream.close();			  

		
		return i;
	}
	
	public static int getPlayerHomeCount(String Username, MultipleHomes instance)
	{
		// Group limits apply only when the config asks for GroupManager and the plugin was found;
		// otherwise the fixed MaxHomes setting is returned.
		if(instance.mySettings.isUsingGroupManagerPlugin() && instance.mySettings.isGroupManagerEnabled())
		{
			int Maxhome = 0;
			try
			{
				if(instance.mySettings.getGroupManagerHomeLimit() == null)
				{
					return 0;
				}
				
				List<String> groups;
				// The player's limit is the largest limit among their groups that appear in the
				// map, or 0 if none match; e.g. groups Member=3 and VIP=10 give 10. Any exception,
				// including iterating a null group list, is printed and the maximum found so far
				// is returned.
				groups = Groups.getUserGroups(Username);

				// now we run through the usergroups...
		        for(String grp : groups)
		        {
		        	if(instance.mySettings.getGroupManagerHomeLimit().containsKey(grp))
		        	{
		        			int val = instance.mySettings.getGroupManagerHomeLimit().get(grp);
			        		if(Maxhome < val)
			        		{
			        			Maxhome = val;
			        		}
		        	}
		        }
		        return Maxhome;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return Maxhome;
		}
		else
		{
				return instance.mySettings.getMaxHomes();
		}
	}
	
	public static String GetLine(String path, String Starter) throws IOException
	{
		FileInputStream FileStream = new FileInputStream(path);

		// Get the object of DataInputStream
		DataInputStream DataInput = new DataInputStream(FileStream) ;
		BufferedReader BuffReader = new BufferedReader(new InputStreamReader(DataInput));
		String RLine = "";
		String ReT = "";
		// Stops at the first line that starts with the prefix, ignoring case, and returns the text
		// after it; with no match the empty string is returned.
		while ((RLine = BuffReader.readLine()) != null)   
		{
			 if(RLine.toLowerCase().startsWith(Starter.toLowerCase()))
			 {
				 ReT = RLine.substring(Starter.length(),RLine.length());
				 break;
			 }
		}
		BuffReader.close();
		DataInput.close();
		FileStream.close();		
		return ReT;
	}

	public static Location getHome(Player player, int home, String HomesPath, String HomeIndex, MultipleHomes instance) {
		Location ReT = null;
		String toRead = HomesPath+"/";
		toRead = toRead + HomeIndex.replace("*", String.valueOf(home)) ;
		
		if(!new File(toRead).exists()) { SetupHomes(Groups.getMaxHomes(instance.mySettings.isGroupManagerEnabled()),HomesPath,HomeIndex,instance); } //creates homes if they dont exist
		String Loc = null;
		try {
			Loc = GetLine(toRead,"~"+player.getName()+":");
		} catch (IOException e) {
			Loc = null;
		}

		// A slot with no saved line for this player, or a read failure, returns null.
		if(Loc == "" || Loc == null) { return ReT; }
		// Example: "1.5_64.0_-3.2_90.0_0.0_world" splits into six parts; the split stops at six, so
		// a world name that contains "_", such as "world_nether", stays whole.
		String[] Locs = Loc.split("_", 6);
		// The split limit means there are never more than six parts; any other length falls
		// through and returns null.
		if(Locs.length == 6 || Locs.length == 5) //length 5 without the world
		{
			
			World world = null;
			if (Locs.length > 5)
            {
                boolean found = false;
				// The name must match a loaded world's name exactly, with case; an unknown name
				// leaves world null.
				for(World wrld : instance.getServer().getWorlds()) { if(wrld.getName().equals(Locs[5])) { found = true; } }
           
                if (found) 
                {
                    world = instance.getServer().getWorld(Locs[5]);
                }
                else
                {
                	world = null;
                }
            }
			else
            {
                world = player.getWorld();
            }
			if (world == null) //world might be gone by the time the server starts up. So we go to player.world
            {
                world = player.getWorld();
            }
			// Parsing is unguarded, so a non-numeric part throws NumberFormatException to the
			// caller.
			Location rLoc = new Location(world,Double.valueOf(Locs[0]),Double.valueOf(Locs[1]),Double.valueOf(Locs[2]));
			rLoc.setYaw(Float.valueOf(Locs[3]));
			rLoc.setPitch(Float.valueOf(Locs[4]));
            
            return rLoc;
		}
		return ReT;
	}
}
