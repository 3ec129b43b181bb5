/*
 * Checks item creation, equipping and unequipping from the menus, the 20-item inventory limit,
 * continuing with no save, and saving across a restart. The save test runs RestartRun twice as
 * separate JVMs that share one temporary user.home. The file-backed record stores written by the
 * first run are therefore read by the second, and their printed STATE lines are compared as
 * strings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ItemsAndSaveTest {

    @Test
    public void createdItemsCarryTheirNameTierAndBonus() {
        GameDriver.start();
        GameDriver.fixRandom(2 * 35);
        // roll 35 in the row of level 40 ({30, 15, 15, 1}): past 30, under 30 + 15, so tier 2
        GameThread.rollLootTier();
        Item weapon = GameThread.createItem(0, 40, false);
        Item armour = GameThread.createItem(2, 40, false);
        // The name comes from equipNames by kind and tier, so armour (kind 2) at tier 2 takes row
        // 2, column 2.
        assertEquals(GameCanvas.equipNames[2][2], armour.name);
        // Attribute 1 holds the tier, and attribute 2 holds the bonus from the weapon or armour
        // table for that tier.
        assertEquals(2, weapon.getAttribute(1));
        assertEquals(GameCanvas.weaponBonus[2], weapon.getAttribute(2));
        assertEquals(GameCanvas.armorBonus[2], armour.getAttribute(2));
        // below level 10 only tier 0; a quest reward is one tier better
        assertEquals(GameCanvas.equipNames[4][0], GameThread.createItem(4, 5, false).name);
        assertEquals(GameCanvas.equipNames[4][1], GameThread.createItem(4, 5, true).name);
    }

    @Test
    public void anItemWornFromTheItemsScreenRaisesForceAndStarTakesItOff() {
        GameThread game = GameDriver.newGame();
        Item weapon = GameThread.createItem(0, 1, false);
        assertTrue(game.addItem(weapon, false));
        int force = game.player.force;

        // LEFT_SOFT opens the menu (state 3); DOWN and FIRE open the items screen (state 5), and
        // FIRE on the first item asks which party member should wear it.
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(3, GameThread.state);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(5, GameThread.state);
        GameDriver.press(GameDriver.FIRE);
        assertEquals("the party member to wear it", 8, game.menuId);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(weapon, game.player.items[0]);
        assertEquals(0, game.inventory.size());
        assertEquals(force + GameCanvas.weaponBonus[0], game.player.force);

        // RIGHT_SOFT goes back, UP and FIRE open the status screen (state 4), and STAR takes the
        // weapon off, returning it to the inventory and the force to its old value.
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.press(GameDriver.UP);
        GameDriver.press(GameDriver.FIRE);
        assertEquals("status and equipment", 4, GameThread.state);
        GameDriver.press(GameDriver.STAR);
        assertNull(game.player.items[0]);
        assertEquals(1, game.inventory.size());
        assertEquals(force, game.player.force);
    }

    @Test
    public void theInventoryHoldsTwentyItems() {
        GameThread game = GameDriver.newGame();
        for (int i = 0; i < 20; i++) {
            assertTrue(game.addItem(GameThread.createItem(1, 1, false), false));
        }
        // The 21st item is refused and the count stays at 20; the message asked for by true
        // appears only after the game has ticked.
        assertFalse(game.addItem(GameThread.createItem(1, 1, false), true));
        assertEquals(20, game.inventory.size());
        GameDriver.ticks(2);
        assertTrue("装备已满", GameThread.waiting);
    }

    @Test
    public void continueWithoutASaveSaysSoAndStaysOnTheTitle() {
        GameDriver.start();
        GameDriver.press(GameDriver.DOWN);
        // DOWN and FIRE pick the continue entry, which leaves the state on the title with a
        // message waiting.
        GameDriver.press(GameDriver.FIRE);
        assertEquals(0, GameThread.state);
        assertTrue(GameThread.waiting);
        GameDriver.confirmMessages();
    }

    @Test
    public void aSavedGameContinuesAfterAFreshStartAndTheMusicChoiceStays() throws Exception {
        // Both runs get this directory as user.home, so the second reads the record stores the
        // first wrote.
        File home = Files.createTempDirectory("records").toFile();
        String saved = run(home, "save");
        String continued = run(home, "continue");
        // The save run switched the music off, and the continue run prints the setting before it
        // continues.
        assertTrue(continued, continued.contains("MUSIC false"));
        assertNotNull(saved);
        String state = saved.substring(saved.indexOf("STATE"));
        // The line begins with level 5, a party of two and story step 6, followed by the first
        // member.
        assertTrue(state, state.startsWith("STATE 5 2 6 [凌峰"));
        assertTrue(state, state.contains("残骨甲") && state.contains("L0=") && !state.contains("L0=-"));
        // Everything from STATE onward must match, so any field that describe() prints but the
        // save loses shows up here.
        assertEquals(state, continued.substring(continued.indexOf("STATE")));
    }

    private static String run(File home, String phase) throws Exception {
        // The child uses the same JVM and class path as this test, so it runs the same game
        // classes.
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), "RestartRun", phase);
        // Merging stderr into stdout lets one reader drain both, so stack traces reach the same
        // stream.
        builder.redirectErrorStream(true);
        Process process = builder.start();
        StringBuffer out = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            // Only the STATE and MUSIC lines are kept; all other output is read and dropped.
            if (line.startsWith("STATE") || line.startsWith("MUSIC")) {
                out.append(line).append('\n');
            }
        }
        // The wait comes after the output has been read to its end, and it allows the run 90
        // seconds.
        assertTrue(phase + " ends", process.waitFor(90, TimeUnit.SECONDS));
        assertEquals(phase, 0, process.exitValue());
        return out.toString().trim();
    }
}
