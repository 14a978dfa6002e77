/*
 * Runs a Bukkit plugin that swaps player levels for emeralds in both directions at rates read from
 * config.yml. onEnable creates or loads the config, then reloadConfig copies the buy and sell
 * rates into fields that exchangeMoneyXP reads. The /theemeraldxp and /texp commands, clicks in
 * the exchange inventory and clicks on marked signs all lead to exchangeMoneyXP; the inventory and
 * sign handlers get there by making the player run a texp buy or sell command. exchangeMoneyXP
 * takes every emerald out of the inventory as one count, works out the result, and gives back the
 * new or the original total as blocks and single emeralds.
 */
package com.torvolix.theemeraldxp;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class TheEmeraldXP extends JavaPlugin implements Listener {  
    /**
     * Chat prefix using section-sign colour codes, sent to players; the plain form on the next
     * line goes to the console and is also the text written to and matched on exchange signs.
     */
    String sPluginName = "§c[§eTheEmeraldXP - TEXP§c]§r ";
    String sPluginNameColorOff ="[TheEmeraldXP] ";
    String sErrorColor = "§c";
    String sObjectColor ="§a";
    String sColorOrange ="§6";
    String sColorLBlue ="§9";
    String sVersion = getDescription().getVersion();
    /**
     * Emeralds paid per level bought and received per level sold. They stay 0 until reloadConfig
     * has run, and exchangeMoneyXP refuses to trade while either is below 1.
     */
    int iBuyCost = 0;
    int iSellCost = 0;
    public static final Logger LOG = Logger.getLogger("Minecraft");
    public static final String ANSI_RESET = "\u001B[0m";
    public static final String ANSI_RED = "\u001B[31m";
    public static final String ANSI_GREEN = "\u001B[32m";
    public static final String ANSI_YELLOW = "\u001B[33m";
    public static final String ANSI_CYAN = "\u001B[36m";

    /*___________CONFIG__________*/
    private File configf;
    private FileConfiguration config;
    
    /**
     * Copies the bundled config.yml into the data folder only when no file exists there, so an
     * edited file is kept, then loads it into a new YamlConfiguration. An IOException is only
     * printed, which leaves config empty, while a malformed file is thrown to onEnable.
     */
    private void createFiles() throws InvalidConfigurationException {
        configf = new File(getDataFolder(), "config.yml");
 
        if (!configf.exists()){
            configf.getParentFile().mkdirs();
            // We can use copy default to import all the comment this way :)
            saveResource("config.yml", false);
        }

        config = new YamlConfiguration();
        try {
            config.load(configf);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reloads the file and applies the rates. When sellXP is above buyXP the plugin disables
     * itself and keeps the old rates: with buyXP 10 and sellXP 12, buying one level and selling it
     * back would return 2 emeralds more than were paid. bReloaded and sender only decide whether a
     * "Reloaded!" reply is sent.
     */
    public void reloadConfig(boolean bReloaded,CommandSender sender) {
        try {
            try {
                config.load(configf);
            } catch (InvalidConfigurationException e) {
               e.printStackTrace();
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
         
        if(config.getInt("sellXP") > config.getInt("buyXP")) {
            LOG.severe(String.format("[%s] - Disabled due to sellXP > buyXP in config.yml!", getDescription().getName()));
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        iBuyCost= config.getInt("buyXP");
        iSellCost= config.getInt("sellXP");
        // Turns the plugin back on if an earlier reload disabled it, now that the rates are valid.
        if (!getServer().getPluginManager().isPluginEnabled(this)) {
            getServer().getPluginManager().enablePlugin(this);
           }
        if (bReloaded) {
            if(sender != null) {
                if (sender instanceof Player) {
                    sender.sendMessage( sPluginName + sObjectColor + " Reloaded!" );
                }else {
                    sender.sendMessage( sPluginNameColorOff + " Reloaded!" );
                }
            }
        }
    }
 
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this); // Listener
        // createFiles must run before reloadConfig, which uses the configf and config fields it
        // sets.
        try {createFiles();} catch (InvalidConfigurationException e) {e.printStackTrace();}
 
        getCommand("theemeraldxp").setTabCompleter(new TheEmeraldXPCompleter());
        getCommand("texp").setTabCompleter(new TheEmeraldXPCompleter());
        
        reloadConfig(false,null);
        LOG.info(ANSI_GREEN + "------------------------------------------" + ANSI_RESET);
        LOG.info(" ");
        LOG.info(ANSI_CYAN +  "THE EMERALD XP" + ANSI_RESET + ANSI_YELLOW + " by Loric Vane" + ANSI_RESET);
        LOG.info(ANSI_CYAN +  "Version " + ANSI_RESET + ANSI_YELLOW + " " + sVersion + ANSI_RESET);
        LOG.info(" ");
        LOG.info(ANSI_GREEN + "-------------------------------------------" + ANSI_RESET);
        // The config must hold a version string. The plugin's own version must fully match it, and
        // the string is read as a regular expression. A missing or differing value only logs a
        // warning and does not stop the plugin.
        if(!config.isString("version") ) {
            LOG.info(ANSI_RED + "ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT " + ANSI_RESET);
            LOG.info(ANSI_RED + "ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT " + ANSI_RESET);
            LOG.info(ANSI_RED + "ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT " + ANSI_RESET);
            LOG.info(" ");
            LOG.info(ANSI_YELLOW +  "YOU NEED TO DELETE/BACKUP CONFIG.YML IN THEEMERALDXP FOLDER" + ANSI_RESET);
            LOG.info(ANSI_YELLOW +  "After created file compare it with the last one" + ANSI_RESET);
            LOG.info(" ");
            LOG.info(ANSI_RED + "ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT " + ANSI_RESET);
            LOG.info(ANSI_RED + "ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT " + ANSI_RESET);
            LOG.info(ANSI_RED + "ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT " + ANSI_RESET);
           }else if(!sVersion.matches(config.getString("version"))) {
            LOG.info(ANSI_RED + "ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT " + ANSI_RESET);
            LOG.info(ANSI_RED + "ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT " + ANSI_RESET);
            LOG.info(ANSI_RED + "ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT " + ANSI_RESET);
            LOG.info(" ");
            LOG.info(ANSI_YELLOW +  "YOU NEED TO DELETE/BACKUP CONFIG.YML IN THEEMERALDXP FOLDER OLD VERSION " + config.getString("version")  + ANSI_RESET);
            LOG.info(ANSI_YELLOW +  "After created file compare it with the last one" + ANSI_RESET);
            LOG.info(" ");
            LOG.info(ANSI_RED + "ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT " + ANSI_RESET);
            LOG.info(ANSI_RED + "ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT " + ANSI_RESET);
            LOG.info(ANSI_RED + "ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT ALERT " + ANSI_RESET);
        }
    }
    
    public void onDisable() {
            LOG.info(String.format("[%s] Disabled Version %s", getDescription().getName(), getDescription().getVersion()));
    }
    
    /**
     * Counts emeralds in the player's inventory, with a block worth 9, and also empties each
     * counted stack by setting its amount to 0. Every caller must put a total back with
     * setNumberEmerald, or the emeralds are lost. Example: 2 blocks and 3 emeralds give 21.
     */
    private int getNumberOfEmerald(Player player) {
        Inventory inv = player.getInventory();
        int iCount = 0;
        for (ItemStack itemRemove : inv.getContents()){
            if(itemRemove != null) {
                if(itemRemove.getType() == Material.EMERALD || itemRemove.getType() == Material.EMERALD_BLOCK) {
                    if(itemRemove.getType() == Material.EMERALD_BLOCK) 
                        iCount += itemRemove.getAmount() * 9; 
                    else 
                        iCount += itemRemove.getAmount(); 
                    itemRemove.setAmount(0);
               } 
            }}
        return iCount;}

    /**
     * Gives iAmount emeralds back, packing as many as possible into blocks. Example: 25 becomes 2
     * blocks (18) and 7 emeralds. Whatever does not fit in the inventory is dropped at the
     * player's feet, so none are lost when the inventory is full.
     */
    private void setNumberEmerald(Player player, int iAmount) {
        int iBlock = Math.floorDiv(iAmount, 9);
        int iLeft = iAmount - (iBlock * 9);
        if(iBlock > 0) {
            ItemStack emerald = new ItemStack(Material.EMERALD_BLOCK, iBlock);
            for (ItemStack itemLeft : player.getInventory().addItem(emerald).values())
                player.getWorld().dropItemNaturally(player.getLocation(), itemLeft);
        }
        if(iLeft > 0) {
            ItemStack emerald = new ItemStack(Material.EMERALD, iLeft);
            for (ItemStack itemLeft : player.getInventory().addItem(emerald).values())
                player.getWorld().dropItemNaturally(player.getLocation(), itemLeft);
        }
    }

    /**
     * iStep 0 buys iXP levels with emeralds and iStep 1 sells them. The returned text is shown to
     * the command sender. The checks above getNumberOfEmerald return before any emeralds are
     * removed. After that point, each failure branch in cases 0 and 1 restores the counted total
     * before it returns.
     */
    private String exchangeMoneyXP(Player player, int iXP, int iStep) {
        if(player == null || !player.isOnline())
            return "This player is not online";
        if(iBuyCost < 1 || iSellCost < 1)
            return "§4Sorry but it seems that no exchange was enabled. Buy or sell are equal to 0";
        if(iXP < 0) {
            playErrorSound(player);
            return sErrorColor + "The amount of XP cannot be negative";
        }
           
        int iXpPlayer = player.getLevel();
        int dAmountPlayer = getNumberOfEmerald(player);
        int dAmountPlayerRollback = dAmountPlayer;
        switch (iStep) {
                case 0: //Emerald___>XP
                        // The level limit applies only to buying. Example: maxBuyXP 30 and level
                        // 28. Buying 3 fails because 31 > 30, and iXpLeft tells the player that 2
                        // levels are still possible.
                        int iMaxXP = config.getInt("maxBuyXP");
                        int iXpLeft = iMaxXP - iXpPlayer;
                        if(iXpLeft < 0) iXpLeft = 0;
                        if(iXpPlayer >= iMaxXP) {
                            setNumberEmerald(player, dAmountPlayerRollback);
                            playErrorSound(player);
                            return sErrorColor + String.format(config.getString("LangMaxXP"), iMaxXP, "" + iXpLeft);
                        } else if(((long) iXpPlayer + iXP) > iMaxXP) {
                            setNumberEmerald(player, dAmountPlayerRollback);
                            playErrorSound(player);
                            return sErrorColor + String.format(config.getString("LangMaxXP"), iMaxXP, "" + iXpLeft);
                        } else if(dAmountPlayer < ((long) iXP * iBuyCost)) {
                            setNumberEmerald(player, dAmountPlayerRollback);
                            playErrorSound(player);
                            return sErrorColor + String.format(config.getString("LangNoMoney"), (long) iXP * iBuyCost, iXP);
                        } else {
                            // Example: buyCost 5, buying 3 levels costs 15. A player holding 21
                            // keeps 6, which comes back as 6 single emeralds because 6 is less
                            // than one block.
                            int dRemove = (iXP * iBuyCost) ;
                            dAmountPlayer -= dRemove;
                            if (dAmountPlayer > -1) {
                                  player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1F, 1F);
                                  player.spawnParticle(Particle.FIREWORKS_SPARK, player.getLocation(), 840);
                                player.setLevel(iXpPlayer + iXP);
                                setNumberEmerald(player, dAmountPlayer);
                                return "[+1xp/-" + iBuyCost + "em] " + config.getString("LangTransSuc") + sColorOrange + " -" + dRemove + "em";
                            }
                            else {
                                setNumberEmerald(player, dAmountPlayerRollback);
                                LOG.info(String.format("An error occured: dAmountPlayer < 0 - %s", dAmountPlayer));
                            }
                        }
                        break;
                 case 1: //XP___>Emerald
                     if(iXpPlayer < iXP) {
                         setNumberEmerald(player, dAmountPlayerRollback);
                         playErrorSound(player);
                         return sErrorColor + String.format(config.getString("LangNoXP"), iXP);
                     } else {
                         // Example: sellCost 2, selling 4 of 10 levels leaves level 6 and adds 8
                         // emeralds to the counted total. That total is then given back as blocks
                         // and singles, so loose emeralds may come back packed into blocks.
                         int dAdd = (iXP * iSellCost);
                         dAmountPlayer += dAdd;
                        if (dAmountPlayer > -1) {
                             player.playSound(player.getLocation(), Sound.BLOCK_BELL_RESONATE, 1F, 0.9F);
                             player.spawnParticle(Particle.PORTAL, player.getLocation(), 840);
                             player.setLevel(iXpPlayer - iXP);
                             setNumberEmerald(player, dAmountPlayer);
                             return "[-1xp/+" + iSellCost + "em] " + config.getString("LangTransSuc") + sColorLBlue + " +" + dAdd + "em";
                        } else {
                            setNumberEmerald(player, dAmountPlayerRollback);
                            LOG.info(String.format("An error occured: dAmountPlayer < 0 - %s", dAmountPlayer));
                        }
                     }
                     break;        
        }
        // Reached only when the negative-balance branch in case 0 or 1 breaks out of the switch,
        // or when iStep is neither 0 nor 1.
        return "";
    }

    private void showHelp(CommandSender sender) { 
        //Sends Help
        sender.sendMessage( "-=-=-=-=-=-=-=-=-=-=-=" );
        if(sender instanceof Player)
            sender.sendMessage( sPluginName);
        else
            sender.sendMessage( sPluginNameColorOff);
        // The rate text comes from LangBuy or LangSell, with a built-in pattern when the key is
        // missing, and the rate is placed into its %s.
        sender.sendMessage( String.format("[buy] " + config.getString("LangBuy", "1xp cost %s emeralds"), config.get("buyXP")) );
        sender.sendMessage( String.format("[sell] " + config.getString("LangSell", "1xp give %s emeralds"), config.get("sellXP")) );
        sender.sendMessage( "-=-=-=-=-=-=-=-=-=-=-=" );
    }
    
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The command name is checked again because command and alias may both be routed here. Any
        // other name falls through to the error reply at the end.
        boolean bThisModCommand = command.getName().equalsIgnoreCase( "theemeraldxp" ) || command.getName().equalsIgnoreCase( "texp" );
        
        if (bThisModCommand) {
            String arg0 = "";
            // Subcommand and arguments are lowercased and stand as empty strings when absent, so
            // the switch and the emptiness checks never see null.
            if(args.length > 0) arg0 = args[0].toLowerCase();
            String arg1 = "";
            if(args.length > 1) arg1 = args[1].toLowerCase();
            String arg2 = "";
            if(args.length > 2) arg2 = args[2].toLowerCase();
            Player player = null;
            Player playerFound = null;
            if (sender instanceof Player)
                player = ((Player) sender).getPlayer();
        
            switch (arg0) {
                case "help":
                    //Sends Help
                    showHelp(sender);
                    return true;
                case "reload":
                    // The op test comes first. A console sender is an op there, so player, which
                    // stays null for non-players, is only reached for player senders.
                    if(sender.isOp() || player.hasPermission("theemeraldxp.use.reload")) {
                        sender.sendMessage( sPluginName + sErrorColor + "Reloading...");
                        //Reload
                        reloadConfig(true, sender);
                    }else {
                        //Sends Error
                        sender.sendMessage( sPluginName );
                        sender.sendMessage( sErrorColor + String.format(config.getString("LangNoPermission"), "theemeraldxp.use.reload") );
                    }
                    return true;
                case "buy": //Buy ( EM ___ > XP)
                    if (sender instanceof Player) {
                        // An op may name another online player as the third argument to trade for
                        // them. The buy permission is still checked on the player who sent the
                        // command.
                        if(sender.isOp() && !arg2.equalsIgnoreCase("")) {
                            playerFound = Bukkit.getPlayer(arg2);
                        }
                        else {
                            playerFound = player;
                        }
                        if(player.hasPermission("theemeraldxp.use.buy")) {
                            if(arg1.equalsIgnoreCase("")) {
                                //Sends Help
                                sender.sendMessage( sPluginName);
                                sender.sendMessage( sObjectColor + "/theemeraldxp buy [XP]" );
                            } else {
                                sender.sendMessage( sPluginName);
                                // The amount goes through Integer.parseInt, so the second argument
                                // must be a whole number.
                                sender.sendMessage(  sObjectColor + exchangeMoneyXP(playerFound, Integer.parseInt(arg1), 0) );
                            }
                        } else {
                            sender.sendMessage( sPluginName);
                            sender.sendMessage( sErrorColor + String.format(config.getString("LangNoPermission"), "theemeraldxp.use.buy") );
                        }
                    } else {
                        // A non-player sender can only trade for someone else, so the player name
                        // is required here. Without it only usage is shown.
                        if(arg2.equalsIgnoreCase("")) {
                            //Sends Help
                            sender.sendMessage( sPluginName);
                            sender.sendMessage( sObjectColor + "/theemeraldxp buy [XP] [PLAYERNAME]" );
                        } else {
                            playerFound = Bukkit.getPlayer(arg2);
                            sender.sendMessage( sPluginName);
                            sender.sendMessage(  sObjectColor + exchangeMoneyXP(playerFound, Integer.parseInt(arg1), 0));
                        }
                    }
                    return true;
                case "sell": //Sell ( XP ___ > EM)
                     if (sender instanceof Player) {
                         if(sender.isOp() && !arg2.equalsIgnoreCase("")) {
                             playerFound = Bukkit.getPlayer(arg2);
                         }
                         else {
                             playerFound = player;
                         }
                         if(player.hasPermission("theemeraldxp.use.sell")) {
                            if(arg1.equalsIgnoreCase("")) {
                                //Sends Help
                                sender.sendMessage( sPluginName);
                                sender.sendMessage( sObjectColor + "/theemeraldxp sell [XP]" );
                            } else {
                                //Send XP if possible
                                sender.sendMessage( sPluginName);
                                sender.sendMessage(  sObjectColor + exchangeMoneyXP(playerFound, Integer.parseInt(arg1), 1) );
                            }
                        } else {
                            sender.sendMessage( sPluginName);
                            sender.sendMessage( sErrorColor + String.format(config.getString("LangNoPermission"), "theemeraldxp.use.sell") );
                        }
                    } else {
                        if(arg2.equalsIgnoreCase("")) {
                            //Sends Help
                            sender.sendMessage( sPluginName);
                            sender.sendMessage( sObjectColor + "/theemeraldxp sell [XP] [PLAYERNAME]" );
                        } else {
                            playerFound = Bukkit.getPlayer(arg2);
                            sender.sendMessage( sPluginName);
                            sender.sendMessage(  sObjectColor + exchangeMoneyXP(playerFound, Integer.parseInt(arg1), 1));
                        }
                    }
                    return true;
                case "":
                case "exchange": //Open GUI
                // No subcommand, "exchange" and any unknown word all build a GuiCMD for the sender
                // with the "Exchange" title and the data folder.
                default:
                    try {
                        new GuiCMD(this, sender, "Exchange", getDataFolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return true;
            }
        }
        sender.sendMessage( sPluginName + " error sorry" );
        return false; 
    }
    
    @EventHandler
    private void inventoryClick(InventoryClickEvent e) { 
        Player p = (Player)e.getWhoClicked();
        // Acts only inside the exchange inventory, found by its title and ignoring case. Header
        // items with the names below are only kept from being moved.
        if (e.getView().getTitle().toLowerCase().equalsIgnoreCase("theemeraldxp: exchange")) {
            if (e.getCurrentItem() != null && !e.getCurrentItem().getType().equals(Material.AIR)) {
                String sDisplayName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName()).toLowerCase();
                if(sDisplayName.equalsIgnoreCase("buy emerald!") || sDisplayName.equalsIgnoreCase("sell emerald!") || sDisplayName.equalsIgnoreCase("!!!"))
                   e.setCancelled(true);
                // Only the 1, 5 and 10 buttons exist. The amount is the first word of the item's
                // second lore line. A "buy N emerald!" button sells levels for emeralds, and a
                // "sell N emerald!" button buys levels with them. Each click closes the inventory
                // and runs the matching texp command, so permissions and checks in onCommand still
                // apply.
                for(int i = 1 ; i <= 10; i++) {
                    if(i==1 || i==5 || i==10) {
                        if(sDisplayName.equalsIgnoreCase("buy " + i + " emerald!")) {
                            e.setCancelled(true);
                            String[] loreParts = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getLore().get(1)).trim().split(" ");
                            int iAmount = Integer.parseInt(loreParts[0]);
                            p.closeInventory();
                            p.performCommand("texp sell " + iAmount);
                        } else if(sDisplayName.equalsIgnoreCase("sell " + i  + " emerald!")){
                            e.setCancelled(true);
                            String[] loreParts = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getLore().get(1)).trim().split(" ");
                            int iAmount = Integer.parseInt(loreParts[0]);
                            p.closeInventory();
                            p.performCommand("texp buy " + iAmount);
                       }
                    }
                }
            }
        }
    }
    
    @EventHandler
    public void onSignChange(final SignChangeEvent e) {
        // Only players with the sign.color permission can make an exchange sign, by writing
        // "[texp]" or the plain plugin name on the first line. The second line holds the buy and
        // sell level amounts.
        if(e.getPlayer().hasPermission("sign.color") && (ChatColor.stripColor(e.getLine(0)).equalsIgnoreCase("[texp]") || ChatColor.stripColor(e.getLine(0)).equalsIgnoreCase(sPluginNameColorOff))) {
            // The rewrite runs 5 ticks later, after the event has finished writing the player's
            // lines, so those lines do not overwrite it.
            Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                @Override
                public void run() { 
                    String[] lineParts = ChatColor.stripColor(e.getLine(1)).split(" ");
                    int iBuy = 0;
                    int iSell = 0;
                    // A missing or non-numeric value sets both amounts to 1. So the sign only
                    // reads ERROR when a number parses but is 0 or negative; "0 3" gives ERROR,
                    // while "abc" gives "1 1".
                    try { 
                         iBuy = Integer.parseInt(lineParts[0]);
                         iSell = Integer.parseInt(lineParts[1]);
                      } catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
                          iBuy = 1;
                          iSell = 1;
                      }
                    Sign sign = (Sign) e.getBlock().getState();
                    sign.setLine(0, ChatColor.BLUE + sPluginNameColorOff );
                    sign.setLine(1, ChatColor.DARK_PURPLE + "==========" );
                    sign.setLine(2, ChatColor.BLUE + "Buy / Sell" );
                    if(iBuy > 0 && iSell > 0)
                        sign.setLine(3, ChatColor.DARK_PURPLE + "" + iBuy + " " + iSell);
                    else
                        sign.setLine(3, ChatColor.DARK_RED + "ERROR");
                    sign.update();
                }
            }, 5);
        }
    }
    
    @EventHandler
    public void onSignClick(PlayerInteractEvent e) {
        Player p = e.getPlayer();
            Block b = e.getClickedBlock();
            if(b == null) return;
            // Only the main-hand event is handled, so one click does not trade twice through the
            // off-hand event.
            if(e.getHand() != EquipmentSlot.HAND) return;
            if(b.getType().toString().contains("_SIGN")) {
                Sign sign = (Sign) b.getState();
                // stripColor removes the blue colour that onSignChange added, leaving text equal
                // to the plain plugin name.
                if(ChatColor.stripColor(sign.getLine(0)).equalsIgnoreCase(sPluginNameColorOff)) {
                    if(ChatColor.stripColor(sign.getLine(3)).equalsIgnoreCase("error")) {
                        String sLocation = b.getX() + ", " + b.getY() + ", " + b.getZ();
                        LOG.warning(ANSI_RED + "[" + sPluginName+ "] Sign in world [" + b.getWorld().getName() + "] at ["+ sLocation +"] have an error on it." + ANSI_RESET);
                        return;
                    }
                    // The fourth line holds "buy sell". A right click sells iSell levels; any
                    // other action, such as a left click, buys iBuy levels. Both go through the
                    // texp command and its permission checks.
                    String[] lineParts = ChatColor.stripColor(sign.getLine(3)).split(" ");
                    int iBuy = Integer.parseInt(lineParts[0]);
                    int iSell = Integer.parseInt(lineParts[1]);
                    // A zero amount is only logged, and the click still runs the command.
                    if(iBuy == 0 || iSell == 0) {
                        String sLocation = b.getX() + ", " + b.getY() + ", " + b.getZ();
                        LOG.warning(ANSI_RED + "A " + sPluginName + " Sign in world [" + b.getWorld().getName() + "] at ["+ sLocation +"] have no Number to exchange." + ANSI_RESET);
                    }
                    if(e.getAction() == Action.RIGHT_CLICK_BLOCK)
                        p.performCommand("texp sell " + iSell);
                    else
                        p.performCommand("texp buy " + iBuy);
            }
        }
    }
    
    /**
     * Schedules three note sounds iTick ticks from now, a little above and to either side of the
     * player. The pitch is dPitch / 8, so 4.0 plays at 0.5 and 1.0 at 0.125. Returns the delay it
     * was given.
     */
    private int playSound(Player player, Float dPitch, int iTick) {
        Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
            @Override
            public void run() {
                   player.playSound(player.getLocation().add(-10, 5, 1), Sound.BLOCK_NOTE_BLOCK_HARP, 0.8f, dPitch / 8);
                   player.playSound(player.getLocation().add(-10, 5, 1), Sound.BLOCK_NOTE_BLOCK_BASS, 0.8f, dPitch / 8);
                   player.playSound(player.getLocation().add(10, 5, 1), Sound.BLOCK_NOTE_BLOCK_GUITAR, 0.8f, dPitch / 8);
                    }
        }, iTick);
        return iTick;
    }
    
    /**
     * A higher note at 2 ticks and a lower one at 4 ticks mark a refused exchange.
     */
    private void playErrorSound(Player p) {
        playSound(p, 4.0f, 2 );
        playSound(p, 1.0f, 4 );
    }
    
}
