import java.util.Random;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/** Starts CGameApp in MicroEmulator's headless launcher and plays it through its canvas's keys. */
final class GameDriver {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = '*';

    private GameDriver() {
    }

    static GameThread start() {
        return start(new String[] {"--rms", "memory"});
    }

    /** Starts the MIDlet with these options before the class name (or, if started, returns to the title). */
    static GameThread start(String[] options) {
        if (CGameApp.m_GameApp != null) {
            // started before in this JVM: back to the title menu, past any message left
            synchronized (game()) {
                GameCanvas.loadImageGroup(0);
                GameThread.state = 0;
                game().setMenu(0, true, false);
            }
            while (GameThread.waiting) {
                press(FIRE);
            }
            return game();
        }
        System.setProperty("java.awt.headless", "true");
        fixRandom(150);
        String[] args = new String[options.length + 3];
        System.arraycopy(options, 0, args, 0, options.length);
        args[options.length] = "--appclassloader";
        args[options.length + 1] = "system";
        args[options.length + 2] = "CGameApp";
        Headless.main(args);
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

    /** Holds the key until the condition holds. */
    static void walkUntil(int keyCode, String what, BooleanSupplier condition) {
        CGameApp.m_GameApp.m_ui.keyPressed(keyCode);
        waitFor(what, condition);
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

    /**
     * From the title menu: new game, past the intro, onto the map of level 0, with rolls that
     * start no encounter (fixRandom(150)), once the map-name banner has closed.
     */
    static GameThread newGame() {
        GameThread game = start();
        fixRandom(150);
        press(FIRE);
        press(FIRE);
        waitFor("the map", () -> GameThread.state == 2);
        ticks(20);
        return game;
    }

    /** Places the player on a tile of the current map, as a spawn does. */
    static void placePlayer(GameThread game, int tile) {
        synchronized (game) {
            game.player.setPosition(tile);
            game.fullRedraw = true;
        }
    }

    /** Closes the messages that wait for the confirm key. */
    static void confirmMessages() {
        ticks(1);
        while (GameThread.waiting) {
            press(FIRE);
        }
    }

    /** Force and defence far above any enemy's, and full health. */
    static void makeStrong(Character c) {
        c.force = 50000;
        c.defense = 50000;
        c.hp = c.maxHp;
    }

    /** Plays the battle with the attack command until it is over. */
    static void fight(GameThread game) {
        while (GameThread.state == 6) {
            Battle battle = game.battle;
            if (GameThread.waiting) {
                press(FIRE);
            } else if (battle != null && battle.phase == 1) {
                press(FIRE);
                press(FIRE);
            } else {
                ticks(1);
            }
        }
    }
}
