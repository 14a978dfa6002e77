// Stand-in for the server's API.
package org.bukkit;

public enum Material {
    AIR, EMERALD, EMERALD_BLOCK, EXPERIENCE_BOTTLE, GLASS_PANE, OAK_SIGN
}
