/*
 * Drives the plug-in end to end through the org.bukkit Server class of this program and checks
 * what it prints, logs and changes. Before each test start() captures System.out and the Minecraft
 * logger, builds a server over a new temporary plugins folder, loads and enables the plug-in, and
 * joins the player Alex. run() dispatches a command line and returns its immediate output,
 * editConfig() and restart() change config.yml and make the plug-in read it again, and sign() and
 * click() place trade signs and hit them.
 */
package com.torvolix.theemeraldxp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TheEmeraldXPTest {
    /**
     * JUnit makes a new empty folder for each test, so no config.yml is left over from another
     * test.
     */
    @TempDir
    File plugins;
    Server server;
    TheEmeraldXP plugin;
    Player alex;
    CommandSender console;
    /**
     * Player and console messages, sounds and particles are printed to System.out, which start()
     * points here.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    StringBuilder log = new StringBuilder();

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        Logger.getLogger("Minecraft").setUseParentHandlers(false);
        Logger.getLogger("Minecraft").addHandler(new StreamHandler() {
            public void publish(LogRecord record) { log.append(record.getMessage()).append('\n'); }
        });
        // The constructor also becomes the server behind Bukkit's static calls, replacing the
        // previous test's.
        server = new Server(plugins);
        console = server.getConsoleSender();
        // Needs plugin.yml and the compiled main classes in target/classes, so the main code must
        // be built before the tests run.
        plugin = (TheEmeraldXP) server.loadPlugin(new File("target/classes"));
        server.getPluginManager().enablePlugin(plugin);
        alex = server.join("Alex");
    }

    /**
     * Clears out first, so the result holds only what this command printed at once; output of
     * tasks the scheduler runs later must be read from out itself.
     */
    String run(CommandSender sender, String line) {
        out.reset();
        server.dispatchCommand(sender, line);
        return out.toString(StandardCharsets.UTF_8);
    }

    Path config() { return plugins.toPath().resolve("TheEmeraldXP/config.yml"); }

    void editConfig(String from, String to) throws Exception {
        Files.writeString(config(), Files.readString(config()).replace(from, to));
    }

    /**
     * Disables and enables the same instance, so the settings are read again without loading the
     * classes anew.
     */
    void restart() {
        server.getPluginManager().disablePlugin(plugin);
        server.getPluginManager().enablePlugin(plugin);
    }

    int count(Material material) {
        return Arrays.stream(alex.getInventory().getContents()).filter(i -> i != null && i.getType() == material).mapToInt(ItemStack::getAmount).sum();
    }

    /**
     * Writes [texp] and line1 on a sign at (x, 64, 0), then runs the given number of scheduler
     * ticks so a delayed rewrite can happen.
     */
    Block sign(int x, String line1, int ticks) {
        Block block = server.getWorld().getBlockAt(x, 64, 0);
        server.placeSign(alex, block, "[texp]", line1, "", "");
        server.getScheduler().tick(ticks);
        return block;
    }

    void click(Action action, Block block) { server.interact(alex, action, block); }

    @Test
    void enableWritesConfigLogsBannerAndSetsCompleters() throws Exception {
        assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(config()));
        assertTrue(log.toString().contains("THE EMERALD XP"));
        assertFalse(log.toString().contains("ALERT"));
        editConfig("buyXP: 2", "buyXP: 7");
        restart();
        assertTrue(run(console, "texp help").contains("costs 7 emeralds"), "a config.yml already there is kept");
    }

    @Test
    void oldOrMissingVersionGivesTheAlert() throws Exception {
        editConfig("version: '1.0'", "version: '0.9'");
        restart();
        assertTrue(log.toString().contains("OLD VERSION 0.9"));
        // Removing the version line entirely must still alert; log is cleared first so the earlier
        // output cannot satisfy the check.
        editConfig("version: '0.9'", "");
        log.setLength(0);
        restart();
        assertTrue(log.toString().contains("ALERT"));
    }

    @Test
    void helpShowsThePrices() {
        assertTrue(run(alex, "texp help").contains("§c[§eTheEmeraldXP - TEXP§c]§r \n[to Alex] [buy] 1xp costs 2 emeralds\n[to Alex] [sell] 1xp gives 1"));
        assertTrue(run(console, "theemeraldxp help").contains("\n[TheEmeraldXP] \n[buy] 1xp costs 2"));
    }

    @Test
    void reloadReadsTheConfigForThoseAllowed() throws Exception {
        // Without the permission reload is refused and help still quotes 2; with it, 5 is read.
        // Then sellXP 6 above buyXP 5 must disable the plug-in.
        editConfig("buyXP: 2", "buyXP: 5");
        assertTrue(run(alex, "texp reload").contains("You need the permission theemeraldxp.use.reload"));
        assertTrue(run(alex, "texp help").contains("costs 2 emeralds"));
        alex.addPermission("theemeraldxp.use.reload");
        assertTrue(run(alex, "texp reload").contains("Reloaded!"));
        assertTrue(run(console, "texp help").contains("costs 5 emeralds"));
        editConfig("sellXP: 1", "sellXP: 6");
        run(console, "texp reload");
        assertFalse(server.getPluginManager().isPluginEnabled(plugin), "sellXP > buyXP disables the plug-in");
    }

    @Test
    void buyTakesEmeraldsAndGivesChangeAsBlocks() {
        alex.addPermission("theemeraldxp.use.buy");
        // 3 blocks and 1 emerald are 28 emeralds if a block counts 9; 4 levels at 2 each cost 8,
        // leaving 20, expected as 2 blocks and 2 emeralds.
        alex.getInventory().addItem(new ItemStack(Material.EMERALD_BLOCK, 3), new ItemStack(Material.EMERALD, 1));
        assertTrue(run(alex, "texp buy 4").contains("[Alex hears] ENTITY_PLAYER_LEVELUP"));
        // The largest int must hit the level cap rather than wrap while pricing, so the level
        // stays 4.
        assertTrue(run(alex, "texp buy 2147483647").contains("past level 100"), "no overflow past the cap");
        assertEquals(4, alex.getLevel());
        assertEquals(2, count(Material.EMERALD_BLOCK));
        assertEquals(2, count(Material.EMERALD));
    }

    @Test
    void buyErrorsLeaveLevelAndEmeralds() {
        assertTrue(run(alex, "texp buy 1").contains("You need the permission theemeraldxp.use.buy"));
        alex.addPermission("theemeraldxp.use.buy");
        alex.getInventory().addItem(new ItemStack(Material.EMERALD, 5));
        assertTrue(run(alex, "texp buy 3").contains("You need 6 emeralds to buy 3 levels"));
        // Runs the delayed second sound; out is not reset here, so it still holds the failed buy's
        // output as well.
        server.getScheduler().tick(4);
        // split gives one piece more than there are sounds, so 3 pieces mean two.
        assertEquals(3, out.toString(StandardCharsets.UTF_8).split("NOTE_BLOCK_HARP").length, "the error sound plays twice");
        assertTrue(run(alex, "texp buy 101").contains("past level 100: 100 levels"));
        assertTrue(run(alex, "texp buy -1").contains("cannot be negative"));
        assertTrue(run(alex, "texp buy").contains("/theemeraldxp buy [XP]"));
        assertEquals(0, alex.getLevel());
        assertEquals(5, count(Material.EMERALD));
    }

    @Test
    void sellTakesLevelsAndGivesEmeralds() {
        alex.setLevel(5);
        assertTrue(run(alex, "texp sell 1").contains("theemeraldxp.use.sell"));
        alex.addPermission("theemeraldxp.use.sell");
        assertTrue(run(alex, "texp sell 6").contains("You do not have 6 levels to sell"));
        assertTrue(run(alex, "texp sell").contains("/theemeraldxp sell [XP]"));
        // Selling 3 of the 5 levels at 1 emerald each leaves 2 levels and gives 3 emeralds.
        assertTrue(run(alex, "texp sell 3").contains("+3em"));
        assertEquals(2, alex.getLevel());
        assertEquals(3, count(Material.EMERALD));
    }

    @Test
    void consoleAndOpsTradeForANamedPlayer() {
        alex.getInventory().addItem(new ItemStack(Material.EMERALD, 4));
        // Names are matched without case, so ALEX finds Alex; 2 levels at 2 each spend all 4
        // emeralds.
        run(console, "texp buy 2 ALEX");
        assertEquals(2, alex.getLevel());
        assertTrue(run(console, "texp sell 1 bob").contains("This player is not online"));
        assertTrue(run(console, "texp sell 1").contains("/theemeraldxp sell [XP] [PLAYERNAME]"));
        Player bob = server.join("Bob");
        bob.setOp(true);
        // As an op, Bob sells 2 of Alex's levels, which pays Alex 2 emeralds.
        run(bob, "texp sell 2 alex");
        assertEquals(0, alex.getLevel());
        assertEquals(2, count(Material.EMERALD));
    }

    @Test
    void exchangeOpensTheWindowForPlayersOnly() {
        run(alex, "texp");
        assertEquals("TheEmeraldXP: Exchange", alex.getOpenInventory().getTitle());
        assertEquals(List.of("Buy Emerald!", "Buy 1 Emerald!", "Buy 5 Emerald!", "Buy 10 Emerald!", "!!!", "Sell Emerald!", "Sell 1 Emerald!", "Sell 5 Emerald!", "Sell 10 Emerald!"),
                Arrays.stream(alex.getOpenInventory().getTopInventory().getContents()).map(i -> ChatColor.stripColor(i.getItemMeta().getDisplayName())).toList());
        assertTrue(run(console, "texp exchange").contains("only be opened by a player"));
    }

    @Test
    void windowClicksTradeAndHeadersAreCancelled() {
        alex.setOp(true);
        alex.setLevel(10);
        run(alex, "texp exchange");
        // The headers and the pane in slots 0, 4 and 5 must cancel the click and trade nothing.
        assertTrue(server.click(alex, 0) && server.click(alex, 4) && server.click(alex, 5));
        assertEquals(10, alex.getLevel());
        // Slot 2 trades 5 of the 10 levels for 5 emeralds and closes the window.
        assertTrue(server.click(alex, 2), "Buy 5 Emerald!");
        assertNull(alex.getOpenInventory());
        assertEquals(5, alex.getLevel());
        assertEquals(5, count(Material.EMERALD));
        run(alex, "texp exchange");
        // Slot 6 trades 2 emeralds for 1 level: the level goes from 5 to 6, the emeralds from 5 to
        // 3.
        server.click(alex, 6);
        assertEquals(6, alex.getLevel());
        assertEquals(3, count(Material.EMERALD));
    }

    @Test
    void signsAreMadeFiveTicksLater() {
        // Without sign.color the first line stays as written even after 5 ticks.
        assertEquals("[texp]", sign(0, "4 2", 5).getState().getLine(0), "without sign.color");
        alex.addPermission("sign.color");
        // With the permission nothing changes in 4 ticks; the fifth tick rewrites the sign.
        Block block = sign(1, "4 2", 4);
        assertEquals("[texp]", block.getState().getLine(0));
        server.getScheduler().tick(1);
        assertArrayEquals(new String[] {"[TheEmeraldXP] ", "==========", "Buy / Sell", "4 2"},
                Arrays.stream(new int[] {0, 1, 2, 3}).mapToObj(i -> ChatColor.stripColor(block.getState().getLine(i))).toArray());
        // Words where two numbers belong are expected to become 1 1 in colour code 5; a zero
        // amount gives ERROR in colour code 4.
        assertEquals("§51 1", sign(3, "four two", 5).getState().getLine(3));
        assertEquals("§4ERROR", sign(4, "0 2", 5).getState().getLine(3));
    }

    @Test
    void signClicksBuyAndSell() {
        alex.setOp(true);
        alex.getInventory().addItem(new ItemStack(Material.EMERALD, 10));
        // A left click buys 4 levels for 8 of the 10 emeralds; a right click sells 2 back for 2,
        // ending at 2 levels and 4 emeralds.
        Block block = sign(0, "4 2", 5);
        click(Action.LEFT_CLICK_BLOCK, block);
        assertEquals(4, alex.getLevel());
        click(Action.RIGHT_CLICK_BLOCK, block);
        assertEquals(2, alex.getLevel(), "one trade, though the click comes for each hand");
        assertEquals(4, count(Material.EMERALD));
        // A 0 0 sign trades nothing and logs its world and block coordinates.
        click(Action.LEFT_CLICK_BLOCK, sign(1, "0 0", 5));
        assertTrue(log.toString().contains("Sign in world [world] at [1, 64, 0] have an error on it."));
        assertEquals(2, alex.getLevel());
    }

    @Test
    void tabOffersReloadToOpsOnly() {
        assertEquals(List.of("exchange", "help", "buy", "sell"), server.tabComplete(alex, "texp "));
        assertEquals(List.of("buy"), server.tabComplete(alex, "texp B"));
        alex.setOp(true);
        assertEquals(List.of("reload", "exchange", "help", "buy", "sell"), server.tabComplete(alex, "theemeraldxp "));
        assertEquals(List.of("5", "10", "15", "20", "25", "30"), server.tabComplete(alex, "texp buy "));
    }

    @Test
    void disableLogsTheVersion() {
        server.shutdown();
        assertTrue(log.toString().contains("[TheEmeraldXP] Disabled Version 1.0"));
    }
}
