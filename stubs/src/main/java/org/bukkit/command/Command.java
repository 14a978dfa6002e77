// Stand-in for the server's API.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * No permission or usage here, unlike Bukkit's PluginCommand.
 */
public class Command {
    private final String name;
    private final JavaPlugin plugin;
    private TabCompleter completer;

    public Command(String name, JavaPlugin plugin) {
        this.name = name;
        this.plugin = plugin;
    }

    public String getName() { return name; }

    public JavaPlugin getPlugin() { return plugin; }

    public TabCompleter getTabCompleter() { return completer; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
}
