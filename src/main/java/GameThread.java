/*
 * Runs the game: a loop that takes the queued keys, moves the current screen on by one tick and
 * repaints, about twelve times a second. It holds the screens (title menu, text pages, map,
 * in-game menu, status and equipment, items, battle, ending), the party, items and herbs, the
 * Jingzhou quest, the story stages and the saved game.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * A loop paced at about 80 ms per tick drains key events that other threads queue, advances
 * whichever screen state selects, and asks the canvas to repaint. tick and render are both
 * synchronized on this object, so painting never sees a half-finished step. The menus share three
 * arrays indexed by menu id: menuId, menuSelections and menuItemCounts. Map doors and people live
 * in tile bits written by loadStage, and story progress is the counter storyBattle. A battle
 * starts either from a random roll on a step or through pendingBattle once every message is gone.
 * saveGame and loadGame write and read one record in the same field order.
 */
public final class GameThread extends Thread {

    /**
     * The screen: 0 title menu, 1 text pages, 2 map, 3 in-game menu, 4 status and equipment,
     * 5 items, 6 battle, 7 ending.
     */
    public static int state;
    /**
     * Gates tick and refresh in run; while it is false the loop only sleeps.
     */
    public boolean ticking;
    /**
     * A single generator shared by the encounter roll, the loot roll and any other caller.
     */
    public static Random random = new Random();
    /**
     * The number of valid entries in party, from 1 to 3; join sets it to hero + 1.
     */
    public static int partySize;
    /**
     * The pixel offset of the map view, kept inside the map by moveCamera and compared with
     * drawnCameraX and drawnCameraY to decide on a redraw.
     */
    public static int cameraX, cameraY;
    /** A message queued while idle is set closes by itself and does not stop walking. */
    public static boolean idle;
    /** Set while a message waits for the confirm key; game input is held meanwhile. */
    public static boolean waiting;
    /** The facing of a new game's player: down. */
    public static int startDirection = 2;
    /**
     * Kept in the "music" record; when that record is missing, loadMusicSetting turns it on.
     */
    public static boolean musicEnabled = true;
    /** Rolled on each step on a field map; its sign picks a sprite variant in battle. */
    public static int encounterRoll;
    /** Random battles started; Battle resets it after number 32. */
    public static int battleCount;
    /** The roll that createItem turns into a tier through tierSteps. */
    private static int lootRoll;

    /**
     * run keeps looping only while app.m_ui is non-null.
     */
    public CGameApp app;
    public MusicPlayer musicPlayer;
    public TileMap worldMap;
    /**
     * partner2 trails the player and partner1 trails partner2, both through updateTrail in tick.
     */
    public Character player, partner2, partner1;
    /**
     * The party in order player, partner2, partner1; indices match the hero base arrays read by
     * recalcPartyStats.
     */
    public Character[] party;
    /**
     * Non-null only during screen 6; render or handleKey drops it when the battle ends.
     */
    public Battle battle;
    /** The map view (tiles and people), drawn again when fullRedraw is set or the camera moved. */
    public Image backBuffer;
    /**
     * Forces the next drawMap to rebuild backBuffer even if the camera did not move.
     */
    public boolean fullRedraw;
    /**
     * Holds Item objects, at most 20 as enforced by addItem; menu 7 lists them in this order.
     */
    public Vector inventory = new Vector();
    /**
     * Indexed by herb kind; a new game starts with 3 of each.
     */
    public int[] herbCounts = new int[4];
    /**
     * Set when the quest person with flag 0 is talked to; it is saved and loaded with the game.
     */
    public boolean taskAccepted;
    /**
     * Quest state: killCount is the goal, killedCount the progress, and targetMonsterIndex an
     * index into GameCanvas.enemyNames, with -1 meaning none.
     */
    public int killedCount, killCount, targetMonsterIndex = -1, highestEnemyKind;
    /** The next story battle, 5 to 15; 16 once the story is over. */
    public int storyBattle = 5;

    /**
     * Menus: 0 title, 1 in-game menu, 6 herbs, 7 inventory, 8 party member to equip, 9 worn
     * slots, 12 battle commands.
     */
    public int menuId;
    /**
     * The cursor row of each menu id; it persists between openings unless setMenu is told to reset
     * it.
     */
    public int[] menuSelections = new int[13];
    /**
     * Rows per menu id; menu 6 is filled by refreshHerbList, menu 7 from the inventory size and
     * menu 8 from partySize. The fixed entries match titleEntries, gameMenuEntries, the five slots
     * and battleCommands.
     */
    public int[] menuItemCounts = {6, 4, 0, 0, 0, 0, 0, 0, 1, 5, 0, 0, 5};
    /**
     * The menu to return to when backing out of the member chooser, menu 8.
     */
    private int menuParent;
    /**
     * Maps each visible row of menu 6 to a herb kind, so kinds with a count of zero are left out.
     */
    private int[] herbRows = new int[4];
    /**
     * The page set on screens 1 and 7; pages[page] holds the lines of one page.
     */
    private String[][] pages;
    private int page;
    /**
     * When set, a confirm on the last page starts a new game instead of returning to the title.
     */
    private boolean pagesStartGame;
    /**
     * The party index shown on screen 4.
     */
    private int member;
    /**
     * The story battle number waiting for the message queue to empty; 0 means none.
     */
    private int pendingBattle;
    /**
     * -1 cannot equal a clamped camera value, so the first drawMap always rebuilds the buffer.
     */
    private int drawnCameraX = -1, drawnCameraY = -1;

    /**
     * Each entry is Object[]{text, Boolean}; TRUE closes the entry by itself and FALSE waits for a
     * confirm.
     */
    private static final Vector messages = new Vector();
    /**
     * Counts the ticks the head auto-closing message has been shown; it is reset whenever the head
     * is removed.
     */
    private static int messageTicks;
    /**
     * A ring buffer of packed events: keyHead is the oldest slot and keyCount the number pending;
     * all access is synchronized on the array.
     */
    private static final int[] keyQueue = new int[64];
    private static int keyHead, keyCount;

    /**
     * The order matches the cases of pickTitleEntry, and entry 2 gets an on or off suffix in
     * drawTitle.
     */
    private static final String[] titleEntries = {"新游戏", "继续游戏", "音乐", "帮助", "关于", "退出"};
    /**
     * The order matches the cases of pickGameMenuEntry.
     */
    private static final String[] gameMenuEntries = {"状态装备", "物品", "存档", "返回"};
    /**
     * The rows of menu 12, drawn by drawBattleMenu.
     */
    private static final String[] battleCommands = {"攻击", "技能", "药品", "逃跑", "自动"};
    /** Herb kinds, healing as Battle.playSkillEffect types 0 to 3. */
    private static final String[] herbNames = {"金疮药", "还魂丹", "回春散", "大还丹"};
    /**
     * The labels for the five item slots, indexed like Character.items and item category.
     */
    private static final String[] slotNames = {"武器", "头盔", "铠甲", "饰品", "坐骑"};

    /**
     * Doors and people of each level, placed by loadStage(0, 0) on the first visit:
     * {level, tile, kind, flag, target map + 1, spawn entry of Character.spawnTiles}. Kind 9 is a
     * story person whose flag is its battle, kind 7 a townsperson, kind 4 in level 5 the quest.
     * A door is two or three tiles of the border wide.
     */
    private static final short[][] placements = {
        {0, 17, 0, 0, 2, 1}, {0, 18, 0, 0, 2, 1}, {0, 19, 0, 0, 2, 1}, {0, 439, 0, 0, 6, 18}, {0, 479, 0, 0, 6, 18},
        {0, 519, 0, 0, 6, 18}, {0, 830, 9, 5, 0, 0}, {0, 826, 9, 6, 0, 0},
        {1, 977, 0, 0, 1, 8}, {1, 978, 0, 0, 1, 8}, {1, 979, 0, 0, 1, 8}, {1, 1, 0, 0, 3, 6}, {1, 2, 0, 0, 3, 6},
        {1, 3, 0, 0, 3, 6}, {1, 439, 0, 0, 7, 3}, {1, 479, 0, 0, 7, 3}, {1, 519, 0, 0, 7, 3}, {1, 862, 9, 7, 0, 0},
        {1, 857, 9, 8, 0, 0},
        {2, 960, 0, 0, 2, 7}, {2, 961, 0, 0, 2, 7}, {2, 28, 0, 0, 4, 9}, {2, 29, 0, 0, 4, 9}, {2, 30, 0, 0, 4, 9},
        {2, 439, 0, 0, 8, 14}, {2, 479, 0, 0, 8, 14}, {2, 519, 0, 0, 8, 14}, {2, 844, 9, 9, 0, 0}, {2, 848, 9, 10, 0, 0},
        {3, 967, 0, 0, 3, 5}, {3, 968, 0, 0, 3, 5}, {3, 969, 0, 0, 3, 5}, {3, 23, 0, 0, 5, 16}, {3, 24, 0, 0, 5, 16},
        {3, 25, 0, 0, 5, 16}, {3, 810, 9, 11, 0, 0}, {3, 814, 9, 12, 0, 0}, {3, 698, 9, 13, 0, 0},
        {4, 984, 0, 0, 4, 15}, {4, 985, 0, 0, 4, 15}, {4, 986, 0, 0, 4, 15}, {4, 745, 9, 14, 0, 0}, {4, 585, 9, 15, 0, 0},
        {5, 24, 0, 0, 1, 13}, {5, 25, 0, 0, 1, 13}, {5, 26, 0, 0, 1, 13}, {5, 185, 4, 0, 0, 0}, {5, 180, 7, 0, 0, 0},
        {6, 35, 0, 0, 2, 13}, {6, 36, 0, 0, 2, 13}, {6, 37, 0, 0, 2, 13}, {6, 158, 7, 1, 0, 0},
        {7, 972, 0, 0, 3, 13}, {7, 973, 0, 0, 3, 13}, {7, 974, 0, 0, 3, 13}, {7, 773, 7, 2, 0, 0}};

    /** What a story person says before its battle, for battles 5 to 15. */
    private static final String[] storyTalk = {
        "江夏张武、陈孙作乱，随我去平定！", "蔡瑁设下埋伏，要加害主公！", "曹仁、曹洪领兵来犯新野！",
        "曹仁又摆下阵势，再战一场！", "乐进在樊城外拦住去路！", "淳于导的追兵已到！",
        "夏侯恩持青釭剑追来了！", "张郃挡住了去路！", "马延、焦触围了上来！",
        "钟缙、钟绅兄弟杀到！", "曹操亲率大军追来，决一死战！"};

    /**
     * Lines of the stages by {kind, flag}. The first nine follow story battles and carry the story
     * on to the next one; (8, 62) brings 赵云 and (5, 6) 诸葛亮 into the party.
     */
    private static final int[][] stageKeys = {{3, 5}, {8, 62}, {3, 9}, {5, 6}, {1, 7}, {2, 5}, {4, 6},
        {6, 6}, {1, 17}, {4, 7}, {4, 12}, {7, 0}, {7, 1}, {7, 2}};
    /**
     * stageLines[i] pairs with stageKeys[i], and every line of an entry is queued as its own
     * waiting message, in order.
     */
    private static final String[][] stageLines = {
        {"敌军败退，前路已通。"},
        {"赵云：愿随凌峰同行！", "赵云加入队伍。"},
        {"新野一战告捷。"},
        {"诸葛亮：愿助一臂之力。", "诸葛亮加入队伍。"},
        {"追兵暂退，快赶路！"},
        {"赵云夺得青釭剑。"},
        {"杀出重围！"},
        {"长坂坡突围成功。"},
        {"曹操败走，众人向汉津而去。"},
        {"多谢相助！"},
        {"辛苦了，这是谢礼。"},
        {"刘表镇守荆州，城外常有土匪出没。"},
        {"曹军就要打过来了。"},
        {"百姓都在准备南逃。"}};

    /**
     * Only keeps the app; nothing steps until ticking is set.
     */
    public GameThread(CGameApp app) {
        this.app = app;
    }

    // ---------------------------------------------------------------- loop

    public void run() {
        // The thread ends once the app drops its canvas.
        while (app.m_ui != null) {
            long start = System.currentTimeMillis();
            if (ticking) {
                tick();
                // m_ui is read again into a local and checked, since it can become null after the
                // loop test.
                GameCanvas ui = app.m_ui;
                if (ui != null) {
                    ui.refresh();
                }
            }
            // Sleeps for what is left of 80 ms, but never less than 10 ms. Example: a 30 ms pass
            // sleeps 50 ms, and a 78 ms pass sleeps 10 ms.
            long rest = 80 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 10 ? rest : 10);
            } catch (InterruptedException e) {
                // An interrupt ends the thread.
                return;
            }
        }
    }

    /** type 1 is a press and 2 a release of a GameCanvas.keyActions value. */
    public static void enqueueEvent(int type, int action) {
        // The type goes into bits 8 and up and the action into the low byte; a press of action 6
        // becomes 0x106. When 64 events are pending, new ones are dropped.
        synchronized (keyQueue) {
            if (keyCount < keyQueue.length) {
                keyQueue[(keyHead + keyCount) % keyQueue.length] = (type << 8) | action;
                keyCount++;
            }
        }
    }

    /**
     * Returns 0 when the queue is empty. A real event has type 1 or 2, so it is at least 256 and
     * never 0.
     */
    private static int nextEvent() {
        synchronized (keyQueue) {
            if (keyCount == 0) {
                return 0;
            }
            int event = keyQueue[keyHead];
            keyHead = (keyHead + 1) % keyQueue.length;
            keyCount--;
            return event;
        }
    }

    private synchronized void tick() {
        // Every queued key is handled before the timers and the step of this tick.
        for (int event = nextEvent(); event != 0; event = nextEvent()) {
            handleKey(event >> 8, event & 0xff);
        }
        // Only a head marked TRUE times out; it goes on the 16th tick, about 1.3 s at the 80 ms
        // pace.
        if (!messages.isEmpty() && ((Object[]) messages.elementAt(0))[1] == Boolean.TRUE && ++messageTicks > 15) {
            messages.removeElementAt(0);
            messageTicks = 0;
        }
        // This is recomputed each tick, so an auto-closing head never holds input.
        waiting = headWaits();
        // A story battle starts only after every message is gone, the story person's talk
        // included.
        if (messages.isEmpty() && pendingBattle > 0) {
            startBattle(pendingBattle, false);
            pendingBattle = 0;
        }
        // Walking happens only on the map, with no waiting message, and while player.state is 2.
        if (state == 2 && !waiting && player.state == 2) {
            // A step that completes on a level below 5 may start a random battle of that level.
            if (player.isPathClear() && player.moveStep() && TileMap.currentLevel < 5) {
                // Java's % keeps the sign, so the roll lies in -99..99. Only -1, 0 and 1 start a
                // battle, which is 3 chances in 199 per step.
                encounterRoll = random.nextInt() % 100;
                if (encounterRoll > -2 && encounterRoll < 2) {
                    startBattle(TileMap.currentLevel, true);
                }
            }
            // The followers move after the player's step, each one trailing the member ahead of
            // it.
            if (partySize > 1) {
                partner2.updateTrail(player);
            }
            if (partySize > 2) {
                partner1.updateTrail(partner2);
            }
        }
    }

    private void handleKey(int type, int action) {
        // A release matters only on the map for actions 0 to 4, which resets the player's state;
        // any other release is ignored.
        if (type == 2) {
            if (state == 2 && action <= 4) {
                player.resetState(action);
            }
            return;
        }
        // While a message waits, only a confirm (18 or 6) is acted on, and it pops the head. Every
        // other press is swallowed.
        if (waiting) {
            if (action == 18 || action == 6) {
                messages.removeElementAt(0);
                messageTicks = 0;
                // This is recomputed so that a following waiting message keeps holding input.
                waiting = headWaits();
            }
            return;
        }
        boolean confirm = action == 18 || action == 6;
        switch (state) {
            case 0:
                if (!moveMenu(action) && confirm) {
                    pickTitleEntry(menuSelections[0]);
                }
                break;
            case 1:
            case 7:
                // A confirm moves to the next page. Past the last page it falls through, leaving
                // page equal to pages.length.
                if (confirm && ++page < pages.length) {
                    break;
                }
                // Only the intro pages start a game. Any other page set returns to the title on a
                // confirm, and every page set returns on action 7.
                if (confirm && pagesStartGame) {
                    newGame();
                } else if (confirm || action == 7) {
                    if (state == 7) {
                        // Leaving the ending screen reloads image group 0 for the title.
                        GameCanvas.loadImageGroup(0);
                    }
                    state = 0;
                    setMenu(0, false, false);
                }
                break;
            case 2:
                // Actions 0 to 4 and 18 go to the player. Action 6 freezes the player with state 1
                // and opens the in-game menu with its cursor on the first row.
                if (action <= 4 || action == 18) {
                    player.handleAction(action);
                } else if (action == 6) {
                    player.state = 1;
                    state = 3;
                    setMenu(1, true, false);
                }
                break;
            case 3:
                if (!moveMenu(action) && confirm) {
                    pickGameMenuEntry(menuSelections[1]);
                } else if (action == 7) {
                    state = 2;
                }
                break;
            case 4:
                if (moveMenu(action)) {
                    break;
                } else if (action == 3 || action == 4) {
                    // Adding partySize - 1 steps back by one modulo the party size. Example: with
                    // 3 members, action 3 from member 0 gives (0 + 2) % 3 = 2.
                    member = (member + (action == 3 ? partySize - 1 : 1)) % partySize;
                } else if (action == 12) {
                    // Action 12 takes off the slot under the menu 9 cursor.
                    takeOff(party[member], menuSelections[9]);
                } else if (action == 7) {
                    state = 3;
                    setMenu(1, false, false);
                }
                break;
            case 5:
                if (moveMenu(action)) {
                    break;
                } else if (action == 7 && menuId == 8) {
                    menuId = menuParent;
                } else if (action == 7) {
                    state = 3;
                    setMenu(1, false, false);
                } else if (confirm && menuId == 7 && inventory.size() > 0) {
                    // Picking an item opens menu 8 with one row per member and remembers menu 7 as
                    // its parent.
                    menuItemCounts[8] = partySize;
                    setMenu(8, true, true);
                } else if (confirm && menuId == 8) {
                    // Equips the item under the menu 7 cursor on the member under the menu 8
                    // cursor.
                    equip(menuSelections[7], party[menuSelections[8]]);
                    menuId = menuParent;
                }
                break;
            case 6:
                // The battle consumes every key. If the screen changed during onKey, the battle is
                // dropped here; render drops it when actionsDone is set.
                battle.onKey(action);
                if (state != 6) {
                    // a successful escape
                    battle = null;
                    fullRedraw = true;
                }
                break;
        }
    }

    /**
     * Returns true when the key was up or down and moved the cursor, so callers skip the other
     * branches.
     */
    private boolean moveMenu(int action) {
        if (action == 1) {
            moveMenuUp();
        } else if (action == 2) {
            moveMenuDown();
        } else {
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- menus and screens

    /**
     * Opens menu id; resetCursor puts its cursor on the first row, and returnable keeps the open
     * menu so that going back returns to it.
     */
    public void setMenu(int id, boolean resetCursor, boolean returnable) {
        // Remembering the parent must come before menuId is replaced.
        if (returnable) {
            menuParent = menuId;
        }
        menuId = id;
        if (resetCursor) {
            menuSelections[id] = 0;
        }
    }

    public void moveMenuUp() {
        // Wraps around. Example: with 4 rows, up from row 0 gives (0 + 3) % 4 = 3. An empty menu
        // (count 0) is left alone.
        int count = menuItemCounts[menuId];
        if (count > 0) {
            menuSelections[menuId] = (menuSelections[menuId] + count - 1) % count;
        }
    }

    public void moveMenuDown() {
        int count = menuItemCounts[menuId];
        if (count > 0) {
            menuSelections[menuId] = (menuSelections[menuId] + 1) % count;
        }
    }

    /**
     * The cases follow the order of titleEntries.
     */
    private void pickTitleEntry(int entry) {
        switch (entry) {
            case 0:
                openPages(GameCanvas.introText, true);
                break;
            case 1:
                // A missing or unreadable save shows a waiting message and stays on the title.
                if (!loadGame()) {
                    say("没有存档");
                }
                break;
            case 2:
                // The new setting is stored first. The player is created on first use and plays
                // track 0 with -1 as its second argument.
                musicEnabled = !musicEnabled;
                storeMusicSetting();
                if (musicEnabled) {
                    if (musicPlayer == null) {
                        musicPlayer = new MusicPlayer();
                    }
                    musicPlayer.playTrack(0, -1);
                } else if (musicPlayer != null) {
                    musicPlayer.stopAll();
                }
                break;
            case 3:
                openPages(GameCanvas.helpText, false);
                break;
            case 4:
                openPages(GameCanvas.aboutText, false);
                break;
            case 5:
                app.destroyApp(true);
                break;
        }
    }

    /**
     * The cases follow the order of gameMenuEntries; entry 2 saves at once and confirms with a
     * message.
     */
    private void pickGameMenuEntry(int entry) {
        switch (entry) {
            case 0:
                state = 4;
                member = 0;
                setMenu(9, true, false);
                break;
            case 1:
                state = 5;
                menuItemCounts[7] = inventory.size();
                setMenu(7, true, false);
                break;
            case 2:
                saveGame();
                say("存档完成");
                break;
            case 3:
                state = 2;
                break;
        }
    }

    /**
     * Shows text from its first page on screen 1; startGame decides what the last confirm does.
     */
    private void openPages(String[][] text, boolean startGame) {
        pages = text;
        page = 0;
        pagesStartGame = startGame;
        state = 1;
    }

    /**
     * Holds the same lock as tick, so the state does not change while a frame is drawn.
     */
    public synchronized void render(Graphics g) {
        switch (state) {
            case 0:
                drawTitle(g);
                break;
            case 1:
            case 7:
                drawPages(g);
                break;
            case 6:
                if (battle != null) {
                    battle.paint(g);
                    // When the battle reports actionsDone, it is dropped after its last paint.
                    // Screen 6 goes back to the map, and any other screen set by the battle
                    // becomes the storyText pages on screen 7.
                    if (battle.actionsDone) {
                        battle = null;
                        if (state == 6) {
                            state = 2;
                        } else {
                            openPages(GameCanvas.storyText, false);
                            state = 7;
                        }
                        fullRedraw = true;
                    }
                }
                break;
            default:
                // Screens 2 to 5 draw the map first, then their overlay on top of it.
                drawMap(g);
                if (state == 3) {
                    drawList(g, gameMenuEntries, null, 1, 150, 8, 84);
                } else if (state == 4) {
                    drawStatus(g, party[member]);
                } else if (state == 5) {
                    drawPartyEntry(g, 2);
                }
        }
        // The head message is drawn over any screen, in a box 20 px wider than its text and
        // centred.
        if (!messages.isEmpty()) {
            String text = (String) ((Object[]) messages.elementAt(0))[0];
            int w = GameCanvas.font.stringWidth(text) + 20;
            drawFrame(g, (GameCanvas.screenWidth - w) >> 1, (GameCanvas.screenHeight >> 1) - 20, w, 30);
            g.setColor(0xffffff);
            g.drawString(text, GameCanvas.screenWidth >> 1, (GameCanvas.screenHeight >> 1) - 13, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private void drawTitle(Graphics g) {
        g.drawImage(GameCanvas.images[6], 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < titleEntries.length; i++) {
            short[] r = GameCanvas.panelRects[i];
            int x = (GameCanvas.screenWidth - r[2]) >> 1;
            int y = 110 + i * (r[3] + 6);
            // The selected entry uses button image 8 and the others image 7. Rows are r[3] + 6
            // apart, starting at y 110.
            GameCanvas.drawImageClipped(g, GameCanvas.images[i == menuSelections[0] ? 8 : 7], x, y, r[0], r[1], r[2], r[3], 20);
            String label = i == 2 ? titleEntries[i] + (musicEnabled ? " 开" : " 关") : titleEntries[i];
            GameCanvas.drawOutlinedText(g, label, GameCanvas.screenWidth >> 1, y + 4, Graphics.TOP | Graphics.HCENTER, 0, i == menuSelections[0] ? 0xffff00 : 0xffffff);
        }
    }

    private void drawPages(Graphics g) {
        drawFrame(g, 10, 10, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 20);
        g.setColor(0xffffff);
        // page can equal pages.length after the last confirm, so the last page is drawn instead.
        String[] lines = pages[page < pages.length ? page : pages.length - 1];
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 24, 24 + 22 * i, Graphics.TOP | Graphics.LEFT);
        }
        g.drawString((page + 1) + "/" + pages.length, GameCanvas.screenWidth - 24, GameCanvas.screenHeight - 36, Graphics.TOP | Graphics.RIGHT);
    }

    /** Tiles and people go into backBuffer when needed; the party is drawn on top, followers first. */
    private void drawMap(Graphics g) {
        // Created once, at screen size.
        if (backBuffer == null) {
            backBuffer = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        // Tiles are redrawn only on a camera move or a requested full redraw; otherwise the cached
        // view is reused.
        if (fullRedraw || cameraX != drawnCameraX || cameraY != drawnCameraY) {
            Graphics b = backBuffer.getGraphics();
            // Levels below 5 use tile sheet 5 and the others sheet 6.
            Image sheet = GameCanvas.images[TileMap.currentLevel < 5 ? 5 : 6];
            // Covers rows cameraY / 16 through (cameraY + screenHeight) / 16, stopping at the map
            // edge. Example: camera 40 with height 320 gives rows 2 to 22.
            for (int row = cameraY / 16; row <= (cameraY + GameCanvas.screenHeight) / 16 && row < TileMap.mapHeight; row++) {
                for (int col = cameraX / 16; col <= (cameraX + GameCanvas.screenWidth) / 16 && col < TileMap.mapWidth; col++) {
                    int tile = worldMap.tiles[row * TileMap.mapWidth + col];
                    short[] r = GameCanvas.spriteRects[TileMap.getTileIndex(tile)];
                    GameCanvas.drawImageClipped(b, sheet, col * 16 - cameraX, row * 16 - cameraY, r[0], r[1], r[2], r[3], 20);
                    // A tile whose kind is above 0 gets a figure from images[4], picked by kind %
                    // 3 and drawn 5 px above the tile.
                    if (TileMap.getKind(tile) > 0) {
                        short[] f = GameCanvas.frameRects[TileMap.getKind(tile) % 3];
                        GameCanvas.drawImageClipped(b, GameCanvas.images[4], col * 16 - cameraX, row * 16 - 5 - cameraY, f[0], f[1], f[2], f[3], 20);
                    }
                }
            }
            drawnCameraX = cameraX;
            drawnCameraY = cameraY;
            fullRedraw = false;
        }
        g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The party is drawn every frame from the last member to the first, so the player ends up
        // on top.
        for (int i = partySize - 1; i >= 0; i--) {
            party[i].draw(g);
        }
    }

    /** Status of one member with the five worn slots under the cursor of menu 9. */
    private void drawStatus(Graphics g, Character c) {
        drawFrame(g, 10, 10, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 20);
        g.setColor(0xffffff);
        // Experience and gold are always read from the player, whichever member is shown.
        String[] lines = {c.title + "  等级 " + c.level, "生命 " + c.hp + "/" + c.maxHp, "精力 " + c.energy + "/" + c.maxEnergy,
            "武力 " + c.force, "防御 " + c.defense, "经验 " + player.exp + "/" + player.nextLevelExp, "金钱 " + player.gold};
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 24, 20 + 20 * i, Graphics.TOP | Graphics.LEFT);
        }
        // The five worn slots; the row under the menu 9 cursor is yellow, and an empty slot shows
        // "-".
        for (int i = 0; i < 5; i++) {
            g.setColor(i == menuSelections[9] ? 0xffff00 : 0xffffff);
            g.drawString(slotNames[i] + " " + (c.items[i] == null ? "-" : c.items[i].name), 24, 170 + 20 * i, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xffffff);
        g.drawString("*键取下 左右换人", 24, GameCanvas.screenHeight - 36, Graphics.TOP | Graphics.LEFT);
    }

    /** A window box. */
    public static void drawFrame(Graphics g, int x, int y, int w, int h) {
        // A dark fill with two white borders, the inner one inset by 2 px.
        g.setColor(0x102848);
        g.fillRect(x, y, w, h);
        g.setColor(0xffffff);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 2, y + 2, w - 5, h - 5);
    }

    /** Digits (and a minus sign) from images[imageIndex], num.png, cut by glyphRects. */
    public static void drawNumber(Graphics g, String digits, int x, int y, int imageIndex) {
        for (int i = 0; i < digits.length(); i++) {
            // '-' maps to glyph 10. Any other non-digit falls outside 0..10 and is skipped without
            // moving x.
            int glyph = digits.charAt(i) == '-' ? 10 : digits.charAt(i) - '0';
            if (glyph >= 0 && glyph <= 10) {
                byte[] r = GameCanvas.glyphRects[glyph];
                GameCanvas.drawImageClipped(g, GameCanvas.images[imageIndex], x, y, r[0], r[1], r[2], r[3], 20);
                // Advances by the width of each glyph, so the digits sit flush.
                x += r[2];
            }
        }
    }

    /** A list of rows in a box with the cursor of menu id; counts, when given, follow each row. */
    private void drawList(Graphics g, String[] rows, int[] counts, int id, int x, int y, int w) {
        // Draws menuItemCounts[id] rows, so rows and counts must have at least that many entries;
        // the box is n * 18 + 12 px tall.
        int n = menuItemCounts[id];
        drawFrame(g, x, y, w, n * 18 + 12);
        for (int i = 0; i < n; i++) {
            g.setColor(i == menuSelections[id] ? 0xffff00 : 0xffffff);
            g.drawString(rows[i] + (counts == null ? "" : " x" + counts[i]), x + 10, y + 7 + 18 * i, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Battle commands (menu 12) for the member choosing. */
    public void drawBattleMenu(Graphics g) {
        // A 60 px column at the right edge, titled with the name of the member whose turn it is.
        drawList(g, battleCommands, null, 12, GameCanvas.screenWidth - 64, 30, 60);
        GameCanvas.drawOutlinedText(g, party[battle.currentUnit].title, GameCanvas.screenWidth - 34, 12, Graphics.TOP | Graphics.HCENTER, 0, 0xffffff);
    }

    /** list 1: the herbs held (menu 6) with their counts; list 2: the inventory (menu 7). */
    public void drawPartyEntry(Graphics g, int list) {
        // The rows come from herbRows, so refreshHerbList must have run since the herb counts last
        // changed.
        if (list == 1) {
            String[] rows = new String[menuItemCounts[6]];
            int[] counts = new int[rows.length];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = herbNames[herbRows[i]];
                counts[i] = herbCounts[herbRows[i]];
            }
            drawList(g, rows, counts, 6, 60, 30, 120);
            return;
        }
        // The header shows the number of items out of the limit of 20; with no items, only the
        // header is drawn.
        String[] rows = new String[inventory.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = ((Item) inventory.elementAt(i)).name;
        }
        drawFrame(g, 10, 6, GameCanvas.screenWidth - 20, 18);
        g.setColor(0xffffff);
        g.drawString(rows.length == 0 ? "没有物品" : "物品 " + rows.length + "/20", 20, 8, Graphics.TOP | Graphics.LEFT);
        if (rows.length > 0) {
            drawList(g, rows, null, 7, 10, 26, 120);
        }
        // While menu 8 is open, the member chooser is drawn beside the inventory.
        if (menuId == 8) {
            String[] names = new String[partySize];
            for (int i = 0; i < partySize; i++) {
                names[i] = party[i].title;
            }
            drawList(g, names, null, 8, 140, 26, 80);
        }
    }

    // ---------------------------------------------------------------- messages

    /** Queues text; the head shows until the confirm key, or for a short time if idle is set. */
    public static void showMessage(String text) {
        // The idle flag covers only this one message and is cleared afterwards, so every
        // auto-closing message needs it set again.
        messages.addElement(new Object[] {text, idle ? Boolean.TRUE : Boolean.FALSE});
        if (!idle) {
            waiting = true;
        }
        idle = false;
    }

    /** The message shown waits for the confirm key. */
    private static boolean headWaits() {
        // Only the head counts; a waiting message further back holds nothing until it reaches the
        // front.
        return !messages.isEmpty() && ((Object[]) messages.elementAt(0))[1] == Boolean.FALSE;
    }

    /**
     * Clearing idle first makes the message wait for a confirm even if idle was left set.
     */
    private static void say(String text) {
        idle = false;
        showMessage(text);
    }

    // ---------------------------------------------------------------- game, map and story

    private void newGame() {
        // Image group 1 holds the map graphics. Everything kept from an earlier game is reset:
        // party, items, herbs, quest and story counters.
        GameCanvas.loadImageGroup(1);
        worldMap = new TileMap();
        player = new Character();
        player.reset(this);
        partner2 = partner1 = null;
        partySize = 1;
        party = new Character[] {player};
        inventory.removeAllElements();
        for (int i = 0; i < herbCounts.length; i++) {
            herbCounts[i] = 3;
        }
        taskAccepted = false;
        killedCount = killCount = highestEnemyKind = battleCount = 0;
        targetMonsterIndex = -1;
        storyBattle = 5;
        // The stats are computed before the level loads, so the player starts with capped values
        // for level 1.
        recalcPartyStats();
        // The level must be loaded before loadStage, because loadStage edits worldMap.tiles of the
        // current level.
        worldMap.loadLevel(0);
        player.setPosition(950);
        loadStage(0, 0);
        worldMap.buildObjects();
        fullRedraw = true;
        state = 2;
        // The place name is the one message that closes by itself.
        idle = true;
        showMessage("荆州郊外");
    }

    public static void moveCamera(int dx, int dy) {
        // Each axis is clamped to 0..map pixels - screen pixels. Example: 40 columns is 640 px, so
        // with a 240 px screen cameraX stays within 0..400. A map smaller than the screen pins the
        // camera at 0.
        cameraX = Math.max(0, Math.min(cameraX + dx, TileMap.mapWidth * 16 - GameCanvas.screenWidth));
        cameraY = Math.max(0, Math.min(cameraY + dy, TileMap.mapHeight * 16 - GameCanvas.screenHeight));
    }

    /** level 5 to 15 is a story battle, below that a random one on that field map. */
    private void startBattle(int level, boolean randomize) {
        // The player is frozen and the battle graphics are loaded before the Battle is built. Only
        // random battles raise battleCount.
        player.state = 1;
        GameCanvas.loadImageGroup(2);
        if (randomize) {
            battleCount++;
        }
        battle = new Battle(this, level, player.level, randomize);
    }

    /** Runs a stage: (0, 0) places the level's doors and people; the others are dialogue. */
    public void loadStage(int kind, int flag) {
        // Kind 0 writes each placement of the current level into its tile. A row with a target map
        // becomes a door carrying the map and spawn entry; any other row becomes a person with
        // kind, flag and event id 1.
        if (kind == 0) {
            for (int i = 0; i < placements.length; i++) {
                short[] p = placements[i];
                if (p[0] == TileMap.currentLevel) {
                    int tile = worldMap.tiles[p[1]];
                    if (p[4] > 0) {
                        tile = TileMap.setTargetId(TileMap.setTargetMap(tile, p[4]), p[5]);
                    } else {
                        tile = TileMap.setEventId(TileMap.setFlag(TileMap.setKind(tile, p[2]), p[3]), 1);
                    }
                    worldMap.tiles[p[1]] = tile;
                }
            }
        } else if (kind == 9) {
            // A story person fights only when its flag equals storyBattle. Example: with
            // storyBattle 7, flag 5 gets the "already calm" line and flag 8 the "not yet" line.
            if (flag == storyBattle) {
                say(storyTalk[flag - 5]);
                pendingBattle = flag;
            } else {
                say(flag < storyBattle ? "这里已经平静了。" : "还不到时候。");
            }
        } else if (kind == 4 && flag == 0) {
            taskAccepted = true;
            say("请消灭" + killCount + "个" + GameCanvas.enemyNames[targetMonsterIndex] + "。");
        } else if (kind == 4 && flag == 16) {
            say("任务进度 " + killedCount + "/" + killCount);
        } else {
            // Any other pair is looked up in stageKeys, and every matching entry's lines are
            // queued.
            for (int i = 0; i < stageKeys.length; i++) {
                if (stageKeys[i][0] == kind && stageKeys[i][1] == flag) {
                    for (int j = 0; j < stageLines[i].length; j++) {
                        say(stageLines[i][j]);
                    }
                    // Entries 0 to 8 move the story on to the next battle, and entries 1 and 3
                    // also add a hero.
                    if (i < 9) {
                        storyBattle++;
                    }
                    if (i == 1 || i == 3) {
                        join(i == 1 ? 1 : 2);
                    }
                }
            }
        }
    }

    /** Hero 1 (赵云) joins as partner2, hero 2 (诸葛亮) as partner1. */
    private void join(int hero) {
        // Hero 1 trails the player and hero 2 trails partner2, so heroes must join in the order 1
        // then 2. partySize becomes hero + 1.
        Character c = new Character();
        c.owner = this;
        c.setup(100 + hero, GameCanvas.heroNames[hero], 0, 0, 0, 1, 1, 35, 35 + 40 * hero, 9 + hero, 5 * hero, player.level);
        c.syncTrail(hero == 1 ? player : partner2);
        if (hero == 1) {
            partner2 = c;
            party = new Character[] {player, partner2};
        } else {
            partner1 = c;
            party = new Character[] {player, partner2, partner1};
        }
        partySize = hero + 1;
        recalcPartyStats();
        // HP and energy are filled only after recalcPartyStats sets the new caps.
        c.hp = c.maxHp;
        c.energy = c.maxEnergy;
    }

    // ---------------------------------------------------------------- party, items and herbs

    /**
     * Sets each member's HP cap (maxHp), skill points (maxEnergy), force and defense
     * and tier from its hero's base values, its level and what it wears.
     */
    public void recalcPartyStats() {
        // The base values come from the hero arrays by party index and grow with each level.
        // Example: heroAttack 10 at level 3 gives 10 - 7 + 16 = 19 force.
        for (int i = 0; i < partySize; i++) {
            Character c = party[i];
            int force = GameCanvas.heroAttack[i] - 7 + (c.level - 1) * 8;
            int guard = GameCanvas.heroDefense[i] - 11 + (c.level - 1) * 6;
            int cap = GameCanvas.heroAgility[i] + 9 + (c.level - 1) * 20;
            for (int slot = 0; slot < 5; slot++) {
                Item item = c.items[slot];
                if (item == null) {
                    continue;
                }
                // A weapon adds to force and a mount (slot 4) to maxHp. Slots 1 to 3 add attribute
                // 2 to defense and attribute 3 to force.
                if (slot == 0) {
                    force += item.getAttribute(2);
                } else if (slot == 4) {
                    cap += item.getAttribute(2);
                } else {
                    guard += item.getAttribute(2);
                    force += item.getAttribute(3);
                }
            }
            c.force = force;
            c.defense = guard;
            c.maxHp = cap;
            // One point of energy plus one for every five levels; level 9 gives 2.
            c.maxEnergy = 1 + c.level / 5;
            // Current HP and energy are only lowered to the new caps, never raised.
            if (c.hp > c.maxHp) {
                c.hp = c.maxHp;
            }
            if (c.energy > c.maxEnergy) {
                c.energy = c.maxEnergy;
            }
            c.updateTier();
        }
    }

    public static void rollLootTier() {
        // The unsigned shift makes the value non-negative, so the roll lies in 0..99.
        lootRoll = (random.nextInt() >>> 1) % 100;
    }

    /**
     * An item of the category (0 weapon, 1 helmet, 2 armour, 3 accessory, 4 mount). Attributes: 0
     * category, 1 tier, 2 and 3 its bonuses. The tier comes from the last rollLootTier through the
     * tierSteps row of the level's band; a reward rolls afresh and is one tier better.
     */
    public static Item createItem(int category, int level, boolean reward) {
        // A reward rolls afresh; otherwise the roll from the last rollLootTier call is reused.
        if (reward) {
            rollLootTier();
        }
        // The band is level / 10, capped at row 4; level 27 uses row 2.
        short[] steps = GameCanvas.tierSteps[Math.min(level / 10, 4)];
        int roll = lootRoll;
        int tier = 0;
        // Each step's width is taken off the roll until one is larger than what is left, and the
        // first step gives the top tier. Example with a row {10, 20, 70} and roll 25: 25 - 10 = 15
        // and 15 < 20, so i = 1 and the tier is 1. If no step fits, the tier stays 0.
        for (int i = 0; i < steps.length; i++) {
            if (roll < steps[i]) {
                tier = steps.length - 1 - i;
                break;
            }
            roll -= steps[i];
        }
        // A reward is one tier better, but never past tier 4.
        if (reward && tier < 4) {
            tier++;
        }
        Item item = new Item(GameCanvas.equipNames[category][tier]);
        item.setAttribute(0, category);
        item.setAttribute(1, tier);
        switch (category) {
            case 0:
                item.setAttribute(2, GameCanvas.weaponBonus[tier]);
                break;
            case 1:
            // Mounts take their bonus from the helmet table.
            case 4:
                item.setAttribute(2, GameCanvas.helmetBonus[tier]);
                break;
            case 2:
                item.setAttribute(2, GameCanvas.armorBonus[tier]);
                break;
            case 3:
                // An accessory's attribute 2 (defense) is taken from column 1 and attribute 3
                // (force) from column 0.
                item.setAttribute(2, GameCanvas.accessoryBonus[tier][1]);
                item.setAttribute(3, GameCanvas.accessoryBonus[tier][0]);
                break;
        }
        return item;
    }

    public boolean addItem(Item item, boolean notify) {
        // With 20 items held, nothing is added; the caller learns this from the false result.
        if (inventory.size() >= 20) {
            if (notify) {
                say("装备已满");
            }
            return false;
        }
        inventory.addElement(item);
        // Keeps menu 7's row count in step with the inventory.
        menuItemCounts[7] = inventory.size();
        if (notify) {
            say("得到" + item.name);
        }
        return true;
    }

    /** Puts inventory item index on c in its category's slot; the worn one goes back. */
    private void equip(int index, Character c) {
        // The slot is the item's category. The item is removed before the worn one is appended, so
        // a swap keeps the same size.
        Item item = (Item) inventory.elementAt(index);
        int slot = item.getAttribute(0);
        inventory.removeElementAt(index);
        if (c.items[slot] != null) {
            inventory.addElement(c.items[slot]);
        }
        c.items[slot] = item;
        menuItemCounts[7] = inventory.size();
        // The cursor is pulled back onto the last row if it now points past the end.
        if (menuSelections[7] >= inventory.size()) {
            menuSelections[7] = Math.max(0, inventory.size() - 1);
        }
        recalcPartyStats();
    }

    private void takeOff(Character c, int slot) {
        // The slot is cleared only when the inventory accepted the item; otherwise the
        // full-inventory message is shown.
        if (c.items[slot] != null && addItem(c.items[slot], false)) {
            c.items[slot] = null;
            recalcPartyStats();
        } else if (c.items[slot] != null) {
            say("装备已满");
        }
    }

    /** Sets menuItemCounts[6] to the herb kinds held and maps the rows to kinds. */
    public void refreshHerbList() {
        // Example: herb counts {0, 2, 0, 1} give rows {1, 3} and a count of 2. The cursor is
        // clamped to the new last row.
        int n = 0;
        for (int kind = 0; kind < herbCounts.length; kind++) {
            if (herbCounts[kind] > 0) {
                herbRows[n++] = kind;
            }
        }
        menuItemCounts[6] = n;
        if (menuSelections[6] >= n) {
            menuSelections[6] = n > 0 ? n - 1 : 0;
        }
    }

    /** The herb kind at the cursor of menu 6, or -1 when none is held. */
    public int selectHerb() {
        // Returns -1 when no herb is held, so callers must check before indexing herbCounts.
        return menuItemCounts[6] > 0 ? herbRows[menuSelections[6]] : -1;
    }

    // ---------------------------------------------------------------- records

    public static void loadMusicSetting() {
        // No record, or a failed read, leaves music on; only a stored 0 turns it off.
        byte[] record = readRecord("music");
        musicEnabled = record == null || record[0] != 0;
    }

    private static void storeMusicSetting() {
        writeRecord("music", new byte[] {(byte) (musicEnabled ? 1 : 0)});
    }

    /**
     * Only record id 1 is used, the one writeRecord creates. Any store error returns null, which
     * loadGame takes as no save.
     */
    private static byte[] readRecord(String name) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeRecord(String name, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            // An existing record 1 is replaced; otherwise the first record is added. Failures are
            // only printed.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores everything needed to continue: party, items, herbs, map and its objects, quest, story. */
    public void saveGame() {
        try {
            // Called first so that levelObjects holds the current map's objects before they are
            // written.
            worldMap.buildObjects();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The layout is 15 header ints, then per member 14 ints and 5 items, then the
            // inventory count with its items, then per level an object count (-1 for none)
            // followed by each object's ints. loadGame reads back in exactly this order.
            int[] values = {TileMap.currentLevel, partySize, storyBattle, taskAccepted ? 1 : 0, killedCount, killCount,
                targetMonsterIndex, highestEnemyKind, battleCount, cameraX, cameraY, herbCounts[0], herbCounts[1], herbCounts[2],
                herbCounts[3]};
            writeInts(out, values);
            for (int i = 0; i < partySize; i++) {
                Character c = party[i];
                writeInts(out, new int[] {c.level, c.maxHp, c.hp, c.energy, c.maxEnergy, c.defense, c.force, c.exp,
                    c.nextLevelExp, c.levelCap, c.gold, c.direction, c.x, c.y});
                for (int slot = 0; slot < 5; slot++) {
                    writeItem(out, c.items[slot]);
                }
            }
            out.writeInt(inventory.size());
            for (int i = 0; i < inventory.size(); i++) {
                writeItem(out, (Item) inventory.elementAt(i));
            }
            for (int level = 0; level < TileMap.levelObjects.length; level++) {
                Vector objects = TileMap.levelObjects[level];
                out.writeInt(objects == null ? -1 : objects.size());
                for (int i = 0; objects != null && i < objects.size(); i++) {
                    // loadGame reads 6 ints for each object, so every object array must hold 6
                    // ints.
                    writeInts(out, (int[]) objects.elementAt(i));
                }
            }
            writeRecord("save", bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Restores the saved game and shows the map; false when there is none. */
    private boolean loadGame() {
        byte[] record = readRecord("save");
        if (record == null) {
            return false;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            // The header is read before anything is replaced, so a record too short for it fails
            // without touching the game.
            int[] v = readInts(in, 15);
            GameCanvas.loadImageGroup(1);
            worldMap = new TileMap();
            player = new Character();
            player.reset(this);
            partySize = 1;
            party = new Character[] {player};
            // join is used to create members 2 and 3, so they get their trail links. Their stats
            // are then overwritten from the save.
            for (int hero = 1; hero < v[1]; hero++) {
                join(hero);
            }
            storyBattle = v[2];
            taskAccepted = v[3] != 0;
            killedCount = v[4];
            killCount = v[5];
            targetMonsterIndex = v[6];
            highestEnemyKind = v[7];
            battleCount = v[8];
            // Header values 11 to 14 are the four herb counts.
            System.arraycopy(v, 11, herbCounts, 0, 4);
            for (int i = 0; i < partySize; i++) {
                Character c = party[i];
                int[] s = readInts(in, 14);
                c.level = s[0];
                c.maxHp = s[1];
                c.hp = s[2];
                c.energy = s[3];
                c.maxEnergy = s[4];
                c.defense = s[5];
                c.force = s[6];
                c.exp = s[7];
                c.nextLevelExp = s[8];
                c.levelCap = s[9];
                c.gold = s[10];
                c.direction = s[11];
                c.x = s[12];
                c.y = s[13];
                for (int slot = 0; slot < 5; slot++) {
                    c.items[slot] = readItem(in);
                }
                // The tier is rebuilt from the restored stats; the saved values themselves are
                // used without recalculation.
                c.updateTier();
            }
            inventory.removeAllElements();
            for (int i = in.readInt(); i > 0; i--) {
                inventory.addElement(readItem(in));
            }
            for (int level = 0; level < TileMap.levelObjects.length; level++) {
                int n = in.readInt();
                // A count of -1 leaves that level's objects as they were in memory.
                if (n >= 0) {
                    TileMap.levelObjects[level] = new Vector();
                    for (int i = 0; i < n; i++) {
                        TileMap.levelObjects[level].addElement(readInts(in, 6));
                    }
                }
            }
            // The level loads after its objects are restored so the tile edits can be applied.
            // Followers are then synced to the restored positions, and the camera is set last.
            worldMap.loadLevel(v[0]);
            player.applyTileEdits(TileMap.levelObjects[v[0]]);
            if (partySize > 1) {
                partner2.syncTrail(player);
            }
            if (partySize > 2) {
                partner1.syncTrail(partner2);
            }
            cameraX = v[9];
            cameraY = v[10];
            fullRedraw = true;
            state = 2;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the array's ints in order, without a count; the reader must know the length.
     */
    private static void writeInts(DataOutputStream out, int[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            out.writeInt(values[i]);
        }
    }

    private static int[] readInts(DataInputStream in, int n) throws IOException {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = in.readInt();
        }
        return values;
    }

    private static void writeItem(DataOutputStream out, Item item) throws IOException {
        // A presence flag comes first, so an empty slot takes one byte and readItem returns null
        // for it.
        out.writeBoolean(item != null);
        if (item != null) {
            out.writeUTF(item.name);
            out.writeInt(item.attributes);
        }
    }

    /**
     * Mirrors writeItem: the flag, then the name, then the packed attributes.
     */
    private static Item readItem(DataInputStream in) throws IOException {
        if (!in.readBoolean()) {
            return null;
        }
        Item item = new Item(in.readUTF());
        item.attributes = in.readInt();
        return item;
    }
}
