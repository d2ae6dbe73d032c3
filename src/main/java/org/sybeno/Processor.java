/*
 * Handles chat-typed commands that set, teleport to and delete a player's numbered homes.
 * ProcessCommand matches the first token against the configured command names, checks permission
 * through canUseCommand, then checks the plugin state and a home limit before passing a zero-based
 * slot index to Homes. When no slot number is typed, it calls itself again with slot "1". A
 * matched command cancels the chat event whether or not permission was granted, so the command
 * text never shows in chat; any exception is printed and not rethrown.
 */
package org.sybeno;

import org.anjocaido.groupmanager.dataholder.OverloadedWorldHolder;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;

public class Processor {
    
    /**
     * Returns the position of the player's world in GroupManager's world list, matching names
     * without regard to case; if several match, the last one wins, and no match also gives 0, the
     * same as the first world.
     */
    public static int getCurrentPlayerWorldID(MultipleHomes instance, Player ply)
    {
       int world = 0;
       int inc = 0;
       for (OverloadedWorldHolder worldData : instance.getGroupManagerPlugin().getWorldsHolder().allWorldsDataList()) 
       {
           if (worldData.getName().equalsIgnoreCase(ply.getWorld().getName()))
           {
               world = inc;
           }
           inc++;
       } 
       return world;
    }
    
    /**
     * Permission nodes are "mh." plus the configured command name, so a command named "home"
     * checks "mh.home"; when GroupManager is off in the settings, every player may use every
     * command.
     */
    public static boolean canUseCommand(Player ply, String Cmd, MultipleHomes instance)
    {
        if (instance.mySettings.isUsingGroupManagerPlugin() && instance.mySettings.isGroupManagerEnabled())
        {
            return instance.getGroupManagerPlugin().getWorldsHolder().getWorldPermissions(ply).has(ply, "mh." + Cmd);
        }
        else
        {
            return true;
        }
    }
    
    public static void ProcessCommand(Player Ply, String[] Msg, PlayerChatEvent event, MultipleHomes instance)
    {
        try
        {
           // This per-player count from Homes is the highest slot number accepted by all three
           // commands; setting and deleting are gated on the global maximum instead, while
           // teleporting is gated on this count.
           int MaxHomeLimit = Homes.getPlayerHomeCount(Ply.getName(), instance); 
           if(Msg[0].equalsIgnoreCase("/" + instance.mySettings.getSetHomeCommand()))
           {
               if (canUseCommand(Ply, instance.mySettings.getSetHomeCommand(), instance))
               {
                   if (instance.mySettings.getPluginState() && instance.mySettings.getMaxHomes() > 0)
                   {
                       if (Msg.length > 1)
                       {
                           // A non-numeric slot such as "abc" throws here, so control jumps to the
                           // catch block and the setCancelled call below is skipped.
                           int InputHome = Integer.valueOf(Msg[1]);
                           // Slots are 1-based for players; with a limit of 3, "/sethome 4" or
                           // "/sethome 0" does nothing and sends no message.
                           if (InputHome <= MaxHomeLimit && InputHome > 0)
                           {
                               // Storage is zero-based, so "/sethome 2" writes index 1.
                               Homes.SetHome(Ply, InputHome-1 , instance.mySettings.getHomePath(), instance.mySettings.getHomeIndex(), instance);
                               Ply.sendMessage(ChatColor.DARK_RED + "Your Home (" + String.valueOf(InputHome) + ") has been set!");
                           }
                       }
                       else
                       {
                           // Rebuilding the arguments with "1" makes the bare command mean slot 1;
                           // the new array has two entries, so the recursive call takes the branch
                           // above and does not recurse again.
                           String[] nSPlit = new String[2];
                           nSPlit[0] = Msg[0];
                           nSPlit[1] = "1";

                           Processor.ProcessCommand(Ply, nSPlit, event, instance);
                       }
                   }
                   else
                   {
                       Ply.sendMessage(ChatColor.DARK_RED + "Command Disabled");
                   }
               }
               
               event.setCancelled(true);
           }
           else if(Msg[0].equalsIgnoreCase("/" + instance.mySettings.getHomeCommand()))
           {
               if (canUseCommand(Ply, instance.mySettings.getHomeCommand(), instance))
               {
                   if (instance.mySettings.getPluginState() && MaxHomeLimit > 0)
                   {
                       if (Msg.length > 1)
                       {
                           int InputHome = Integer.valueOf(Msg[1]);
                           if (InputHome <= MaxHomeLimit && InputHome > 0)
                           {
                                // A null result means no home is stored for this index.
                                Location ReT = Homes.getHome(Ply, InputHome-1 , instance.mySettings.getHomePath(), instance.mySettings.getHomeIndex(), instance);
                                if (ReT != null)
                                {
                                    Ply.teleport(ReT);
                                    Ply.sendMessage(ChatColor.DARK_RED + "Teleported You To Your Home (" + Msg[1] + ")!");
                                }
                                else
                                {
                                    // An unset slot 1 falls back to the current world's spawn
                                    // point without any message, while other unset slots report an
                                    // error.
                                    if ("1".equals(Msg[1]))
                                    {
                                        Ply.teleport(Ply.getWorld().getSpawnLocation());
                                       
                                    }
                                    else
                                    {
                                       Ply.sendMessage(ChatColor.DARK_RED + "Home (" + Msg[1] + ") not set!");
                                    }
                                }
                           }
                           else
                           {
                               // Only an input of exactly 0 gets a reply; negative numbers or
                               // numbers above the limit are ignored silently.
                               if (InputHome == 0)
                               {
                                   if (MaxHomeLimit > 0)
                                   {
                                        // With a limit of 3 this sends "Valid Input, 1 -> 3".
                                        Ply.sendMessage(ChatColor.DARK_RED + "Valid Input, 1 -> " + String.valueOf(MaxHomeLimit));
                                   }
                                   else
                                   {
                                        Ply.sendMessage(ChatColor.DARK_RED + Msg[1] + " is not and applicable input.");
                                   }
                               } 
                           }
                       }
                       else
                       {                           
                            String[] nSPlit = new String[2];
                            nSPlit[0] = Msg[0];
                            nSPlit[1] = "1";

                            Processor.ProcessCommand(Ply, nSPlit, event, instance);
                       }
                   }
                   else
                   {
                       Ply.sendMessage(ChatColor.DARK_RED + "Command Disabled");
                   }
               }
               
               event.setCancelled(true);
           }
           else if(Msg[0].equalsIgnoreCase("/" + instance.mySettings.getDeleteHomeCommand()))
           {
               if (canUseCommand(Ply, instance.mySettings.getDeleteHomeCommand(), instance))
               {
                   if (instance.mySettings.getPluginState() && instance.mySettings.getMaxHomes() > 0)
                   {
                       if (Msg.length > 1)
                       {
                           int InputHome = Integer.valueOf(Msg[1]);
                           if (InputHome <= MaxHomeLimit && InputHome > 0)
                           {
                               // The file name comes from the home index pattern with each "*"
                               // replaced by the zero-based slot, so a pattern "h*.txt" and input
                               // 3 gives "h2.txt" under the home path, matching the index used by
                               // set and get.
                               String toRead = instance.mySettings.getHomePath() + "/" + instance.mySettings.getHomeIndex().replace("*", String.valueOf(InputHome-1));
                               
                               // Entries for a player are keyed as "~" followed by the name and
                               // ":". This call removes that player's line from the file for that
                               // slot.
                               Homes.stripPlayer("~"+ Ply.getName() + ":", toRead);

                               // The message is sent without checking whether the player had an
                               // entry in that file.
                               Ply.sendMessage(ChatColor.DARK_RED + "Your Home (" + String.valueOf(InputHome) + ") has been Deleted!");
                           }
                       }
                       else
                       {
                           String[] nSPlit = new String[2];
                           nSPlit[0] = Msg[0];
                           nSPlit[1] = "1";
                           Processor.ProcessCommand(Ply, nSPlit, event, instance);
                       }
                   }
                   else
                   {
                       Ply.sendMessage(ChatColor.DARK_RED + "Command Disabled");
                   }
               }
               
               event.setCancelled(true);
           }
        }
        catch(Exception e)
        {
            // Every failure in the command path, including number parsing and file access in
            // Homes, ends here, and the player receives no message.
            e.printStackTrace();
        }
    }
}
