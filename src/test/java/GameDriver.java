import java.util.Random;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/** Starts CGameApp in MicroEmulator's headless launcher and plays it through its canvas's keys. */
final class GameDriver {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = '*';

    private GameDriver() {
    }

    static GameThread start() {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "CGameApp"});
        waitFor("the game paints", () -> CGameApp.m_GameApp != null && CGameApp.m_GameApp.m_ui != null && GameCanvas.frameCounter > 2);
        return game();
    }

    static GameThread game() {
        return CGameApp.m_GameApp.m_ui.game;
    }

    /** A Random whose nextInt() always gives value, so encounters, rolls and escapes are known. */
    static void fixRandom(final int value) {
        GameThread.random = new Random() {
            public int nextInt() {
                return value;
            }
        };
    }

    static void press(int keyCode) {
        CGameApp.m_GameApp.m_ui.keyPressed(keyCode);
        ticks(2);
        CGameApp.m_GameApp.m_ui.keyReleased(keyCode);
        ticks(2);
    }

    static void hold(int keyCode, int tickCount) {
        CGameApp.m_GameApp.m_ui.keyPressed(keyCode);
        ticks(tickCount);
        CGameApp.m_GameApp.m_ui.keyReleased(keyCode);
        ticks(2);
    }

    static void ticks(int n) {
        int end = GameCanvas.frameCounter + n;
        waitFor("a frame", () -> GameCanvas.frameCounter >= end);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** From the title menu: new game, past the intro, onto the map of level 0. */
    static GameThread newGame() {
        GameThread game = start();
        press(FIRE);
        press(FIRE);
        waitFor("the map", () -> GameThread.state == 2);
        return game;
    }
}
