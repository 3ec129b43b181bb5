/*
 * Runs in its own process, started by ItemsAndSaveTest: it starts the game with file-backed record
 * stores, plays the phase named by the first argument, prints one STATE line and exits with 0, or
 * with 1 after any throwable. describe() packs the level, the party, the inventory, the herbs, the
 * quest, the object count for each level and one map tile into that single line, so the two runs
 * can be compared by string equality.
 */
import java.util.Vector;

/**
 * One start of the game with record stores in files under user.home, for ItemsAndSaveTest. "save"
 * switches the music off, plays a little and saves from the in-game menu; "continue" continues
 * from the title menu. Each prints what it shows as a line starting with "STATE".
 */
public final class RestartRun {

    public static void main(String[] args) {
        try {
            System.out.println("STATE " + play(args[0]));
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
        // System.exit ends the process even while the game's threads are still running, and its
        // code tells the parent whether the phase worked.
        System.exit(0);
    }

    private static String play(String phase) {
        GameThread game = GameDriver.start(new String[] {"--rms", "file"});
        if (phase.equals("save")) {
            // On the title, two DOWNs and FIRE change the music setting; two UPs return the cursor
            // to the top entry, so the FIREs in newGame start a new game.
            GameDriver.press(GameDriver.DOWN);
            GameDriver.press(GameDriver.DOWN);
            GameDriver.press(GameDriver.FIRE);
            GameDriver.press(GameDriver.UP);
            GameDriver.press(GameDriver.UP);
            game = GameDriver.newGame();
            synchronized (game) {
                game.loadStage(8, 62);
                game.player.items[0] = GameThread.createItem(0, 1, false);
                game.addItem(GameThread.createItem(2, 1, false), false);
                game.herbCounts[1] = 1;
                game.player.gold = 1234;
                game.killedCount = 3;
                game.recalcPartyStats();
            }
            GameDriver.confirmMessages();
            // From tile 478, walking right crosses into level 5, and the ticks let it settle
            // before the in-game menu is opened.
            GameDriver.placePlayer(game, 478);
            GameDriver.walkUntil(GameDriver.RIGHT, "level 5", () -> TileMap.currentLevel == 5);
            GameDriver.ticks(20);
            // LEFT_SOFT opens the in-game menu; two DOWNs and FIRE pick its save entry.
            GameDriver.press(GameDriver.LEFT_SOFT);
            GameDriver.press(GameDriver.DOWN);
            GameDriver.press(GameDriver.DOWN);
            GameDriver.press(GameDriver.FIRE);
            GameDriver.confirmMessages();
        } else {
            System.out.println("MUSIC " + GameThread.musicEnabled);
            GameDriver.press(GameDriver.DOWN);
            GameDriver.press(GameDriver.FIRE);
            GameDriver.waitFor("the map", () -> GameThread.state == 2);
        }
        return describe(game);
    }

    private static String describe(GameThread game) {
        StringBuffer b = new StringBuffer();
        b.append(TileMap.currentLevel).append(' ').append(GameThread.partySize).append(' ').append(game.storyBattle);
        for (int i = 0; i < GameThread.partySize; i++) {
            Character c = game.party[i];
            b.append(" [").append(c.title).append(' ').append(c.level).append(' ').append(c.hp).append('/').append(c.maxHp)
                .append(' ').append(c.force).append(' ').append(c.defense).append(' ').append(c.x).append(',').append(c.y)
                .append(' ').append(c.gold);
            for (int slot = 0; slot < 5; slot++) {
                // An empty slot prints "-"; a filled one prints its name followed by its
                // attributes, so both runs must agree on both.
                b.append(' ').append(c.items[slot] == null ? "-" : c.items[slot].name + c.items[slot].attributes);
            }
            b.append(']');
        }
        for (int i = 0; i < game.inventory.size(); i++) {
            b.append(' ').append(((Item) game.inventory.elementAt(i)).name);
        }
        for (int i = 0; i < 4; i++) {
            b.append(' ').append(game.herbCounts[i]);
        }
        b.append(" quest ").append(game.killedCount).append('/').append(game.killCount).append(' ').append(game.taskAccepted);
        for (int level = 0; level < TileMap.levelObjects.length; level++) {
            Vector objects = TileMap.levelObjects[level];
            // A level with no object list prints "-", so a saved count shows as a number.
            b.append(" L").append(level).append('=').append(objects == null ? "-" : String.valueOf(objects.size()));
        }
        b.append(" tile185=").append(TileMap.getKind(game.worldMap.tiles[185]));
        return b.toString();
    }
}
