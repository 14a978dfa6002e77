// Stand-in for the server's API.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** An online player; what it is sent, hears and sees is printed with its name. */
public class Player implements CommandSender {
    private final String name;
    private final Location location;
    private final Set<String> permissions = new HashSet<>();
    /**
     * 36 storage slots only; Bukkit's player inventory also holds armour and the off-hand, 41
     * slots in all.
     */
    private final Inventory inventory = new Inventory(36, null);
    private boolean op;
    private int level;
    private InventoryView window;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() { return name; }

    public Player getPlayer() { return this; }

    public boolean isOnline() { return Bukkit.getPlayer(name) == this; }

    public boolean isOp() { return op; }

    public void setOp(boolean op) { this.op = op; }

    public void addPermission(String permission) { permissions.add(permission); }

    public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public Inventory getInventory() { return inventory; }

    public World getWorld() { return Bukkit.getServer().getWorld(); }

    public Location getLocation() { return location.clone(); }

    public void sendMessage(String message) { System.out.println("[to " + name + "] " + message); }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        System.out.println("[" + name + " hears] " + sound + " at " + at + ", volume " + volume + ", pitch " + pitch);
    }

    public void spawnParticle(Particle particle, Location at, int count) {
        System.out.println("[" + name + " sees] " + count + " " + particle + " at " + at);
    }

    public InventoryView openInventory(Inventory top) { return window = new InventoryView(this, top); }

    /**
     * No InventoryCloseEvent is called here, unlike Bukkit.
     */
    public void closeInventory() { window = null; }

    /**
     * Null when no window is open here; Bukkit then gives the player's own crafting view.
     */
    public InventoryView getOpenInventory() { return window; }

    public boolean performCommand(String line) {
        Server.LOG.info(name + " runs /" + line);
        return Bukkit.getServer().dispatchCommand(this, line);
    }
}
