// Stand-in for the server's API.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final ItemStack[] contents;
    final String title;

    public Inventory(int size, String title) {
        this.contents = new ItemStack[size];
        this.title = title;
    }

    /** The live stacks; one of amount 0 is an empty slot. */
    public ItemStack[] getContents() { return contents; }

    public ItemStack getItem(int slot) {
        return contents[slot] == null || contents[slot].getAmount() == 0 ? null : contents[slot];
    }

    public void setItem(int slot, ItemStack item) { contents[slot] = item; }

    /** Fills the stacks of the same type up to 64, then empty slots; gives back, by argument, what does not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> notFitting = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            ItemStack item = items[n];
            int left = item.getAmount();
            for (boolean sameType : new boolean[] {true, false}) {
                for (int i = 0; i < contents.length && left > 0; i++) {
                    ItemStack stack = getItem(i);
                    if (sameType ? stack != null && stack.getType() == item.getType() : stack == null) {
                        if (stack == null) {
                            contents[i] = stack = new ItemStack(item.getType(), 0);
                        }
                        int put = Math.min(64 - stack.getAmount(), left);
                        stack.setAmount(stack.getAmount() + put);
                        left -= put;
                    }
                }
            }
            if (left > 0) {
                notFitting.put(n, new ItemStack(item.getType(), left));
            }
        }
        return notFitting;
    }
}
