// Stand-in for the server's API.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/** The server: one world, the players online, the console, and the plug-ins with their commands. */
public class Server {
    public static final Logger LOG = Logger.getLogger("Minecraft");

    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private PluginDescriptionFile loading;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { System.out.println(message); }

        public boolean isOp() { return true; }

        public boolean hasPermission(String permission) { return true; }
    };

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    /** Loads a plug-in from a jar, or a folder, that holds its plugin.yml and classes. */
    public JavaPlugin loadPlugin(File source) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        try (InputStream pluginYml = loader.findResource("plugin.yml").openStream()) {
            loading = new PluginDescriptionFile(pluginYml);
        }
        LOG.info("[" + loading.getName() + "] Loading v" + loading.getVersion());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(loading.getMain()).getDeclaredConstructor().newInstance();
        loading.getCommands().forEach((name, keys) -> {
            Command command = new Command(name, plugin);
            commands.put(name, command);
            if (keys != null && keys.get("aliases") instanceof List<?> aliases) {
                aliases.forEach(alias -> commands.put(alias.toString(), command));
            }
        });
        plugins.add(plugin);
        return plugin;
    }

    public PluginDescriptionFile getLoadingDescription() { return loading; }

    public File getPluginsFolder() { return pluginsFolder; }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public World getWorld() { return world; }

    public CommandSender getConsoleSender() { return console; }

    public Command getCommand(String name) { return commands.get(name.toLowerCase()); }

    /**
     * Exact names only, ignoring case; Bukkit's getPlayer also accepts the start of an online
     * player's name.
     */
    public Player getPlayer(String name) { return players.get(name.toLowerCase()); }

    public Player join(String name) {
        Player player = new Player(name, new Location(world, 0, 64, 0));
        players.put(name.toLowerCase(), player);
        // No join event is called here, unlike a real server's PlayerJoinEvent.
        LOG.info(name + " joined the game");
        return player;
    }

    /** Runs a command line, without its slash, through the plug-in that owns the command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        Command command = getCommand(words[0]);
        if (command == null || !pluginManager.isPluginEnabled(command.getPlugin())) {
            // Bukkit throws a CommandException for a command whose plug-in is disabled; this stub
            // sends a message and returns false instead.
            sender.sendMessage(command == null ? "Unknown command: " + words[0] : "/" + words[0] + " is refused: its plug-in is disabled");
            return false;
        }
        try {
            return command.getPlugin().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage(ChatColor.DARK_RED + "An internal error occurred while attempting to perform this command");
            LOG.log(Level.SEVERE, "/" + line + " failed", e);
            return false;
        }
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        Command command = getCommand(words[0]);
        // Null when no completer is set; Bukkit's plug-in commands then offer online players'
        // names.
        return command == null || command.getTabCompleter() == null ? null
                : command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The player places a sign and writes four lines on it; after the handlers they go onto the sign. */
    public void placeSign(Player player, Block block, String... lines) {
        // Bukkit's SignChangeEvent can be cancelled to keep the lines off the sign; this one
        // cannot.
        block.setType(Material.OAK_SIGN);
        SignChangeEvent event = new SignChangeEvent(block, player, lines);
        pluginManager.callEvent(event);
        Sign sign = block.getState();
        for (int i = 0; i < 4; i++) {
            sign.setLine(i, event.getLine(i));
        }
        sign.update();
    }

    /** The player clicks a slot of its open window; true when the click was cancelled. */
    public boolean click(Player player, int slot) {
        if (player.getOpenInventory() == null) {
            throw new IllegalStateException(player.getName() + " has no window open");
        }
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), slot);
        pluginManager.callEvent(event);
        return event.isCancelled();
    }

    /** The player clicks a block with empty hands: a right-click comes once for each hand. */
    public void interact(Player player, Action action, Block block) {
        for (EquipmentSlot hand : EquipmentSlot.values()) {
            if (hand == EquipmentSlot.HAND || action == Action.RIGHT_CLICK_BLOCK) {
                pluginManager.callEvent(new PlayerInteractEvent(player, action, block, hand));
            }
        }
    }

    /**
     * Only disables the plug-ins; Bukkit's shutdown also saves worlds and kicks players.
     */
    public void shutdown() { plugins.forEach(pluginManager::disablePlugin); }
}
