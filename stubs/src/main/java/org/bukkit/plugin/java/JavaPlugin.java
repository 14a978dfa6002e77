// Stand-in for the server's API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plug-in's main class; its description and data folder answer already in the subclass's field initialisers. */
public class JavaPlugin {
    private final Server server = Bukkit.getServer();
    private final PluginDescriptionFile description = server.getLoadingDescription();
    private final File dataFolder = new File(server.getPluginsFolder(), description.getName());

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    public Server getServer() { return server; }

    public PluginDescriptionFile getDescription() { return description; }

    public File getDataFolder() { return dataFolder; }

    public Command getCommand(String name) { return server.getCommand(name); }

    /**
     * If the file exists and replace is false, it is kept without the warning Bukkit logs. A
     * missing resource fails with a NullPointerException from Files.copy, not Bukkit's
     * IllegalArgumentException.
     */
    public void saveResource(String path, boolean replace) {
        File target = new File(dataFolder, path);
        if (replace || !target.exists()) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
                target.getParentFile().mkdirs();
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
