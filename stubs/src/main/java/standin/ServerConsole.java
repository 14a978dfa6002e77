// Stand-in for the Minecraft server: its console, which starts the plug-ins in plugins/ and takes typed lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/** Run in a folder that holds plugins/; each line is followed by 20 ticks of the clock, until stop. */
public class ServerConsole {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%1$tT %4$s]: %5$s%6$s%n");
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setErr(System.out);
        Logger.getLogger("").getHandlers()[0].setEncoding("UTF-8");
        Server server = new Server(new File("plugins"));
        List<JavaPlugin> plugins = new ArrayList<>();
        for (File jar : server.getPluginsFolder().listFiles((folder, name) -> name.endsWith(".jar"))) {
            plugins.add(server.loadPlugin(jar));
        }
        plugins.forEach(server.getPluginManager()::enablePlugin);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Here stop ends the loop before any dispatch, while on the server stop is a command
        // dispatched like any other.
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            try {
                run(server, line, line.split(" "));
            } catch (RuntimeException e) {
                System.out.println("Cannot do that: " + e);
            }
            server.getScheduler().tick(20);
        }
        server.shutdown();
    }

    private static void run(Server server, String line, String[] word) {
        Player player = word.length > 1 ? server.getPlayer(word[1]) : null;
        switch (word[0]) {
            case "join" -> server.join(word[1]);
            case "op" -> player.setOp(true);
            case "perm" -> player.addPermission(word[2]);
            // Unlike the server's give command, the item is named by a Material constant, and the
            // amount must be given.
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(word[2]), Integer.parseInt(word[3])));
            case "level" -> player.setLevel(Integer.parseInt(word[2]));
            case "as" -> player.performCommand(line.split(" ", 3)[2]);
            case "tab" -> System.out.println(server.tabComplete(player, line.split(" ", 3)[2]));
            case "click" -> System.out.println(server.click(player, Integer.parseInt(word[2])) ? "cancelled" : "not cancelled");
            case "sign" -> server.placeSign(player, block(server, word, 2), (line.split(" ", 6)[5] + "|||").split("\\|", -1));
            case "left", "right" -> server.interact(player, word[0].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, block(server, word, 2));
            case "show" -> System.out.println(player.getName() + ": level " + player.getLevel() + items(player.getInventory())
                    + (player.getOpenInventory() == null ? "" : "\nwindow " + player.getOpenInventory().getTitle()
                            + items(player.getOpenInventory().getTopInventory())));
            case "look" -> {
                Sign sign = block(server, word, 1).getState();
                System.out.println(sign == null ? "no sign there" : String.join(" | ", sign.getLine(0), sign.getLine(1), sign.getLine(2), sign.getLine(3)));
            }
            default -> server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private static Block block(Server server, String[] word, int first) {
        return server.getWorld().getBlockAt(Integer.parseInt(word[first]), Integer.parseInt(word[first + 1]), Integer.parseInt(word[first + 2]));
    }

    private static String items(Inventory inventory) {
        String text = "";
        for (int slot = 0; slot < inventory.getContents().length; slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                text += "\n  " + slot + ": " + item.getAmount() + " " + item.getType() + " " + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore();
            }
        }
        return text;
    }
}
