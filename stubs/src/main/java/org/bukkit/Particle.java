// Stand-in for the server's API.
package org.bukkit;

public enum Particle {
    FIREWORKS_SPARK, PORTAL
}
