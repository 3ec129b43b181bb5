/*
 * Runs one turn-based fight between the game's party and a freshly created set of enemies, driven
 * by key presses and by repeated paint calls. The constructor queues party members and then
 * enemies in turnQueue, allocates the per-unit action arrays and rolls the enemies' first moves.
 * onKey then steps the phase value through the command menu, skill list, herb list and target
 * cursor, writing each party member's choice into unitActions, allyTargets and allySkillTargets.
 * Once every member has chosen, phase 7 makes paint play each queued unit's action in order, frame
 * by frame, then either ends the battle or rolls new enemy moves and reopens the menu. Units whose
 * defeated flag is set are skipped wherever a unit is chosen, targeted by a cursor, or acts.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * units is the game's own party array, not a copy, so anything written to party members here stays
 * on them after the battle.
 */
public final class Battle {

    /**
     * The game instance.
     */
    public GameThread  game;

    /**
     * Boolean value. Set true if the current battle is over.
     */
    public boolean		 actionsDone;

    /**
     * drawUnitsExcept reads this as skipEnemies, so while it is set only one side is drawn behind
     * a whole-side skill.
     */
    public boolean skipEnemies = false;  // set while a skill hits a whole side
    public boolean critEnabled = false;

    /**
     * Party members taking part in the battle.
     */
    public Character		 units[];
    
    /**
     * Array which contains the enemies in present battle.
     */
    public Character		 enemies[];

    /**
     * Map level of this battle; escaping is only possible below level 5.
     */
    public int level;

    public boolean		 finished;

    /**
     * Party members followed by enemies, in acting order.
     */
    public Vector		 turnQueue;

    /**
     * Action chosen by each party member.
     */
    public int unitActions[];

    /**
     * Enemy target, skill or herb chosen by each party member.
     */
    public int allyTargets[];

    /**
     * Target of each party member's skill or herb.
     */
    public int allySkillTargets[];

    /**
     * Action of each enemy: 1 uses a skill, 0 attacks.
     */
    public int enemyActions[];

    /**
     * Skill of each enemy using a skill, otherwise the party member it attacks.
     */
    public int enemyChoices[];

    /**
     * Party member targeted by each enemy using a skill.
     */
    public int enemySkillTargets[];

    /**
     * Cleared at the start of every round by initEnemyActions.
     */
    public boolean roundOver;
    
    /**
     * Names of the skills, indexed by skill id.
     */
    public final String skillNames[] = {
        "突刺",
        "落樱",
        "冰封",
        "神武",
        "电刹",
        "陨落",
        "风舞",
        "雷啸",
        "恢复",
        "霸王",
        "金刚",
        "回天"
    };

    public int step;

    /**
     * Party member currently choosing an action.
     */
    public int currentUnit;

    /**
     * Index in turnQueue of the unit currently acting.
     */
    public int actorIndex;

    /**
     * Cursors over the party members and over the enemies when picking a target.
     */
    public int allyCursor;
    public int enemyCursor;

    /**
     * Set while the target is picked among the party members.
     */
    public boolean targetsParty;

    /**
     * Skill ids available to each party member.
     */
    public byte skillTable[][] = {
        {8,9,10,11},
        {0,1,2,3},
        {4,5,6,7}
    };

    /**
     * Column of skillTable for currentUnit; moveUp and moveDown keep it within 0 to that member's
     * tier minus 1.
     */
    public int skillCursor;

    /**
     * 1 is the command menu, 2 the target cursor, 3 the herb list, 5 the skill list and 7 round
     * playback; paint draws nothing battle-specific for any other value.
     */
    public int phase = 1;

    /**
     * Drops the battle's arrays and queue and zeroes the party's buff timers; afterwards paint
     * and confirm would dereference nulled arrays, so the object must not be used again. Only
     * a successful escape calls it.
     */
    public final void release() {
        this.unitActions = null;
        this.allyTargets = null;
        this.allySkillTargets = null;

        this.enemyActions = null;
        this.enemyChoices = null;
        this.enemySkillTargets = null;

        this.turnQueue.removeAllElements();
        this.turnQueue = null;
        
        // Enemy slots are nulled, while party members only get their timers zeroed, because they
        // belong to the game's party array and outlive the battle.
        for (int i = 0; i < this.enemies.length; i++)
            this.enemies[i] = null;
        for (int j = 0; j < this.units.length; j++) {
            this.units[j].forceBuffTurns = 0;
            this.units[j].defenseBuffTurns = 0;
        }

        this.enemies = null;
    }

    /**
     * playerLevel and randomize are passed unchanged to createPieces together with mapLevel to build the enemy
     * array.
     */
    public Battle(GameThread thread, int mapLevel, int playerLevel, boolean randomize){
        this.level = mapLevel;
        this.game = thread;
        this.units = this.game.party;
        this.enemies = this.createPieces(mapLevel, playerLevel, randomize);

        // Fixed layout: queue indices below partySize are party slots, the rest are enemies in
        // array order; phase 7 maps queue indices back to array slots on that assumption.
        this.turnQueue = new Vector(GameThread.partySize + this.enemies.length);
        for (int j = 0; j < GameThread.partySize; j++) {
            this.units[j].clearRedrawFlag();
            this.turnQueue.addElement(this.units[j]);
        }
        for (int i = 0; i < this.enemies.length; i++) {
            this.enemies[i].clearRedrawFlag();
            this.turnQueue.addElement(this.enemies[i]);
        }

        this.actionsDone = false;
        // The game stays in state 6 for the battle; a successful escape sets it to 2.
        GameThread.state = 6;
        this.game.setMenu(12, true, false);
        this.unitActions = null;
        this.allyTargets = null;
        this.allySkillTargets = null;
        // Party-side arrays are indexed by party slot and enemy arrays by enemy index; both must
        // exist before initEnemyActions fills the enemy side.
        this.unitActions = new int[GameThread.partySize];
        this.allyTargets = new int[GameThread.partySize];
        this.allySkillTargets = new int[GameThread.partySize];

        this.enemyActions = null;
        this.enemyChoices = null;
        this.enemySkillTargets = null;
        this.enemyActions = new int[this.enemies.length];
        this.enemyChoices = new int[this.enemies.length];
        this.enemySkillTargets = new int[this.enemies.length];
        this.initEnemyActions();
        this.game.refreshHerbList();
    }

    /**
     * Each handler dispatches again on phase, so the same key moves a menu, a target cursor or the
     * skill cursor depending on what is open.
     */
    public final void onKey(int action) {
        switch (action) {
            case 1:
                moveUp();
                break;

            case 2:
                moveDown();
                break;

            case 6:
            case 18:
                confirm();
                break;

            case 7:
                this.cancel();
                break;

            default:
        }
    }

    // Picks the skill an enemy of the given kind uses.
    private int rollSkill(int kind) {
        int ret = 0;
        // The unsigned shift clears the sign bit, so roll is 0 to 99 and a value below 30
        // (0x1e) picks the first result of each pair, a 30% chance.
        int roll = (GameThread.random.nextInt() >>> 1) % 100;
        // Kinds come in bands: 0-12 give 1 or 0, 13-15 give 1 or 3, 16-18 and 25-30 give 3 or 5,
        // 19-21 give 5 or 6, 22-24 give 6 or 7, 31-33 give 6 or 5, 34-39 give 7 or 6. For example
        // kind 20 returns 5 when roll is 12 and 6 when it is 80.
        switch (kind) {
            case 0:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 1:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 2:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 3:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 4:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 5:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 6:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 7:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 8:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 9:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 10:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 11:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 12:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 13:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 3;
                }
                break;
            case 14:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 3;
                }
                break;
            case 15:
                if (roll < 0x1e) {
                    ret = 1;
                } else {
                    ret = 3;
                }
                break;
            case 16:
                if (roll < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 17:
                if (roll < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 18:
                if (roll < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 19:
                if (roll < 0x1e) {
                    ret = 5;
                } else {
                    ret = 6;
                }
                break;
            case 20:
                if (roll < 0x1e) {
                    ret = 5;
                } else {
                    ret = 6;
                }
                break;
            case 21:
                if (roll < 0x1e) {
                    ret = 5;
                } else {
                    ret = 6;
                }
                break;
            case 22:
                if (roll < 0x1e) {
                    ret = 6;
                } else {
                    ret = 7;
                }
                break;
            case 23:
                if (roll < 0x1e) {
                    ret = 6;
                } else {
                    ret = 7;
                }
                break;
            case 24:
                if (roll < 0x1e) {
                    ret = 6;
                } else {
                    ret = 7;
                }
                break;
            case 25:
                if (roll < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 26:
                if (roll < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 27:
                if (roll < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 28:
                if (roll < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 29:
                if (roll < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 30:
                if (roll < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 31:
                if (roll < 0x1e) {
                    ret = 6;
                } else {
                    ret = 5;
                }
                break;
            case 32:
                if (roll < 0x1e) {
                    ret = 6;
                } else {
                    ret = 5;
                }
                break;
            case 33:
                if (roll < 0x1e) {
                    ret = 6;
                } else {
                    ret = 5;
                }
                break;
            case 34:
                if (roll < 0x1e) {
                    ret = 7;
                } else {
                    ret = 6;
                }
                break;
            case 35:
                if (roll < 0x1e) {
                    ret = 7;
                } else {
                    ret = 6;
                }
                break;
            case 36:
                if (roll < 0x1e) {
                    ret = 7;
                } else {
                    ret = 6;
                }
                break;
            case 37:
                if (roll < 0x1e) {
                    ret = 7;
                } else {
                    ret = 6;
                }
                break;
            case 38:
                if (roll < 0x1e) {
                    ret = 7;
                } else {
                    ret = 6;
                }
                break;
            case 39:
                if (roll < 0x1e) {
                    ret = 7;
                } else {
                    ret = 6;
                }
                break;
            // Kinds outside 0-39 keep ret at 0.
            default:
                break;
        }
        return ret;
    }

    /**
     * Starts a round: clears the critical flag, step, effect amount and group on every party member and enemy,
     * then rolls each enemy's move for the round before the player chooses.
     */
    private void initEnemyActions() {
        this.roundOver = false;
        for (int i = 0; i < GameThread.partySize; i++) {
            this.units[i].clearRedrawFlag();
            this.units[i].critical = false;
            this.units[i].step = 0;
            this.units[i].effectAmount = 0;
            this.units[i].group = 0;
        }

        for (int i = 0; i < this.enemies.length; i++) {
            this.enemies[i].clearRedrawFlag();
            this.enemies[i].critical = false;
            this.enemies[i].effectAmount = 0;
            this.enemies[i].step = 0;
            this.enemies[i].group = 0;
            int roll;
            roll = (GameThread.random.nextInt() >>> 1) % 100;
            int action = 0;
            // Each enemy uses a skill with a 30% chance and otherwise attacks.
            if (roll < 30) {
                action = 1;
            } else {
                action = 0;
            }

            this.enemyActions[i] = action;
            // With action 1, enemyChoices holds the skill rolled for the enemy's kind and
            // enemySkillTargets a party slot; with action 0, enemyChoices itself is the party slot
            // attacked.
            if (this.enemyActions[i] == 1) {
                this.enemyChoices[i] = this.rollSkill(this.enemies[i].kind);
                // The unsigned shift keeps the remainder non-negative, so the target slot is
                // always 0 to partySize minus 1.
                roll = (GameThread.random.nextInt() >>> 1) % GameThread.partySize;
                this.enemySkillTargets[i] = roll;
            } else {
                roll = (GameThread.random.nextInt() >>> 1) % GameThread.partySize;
                this.enemyChoices[i] = roll;
            }
        }

    }

    /**
     * Phases 1 and 3 scroll the game's open menu, phase 2 moves the target cursor over the party
     * or the enemies depending on targetsParty, and phase 5 moves the skill cursor with wraparound:
     * with tier 3, cursor 0 goes to 2.
     */
    private void moveUp() {
        switch (this.phase) {
            case 1:
            case 3:
                this.game.moveMenuUp();
                break;

            case 2:
                if (this.targetsParty)
                    prevUnit();// move to previous unit slot
                else
                    prevEnemy();
                break;
            case 5:
                skillCursor--;
                if (skillCursor < 0)
                    skillCursor = this.units[this.currentUnit].tier - 1;
                break;
        }
        return;
    }

    /**
     * Steps backward with wraparound and recurses past enemies whose defeated flag is set, so it ends
     * on one with defeated clear; with three enemies, index 0 and enemy 2 defeated, it goes 0 to 2 to 1.
     * At least one enemy with defeated clear must exist, or the recursion does not end.
     */
    private void prevEnemy() {
        this.enemyCursor--;
        if(this.enemyCursor < 0)
            this.enemyCursor = this.enemies.length - 1;

        if(this.enemies[this.enemyCursor].defeated)
            prevEnemy();
    }

    /**
     * Same walk as prevEnemy over the party, moving allyCursor; at least one member with defeated clear
     * must exist.
     */
    private void prevUnit() {
        this.allyCursor--;
        if(this.allyCursor < 0)
            this.allyCursor = GameThread.partySize - 1;

        if(this.units[this.allyCursor].defeated)
            prevUnit();
    }

    /**
     * Mirror of moveUp; in phase 5 moving past the last skill the member has (tier minus 1) wraps
     * back to 0.
     */
    private void moveDown() {
        switch (this.phase) {
            case 1:
            case 3:
                this.game.moveMenuDown();
                break;
            case 2:
                if (this.targetsParty)
                    nextUnit();// move to next party slot
                else
                    nextEnemy();
                break;
            case 5:
                skillCursor++;
                if (skillCursor > this.units[this.currentUnit].tier - 1)
                    skillCursor = 0;
                break;
        }
        return;
    }

    /**
     * Forward walk with wraparound that recurses past defeated enemies; with three enemies, index 2
     * and enemy 0 defeated, it goes 2 to 0 to 1.
     */
    private void nextEnemy() {
        this.enemyCursor++;
        if(this.enemyCursor > this.enemies.length - 1)
            this.enemyCursor = 0;

        if(this.enemies[this.enemyCursor].defeated)
            nextEnemy();
    }

    /**
     * Forward walk over the party on allyCursor, skipping members whose defeated flag is set.
     */
    private void nextUnit() {
        this.allyCursor++;
        if(this.allyCursor > GameThread.partySize - 1)
            this.allyCursor = 0;

        if(this.units[this.allyCursor].defeated)
            nextUnit();
    }

    /**
     * In phase 1 it reads the command picked in the open menu, in 2 it stores the picked target,
     * in 3 the picked herb and in 5 the picked skill. When a member's choice is complete it
     * advances currentUnit past defeated members; running past the last slot resets currentUnit to 0
     * and enters phase 7.
     */
    private void confirm() {
        int herb;
        switch (this.phase) {
            case 1:
                // Command rows: 0 sends action 0 at an enemy, 1 opens the skill list, 2 the herb
                // list, 3 tries to escape and 4 sends every member's action 0 at enemy 0.
                switch (this.game.menuSelections[this.game.menuId]) {
                    case 0:
                        this.unitActions[this.currentUnit] = 0;
                        this.phase = 2;
                        this.targetsParty = false;
                        break;

                    case 1:
                        // A skill needs the member's energy above zero; otherwise a message
                        // is shown and phase 1 stays open for the same member.
                        if (this.units[this.currentUnit].energy > 0) {
                            this.unitActions[this.currentUnit] = 1;
                            this.phase = 5;
                            this.resetSkillSelection();
                        } else {
                            GameThread.waiting = false;
                            GameThread.showMessage("精力不足");
                            return;
                        }
                        break;
                    case 2:
                        // menuItemCounts[6] is the entry count of menu 6, the herb list opened
                        // next; an empty list shows a message instead.
                        if (this.game.menuItemCounts[6] > 0) {
                            this.unitActions[this.currentUnit] = 2;
                            this.game.setMenu(6, true, false);
                            this.game.refreshHerbList();
                            this.phase = 3;
                        } else {
                            GameThread.waiting = false;
                            GameThread.showMessage("没有药品");
                            return;
                        }
                        break;
                    case 3:
                        int roll;
                        // Without an unsigned shift rand ranges from -99 to 99, so escape succeeds
                        // only when it is negative and level is below 5: rand -40 on level 3
                        // escapes, rand 10 or any roll on level 5 fails.
                        roll = GameThread.random.nextInt() % 100;
                        if (roll >= 0 || this.level >= 5) {
                            GameThread.waiting = false;
                            GameThread.showMessage("失败");
                            // A failed escape forfeits the party's turn: action -1 makes phase 7
                            // count each member as done without playing anything, so only enemies
                            // act this round.
                            for (int j = 0; j < GameThread.partySize; j++) {
                                this.unitActions[j] = -1;
                                this.currentUnit = 0;
                                this.phase = 7;
                            }
                        } else {
                            GameCanvas.loadImageGroup(1);
                            GameThread.state = 2;
                            GameThread.waiting = false;
                            GameThread.showMessage("成功");
                            // Before release, members with defeated set get hp 1 and defeated
                            // cleared, and every member's buff timers are zeroed.
                            for(int i = 0; i < GameThread.partySize; i++) {
                                if(this.game.party[i].defeated) {
                                    this.game.party[i].hp = 1;
                                    this.game.party[i].defeated = false;
                                }
                                this.game.party[i].forceBuffTurns = 0;
                                this.game.party[i].defenseBuffTurns = 0;
                            }
                            // release nulls the battle's arrays and queue, so nothing after this
                            // may use them.
                            this.release();
                        }
                        break;
                    case 4:
                        // Setting currentUnit and phase inside the loop gives the same result as
                        // setting them once after it; the round starts at once.
                        for (int j = 0; j < GameThread.partySize; j++) {
                            this.unitActions[j] = 0;
                            this.allyTargets[j] = 0;
                            this.currentUnit = 0;
                            this.phase = 7;
                        }
                        break;
                }
                break;
            case 2:
                switch (this.unitActions[this.currentUnit]){
                    // enemyCursor is the enemy cursor and allyCursor the party cursor; for skills
                    // targetsParty tells which of the two was being moved.
                    case 0: this.allyTargets[this.currentUnit] = this.enemyCursor;
                            break;
                    case 1:
                        if (this.targetsParty) {
                            this.allySkillTargets[this.currentUnit] = this.allyCursor;
                        } else
                            this.allySkillTargets[this.currentUnit] = this.enemyCursor;
                        break;
                    case 2:
                        // A herb always targets a party member, and the herb selected in the
                        // game's list is consumed on this confirm.
                        this.allySkillTargets[this.currentUnit] = this.allyCursor;
                        // one of the chosen herbs is used up
                        herb = this.game.selectHerb();
                        this.game.herbCounts[herb]--;
                        break;
                }
                // Moves to the next member with defeated clear; if none remains the round starts with
                // currentUnit back at 0, otherwise the command menu reopens for that member.
                do {
                    this.currentUnit++;
                    if (currentUnit >= GameThread.partySize) {
                        currentUnit = 0;
                        this.phase = 7;    // jmp to settle up the action turn.
                        return;
                    }
                } while (this.units[this.currentUnit].defeated);
                this.phase = 1;
                this.game.setMenu(12, true, false);
                break;
            case 3:
                // herb picked from the list
                if((herb = this.game.selectHerb()) < 0)
                    return;
                // For a herb, allyTargets holds the herb index, and targetsParty makes any following
                // target pick move over the party.
                this.allyTargets[this.currentUnit] = herb;
                this.targetsParty = true;
                // Herbs above index 1 take no target: one is used up here and the choice passes
                // to the next member. Herbs 0 and 1 go to phase 2 to pick a member and are
                // decremented when that pick is confirmed.
                if(herb > 1) {
                    this.game.herbCounts[herb]--;
                    do {
                        this.currentUnit++;
                        if (currentUnit >= GameThread.partySize) {
                            currentUnit = 0;
                            this.phase = 7;    // jmp to settle up the action turn.
                            return;
                        }
                    } while (this.units[this.currentUnit].defeated);
                    this.phase = 1;
                    this.game.setMenu(12, true, false);
                } else {
                    this.phase = 2;
                }
                break;
            case 5:
                this.targetsParty = false;
                // allyTargets holds the chosen skill id; ids 8 to 11 set targetsParty so the target
                // cursor moves over the party, any other id targets enemies.
                this.allyTargets[this.currentUnit] = this.skillTable[this.currentUnit][skillCursor];
                if ((this.skillTable[this.currentUnit][skillCursor] > 7) && (this.skillTable[this.currentUnit][skillCursor] < 12)){
                    this.targetsParty = true;
                }
                this.phase = 2;
                // Ids 1, 3, 5, 6, 7 and any above 11 need no target, so the choice passes to the
                // next member. For example member 1 at cursor 1 picks id 1 and moves on, member 2
                // at cursor 0 picks id 4 and aims at an enemy, and member 0 always gets a party
                // target.
                if(this.skillTable[this.currentUnit][skillCursor] > 11 || this.skillTable[this.currentUnit][skillCursor] == 1 || this.skillTable[this.currentUnit][skillCursor] == 3 || this.skillTable[this.currentUnit][skillCursor] == 5 || this.skillTable[this.currentUnit][skillCursor] == 6 || this.skillTable[this.currentUnit][skillCursor] == 7) {
                    do {
                        this.currentUnit++;
                        if (currentUnit >= GameThread.partySize) {
                            currentUnit = 0;
                            this.phase = 7;    // jmp to settle up the action turn.
                            return;
                        }
                    } while (this.units[this.currentUnit].defeated);
                    this.phase = 1;
                    this.game.setMenu(12, true, false);
                }
                break;

            default:
                break;
        }
        return;
    }

    /**
     * Prepares cursors for a new round: allyCursor and enemyCursor end on the first party member and
     * first enemy whose defeated flag is clear, and that member becomes currentUnit. Every unit's
     * buff timers drop by one per round, with no lower bound applied here.
     */
    private void resetTurn() {
        this.allyCursor = 0;
        this.enemyCursor = 0;
        this.skillCursor = 0;
        this.targetsParty = false;
        this.finished = false;
        if(this.enemies[0].defeated)
            nextEnemy();

        if(this.units[0].defeated)
            nextUnit();

        this.currentUnit = this.allyCursor;
        for(int j = 0; j < GameThread.partySize; j++) {
            this.units[j].forceBuffTurns--;
            this.units[j].defenseBuffTurns--;
            this.units[j].clearRedrawFlag();
        }

        for(int k = 0; k < this.enemies.length; k++) {
            this.enemies[k].forceBuffTurns--;
            this.enemies[k].defenseBuffTurns--;
            this.enemies[k].clearRedrawFlag();
        }
    }

    /**
     * Puts the skill cursor on the first entry and calls reset on the player and on whichever
     * partners exist; null partners are skipped.
     */
    private void resetSkillSelection() {
        this.skillCursor = 0;
        this.game.player.updateTier();
        if (null != this.game.partner2) {
            this.game.partner2.updateTier();
        }
        if (null != this.game.partner1) {
            this.game.partner1.updateTier();
        }
    }

    // Steps back from the current selection.
    private void cancel() {
        switch (this.phase) {
            case 1:
                this.currentUnit--;
                if (currentUnit < 0) {
                    currentUnit = 0;
                    return;
                }
                // The herb this member had chosen goes back.
                if (this.unitActions[this.currentUnit] == 2 && !this.units[this.currentUnit].defeated)
                    this.game.herbCounts[this.allyTargets[this.currentUnit]]++;
                break;
            case 5:
                this.game.setMenu(12, true, false);
                this.phase = 1;
                break;
            case 3:
                this.game.setMenu(12, true, false);
                this.phase = 1;
                break;
            case 2:
                this.game.setMenu(12, true, false);
                this.phase = 1;
                break;
        }
    }

    /**
     * Called every frame: draws the back buffer and status bars, then the layer for the current
     * phase. In phase 7 it also advances the battle, so round playback only progresses while paint
     * keeps being called.
     */
    public final void paint(Graphics g) {
        // 0x14 is the TOP | LEFT anchor.
        g.drawImage(this.game.backBuffer, 0, 0, 0x14);
        drawStatusBars(g);
        switch (this.phase) {
            case 1:
                drawUnits(g);
                this.game.drawBattleMenu(g);
                break;

            case 2:
                // target cursor
                int skillId = this.allyTargets[this.currentUnit];
                g.setColor(0xffffffff);
                int cursorX;
                int cursorY;
                String title;
                if (this.targetsParty) {
                    this.drawUnits(g);
                    cursorX = this.units[this.allyCursor].battleX;
                    // The cursor sits one icon height above the member, and frameCounter % 2 lifts it
                    // by one pixel on alternate frames.
                    cursorY = this.units[this.allyCursor].battleY - GameCanvas.iconRects[2][3] - (GameCanvas.frameCounter % 2);
                    switch (skillId) {
                        case 11:
                            break;
                        default:
                            GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[0], cursorX, cursorY, GameCanvas.iconRects[2][0], GameCanvas.iconRects[2][1], GameCanvas.iconRects[2][2], GameCanvas.iconRects[2][3], 20, false);
                            break;
                    }
                } else {
                    this.drawUnits(g);
                    cursorX = this.enemies[this.enemyCursor].battleX;
                    cursorY = this.enemies[this.enemyCursor].battleY + 8;
                    title = this.enemies[this.enemyCursor].title;
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[0], cursorX, cursorY - 8 - GameCanvas.iconRects[2][3] - (GameCanvas.frameCounter % 2), GameCanvas.iconRects[2][0], GameCanvas.iconRects[2][1], GameCanvas.iconRects[2][2], GameCanvas.iconRects[2][3], 20, false);
                    // The enemy title is centred below the cursor: x = battleX + 8 minus half the
                    // text width, so battleX 50 and a 40-pixel title give x 38.
                    GameCanvas.drawOutlinedText(g, title, this.enemies[this.enemyCursor].battleX + 8 - (GameCanvas.font.stringWidth(title) >> 1), cursorY, 0x14, 0xffffffff, 0);
                }
                break;

            case 3:
                this.drawUnits(g);
                // The herb list is rebuilt on every frame while it is open.
                this.game.refreshHerbList();
                this.game.drawPartyEntry(g, 1);
                break;

            // Falls through into case 4: only the back buffer and status bars are drawn.
            default:

            case 4:
                break;

            case 5:
                this.drawUnits(g);
                drawSkillMenu(g);
                break;

            // Runs the round: each unit in turnQueue acts in order.
            case 7:
                // action receives the actor's action and roundDone flags that no actor is left in this round.
                int action = 0; int roundDone = 0;
                // Outcome checks run before anyone acts, so an already decided battle ends without
                // more actions: allEnemiesDefeated leads to settleBattle, partyDefeated to
                // applyGoldPenalty.
                if (this.allEnemiesDefeated()) {
                    this.actionsDone = true;
                    GameCanvas.loadImageGroup(1);
                    this.settleBattle();
                    break;
                }

                if (this.partyDefeated()) {
                    this.actionsDone = true;
                    this.applyGoldPenalty();
                    GameCanvas.loadImageGroup(1);
                    break;
                }

                if (this.actorIndex < GameThread.partySize + this.enemies.length) {
                    Character actor = (Character)this.turnQueue.elementAt(this.actorIndex);
                    // Skips actors whose defeated flag is set; running past the last queue entry sets
                    // roundDone and ends the round.
                    for (; actor.defeated;) {
                        this.actorIndex++;
                        if (this.actorIndex >= GameThread.partySize + this.enemies.length) {
                            roundDone = 1;
                            break;
                        }
                        actor = (Character)this.turnQueue.elementAt(this.actorIndex);
                    }

                    // Maps the queue index to an array slot: with partySize 3 and two enemies,
                    // actorIndex 1 reads unitActions[1] and actorIndex 4 reads enemyActions[1].
                    int slot = this.actorIndex % GameThread.partySize;
                    action = this.unitActions[slot];
                    if (this.actorIndex >= GameThread.partySize) {
                        slot = (this.actorIndex - GameThread.partySize) % this.enemies.length;
                        action = this.enemyActions[slot];
                    }
                    if (roundDone == 0) {
                        // Action -1, set by a failed escape, counts as finished without calling
                        // playTurn.
                        if (action < 0) {
                            action = 1;
                        } else {
                            // playTurn runs once per paint and returns true when the action has
                            // finished; until then actorIndex stays put, so the same actor
                            // continues on the next frame.
                            action = this.playTurn(g, action) ? 1 : 0;
                        }
                        if (action != 0) {   // the actor has finished its action
                            this.finished = false;
                            this.actorIndex++;
                        }
                    } else this.drawUnits(g);
                } else {
                    this.drawUnits(g);
                    roundDone = 1;
                }

                // End of round: the battle ends if either outcome check holds; otherwise new enemy
                // moves are rolled, cursors reset, and both choosing and next round's playback
                // start at the first party member with defeated clear.
                if (roundDone != 0) {
                    if (this.allEnemiesDefeated()) {
                        this.actionsDone = true;
                        GameCanvas.loadImageGroup(1);
                        this.settleBattle();
                    } else if (this.partyDefeated()) {
                        this.applyGoldPenalty();
                        this.actionsDone = true;
                        GameCanvas.loadImageGroup(1);
                    } else {
                        this.initEnemyActions();
                        this.resetTurn();
                        this.actorIndex = this.allyCursor;
                        this.phase = 1;
                        this.game.setMenu(12, true, false);
                    }
                }
                break;
        }
    }

    /**
     * Draws an 80 by 100 frame centred horizontally at y 30 and lists the first tier entries of
     * the current member's skillTable row, 20 pixels apart from y 40 with the TOP | HCENTER anchor
     * (0x11); the entry under skillCursor is drawn outlined. For example member 2 with tier 2
     * shows skillNames[4] and skillNames[5].
     */
    private void drawSkillMenu(Graphics g) {

        GameThread.drawFrame(g, (GameCanvas.screenWidth >> 1) - 40, 30, 80, 0x64);
        for (int i = 0; i < this.game.party[this.currentUnit].tier; i++)
            if (i == this.skillCursor) {
                GameCanvas.drawOutlinedText(g, this.skillNames[ this.skillTable[this.currentUnit][i] ], GameCanvas.screenWidth >> 1, 40 + (20 * i), 0x11, 0xffffffff, 0xffff0000);
                g.setColor(0xffff0000);
            } else {
                g.setColor(0xffffffff);
                g.drawString(this.skillNames[ this.skillTable[this.currentUnit][i] ], GameCanvas.screenWidth >> 1, 40 + (20 * i), 0x11);
            }
    }

    /*
     * Runs one battle frame by frame between the party in units and the foes in enemies. In these
     * classes hp holds current health and maxHp its cap, and a set defeated flag takes a combatant out of
     * every draw loop. playTurn is called each frame with the action kind. It finds the actor from
     * actorIndex: values below GameThread.partySize are party members and higher values are enemies
     * offset by partySize. It hands off to the attack, skill or heal animations, which work out an
     * effect into the target's effectAmount on their first hit frame and subtract or add it to hp. The
     * shared step field, each character's step counter and finished carry progress between frames.
     * settleBattle and applyGoldPenalty then update stage, gold, experience and health.
     */
    /**
     * One battle: the two sides, the actions chosen for them, the attack, skill
     * and healing animations, and the rewards or the penalty once it is over.
     */
    // ======================================================================
    // Battle: Private
    // ======================================================================

    /**
     * Settles a finished battle: advances the story stage, restores the party
     * a little and hands out gold and experience, levelling up when the bar
     * is full.
     */
    private void settleBattle() {
        // Rewards accumulate per enemy below and are only paid out when level is 4 or less.
        int totalExp = 0;
        int goldReward = 0;

        // Levels 5 to 15 load a new stage and raise the level cap kept in player.levelCap; the
        // level check further down then blocks any gold or experience for these fights.
        switch (level) {
        case 5: game.loadStage(3, 5); game.player.levelCap = 10; break;
        case 6: game.loadStage(8, 62); game.player.levelCap = 15; break;
        case 7: game.loadStage(3, 9); game.player.levelCap = 20; break;
        case 8: game.player.levelCap = 25; game.loadStage(5, 6); break;
        case 9: game.loadStage(1, 7); game.player.levelCap = 30; break;
        case 10: game.loadStage(1, 7); break;
        case 11: game.loadStage(2, 5);game.player.levelCap=35; break;
        case 12: game.loadStage(3, 5); game.player.levelCap = 40; break;
        case 13: game.loadStage(4, 6); game.player.levelCap = 50; break;
        case 14: game.player.levelCap = 50; game.loadStage(6, 6); break;
        // The final story fight also changes the global GameThread.state after loading its stage.
        case 15: game.loadStage(1, 17);GameThread.state=7; break;
        }

        // Null slots are skipped here, although the draw methods assume every slot below partySize
        // is filled.
        for (int i = 0; i < units.length; i++) {
            if (units[i] != null) {
                units[i].hp += units[i].maxHp * 20 / 100;  // recover a fifth of the HP cap after each fight

                if (units[i].hp > units[i].maxHp) {
                    units[i].hp = units[i].maxHp;
                }

                // A member knocked out in this fight comes back with 1 HP instead of the regained
                // fifth.
                if (units[i].defeated) {
                    units[i].hp = 1;
                }

                // Both timers drive the eighth-size buffs in calculateDamage, so clearing them
                // ends any buffs when the fight ends.
                units[i].forceBuffTurns = 0;
                units[i].defenseBuffTurns = 0;
                // energy is a counter that skills spend one point of at a time and that is capped
                // by maxEnergy; each won fight gives back one point.
                units[i].energy++;

                if (units[i].energy > units[i].maxEnergy) {
                    units[i].energy = units[i].maxEnergy;
                }

                units[i].defeated = false;
            }
        }

        if (level <= 4) {
            // Every defeated enemy counts for the task, drops its item and
            // adds experience and gold.
            for (int i = 0; i < enemies.length; i++) {
                // highestEnemyKind keeps the highest enemy kind seen among kinds 0 to 2, and it never
                // goes down.
                if (enemies[i].kind < 3 && enemies[i].kind > game.highestEnemyKind) {
                    game.highestEnemyKind = enemies[i].kind;
                }

                if (game.taskAccepted && enemies[i].kind == game.targetMonsterIndex) {
                    game.killedCount++;
                }

                // Only the first entry of an enemy's items array drops.
                if (enemies[i].items != null) {
                    game.addItem(enemies[i].items[0],true);
                }

                // Experience per enemy grows by 5 each tier of five player levels: level 7 gives
                // (6 / 5 + 1) * 5 = 10.
                totalExp += ((game.player.level - 1) / 5 + 1) * 5;
                // The unsigned shift keeps the random value non-negative before the modulo, so
                // each enemy gives 40 to 60 gold.
                goldReward += 40 + ((GameThread.random.nextInt() >>> 1) % 21);
            }

            // Experience is split across the party.
            totalExp = totalExp / GameThread.partySize * 2;

            // The split divides by party size, doubles, then doubles again for parties of two or
            // more: 3 enemies at 10 each with partySize 3 gives 30 / 3 * 2 = 20, then 40.
            if (GameThread.partySize > 1) {
                totalExp <<= 1;
            }

            game.player.exp += totalExp;
            // The gold is capped at 999999 right after.
            game.player.gold += goldReward;

            if (game.player.gold > 999999) {
                game.player.gold = 999999;
            }

            // idle is cleared before every message this class shows.
            GameThread.idle = false;
            GameThread.showMessage("得到金钱");
            // levelCap is the level cap set by the stage switch above; at or over the cap the
            // bar is emptied and the message below reports a full bar.
            if (game.player.level >= game.player.levelCap) {
                // The level is capped per stage; at the cap experience is discarded.
                game.player.level = game.player.levelCap;
                game.player.exp = 0;
                totalExp = 0;
            }
            if (totalExp == 0) {
                GameThread.idle = false;
                GameThread.showMessage("经验已满");
            } else {
                GameThread.idle = false;
                GameThread.showMessage("得到经验");
            }

            // nextLevelExp is the experience needed for the next level, and only one level can be
            // gained per battle because exp is zeroed on the first.
            if (game.player.exp >= game.player.nextLevelExp) {
                game.player.level++;

                if (game.partner2 != null) {
                    game.partner2.level++;
                }

                if (game.partner1 != null) {
                    game.partner1.level++;
                }

                game.player.exp = 0;

                // The bar for the next level is bigger in later tiers of 5 levels.
                int baseTotal = ((game.player.level - 1) / 5 * 10 + 10);

                // Going to level 6 gives baseTotal = (5 / 5 * 10 + 10) = 20 and a new bar of 2 *
                // 20 * 6 = 240.
                game.player.nextLevelExp = 2 * baseTotal * game.player.level;
                GameThread.idle = false;
                GameThread.showMessage("等级提升到" + game.player.level);
                // This runs before the refill loop, so current HP and energy are refilled to
                // whatever maxHp and maxEnergy values it leaves.
                game.recalcPartyStats();
                // Fully restore the party on level up.
                for (int i = 0; i < GameThread.partySize; i++) {
                    game.party[i].hp = game.party[i].maxHp;
                    game.party[i].energy = game.party[i].maxEnergy;
                }
            }
        }
    }

    /**
     * Penalty for a lost battle: a tenth of the gold is lost, the player is
     * moved back and the party is revived with 1 HP.
     */
    private void applyGoldPenalty() {
        // Integer division rounds the loss down: 1234 gold loses 123 and keeps 1111, and under 10
        // gold nothing is lost.
        int lost = game.player.gold / 10;
        game.player.gold = game.player.gold - lost;
        GameThread.idle = false;
        GameThread.showMessage("金钱减少" + lost);
        game.fullRedraw = true;

        // Reset the player's position based on current level
        short[] levelXPositions = {950, 948, 932, 818, 65};
        // The table has five entries, so TileMap.currentLevel must be 0 to 4 here.
        game.player.setPosition(levelXPositions[TileMap.currentLevel]);

        // Each follower copies the trail of the one ahead: partner2 follows the player and
        // partner1 follows partner2.
        if (game.partner2 != null) {
            game.partner2.syncTrail(game.player);
        }

        if (game.partner1 != null) {
            game.partner1.syncTrail(game.partner2);
        }

        // Every member up to partySize is revived at 1 HP with buffs cleared and the out flag
        // removed, whether or not it fell.
        for (int i = 0; i < GameThread.partySize; i++) {
            game.party[i].hp = 1;
            game.party[i].forceBuffTurns = 0;
            game.party[i].defenseBuffTurns = 0;
            game.party[i].defeated = false;
        }
    }

    /**
     * One strike's effect, stored in the target's effectAmount field. A positive
     * forceBuffTurns raises the attacker's force by an eighth and a positive
     * defenseBuffTurns raises the target's defence by an eighth. The random factor
     * sits at 90..110% and a roll under 10 is critical at double effect.
     * Skills 8 to 11 do not use the defence term.
     */
    private void calculateDamage(Character actor, Character target, int itemCode, int skillId) {
        // calculateDamage only writes target.effectAmount; the callers subtract it from the target's
        // hp.
        int damage = 0;
        int defense = target.defense;
        int force = actor.force;

        if (actor.forceBuffTurns > 0) {
            force = force + (force >> 3);
        }

        if (target.defenseBuffTurns > 0) {
            defense = defense + (defense >> 3);
        }

        // random factor of 90..110 percent
        int scale = 90 + ((GameThread.random.nextInt() >>> 1) % 21);
        // critRoll is 0 to 99, so critRoll < 10 gives a 10% critical chance and critRoll < 30
        // gives 30%.
        int critRoll = ((GameThread.random.nextInt() >>> 1) % 100);

        // itemCode 0 is a plain attack and 1 a skill; any other code leaves target.effectAmount unchanged.
        switch (itemCode) {
            case 0:
                // Force 50 against defence 30 at scale 100 gives 20, doubled to 40 on a critical
                // hit; the floor below raises zero or negative results to 1.
                damage = (force - defense) * scale / 100;

                if (critRoll < 10) {
                    damage <<= 1;
                    // critical marks the target as hit by a critical strike.
                    target.critical = true;
                }

                target.effectAmount = damage;

                if (target.effectAmount <= 0) {
                    target.effectAmount = 1;  // a hit always does at least 1
                }

                break;
            case 1:  // skill attack: (force - defence) x power x random factor
                switch (skillId) {
                    case 0:
                    case 4:
                        switch (skillId) {

                            case 0:
                                // Skill 0 is 1.2 times a plain hit and skill 4 is 1.8 times: a
                                // 20-point gap at scale 100 gives 24 and 36.
                                damage = (force - defense) * 6 * scale / 500;
                                break;

                            case 4:
                                damage = (force - defense) * 9 * scale / 500;
                                break;
                        }

                        if (critRoll < 10) {
                            damage <<= 1;
                            target.critical = true;
                        }

                        target.effectAmount = damage;

                        if (target.effectAmount <= 0) {
                            target.effectAmount = 1;
                        }

                        break;
                    case 1:
                    case 3:
                    case 5:
                    case 6:
                    case 7: {
                        // these skills use the defence without its bonus
                        int rawDefense = target.defense;
                        switch (skillId) {
                            case 1:
                                // Skill 1 is 1.5 times the gap with unbuffed defence: force 50
                                // against defence 30 at scale 100 gives 30, even if defenseBuffTurns is
                                // positive.
                                damage = (force - rawDefense) * 3 * scale / 200;
                                break;
                            case 3:
                                damage = (force - rawDefense) * 8 * scale / 500;
                                break;
                            case 5:
                                damage = (force - rawDefense) * scale * 6 / 500;
                                break;
                            case 6:
                                damage = (force - rawDefense) * scale * 8 / 500;
                                break;
                            case 7:
                                damage = (force - rawDefense) * scale * 7 / 500;
                                break;
                        }

                        if (critRoll < 10) {
                            damage <<= 1;
                            target.critical = true;
                        }

                        target.effectAmount = damage;

                        if (target.effectAmount <= 0) {
                            target.effectAmount = 1;
                        }

                        break;
                    }
                    // Skill 2 doubles the gap and, on a roll under 30, either takes all of a
                    // target's cap (kinds below 8) or, for kinds 8 and up, quadruples on a roll
                    // under 10 and doubles otherwise.
                    case 2:
                        damage = (force - defense) * 2 * scale / 100;

                        if (critRoll < 30) {
                            if (target.kind >= 8) {
                                if (critRoll < 10) {
                                    damage <<= 2;
                                    target.critical = true;
                                } else {
                                    damage <<= 1;
                                }
                            } else {
                                // This equals the most health the target
                                // can have, so a target of kind under 8 is always finished.
                                damage = target.maxHp;
                            }
                        }

                        target.effectAmount = damage;

                        if (target.effectAmount <= 0) {
                            target.effectAmount = 1;
                        }

                        break;
                    // Skills 8 to 11 are not damage: 8 sets the full cap, 9 and 10 a sixth of the
                    // target's defence or force, and 11 four fifths of the cap (maxHp 200 gives 160),
                    // with no random or critical factor.
                    case 8:
                        target.effectAmount = target.maxHp;
                        break;
                    case 9:
                        target.effectAmount = target.defense / 6;
                        break;
                    case 10:
                        target.effectAmount = target.force / 6;
                        break;
                    case 11:
                        target.effectAmount = (target.maxHp << 3) / 10;
                        break;
                }

                break;
        }
    }

    /**
     * Draws every combatant still in the fight at its position, party first, then enemies.
     */
    private void drawUnits(Graphics g) {
        for (int i = 0; i < GameThread.partySize; i++) {
            if (!units[i].defeated) {
                drawPieceDetails(g, units[i], units[i].battleX, units[i].battleY);
            }
        }

        for (int i = 0; i < enemies.length; i++) {
            if (!enemies[i].defeated) {
                drawPieceDetails(g, enemies[i], enemies[i].battleX, enemies[i].battleY);
            }
        }
    }

    /**
     * Draws every living combatant except the excluded ones; with skipEnemies
     * set only one side is drawn, the party when isPlayer is set.
     */
    private void drawUnitsExcept(Graphics g, Character exclude1, Character exclude2, boolean skipEnemies, boolean isPlayer) {
        // With skipEnemies set only exclude1 is honoured, so the target of a single-target action
        // on the drawn side is still drawn here.
        if (skipEnemies) {
            if (isPlayer) {
                for (int i = 0; i < GameThread.partySize; i++) {
                    if (units[i] != exclude1 && !units[i].defeated) {
                        drawPieceDetails(g, units[i], units[i].battleX, units[i].battleY);
                    }
                }
            } else {
                for (int i = 0; i < enemies.length; i++) {
                    if (enemies[i] != exclude1 && !enemies[i].defeated) {
                        drawPieceDetails(g, enemies[i], enemies[i].battleX, enemies[i].battleY);
                    }
                }
            }

            return;
        }

        for (int i = 0; i < GameThread.partySize; i++) {
            if (units[i] != exclude1 && units[i] != exclude2 && !units[i].defeated) {
                drawPieceDetails(g, units[i], units[i].battleX, units[i].battleY);
            }
        }

        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != exclude1 && enemies[i] != exclude2 && !enemies[i].defeated) {
                drawPieceDetails(g, enemies[i], enemies[i].battleX, enemies[i].battleY);
            }
        }
    }

    /**
     * Runs one frame of the current combatant's action: (0) a plain attack,
     * (1) a skill or item, (2) a heal. Returns true when the action is done
     * and the round can continue.
     */
    private boolean playTurn(Graphics g, int subState) {
        Character actor = null;
        Character target = null;
        Character[] targets = null;
        boolean isPlayer = true;
        boolean done = false;

        switch (subState) {
            case 0: {

                // A plain attack whose chosen foe is already out is redirected by running
                // nextEnemy from index 0, and the new index is saved so later frames hit the same
                // foe.
                if (actorIndex < GameThread.partySize) {
                    actor = units[actorIndex];
                    if (enemies[allyTargets[actorIndex]].defeated) {
                        enemyCursor = 0;
                        nextEnemy();
                        allyTargets[actorIndex] = enemyCursor;
                    }

                    target = enemies[allyTargets[actorIndex]];
                } else {
                    isPlayer = false;
                    actor = enemies[actorIndex - GameThread.partySize];
                     if (units[enemyChoices[actorIndex - GameThread.partySize]].defeated) {
                        allyCursor = 0;
                        nextUnit();
                        enemyChoices[actorIndex - GameThread.partySize] = allyCursor;
                    }

                    target = units[enemyChoices[actorIndex - GameThread.partySize]];
                }

                // The actor and target are left out here because the animation or the finished
                // branch draws them itself.
                drawUnitsExcept(g, actor, target, skipEnemies, isPlayer);
                if (finished) {
                    drawPieceDetails(g, actor, actor.battleX, actor.battleY);
                    // A defeated target slides off screen first and the action ends only once
                    // moveOffscreen reports it has gone; a living target ends the action at once.
                    if (target.hp <= 0) {
                         if (moveOffscreen(g, target, isPlayer)) {
                             done = true;
                         }
                      } else {
                         drawPieceDetails(g, target, target.battleX, target.battleY);
                         done = true;
                      }
                } else {
                    playAttackAnimation(g, actor, target, isPlayer);
                }

                // The actor's own step counts frames of this action; playAttackAnimation moves
                // toward the target until it reaches 3.
                actor.step++;
                break;
            }

            case 1: {
                targets = null;

                int effectType = 0;
                 
                    // In skill mode the skill id comes from allyTargets or enemyChoices and the
                    // target index from allySkillTargets or enemySkillTargets.
                    if (actorIndex < GameThread.partySize) {
                       isPlayer = true;
                        actor = units[actorIndex];
                        effectType = allyTargets[actorIndex];
                    } else {
                        isPlayer = false;
                        actor = enemies[actorIndex - GameThread.partySize];
                        effectType = enemyChoices[actorIndex - GameThread.partySize];
                    }

                  
                switch (effectType) {
                    case 0: case 2: case 4:
                    case 8: case 9: case 10:  // single target
                        
                        if (isPlayer) {
                    
                            // Player skills 8 to 10 aim at a party member and the rest at an
                            // enemy; an enemy's single-target skill always aims at the party.
                            if (effectType >= 7 && effectType <= 10) {
                                if (units[allySkillTargets[actorIndex]].defeated) {
                                    allyCursor = 0;
                                    nextUnit();
                                    allySkillTargets[actorIndex] = allyCursor;
                                }

                                target = units[allySkillTargets[actorIndex]];
                            } else {
                              if (enemies[allySkillTargets[actorIndex]].defeated) {
                                    enemyCursor = 0;
                                    nextEnemy();
                                    allySkillTargets[actorIndex] = enemyCursor;
                                }

                                target = enemies[allySkillTargets[actorIndex]];
                            }
                           
                        } else {
                            if (units[enemySkillTargets[actorIndex - GameThread.partySize]].defeated) {
                                allyCursor = 0;
                                nextUnit();
                                enemySkillTargets[actorIndex - GameThread.partySize] = allyCursor;
                            }

                             target = units[enemySkillTargets[actorIndex - GameThread.partySize]];
                        }

                        drawUnitsExcept(g, actor, target, skipEnemies, isPlayer);
                        break;

                    // Whole-side skills set skipEnemies so the background shows only the actor's
                    // side while the skill plays.
                    case 1: case 3: case 5: case 6: case 7:  // the whole opposing side
                        if (!isPlayer) {
                            targets = units;
                            skipEnemies = true;
                            drawUnitsExcept(g, actor, null, skipEnemies, false);
                        } else {
                            targets = enemies;
                            skipEnemies = true;
                            drawUnitsExcept(g, actor, null, skipEnemies, isPlayer);
                        }

                        break;

                    // Skill 11 covers the whole party whichever side casts it.
                    case 11:  // the whole party
                        targets = units;
                        skipEnemies = true;
                        drawUnitsExcept(g, actor, null, skipEnemies, false);
                        break;
                }
       
                // The skill's cost is one point of the actor's energy, paid once on the
                // actor's second frame.
                if (actor.step == 2) {
                    actor.energy--;
                }

                actor.step++;

                switch (effectType) {
                    case 0: case 2: case 4:  // single target
                        if (finished) {
                            drawPieceDetails(g, actor, actor.battleX, actor.battleY);
                            if (target.hp <= 0) {
                                if (moveOffscreen(g, target, isPlayer)) {
                                    done = true;
                                }
                            } else {
                                drawPieceDetails(g, target, target.battleX, target.battleY);
                                done = true;
                            }
                        } else {
                               drawStep(g, actor, target, isPlayer, effectType);
                        }

                        break;

                    case 1: case 3: case 5: case 6: case 7:  // several targets
                        boolean allDead = false;

                        // allDead is set when any target has just been defeated; the action then
                        // ends only once moveOffscreen reports it has gone, and it ends at once if
                        // no target fell.
                        if (finished) {
                            drawPieceDetails(g, actor, actor.battleX, actor.battleY);
                            for (int i = 0; i < targets.length; i++) {
                                if (targets[i].hp <= 0 && !targets[i].defeated) {
                                    allDead = true;
                                    if (moveOffscreen(g, targets[i], isPlayer)) {
                                        done = true;
                                    }
                                } else {
                                    if (targets[i] != null) {
                                        if (!targets[i].defeated) {
                                            drawPieceDetails(g, targets[i], targets[i].battleX, targets[i].battleY);
                                        }
                                    }
                                }
                            }

                            if (!allDead) {
                                done = true;
                            }
                        } else {
                             drawSequence(g, actor, targets, isPlayer, effectType);
                        }

                        break;

                     case 8: case 9: case 10:  // one ally
                        // The actor's current position is copied into endX and endY before the
                        // ally effect animates it.
                        actor.endX = actor.battleX;
                        actor.endY = actor.battleY;
                        if (finished) {
                            drawPieceDetails(g, actor, actor.battleX, actor.battleY);
                            drawPieceDetails(g, target, target.battleX, target.battleY);
                            done = true;
                        } else {
                             animateAttack(g, actor, target, effectType);
                        }

                        break;

                    case 11:  // the whole party
                        actor.endX = actor.battleX;
                        actor.endY = actor.battleY;

                        if (finished) {
                            // Once the party effect ends, the members still in the fight are
                            // drawn.
                            for (int i = units.length - 1; i >= 0; i--) {
                                if (!units[i].defeated) {
                                    drawPieceDetails(g, units[i], units[i].battleX, units[i].battleY);
                                }
                            }

                            done = true;
                        } else {
                         animateAttack(g, actor, effectType);

                        }

            
                        break;
                }

                break;
            }

            case 2: {
                // Healing is only performed by party members, so actorIndex must be below
                // partySize here.
                Character self = units[actorIndex];

                // Passing the healer as both exclusions hides only the healer, and skipEnemies
                // false keeps both sides on screen.
                drawUnitsExcept(g, self, self, false, false);

                int actionType = 0;

                // Heal types 0 and 1 aim at one member and need a target; types 2 and 3 cover the
                // party and pass a null target.
                if ((actionType = allyTargets[actorIndex]) < 2) {
                    if (units[allySkillTargets[actorIndex]].defeated) {
                        nextUnit();
                        allySkillTargets[actorIndex] = allyCursor;
                    }

                    actor = units[allySkillTargets[actorIndex]];
                }

                if (playSkillEffect(g, self, actor, actionType)) {
                    done = true;
                }

                break;
            }
         
        }

        // initEnemyActions runs before the round is told the action is complete.
        if (done) {
            skipEnemies = false;
            initEnemyActions();
            return true;
        }

        return false;
    }

    /** Plays a healing effect; returns true once it is done. */
    private boolean playSkillEffect(Graphics g, Character actor, Character target, int itemType) {
        // This uses the shared step field, so only one heal or hit animation may run at a time.
        step++;
        // On the first frame, work out how much each target recovers
        if (step == 1) {
            // Amounts are worked out once, on the first frame: for a cap of 200, type 0 gives 100,
            // type 1 gives 160, type 2 gives 60 to each member, and type 3 gives 100 to each.
            switch (itemType) {
                case 0:  // half of one target's HP cap
                    target.effectAmount = target.maxHp >> 1;
                    break;
                case 1:  // four fifths
                    target.effectAmount = (target.maxHp << 2) / 5;
                    break;
                case 2:  // three tenths for the whole party
                    for (int i = 0; i < units.length; i++) {
                        units[i].effectAmount = units[i].maxHp * 3 / 10;
                    }

                    break;
                case 3:  // half for the whole party
                    for (int i = 0; i < units.length; i++) {
                        units[i].effectAmount = units[i].maxHp >> 1;
                    }

                    break;
            }
        }

        if (itemType < 2) {
            drawPieceDetails(g, actor, actor.battleX, actor.battleY);
            drawPieceNumber(g, target, step);
            target.needsRedraw = true;
     
            if (target.needsRedraw) {
                target.hp += target.effectAmount;

                // Healing never takes current HP above the cap.
                if (target.hp > target.maxHp) {
                    target.hp = target.maxHp;
                }

                step = 0;
                return true;
            }
        } else {
            for (int i = 0; i < units.length; i++) {
                // Members out of the fight get no share of a party heal.
                if (!units[i].defeated) {
                    drawPieceNumber(g, units[i], step);
                    units[i].needsRedraw = true;
                    if (units[i].needsRedraw) {
                        units[i].hp += units[i].effectAmount;
                        if (units[i].hp > units[i].maxHp) {
                            units[i].hp = units[i].maxHp;
                        }
                    }
                }
            }

            // The party heal ends only once the healer's needsRedraw flag is set, which this
            // method does not set itself.
            if (actor.needsRedraw) {
                step = 0;
                return true;
            }
        }

        return false;
    }

    /** Moves the attacker up to the defender, then plays the hit and applies the damage. */
    private void playAttackAnimation(Graphics g, Character attacker, Character defender, boolean attackerIsPlayer) {
         // Until the attacker's own step reaches 3 it is drawn moving toward the defender; from
         // then on the shared step counts the hit frames.
         if (attacker.step >= 3) {
            this.step++;
            if (this.step == 1) {
                // Damage is rolled and taken off the defender exactly once, on the first hit
                // frame.
                calculateDamage(attacker, defender, 0, 0);
                defender.hp -= defender.effectAmount;
            }

             drawPieceLabel(g, defender, this.step);
            if (attackerIsPlayer) {
              // A party attacker is drawn 28 pixels left of the defender, an enemy attacker 28
              // pixels right.
              drawPieceEffects(g, attacker, defender.battleX - 28, defender.battleY);
                switch (this.step) {
                    case 2:
                      // Frames 2 to 4 draw the spark region at three offsets around the defender,
                      // shaken by one pixel on alternate frames; anchor 20 is Graphics.TOP |
                      // Graphics.LEFT.
                      GameCanvas.drawImageClipped(g, GameCanvas.images[8], (defender.battleX - 8) + GameCanvas.frameCounter % 2, (defender.battleY - 8) + GameCanvas.frameCounter % 2, GameCanvas.effectRects[41][0], GameCanvas.effectRects[41][1],
                                    GameCanvas.effectRects[41][2], GameCanvas.effectRects[41][3], 20);
                        break;
                    case 3:
                      GameCanvas.drawImageClipped(g, GameCanvas.images[8], (defender.battleX + 5) + GameCanvas.frameCounter % 2, (defender.battleY - 5) + GameCanvas.frameCounter % 2, GameCanvas.effectRects[41][0], GameCanvas.effectRects[41][1],
                                    GameCanvas.effectRects[41][2], GameCanvas.effectRects[41][3], 20);
                        break;
                    case 4:
                      GameCanvas.drawImageClipped(g, GameCanvas.images[8], (defender.battleX - 5) + GameCanvas.frameCounter % 2, (defender.battleY + 5) + GameCanvas.frameCounter % 2, GameCanvas.effectRects[41][0], GameCanvas.effectRects[41][1],
                                    GameCanvas.effectRects[41][2], GameCanvas.effectRects[41][3], 20);
                        // Frame 4 sets needsRedraw, which ends the hit just below.
                        attacker.needsRedraw = true;

                        break;
                }
            } else {
                drawPieceEffects(g, attacker, defender.battleX + 28, defender.battleY);

                switch (this.step) {
                    case 2:
                     GameCanvas.drawImageClipped(g, GameCanvas.images[8], (defender.battleX - 8) + GameCanvas.frameCounter % 2, (defender.battleY - 8) + GameCanvas.frameCounter % 2, GameCanvas.effectRects[41][0], GameCanvas.effectRects[41][1],
                                    GameCanvas.effectRects[41][2], GameCanvas.effectRects[41][3], 20);
                        break;
                    case 3:
                      GameCanvas.drawImageClipped(g, GameCanvas.images[8], (defender.battleX + 5) + GameCanvas.frameCounter % 2, (defender.battleY - 5) + GameCanvas.frameCounter % 2, GameCanvas.effectRects[41][0], GameCanvas.effectRects[41][1],
                                    GameCanvas.effectRects[41][2], GameCanvas.effectRects[41][3], 20);
                        break;
                    case 4:
                     GameCanvas.drawImageClipped(g, GameCanvas.images[8], (defender.battleX - 5)+ GameCanvas.frameCounter % 2, (defender.battleY + 5) + GameCanvas.frameCounter % 2, GameCanvas.effectRects[41][0], GameCanvas.effectRects[41][1],
                                    GameCanvas.effectRects[41][2], GameCanvas.effectRects[41][3], 20);
                        attacker.needsRedraw = true;
                        break;
                }
            }

            // Ending the hit resets the shared step for the next animation and sets finished, so
            // playTurn then draws both sides and handles a defeated defender.
            if (attacker.needsRedraw) {
                this.step = 0;
                finished = true;
            }

            return;
        }

        drawLinkedPiece(g, attacker, defender, attackerIsPlayer, false, attacker.step);
    }



    /*
     * Plays out one attack between two Character objects as a sequence of frames and applies its
     * effect to the target exactly once. The caller invokes drawStep once per frame with the same
     * Battle instance. That instance carries its hit-frame counter, step, across calls, while the
     * attacker's approach frame is read from actor.step, which drawStep itself never changes. Every
     * sprite comes from GameCanvas.images[8], cut out by the rectangles stored in rows of
     * GameCanvas.effectRects. Progress is signalled through the needsRedraw flags of both characters, and
     * the final check turns those two flags into finished.
     */
    /**
     * Holds the state of the attack currently being drawn. Because step and finished live on the
     * instance, two attacks cannot be interleaved on one Battle object without corrupting each other's
     * frame count.
     */
    // Draws one frame of an attack of the given type. While the attacker's own step is below 3 it approaches
    // the target; afterwards the hit effect on the target advances one frame per call. On the first hit frame
    // the damage is calculated and taken from the target.
    private void drawStep(Graphics g, Character actor, Character target, boolean actorNative, int pieceType)
    {
        // Only pieceType 0, 2 and 4 have branches. Any other value reaches default: nothing is
        // drawn, step does not advance and no damage is applied. Finishing then depends only on
        // needsRedraw flags that are already set.
        switch (pieceType) {
            // Type 0 draws its own approach from rows 0 and 1 of GameCanvas.effectRects at three fixed
            // points. Types 2 and 4 hand their approach to drawLinkedPiece instead.
            case 0: {
                // actorNative picks the direction of travel. The native actor starts 16 pixels
                // right of its own x and stops 28 pixels left of the target. The other side
                // mirrors both offsets.
                if (actorNative) {
                    int startX = actor.battleX + 16;
                    int startY = actor.battleY;
                    // The stopping x, target.battleX - 28, is the x at which drawPieceEffects
                    // places the actor's effects during the hit frames below. The actor therefore
                    // stays where its approach ended. Example: target.battleX 120 gives endX 92.
                    int endX = target.battleX - 16 - 12;
                    int endY = target.battleY;
                    // Subtraction binds tighter than >>, so this is the start plus half the
                    // distance. Example: actor.battleX 20 and target.battleX 120 give startX
                    // 36 and endX 92, so midX = 36 + (56 >> 1) = 64. midY works the same way and
                    // equals startY when both characters share a row.
                    int midX = startX + (endX - startX >> 1);
                    int midY = startY + (endY - startY >> 1);
                    // While actor.step is 0, 1 or 2, this call draws one approach frame and leaves
                    // the hit counter alone. Negative values also pass this test but match no case
                    // below.
                    if (actor.step < 3) {
                        // The target is painted first so that the actor sprites drawn afterwards
                        // in the same call cover it.
                        drawPieceDetails(g, target, target.battleX, target.battleY);
                        switch (actor.step) {
                            case 0:
                                // Frame 0 draws the actor's effects and both sprite rows at the
                                // starting point. The trailing true is the flip flag this side
                                // passes; the non-native branch passes false.
                                drawPieceEffects(g, actor, startX, startY);
                                GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], startX, startY, GameCanvas.effectRects[0][0], GameCanvas.effectRects[0][1], GameCanvas.effectRects[0][2], GameCanvas.effectRects[0][3], 20, true);
                                GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], startX, startY, GameCanvas.effectRects[1][0], GameCanvas.effectRects[1][1], GameCanvas.effectRects[1][2], GameCanvas.effectRects[1][3], 20, true);
                                break;
                            case 1:
                                // Frame 1 repeats the frame 0 drawing, moved to the midpoint
                                // computed above.
                                drawPieceEffects(g, actor, midX, midY);
                                GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], midX, midY, GameCanvas.effectRects[0][0], GameCanvas.effectRects[0][1], GameCanvas.effectRects[0][2], GameCanvas.effectRects[0][3], 20, true);
                                GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], midX, midY, GameCanvas.effectRects[1][0], GameCanvas.effectRects[1][1], GameCanvas.effectRects[1][2], GameCanvas.effectRects[1][3], 20, true);
                                break;
                            case 2:
                                // Frame 2 is the arrival point. It switches to
                                // drawImageClippedFlip with its second flag set, while the first
                                // flag still follows the side.
                                drawPieceEffects(g, actor, endX, endY);
                                GameCanvas.drawImageClippedFlip(g, GameCanvas.images[8], endX, endY, GameCanvas.effectRects[0][0], GameCanvas.effectRects[0][1], GameCanvas.effectRects[0][2], GameCanvas.effectRects[0][3], 20, true, true);
                                GameCanvas.drawImageClippedFlip(g, GameCanvas.images[8], endX, endY, GameCanvas.effectRects[1][0], GameCanvas.effectRects[1][1], GameCanvas.effectRects[1][2], GameCanvas.effectRects[1][3], 20, true, true);
                                // The actor's half of the finish condition is set only here, on
                                // approach frame 2. A type 0 attack whose actor never reaches
                                // actor.step 2 therefore cannot finish.
                                actor.needsRedraw = true;
                                break;
                            default:
                                break;
                        }
                        // This break sits outside the inner switch, so it leaves the pieceType
                        // switch. No hit frame is drawn on an approach call, but the finish check
                        // at the end still runs.
                        break;
                    }
                    // step only ever increases here and is reset to 0 only by the finish check.
                    // The step == 1 test therefore fires once per attack, provided step was 0 when
                    // the attack began.
                    step++;
                    if (step == 1) {
                        // The next line subtracts whatever target.effectAmount holds once calculateDamage
                        // has run. The call must stay before the subtraction or the previous value
                        // would be used.
                        calculateDamage(actor, target, 1, pieceType);
                        // No lower bound is applied, so hp goes negative when target.effectAmount is
                        // larger than it.
                        target.hp -= target.effectAmount;
                    }
                    // Each hit frame paints three layers in order: the target first, then the
                    // actor's effects at target.battleX - 28, then that frame's sparks. Frame 1
                    // has no case below, so it shows only the first two layers while the damage is
                    // applied.
                    drawPieceDetails(g, target, target.battleX, target.battleY);
                    drawPieceEffects(g, actor, target.battleX - 28, target.battleY);
                    // Frames 2 to 4 draw six rectangles, rows 35 to 40, at fixed offsets around
                    // the target. The offsets change from frame to frame.
                    switch (step) {
                        case 2:
                            // For a non-negative GameCanvas.frameCounter, % 2 adds 0 or 1 to both
                            // coordinates. Each rectangle therefore shifts one pixel diagonally
                            // whenever the counter's parity changes, on top of the per-frame
                            // offsets.
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-8+GameCanvas.frameCounter % 2, target.battleY-5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-10+GameCanvas.frameCounter % 2, target.battleY-8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3+GameCanvas.frameCounter % 2, target.battleY-2+GameCanvas.frameCounter % 2, GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-6+GameCanvas.frameCounter % 2, target.battleY-5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-4+GameCanvas.frameCounter % 2, target.battleY-4+GameCanvas.frameCounter % 2, GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-2+GameCanvas.frameCounter % 2, target.battleY-8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
                            break;
                        case 3:
                            // Frame 3 moves the rectangles mostly below and right of the target.
                            // For example, row 35 goes from offset (-8, -5) in frame 2 to (4, 8)
                            // here.
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+4+GameCanvas.frameCounter % 2, target.battleY+8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+8+GameCanvas.frameCounter % 2, target.battleY+4+GameCanvas.frameCounter % 2, GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+5+GameCanvas.frameCounter % 2, target.battleY+8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+8+GameCanvas.frameCounter % 2, target.battleY+5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+7+GameCanvas.frameCounter % 2, target.battleY+2+GameCanvas.frameCounter % 2, GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+2+GameCanvas.frameCounter % 2, target.battleY+7+GameCanvas.frameCounter % 2, GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
                            break;
                        case 4:
                            // Frame 4 is the last spark frame of type 0 and spreads the rectangles
                            // widest. Row 37 now sits 10 pixels above the target and row 40 sits 9
                            // pixels to its right.
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3+GameCanvas.frameCounter % 2, target.battleY+8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-8+GameCanvas.frameCounter % 2, target.battleY+3+GameCanvas.frameCounter % 2, GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+5+GameCanvas.frameCounter % 2, target.battleY-10+GameCanvas.frameCounter % 2, GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-10+GameCanvas.frameCounter % 2, target.battleY+5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3+GameCanvas.frameCounter % 2, target.battleY+9+GameCanvas.frameCounter % 2, GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+9+GameCanvas.frameCounter % 2, target.battleY-1+GameCanvas.frameCounter % 2, GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
                            // The label is drawn only on the final frame, with step passed along;
                            // here step is 4.
                            drawPieceLabel(g, target, step);
                            // This sets the target's half of the finish condition. Later calls
                            // fall to default and draw no sparks, while step keeps counting up
                            // until the actor's flag is set as well.
                            target.needsRedraw = true;
                            break;
                        // Values of step above 4 land here once the effect is over, and so does
                        // frame 1.
                        default:
                            break;
                    }
                    // Leaves the pieceType switch, so the non-native code below never runs for a
                    // native actor.
                    break;
                }
                // The non-native start lies 16 pixels left of the actor and the stop 28 pixels
                // right of the target. Example: actor.battleX 120 and target.battleX 20 give
                // startX 104 and endX 48. Then midX = 104 + (-56 >> 1) = 76. An odd gap such as
                // -57 gives -29, because >> rounds toward negative infinity.
                int startX = actor.battleX - 16;
                int startY = actor.battleY;
                int endX = target.battleX + 16 + 12;
                int endY = target.battleY;
                int midX = startX + (endX - startX >> 1);
                int midY = startY + (endY - startY >> 1);
                // no break here: the hit effect below is drawn in the same call
                if (actor.step < 3) {
                    drawPieceDetails(g, target, target.battleX, target.battleY);
                    switch (actor.step) {
                        case 0:
                            drawPieceEffects(g, actor, startX, startY);
                            GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], startX, startY, GameCanvas.effectRects[0][0], GameCanvas.effectRects[0][1], GameCanvas.effectRects[0][2], GameCanvas.effectRects[0][3], 20, false);
                            GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], startX, startY, GameCanvas.effectRects[1][0], GameCanvas.effectRects[1][1], GameCanvas.effectRects[1][2], GameCanvas.effectRects[1][3], 20, false);
                            break;
                        case 1:
                            drawPieceEffects(g, actor, midX, midY);
                            GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], midX, midY, GameCanvas.effectRects[0][0], GameCanvas.effectRects[0][1], GameCanvas.effectRects[0][2], GameCanvas.effectRects[0][3], 20, false);
                            GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], midX, midY, GameCanvas.effectRects[1][0], GameCanvas.effectRects[1][1], GameCanvas.effectRects[1][2], GameCanvas.effectRects[1][3], 20, false);
                            break;
                        // On the arrival frame the first flag is false and the second true, the
                        // mirror of the native arrival call.
                        case 2:
                            drawPieceEffects(g, actor, endX, endY);
                            GameCanvas.drawImageClippedFlip(g, GameCanvas.images[8], endX, endY, GameCanvas.effectRects[0][0], GameCanvas.effectRects[0][1], GameCanvas.effectRects[0][2], GameCanvas.effectRects[0][3], 20, false, true);
                            GameCanvas.drawImageClippedFlip(g, GameCanvas.images[8], endX, endY, GameCanvas.effectRects[1][0], GameCanvas.effectRects[1][1], GameCanvas.effectRects[1][2], GameCanvas.effectRects[1][3], 20, false, true);
                            // As on the native side, the actor's flag is set only when actor.step
                            // is 2.
                            actor.needsRedraw = true;
                            break;
                        default:
                            break;
                    }
                }
                // Approach calls on this side also reach this increment. When actor.step is 0, the
                // same call already takes step to 1 and applies the damage. By the time actor.step
                // is 2, step has reached 3.
                step++;
                if (step == 1) {
                    calculateDamage(actor, target, 1, pieceType);
                    // This is the same single subtraction as in the native branch, reached only
                    // while step equals 1.
                    target.hp -= target.effectAmount;
                }
                drawPieceDetails(g, actor, actor.battleX, actor.battleY);
                // The actor's effects sit at target.battleX + 28, the same x as endX above.
                drawPieceEffects(g, actor, target.battleX + 28, target.battleY);
                // The spark frames repeat the native offsets and are not mirrored, because the
                // side only changes where the approach and the actor's effects are drawn.
                switch (step) {
                    case 2:
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-8+GameCanvas.frameCounter % 2, target.battleY-5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-10+GameCanvas.frameCounter % 2, target.battleY-8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3+GameCanvas.frameCounter % 2, target.battleY-2+GameCanvas.frameCounter % 2, GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-6+GameCanvas.frameCounter % 2, target.battleY-5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-4+GameCanvas.frameCounter % 2, target.battleY-4+GameCanvas.frameCounter % 2, GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-2+GameCanvas.frameCounter % 2, target.battleY-8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
                        break;
                    case 3:
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+4+GameCanvas.frameCounter % 2, target.battleY+8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+8+GameCanvas.frameCounter % 2, target.battleY+4+GameCanvas.frameCounter % 2, GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+5+GameCanvas.frameCounter % 2, target.battleY+8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+8+GameCanvas.frameCounter % 2, target.battleY+5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+7+GameCanvas.frameCounter % 2, target.battleY+2+GameCanvas.frameCounter % 2, GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+2+GameCanvas.frameCounter % 2, target.battleY+7+GameCanvas.frameCounter % 2, GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
                        break;
                    case 4:
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3+GameCanvas.frameCounter % 2, target.battleY+8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-8+GameCanvas.frameCounter % 2, target.battleY+3+GameCanvas.frameCounter % 2, GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+5+GameCanvas.frameCounter % 2, target.battleY-10+GameCanvas.frameCounter % 2, GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-10+GameCanvas.frameCounter % 2, target.battleY+5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3+GameCanvas.frameCounter % 2, target.battleY+9+GameCanvas.frameCounter % 2, GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+9+GameCanvas.frameCounter % 2, target.battleY-1+GameCanvas.frameCounter % 2, GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
                        // The final frame draws the label with step 4 and, on the next line, sets
                        // the target's flag.
                        drawPieceLabel(g, target, step);
                        target.needsRedraw = true;
                        break;
                    default:
                        break;
                }
                // Leaves the pieceType switch for the finish check.
                break;
            }
            // Type 2 passes drawLinkedPiece both characters, the side, a false flag and the
            // current approach frame number, and draws nothing else while approaching.
            case 2:
                if (actor.step < 3) {
                    drawLinkedPiece(g, actor, target, actorNative, false, actor.step);
                    // Unlike type 0, the actor's flag is set on every approach call. After the
                    // first one, the finish check waits only for the target.
                    actor.needsRedraw = true;
                    // Leaves the pieceType switch before any hit frame is counted.
                    break;
                }
                // The hit counter runs to 7 for this type. Frames 2 to 4 draw a burst from rows 6,
                // 7 and 8, and frames 5 to 7 repeat type 0's three spark frames.
                step++;
                if (step == 1) {
                    // As the enclosing code returns early while actor.step is below 3, the damage
                    // is applied only after the approach is over.
                    calculateDamage(actor, target, 1, pieceType);
                    target.hp -= target.effectAmount;
                }
                // The side changes only where the actor's effects are drawn and whether the burst
                // rectangles are mirrored. The break at the end of this block means the non-native
                // code needs no else.
                if (actorNative) {
                    drawPieceDetails(g, target, target.battleX, target.battleY);
                    drawPieceEffects(g, actor, target.battleX - 28, target.battleY);
                    switch (step) {
                        case 2:
                            // Each burst frame draws one row 6 rectangle, three of row 7 and four
                            // of row 8 at fixed offsets from the target. There is no frameCounter
                            // jitter in these frames.
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+8, target.battleY+2, GameCanvas.effectRects[6][0], GameCanvas.effectRects[6][1], GameCanvas.effectRects[6][2], GameCanvas.effectRects[6][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-8, target.battleY-8, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-6, target.battleY-6, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-2, target.battleY-2, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+10, target.battleY-4, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+5, target.battleY-5, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3, target.battleY+7, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-6, target.battleY+6, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20);
                            break;
                        case 3:
                            // Frame 3 moves the row 6 rectangle from offset (8, 2) to (-5, 2) and
                            // rearranges the row 7 and row 8 rectangles around it.
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-5, target.battleY+2, GameCanvas.effectRects[6][0], GameCanvas.effectRects[6][1], GameCanvas.effectRects[6][2], GameCanvas.effectRects[6][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+7, target.battleY-8, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-6, target.battleY+6, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+2, target.battleY-2, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-10, target.battleY+4, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-5, target.battleY+5, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+3, target.battleY-7, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+6, target.battleY-6, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20);
                            break;
                        case 4:
                            // Frame 4 is the last burst frame. From frame 5 on, the shared
                            // jittering spark layout takes over.
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+1, target.battleY+2, GameCanvas.effectRects[6][0], GameCanvas.effectRects[6][1], GameCanvas.effectRects[6][2], GameCanvas.effectRects[6][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+4, target.battleY+4, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+7, target.battleY+7, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+2, target.battleY-2, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-7, target.battleY-4, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+5, target.battleY+5, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+13, target.battleY-7, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-11, target.battleY+8, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20);
                            break;
                        case 5:
                            // Frames 5 to 7 reproduce frames 2 to 4 of type 0, including the
                            // one-pixel jitter.
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-8+GameCanvas.frameCounter % 2, target.battleY-5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-10+GameCanvas.frameCounter % 2, target.battleY-8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3+GameCanvas.frameCounter % 2, target.battleY-2+GameCanvas.frameCounter % 2, GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-6+GameCanvas.frameCounter % 2, target.battleY-5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-4+GameCanvas.frameCounter % 2, target.battleY-4+GameCanvas.frameCounter % 2, GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-2+GameCanvas.frameCounter % 2, target.battleY-8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
                            break;
                        case 6:
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+4+GameCanvas.frameCounter % 2, target.battleY+8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+8+GameCanvas.frameCounter % 2, target.battleY+4+GameCanvas.frameCounter % 2, GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+5+GameCanvas.frameCounter % 2, target.battleY+8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+8+GameCanvas.frameCounter % 2, target.battleY+5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+7+GameCanvas.frameCounter % 2, target.battleY+2+GameCanvas.frameCounter % 2, GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+2+GameCanvas.frameCounter % 2, target.battleY+7+GameCanvas.frameCounter % 2, GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
                            break;
                        case 7:
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3+GameCanvas.frameCounter % 2, target.battleY+8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-8+GameCanvas.frameCounter % 2, target.battleY+3+GameCanvas.frameCounter % 2, GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+5+GameCanvas.frameCounter % 2, target.battleY-10+GameCanvas.frameCounter % 2, GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-10+GameCanvas.frameCounter % 2, target.battleY+5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3+GameCanvas.frameCounter % 2, target.battleY+9+GameCanvas.frameCounter % 2, GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
                            GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+9+GameCanvas.frameCounter % 2, target.battleY-1+GameCanvas.frameCounter % 2, GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
                            // The label receives step 7 here, not 4 as in type 0.
                            drawPieceLabel(g, target, step);
                            // The target's flag is set on the last frame. With the actor's flag
                            // already set during the approach, the check at the end finishes the
                            // attack in this same call.
                            target.needsRedraw = true;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // For a non-native type 2 actor, the target is painted first and then the actor's
                // effects at target.battleX + 28.
                drawPieceDetails(g, target, target.battleX, target.battleY);
                drawPieceEffects(g, actor, target.battleX + 28, target.battleY);
                switch (step) {
                    case 2:
                        // The burst rectangles are drawn through drawImageClippedFlipX with true,
                        // at offsets that largely repeat the native ones, so the burst appears
                        // mirrored on this side.
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX+8, target.battleY+2, GameCanvas.effectRects[6][0], GameCanvas.effectRects[6][1], GameCanvas.effectRects[6][2], GameCanvas.effectRects[6][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-8, target.battleY-8, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-6, target.battleY-6, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-2, target.battleY-2, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX+10, target.battleY-4, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX+5, target.battleY-5, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-3, target.battleY+7, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-6, target.battleY+6, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20, true);
                        break;
                    case 3:
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-5, target.battleY+2, GameCanvas.effectRects[6][0], GameCanvas.effectRects[6][1], GameCanvas.effectRects[6][2], GameCanvas.effectRects[6][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX+7, target.battleY-8, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-6, target.battleY+6, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX+2, target.battleY-2, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-10, target.battleY+4, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-5, target.battleY+5, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX+3, target.battleY-7, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX+6, target.battleY-6, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20, true);
                        break;
                    case 4:
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX+1, target.battleY+2, GameCanvas.effectRects[6][0], GameCanvas.effectRects[6][1], GameCanvas.effectRects[6][2], GameCanvas.effectRects[6][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX+4, target.battleY+4, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX+7, target.battleY+7, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX+2, target.battleY-2, GameCanvas.effectRects[7][0], GameCanvas.effectRects[7][1], GameCanvas.effectRects[7][2], GameCanvas.effectRects[7][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-7, target.battleY-4, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX+5, target.battleY+5, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX+13, target.battleY-7, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-1, target.battleY+8, GameCanvas.effectRects[8][0], GameCanvas.effectRects[8][1], GameCanvas.effectRects[8][2], GameCanvas.effectRects[8][3], 20, true);
                        break;
                    case 5:
                        // From frame 5 on, plain drawImageClipped is used again, so the spark
                        // frames look the same for both sides.
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-8+GameCanvas.frameCounter % 2, target.battleY-5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-10+GameCanvas.frameCounter % 2, target.battleY-8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3+GameCanvas.frameCounter % 2, target.battleY-2+GameCanvas.frameCounter % 2, GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-6+GameCanvas.frameCounter % 2, target.battleY-5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-4+GameCanvas.frameCounter % 2, target.battleY-4+GameCanvas.frameCounter % 2, GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-2+GameCanvas.frameCounter % 2, target.battleY-8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
                        break;
                    case 6:
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+4+GameCanvas.frameCounter % 2, target.battleY+8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+8+GameCanvas.frameCounter % 2, target.battleY+4+GameCanvas.frameCounter % 2, GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+5+GameCanvas.frameCounter % 2, target.battleY+8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+8+GameCanvas.frameCounter % 2, target.battleY+5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+7+GameCanvas.frameCounter % 2, target.battleY+2+GameCanvas.frameCounter % 2, GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+2+GameCanvas.frameCounter % 2, target.battleY+7+GameCanvas.frameCounter % 2, GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
                        break;
                    case 7:
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3+GameCanvas.frameCounter % 2, target.battleY+8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-8+GameCanvas.frameCounter % 2, target.battleY+3+GameCanvas.frameCounter % 2, GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+5+GameCanvas.frameCounter % 2, target.battleY-10+GameCanvas.frameCounter % 2, GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-10+GameCanvas.frameCounter % 2, target.battleY+5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3+GameCanvas.frameCounter % 2, target.battleY+9+GameCanvas.frameCounter % 2, GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+9+GameCanvas.frameCounter % 2, target.battleY-1+GameCanvas.frameCounter % 2, GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
                        // The last frame draws the label with step 7 and sets the target's flag.
                        drawPieceLabel(g, target, step);
                        target.needsRedraw = true;
                        break;
                    default:
                        break;
                }
                // Leaves the pieceType switch for the finish check.
                break;
            // Type 4 handles its approach, its actor flag and its single damage frame exactly as
            // type 2 does.
            case 4:
                if (actor.step < 3) {
                    drawLinkedPiece(g, actor, target, actorNative, false, actor.step);
                    actor.needsRedraw = true;
                    break;
                }
                step++;
                if (step == 1) {
                    calculateDamage(actor, target, 1, pieceType);
                    target.hp -= target.effectAmount;
                }
                // Only the x of the actor's effects depends on the side. The hit frames below are
                // drawn identically for both sides.
                if (actorNative) {
                    drawPieceDetails(g, target, target.battleX, target.battleY);
                    drawPieceEffects(g, actor, target.battleX - 28, target.battleY);
                } else {
                    drawPieceDetails(g, target, target.battleX, target.battleY);
                    drawPieceEffects(g, actor, target.battleX + 28, target.battleY);
                }
                switch (step) {
                    case 2:
                        // Frame 2 draws one row 11 rectangle 37 pixels above the target's y and
                        // one row 10 rectangle at that y. Both are drawn with the flip flag false.
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-8, target.battleY-37, GameCanvas.effectRects[11][0], GameCanvas.effectRects[11][1], GameCanvas.effectRects[11][2], GameCanvas.effectRects[11][3], 20, false);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-5, target.battleY, GameCanvas.effectRects[10][0], GameCanvas.effectRects[10][1], GameCanvas.effectRects[10][2], GameCanvas.effectRects[10][3], 20, false);
                        break;
                    case 3:
                        // Frame 3 draws row 11 twice, at -24 and -11, and pushes row 10 down to
                        // +13. The column now spans from 24 pixels above to 13 pixels below the
                        // target's y.
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-8, target.battleY-24, GameCanvas.effectRects[11][0], GameCanvas.effectRects[11][1], GameCanvas.effectRects[11][2], GameCanvas.effectRects[11][3], 20, false);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-8, target.battleY-11, GameCanvas.effectRects[11][0], GameCanvas.effectRects[11][1], GameCanvas.effectRects[11][2], GameCanvas.effectRects[11][3], 20, false);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-5, target.battleY+13, GameCanvas.effectRects[10][0], GameCanvas.effectRects[10][1], GameCanvas.effectRects[10][2], GameCanvas.effectRects[10][3], 20, false);
                        break;
                    case 4:
                        // Frame 4 repeats frame 3's layout with the flip flag set to true.
                        // Consecutive frames therefore alternate between plain and mirrored
                        // sprites.
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-8, target.battleY-24, GameCanvas.effectRects[11][0], GameCanvas.effectRects[11][1], GameCanvas.effectRects[11][2], GameCanvas.effectRects[11][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-8, target.battleY-11, GameCanvas.effectRects[11][0], GameCanvas.effectRects[11][1], GameCanvas.effectRects[11][2], GameCanvas.effectRects[11][3], 20, true);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], target.battleX-5, target.battleY+13, GameCanvas.effectRects[10][0], GameCanvas.effectRects[10][1], GameCanvas.effectRects[10][2], GameCanvas.effectRects[10][3], 20, true);
                        break;
                    case 5:
                        // Frames 5 to 7 are the shared spark frames, jitter included.
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-8+GameCanvas.frameCounter % 2, target.battleY-5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-10+GameCanvas.frameCounter % 2, target.battleY-8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3+GameCanvas.frameCounter % 2, target.battleY-2+GameCanvas.frameCounter % 2, GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-6+GameCanvas.frameCounter % 2, target.battleY-5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-4+GameCanvas.frameCounter % 2, target.battleY-4+GameCanvas.frameCounter % 2, GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-2+GameCanvas.frameCounter % 2, target.battleY-8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
                        break;
                    case 6:
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+4+GameCanvas.frameCounter % 2, target.battleY+8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+8+GameCanvas.frameCounter % 2, target.battleY+4+GameCanvas.frameCounter % 2, GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+5+GameCanvas.frameCounter % 2, target.battleY+8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+8+GameCanvas.frameCounter % 2, target.battleY+5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+7+GameCanvas.frameCounter % 2, target.battleY+2+GameCanvas.frameCounter % 2, GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+2+GameCanvas.frameCounter % 2, target.battleY+7+GameCanvas.frameCounter % 2, GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
                        break;
                    case 7:
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3+GameCanvas.frameCounter % 2, target.battleY+8+GameCanvas.frameCounter % 2, GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-8+GameCanvas.frameCounter % 2, target.battleY+3+GameCanvas.frameCounter % 2, GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+5+GameCanvas.frameCounter % 2, target.battleY-10+GameCanvas.frameCounter % 2, GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-10+GameCanvas.frameCounter % 2, target.battleY+5+GameCanvas.frameCounter % 2, GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX-3+GameCanvas.frameCounter % 2, target.battleY+9+GameCanvas.frameCounter % 2, GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
                        GameCanvas.drawImageClipped(g, GameCanvas.images[8], target.battleX+9+GameCanvas.frameCounter % 2, target.battleY-1+GameCanvas.frameCounter % 2, GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
                        // The final frame of type 4 passes step 7 to the label, like type 2.
                        drawPieceLabel(g, target, step);
                        // Setting the target's flag here completes the finish condition, provided
                        // an approach call already set the actor's.
                        target.needsRedraw = true;
                        break;
                    default:
                        break;
                }
                break;
            // Unsupported pieceType values change nothing before the finish check.
            default:
                break;
        }

        // This check runs after every call, whichever branch was taken. For native type 0, the
        // earliest finish needs one call with actor.step 2 plus four calls with actor.step 3 or
        // more. Types 2 and 4 need one approach call plus seven hit calls.
        if(actor.needsRedraw && target.needsRedraw)
        {
            // Resetting step lets the next attack count its hit frames from 0 again, so its damage
            // frame fires once more. The needsRedraw flags and actor.step are left as they are.
            step     = 0;
            // drawStep only ever sets finished and never reads or clears it. Clearing finished and
            // both needsRedraw flags has to happen outside this method before a new attack can run
            // its full sequence.
            finished = true;
        }
    }


    /*
     * Animates one battle action frame by frame and applies its effect to the targets once. While the
     * actor's own step is below 3, each call of drawSequence draws the actor's lead-in through
     * drawLinkedPiece. After that, each call advances this object's step counter and paints every live
     * target, plus the effect that effectType selects for that step. Damage is computed on the first
     * counted frame only; scatter sprites fill steps 5 to 8 and hit sprites ring each target on steps
     * 9 to 11. The step counter, the finished flag and the needsRedraw flags on the Character objects
     * carry over between calls. The sequence ends when the actor and a target both carry needsRedraw,
     * which resets step to 0.
     */
    /**
     * Holds the progress of a running action between frames. drawSequence reads and writes step and
     * finished directly, so callers that inspect these public fields see the state left by the most
     * recent call.
     */
	/**
	 * Draws one frame of an action by actor against targets and advances the sequence. side picks
	 * the horizontal offset of the actor's effect; effectType picks the sprite set for steps 2 to
	 * 11 and is also passed to calculateDamage. actor must be non-null because its step is read
	 * first. targets must be a non-null array but may hold null entries, which are skipped. Each
	 * call past the lead-in moves step forward by exactly one, so the animation speed follows how
	 * often this method is called.
	 */
	private void drawSequence(Graphics g, Character actor, Character[] targets, boolean side, int effectType) {
		// While the actor's own step is below 3, only the lead-in is drawn: this object's step
		// does not move, no target is drawn and no damage is dealt. The end check after this
		// if/else still runs on these calls.
		if (actor.step < 3) {
			// Passes null as the second Character and the actor's own step, so drawLinkedPiece
			// chooses the drawing for frames 0, 1 and 2, not this object's step.
			drawLinkedPiece(g, actor, null, side, true, actor.step);
		} else {
		// Incremented once per call before the target loop, so every target drawn in this call
		// sees the same step value. With three live targets, all three take damage on step 1 and
		// all three reach step 11 together.
		step++;
		// Each live target gets its own full drawing pass, including another copy of the actor's
		// effect. The actor sprites are therefore painted once per live target in a frame, not
		// once per frame.
		for (int i = 0; i < targets.length; i++) {	
			// Null slots and targets whose defeated flag is true are skipped entirely. They take no
			// damage, get no sprites and are never given needsRedraw by this loop.
			if (targets[i] != null && !targets[i].defeated) {
				// Damage happens only when step is exactly 1, the first call after the lead-in.
				// Because step only grows until the end check resets it to 0, each target is hit
				// at most once per sequence. A target that is defeated on that frame and becomes
				// eligible later is drawn but not damaged.
				if (step == 1) {
					calculateDamage(actor, targets[i], 1, effectType);
					// Runs right after calculateDamage and subtracts the target's own effectAmount
					// from its hp. Nothing here bounds the result, so an effectAmount larger than hp
					// leaves hp negative.
					targets[i].hp -= targets[i].effectAmount;
				}
				// The target's battleX and battleY are passed as its drawing position. They
				// are also the anchor for the hit sprites of steps 9 to 11, so the target and its
				// ring appear wherever those two fields place it.
				drawPieceDetails(g, targets[i], targets[i].battleX, targets[i].battleY);
				// The actor effect and its rect-26 pair are drawn on every frame of the effect
				// phase, including step 1 and steps 12 and up, which no inner case handles. With
				// side false the effect sits 40 pixels left of actor.battleX. Example: for
				// actor.battleX 60 the effect is drawn at x 20, y 75, and the rect-26 pair at x 8, y
				// 91.
				if (!side) {
					drawPieceEffects(g, actor, actor.battleX - 40, 75);
					// Rectangle 26 of image 8 is drawn twice at the same spot, once plain and once
					// mirrored, so the pair of overlaid copies looks the same from either side.
					GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX - 40 - 12, 91,
							GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, false);
					GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX - 40 - 12, 91,
							GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, true);
				} else {
					// With side true the offset is +25, and the rect-26 pair is shifted back 8
					// pixels instead of 12. Example: for actor.battleX 60 the effect lands at x 85
					// and the pair at x 77; the rows stay at 75 and 91.
					drawPieceEffects(g, actor, actor.battleX + 25, 75);
					GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX + 25 - 8, 91,
							GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, false);
					GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX + 25 - 8, 91,
							GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, true);
				}
				// Only effect types 1, 3, 5, 6 and 7 add drawing per step and set the needsRedraw
				// flags. Any other value gets only the base drawing above, and this method sets no
				// flag for it, so step keeps climbing on every call unless the flags are already
				// true.
				switch (effectType) {
				// Effect type 1 runs the common timeline. Steps 2 to 4 thicken the actor effect,
				// and steps 5 to 8 scatter rectangle 2 and flag the actor. Steps 9 to 11 ring the
				// target with rectangles 35 to 40 and label it, and step 11 flags the target so
				// the sequence can end.
				case 1:
					// Step 1 has no case, so the damage frame shows only the base drawing. Values
					// of 12 and above also match no case.
					switch (step) {
					// Steps 2 to 4 paint the actor effect and the rect-26 pair a second time, on
					// top of the copy drawn before this switch, doubling them for three frames.
					case 2:	
					case 3:
					case 4:
						if (!side) {
							drawPieceEffects(g, actor, actor.battleX - 40, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX - 40 - 12, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX - 40 - 12, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, true);
						} else {
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX + 25 - 8, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX + 25 - 8, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, true);
						}
						break;
					// Steps 5 to 8 add one more actor effect, without the rect-26 pair, then four
					// independent random grids. Because this runs inside the target loop, two live
					// targets double the scatter to 200 sprites per frame.
					case 5:
					case 6:
					case 7:
					case 8:
						if (!side)
							drawPieceEffects(g, actor, actor.battleX - 40, 75);
						else
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						// Each grid places 25 sprites at (randX * column, randY * row). Column 0
						// always lands on x 0 and row 0 on y 0, so those sprites stack along
						// the left and top edges. At the far end, column 4 with randX 175 gives x 700,
						// and row 4 with randY 99 gives y 396, far beyond the range of the random
						// values themselves.
						for (int column = 0; column < 5; column++) {
							for (int row = 0; row < 5; row++) {
								// The unsigned shift by one clears the sign bit of nextInt, so the
								// remainder is never negative: randX falls in 0..175 and randY in
								// 0..99. Without the shift, a negative draw would give a negative
								// remainder and push sprites to negative coordinates.
								int randX = (GameThread.random.nextInt() >>> 1) % 176;
								int randY = (GameThread.random.nextInt() >>> 1) % 100;
								// Rectangle 2 of image 8 is the scatter sprite for effect type 1.
								// The other types differ here mainly in which rectangles they
								// scatter.
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
										GameCanvas.effectRects[2][0], GameCanvas.effectRects[2][1], GameCanvas.effectRects[2][2], GameCanvas.effectRects[2][3], 20);
							}
						}	
						// The second grid draws fresh random values. The four grids together place
						// 100 sprites per target per frame, and new positions on each call make
						// the scatter change every frame.
						for (int column = 0; column < 5; column++) {
							for (int row = 0; row < 5; row++) {
								int randX = (GameThread.random.nextInt() >>> 1) % 176;
								int randY = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
										GameCanvas.effectRects[2][0], GameCanvas.effectRects[2][1], GameCanvas.effectRects[2][2], GameCanvas.effectRects[2][3], 20);
							}
						}
						for (int column = 0; column < 5; column++) {
							for (int row = 0; row < 5; row++) {
								int randX = (GameThread.random.nextInt() >>> 1) % 176;
								int randY = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
										GameCanvas.effectRects[2][0], GameCanvas.effectRects[2][1], GameCanvas.effectRects[2][2], GameCanvas.effectRects[2][3], 20);
							}
						}
						for (int column = 0; column < 5; column++) {
							for (int row = 0; row < 5; row++) {
								int randX = (GameThread.random.nextInt() >>> 1) % 176;
								int randY = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
										GameCanvas.effectRects[2][0], GameCanvas.effectRects[2][1], GameCanvas.effectRects[2][2], GameCanvas.effectRects[2][3], 20);
							}
						}
						// Set on each of steps 5 to 8. This method never clears it, so it stays
						// true through steps 9 to 11, when the target flag completes the end
						// condition.
						actor.needsRedraw = true;
						break;
					// Step 9 repeats the actor effect without the rect-26 pair. The test here is
					// on side rather than !side as in the earlier cases, but the result is the
					// same: +25 for side true, -40 for side false.
					case 9:
						if (side)
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.battleX - 40, 75);
						// Rectangles 35 to 40 are drawn around the target's anchor at fixed
						// offsets, each shifted by frameCounter % 2 on both axes. Example: for a
						// target at battleX 100 and battleY 50, the first sprite lands at (92, 45) on
						// an even frame and at (93, 46) on an odd frame, a one-pixel diagonal
						// jitter.
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 8 + GameCanvas.frameCounter % 2, targets[i].battleY - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 10 + GameCanvas.frameCounter % 2, targets[i].battleY - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 3 + GameCanvas.frameCounter % 2, targets[i].battleY - 2 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 6 + GameCanvas.frameCounter % 2, targets[i].battleY - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 4 + GameCanvas.frameCounter % 2, targets[i].battleY - 4 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 2 + GameCanvas.frameCounter % 2, targets[i].battleY - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
						// drawPieceLabel receives the current step, so what it draws may differ
						// across steps 9, 10 and 11 while the hit sprites change their offsets.
						drawPieceLabel(g, targets[i], step);
						break;
					// Step 10 uses the same six rectangles with positive offsets of 2 to 8 pixels.
					// This moves the ring below and to the right of the anchor, where step 9 used
					// negative offsets.
					case 10:
						if (side)
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.battleX - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 4 + GameCanvas.frameCounter % 2, targets[i].battleY + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 8 + GameCanvas.frameCounter % 2, targets[i].battleY + 4 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 5 + GameCanvas.frameCounter % 2, targets[i].battleY + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 8 + GameCanvas.frameCounter % 2, targets[i].battleY + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 7 + GameCanvas.frameCounter % 2, targets[i].battleY + 2 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 2 + GameCanvas.frameCounter % 2, targets[i].battleY + 7 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
						drawPieceLabel(g, targets[i], step);
						break;
					// Step 11 mixes offsets from -10 to +9, spreading the ring in all directions
					// for the last frame of the effect.
					case 11:
						if (side)
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.battleX - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 3 + GameCanvas.frameCounter % 2, targets[i].battleY + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 8 + GameCanvas.frameCounter % 2, targets[i].battleY + 3 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 5 + GameCanvas.frameCounter % 2, targets[i].battleY - 10 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 10 + GameCanvas.frameCounter % 2, targets[i].battleY + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 3 + GameCanvas.frameCounter % 2, targets[i].battleY + 9 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 9 + GameCanvas.frameCounter % 2, targets[i].battleY - 1 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
						drawPieceLabel(g, targets[i], step);
						// Given the actor flag from steps 5 to 8, flagging the target here
						// completes the end condition in this same call, because the check after
						// the loop runs right after this frame's drawing. Step is therefore reset
						// before any step 12 is reached.
						targets[i].needsRedraw = true;
						break;
					}
					// Ends effect type 1; without this break, control would fall into case 3 and
					// draw its sprites as well.
					break;
				// Effect type 3 follows the same timeline, offsets and flag points as type 1; only
				// the scatter sprite changes, to rectangle 9.
				case 3:
					switch (step) {
					case 2:	
					case 3:
					case 4:
						// Steps 2 to 4 of type 3 double the actor effect and rect-26 pair exactly
						// as type 1 does.
						if (!side) {
							drawPieceEffects(g, actor, actor.battleX - 40, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX - 40 - 12, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX - 40 - 12, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, true);
						} else {
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX + 25 - 8, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX + 25 - 8, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, true);
						}
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						if (!side)
							drawPieceEffects(g, actor, actor.battleX - 40, 75);
						else
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						// Same grid math as type 1, with rectangle 9 in all four grids.
						for (int column = 0; column < 5; column++) {
							for (int row = 0; row < 5; row++) {
								int randX = (GameThread.random.nextInt() >>> 1) % 176;
								int randY = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
										GameCanvas.effectRects[9][0], GameCanvas.effectRects[9][1], GameCanvas.effectRects[9][2], GameCanvas.effectRects[9][3], 20);
							}
						}	
						for (int column = 0; column < 5; column++) {
							for (int row = 0; row < 5; row++) {
								int randX = (GameThread.random.nextInt() >>> 1) % 176;
								int randY = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
										GameCanvas.effectRects[9][0], GameCanvas.effectRects[9][1], GameCanvas.effectRects[9][2], GameCanvas.effectRects[9][3], 20);
							}
						}
						for (int column = 0; column < 5; column++) {
							for (int row = 0; row < 5; row++) {
								int randX = (GameThread.random.nextInt() >>> 1) % 176;
								int randY = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
										GameCanvas.effectRects[9][0], GameCanvas.effectRects[9][1], GameCanvas.effectRects[9][2], GameCanvas.effectRects[9][3], 20);
							}
						}
						for (int column = 0; column < 5; column++) {
							for (int row = 0; row < 5; row++) {
								int randX = (GameThread.random.nextInt() >>> 1) % 176;
								int randY = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
										GameCanvas.effectRects[9][0], GameCanvas.effectRects[9][1], GameCanvas.effectRects[9][2], GameCanvas.effectRects[9][3], 20);
							}
						}
						// Same actor flag as type 1; without it, the target flag set on step 11
						// could not end this type.
						actor.needsRedraw = true;
						break;
					// Steps 9 to 11 of type 3 draw exactly what type 1 draws on those steps. Each
					// effect type holds its own copy of the hit ring, so a change to the ring must
					// be made in every copy.
					case 9:
						if (side)
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.battleX - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 8 + GameCanvas.frameCounter % 2, targets[i].battleY - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 10 + GameCanvas.frameCounter % 2, targets[i].battleY - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 3 + GameCanvas.frameCounter % 2, targets[i].battleY - 2 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 6 + GameCanvas.frameCounter % 2, targets[i].battleY - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 4 + GameCanvas.frameCounter % 2, targets[i].battleY - 4 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 2 + GameCanvas.frameCounter % 2, targets[i].battleY - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
						drawPieceLabel(g, targets[i], step);
						break;
					case 10:
						if (side)
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.battleX - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 4 + GameCanvas.frameCounter % 2, targets[i].battleY + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 8 + GameCanvas.frameCounter % 2, targets[i].battleY + 4 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 5 + GameCanvas.frameCounter % 2, targets[i].battleY + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 8 + GameCanvas.frameCounter % 2, targets[i].battleY + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 7 + GameCanvas.frameCounter % 2, targets[i].battleY + 2 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 2 + GameCanvas.frameCounter % 2, targets[i].battleY + 7 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
						drawPieceLabel(g, targets[i], step);
						break;
					case 11:
						 if (side)
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.battleX - 40, 75);
						 GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 3 + GameCanvas.frameCounter % 2, targets[i].battleY + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 8 + GameCanvas.frameCounter % 2, targets[i].battleY + 3 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 5 + GameCanvas.frameCounter % 2, targets[i].battleY - 10 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 10 + GameCanvas.frameCounter % 2, targets[i].battleY + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 3 + GameCanvas.frameCounter % 2, targets[i].battleY + 9 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 9 + GameCanvas.frameCounter % 2, targets[i].battleY - 1 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
						 drawPieceLabel(g, targets[i], step);
						 // Step 11 flags the target as in type 1. Without this line, type 3 would
						 // never raise finished and step would keep counting past 11.
						 targets[i].needsRedraw = true;
						break;
					}
					break;
				// In effect type 5 the scatter depends on side: with side false every scatter
				// sprite is mirrored, with side true none are. It alternates rectangles 12, 12, 13
				// and 13 over its four grids.
				case 5:
					switch (step) {
					case 2:	
					case 3:
					case 4:
						if (!side) {
							drawPieceEffects(g, actor, actor.battleX - 40, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX - 40 - 12, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX - 40 - 12, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, true);
						} else {
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX + 25 - 8, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX + 25 - 8, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, true);
						}
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						// Side false: the actor effect sits at actor.battleX - 40, and each scatter
						// sprite goes through drawImageClippedFlipX with mirroring on.
						if (!side) {
							drawPieceEffects(g, actor, actor.battleX - 40, 75);
							for (int column = 0; column < 5; column++) {
								for (int row = 0; row < 5; row++) {
									int randX = (GameThread.random.nextInt() >>> 1) % 176;
									int randY = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], randX * column, randY * row,
											GameCanvas.effectRects[12][0], GameCanvas.effectRects[12][1], GameCanvas.effectRects[12][2], GameCanvas.effectRects[12][3], 20, true);
								}
							}	
							for (int column = 0; column < 5; column++) {
								for (int row = 0; row < 5; row++) {
									int randX = (GameThread.random.nextInt() >>> 1) % 176;
									int randY = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], randX * column, randY * row,
											GameCanvas.effectRects[12][0], GameCanvas.effectRects[12][1], GameCanvas.effectRects[12][2], GameCanvas.effectRects[12][3], 20, true);
								}
							}
							// The last two grids switch to rectangle 13, so each rectangle
							// supplies half of the 100 sprites per target.
							for (int column = 0; column < 5; column++) {
								for (int row = 0; row < 5; row++) {
									int randX = (GameThread.random.nextInt() >>> 1) % 176;
									int randY = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], randX * column, randY * row,
											GameCanvas.effectRects[13][0], GameCanvas.effectRects[13][1], GameCanvas.effectRects[13][2], GameCanvas.effectRects[13][3], 20, true);
								}
							}
							for (int column = 0; column < 5; column++) {
								for (int row = 0; row < 5; row++) {
									int randX = (GameThread.random.nextInt() >>> 1) % 176;
									int randY = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], randX * column, randY * row,
											GameCanvas.effectRects[13][0], GameCanvas.effectRects[13][1], GameCanvas.effectRects[13][2], GameCanvas.effectRects[13][3], 20, true);
								}
							}
						} else {
							// Side true: the same four grids with plain drawImageClipped, so the
							// rectangles keep their stored facing; positions are drawn fresh, not
							// shared with the mirrored branch.
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
							for (int column = 0; column < 5; column++) {
								for (int row = 0; row < 5; row++) {
									int randX = (GameThread.random.nextInt() >>> 1) % 176;
									int randY = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
											GameCanvas.effectRects[12][0], GameCanvas.effectRects[12][1], GameCanvas.effectRects[12][2], GameCanvas.effectRects[12][3], 20);
								}
							}	
							for (int column = 0; column < 5; column++) {
								for (int row = 0; row < 5; row++) {
									int randX = (GameThread.random.nextInt() >>> 1) % 176;
									int randY = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
											GameCanvas.effectRects[12][0], GameCanvas.effectRects[12][1], GameCanvas.effectRects[12][2], GameCanvas.effectRects[12][3], 20);
								}
							}
							for (int column = 0; column < 5; column++) {
								for (int row = 0; row < 5; row++) {
									int randX = (GameThread.random.nextInt() >>> 1) % 176;
									int randY = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
											GameCanvas.effectRects[13][0], GameCanvas.effectRects[13][1], GameCanvas.effectRects[13][2], GameCanvas.effectRects[13][3], 20);
								}
							}
							for (int column = 0; column < 5; column++) {
								for (int row = 0; row < 5; row++) {
									int randX = (GameThread.random.nextInt() >>> 1) % 176;
									int randY = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
											GameCanvas.effectRects[13][0], GameCanvas.effectRects[13][1], GameCanvas.effectRects[13][2], GameCanvas.effectRects[13][3], 20);
								}
							}
						}
						// Set after either branch, so the end condition does not depend on side.
						actor.needsRedraw = true;
						break;
					case 9:
						if (side)
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.battleX - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 8 + GameCanvas.frameCounter % 2, targets[i].battleY - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 10 + GameCanvas.frameCounter % 2, targets[i].battleY - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 3 + GameCanvas.frameCounter % 2, targets[i].battleY - 2 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 6 + GameCanvas.frameCounter % 2, targets[i].battleY - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 4 + GameCanvas.frameCounter % 2, targets[i].battleY - 4 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 2 + GameCanvas.frameCounter % 2, targets[i].battleY - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
						drawPieceLabel(g, targets[i], step);
						break;
					case 10:
						if (side)
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.battleX - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 4 + GameCanvas.frameCounter % 2, targets[i].battleY + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 8 + GameCanvas.frameCounter % 2, targets[i].battleY + 4 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 5 + GameCanvas.frameCounter % 2, targets[i].battleY + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 8 + GameCanvas.frameCounter % 2, targets[i].battleY + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 7 + GameCanvas.frameCounter % 2, targets[i].battleY + 2 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 2 + GameCanvas.frameCounter % 2, targets[i].battleY + 7 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
						drawPieceLabel(g, targets[i], step);
						break;
					case 11:
						 if (side)
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.battleX - 40, 75);
						 GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 3 + GameCanvas.frameCounter % 2, targets[i].battleY + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 8 + GameCanvas.frameCounter % 2, targets[i].battleY + 3 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 5 + GameCanvas.frameCounter % 2, targets[i].battleY - 10 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 10 + GameCanvas.frameCounter % 2, targets[i].battleY + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 3 + GameCanvas.frameCounter % 2, targets[i].battleY + 9 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 9 + GameCanvas.frameCounter % 2, targets[i].battleY - 1 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
						 drawPieceLabel(g, targets[i], step);
						 // Type 5's steps 9 to 11 match the other types, including this target
						 // flag on step 11.
						 targets[i].needsRedraw = true;
						break;
					}
					break;
				// Effect type 6 scatters rectangle 14 in only two grids but draws each position
				// twice, plain and mirrored. It still makes 100 draw calls per target per frame,
				// at 50 distinct spots.
				case 6:
					switch (step) {
					case 2:	
					case 3:
					case 4:
						if (!side) {
							drawPieceEffects(g, actor, actor.battleX - 40, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX - 40 - 12, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX - 40 - 12, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, true);
						} else {
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX + 25 - 8, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX + 25 - 8, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, true);
						}
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						if (!side)
							drawPieceEffects(g, actor, actor.battleX - 40, 75);
						else
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						for (int column = 0; column < 5; column++) {
							for (int row = 0; row < 5; row++) {
								int randX = (GameThread.random.nextInt() >>> 1) % 176;
								int randY = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
										GameCanvas.effectRects[14][0], GameCanvas.effectRects[14][1], GameCanvas.effectRects[14][2], GameCanvas.effectRects[14][3], 20);
								 // The mirrored copy reuses randX and randY from the line above, so
								 // both copies sit at one position instead of two.
								 GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], randX * column, randY * row,
											GameCanvas.effectRects[14][0], GameCanvas.effectRects[14][1], GameCanvas.effectRects[14][2], GameCanvas.effectRects[14][3], 20, true);
							}
						}	
						for (int column = 0; column < 5; column++) {
							for (int row = 0; row < 5; row++) {
								int randX = (GameThread.random.nextInt() >>> 1) % 176;
								int randY = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
										GameCanvas.effectRects[14][0], GameCanvas.effectRects[14][1], GameCanvas.effectRects[14][2], GameCanvas.effectRects[14][3], 20);
								 GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], randX * column, randY * row,
											GameCanvas.effectRects[14][0], GameCanvas.effectRects[14][1], GameCanvas.effectRects[14][2], GameCanvas.effectRects[14][3], 20, true);
							}
						}
						// Type 6 flags the actor after its two grids, just as the four-grid types
						// do.
						actor.needsRedraw = true;
						break;
					case 9:
						// Type 6's hit ring on steps 9 to 11 uses the same offsets and rectangles
						// as the other types.
						if (side)
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.battleX - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 8 + GameCanvas.frameCounter % 2, targets[i].battleY - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 10 + GameCanvas.frameCounter % 2, targets[i].battleY - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 3 + GameCanvas.frameCounter % 2, targets[i].battleY - 2 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 6 + GameCanvas.frameCounter % 2, targets[i].battleY - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 4 + GameCanvas.frameCounter % 2, targets[i].battleY - 4 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 2 + GameCanvas.frameCounter % 2, targets[i].battleY - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
						drawPieceLabel(g, targets[i], step);
						break;
					case 10:
						if (side)
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.battleX - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 4 + GameCanvas.frameCounter % 2, targets[i].battleY + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 8 + GameCanvas.frameCounter % 2, targets[i].battleY + 4 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 5 + GameCanvas.frameCounter % 2, targets[i].battleY + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 8 + GameCanvas.frameCounter % 2, targets[i].battleY + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 7 + GameCanvas.frameCounter % 2, targets[i].battleY + 2 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 2 + GameCanvas.frameCounter % 2, targets[i].battleY + 7 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
						drawPieceLabel(g, targets[i], step);
						break;
					case 11:
						if (side)
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.battleX - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 3 + GameCanvas.frameCounter % 2, targets[i].battleY + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 8 + GameCanvas.frameCounter % 2, targets[i].battleY + 3 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 5 + GameCanvas.frameCounter % 2, targets[i].battleY - 10 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 10 + GameCanvas.frameCounter % 2, targets[i].battleY + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 3 + GameCanvas.frameCounter % 2, targets[i].battleY + 9 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 9 + GameCanvas.frameCounter % 2, targets[i].battleY - 1 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
						drawPieceLabel(g, targets[i], step);
						targets[i].needsRedraw = true;
						break;
					}
					break;
				// Effect type 7 alternates rectangles 15 and 16 across its four grids, giving 50
				// of each per target per frame; side only moves the actor effect.
				case 7:
					switch (step) {
					case 2:	
					case 3:
					case 4:
						if (!side) {
							drawPieceEffects(g, actor, actor.battleX - 40, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX - 40 - 12, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX - 40 - 12, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, true);
						} else {
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX + 25 - 8, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.battleX + 25 - 8, 91,
									GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2], GameCanvas.effectRects[26][3], 20, true);
						}
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						if (!side)
							drawPieceEffects(g, actor, actor.battleX - 40, 75);
						else
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						for (int column = 0; column < 5; column++) {
							for (int row = 0; row < 5; row++) {
								int randX = (GameThread.random.nextInt() >>> 1) % 176;
								int randY = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
										GameCanvas.effectRects[15][0], GameCanvas.effectRects[15][1], GameCanvas.effectRects[15][2], GameCanvas.effectRects[15][3], 20);
							}
						}	
						// Rectangle 16 fills the second and fourth grids; each grid still draws
						// its own random positions.
						for (int column = 0; column < 5; column++) {
							for (int row = 0; row < 5; row++) {
								int randX = (GameThread.random.nextInt() >>> 1) % 176;
								int randY = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
										GameCanvas.effectRects[16][0], GameCanvas.effectRects[16][1], GameCanvas.effectRects[16][2], GameCanvas.effectRects[16][3], 20);
							}
						}
						for (int column = 0; column < 5; column++) {
							for (int row = 0; row < 5; row++) {
								int randX = (GameThread.random.nextInt() >>> 1) % 176;
								int randY = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
										GameCanvas.effectRects[15][0], GameCanvas.effectRects[15][1], GameCanvas.effectRects[15][2], GameCanvas.effectRects[15][3], 20);
							}
						}
						for (int column = 0; column < 5; column++) {
							for (int row = 0; row < 5; row++) {
								int randX = (GameThread.random.nextInt() >>> 1) % 176;
								int randY = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], randX * column, randY * row,
										GameCanvas.effectRects[16][0], GameCanvas.effectRects[16][1], GameCanvas.effectRects[16][2], GameCanvas.effectRects[16][3], 20);
							}
						}
						// Actor flag for type 7, set on each of steps 5 to 8.
						actor.needsRedraw = true;
						break;
					case 9:
						if (side)
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.battleX - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 8 + GameCanvas.frameCounter % 2, targets[i].battleY - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 10 + GameCanvas.frameCounter % 2, targets[i].battleY - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 3 + GameCanvas.frameCounter % 2, targets[i].battleY - 2 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 6 + GameCanvas.frameCounter % 2, targets[i].battleY - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 4 + GameCanvas.frameCounter % 2, targets[i].battleY - 4 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 2 + GameCanvas.frameCounter % 2, targets[i].battleY - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
						drawPieceLabel(g, targets[i], step);
						break;
					case 10:
						if (side)
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.battleX - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 4 + GameCanvas.frameCounter % 2, targets[i].battleY + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 8 + GameCanvas.frameCounter % 2, targets[i].battleY + 4 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 5 + GameCanvas.frameCounter % 2, targets[i].battleY + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 8 + GameCanvas.frameCounter % 2, targets[i].battleY + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 7 + GameCanvas.frameCounter % 2, targets[i].battleY + 2 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 2 + GameCanvas.frameCounter % 2, targets[i].battleY + 7 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
						drawPieceLabel(g, targets[i], step);
						break;
					case 11:
						 if (side)
							drawPieceEffects(g, actor, actor.battleX + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.battleX - 40, 75);
						 GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 3 + GameCanvas.frameCounter % 2, targets[i].battleY + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[35][0], GameCanvas.effectRects[35][1], GameCanvas.effectRects[35][2], GameCanvas.effectRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 8 + GameCanvas.frameCounter % 2, targets[i].battleY + 3 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[36][0], GameCanvas.effectRects[36][1], GameCanvas.effectRects[36][2], GameCanvas.effectRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 5 + GameCanvas.frameCounter % 2, targets[i].battleY - 10 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[37][0], GameCanvas.effectRects[37][1], GameCanvas.effectRects[37][2], GameCanvas.effectRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 10 + GameCanvas.frameCounter % 2, targets[i].battleY + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[38][0], GameCanvas.effectRects[38][1], GameCanvas.effectRects[38][2], GameCanvas.effectRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX - 3 + GameCanvas.frameCounter % 2, targets[i].battleY + 9 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[39][0], GameCanvas.effectRects[39][1], GameCanvas.effectRects[39][2], GameCanvas.effectRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[i].battleX + 9 + GameCanvas.frameCounter % 2, targets[i].battleY - 1 + GameCanvas.frameCounter % 2,
								GameCanvas.effectRects[40][0], GameCanvas.effectRects[40][1], GameCanvas.effectRects[40][2], GameCanvas.effectRects[40][3], 20);
						drawPieceLabel(g, targets[i], step);
						// Last target flag among the handled types; once it is set, the check
						// below resets step.
						targets[i].needsRedraw = true;
						break;
					}
					break;
				}
			}
		}
		}

	// The end check sits outside the lead-in if/else, so it runs on every call, even while
	// actor.step is below 3. It needs the actor flag plus a flag on at least one non-null target.
	if (actor.needsRedraw) {
		for (int i = 0; i < targets.length; i++) {
			// Any one flagged target is enough; with several, the body runs once per flagged
			// target and only repeats the same two assignments. Defeated targets are not skipped
			// here, so a flag still set on a defeated target counts.
			if (targets[i] != null && targets[i].needsRedraw) {
				// Resetting step to 0 rearms the step-1 damage: the next call that passes the
				// lead-in counts to 1 again and calls calculateDamage for every live target.
				// finished is raised at the same time and is not cleared here.
				step = 0;
				finished = true;
			}
		}
	}
	}


    /*
     * Plays a skill for phase 8, 9 or 10 as a ten-frame animation, one frame per call to
     * animateAttack. Each call advances the shared step counter. The first frame runs calculateDamage
     * and applies the phase's stat change to the target. Later frames paint both pieces with
     * drawPieceDetails and overlay regions of GameCanvas.images[8] cut out by GameCanvas.effectRects
     * rows. Steps 2 to 5 decorate the attacker and set its needsRedraw, steps 6 to 10 do the same for
     * the target, and once both flags are set step returns to 0 and finished becomes true.
     */
    /**
     * Keeps the progress of one skill animation between frames, so a single instance must not drive
     * two animations at once. The step field is the only memory of where the animation stands:
     * attacker, defender and phase are not stored and must be passed again on every frame.
     */
	// Draws one frame of the animation for skill 8, 9 or 10; the skill's effect is applied on the first frame.
	private void animateAttack(Graphics g, Character attacker, Character defender, int phase) {
		// When the skill targets another piece, the target is painted first on every frame. This
		// keeps it on screen during steps 2 to 5, when the phase tables below only paint the
		// attacker. A self-targeted skill skips this, because the attacker is painted anyway just
		// after the effect block.
		if (defender != attacker) {
			drawPieceDetails(g, defender, defender.battleX, defender.battleY);
		}
		// Step is raised before anything else, so the first call after a reset runs with step 1
		// and the drawing tables begin at step 2. During steps 6 to 10 the same value is also
		// handed to drawPieceNumber.
		step++;
		// The effect is applied only on the frame where step becomes 1, so it happens exactly once
		// per animation and all later frames only draw. A new animation gets its effect only if
		// step is 0 when it begins, which the end check at the bottom of this method guarantees
		// after a completed run.
		if (step == 1) {
			// Runs before the phase-specific changes below, so those changes act on whatever state
			// calculateDamage leaves on the target. It is called for every phase value, including
			// ones that have no drawing table here.
			calculateDamage(attacker, defender, 1, phase);
			switch (phase) {
			case 8:
				// Phase 8 adds the target's effectAmount to its hp and then caps the result at
				// maxHp. Example: hp 30, effectAmount 8 and maxHp 35 give a sum of 38, which is cut back to
				// 35. With maxHp 40 the sum of 38 stays as it is.
				defender.hp += defender.effectAmount;
				// The cap can only lower hp, so after this block hp is never above maxHp,
				// whatever it was before.
				if (defender.hp > defender.maxHp) {
					defender.hp = defender.maxHp;
				}
				break;
			case 9:
				// Phase 9 sets the target's forceBuffTurns to 4, replacing any count it held rather
				// than adding to it. Casting the skill twice therefore leaves 4, not 8.
				defender.forceBuffTurns = 4;
				break;
			case 10:
				// Phase 10 sets defenseBuffTurns to 4 in the same overwriting way. The default branch
				// leaves any other phase with calculateDamage as its only effect.
				defender.defenseBuffTurns = 4;
				break;
			default:
				break;
			}
		}
		// The attacker is painted on every frame after the optional target paint, so where the two
		// overlap the attacker lies on top. Most branches below paint it again before drawing
		// their own sprites.
		drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
		// Each phase is a table keyed by step. Steps 2 to 5 play on the attacker and set
		// attacker.needsRedraw at 5; steps 6 to 10 play on the target and set defender.needsRedraw
		// at 10. Step 1 has no case, so the first frame shows only the pieces, and any step past
		// 10 falls to a default that draws nothing extra.
		switch (phase) {
		case 8:
			// Phase 8 draws a pair of row-17 regions at the attacker for steps 2 and 3, then a
			// six-particle burst from rows 18 to 20 for step 4 onward.
			switch (step) {
			case 2:
				// In phase 8 the attacker is repainted before its sprites, so the row-17 pair and
				// the particles are drawn over the piece rather than under it.
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				// The row-17 region is drawn twice at the same place, 5 to the left of the
				// attacker's base. The two calls differ only in the trailing boolean, false and
				// then true, and steps 2 and 3 keep them together.
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 5, attacker.battleY,
						GameCanvas.effectRects[17][0], GameCanvas.effectRects[17][1], GameCanvas.effectRects[17][2],
						GameCanvas.effectRects[17][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 5, attacker.battleY,
						GameCanvas.effectRects[17][0], GameCanvas.effectRects[17][1], GameCanvas.effectRects[17][2],
						GameCanvas.effectRects[17][3], 20, true);
				// Adding frameCounter % 2 to both coordinates moves a particle one pixel right and
				// down on every other frame while frameCounter is non-negative. Example:
				// attacker.battleX 40 and frameCounter 7 give x = 40 + 9 + 1 = 50, and frameCounter
				// 8 gives 49.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 9 + GameCanvas.frameCounter % 2,
						attacker.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 10 + GameCanvas.frameCounter % 2,
						attacker.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2,
						attacker.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				break;
			case 3:
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				// Step 3 keeps the row-17 pair exactly as in step 2 but moves the three particles
				// to offsets (+6,-4), (-2,+8) and (-9,+9). The particle positions therefore change
				// between the two frames.
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 5, attacker.battleY,
						GameCanvas.effectRects[17][0], GameCanvas.effectRects[17][1], GameCanvas.effectRects[17][2],
						GameCanvas.effectRects[17][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 5, attacker.battleY,
						GameCanvas.effectRects[17][0], GameCanvas.effectRects[17][1], GameCanvas.effectRects[17][2],
						GameCanvas.effectRects[17][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 6 + GameCanvas.frameCounter % 2,
						attacker.battleY - 4 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 2 + GameCanvas.frameCounter % 2,
						attacker.battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 9 + GameCanvas.frameCounter % 2,
						attacker.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				break;
			// Steps 4 and 5 drop the row-17 pair and draw six particles instead, two from each of
			// rows 18, 19 and 20. Step 5 keeps all six positions and only changes which row is
			// drawn at the first three.
			case 4:
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2,
						attacker.battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 8 + GameCanvas.frameCounter % 2,
						attacker.battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 5 + GameCanvas.frameCounter % 2,
						attacker.battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 10 + GameCanvas.frameCounter % 2,
						attacker.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2,
						attacker.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 9 + GameCanvas.frameCounter % 2,
						attacker.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				break;
			case 5:
				// Step 5's six particles, with the same offsets and rows, are reused for every
				// target frame in steps 6 to 10.
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2,
						attacker.battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 8 + GameCanvas.frameCounter % 2,
						attacker.battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 5 + GameCanvas.frameCounter % 2,
						attacker.battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 10 + GameCanvas.frameCounter % 2,
						attacker.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2,
						attacker.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 9 + GameCanvas.frameCounter % 2,
						attacker.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				// Setting the attacker's flag here is one half of the end condition at the bottom
				// of the method. The animation moves on to the target's steps as long as
				// defender.needsRedraw is still false.
				attacker.needsRedraw = true;
				break;
			case 6:
				// From step 6 onward phase 8 places step 5's particle pattern on the target. When
				// the skill targets the attacker itself, the pattern is built from the attacker's
				// coordinates instead. Each branch paints both pieces first and then calls
				// drawPieceNumber for the piece the particles sit on, passing the current step.
				if (defender == attacker) {
					drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
					drawPieceDetails(g, defender, defender.battleX, defender.battleY);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2,
							attacker.battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
							GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 8 + GameCanvas.frameCounter % 2,
							attacker.battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
							GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 5 + GameCanvas.frameCounter % 2,
							attacker.battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
							GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 10 + GameCanvas.frameCounter % 2,
							attacker.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
							GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2,
							attacker.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
							GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 9 + GameCanvas.frameCounter % 2,
							attacker.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
							GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
					drawPieceNumber(g, attacker, step);
					// This break leaves the step switch, so the target drawing below runs only
					// when defender and attacker are different objects.
					break;
				}
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				drawPieceDetails(g, defender, defender.battleX, defender.battleY);
				// These are the same offsets and rows as step 5, but added to defender.battleX and
				// defender.battleY, so the whole burst moves onto the target.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 3 + GameCanvas.frameCounter % 2,
						defender.battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 8 + GameCanvas.frameCounter % 2,
						defender.battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 5 + GameCanvas.frameCounter % 2,
						defender.battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 10 + GameCanvas.frameCounter % 2,
						defender.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 3 + GameCanvas.frameCounter % 2,
						defender.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 9 + GameCanvas.frameCounter % 2,
						defender.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				// drawPieceNumber comes last, after the particles, so whatever it paints for the
				// target lies above them.
				drawPieceNumber(g, defender, step);
				break;
			// Steps 7, 8 and 9 draw exactly what step 6 draws. Only the step passed to
			// drawPieceNumber and the frameCounter jitter differ, so the burst stays in place on
			// the piece for these frames.
			case 7:
				if (defender == attacker) {
					drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
					drawPieceDetails(g, defender, defender.battleX, defender.battleY);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2,
							attacker.battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
							GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 8 + GameCanvas.frameCounter % 2,
							attacker.battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
							GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 5 + GameCanvas.frameCounter % 2,
							attacker.battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
							GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 10 + GameCanvas.frameCounter % 2,
							attacker.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
							GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2,
							attacker.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
							GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 9 + GameCanvas.frameCounter % 2,
							attacker.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
							GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
					drawPieceNumber(g, attacker, step);
					break;
				}
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				drawPieceDetails(g, defender, defender.battleX, defender.battleY);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 3 + GameCanvas.frameCounter % 2,
						defender.battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 8 + GameCanvas.frameCounter % 2,
						defender.battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 5 + GameCanvas.frameCounter % 2,
						defender.battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 10 + GameCanvas.frameCounter % 2,
						defender.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 3 + GameCanvas.frameCounter % 2,
						defender.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 9 + GameCanvas.frameCounter % 2,
						defender.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			// Step 8 is the same frame again as steps 6 and 7.
			case 8:
				if (defender == attacker) {
					drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
					drawPieceDetails(g, defender, defender.battleX, defender.battleY);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2,
							attacker.battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
							GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 8 + GameCanvas.frameCounter % 2,
							attacker.battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
							GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 5 + GameCanvas.frameCounter % 2,
							attacker.battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
							GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 10 + GameCanvas.frameCounter % 2,
							attacker.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
							GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2,
							attacker.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
							GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 9 + GameCanvas.frameCounter % 2,
							attacker.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
							GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
					drawPieceNumber(g, attacker, step);
					break;
				}
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				drawPieceDetails(g, defender, defender.battleX, defender.battleY);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 3 + GameCanvas.frameCounter % 2,
						defender.battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 8 + GameCanvas.frameCounter % 2,
						defender.battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 5 + GameCanvas.frameCounter % 2,
						defender.battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 10 + GameCanvas.frameCounter % 2,
						defender.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 3 + GameCanvas.frameCounter % 2,
						defender.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 9 + GameCanvas.frameCounter % 2,
						defender.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			// Step 9 is the same frame again as steps 6 to 8.
			case 9:
				if (defender == attacker) {
					drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
					drawPieceDetails(g, defender, defender.battleX, defender.battleY);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2,
							attacker.battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
							GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 8 + GameCanvas.frameCounter % 2,
							attacker.battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
							GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 5 + GameCanvas.frameCounter % 2,
							attacker.battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
							GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 10 + GameCanvas.frameCounter % 2,
							attacker.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
							GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2,
							attacker.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
							GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 9 + GameCanvas.frameCounter % 2,
							attacker.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
							GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
					drawPieceNumber(g, attacker, step);
					break;
				}
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				drawPieceDetails(g, defender, defender.battleX, defender.battleY);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 3 + GameCanvas.frameCounter % 2,
						defender.battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 8 + GameCanvas.frameCounter % 2,
						defender.battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 5 + GameCanvas.frameCounter % 2,
						defender.battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 10 + GameCanvas.frameCounter % 2,
						defender.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 3 + GameCanvas.frameCounter % 2,
						defender.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 9 + GameCanvas.frameCounter % 2,
						defender.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 10:
				// Step 10 draws the same frame once more. It uses an if/else rather than an early
				// break so that the needsRedraw assignment after it runs on both paths.
				if (defender == attacker) {
					drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
					drawPieceDetails(g, defender, defender.battleX, defender.battleY);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2,
							attacker.battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
							GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 8 + GameCanvas.frameCounter % 2,
							attacker.battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
							GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 5 + GameCanvas.frameCounter % 2,
							attacker.battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
							GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 10 + GameCanvas.frameCounter % 2,
							attacker.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
							GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2,
							attacker.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
							GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 9 + GameCanvas.frameCounter % 2,
							attacker.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
							GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
					drawPieceNumber(g, attacker, step);
				} else {
					drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
					drawPieceDetails(g, defender, defender.battleX, defender.battleY);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 3 + GameCanvas.frameCounter % 2,
							defender.battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
							GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 8 + GameCanvas.frameCounter % 2,
							defender.battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
							GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 5 + GameCanvas.frameCounter % 2,
							defender.battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
							GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 10 + GameCanvas.frameCounter % 2,
							defender.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
							GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 3 + GameCanvas.frameCounter % 2,
							defender.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
							GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 9 + GameCanvas.frameCounter % 2,
							defender.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
							GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
					drawPieceNumber(g, defender, step);
				}
				// Setting defender.needsRedraw on the last target step completes the end
				// condition, since attacker.needsRedraw was set at step 5. When the skill is
				// self-targeted, both names refer to one piece.
				defender.needsRedraw = true;
				break;
			default:
				break;
			}
			// Without this break, control would fall into the phase 9 table and draw its sprites
			// on the same frame.
			break;
		case 9:
			// Phase 9 keeps a pair of row-22 regions 8 to the left of and 18 below whichever piece
			// is active. It adds one attacker sprite per step at 2, 3 and 5, then a row-24 region
			// and three particles on the target from step 6. This phase has no separate
			// self-target branch; a self-targeted call simply draws the target frames at the
			// attacker's position.
			switch (step) {
			case 2:
				// In steps 2 to 5 the row-22 pair is drawn before drawPieceDetails, so the
				// attacker covers it. Phase 8 uses the opposite order.
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, true);
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				// Step 2 adds the row-21 region 22 to the left of and 13 above the attacker's
				// base. It has no frameCounter term, so it does not jitter.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 22, attacker.battleY - 13,
						GameCanvas.effectRects[21][0], GameCanvas.effectRects[21][1], GameCanvas.effectRects[21][2],
						GameCanvas.effectRects[21][3], 20);
				break;
			case 3:
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, true);
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				// Step 3 replaces row 21 with row 23, 13 to the left and level with the base.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX - 13, attacker.battleY,
						GameCanvas.effectRects[23][0], GameCanvas.effectRects[23][1], GameCanvas.effectRects[23][2],
						GameCanvas.effectRects[23][3], 20);
				break;
			case 4:
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, true);
				// Step 4 shows only the row-22 pair and the piece, with no extra sprite.
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				break;
			case 5:
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, true);
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				// Step 5 draws row 23 again, this time 8 to the right and with a trailing true
				// that the step 3 call does not pass.
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX + 8, attacker.battleY,
						GameCanvas.effectRects[23][0], GameCanvas.effectRects[23][1], GameCanvas.effectRects[23][2],
						GameCanvas.effectRects[23][3], 20, true);
				// This sets the attacker half of the end condition, just as phase 8 does at step
				// 5.
				attacker.needsRedraw = true;
				break;
			case 6:
				// From step 6 the pieces are painted first and the row-22 pair is drawn under the
				// target afterwards, so on these frames the pair lies over the piece.
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				drawPieceDetails(g, defender, defender.battleX, defender.battleY);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], defender.battleX - 8, defender.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], defender.battleX - 8, defender.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, true);
				// The row-24 region sits 24 above the target at steps 6 and 7 and drops to 20
				// above at steps 8 to 10.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX, defender.battleY - 24,
						GameCanvas.effectRects[24][0], GameCanvas.effectRects[24][1], GameCanvas.effectRects[24][2],
						GameCanvas.effectRects[24][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 10 + GameCanvas.frameCounter % 2,
						defender.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 3 + GameCanvas.frameCounter % 2,
						defender.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 9 + GameCanvas.frameCounter % 2,
						defender.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 7:
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				drawPieceDetails(g, defender, defender.battleX, defender.battleY);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], defender.battleX - 8, defender.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], defender.battleX - 8, defender.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX, defender.battleY - 24,
						GameCanvas.effectRects[24][0], GameCanvas.effectRects[24][1], GameCanvas.effectRects[24][2],
						GameCanvas.effectRects[24][3], 20);
				// Unlike phase 8, phase 9 moves its three target particles on every step. Step 7
				// uses offsets (-10,+5), (-2,+7) and (+1,-2), compared with (-10,+5), (-3,+9) and
				// (+9,-1) at step 6.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 10 + GameCanvas.frameCounter % 2,
						defender.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 2 + GameCanvas.frameCounter % 2,
						defender.battleY + 7 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 1 + GameCanvas.frameCounter % 2,
						defender.battleY - 2 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 8:
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				drawPieceDetails(g, defender, defender.battleX, defender.battleY);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], defender.battleX - 8, defender.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], defender.battleX - 8, defender.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX, defender.battleY - 20,
						GameCanvas.effectRects[24][0], GameCanvas.effectRects[24][1], GameCanvas.effectRects[24][2],
						GameCanvas.effectRects[24][3], 20);
				// Step 8's particles sit at (-3,+5), (-2,+4) and (+8,-2), still with rows 18, 20
				// and 19 in that order.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 3 + GameCanvas.frameCounter % 2,
						defender.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 2 + GameCanvas.frameCounter % 2,
						defender.battleY + 4 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 8 + GameCanvas.frameCounter % 2,
						defender.battleY - 2 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 9:
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				drawPieceDetails(g, defender, defender.battleX, defender.battleY);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], defender.battleX - 8, defender.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], defender.battleX - 8, defender.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX, defender.battleY - 20,
						GameCanvas.effectRects[24][0], GameCanvas.effectRects[24][1], GameCanvas.effectRects[24][2],
						GameCanvas.effectRects[24][3], 20);
				// Step 9 spreads them to (-8,+5), (-1,+7) and (+9,-8).
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 8 + GameCanvas.frameCounter % 2,
						defender.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 1 + GameCanvas.frameCounter % 2,
						defender.battleY + 7 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 9 + GameCanvas.frameCounter % 2,
						defender.battleY - 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 10:
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				drawPieceDetails(g, defender, defender.battleX, defender.battleY);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], defender.battleX - 8, defender.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], defender.battleX - 8, defender.battleY + 18,
						GameCanvas.effectRects[22][0], GameCanvas.effectRects[22][1], GameCanvas.effectRects[22][2],
						GameCanvas.effectRects[22][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX, defender.battleY - 20,
						GameCanvas.effectRects[24][0], GameCanvas.effectRects[24][1], GameCanvas.effectRects[24][2],
						GameCanvas.effectRects[24][3], 20);
				// Step 10, the last frame, pulls them in to (-2,+1), (-7,+6) and (+4,-3).
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 2 + GameCanvas.frameCounter % 2,
						defender.battleY + 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 7 + GameCanvas.frameCounter % 2,
						defender.battleY + 6 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 4 + GameCanvas.frameCounter % 2,
						defender.battleY - 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				// The flag is set on the final frame, after that frame is fully drawn, so step 10
				// is still shown before the end check stops the animation.
				defender.needsRedraw = true;
				break;
			default:
				break;
			}
			// Without this break, phase 9 would fall through into phase 10's table.
			break;
		case 10:
			// Phase 10 follows phase 9's timeline with a pair of row-26 regions 8 to the left of
			// and 16 below the attacker. Rows 25 and 27 alternate across steps 2 to 5, and a
			// row-28 region sits above the target from step 6.
			switch (step) {
			case 2:
				// Here the attacker is painted before the row-26 pair, so the pair lies over the
				// piece, the reverse of phase 9's order.
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, true);
				// Row 25 appears at steps 2 and 4 and row 27 at steps 3 and 5, each jittered by
				// frameCounter % 2.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 8 + GameCanvas.frameCounter % 2,
						attacker.battleY - 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[25][0],
						GameCanvas.effectRects[25][1], GameCanvas.effectRects[25][2], GameCanvas.effectRects[25][3], 20);
				break;
			case 3:
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.battleX + 2 + GameCanvas.frameCounter % 2,
						attacker.battleY + 7 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[27][0],
						GameCanvas.effectRects[27][1], GameCanvas.effectRects[27][2], GameCanvas.effectRects[27][3], 20);
				break;
			case 4:
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, true);
				// Step 4 calls drawImageClippedFlip with two trailing flags, false and then true. Step
				// 5 passes a single true.
				GameCanvas.drawImageClippedFlip(g, GameCanvas.images[8], attacker.battleX - 5 + GameCanvas.frameCounter % 2,
						attacker.battleY - 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[25][0],
						GameCanvas.effectRects[25][1], GameCanvas.effectRects[25][2], GameCanvas.effectRects[25][3], 20,
						false, true);
				break;
			case 5:
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, true);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX + 5 + GameCanvas.frameCounter % 2,
						attacker.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[27][0],
						GameCanvas.effectRects[27][1], GameCanvas.effectRects[27][2], GameCanvas.effectRects[27][3], 20, true);
				// This sets the attacker half of the end condition at step 5, as the other phases
				// do.
				attacker.needsRedraw = true;
				break;
			case 6:
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				drawPieceDetails(g, defender, defender.battleX, defender.battleY);
				// Unlike phase 9, the row-26 pair stays at the attacker's position while the
				// target steps play, so both pieces are decorated on these frames.
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, true);
				// The row-28 region is 24 above the target at steps 6 and 7 and 20 above it at
				// steps 8 to 10, the same heights phase 9 uses for row 24.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX, defender.battleY - 24,
						GameCanvas.effectRects[28][0], GameCanvas.effectRects[28][1], GameCanvas.effectRects[28][2],
						GameCanvas.effectRects[28][3], 20);
				// The particle offsets and rows in steps 6 to 10 match phase 9's step for step.
				// Editing one table without the other makes the two skills' hits look different.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 10 + GameCanvas.frameCounter % 2,
						defender.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 3 + GameCanvas.frameCounter % 2,
						defender.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 9 + GameCanvas.frameCounter % 2,
						defender.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 7:
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				drawPieceDetails(g, defender, defender.battleX, defender.battleY);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX, defender.battleY - 24,
						GameCanvas.effectRects[28][0], GameCanvas.effectRects[28][1], GameCanvas.effectRects[28][2],
						GameCanvas.effectRects[28][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 10 + GameCanvas.frameCounter % 2,
						defender.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 2 + GameCanvas.frameCounter % 2,
						defender.battleY + 7 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 1 + GameCanvas.frameCounter % 2,
						defender.battleY - 2 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 8:
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				drawPieceDetails(g, defender, defender.battleX, defender.battleY);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX, defender.battleY - 20,
						GameCanvas.effectRects[28][0], GameCanvas.effectRects[28][1], GameCanvas.effectRects[28][2],
						GameCanvas.effectRects[28][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 3 + GameCanvas.frameCounter % 2,
						defender.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 2 + GameCanvas.frameCounter % 2,
						defender.battleY + 4 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 8 + GameCanvas.frameCounter % 2,
						defender.battleY - 2 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 9:
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				drawPieceDetails(g, defender, defender.battleX, defender.battleY);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX, defender.battleY - 20,
						GameCanvas.effectRects[28][0], GameCanvas.effectRects[28][1], GameCanvas.effectRects[28][2],
						GameCanvas.effectRects[28][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 8 + GameCanvas.frameCounter % 2,
						defender.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 1 + GameCanvas.frameCounter % 2,
						defender.battleY + 7 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 9 + GameCanvas.frameCounter % 2,
						defender.battleY - 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 10:
				drawPieceDetails(g, attacker, attacker.battleX, attacker.battleY);
				drawPieceDetails(g, defender, defender.battleX, defender.battleY);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, false);
				GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], attacker.battleX - 8, attacker.battleY + 16,
						GameCanvas.effectRects[26][0], GameCanvas.effectRects[26][1], GameCanvas.effectRects[26][2],
						GameCanvas.effectRects[26][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX, defender.battleY - 20,
						GameCanvas.effectRects[28][0], GameCanvas.effectRects[28][1], GameCanvas.effectRects[28][2],
						GameCanvas.effectRects[28][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 2 + GameCanvas.frameCounter % 2,
						defender.battleY + 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[18][0],
						GameCanvas.effectRects[18][1], GameCanvas.effectRects[18][2], GameCanvas.effectRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX - 7 + GameCanvas.frameCounter % 2,
						defender.battleY + 6 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[20][0],
						GameCanvas.effectRects[20][1], GameCanvas.effectRects[20][2], GameCanvas.effectRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.battleX + 4 + GameCanvas.frameCounter % 2,
						defender.battleY - 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[19][0],
						GameCanvas.effectRects[19][1], GameCanvas.effectRects[19][2], GameCanvas.effectRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				// This sets the target half of the end condition, on the last frame as in phase 9.
				defender.needsRedraw = true;
				break;
			default:
				break;
			}
			// Ends the phase switch so that control reaches the end check.
			break;
		default:
			// Any phase other than 8, 9 or 10 gets only the piece paints above and sets no flag
			// here. Such an animation finishes only if both needsRedraw flags are already true.
			break;
		}
		// The animation ends only when both pieces carry needsRedraw. For phase 8, 9 or 10 on two
		// distinct pieces whose flags start false, this is the tenth call. Neither flag is cleared
		// here, so if both are still true when the next skill starts, it ends right after its
		// first frame.
		if (attacker.needsRedraw && defender.needsRedraw) {
			// Resetting step here, rather than at the start of a call, is what lets the next call
			// see step 1 and apply its effect once.
			step = 0;
			finished = true;
		}
	}


    /*
     * Draws battle frames for a party (units) and an enemy side (enemies) held in shared arrays.
     * animateAttack is called once per frame and uses step as its frame counter: damage and healing
     * happen on frame 1, sparkle effects on frames 2 to 10, and finished is raised when the last frame
     * flags the fighters. moveOffscreen slides one fighter by a per-fighter counter until it leaves
     * the screen, then marks it defeated. Every routine skips fighters whose defeated flag is set, and
     * partyDefeated and allEnemiesDefeated read that flag. Both arrays must be assigned before any method
     * runs, and units must hold at least GameThread.partySize entries.
     */
	// Plays one frame of a skill on the party; skill 11 heals every living unit on the first frame.
	private void animateAttack(Graphics target, Character attacker, int skillId) {
		// Incrementing first means the same call that reaches frame 1 also applies the effect, and
		// a caller that resets step to 0 restarts the sequence.
		++this.step;

		// All units are walked with units.length here, unlike the partySize loops below.
		for(int index = 0; index < this.units.length; ++index) {
			// Characters marked defeated get no effect, no drawing and no heal on any frame.
			if(!this.units[index].defeated) {
				// The effect is applied on frame 1 only, so each target is affected once however
				// many frames the animation runs.
				if(this.step == 1) {
					this.calculateDamage(attacker, this.units[index], 1, skillId);

					switch(skillId) {
					case 11:
						// defeated is tested again after calculateDamage because that call receives
						// the unit and runs before the heal. A unit that became defeated there is not
						// healed.
						if(!this.units[index].defeated) {
							// The heal adds the unit's effectAmount and then clamps to maxHp. For
							// example, hp 30 with effectAmount 25 and maxHp 50 gives 55, which is clamped
							// to 50.
							this.units[index].hp += this.units[index].effectAmount;
							if(this.units[index].hp > this.units[index].maxHp) {
								this.units[index].hp = this.units[index].maxHp;
							}
						}
					}
				}

				// battleX and battleY are passed as the x and y draw position, and every
				// sparkle offset below is relative to them. The unit is drawn every frame,
				// whatever the skill.
				this.drawPieceDetails(target, this.units[index], this.units[index].battleX, this.units[index].battleY);
				switch(skillId) {
				case 11:
					// Only skill 11 has frame art here. Frames 2 and 3 decorate the attacker, and
					// frames 4 to 10 decorate each target. Frame 1 and frames beyond 10 show just
					// the fighters.
					switch(this.step) {
					case 2:
						this.drawPieceDetails(target, attacker, attacker.battleX, attacker.battleY);
						// Two calls draw the same rect at the same spot with the mirror flag off
						// and then on. This makes a symmetric shape. The anchor 20 is TOP|LEFT in
						// MIDP Graphics.
						GameCanvas.drawImageClippedFlipX(target, GameCanvas.images[8], attacker.battleX - 5, attacker.battleY, GameCanvas.effectRects[29][0], GameCanvas.effectRects[29][1], GameCanvas.effectRects[29][2], GameCanvas.effectRects[29][3], 20, false);
						GameCanvas.drawImageClippedFlipX(target, GameCanvas.images[8], attacker.battleX - 5, attacker.battleY, GameCanvas.effectRects[29][0], GameCanvas.effectRects[29][1], GameCanvas.effectRects[29][2], GameCanvas.effectRects[29][3], 20, true);
						// frameCounter % 2 is 0 or 1, so each sparkle shifts by one pixel
						// diagonally on alternate renderer frames. For example, with
						// attacker.battleX 40 the sparkle is drawn at x 49 or 50.
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], attacker.battleX + 9 + GameCanvas.frameCounter % 2, attacker.battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], attacker.battleX - 10 + GameCanvas.frameCounter % 2, attacker.battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[32][0], GameCanvas.effectRects[32][1], GameCanvas.effectRects[32][2], GameCanvas.effectRects[32][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], attacker.battleX - 3 + GameCanvas.frameCounter % 2, attacker.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						break;
					case 3:
						this.drawPieceDetails(target, attacker, attacker.battleX, attacker.battleY);
						GameCanvas.drawImageClippedFlipX(target, GameCanvas.images[8], attacker.battleX - 5, attacker.battleY, GameCanvas.effectRects[29][0], GameCanvas.effectRects[29][1], GameCanvas.effectRects[29][2], GameCanvas.effectRects[29][3], 20, false);
						GameCanvas.drawImageClippedFlipX(target, GameCanvas.images[8], attacker.battleX - 5, attacker.battleY, GameCanvas.effectRects[29][0], GameCanvas.effectRects[29][1], GameCanvas.effectRects[29][2], GameCanvas.effectRects[29][3], 20, true);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], attacker.battleX + 6 + GameCanvas.frameCounter % 2, attacker.battleY - 4 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], attacker.battleX - 2 + GameCanvas.frameCounter % 2, attacker.battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[32][0], GameCanvas.effectRects[32][1], GameCanvas.effectRects[32][2], GameCanvas.effectRects[32][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], attacker.battleX - 9 + GameCanvas.frameCounter % 2, attacker.battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						break;
					// Frames 4 to 10 reuse six fixed offsets around the target and rotate sprite
					// rects 31 to 33 between them, so the sparkles appear to twinkle from frame to
					// frame.
					case 4:
						this.drawPieceDetails(target, this.units[index], this.units[index].battleX, this.units[index].battleY);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 3 + GameCanvas.frameCounter % 2, this.units[index].battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 8 + GameCanvas.frameCounter % 2, this.units[index].battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[32][0], GameCanvas.effectRects[32][1], GameCanvas.effectRects[32][2], GameCanvas.effectRects[32][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX + 5 + GameCanvas.frameCounter % 2, this.units[index].battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 10 + GameCanvas.frameCounter % 2, this.units[index].battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[32][0], GameCanvas.effectRects[32][1], GameCanvas.effectRects[32][2], GameCanvas.effectRects[32][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 3 + GameCanvas.frameCounter % 2, this.units[index].battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX + 9 + GameCanvas.frameCounter % 2, this.units[index].battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[32][0], GameCanvas.effectRects[32][1], GameCanvas.effectRects[32][2], GameCanvas.effectRects[32][3], 20);
						// The current step is passed on, so the drawn number can depend on how far
						// the animation has progressed.
						this.drawPieceNumber(target, this.units[index], this.step);
						break;
					case 5:
						this.drawPieceDetails(target, this.units[index], this.units[index].battleX, this.units[index].battleY);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 3 + GameCanvas.frameCounter % 2, this.units[index].battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 8 + GameCanvas.frameCounter % 2, this.units[index].battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX + 5 + GameCanvas.frameCounter % 2, this.units[index].battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 10 + GameCanvas.frameCounter % 2, this.units[index].battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[32][0], GameCanvas.effectRects[32][1], GameCanvas.effectRects[32][2], GameCanvas.effectRects[32][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 3 + GameCanvas.frameCounter % 2, this.units[index].battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[32][0], GameCanvas.effectRects[32][1], GameCanvas.effectRects[32][2], GameCanvas.effectRects[32][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX + 9 + GameCanvas.frameCounter % 2, this.units[index].battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						this.drawPieceNumber(target, this.units[index], this.step);
						break;
					case 6:
						this.drawPieceDetails(target, this.units[index], this.units[index].battleX, this.units[index].battleY);
						this.drawPieceDetails(target, this.units[index], this.units[index].battleX, this.units[index].battleY);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 3 + GameCanvas.frameCounter % 2, this.units[index].battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 8 + GameCanvas.frameCounter % 2, this.units[index].battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[32][0], GameCanvas.effectRects[32][1], GameCanvas.effectRects[32][2], GameCanvas.effectRects[32][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX + 5 + GameCanvas.frameCounter % 2, this.units[index].battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 10 + GameCanvas.frameCounter % 2, this.units[index].battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 3 + GameCanvas.frameCounter % 2, this.units[index].battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX + 9 + GameCanvas.frameCounter % 2, this.units[index].battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						this.drawPieceNumber(target, this.units[index], this.step);
						break;
					case 7:
						this.drawPieceDetails(target, this.units[index], this.units[index].battleX, this.units[index].battleY);
						this.drawPieceDetails(target, this.units[index], this.units[index].battleX, this.units[index].battleY);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 3 + GameCanvas.frameCounter % 2, this.units[index].battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[32][0], GameCanvas.effectRects[32][1], GameCanvas.effectRects[32][2], GameCanvas.effectRects[32][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 8 + GameCanvas.frameCounter % 2, this.units[index].battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX + 5 + GameCanvas.frameCounter % 2, this.units[index].battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 10 + GameCanvas.frameCounter % 2, this.units[index].battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[32][0], GameCanvas.effectRects[32][1], GameCanvas.effectRects[32][2], GameCanvas.effectRects[32][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 3 + GameCanvas.frameCounter % 2, this.units[index].battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX + 9 + GameCanvas.frameCounter % 2, this.units[index].battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						this.drawPieceNumber(target, this.units[index], this.step);
						break;
					case 8:
						this.drawPieceDetails(target, this.units[index], this.units[index].battleX, this.units[index].battleY);
						this.drawPieceDetails(target, this.units[index], this.units[index].battleX, this.units[index].battleY);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 3 + GameCanvas.frameCounter % 2, this.units[index].battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 8 + GameCanvas.frameCounter % 2, this.units[index].battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX + 5 + GameCanvas.frameCounter % 2, this.units[index].battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[32][0], GameCanvas.effectRects[32][1], GameCanvas.effectRects[32][2], GameCanvas.effectRects[32][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 10 + GameCanvas.frameCounter % 2, this.units[index].battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 3 + GameCanvas.frameCounter % 2, this.units[index].battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX + 9 + GameCanvas.frameCounter % 2, this.units[index].battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						this.drawPieceNumber(target, this.units[index], this.step);
						break;
					case 9:
						this.drawPieceDetails(target, this.units[index], this.units[index].battleX, this.units[index].battleY);
						this.drawPieceDetails(target, this.units[index], this.units[index].battleX, this.units[index].battleY);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 3 + GameCanvas.frameCounter % 2, this.units[index].battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[32][0], GameCanvas.effectRects[32][1], GameCanvas.effectRects[32][2], GameCanvas.effectRects[32][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 8 + GameCanvas.frameCounter % 2, this.units[index].battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX + 5 + GameCanvas.frameCounter % 2, this.units[index].battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[32][0], GameCanvas.effectRects[32][1], GameCanvas.effectRects[32][2], GameCanvas.effectRects[32][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 10 + GameCanvas.frameCounter % 2, this.units[index].battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 3 + GameCanvas.frameCounter % 2, this.units[index].battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX + 9 + GameCanvas.frameCounter % 2, this.units[index].battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						this.drawPieceNumber(target, this.units[index], this.step);
						break;
					case 10:
						this.drawPieceDetails(target, this.units[index], this.units[index].battleX, this.units[index].battleY);
						this.drawPieceDetails(target, this.units[index], this.units[index].battleX, this.units[index].battleY);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 3 + GameCanvas.frameCounter % 2, this.units[index].battleY + 8 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[32][0], GameCanvas.effectRects[32][1], GameCanvas.effectRects[32][2], GameCanvas.effectRects[32][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 8 + GameCanvas.frameCounter % 2, this.units[index].battleY + 3 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX + 5 + GameCanvas.frameCounter % 2, this.units[index].battleY - 10 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[33][0], GameCanvas.effectRects[33][1], GameCanvas.effectRects[33][2], GameCanvas.effectRects[33][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 10 + GameCanvas.frameCounter % 2, this.units[index].battleY + 5 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[32][0], GameCanvas.effectRects[32][1], GameCanvas.effectRects[32][2], GameCanvas.effectRects[32][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX - 3 + GameCanvas.frameCounter % 2, this.units[index].battleY + 9 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						GameCanvas.drawImageClipped(target, GameCanvas.images[8], this.units[index].battleX + 9 + GameCanvas.frameCounter % 2, this.units[index].battleY - 1 + GameCanvas.frameCounter % 2, GameCanvas.effectRects[31][0], GameCanvas.effectRects[31][1], GameCanvas.effectRects[31][2], GameCanvas.effectRects[31][3], 20);
						this.drawPieceNumber(target, this.units[index], this.step);
						// In this method only frame 10 of skill 11 sets these flags, and they are
						// the only way the animation is ended below.
						attacker.needsRedraw = true;
						this.units[index].needsRedraw = true;
					}
				}
			}
		}

		// The animation ends only if the attacker is flagged and at least one unit is flagged as
		// well. One matching unit is enough.
		if(attacker.needsRedraw) {
			for(int index = 0; index < this.units.length; ++index) {
				if(this.units[index].needsRedraw) {
					// Resetting step here makes the next call start again from frame 1.
					this.step = 0;
					this.finished = true;
				}
			}

			// The attacker's flag is cleared even when no unit matched. The units' flags are left
			// set.
			attacker.needsRedraw = false;
		}

	}

	// Slides the mover four pixels per frame; returns true once it has left the screen.
	private boolean moveOffscreen(Graphics target, Character mover, boolean moveLeft) {
		// The start x is read from battleX, which this method never changes. The drawn position is
		// therefore always the fixed origin plus an offset that grows each call.
		int startX = mover.battleX;
		// group is the slide counter, and each call adds one step of 4 pixels (group << 2). It is
		// not reset here, so it must be 0 when a slide begins.
		mover.group++;

		// Living party members and enemies that are not defeated are redrawn in place each frame, so
		// the sliding fighter moves across an unchanged scene.
		for(int index = 0; index < GameThread.partySize; ++index) {
			if(!this.units[index].defeated && this.units[index].hp > 0) {
				this.drawPieceDetails(target, this.units[index], this.units[index].battleX, this.units[index].battleY);
			}
		}

		// Enemies at zero hp or below are skipped, as are those already marked defeated.
		for(int index = 0; index < this.enemies.length; ++index) {
			if(!this.enemies[index].defeated && this.enemies[index].hp > 0) {
				this.drawPieceDetails(target, this.enemies[index], this.enemies[index].battleX, this.enemies[index].battleY);
			}
		}

		// Once defeated is set the mover is no longer drawn, even if the caller keeps calling.
		if(!mover.defeated) {
			if(moveLeft) {
				// With moveLeft true the offset is added, which moves x upward on screen. With
				// false it is subtracted. For example, startX 100 with group 3 draws at 112 or 88.
				this.drawPieceDetails(target, mover, startX + (mover.group << 2), mover.battleY);
			} else {
				this.drawPieceDetails(target, mover, startX - (mover.group << 2), mover.battleY);
			}
		}

		// Both screen edges are tested whatever the direction, using a 16-pixel margin. For
		// example, with startX 100 and screenWidth 176, the right-hand test first passes at group
		// 24 (84 + 96 = 180 > 176), while the left-hand test would need group 30.
		if(startX + 16 - (mover.group << 2) < 0 || startX - 16 + (mover.group << 2) > GameCanvas.screenWidth) {
			// Marking the mover defeated hides it on later frames and lets partyDefeated or
			// allEnemiesDefeated count it as finished.
			mover.defeated = true;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Draws one 55-pixel-wide column per party member along the bottom of the screen: name, HP
	 * bar, frame image, two status icons and a row of pips.
	 */
	private void drawStatusBars(Graphics target) {
		// Only indices 0 to 2 get a name, at hand-placed x positions. Further members would get a
		// bar but no name.
		for(int index = 0; index < GameThread.partySize; ++index) {
			switch(index) {
			case 0:
				GameCanvas.drawOutlinedText(target, GameCanvas.heroNames[index], 21, GameCanvas.screenHeight - 50, 20, 0, -1);
				break;
			case 1:
				GameCanvas.drawOutlinedText(target, GameCanvas.heroNames[index], 76, GameCanvas.screenHeight - 50, 20, 0, -1);
				break;
			case 2:
				GameCanvas.drawOutlinedText(target, GameCanvas.heroNames[index], 125, GameCanvas.screenHeight - 50, 20, 0, -1);
			}

			// The HP bar is filled in 0xFF0000 red and outlined in black, both drawn at the same x
			// and y so the outline frames the fill.
			target.setColor(16711680);
			// The fill width scales hp to a 45-pixel bar with integer division. For example, hp 30
			// of maxHp 60 gives 30 * 45 / 60 = 22 pixels. A maxHp of 0 would throw an
			// ArithmeticException.
			target.fillRoundRect(11 + 55 * index, GameCanvas.screenHeight - 30, this.units[index].hp * 45 / this.units[index].maxHp, 3, 2, 2);
			target.setColor(0);
			target.drawRoundRect(11 + 55 * index, GameCanvas.screenHeight - 30, 45, 3, 2, 2);
			// The frame image sits 4 pixels above the bar, so it frames it.
			GameCanvas.drawImageClipped(target, GameCanvas.images[12], 8 + 55 * index, GameCanvas.screenHeight - 34, 0, 0, 51, 11, 20);
			int leftX = 11 + 55 * index;
			// forceBuffTurns and defenseBuffTurns each show an icon while they are above zero. The B icon
			// sits 16 pixels right of the A icon.
			if(this.units[index].forceBuffTurns > 0) {
				GameCanvas.drawImageClippedFlipX(target, GameCanvas.images[0], leftX, GameCanvas.screenHeight - 18, GameCanvas.iconRects[7][0], GameCanvas.iconRects[7][1], GameCanvas.iconRects[7][2], GameCanvas.iconRects[7][3], 20, false);
				target.setFont(GameCanvas.font);
			}

			if(this.units[index].defenseBuffTurns > 0) {
				GameCanvas.drawImageClippedFlipX(target, GameCanvas.images[0], leftX + 16, GameCanvas.screenHeight - 18, GameCanvas.iconRects[6][0], GameCanvas.iconRects[6][1], GameCanvas.iconRects[6][2], GameCanvas.iconRects[6][3], 20, false);
			}

			// Energy cap pips are drawn as 4x3 outlines spaced 5 pixels apart, in the black set just
			// above. For example, maxEnergy 3 outlines x offsets 0, 5 and 10.
			for(int i = 0; i < this.units[index].maxEnergy; ++i) {
				target.drawRect(leftX + 5 * i, GameCanvas.screenHeight - 22, 4, 3);
			}

			// Energy pips are filled 0x0000FF blue on the same row and from the same start, so
			// they cover the first maxEnergy outlines. The colour stays blue until the next column
			// sets red again.
			for(int i = 0; i < this.units[index].energy; ++i) {
				target.setColor(255);
				target.fillRect(leftX + 5 * i, GameCanvas.screenHeight - 22, 4, 3);
			}
		}

	}

	/**
	 * Reports whether the first partySize units are all defeated. With a party size of 0 the loop
	 * never runs and the result is true.
	 */
	private boolean partyDefeated() {
		for(int index = 0; index < GameThread.partySize; ++index) {
			if(!this.units[index].defeated) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Reports whether every enemy is defeated. An empty enemies array yields true, but a null array
	 * throws.
	 */
	private boolean allEnemiesDefeated() {
		for(int index = 0; index < this.enemies.length; ++index) {
			if(!this.enemies[index].defeated) {
				return false;
			}
		}

		return true;
	}

    /*
     * Draws battle sprites built from several clipped rectangles and builds new groups of units for a
     * battle. For each piece, battleImage picks an image in GameCanvas.images and firstPart picks a starting
     * row in GameCanvas.partRects. Extra rows are layered at fixed pixel offsets, and the sign of
     * GameThread.encounterRoll chooses between two layouts for types 4 to 7. drawLinkedPiece, drawPieceLabel
     * and drawPieceNumber all draw through drawPieceDetails, passing a unit's battleX and battleY
     * as its x and y position. createPieces fills new Character arrays from GameCanvas tables and
     * GameThread.random, and boosts the first piece when GameThread.battleCount is exactly 32.
     */
    // 战斗场景：绘制战斗单位并生成敌方队伍
    // 类型大于7的单位按翻转方式绘制，各部件按类型叠加偏移绘制
    private void drawPieceEffects(Graphics g, Character piece, int posX, int posY) {
        // battleImage is both the image index and the branch selector. firstPart is the first row of
        // GameCanvas.partRects, whose four values are passed as the clip rectangle. Extra parts
        // read rows firstPart+1 to firstPart+7, so those rows must exist. Above 7 the final flag is
        // true; otherwise it is false.
        if (piece.battleImage > 7) {
            GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX, posY, GameCanvas.partRects[piece.firstPart][0], GameCanvas.partRects[piece.firstPart][1], GameCanvas.partRects[piece.firstPart][2], GameCanvas.partRects[piece.firstPart][3], Graphics.TOP | Graphics.LEFT, true);
            // Among the flagged types only 9, 10 and 11 add parts; 8 and anything higher draw the
            // base rectangle alone. Example: battleImage 9 and firstPart 20 at (100, 50) draws row 20 at
            // (100, 50), row 22 at (106, 61) and row 24 at (115, 61).
            switch (piece.battleImage) {
                case 9:
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 6, posY + 11, GameCanvas.partRects[piece.firstPart + 2][0], GameCanvas.partRects[piece.firstPart + 2][1], GameCanvas.partRects[piece.firstPart + 2][2], GameCanvas.partRects[piece.firstPart + 2][3], Graphics.TOP | Graphics.LEFT, true);
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 15, posY + 11, GameCanvas.partRects[piece.firstPart + 4][0], GameCanvas.partRects[piece.firstPart + 4][1], GameCanvas.partRects[piece.firstPart + 4][2], GameCanvas.partRects[piece.firstPart + 4][3], Graphics.TOP | Graphics.LEFT, true);
                    break;
                case 10:
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 11, posY + 12, GameCanvas.partRects[piece.firstPart + 2][0], GameCanvas.partRects[piece.firstPart + 2][1], GameCanvas.partRects[piece.firstPart + 2][2], GameCanvas.partRects[piece.firstPart + 2][3], Graphics.TOP | Graphics.LEFT, true);
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 31, posY + 13, GameCanvas.partRects[piece.firstPart + 4][0], GameCanvas.partRects[piece.firstPart + 4][1], GameCanvas.partRects[piece.firstPart + 4][2], GameCanvas.partRects[piece.firstPart + 4][3], Graphics.TOP | Graphics.LEFT, true);
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 17, posY + 13, GameCanvas.partRects[piece.firstPart + 3][0], GameCanvas.partRects[piece.firstPart + 3][1], GameCanvas.partRects[piece.firstPart + 3][2], GameCanvas.partRects[piece.firstPart + 3][3], Graphics.TOP | Graphics.LEFT, true);
                    break;
                case 11:
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 12, posY + 5, GameCanvas.partRects[piece.firstPart + 1][0], GameCanvas.partRects[piece.firstPart + 1][1], GameCanvas.partRects[piece.firstPart + 1][2], GameCanvas.partRects[piece.firstPart + 1][3], Graphics.TOP | Graphics.LEFT, true);
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 12, posY - 2, GameCanvas.partRects[piece.firstPart + 3][0], GameCanvas.partRects[piece.firstPart + 3][1], GameCanvas.partRects[piece.firstPart + 3][2], GameCanvas.partRects[piece.firstPart + 3][3], Graphics.TOP | Graphics.LEFT, true);
                    break;
            }
        } else {
            GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX, posY, GameCanvas.partRects[piece.firstPart][0], GameCanvas.partRects[piece.firstPart][1], GameCanvas.partRects[piece.firstPart][2], GameCanvas.partRects[piece.firstPart][3], Graphics.TOP | Graphics.LEFT, false);
            // Types 0 to 3 match no case and keep only the base rectangle. Types 4 to 7 each add
            // one or two fixed parts, then a variant chosen by encounterRoll.
            switch (piece.battleImage) {
                case 4:
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 5, posY + 11, GameCanvas.partRects[piece.firstPart + 2][0], GameCanvas.partRects[piece.firstPart + 2][1], GameCanvas.partRects[piece.firstPart + 2][2], GameCanvas.partRects[piece.firstPart + 2][3], Graphics.TOP | Graphics.LEFT, false);
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 2, posY + 12, GameCanvas.partRects[piece.firstPart + 1][0], GameCanvas.partRects[piece.firstPart + 1][1], GameCanvas.partRects[piece.firstPart + 1][2], GameCanvas.partRects[piece.firstPart + 1][3], Graphics.TOP | Graphics.LEFT, false);
                    // GameThread.encounterRoll is a static shared with GameThread. When it is zero or above,
                    // rows +4 and +3 go at x-25 and x-13; when it is negative, a single row +5
                    // goes at x-13.
                    if (GameThread.encounterRoll >= 0) {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 25, posY + 13, GameCanvas.partRects[piece.firstPart + 4][0], GameCanvas.partRects[piece.firstPart + 4][1], GameCanvas.partRects[piece.firstPart + 4][2], GameCanvas.partRects[piece.firstPart + 4][3], Graphics.TOP | Graphics.LEFT, false);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 13, posY + 13, GameCanvas.partRects[piece.firstPart + 3][0], GameCanvas.partRects[piece.firstPart + 3][1], GameCanvas.partRects[piece.firstPart + 3][2], GameCanvas.partRects[piece.firstPart + 3][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 13, posY + 10, GameCanvas.partRects[piece.firstPart + 5][0], GameCanvas.partRects[piece.firstPart + 5][1], GameCanvas.partRects[piece.firstPart + 5][2], GameCanvas.partRects[piece.firstPart + 5][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
                case 5:
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 3, posY + 12, GameCanvas.partRects[piece.firstPart + 2][0], GameCanvas.partRects[piece.firstPart + 2][1], GameCanvas.partRects[piece.firstPart + 2][2], GameCanvas.partRects[piece.firstPart + 2][3], Graphics.TOP | Graphics.LEFT, false);
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 2, posY + 12, GameCanvas.partRects[piece.firstPart + 1][0], GameCanvas.partRects[piece.firstPart + 1][1], GameCanvas.partRects[piece.firstPart + 1][2], GameCanvas.partRects[piece.firstPart + 1][3], Graphics.TOP | Graphics.LEFT, false);
                    if (GameThread.encounterRoll >= 0) {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 12, posY + 12, GameCanvas.partRects[piece.firstPart + 7][0], GameCanvas.partRects[piece.firstPart + 7][1], GameCanvas.partRects[piece.firstPart + 7][2], GameCanvas.partRects[piece.firstPart + 7][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 10, posY + 13, GameCanvas.partRects[piece.firstPart + 4][0], GameCanvas.partRects[piece.firstPart + 4][1], GameCanvas.partRects[piece.firstPart + 4][2], GameCanvas.partRects[piece.firstPart + 4][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
                case 6:
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 5, posY + 12, GameCanvas.partRects[piece.firstPart + 6][0], GameCanvas.partRects[piece.firstPart + 6][1], GameCanvas.partRects[piece.firstPart + 6][2], GameCanvas.partRects[piece.firstPart + 6][3], Graphics.TOP | Graphics.LEFT, false);
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX, posY + 12, GameCanvas.partRects[piece.firstPart + 5][0], GameCanvas.partRects[piece.firstPart + 5][1], GameCanvas.partRects[piece.firstPart + 5][2], GameCanvas.partRects[piece.firstPart + 5][3], Graphics.TOP | Graphics.LEFT, false);
                    if (GameThread.encounterRoll >= 0) {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 20, posY + 12, GameCanvas.partRects[piece.firstPart + 3][0], GameCanvas.partRects[piece.firstPart + 3][1], GameCanvas.partRects[piece.firstPart + 3][2], GameCanvas.partRects[piece.firstPart + 3][3], Graphics.TOP | Graphics.LEFT, false);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 10, posY + 13, GameCanvas.partRects[piece.firstPart + 4][0], GameCanvas.partRects[piece.firstPart + 4][1], GameCanvas.partRects[piece.firstPart + 4][2], GameCanvas.partRects[piece.firstPart + 4][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 14, posY + 12, GameCanvas.partRects[piece.firstPart + 1][0], GameCanvas.partRects[piece.firstPart + 1][1], GameCanvas.partRects[piece.firstPart + 1][2], GameCanvas.partRects[piece.firstPart + 1][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
                case 7:
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 1, posY + 12, GameCanvas.partRects[piece.firstPart + 1][0], GameCanvas.partRects[piece.firstPart + 1][1], GameCanvas.partRects[piece.firstPart + 1][2], GameCanvas.partRects[piece.firstPart + 1][3], Graphics.TOP | Graphics.LEFT, false);
                    if (GameThread.encounterRoll >= 0) {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 13, posY + 12, GameCanvas.partRects[piece.firstPart + 6][0], GameCanvas.partRects[piece.firstPart + 6][1], GameCanvas.partRects[piece.firstPart + 6][2], GameCanvas.partRects[piece.firstPart + 6][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 11, posY + 12, GameCanvas.partRects[piece.firstPart + 4][0], GameCanvas.partRects[piece.firstPart + 4][1], GameCanvas.partRects[piece.firstPart + 4][2], GameCanvas.partRects[piece.firstPart + 4][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
            }
        }
    }

    /**
     * Uses the same image, row and flag rules and the same encounterRoll split as
     * drawPieceEffects, but with different part rows and pixel offsets. Every other draw method in
     * this class goes through this one, and the position it receives is the top-left corner of the
     * base rectangle.
     */
    private void drawPieceDetails(Graphics g, Character piece, int posX, int posY) {
        if (piece.battleImage > 7) {
            GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX, posY, GameCanvas.partRects[piece.firstPart][0], GameCanvas.partRects[piece.firstPart][1], GameCanvas.partRects[piece.firstPart][2], GameCanvas.partRects[piece.firstPart][3], Graphics.TOP | Graphics.LEFT, true);
            switch (piece.battleImage) {
                case 9:
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 4, posY + 12, GameCanvas.partRects[piece.firstPart + 1][0], GameCanvas.partRects[piece.firstPart + 1][1], GameCanvas.partRects[piece.firstPart + 1][2], GameCanvas.partRects[piece.firstPart + 1][3], Graphics.TOP | Graphics.LEFT, true);
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 7, posY + 14, GameCanvas.partRects[piece.firstPart + 4][0], GameCanvas.partRects[piece.firstPart + 4][1], GameCanvas.partRects[piece.firstPart + 4][2], GameCanvas.partRects[piece.firstPart + 4][3], Graphics.TOP | Graphics.LEFT, true);
                    break;
                case 10:
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 12, posY + 14, GameCanvas.partRects[piece.firstPart + 1][0], GameCanvas.partRects[piece.firstPart + 1][1], GameCanvas.partRects[piece.firstPart + 1][2], GameCanvas.partRects[piece.firstPart + 1][3], Graphics.TOP | Graphics.LEFT, true);
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 14, posY + 15, GameCanvas.partRects[piece.firstPart + 4][0], GameCanvas.partRects[piece.firstPart + 4][1], GameCanvas.partRects[piece.firstPart + 4][2], GameCanvas.partRects[piece.firstPart + 4][3], Graphics.TOP | Graphics.LEFT, true);
                    // This part sits 14 pixels left of the base. It is the only negative x offset
                    // among the flagged types in this method.
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 14, posY + 15, GameCanvas.partRects[piece.firstPart + 3][0], GameCanvas.partRects[piece.firstPart + 3][1], GameCanvas.partRects[piece.firstPart + 3][2], GameCanvas.partRects[piece.firstPart + 3][3], Graphics.TOP | Graphics.LEFT, true);
                    break;
                case 11:
                    // Type 11 adds a single part from row +2, where drawPieceEffects draws two for
                    // the same type.
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 4, posY + 15, GameCanvas.partRects[piece.firstPart + 2][0], GameCanvas.partRects[piece.firstPart + 2][1], GameCanvas.partRects[piece.firstPart + 2][2], GameCanvas.partRects[piece.firstPart + 2][3], Graphics.TOP | Graphics.LEFT, true);
                    break;
            }
        } else {
            GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX, posY, GameCanvas.partRects[piece.firstPart][0], GameCanvas.partRects[piece.firstPart][1], GameCanvas.partRects[piece.firstPart][2], GameCanvas.partRects[piece.firstPart][3], Graphics.TOP | Graphics.LEFT, false);
            switch (piece.battleImage) {
                case 4:
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 5, posY + 12, GameCanvas.partRects[piece.firstPart + 6][0], GameCanvas.partRects[piece.firstPart + 6][1], GameCanvas.partRects[piece.firstPart + 6][2], GameCanvas.partRects[piece.firstPart + 6][3], Graphics.TOP | Graphics.LEFT, false);
                    // For type 4, zero or above draws rows +4 and +3 on either side of the base at
                    // x-7 and x+10. A negative roll draws row +5 at x-6 instead.
                    if (GameThread.encounterRoll >= 0) {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 7, posY + 16, GameCanvas.partRects[piece.firstPart + 4][0], GameCanvas.partRects[piece.firstPart + 4][1], GameCanvas.partRects[piece.firstPart + 4][2], GameCanvas.partRects[piece.firstPart + 4][3], Graphics.TOP | Graphics.LEFT, false);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 10, posY + 16, GameCanvas.partRects[piece.firstPart + 3][0], GameCanvas.partRects[piece.firstPart + 3][1], GameCanvas.partRects[piece.firstPart + 3][2], GameCanvas.partRects[piece.firstPart + 3][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 6, posY + 14, GameCanvas.partRects[piece.firstPart + 5][0], GameCanvas.partRects[piece.firstPart + 5][1], GameCanvas.partRects[piece.firstPart + 5][2], GameCanvas.partRects[piece.firstPart + 5][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
                case 5:
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 5, posY + 12, GameCanvas.partRects[piece.firstPart + 3][0], GameCanvas.partRects[piece.firstPart + 3][1], GameCanvas.partRects[piece.firstPart + 3][2], GameCanvas.partRects[piece.firstPart + 3][3], Graphics.TOP | Graphics.LEFT, false);
                    if (GameThread.encounterRoll >= 0) {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 8, posY + 14, GameCanvas.partRects[piece.firstPart + 7][0], GameCanvas.partRects[piece.firstPart + 7][1], GameCanvas.partRects[piece.firstPart + 7][2], GameCanvas.partRects[piece.firstPart + 7][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 6, posY + 16, GameCanvas.partRects[piece.firstPart + 4][0], GameCanvas.partRects[piece.firstPart + 4][1], GameCanvas.partRects[piece.firstPart + 4][2], GameCanvas.partRects[piece.firstPart + 4][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
                case 6:
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 5, posY + 12, GameCanvas.partRects[piece.firstPart + 7][0], GameCanvas.partRects[piece.firstPart + 7][1], GameCanvas.partRects[piece.firstPart + 7][2], GameCanvas.partRects[piece.firstPart + 7][3], Graphics.TOP | Graphics.LEFT, false);
                    // For type 6, zero or above adds rows +3 and +4 at x-6 and x+9. A negative
                    // roll adds only row +1 at x-9.
                    if (GameThread.encounterRoll >= 0) {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 6, posY + 14, GameCanvas.partRects[piece.firstPart + 3][0], GameCanvas.partRects[piece.firstPart + 3][1], GameCanvas.partRects[piece.firstPart + 3][2], GameCanvas.partRects[piece.firstPart + 3][3], Graphics.TOP | Graphics.LEFT, false);
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 9, posY + 15, GameCanvas.partRects[piece.firstPart + 4][0], GameCanvas.partRects[piece.firstPart + 4][1], GameCanvas.partRects[piece.firstPart + 4][2], GameCanvas.partRects[piece.firstPart + 4][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 9, posY + 14, GameCanvas.partRects[piece.firstPart + 1][0], GameCanvas.partRects[piece.firstPart + 1][1], GameCanvas.partRects[piece.firstPart + 1][2], GameCanvas.partRects[piece.firstPart + 1][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
                case 7:
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX + 6, posY + 12, GameCanvas.partRects[piece.firstPart + 2][0], GameCanvas.partRects[piece.firstPart + 2][1], GameCanvas.partRects[piece.firstPart + 2][2], GameCanvas.partRects[piece.firstPart + 2][3], Graphics.TOP | Graphics.LEFT, false);
                    if (GameThread.encounterRoll >= 0) {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 8, posY + 14, GameCanvas.partRects[piece.firstPart + 6][0], GameCanvas.partRects[piece.firstPart + 6][1], GameCanvas.partRects[piece.firstPart + 6][2], GameCanvas.partRects[piece.firstPart + 6][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[piece.battleImage], posX - 5, posY + 15, GameCanvas.partRects[piece.firstPart + 4][0], GameCanvas.partRects[piece.firstPart + 4][1], GameCanvas.partRects[piece.firstPart + 4][2], GameCanvas.partRects[piece.firstPart + 4][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
            }
        }
    }

    // 计算起点、中点、终点坐标，并按 anchor 在其中一点绘制单位
    private void drawLinkedPiece(Graphics g, Character piece, Character partner, boolean reverse, boolean drawBoth, int anchor) {
        // With drawBoth, the start point is the piece's own battleX/battleY, the end point is a fixed
        // offset from it, and the matching side is redrawn. Without it, the start is shifted 16
        // pixels off the piece and the end is taken from partner. In both cases the code
        // overwrites six fields of piece: startX/startY hold the start, endX/endY the end, and
        // midX/midY the midpoint.
        if (drawBoth) {
            piece.startX = piece.battleX;
            piece.startY = piece.battleY;
            if (reverse) {
                // The end point is 25 pixels right of the start, with y fixed at 75. For example,
                // battleX 100 gives an end of (125, 75).
                piece.endX = piece.startX + 25;
                piece.endY = 75;
                for (int i = 0; i < enemies.length; i++) {
                    // Every enemy not flagged defeated is redrawn at its own position before piece,
                    // so piece is layered on top of them.
                    if (!enemies[i].defeated) {
                        drawPieceDetails(g, enemies[i], enemies[i].battleX, enemies[i].battleY);
                    }
                }
            } else {
                piece.endY = 75;
                // The end point is 40 pixels left of the start, with y again fixed at 75.
                piece.endX = piece.startX - 40;
                for (int i = 0; i < units.length; i++) {
                    // Null unit slots are skipped here, unlike in the enemy loop above.
                    if (units[i] != null && !units[i].defeated) {
                        drawPieceDetails(g, units[i], units[i].battleX, units[i].battleY);
                    }
                }
            }
        } else {
            // partner must be non-null on this path. With reverse, the start moves 16 pixels right
            // and the end stops 28 (16 + 12) left of partner; otherwise the start moves 16 left
            // and the end stops 28 right. Example: piece battleX 40 and partner battleX 120, not
            // reversed, give start x 24 and end x 148.
            if (reverse) {
                piece.startX = piece.battleX + 16;
                piece.startY = piece.battleY;
                piece.endX = partner.battleX - 16 - 12;
                piece.endY = partner.battleY;
            } else {
                piece.startX = piece.battleX - 16;
                piece.startY = piece.battleY;
                piece.endX = partner.battleX + 16 + 12;
                piece.endY = partner.battleY;
            }
            // partner is drawn before piece, so the piece appears over it.
            drawPieceDetails(g, partner, partner.battleX, partner.battleY);
        }
        // The midpoint halves the difference. Subtraction binds tighter than >>, so this computes
        // start + ((end - start) >> 1), and the arithmetic shift rounds toward negative infinity.
        // Example: start x 100 and end x 60 give 100 + (-40 >> 1) = 80; start y 50 and end y 75
        // give 50 + (25 >> 1) = 62.
        piece.midX = piece.startX + (piece.endX - piece.startX >> 1);
        piece.midY = piece.startY + (piece.endY - piece.startY >> 1);
        // anchor 0, 1 and 2 draw piece at the start, midpoint and end. Any other value draws no
        // piece, although the six coordinate fields are still written and the partner or side is
        // already drawn.
        switch (anchor) {
            case 0:
                drawPieceDetails(g, piece, piece.startX, piece.startY);
                break;
            case 1:
                drawPieceDetails(g, piece, piece.midX, piece.midY);
                break;
            case 2:
                drawPieceDetails(g, piece, piece.endX, piece.endY);
                break;
        }
    }

    /**
     * Draws a piece that jitters one pixel sideways each frame, then its effectAmount as a number
     * with an optional outline. A larger index raises the number.
     */
    private void drawPieceLabel(Graphics g, Character piece, int index) {
        int offset = piece.battleX;
        // Even frameCounter values shift the sprite one pixel left and odd values one pixel right,
        // so it alternates between battleX-1 and battleX+1 as frames advance.
        if (GameCanvas.frameCounter % 2 == 0) {
            offset--;
        } else {
            offset++;
        }
        drawPieceDetails(g, piece, offset, piece.battleY);
        // The number's x is the piece's x plus 4 pixels per character of effectAmount, counting a minus
        // sign; for example, effectAmount 15 at battleX 60 gives 68. Its y is battleY - index + 2.
        int number = piece.battleX + 4 * Integer.toString(piece.effectAmount).length();
        // When critical, four copies are drawn first, one pixel right, left, down and up. The
        // centered copy drawn last lands over them and forms a border.
        if (piece.critical) {
            GameThread.drawNumber(g, String.valueOf(piece.effectAmount), number + 1, piece.battleY - index + 2, 2);
            GameThread.drawNumber(g, String.valueOf(piece.effectAmount), number - 1, piece.battleY - index + 2, 2);
            GameThread.drawNumber(g, String.valueOf(piece.effectAmount), number, piece.battleY - index + 2 + 1, 2);
            GameThread.drawNumber(g, String.valueOf(piece.effectAmount), number, piece.battleY - index + 2 - 1, 2);
        }
        // This copy is drawn whether or not critical is set, so the number shows even without the
        // outline.
        GameThread.drawNumber(g, String.valueOf(piece.effectAmount), number, piece.battleY - index + 2, 2);
    }

    /**
     * Plain form of drawPieceLabel: the piece is drawn at its own position with no jitter, and the
     * effectAmount number has no outline. The number uses the same x and y rules.
     */
    private void drawPieceNumber(Graphics g, Character piece, int index) {
        drawPieceDetails(g, piece, piece.battleX, piece.battleY);
        int number = piece.battleX + 4 * Integer.toString(piece.effectAmount).length();
        GameThread.drawNumber(g, String.valueOf(piece.effectAmount), number, piece.battleY - index + 2, 2);
    }

    /**
     * Builds a new array of units of the given type, either from a fixed list or from random
     * picks. The level argument reaches only GameThread.createItem in the boosted case at the end, while
     * setup receives game.player.level.
     */
    private Character[] createPieces(int type, int level, boolean randomize) {
        int count;
        if (randomize) {
            // Random counts run from 1 to GameThread.partySize. The >>> 1 clears the sign bit, so the
            // remainder is never negative; for example, partySize 3 and a shifted value of 7 give
            // 7 % 3 + 1 = 2 pieces. partySize must be positive or % throws.
            count = (GameThread.random.nextInt() >>> 1) % GameThread.partySize + 1;
        } else {
            // Without randomize, the code makes one piece per entry of enemyGroups[type], in
            // order.
            count = GameCanvas.enemyGroups[type].length;
        }
        Character[] pieces = new Character[count];
        for (int i = 0; i < pieces.length; i++) {
            byte kind;
            if (randomize) {
                // Each slot picks its kind independently, so the same kind can appear more than
                // once.
                kind = GameCanvas.enemyGroups[type][(GameThread.random.nextInt() >>> 1) % GameCanvas.enemyGroups[type].length];
            } else {
                kind = GameCanvas.enemyGroups[type][i];
            }
            pieces[i] = new Character();
            // Columns 0 to 2 of enemyStats[kind] become the force, defense and maxHp passed to
            // setup.
            short force = GameCanvas.enemyStats[kind][0];
            short defense = GameCanvas.enemyStats[kind][1];
            short maxHp = GameCanvas.enemyStats[kind][2];
            // Kinds missing from every case group keep battleImage and firstPart at 0.
            int battleImage = 0;
            int firstPart = 0;
            // Each kind group pairs a battleImage with a fixed firstPart: 7 with 37, 4 with
            // 14, 6 with 21, and 5 with 29.
            switch (kind) {
                case 0:
                case 2:
                case 4:
                case 6:
                case 8:
                case 9:
                case 15:
                case 17:
                case 25:
                case 31:
                case 32:
                case 36:
                case 38:
                    battleImage = 7;
                    firstPart = 37;
                    break;
                case 1:
                case 3:
                case 5:
                case 7:
                case 11:
                case 12:
                case 18:
                case 20:
                case 23:
                case 24:
                case 29:
                case 30:
                    battleImage = 4;
                    firstPart = 14;
                    break;
                case 10:
                case 14:
                case 19:
                case 21:
                case 22:
                case 26:
                case 28:
                case 34:
                case 35:
                case 39:
                    battleImage = 6;
                    firstPart = 21;
                    break;
                case 13:
                case 16:
                case 27:
                case 33:
                case 37:
                    battleImage = 5;
                    firstPart = 29;
                    break;
            }
            short spriteKind = GameCanvas.enemySpriteIds[kind];
            // Of the arguments, only 35 + 40 * i changes from slot to slot, spacing pieces 40
            // apart: 35, 75 and 115 for the first three.
            pieces[i].setup(spriteKind, GameCanvas.enemyNames[kind], 1, force, defense, maxHp, 0, 128, 35 + 40 * i, battleImage, firstPart, game.player.level);
        }
        // Only a random group built while GameThread.battleCount is exactly 32 gets this boost, and only
        // its first piece is changed.
        if (GameThread.battleCount == 32 && randomize) {
            pieces[0].kind = 13;
            // Force and defense are scaled by 11/10 with truncating integer division. For
            // example, 45 becomes 49 and 50 becomes 55, while values under 10 stay the same.
            pieces[0].force = pieces[0].force * 11 / 10;
            pieces[0].defense = pieces[0].defense * 11 / 10;
            // The shift by 3 multiplies hp by 8. This block changes only the fields it names,
            // so every other value setup produced stays as it was.
            pieces[0].hp = pieces[0].hp << 3;
            pieces[0].title = "\u5f00\u53d1\u8005";
            // power falls in the range 0 to 4 and is passed with level to build the single item
            // this piece carries.
            int power = (GameThread.random.nextInt() >>> 1) % 5;
            pieces[0].items = new Item[1];
            pieces[0].items[0] = GameThread.createItem(power, level, false);
            // After this reset, the boost fires again only once battleCount is back at 32. A
            // non-random call at 32 leaves battleCount unchanged.
            GameThread.battleCount = 0;
        }
        // The caller receives the array; this method does not store it in units or enemies.
        return pieces;
    }
}
