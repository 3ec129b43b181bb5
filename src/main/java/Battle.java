/*
 * Runs one turn-based fight between the game's party and a freshly created set of enemies, driven
 * by key presses and by repeated paint calls. The constructor queues party members and then
 * enemies in turnQueue, allocates the per-unit action arrays and rolls the enemies' first moves.
 * onKey then steps the phase value through the command menu, skill list, herb list and target
 * cursor, writing each party member's choice into unitActions, allyTargets and allySkillTargets.
 * Once every member has chosen, phase 7 makes paint play each queued unit's action in order, frame
 * by frame, then either ends the battle or rolls new enemy moves and reopens the menu. Units whose
 * ready flag is set are skipped wherever a unit is chosen, targeted by a cursor, or acts.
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
    public int count;
    public int currentIndex;

    /**
     * Set while the target is picked among the party members.
     */
    public boolean backRow;

    /**
     * Skill ids available to each party member.
     */
    public byte slotTable[][] = {
        {8,9,10,11},
        {0,1,2,3},
        {4,5,6,7}
    };

    /**
     * Column of slotTable for currentUnit; moveUp and moveDown keep it within 0 to that member's
     * tier minus 1.
     */
    public int skillCursor;

    /**
     * 1 is the command menu, 2 the target cursor, 3 the herb list, 5 the skill list and 7 round
     * playback; paint draws nothing battle-specific for any other value.
     */
    public int phase = 1;

    /**
     * Drops the battle's arrays and queue and zeroes the party's movement timers; afterwards paint
     * and confirm would dereference nulled arrays, so the object must not be used again. In the
     * shown code only a successful escape calls it.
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
            this.units[j].moveTimerA = 0;
            this.units[j].moveTimerB = 0;
        }

        this.enemies = null;
    }

    /**
     * mode and val are passed unchanged to createPieces together with mapLevel to build the enemy
     * array.
     */
    public Battle(GameThread thread, int mapLevel, int mode, boolean val){
        this.level = mapLevel;
        this.game = thread;
        this.units = this.game.party;
        this.enemies = this.game.createPieces(mapLevel, mode, val);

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
    public final void onKey(int keyCode) {
        switch (keyCode) {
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
    private int rollSkill(int sel) {
        int ret = 0;
        // The unsigned shift clears the sign bit, so factor1 is 0 to 99 and a value below 30
        // (0x1e) picks the first result of each pair, a 30% chance.
        int factor1 = (GameThread.random.nextInt() >>> 1) % 100;
        // Kinds come in bands: 0-12 give 1 or 0, 13-15 give 1 or 3, 16-18 and 25-30 give 3 or 5,
        // 19-21 give 5 or 6, 22-24 give 6 or 7, 31-33 give 6 or 5, 34-39 give 7 or 6. For example
        // kind 20 returns 5 when factor1 is 12 and 6 when it is 80.
        switch (sel) {
            case 0:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 1:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 2:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 3:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 4:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 5:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 6:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 7:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 8:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 9:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 10:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 11:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 12:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            case 13:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 3;
                }
                break;
            case 14:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 3;
                }
                break;
            case 15:
                if (factor1 < 0x1e) {
                    ret = 1;
                } else {
                    ret = 3;
                }
                break;
            case 16:
                if (factor1 < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 17:
                if (factor1 < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 18:
                if (factor1 < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 19:
                if (factor1 < 0x1e) {
                    ret = 5;
                } else {
                    ret = 6;
                }
                break;
            case 20:
                if (factor1 < 0x1e) {
                    ret = 5;
                } else {
                    ret = 6;
                }
                break;
            case 21:
                if (factor1 < 0x1e) {
                    ret = 5;
                } else {
                    ret = 6;
                }
                break;
            case 22:
                if (factor1 < 0x1e) {
                    ret = 6;
                } else {
                    ret = 7;
                }
                break;
            case 23:
                if (factor1 < 0x1e) {
                    ret = 6;
                } else {
                    ret = 7;
                }
                break;
            case 24:
                if (factor1 < 0x1e) {
                    ret = 6;
                } else {
                    ret = 7;
                }
                break;
            case 25:
                if (factor1 < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 26:
                if (factor1 < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 27:
                if (factor1 < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 28:
                if (factor1 < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 29:
                if (factor1 < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 30:
                if (factor1 < 0x1e) {
                    ret = 3;
                } else {
                    ret = 5;
                }
                break;
            case 31:
                if (factor1 < 0x1e) {
                    ret = 6;
                } else {
                    ret = 5;
                }
                break;
            case 32:
                if (factor1 < 0x1e) {
                    ret = 6;
                } else {
                    ret = 5;
                }
                break;
            case 33:
                if (factor1 < 0x1e) {
                    ret = 6;
                } else {
                    ret = 5;
                }
                break;
            case 34:
                if (factor1 < 0x1e) {
                    ret = 7;
                } else {
                    ret = 6;
                }
                break;
            case 35:
                if (factor1 < 0x1e) {
                    ret = 7;
                } else {
                    ret = 6;
                }
                break;
            case 36:
                if (factor1 < 0x1e) {
                    ret = 7;
                } else {
                    ret = 6;
                }
                break;
            case 37:
                if (factor1 < 0x1e) {
                    ret = 7;
                } else {
                    ret = 6;
                }
                break;
            case 38:
                if (factor1 < 0x1e) {
                    ret = 7;
                } else {
                    ret = 6;
                }
                break;
            case 39:
                if (factor1 < 0x1e) {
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
     * Starts a round: clears visibility, step, turn and group on every party member and enemy,
     * then rolls each enemy's move for the round before the player chooses.
     */
    private void initEnemyActions() {
        this.roundOver = false;
        for (int i = 0; i < GameThread.partySize; i++) {
            this.units[i].clearRedrawFlag();
            this.units[i].visible = false;
            this.units[i].step = 0;
            this.units[i].turn = 0;
            this.units[i].group = 0;
        }

        for (int i = 0; i < this.enemies.length; i++) {
            this.enemies[i].clearRedrawFlag();
            this.enemies[i].visible = false;
            this.enemies[i].turn = 0;
            this.enemies[i].step = 0;
            this.enemies[i].group = 0;
            int factor;
            factor = (GameThread.random.nextInt() >>> 1) % 100;
            int val = 0;
            // Each enemy uses a skill with a 30% chance and otherwise attacks.
            if (factor < 30) {
                val = 1;
            } else {
                val = 0;
            }

            this.enemyActions[i] = val;
            // With action 1, enemyChoices holds the skill rolled for the enemy's kind and
            // enemySkillTargets a party slot; with action 0, enemyChoices itself is the party slot
            // attacked.
            if (this.enemyActions[i] == 1) {
                this.enemyChoices[i] = this.rollSkill(this.enemies[i].kind);
                // The unsigned shift keeps the remainder non-negative, so the target slot is
                // always 0 to partySize minus 1.
                factor = (GameThread.random.nextInt() >>> 1) % GameThread.partySize;
                this.enemySkillTargets[i] = factor;
            } else {
                factor = (GameThread.random.nextInt() >>> 1) % GameThread.partySize;
                this.enemyChoices[i] = factor;
            }
        }

    }

    /**
     * Phases 1 and 3 scroll the game's open menu, phase 2 moves the target cursor over the party
     * or the enemies depending on backRow, and phase 5 moves the skill cursor with wraparound:
     * with tier 3, cursor 0 goes to 2.
     */
    private void moveUp() {
        switch (this.phase) {
            case 1:
            case 3:
                this.game.moveMenuUp();
                break;

            case 2:
                if (this.backRow)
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
     * Steps backward with wraparound and recurses past enemies whose ready flag is set, so it ends
     * on one with ready clear; with three enemies, index 0 and enemy 2 ready, it goes 0 to 2 to 1.
     * At least one enemy with ready clear must exist, or the recursion does not end.
     */
    private void prevEnemy() {
        this.currentIndex--;
        if(this.currentIndex < 0)
            this.currentIndex = this.enemies.length + -1;

        if(this.enemies[this.currentIndex].ready)
            prevEnemy();
    }

    /**
     * Same walk as prevEnemy over the party, moving count; at least one member with ready clear
     * must exist.
     */
    private void prevUnit() {
        this.count--;
        if(this.count < 0)
            this.count = GameThread.partySize - 1;

        if(this.units[this.count].ready)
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
                if (this.backRow)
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
     * Forward walk with wraparound that recurses past ready enemies; with three enemies, index 2
     * and enemy 0 ready, it goes 2 to 0 to 1.
     */
    private void nextEnemy() {
        this.currentIndex++;
        if(this.currentIndex > this.enemies.length - 1)
            this.currentIndex = 0;

        if(this.enemies[this.currentIndex].ready)
            nextEnemy();
    }

    /**
     * Forward walk over the party on count, skipping members whose ready flag is set.
     */
    private void nextUnit() {
        this.count++;
        if(this.count > GameThread.partySize - 1)
            this.count = 0;

        if(this.units[this.count].ready)
            nextUnit();
    }

    /**
     * In phase 1 it reads the command picked in the open menu, in 2 it stores the picked target,
     * in 3 the picked herb and in 5 the picked skill. When a member's choice is complete it
     * advances currentUnit past ready members; running past the last slot resets currentUnit to 0
     * and enters phase 7.
     */
    private void confirm() {
        int itemIndex;
        switch (this.phase) {
            case 1:
                // Command rows: 0 sends action 0 at an enemy, 1 opens the skill list, 2 the herb
                // list, 3 tries to escape and 4 sends every member's action 0 at enemy 0.
                switch (this.game.menuSelections[this.game.menuId]) {
                    case 0:
                        this.unitActions[this.currentUnit] = 0;
                        this.phase = 2;
                        this.backRow = false;
                        break;

                    case 1:
                        // A skill needs the member's attack field above zero; otherwise a message
                        // is shown and phase 1 stays open for the same member.
                        if (this.units[this.currentUnit].attack > 0) {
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
                        int rand;
                        // Without an unsigned shift rand ranges from -99 to 99, so escape succeeds
                        // only when it is negative and level is below 5: rand -40 on level 3
                        // escapes, rand 10 or any roll on level 5 fails.
                        rand = GameThread.random.nextInt() % 100;
                        if (rand >= 0 || this.level >= 5) {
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
                            // Before release, members with ready set get maxHp 1 and ready
                            // cleared, and every member's movement timers are zeroed.
                            for(int i = 0; i < GameThread.partySize; i++) {
                                if(this.game.party[i].ready) {
                                    this.game.party[i].maxHp = 1;
                                    this.game.party[i].ready = false;
                                }
                                this.game.party[i].moveTimerA = 0;
                                this.game.party[i].moveTimerB = 0;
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
                    // currentIndex is the enemy cursor and count the party cursor; for skills
                    // backRow tells which of the two was being moved.
                    case 0: this.allyTargets[this.currentUnit] = this.currentIndex;
                            break;
                    case 1:
                        if (this.backRow) {
                            this.allySkillTargets[this.currentUnit] = this.count;
                        } else
                            this.allySkillTargets[this.currentUnit] = this.currentIndex;
                        break;
                    case 2:
                        // A herb always targets a party member, and the herb selected in the
                        // game's list is consumed on this confirm.
                        this.allySkillTargets[this.currentUnit] = this.count;
                        // one of the chosen herbs is used up
                        itemIndex = this.game.selectHerb();
                        this.game.herbCounts[itemIndex]--;
                        break;
                }
                // Moves to the next member with ready clear; if none remains the round starts with
                // currentUnit back at 0, otherwise the command menu reopens for that member.
                do {
                    this.currentUnit++;
                    if (currentUnit >= GameThread.partySize) {
                        currentUnit = 0;
                        this.phase = 7;    // jmp to settle up the action turn.
                        return;
                    }
                } while (this.units[this.currentUnit].ready);
                this.phase = 1;
                this.game.setMenu(12, true, false);
                break;
            case 3:
                // herb picked from the list
                if((itemIndex = this.game.selectHerb()) < 0)
                    return;
                // For a herb, allyTargets holds the herb index, and backRow makes any following
                // target pick move over the party.
                this.allyTargets[this.currentUnit] = itemIndex;
                this.backRow = true;
                // Herbs above index 1 take no target: they are decremented in this loop and the
                // choice passes to the next member. Herbs 0 and 1 go to phase 2 to pick a member
                // and are decremented when that pick is confirmed.
                if(itemIndex > 1) {
                    do {
                        this.game.herbCounts[itemIndex]--;
                        this.currentUnit++;
                        if (currentUnit >= GameThread.partySize) {
                            currentUnit = 0;
                            this.phase = 7;    // jmp to settle up the action turn.
                            return;
                        }
                    } while (this.units[this.currentUnit].ready);
                    this.phase = 1;
                    this.game.setMenu(12, true, false);
                } else {
                    this.phase = 2;
                }
                break;
            case 5:
                this.backRow = false;
                // allyTargets holds the chosen skill id; ids 8 to 11 set backRow so the target
                // cursor moves over the party, any other id targets enemies.
                this.allyTargets[this.currentUnit] = this.slotTable[this.currentUnit][skillCursor];
                if ((this.slotTable[this.currentUnit][skillCursor] > 7) && (this.slotTable[this.currentUnit][skillCursor] < 12)){
                    this.backRow = true;
                }
                this.phase = 2;
                // Ids 1, 3, 5, 6, 7 and any above 11 need no target, so the choice passes to the
                // next member. For example member 1 at cursor 1 picks id 1 and moves on, member 2
                // at cursor 0 picks id 4 and aims at an enemy, and member 0 always gets a party
                // target.
                if(this.slotTable[this.currentUnit][skillCursor] > 11 || this.slotTable[this.currentUnit][skillCursor] == 1 || this.slotTable[this.currentUnit][skillCursor] == 3 || this.slotTable[this.currentUnit][skillCursor] == 5 || this.slotTable[this.currentUnit][skillCursor] == 6 || this.slotTable[this.currentUnit][skillCursor] == 7) {
                    do {
                        this.currentUnit++;
                        if (currentUnit >= GameThread.partySize) {
                            currentUnit = 0;
                            this.phase = 7;    // jmp to settle up the action turn.
                            return;
                        }
                    } while (this.units[this.currentUnit].ready);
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
     * Prepares cursors for a new round: count and currentIndex end on the first party member and
     * first enemy whose ready flag is clear, and that member becomes currentUnit. Every unit's
     * movement timers drop by one per round, with no lower bound applied here.
     */
    private void resetTurn() {
        this.count = 0;
        this.currentIndex = 0;
        this.skillCursor = 0;
        this.backRow = false;
        this.finished = false;
        if(this.enemies[0].ready)
            nextEnemy();

        if(this.units[0].ready)
            nextUnit();

        this.currentUnit = this.count;
        for(int j = 0; j < GameThread.partySize; j++) {
            this.units[j].moveTimerA--;
            this.units[j].moveTimerB--;
            this.units[j].clearRedrawFlag();
        }

        for(int k = 0; k < this.enemies.length; k++) {
            this.enemies[k].moveTimerA--;
            this.enemies[k].moveTimerB--;
            this.enemies[k].clearRedrawFlag();
        }
    }

    /**
     * Puts the skill cursor on the first entry and calls reset on the player and on whichever
     * partners exist; null partners are skipped.
     */
    private void resetSkillSelection() {
        this.skillCursor = 0;
        this.game.player.reset();
        if (null != this.game.partner2) {
            this.game.partner2.reset();
        }
        if (null != this.game.partner1) {
            this.game.partner1.reset();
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
                int actorId = this.allyTargets[this.actorIndex];
                g.setColor(0xffffffff);
                int it_x;
                int it_y;
                String title;
                if (this.backRow) {
                    this.drawUnits(g);
                    it_x = this.units[this.count].width;
                    // A unit's width and height fields serve as its screen position; the cursor
                    // sits one icon height above it, and frameCounter % 2 lifts it by one pixel on
                    // alternate frames.
                    it_y = this.units[this.count].height - GameCanvas.iconRects[2][3] - (GameCanvas.frameCounter % 2);
                    switch (actorId) {
                        case 11:
                            break;
                        default:
                            GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[0], it_x, it_y, GameCanvas.iconRects[2][0], GameCanvas.iconRects[2][1], GameCanvas.iconRects[2][2], GameCanvas.iconRects[2][3], 20, false);
                            break;
                    }
                } else {
                    this.drawUnits(g);
                    it_x = this.enemies[this.currentIndex].width;
                    it_y = this.enemies[this.currentIndex].height + 8;
                    title = this.enemies[this.currentIndex].title;
                    GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[0], it_x, it_y - 8 - GameCanvas.iconRects[2][3] - (GameCanvas.frameCounter % 2), GameCanvas.iconRects[2][0], GameCanvas.iconRects[2][1], GameCanvas.iconRects[2][2], GameCanvas.iconRects[2][3], 20, false);
                    // The enemy title is centred below the cursor: x = width + 8 minus half the
                    // text width, so width 50 and a 40-pixel title give x 38.
                    GameCanvas.drawOutlinedText(g, title, this.enemies[this.currentIndex].width + 8 - (GameCanvas.font.stringWidth(title) >> 1), it_y, 0x14, 0xffffffff, 0);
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
                // j receives the actor's action and l flags that no actor is left in this round.
                int j = 0; int l = 0;
                // Outcome checks run before anyone acts, so an already decided battle ends without
                // more actions: allItemsDone leads to settleBattle, allUnitsDone to
                // applyGoldPenalty.
                if (this.allItemsDone()) {
                    this.actionsDone = true;
                    GameCanvas.loadImageGroup(1);
                    this.settleBattle();
                    break;
                }

                if (this.allUnitsDone()) {
                    this.actionsDone = true;
                    this.applyGoldPenalty();
                    GameCanvas.loadImageGroup(1);
                    break;
                }

                if (this.actorIndex < GameThread.partySize + this.enemies.length) {
                    Character organism = (Character)this.turnQueue.elementAt(this.actorIndex);
                    // Skips actors whose ready flag is set; running past the last queue entry sets
                    // l and ends the round.
                    for (; organism.ready;) {
                        this.actorIndex++;
                        if (this.actorIndex >= GameThread.partySize + this.enemies.length) {
                            l = 1;
                            break;
                        }
                        organism = (Character)this.turnQueue.elementAt(this.actorIndex);
                    }

                    // Maps the queue index to an array slot: with partySize 3 and two enemies,
                    // actorIndex 1 reads unitActions[1] and actorIndex 4 reads enemyActions[1].
                    int count = this.actorIndex % GameThread.partySize;
                    j = this.unitActions[count];
                    if (this.actorIndex >= GameThread.partySize) {
                        count = (this.actorIndex - GameThread.partySize) % this.enemies.length;
                        j = this.enemyActions[count];
                    }
                    if (l == 0) {
                        // Action -1, set by a failed escape, counts as finished without calling
                        // playTurn.
                        if (j < 0) {
                            j = 1;
                        } else {
                            // playTurn runs once per paint and returns true when the action has
                            // finished; until then actorIndex stays put, so the same actor
                            // continues on the next frame.
                            j = this.playTurn(g, j) ? 1 : 0;
                        }
                        if (j != 0) {   // the actor has finished its action
                            this.finished = false;
                            this.actorIndex++;
                        }
                    } else this.drawUnits(g);
                } else {
                    this.drawUnits(g);
                    l = 1;
                }

                // End of round: the battle ends if either outcome check holds; otherwise new enemy
                // moves are rolled, cursors reset, and both choosing and next round's playback
                // start at the first party member with ready clear.
                if (l != 0) {
                    if (this.allItemsDone()) {
                        this.actionsDone = true;
                        GameCanvas.loadImageGroup(1);
                        this.settleBattle();
                    } else if (this.allUnitsDone()) {
                        this.applyGoldPenalty();
                        this.actionsDone = true;
                        GameCanvas.loadImageGroup(1);
                    } else {
                        this.initEnemyActions();
                        this.resetTurn();
                        this.actorIndex = this.count;
                        this.phase = 1;
                        this.game.setMenu(12, true, false);
                    }
                }
                break;
        }
    }

    /**
     * Draws an 80 by 100 frame centred horizontally at y 30 and lists the first tier entries of
     * the current member's slotTable row, 20 pixels apart from y 40 with the TOP | HCENTER anchor
     * (0x11); the entry under skillCursor is drawn outlined. For example member 2 with tier 2
     * shows skillNames[4] and skillNames[5].
     */
    private void drawSkillMenu(Graphics g) {

        GameThread.drawFrame(g, (GameCanvas.screenWidth >> 1) - 40, 30, 80, 0x64);
        for (int i = 0; i < this.game.party[this.currentUnit].tier; i++)
            if (i == this.skillCursor) {
                GameCanvas.drawOutlinedText(g, this.skillNames[ this.slotTable[this.currentUnit][i] ], GameCanvas.screenWidth >> 1, 40 + (20 * i), 0x11, 0xffffffff, 0xffff0000);
                g.setColor(0xffff0000);
            } else {
                g.setColor(0xffffffff);
                g.drawString(this.skillNames[ this.slotTable[this.currentUnit][i] ], GameCanvas.screenWidth >> 1, 40 + (20 * i), 0x11);
            }
    }
}
