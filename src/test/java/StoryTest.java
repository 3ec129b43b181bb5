/*
 * Story tests start a new game through GameDriver, move the player by tile index, press keys and
 * run ticks, then read the static and instance state of GameThread and TileMap. Several tests
 * first walk through level 0's door into level 5 with enterJingzhou. Tile indices are flat
 * positions: tile 180 is row 4, column 20, so rows are 40 tiles wide. A pixel position becomes a
 * tile as row (y + 10) / 16 and column (x + 8) / 16. Talking means standing next to a person,
 * facing it and pressing FIRE; messages then hold the game until confirmed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StoryTest {

    /** From beside level 0's door to Jingzhou city (level 5) through it. */
    private static void enterJingzhou(GameThread game) {
        // Tile 478 is row 11, column 38. Walking right steps onto the door tile 479, whose target
        // map is checked after the return trip.
        GameDriver.placePlayer(game, 478);
        GameDriver.walkUntil(GameDriver.RIGHT, "level 5", () -> TileMap.currentLevel == 5);
        // The extra ticks let the player stand on the new level before tests place it or press
        // keys.
        GameDriver.ticks(20);
    }

    private static void face(int key) {
        // Two ticks of a held direction turn the player, so the following FIRE acts on the tile on
        // that side.
        GameDriver.hold(key, 2);
    }

    @Test
    public void doorLeadsToTheCityAndBackWithTheLevelsObjectsRestored() {
        GameThread game = GameDriver.newGame();
        enterJingzhou(game);
        assertEquals("spawn 65, row 1", 1, (game.player.y + 10) / 16);
        assertEquals("spawn 65, column 25", 25, (game.player.x + 8) / 16);
        // Tile 185 is row 4, column 25: the quest giver the next test talks to from tile 145 above
        // it.
        assertEquals("the quest giver is placed", 4, TileMap.getKind(game.worldMap.tiles[185]));

        // what was recorded for level 0 is what comes back, not a second placement
        int[] storyPerson = null;
        // Each entry of levelObjects[0] is an int[] whose element 0 is a tile index. The test
        // keeps the one for tile 830 and changes element 2 to 7. After the return, getFlag on tile
        // 830 reads 7, so the level was rebuilt from this same record rather than placed afresh.
        for (int i = 0; i < TileMap.levelObjects[0].size(); i++) {
            int[] object = (int[]) TileMap.levelObjects[0].elementAt(i);
            if (object[0] == 830) {
                storyPerson = object;
            }
        }
        assertNotNull(storyPerson);
        storyPerson[2] = 7;

        GameDriver.walkUntil(GameDriver.UP, "level 0", () -> TileMap.currentLevel == 0);
        assertEquals("spawn 478, column 38", 38, (game.player.x + 8) / 16);
        assertEquals(7, TileMap.getFlag(game.worldMap.tiles[830]));
        assertEquals(6, TileMap.getTargetMap(game.worldMap.tiles[479]));
    }

    @Test
    public void talkingToAPersonFacedFromEachSideShowsItsLines() {
        GameThread game = GameDriver.newGame();
        enterJingzhou(game);
        // the townsperson stands on tile 180: row 4, column 20
        int[][] sides = {{220, GameDriver.UP}, {140, GameDriver.DOWN}, {179, GameDriver.RIGHT}, {181, GameDriver.LEFT}};
        for (int i = 0; i < sides.length; i++) {
            GameDriver.placePlayer(game, sides[i][0]);
            face(sides[i][1]);
            // No message is open before FIRE, so the waiting state afterwards comes from this
            // talk. confirmMessages then clears it for the next side.
            assertFalse(GameThread.waiting);
            GameDriver.press(GameDriver.FIRE);
            assertTrue("talk from side " + i, GameThread.waiting);
            GameDriver.confirmMessages();
        }
    }

    @Test
    public void jingzhouQuestIsAcceptedTrackedRewardedAndRefusedWhenFull() {
        GameThread game = GameDriver.newGame();
        enterJingzhou(game);
        GameDriver.placePlayer(game, 145);
        face(GameDriver.DOWN);

        GameDriver.press(GameDriver.FIRE);
        assertTrue(game.taskAccepted);
        assertEquals(0, game.targetMonsterIndex);
        // The expected count is 75 % 11 + 10 = 9 + 10 = 19 kills of monster index 0.
        assertEquals(75 % 11 + 10, game.killCount);
        GameDriver.confirmMessages();

        GameDriver.press(GameDriver.FIRE);
        assertTrue("progress is told", GameThread.waiting);
        assertTrue(game.taskAccepted);
        GameDriver.confirmMessages();

        // Setting the kills done to the kills needed stands in for fighting. The next talk pays
        // the reward: the quest closes, the counter returns to 0 and one item is added.
        game.killedCount = game.killCount;
        GameDriver.press(GameDriver.FIRE);
        assertFalse(game.taskAccepted);
        assertEquals(0, game.killedCount);
        assertEquals(1, game.inventory.size());
        GameDriver.confirmMessages();

        // The inventory is filled to 20 items, and the quest is taken and met again. When it is
        // turned in, the quest stays accepted and no item is added.
        while (game.inventory.size() < 20) {
            game.addItem(GameThread.createItem(0, 1, false), false);
        }
        GameDriver.press(GameDriver.FIRE);
        assertTrue(game.taskAccepted);
        GameDriver.confirmMessages();
        game.killedCount = game.killCount;
        GameDriver.press(GameDriver.FIRE);
        assertTrue("装备已满 keeps the quest", game.taskAccepted);
        assertEquals(20, game.inventory.size());
        GameDriver.confirmMessages();
    }

    @Test
    public void storyBattlesFollowInOrderAndZhaoYunJoins() {
        GameThread game = GameDriver.newGame();
        // the person of battle 6 (tile 826) is not ready before battle 5 is won
        GameDriver.placePlayer(game, 866);
        face(GameDriver.UP);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.confirmMessages();
        assertEquals(2, GameThread.state);

        for (int battle = 5; battle <= 6; battle++) {
            // Battle 5 is given by the person above tile 870 (tile 830), and battle 6 by the
            // person above tile 866. State 6 is the battle, and a win returns to state 2 with
            // storyBattle advanced by one.
            GameDriver.placePlayer(game, battle == 5 ? 870 : 866);
            face(GameDriver.UP);
            GameDriver.press(GameDriver.FIRE);
            GameDriver.confirmMessages();
            GameDriver.waitFor("story battle " + battle, () -> GameThread.state == 6);
            assertEquals(battle, game.battle.level);
            GameDriver.makeStrong(game.player);
            GameDriver.fight(game);
            GameDriver.confirmMessages();
            assertEquals(2, GameThread.state);
            assertEquals(battle + 1, game.storyBattle);
        }
        assertEquals(2, GameThread.partySize);
        assertEquals("赵云", game.party[1].title);
        assertSame(game.partner2, game.party[1]);
        assertEquals(101, game.partner2.kind);

        // Holding LEFT for eight ticks moves the player, and the new party member's x must drop
        // too.
        int x = game.partner2.x;
        GameDriver.hold(GameDriver.LEFT, 8);
        assertTrue("赵云 follows", game.partner2.x < x);
    }

    @Test
    public void winningTheLastStoryBattleShowsTheEndingThenTheTitle() {
        GameThread game = GameDriver.newGame();
        // The story is set just before the last battle, and level 4 is loaded directly. Holding
        // the game object's lock keeps any code synchronized on it from running between loading
        // the level and placing its stage.
        game.storyBattle = 15;
        synchronized (game) {
            game.worldMap.loadLevel(4);
            game.loadStage(0, 0);
        }
        GameDriver.placePlayer(game, 625);
        face(GameDriver.UP);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.confirmMessages();
        GameDriver.waitFor("the last battle", () -> GameThread.state == 6);
        GameDriver.makeStrong(game.player);
        GameDriver.fight(game);
        // Winning battle 15 leads to state 7 instead of back to the map. After its messages, FIRE
        // returns to state 0, the title.
        assertEquals(7, GameThread.state);
        assertEquals(16, game.storyBattle);
        GameDriver.confirmMessages();
        GameDriver.press(GameDriver.FIRE);
        assertEquals(0, GameThread.state);
    }
}
