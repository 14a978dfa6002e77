/*
 * Supplies tab completion for /theemeraldxp and /texp. For the first argument it offers
 * subcommands that start with what has been typed, with "reload" offered only to ops or holders of
 * the reload permission. For the second argument it offers amounts 5 to 30 in steps of 5. Any
 * other argument position ends in the default branch and returns null, which Bukkit treats as its
 * own default completion.
 */
package com.torvolix.theemeraldxp;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class TheEmeraldXPCompleter  implements TabCompleter {
    String[] opLevelOneNames = {"reload"};
    String[] levelOneNames = {"exchange", "help", "buy", "sell"};
     
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        List<String> list = new ArrayList<>();
            switch (cmd.getName().toLowerCase()) {
                case "theemeraldxp":
                case "texp":
                    switch (args.length) {
                        case 1:
                            if( sender.isOp() || sender.hasPermission("theemeraldxp.use.reload")) {
                                for(String sLevel1: opLevelOneNames) {
                                    if(args[0].equalsIgnoreCase("") || sLevel1.toLowerCase().startsWith(args[0].toLowerCase())) {
                                        list.add(sLevel1);
                                    }
                                }  
                            }
                            for(String sLevel1: levelOneNames) {
                                if(args[0].equalsIgnoreCase("") || sLevel1.toLowerCase().startsWith(args[0].toLowerCase())) {
                                    list.add(sLevel1);
                                }

                            }
                            return list;
                        case 2:
                            //Show Common Exchange Amount
                            for(int i = 5; i <= 30; i += 5)
                                list.add(i+ "");
                            return list;
                    }
                default: return null;
        }
    } 
}
