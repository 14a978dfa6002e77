/*
 * Opens a nine-slot trade window for the player who sent the command, all inside the constructor;
 * any other sender only gets a message and nothing opens. Slots 0 and 5 hold headers and slot 4 a
 * glass pane, while slots 1 to 3 and 6 to 8 each hold one of the amounts 1, 5 and 10, with the
 * emerald count in the lore scaled by the plug-in's prices.
 */
package com.torvolix.theemeraldxp;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GuiCMD {

    public GuiCMD(TheEmeraldXP plugin, CommandSender sender, String name, File dataFolder) throws IOException {
        if (!(sender instanceof Player)) {
            sender.sendMessage( plugin.sPluginNameColorOff + "The exchange window can only be opened by a player" );
            return;
        }
        Inventory inv = Bukkit.createInventory(null, 9, "TheEmeraldXP: " + name);
        inv.setItem(0, createItem(Material.EMERALD_BLOCK, plugin.sObjectColor + "Buy Emerald!"));
        inv.setItem(4, createItem(Material.GLASS_PANE, "!!!"));
        inv.setItem(5, createItem(Material.EMERALD_BLOCK, plugin.sColorOrange + "Sell Emerald!"));
        int[] iAmounts = {1, 5, 10};
        // If iSellCost is 1 and iBuyCost 2, amount 5 puts +5 emeralds on slot 2 and -10 emeralds
        // on slot 7.
        for(int i = 0; i < iAmounts.length; i++) {
            int iXP = iAmounts[i];
            //Emeralds for XP: the click runs texp sell, the lore's second line starts with the XP
            inv.setItem(1 + i, createItem(Material.EMERALD, plugin.sObjectColor + "Buy " + iXP + " Emerald!",
                    plugin.sColorLBlue + "+" + (iXP * plugin.iSellCost) + " emeralds", iXP + " XP levels paid"));
            //XP for emeralds: the click runs texp buy
            inv.setItem(6 + i, createItem(Material.EXPERIENCE_BOTTLE, plugin.sColorOrange + "Sell " + iXP + " Emerald!",
                    plugin.sColorOrange + "-" + (iXP * plugin.iBuyCost) + " emeralds", iXP + " XP levels got"));
        }
        ((Player) sender).openInventory(inv);
    }

    /**
     * Makes a single item with the given name; with no lore arguments the lore is an empty list,
     * as for the headers and the pane.
     */
    private ItemStack createItem(Material material, String sName, String... sLore) {
        ItemStack item = new ItemStack(material, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(sName);
        meta.setLore(Arrays.asList(sLore));
        item.setItemMeta(meta);
        return item;
    }
}
