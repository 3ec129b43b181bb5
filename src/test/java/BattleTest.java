/*
 * Plays the running game through GameDriver to check battles from start to finish: random
 * encounters, the attack, skill, herb and escape commands, what winning and losing pay or cost,
 * mirrored effect drawing and the damage formula. Each test starts or resets the single game and
 * pins GameThread.random with fixRandom so every roll is a known value. It then presses keys and
 * waits on the game's own frame counter or state before reading fields. encounter() and
 * waitForCommands() give most tests a shared start: a fresh battle, then the command menu ready
 * again. Where several fields change together, the test holds the game's monitor so the game
 * thread cannot tick in between.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BattleTest {

    /** A new game, then one step with a roll of 0, which starts a random battle. */
    private static GameThread encounter() {
        GameThread game = GameDriver.newGame();
        // The roll of 100 is held while walking left, and walking stops only when the state turns
        // to 6, the battle state that every test here checks.
        GameDriver.fixRandom(100);
        GameDriver.walkUntil(GameDriver.LEFT, "an encounter", () -> GameThread.state == 6);
        // Once the battle is open, the roll goes back to 150, so each roll inside the battle is
        // this known value and the expected numbers in later tests rest on it.
        GameDriver.fixRandom(150);
        return game;
    }

    private static void waitForCommands(GameThread game) {
        // Returns once the battle is over (state no longer 6) or the command menu is up again
        // (phase 1), so a caller does not hang when its last action ends the battle.
        GameDriver.waitFor("the command menu", () -> GameThread.state != 6 || (game.battle != null && game.battle.phase == 1));
    }

    @Test
    public void aStepOnAFieldMapCanStartARandomBattle() {
        GameThread game = encounter();
        // The first map of a new game gives a level-0 battle, and this first random battle is
        // counted once.
        assertEquals(0, game.battle.level);
        assertEquals(1, GameThread.battleCount);
        assertEquals(12, game.menuId);
        assertNotNull("the map view stays as the backdrop", game.backBuffer);
    }

    @Test
    public void attackLowersTheEnemysHealth() {
        GameThread game = encounter();
        Character enemy = game.battle.enemies[0];
        int health = enemy.hp;
        // Two presses of FIRE take the first entry, the attack, through to its action; the health
        // is compared only after the round has played out.
        GameDriver.press(GameDriver.FIRE);
        GameDriver.press(GameDriver.FIRE);
        waitForCommands(game);
        assertTrue(enemy.hp < health);
    }

    @Test
    public void skillsSpendSkillPointsOrAreRefusedWithoutThem() {
        GameThread game = encounter();
        Character player = game.player;
        // With no skill points, the skill entry (one DOWN below the attack) is refused at once: a
        // message waits for the confirm key and the battle stays in phase 1.
        player.energy = 0;
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        assertTrue("精力不足", GameThread.waiting);
        assertEquals(1, game.battle.phase);
        GameDriver.confirmMessages();

        // 恢复 (skill 8) on the player: back to the full cap, one point spent
        player.energy = 1;
        player.hp = 10;
        // The cursor still rests on the skill entry after the message closes, so one FIRE now
        // opens the skill list, phase 5.
        GameDriver.press(GameDriver.FIRE);
        assertEquals(5, game.battle.phase);
        assertEquals(1, player.tier);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.press(GameDriver.FIRE);
        // The heal plays out over several frames, so the test waits for health above 10 instead of
        // counting ticks.
        GameDriver.waitFor("the heal", () -> player.hp > 10);
        // The single skill point is gone, leaving 0.
        assertEquals(0, player.energy);
    }

    @Test
    public void everySkillOfAFullPartyPlaysToTheEndOfTheRound() {
        GameThread game = GameDriver.newGame();
        // Under the game's monitor, the two stage loads, the level changes and the stat
        // recalculation all land between two ticks; together they bring the party to the three
        // members checked below.
        synchronized (game) {
            game.loadStage(8, 62);
            game.loadStage(5, 6);
            for (int i = 0; i < 3; i++) {
                game.party[i].level = 30;
            }
            game.player.levelCap = 50;
            game.recalcPartyStats();
        }
        GameDriver.confirmMessages();
        assertEquals(3, GameThread.partySize);
        // column c of slotTable for every member: skills 8, 0, 4 / 9, 1, 5 / 10, 2, 6 / 11, 3, 7
        for (int column = 0; column < 4; column++) {
            // Each pass starts from the same tile and walks into a fresh encounter, one pass for
            // each skill column.
            GameDriver.placePlayer(game, 950);
            GameDriver.fixRandom(100);
            GameDriver.walkUntil(GameDriver.LEFT, "an encounter", () -> GameThread.state == 6);
            GameDriver.fixRandom(150);
            for (int i = 0; i < game.battle.enemies.length; i++) {
                // enough to outlast the round
                game.battle.enemies[i].hp = 1000000;
            }
            // Each cap is taken before the skill runs, so the check below shows that no skill
            // changes maxHp.
            int[] caps = new int[3];
            for (int i = 0; i < 3; i++) {
                Character member = game.party[i];
                GameDriver.makeStrong(member);
                member.energy = 5;
                member.hp = 10;
                caps[i] = member.maxHp;
                // For each member, DOWN and FIRE open the skill list, then column more DOWNs reach
                // that column's skill and FIRE picks it.
                GameDriver.press(GameDriver.DOWN);
                GameDriver.press(GameDriver.FIRE);
                for (int c = 0; c < column; c++) {
                    GameDriver.press(GameDriver.DOWN);
                }
                GameDriver.press(GameDriver.FIRE);
                // Where a skill asks for one more confirmation (phase 2), a further FIRE gives it,
                // so the next member's turn starts on the command menu.
                if (game.battle.phase == 2) {
                    GameDriver.press(GameDriver.FIRE);
                }
            }
            // After all three members have chosen, the battle is in phase 7, so the round runs
            // without waiting for keys.
            assertEquals(7, game.battle.phase);
            waitForCommands(game);
            for (int i = 0; i < 3; i++) {
                // Each member started with 5 points, so one skill leaves 4.
                assertEquals("one skill point spent", 4, game.party[i].energy);
                assertEquals("the cap stays", caps[i], game.party[i].maxHp);
            }
            if (column == 3) {
                // 回天 (skill 11): four fifths of the cap back to every member
                assertTrue(game.party[1].hp > caps[1] / 2);
            }
            // Dropping the enemies to 1 hp and making the player strong lets fight() end this
            // battle quickly, before the next column's pass.
            for (int i = 0; i < game.battle.enemies.length; i++) {
                game.battle.enemies[i].hp = 1;
            }
            GameDriver.makeStrong(game.player);
            GameDriver.fight(game);
            GameDriver.confirmMessages();
        }
    }

    @Test
    public void herbsHealAndAreCountedDown() {
        GameThread game = encounter();
        game.player.hp = 10;
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        // Two DOWNs below the attack reach the herb entry, which opens the herb list (phase 3).
        assertEquals(3, game.battle.phase);
        assertEquals(4, game.menuItemCounts[6]);
        GameDriver.press(GameDriver.FIRE);
        // The first FIRE picks the herb in row 0 and the second applies it; one use leaves 2 of
        // that herb.
        GameDriver.press(GameDriver.FIRE);
        assertEquals(2, game.herbCounts[0]);
        GameDriver.waitFor("the heal", () -> game.player.hp > 10);

        waitForCommands(game);
        game.herbCounts[0] = game.herbCounts[1] = game.herbCounts[2] = game.herbCounts[3] = 0;
        // With every count at 0, the rebuilt list is empty, so the herb command is now refused
        // with a waiting message and phase 1.
        game.refreshHerbList();
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        assertTrue("没有药品", GameThread.waiting);
        assertEquals(1, game.battle.phase);
    }

    /** From the command menu: the herb list, then the herb of that row. */
    private static void pickHerb(int row) {
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        // Each DOWN moves one row further down the herb list.
        for (int i = 0; i < row; i++) {
            GameDriver.press(GameDriver.DOWN);
        }
        GameDriver.press(GameDriver.FIRE);
    }

    @Test
    public void aPartyHerbIsUsedOnceAndComesBackWhenTheChoiceIsCancelled() {
        GameThread game = GameDriver.newGame();
        synchronized (game) {
            game.loadStage(8, 62);
        }
        GameDriver.confirmMessages();
        GameDriver.fixRandom(100);
        GameDriver.walkUntil(GameDriver.LEFT, "an encounter", () -> GameThread.state == 6);
        GameDriver.fixRandom(150);

        // 回春散 (kind 2) needs no target: the choice passes to 赵云, who steps back
        pickHerb(2);
        // The herb is taken when it is chosen (3 down to 2), and the choice passes to unit 1.
        assertEquals(1, game.battle.currentUnit);
        assertEquals(2, game.herbCounts[2]);
        // RIGHT_SOFT steps back to unit 0 and returns the herb taken for that choice.
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(0, game.battle.currentUnit);
        assertEquals("given back", 3, game.herbCounts[2]);

        // with 赵云 out of the fight the choice passes over him, and one herb is used
        game.partner2.defeated = true;
        pickHerb(2);
        // With unit 1 skipped, stepping back never happens, so the herb stays spent.
        assertEquals(2, game.herbCounts[2]);
    }

    @Test
    public void effectsAreDrawnMirroredAsAsked() {
        GameDriver.start();
        // red, green / blue, white
        Image source = Image.createRGBImage(new int[] {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff}, 2, 2, false);
        // {flipX, flipY, the colour that lands top left}
        int[][] cases = {{0, 0, 0xff0000}, {1, 0, 0x00ff00}, {0, 1, 0x0000ff}, {1, 1, 0xffffff}};
        for (int[] c : cases) {
            Image target = Image.createImage(2, 2);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so the copy lands with its top
            // left corner at 0,0.
            GameCanvas.drawImageClippedFlip(target.getGraphics(), source, 0, 0, 0, 0, 2, 2, 20, c[0] == 1, c[1] == 1);
            int[] pixel = new int[1];
            target.getRGB(pixel, 0, 1, 0, 0, 1, 1);
            // The alpha byte is masked off, so only the colour is compared.
            assertEquals("flipX " + c[0] + ", flipY " + c[1], c[2], pixel[0] & 0xffffff);
        }
    }

    @Test
    public void escapeFailsOnANonNegativeRollAndSucceedsOnANegativeOne() {
        GameThread game = encounter();
        // Three DOWNs reach the escape entry; the roll of 150 left by encounter() is not negative,
        // so the escape fails and the state stays at 6.
        for (int i = 0; i < 3; i++) {
            GameDriver.press(GameDriver.DOWN);
        }
        GameDriver.press(GameDriver.FIRE);
        assertEquals(6, GameThread.state);
        GameDriver.confirmMessages();
        waitForCommands(game);

        GameDriver.fixRandom(-40);
        for (int i = 0; i < 3; i++) {
            GameDriver.press(GameDriver.DOWN);
        }
        GameDriver.press(GameDriver.FIRE);
        // The negative roll of -40 lets the escape succeed, which puts the state back to 2, the
        // map, and clears the battle.
        assertEquals(2, GameThread.state);
        assertNull(game.battle);
    }

    @Test
    public void aWonBattlePaysGoldAndExperienceAndLevelsUp() {
        GameThread game = encounter();
        Character player = game.player;
        player.exp = 15;
        // With the task accepted and enemy kind 2 as its target, killing this kind-2 enemy counts
        // toward the task.
        game.taskAccepted = true;
        game.targetMonsterIndex = 2;
        GameDriver.makeStrong(player);
        GameDriver.fight(game);
        assertEquals(2, GameThread.state);
        // one 强盗 (kind 2): 40 + 75 % 21 gold, 10 experience
        assertEquals(200 + 52, player.gold);
        assertEquals(2, player.level);
        assertEquals(0, player.exp);
        assertEquals(2 * 10 * 2, player.nextLevelExp);
        // Reaching level 2 recalculates the stats, and hp is filled up to the new cap.
        assertEquals("recalculated and refilled", 81 + 9 + 20, player.hp);
        assertEquals(90 - 7 + 8, player.force);
        assertEquals(1, game.killedCount);
        assertEquals(2, game.highestEnemyKind);
        GameDriver.confirmMessages();
        // The map's eight images are loaded again only after the result messages are confirmed.
        assertEquals("the map's images are back", 8, GameCanvas.images.length);
    }

    @Test
    public void atTheLevelCapExperienceIsDiscarded() {
        GameThread game = encounter();
        // At level 10 the level does not rise, and the 15 points plus the battle's experience are
        // all dropped.
        game.player.level = 10;
        game.player.exp = 15;
        GameDriver.makeStrong(game.player);
        GameDriver.fight(game);
        assertEquals(10, game.player.level);
        assertEquals(0, game.player.exp);
    }

    @Test
    public void aLostBattleCostsATenthOfTheGoldAndRespawnsAtOneHp() {
        GameThread game = encounter();
        // At 1 hp with no defence, the player falls to the enemy's first hit.
        game.player.hp = 1;
        game.player.defense = 0;
        GameDriver.fight(game);
        assertEquals(2, GameThread.state);
        assertEquals(180, game.player.gold);
        assertEquals(1, game.player.hp);
        // The respawn point is tile 30, 23 at 16 pixels a tile, with y raised by 5.
        assertEquals(30 * 16, game.player.x);
        assertEquals(23 * 16 - 5, game.player.y);
    }

    @Test
    public void theThirtySecondRandomBattleBringsTheBoostedEnemy() {
        GameThread game = GameDriver.newGame();
        // Setting the counter to 31 makes the next encounter the 32nd; that battle brings a
        // kind-13 enemy carrying an item in slot 0 and resets the counter to 0.
        GameThread.battleCount = 31;
        GameDriver.fixRandom(100);
        GameDriver.walkUntil(GameDriver.LEFT, "an encounter", () -> GameThread.state == 6);
        Character boosted = game.battle.enemies[0];
        assertEquals(13, boosted.kind);
        assertNotNull(boosted.items[0]);
        assertEquals(0, GameThread.battleCount);
    }

    @Test
    public void damageRules() throws Exception {
        GameThread game = encounter();
        // calculateDamage is private, so it is reached by reflection; each call writes its result
        // into the target's effectAmount.
        Method damage = Battle.class.getDeclaredMethod("calculateDamage", Character.class, Character.class, int.class, int.class);
        damage.setAccessible(true);
        Character actor = new Character();
        Character target = new Character();
        target.maxHp = 300;

        // a plain hit never does less than 1
        actor.force = 10;
        target.defense = 50;
        // The roll is still 150 from encounter(), so this hit is not critical, and 10 force
        // against 50 defence gives the floor of 1.
        damage.invoke(game.battle, actor, target, 0, 0);
        assertEquals(1, target.effectAmount);

        // a roll under 10 is critical: (80 - 50) * 95 / 100 doubled
        GameDriver.fixRandom(10);
        actor.force = 80;
        damage.invoke(game.battle, actor, target, 0, 0);
        assertEquals(28 * 2, target.effectAmount);
        assertTrue(target.critical);

        // skill 2 on a roll under 30 takes a kind below 8 down to nothing, not a kind of 8 or more
        target.kind = 7;
        damage.invoke(game.battle, actor, target, 1, 2);
        assertEquals(300, target.effectAmount);
        target.kind = 8;
        damage.invoke(game.battle, actor, target, 1, 2);
        // For a kind of 8 or more, skill 2 falls back to the critical hit of 30 * 2 * 95 / 100,
        // multiplied by 4.
        assertEquals(30 * 2 * 95 / 100 * 4, target.effectAmount);
        assertFalse(target.effectAmount == 300);
    }
}
