// Stand-in for the server's API.
package org.bukkit;

public class Location {
    private final World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    @Override
    public Location clone() { return new Location(world, x, y, z); }

    /**
     * Bukkit's Location.toString uses another format than this.
     */
    @Override
    public String toString() { return String.format("%s (%.1f, %.1f, %.1f)", world.getName(), x, y, z); }
}
