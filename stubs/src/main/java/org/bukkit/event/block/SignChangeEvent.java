// Stand-in for the server's API.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** A player wrote these lines on a sign; after the handlers the server puts them onto it. */
public record SignChangeEvent(Block getBlock, Player getPlayer, String... lines) {
    public String getLine(int index) { return lines[index]; }
}
