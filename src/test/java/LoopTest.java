import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoopTest {

    @Test
    public void threadTicksPaintsTakesKeysPausesAndEndsAfterQuit() throws Exception {
        GameThread game = GameDriver.start();
        int frames = GameCanvas.frameCounter;
        GameDriver.ticks(5);
        assertTrue(GameCanvas.frameCounter >= frames + 5);
        assertEquals(0, GameThread.state);

        GameDriver.press(GameDriver.DOWN);
        assertEquals(1, game.menuSelections[0]);

        // pause stops the ticks; a resume starts them again without starting the thread twice
        CGameApp.m_GameApp.pauseApp();
        Thread.sleep(300);
        frames = GameCanvas.frameCounter;
        Thread.sleep(400);
        assertEquals(frames, GameCanvas.frameCounter);
        CGameApp.m_GameApp.startApp();
        GameDriver.ticks(3);
        assertTrue(game.isAlive());

        // 退出, the last title entry, ends the MIDlet and its thread
        GameDriver.press(GameDriver.UP);
        GameDriver.press(GameDriver.UP);
        CGameApp.m_GameApp.m_ui.keyPressed(GameDriver.FIRE);
        game.join(3000);
        assertFalse(game.isAlive());
    }
}
