/*
 * Tests of the title menu, the stored music switch, the music player and the first moments on the
 * field map. Each test starts either at the title with GameDriver.start() or on the first map with
 * GameDriver.newGame(). Each then drives keys and ticks and reads GameThread's static state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class TitleAndMapTest {

    @Test
    public void titleMenuWrapsAndTurnsHelpAndAboutPages() {
        GameThread game = GameDriver.start();
        // From entry 0, UP wraps to the last entry, 5, and DOWN wraps back to 0.
        GameDriver.press(GameDriver.UP);
        assertEquals(5, game.menuSelections[0]);
        GameDriver.press(GameDriver.DOWN);
        assertEquals(0, game.menuSelections[0]);

        // Entry 3 opens help in state 1. Help has two pages, and FIRE past the second returns to
        // the title.
        for (int i = 0; i < 3; i++) {
            GameDriver.press(GameDriver.DOWN);
        }
        GameDriver.press(GameDriver.FIRE);
        assertEquals(1, GameThread.state);
        GameDriver.press(GameDriver.FIRE);
        assertEquals("second help page", 1, GameThread.state);
        GameDriver.press(GameDriver.FIRE);
        assertEquals("past the last page", 0, GameThread.state);

        // Entry 4 opens the about page, which RIGHT_SOFT closes.
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        assertEquals("about", 1, GameThread.state);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(0, GameThread.state);
    }

    @Test
    public void musicEntrySwitchesAndStoresTheChoice() {
        GameThread game = GameDriver.start();
        assertTrue(GameThread.musicEnabled);
        // Entry 2 switches music. The flag is set back to true before loadMusicSetting so that
        // reading false proves the choice was stored, not just kept in the field.
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        assertFalse(GameThread.musicEnabled);
        GameThread.musicEnabled = true;
        GameThread.loadMusicSetting();
        assertFalse("read back from the record store", GameThread.musicEnabled);

        GameDriver.press(GameDriver.FIRE);
        assertTrue(GameThread.musicEnabled);
        assertNotNull(game.musicPlayer);
        GameThread.loadMusicSetting();
        assertTrue(GameThread.musicEnabled);
    }

    @Test
    public void startingTheMusicClosesThePlayerItReplaces() throws Exception {
        GameDriver.start();
        // as GameCanvas does at the start
        MusicPlayer music = new MusicPlayer();
        // The private players array is read by reflection. Its first player must be closed once
        // playTrack starts track 0 in its place.
        Field players = MusicPlayer.class.getDeclaredField("players");
        players.setAccessible(true);
        Player prefetched = ((Player[]) players.get(music))[0];
        music.playTrack(0, -1);
        assertEquals(Player.CLOSED, prefetched.getState());
        // Stopping afterwards keeps the player from sounding into later tests.
        music.stopAll();
    }

    @Test
    public void newGameStartsOnTheFirstFieldMap() {
        GameThread game = GameDriver.newGame();
        assertEquals(0, TileMap.currentLevel);
        assertEquals(1, GameThread.partySize);
        // The start is column 30 (x 480) and y 23 * 16 - 5 = 363, which is row (363 + 10) / 16 =
        // 23.
        assertEquals(30 * 16, game.player.x);
        assertEquals(23 * 16 - 5, game.player.y);
        assertEquals(GameThread.startDirection, game.player.direction);
        // The camera's x is the player's centre minus 120: 480 + 8 - 120 = 368.
        assertEquals("camera centred on the player", 30 * 16 + 8 - 120, GameThread.cameraX);
        // stage (0, 0) placed the level's people
        assertEquals(9, TileMap.getKind(game.worldMap.tiles[830]));
    }

    @Test
    public void walkingMovesThePlayerAndTheCameraUntilABlockingTile() {
        GameThread game = GameDriver.newGame();
        int cameraX = GameThread.cameraX;
        GameDriver.hold(GameDriver.LEFT, 20);
        // Twenty ticks of LEFT must move the player more than 40 pixels, with player state 1 while
        // walking.
        assertTrue(game.player.x < 30 * 16 - 40);
        assertTrue(GameThread.cameraX < cameraX);
        assertEquals(1, game.player.state);
        int x = game.player.x;
        GameDriver.ticks(3);
        assertEquals("release stops", x, game.player.x);

        // the border row below is blocked
        int y = game.player.y;
        // From row 23 the next row down is the blocked border, so y stays unchanged.
        GameDriver.hold(GameDriver.DOWN, 5);
        assertEquals(y, game.player.y);
    }

    @Test
    public void mapNameClosesByItselfWhileOtherMessagesWaitInTurn() {
        GameDriver.newGame();
        // The map-name banner closes by itself within 20 ticks and never sets waiting.
        assertFalse("the map-name banner holds nothing", GameThread.waiting);
        GameDriver.ticks(20);
        // Two queued messages show one at a time: each FIRE closes the current one, and waiting
        // ends only after the second.
        GameThread.showMessage("一");
        GameThread.showMessage("二");
        GameDriver.ticks(20);
        assertTrue(GameThread.waiting);
        GameDriver.press(GameDriver.FIRE);
        assertTrue("the second one follows", GameThread.waiting);
        GameDriver.press(GameDriver.FIRE);
        assertFalse(GameThread.waiting);
    }
}
