/*
 * Runs one battle frame by frame between the party in units and the foes in enemies. In these
 * classes maxHp holds current health and hp its cap, and a set ready flag takes a combatant out of
 * every draw loop. playTurn is called each frame with the action kind. It finds the actor from
 * actorIndex: values below GameThread.partySize are party members and higher values are enemies
 * offset by partySize. It hands off to the attack, skill or heal animations, which work out an
 * effect into the target's turn on their first hit frame and subtract or add it to maxHp. The
 * shared step field, each character's step counter and finished carry progress between frames.
 * settleBattle and applyGoldPenalty then update stage, gold, experience and health.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One battle: the two sides, the actions chosen for them, the attack, skill
 * and healing animations, and the rewards or the penalty once it is over.
 */
public final class Battle {

    // ======================================================================
    // Fields
    // ======================================================================

    public GameThread game;

    /**
     * Story level of this fight; settleBattle reads it to choose between a stage change (5 to 15)
     * and the gold and experience rewards (4 and below).
     */
    public int level;
    public int count = 0;  // party member index set by nextUnit()
    public int currentIndex = 0;  // enemy index set by nextEnemy()
    /**
     * Values below GameThread.partySize index units; higher values index enemies after subtracting
     * partySize.
     */
    public int actorIndex = 0;  // whose turn the current step belongs to

    public Character[] units = null;
    public Character[] enemies = null;

    // Chosen targets and actions per combatant
    public int[] allyTargets = null;
    /**
     * Target index used when a combatant performs a skill or heal. In that mode allyTargets holds
     * the chosen skill id.
     */
    public int[] allySkillTargets = null;
    /**
     * For an enemy's plain attack this is the party index it attacks; for an enemy skill it is the
     * skill id, and enemySkills holds the party index.
     */
    public int[] enemyTargets = null;
    public int[] enemySkills = null;

    public int phase = 1;
    /**
     * Shared frame counter for hit and heal animations; each animation resets it to 0 when it ends
     * so the next one starts at frame 1.
     */
    public int step = 0;  // frames into the current animation
    public boolean finished = false;  // the animation that just ran has played out
    /**
     * drawUnitsExcept reads this as skipEnemies, so while it is set only one side is drawn behind
     * a whole-side skill.
     */
    public boolean actionsDone = false;  // set while a skill hits a whole side
    public boolean critEnabled = false;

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

        // Levels 5 to 15 load a new stage and raise the level cap kept in player.baseDefense; the
        // level check further down then blocks any gold or experience for these fights.
        switch (level) {
        case 5: game.loadStage(3, 5); game.player.baseDefense = 10; break;
        case 6: game.loadStage(8, 62); game.player.baseDefense = 15; break;
        case 7: game.loadStage(3, 9); game.player.baseDefense = 20; break;
        case 8: game.player.baseDefense = 25; game.loadStage(5, 6); break;
        case 9: game.loadStage(1, 7); game.player.baseDefense = 30; break;
        case 10: game.loadStage(1, 7); break;
        case 11: game.loadStage(2, 5);game.player.baseDefense=35; break;
        case 12: game.loadStage(3, 5); game.player.baseDefense = 40; break;
        case 13: game.loadStage(4, 6); game.player.baseDefense = 50; break;
        case 14: game.player.baseDefense = 50; game.loadStage(6, 6); break;
        // The final story fight also changes the global GameThread.state after loading its stage.
        case 15: game.loadStage(1, 17);GameThread.state=7; break;
        }

        // Null slots are skipped here, although the draw methods assume every slot below partySize
        // is filled.
        for (int i = 0; i < units.length; i++) {
            if (units[i] != null) {
                units[i].maxHp += units[i].hp * 20 / 100;  // recover a fifth of the HP cap after each fight

                if (units[i].maxHp > units[i].hp) {
                    units[i].maxHp = units[i].hp;
                }

                // A member knocked out in this fight comes back with 1 HP instead of the regained
                // fifth.
                if (units[i].ready) {
                    units[i].maxHp = 1;
                }

                // Both timers drive the eighth-size buffs in calculateDamage, so clearing them
                // ends any buffs when the fight ends.
                units[i].moveTimerA = 0;
                units[i].moveTimerB = 0;
                // attack is a counter that skills spend one point of at a time and that is capped
                // by defense; each won fight gives back one point.
                units[i].attack++;

                if (units[i].attack > units[i].defense) {
                    units[i].attack = units[i].defense;
                }

                units[i].ready = false;
            }
        }

        if (level <= 4) {
            // Every defeated enemy counts for the task, drops its item and
            // adds experience and gold.
            for (int i = 0; i < enemies.length; i++) {
                // bonusCount keeps the highest enemy kind seen among kinds 0 to 2, and it never
                // goes down.
                if (enemies[i].kind < 3 && enemies[i].kind > game.bonusCount) {
                    game.bonusCount = enemies[i].kind;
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

            game.player.bonus += totalExp;
            // maxWeight holds the player's gold; it is capped at 999999 right after.
            game.player.maxWeight += goldReward;

            if (game.player.maxWeight > 999999) {
                game.player.maxWeight = 999999;
            }

            // idle is cleared before every message this class shows.
            GameThread.idle = false;
            GameThread.showMessage("得到金钱");
            // baseDefense is the level cap set by the stage switch above; at or over the cap the
            // bar is emptied and the message below reports a full bar.
            if (game.player.level >= game.player.baseDefense) {
                // The level is capped per stage; at the cap experience is discarded.
                game.player.level = game.player.baseDefense;
                game.player.bonus = 0;
                totalExp = 0;
            }
            if (totalExp == 0) {
                GameThread.idle = false;
                GameThread.showMessage("经验已满");
            } else {
                GameThread.idle = false;
                GameThread.showMessage("得到经验");
            }

            // baseSpeed is the experience needed for the next level, and only one level can be
            // gained per battle because bonus is zeroed on the first.
            if (game.player.bonus >= game.player.baseSpeed) {
                game.player.level++;

                if (game.partner2 != null) {
                    game.partner2.level++;
                }

                if (game.partner1 != null) {
                    game.partner1.level++;
                }

                game.player.bonus = 0;

                // The bar for the next level is bigger in later tiers of 5 levels.
                int baseTotal = ((game.player.level - 1) / 5 * 10 + 10);

                // Going to level 6 gives baseTotal = (5 / 5 * 10 + 10) = 20 and a new bar of 2 *
                // 20 * 6 = 240.
                game.player.baseSpeed = 2 * baseTotal * game.player.level;
                GameThread.idle = false;
                GameThread.showMessage("等级提升到" + game.player.level);
                // This runs before the refill loop, so current HP and attack are refilled to
                // whatever hp and defense values it leaves.
                game.recalcPartyStats();
                // Fully restore the party on level up.
                for (int i = 0; i < GameThread.partySize; i++) {
                    game.party[i].maxHp = game.party[i].hp;
                    game.party[i].attack = game.party[i].defense;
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
        int lost = game.player.maxWeight / 10;
        game.player.maxWeight = game.player.maxWeight - lost;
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
            game.party[i].maxHp = 1;
            game.party[i].moveTimerA = 0;
            game.party[i].moveTimerB = 0;
            game.party[i].ready = false;
        }
    }

    /**
     * One strike's effect, stored in the target's turn field. A positive
     * moveTimerA raises the attacker's force by an eighth and a positive
     * moveTimerB raises the target's defence by an eighth. The random factor
     * sits at 90..110% and a roll under 10 is critical at double effect.
     * Skills 8 to 11 do not use the defence term.
     */
    private void calculateDamage(Character actor, Character target, int itemCode, int skillId) {
        // calculateDamage only writes target.turn; the callers subtract it from the target's
        // maxHp.
        int damage = 0;
        // spriteX serves as a combatant's defence and spriteY as its force throughout this method.
        int defense = target.spriteX;
        int force = actor.spriteY;

        if (actor.moveTimerA > 0) {
            force = force + (force >> 3);
        }

        if (target.moveTimerB > 0) {
            defense = defense + (defense >> 3);
        }

        // random factor of 90..110 percent
        int scale = 90 + ((GameThread.random.nextInt() >>> 1) % 21);
        // critRoll is 0 to 99, so critRoll < 10 gives a 10% critical chance and critRoll < 30
        // gives 30%.
        int critRoll = ((GameThread.random.nextInt() >>> 1) % 100);

        // itemCode 0 is a plain attack and 1 a skill; any other code leaves target.turn unchanged.
        switch (itemCode) {
            case 0:
                // Force 50 against defence 30 at scale 100 gives 20, doubled to 40 on a critical
                // hit; the floor below raises zero or negative results to 1.
                damage = (force - defense) * scale / 100;

                if (critRoll < 10) {
                    damage <<= 1;
                    // visible marks the target as hit by a critical strike.
                    target.visible = true;
                }

                target.turn = damage;

                if (target.turn <= 0) {
                    target.turn = 1;  // a hit always does at least 1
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
                            target.visible = true;
                        }

                        target.turn = damage;

                        if (target.turn <= 0) {
                            target.turn = 1;
                        }

                        break;
                    case 1:
                    case 3:
                    case 5:
                    case 6:
                    case 7: {
                        // these skills use the defence without its bonus
                        int rawDefense = target.spriteX;
                        switch (skillId) {
                            case 1:
                                // Skill 1 is 1.5 times the gap with unbuffed defence: force 50
                                // against defence 30 at scale 100 gives 30, even if moveTimerB is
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
                            target.visible = true;
                        }

                        target.turn = damage;

                        if (target.turn <= 0) {
                            target.turn = 1;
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
                                    target.visible = true;
                                } else {
                                    damage <<= 1;
                                }
                            } else {
                                // Because hp is the cap, this equals the most health the target
                                // can have, so a target of kind under 8 is always finished.
                                damage = target.hp;
                            }
                        }

                        target.turn = damage;

                        if (target.turn <= 0) {
                            target.turn = 1;
                        }

                        break;
                    // Skills 8 to 11 are not damage: 8 sets the full cap, 9 and 10 a sixth of the
                    // target's defence or force, and 11 four fifths of the cap (hp 200 gives 160),
                    // with no random or critical factor.
                    case 8:
                        target.turn = target.hp;
                        break;
                    case 9:
                        target.turn = target.spriteX / 6;
                        break;
                    case 10:
                        target.turn = target.spriteY / 6;
                        break;
                    case 11:
                        target.turn = (target.hp << 3) / 10;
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
            if (!units[i].ready) {
                drawPieceDetails(g, units[i], units[i].width, units[i].height);
            }
        }

        for (int i = 0; i < enemies.length; i++) {
            if (!enemies[i].ready) {
                drawPieceDetails(g, enemies[i], enemies[i].width, enemies[i].height);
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
                    if (units[i] != exclude1 && !units[i].ready) {
                        drawPieceDetails(g, units[i], units[i].width, units[i].height);
                    }
                }
            } else {
                for (int i = 0; i < enemies.length; i++) {
                    if (enemies[i] != exclude1 && !enemies[i].ready) {
                        drawPieceDetails(g, enemies[i], enemies[i].width, enemies[i].height);
                    }
                }
            }

            return;
        }

        for (int i = 0; i < GameThread.partySize; i++) {
            if (units[i] != exclude1 && units[i] != exclude2 && !units[i].ready) {
                drawPieceDetails(g, units[i], units[i].width, units[i].height);
            }
        }

        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != exclude1 && enemies[i] != exclude2 && !enemies[i].ready) {
                drawPieceDetails(g, enemies[i], enemies[i].width, enemies[i].height);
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
                    if (enemies[allyTargets[actorIndex]].ready) {
                        currentIndex = 0;
                        nextEnemy();
                        allyTargets[actorIndex] = currentIndex;
                    }

                    target = enemies[allyTargets[actorIndex]];
                } else {
                    isPlayer = false;
                    actor = enemies[actorIndex - GameThread.partySize];
                     if (units[enemyTargets[actorIndex - GameThread.partySize]].ready) {
                        count = 0;
                        nextUnit();
                        enemyTargets[actorIndex - GameThread.partySize] = count;
                    }

                    target = units[enemyTargets[actorIndex - GameThread.partySize]];
                }

                // The actor and target are left out here because the animation or the finished
                // branch draws them itself.
                drawUnitsExcept(g, actor, target, actionsDone, isPlayer);
                if (finished) {
                    drawPieceDetails(g, actor, actor.width, actor.height);
                    // A defeated target slides off screen first and the action ends only once
                    // moveOffscreen reports it has gone; a living target ends the action at once.
                    if (target.maxHp <= 0) {
                         if (moveOffscreen(g, target, isPlayer)) {
                             done = true;
                         }
                      } else {
                         drawPieceDetails(g, target, target.width, target.height);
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
                 
                    // In skill mode the skill id comes from allyTargets or enemyTargets and the
                    // target index from allySkillTargets or enemySkills.
                    if (actorIndex < GameThread.partySize) {
                       isPlayer = true;
                        actor = units[actorIndex];
                        effectType = allyTargets[actorIndex];
                    } else {
                        isPlayer = false;
                        actor = enemies[actorIndex - GameThread.partySize];
                        effectType = enemyTargets[actorIndex - GameThread.partySize];
                    }

                  
                switch (effectType) {
                    case 0: case 2: case 4:
                    case 8: case 9: case 10:  // single target
                        
                        if (isPlayer) {
                    
                            // Player skills 8 to 10 aim at a party member and the rest at an
                            // enemy; an enemy's single-target skill always aims at the party.
                            if (effectType >= 7 && effectType <= 10) {
                                if (units[allySkillTargets[actorIndex]].ready) {
                                    count = 0;
                                    nextUnit();
                                    allySkillTargets[actorIndex] = count;
                                }

                                target = units[allySkillTargets[actorIndex]];
                            } else {
                              if (enemies[allySkillTargets[actorIndex]].ready) {
                                    currentIndex = 0;
                                    nextEnemy();
                                    allySkillTargets[actorIndex] = currentIndex;
                                }

                                target = enemies[allySkillTargets[actorIndex]];
                            }
                           
                        } else {
                            if (units[enemySkills[actorIndex - GameThread.partySize]].ready) {
                                count = 0;
                                nextUnit();
                                enemySkills[actorIndex - GameThread.partySize] = count;
                            }

                             target = units[enemySkills[actorIndex - GameThread.partySize]];
                        }

                        drawUnitsExcept(g, actor, target, actionsDone, isPlayer);
                        break;

                    // Whole-side skills set actionsDone so the background shows only the actor's
                    // side while the skill plays.
                    case 1: case 3: case 5: case 6: case 7:  // the whole opposing side
                        if (!isPlayer) {
                            targets = units;
                            actionsDone = true;
                            drawUnitsExcept(g, actor, null, actionsDone, false);
                        } else {
                            targets = enemies;
                            actionsDone = true;
                            drawUnitsExcept(g, actor, null, actionsDone, isPlayer);
                        }

                        break;

                    // Skill 11 covers the whole party whichever side casts it.
                    case 11:  // the whole party
                        targets = units;
                        actionsDone = true;
                        drawUnitsExcept(g, actor, null, actionsDone, false);
                        break;
                }
       
                // The skill's cost is one point of the actor's attack counter, paid once on the
                // actor's second frame.
                if (actor.step == 2) {
                    actor.attack--;
                }

                actor.step++;

                switch (effectType) {
                    case 0: case 2: case 4:  // single target
                        if (finished) {
                            drawPieceDetails(g, actor, actor.width, actor.height);
                            if (target.maxHp <= 0) {
                                if (moveOffscreen(g, target, isPlayer)) {
                                    done = true;
                                }
                            } else {
                                drawPieceDetails(g, target, target.width, target.height);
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
                            drawPieceDetails(g, actor, actor.width, actor.height);
                            for (int i = 0; i < targets.length; i++) {
                                if (targets[i].maxHp <= 0 && !targets[i].ready) {
                                    allDead = true;
                                    if (moveOffscreen(g, targets[i], isPlayer)) {
                                        done = true;
                                    }
                                } else {
                                    if (targets[i] != null) {
                                        if (!targets[i].ready) {
                                            drawPieceDetails(g, targets[i], targets[i].width, targets[i].height);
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
                        // The actor's current position is copied into gold and weight before the
                        // ally effect animates it.
                        actor.gold = actor.width;
                        actor.weight = actor.height;
                        if (finished) {
                            drawPieceDetails(g, actor, actor.width, actor.height);
                            drawPieceDetails(g, target, target.width, target.height);
                            done = true;
                        } else {
                             animateAttack(g, actor, target, effectType);
                        }

                        break;

                    case 11:  // the whole party
                        actor.gold = actor.width;
                        actor.weight = actor.height;

                        if (finished) {
                            // Once the party effect ends, every party slot is drawn, including
                            // members that are out of the fight.
                            for (int i = units.length - 1; i >= 0; i--) {
                                drawPieceDetails(g, units[i], units[i].width, units[i].height);
                            }

                            done = true;
                        } else {
                         animatePartyEffect(g, actor, effectType);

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
                    if (units[allySkillTargets[actorIndex]].ready) {
                        nextUnit();
                        allySkillTargets[actorIndex] = count;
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
                    target.turn = target.hp >> 1;
                    break;
                case 1:  // four fifths
                    target.turn = (target.hp << 2) / 5;
                    break;
                case 2:  // three tenths for the whole party
                    for (int i = 0; i < units.length; i++) {
                        units[i].turn = units[i].hp * 3 / 10;
                    }

                    break;
                case 3:  // half for the whole party
                    for (int i = 0; i < units.length; i++) {
                        units[i].turn = units[i].hp >> 1;
                    }

                    break;
            }
        }

        if (itemType < 2) {
            drawPieceDetails(g, actor, actor.width, actor.height);
            drawPieceNumber(g, target, step);
            target.needsRedraw = true;
     
            if (target.needsRedraw) {
                target.maxHp += target.turn;

                // Healing never takes current HP above the cap.
                if (target.maxHp > target.hp) {
                    target.maxHp = target.hp;
                }

                step = 0;
                return true;
            }
        } else {
            for (int i = 0; i < units.length; i++) {
                // Members out of the fight get no share of a party heal.
                if (!units[i].ready) {
                    drawPieceNumber(g, units[i], step);
                    units[i].needsRedraw = true;
                    if (units[i].needsRedraw) {
                        units[i].maxHp += units[i].turn;
                        if (units[i].maxHp > units[i].hp) {
                            units[i].maxHp = units[i].hp;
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
                defender.maxHp -= defender.turn;
            }

             drawPieceLabel(g, defender, this.step);
            if (attackerIsPlayer) {
              // A party attacker is drawn 28 pixels left of the defender, an enemy attacker 28
              // pixels right.
              drawPieceEffects(g, attacker, defender.width - 28, defender.height);
                switch (this.step) {
                    case 2:
                      // Frames 2 to 4 draw the spark region at three offsets around the defender,
                      // shaken by one pixel on alternate frames; anchor 20 is Graphics.TOP |
                      // Graphics.LEFT.
                      GameCanvas.drawImageClipped(g, GameCanvas.images[8], (defender.width - 8) + GameCanvas.frameCounter % 2, (defender.height - 8) + GameCanvas.frameCounter % 2, GameCanvas.textRects[41][0], GameCanvas.textRects[41][1],
                                    GameCanvas.textRects[41][2], GameCanvas.textRects[41][3], 20);
                        break;
                    case 3:
                      GameCanvas.drawImageClipped(g, GameCanvas.images[8], (defender.width + 5) + GameCanvas.frameCounter % 2, (defender.height - 5) + GameCanvas.frameCounter % 2, GameCanvas.textRects[41][0], GameCanvas.textRects[41][1],
                                    GameCanvas.textRects[41][2], GameCanvas.textRects[41][3], 20);
                        break;
                    case 4:
                      GameCanvas.drawImageClipped(g, GameCanvas.images[8], (defender.width - 5) + GameCanvas.frameCounter % 2, (defender.height + 5) + GameCanvas.frameCounter % 2, GameCanvas.textRects[41][0], GameCanvas.textRects[41][1],
                                    GameCanvas.textRects[41][2], GameCanvas.textRects[41][3], 20);
                        // Frame 4 sets needsRedraw, which ends the hit just below.
                        attacker.needsRedraw = true;

                        break;
                }
            } else {
                drawPieceEffects(g, attacker, defender.width + 28, defender.height);

                switch (this.step) {
                    case 2:
                     GameCanvas.drawImageClipped(g, GameCanvas.images[8], (defender.width - 8) + GameCanvas.frameCounter % 2, (defender.height - 8) + GameCanvas.frameCounter % 2, GameCanvas.textRects[41][0], GameCanvas.textRects[41][1],
                                    GameCanvas.textRects[41][2], GameCanvas.textRects[41][3], 20);
                        break;
                    case 3:
                      GameCanvas.drawImageClipped(g, GameCanvas.images[8], (defender.width + 5) + GameCanvas.frameCounter % 2, (defender.height - 5) + GameCanvas.frameCounter % 2, GameCanvas.textRects[41][0], GameCanvas.textRects[41][1],
                                    GameCanvas.textRects[41][2], GameCanvas.textRects[41][3], 20);
                        break;
                    case 4:
                     GameCanvas.drawImageClipped(g, GameCanvas.images[8], (defender.width - 5)+ GameCanvas.frameCounter % 2, (defender.height + 5) + GameCanvas.frameCounter % 2, GameCanvas.textRects[41][0], GameCanvas.textRects[41][1],
                                    GameCanvas.textRects[41][2], GameCanvas.textRects[41][3], 20);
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


}
