// Stand-in for the server's API.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
    private final Map<String, Block> blocks = new HashMap<>();

    public String getName() { return "world"; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(this, x, y, z));
    }

    /** The item falls on the ground there, for anyone to pick up. */
    public void dropItemNaturally(Location at, ItemStack item) {
        System.out.println("[" + getName() + "] " + item.getAmount() + " " + item.getType() + " dropped at " + at);
    }
}
