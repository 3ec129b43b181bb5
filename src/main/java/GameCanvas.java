/*
 * Full-screen canvas that holds the game's static data tables and its drawing helpers, while the
 * game logic itself lives in GameThread. On each paint it stores the Graphics in a static field,
 * sets the small system font, hands drawing to GameThread.render and counts the frame, and refresh
 * forces that paint to finish before it returns. Key presses and releases are looked up in
 * keyCodes and queued to GameThread as events carrying the matching keyActions code.
 * loadImageGroup swaps the shared images array for one group of PNGs named in url, and the static
 * draw helpers cut a sub-rectangle out of such an image by clipping, optionally mirrored through
 * the Nokia DirectGraphics API.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas {

    /**
     * Fixed at 240x320 here rather than read from the canvas size.
     */
    public static int screenWidth=240, screenHeight=320;
    /**
     * Incremented only after render returns, so during a render call it equals the number of
     * frames already finished.
     */
    public static int frameCounter;
    public static Font font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    public GameThread game;
    /**
     * Reassigned on every paint; the static draw helpers take their own Graphics argument instead
     * of using this field.
     */
    public static Graphics g;//画布
    /**
     * Replaced by loadImageGroup; an entry's index is its position in the chosen imageGroups row,
     * not its index in url.
     */
    public static Image[] images;
    public static String[] url;    
    public static byte[][] imageGroups;//图片组
    

 public static final short[][] spriteRects = {{0,0,16,16},{16,0,16,16},{32,0,16,16},{0,16,16,16},{48,0,16,16},{64,0,16,16},{224,16,16,16},{80,16,16,16},{128,16,16,16},
    {144,0,16,16},{128,0,16,16},{112,0,16,16},{80,0,16,16},{96,0,16,16},{192,0,16,16},{176,0,16,16},{160,0,16,16},{144,16,16,16},
    {176,16,16,16},{160,16,16,16},{112,16,16,16},{96,16,16,16},{64,16,16,16},{208,0,16,16},{208,16,16,16},{224,0,16,16},{32,16,16,16},
    {48,16,16,16},{16,16,16,16},{192,16,16,16},{50,32,16,16},{34,32,16,16},{81,32,16,16},{113,32,16,16},{97,32,16,16},
    {66,32,16,16},{18,32,16,16},{161,32,16,16},{193,32,16,16},{225,32,16,16},{129,32,16,16},{264,0,20,20},{264,20,18,22},
    {240,0,24,32},{177,32,16,16},{145,32,16,16},{209,32,16,16},{9,32,9,16},{0,32,9,16},{241, 32, 11,13},{0,0,16,21},{16,0,16,21},
    {32,0,16,21},{48,0,16,21},{64,0,16,21},{80,0,16,21},{96,0,16,21},{112,0,16,21},{0,0,15,15},
    {0,21,15,15},{0,42,15,15},{0,0,15,15},{16,0,15,15},{32,0,15,15},{48,0,15,15},{64,0,15,15},{80,0,15,15},{96,0,15,15},{112,0,15,15},
    {93,16,16,16},{109,16,16,16},{45,0,32,16},{77,0,32,16},{109,0,16,16},{125,0,16,16},
    {45,16,16,16},{61,16,16,16},{77,16,16,16},{125,16,16,16},{26,20,16,12},{25,0,20,20},{0,0,25,32},
    {0,0,16,21},{0,21,16,21},{0,42,16,21}
  }; 
  public static final byte[][] glyphRects = {
    {0,0,9,11},{9,0,9,11},{18,0,9,11},{27,0,9,11},{36,0,9,11},{45,0,9,11},{54,0,9,11},{63,0,9,11},{72,0,9,11},{81,0,9,11},{90,0,7,10}
  }; 
  public static final byte[][] iconRects = {
    {0,0,16,16},{16,0,16,16},{32,0,15,9}, {35,25,15,9}, {0,37,12,11}, {0,16,50,9}, {0,25,12,12}, {12,25,12,12},{23,37,11,11},
    {34,37,11,11},{12,37,11,11},{24,25,11,11},{43,48,12,12},{0,48,13,13},{13,48,13,13},{26,48,17,11},{0,61,13,10},{13,61,13,11},
    {26,61,12,10},{38,61,12,10},{0,72,11,10},{11,72,11,10},{22,72,11,10},{33,72,11,10},{44,72,11,10},{0,82,12,11},{12,82,12,11},
    {24,82,12,11},{36,82,12,11}
  };
  public static final short[][] tileRects = {{0,0,12,12},{12,0,12,12},{72,0,12,12},{72,12,12,12},{12,12,12,12},{0,12,12,12},{60,12,12,12},{48,12,12,12},{36,12,12,12},{24,12,12,12},{24,0,12,12},{36,0,12,12},{48,0,12,12},{60,0,12,12}};
  public static final short[][] frameRects = {{0,0,16,21},{0,21,16,21},{0,42,16,21}};
  public static final short[][] partRects={{0,0,15,21},{15,4,5,7},{15,0,11,4},{25,7,5,8},{15,16,12,5},{0,0,14,21},{14,7,2,4},{14,11,6,4},{14,4,14,2},{14,0,14,4},{0,0,13,21},{13,0,5,7},{18,4,10,4},{13,9,12,12},{0,0,13,21},{13,0,8,4},{13,11,6,5},{13,19,12,2},{13,16,13,3},{21,0,12,7},{13,4,6,7},{0,0,14,21},{14,0,14,5},{14,5,5,14},{19,5,11,4},{14,19,10,2},{19,9,5,4},{24,13,4,4},{19,13,4,6},{0,0,14,21},{14,0,5,4},{14,10,5,5},{14,4,5,6},{19,0,11,3},{19,3,3,8},{23,3,5,10},{14,16,13,5},{0,0,15,21},{15,0,9,5},{15,5,5,7},{24,0,6,12},{30,15,12,6},{30,0,9,15},{15,12,15,9},{20,4,5,12}};
  public static final short[][] effectRects = {{0,28,65,27},{0,0,60,28},{65,27,21,27},{92,21,15,23},{93,44,12,16},{105,46,9,24},{92,70,42,13},{92,83,29,10},{121,85,21,8},{0,55,30,37},{30,55,28,13},{61,54,31,37},{60,0,25,27},{85,0,27,21},{112,0,28,35},{140,0,14,63},{154,0,11,50},{0,92,27,24},{114,45,9,9},{121,55,5,5},{114,61,6,6},{142,85,44,27},{152,71,38,13},{165,0,26,44},{42,91,20,20},{27,89,15,27},{153,58,38,13},{50,68,10,20},{30,68,19,21},{0, 92, 27, 24},{62, 91, 33, 25},{114, 45, 9, 9}, {121, 55, 5, 5},{114, 61, 6, 6},{95, 93, 42, 19},{107, 37, 9, 9},{114, 54, 7, 7},{121, 55, 5, 5},{116, 36, 9, 9},{125, 35,13,13},{134,63,17,22},{134,63,17,22},{181, 44, 10,14},{159, 112,21,4},{166, 45,13,13}};
  public static final short[][] panelRects = {{0,0,89,23},{0,23,89,23},{0,46,89,23},{0,69,89,23},{0,92,89,23},{0,115,89,23}};
  /**
   * keyCodes and keyActions are parallel arrays of 18 entries, so entry i of one maps to entry i
   * of the other. Several codes share an action: '2' (index 10) and -1 (index 0) both give 1, and
   * '5' (index 13) and -5 (index 4) both give 18.
   */
  public static final int[] keyCodes = {-1, -2, -3, -4, -5, -6, -7, '*', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};//键值
    public static final byte[] keyActions = {1, 2, 3, 4, 18, 6, 7, 12, 13, 14, 1, 16, 3, 18, 4, 20, 2, 22};//键值对应的按键事件
    public static final String equipNames[][]={{"残月刀","刹神枪","劈颅斧","鬼神戟","绝意剑"},{"铁皮盔","钢炼盔","怒火盔","斗神盔","麒麟盔"},{"残骨甲","浸血甲","天神铠","冥王铠","无极铠"},{"檀香炉","铁幕台","金麒麟","永亮瓶","金锭"},{"棕马","的卢","绝影","赤兔","雷马"}};
  /**
   * enemyNames, enemySpriteIds and enemyStats each hold 40 entries aligned by index, and a name
   * may repeat under another index, such as the one at 13 and 16. equipNames has five rows of five
   * names, and each of the four bonus tables has five entries.
   */
  public static final short[] weaponBonus={10,20,30,40,50};public static final short[] helmetBonus={10,20,30,40,50};public static final short[] armorBonus={15,30,45,60,75};public static final short[][] accessoryBonus={{5,5},{10,10},{15,15},{20,20},{25,25}};public static final short[][] tierSteps={{1},{10,1},{30,15,1},{30,20,1},{30,15,15,1}};public static final String[] enemyNames={"土匪","士兵","强盗","士兵长","土匪头","卫兵","强盗头","禁卫兵","张武","陈孙","蔡瑁","警卫兵","护卫兵","曹仁","曹洪","许褚","曹仁","李典","刀侍卫","乐进","护卫兵","勇士","淳于导","铁兵","剑侍卫","夏侯恩","副将","副将","张郃","副将","警卫兵","马延","焦触","卫兵长","钟缙","钟绅","勇士长","曹操","夏侯杰","精英长"};public static final short[] enemySpriteIds={0,1,2,3,4,5,6,7,8,9,10,9,12,10,8,11,11,9,11,8,9,11,10,11,9,10,11,11,9,11,8,12,13,13,13,13,13,13,13,13};
  /**
   * Row i holds three values for enemyNames[i].
   */
  public static final short[][] enemyStats={{91,41,81},{95,45,83},{89,49,105},{105,51,119},{109,59,143},{125,71,167},{129,79,191},{149,91,215},{151,107,1200},{151,107,1300},{110,159,2},{100,137,2},{100,120,2},{297,197,4000},{309,209,2200},{293,189,3000},{413,185,4000},{429,209,7500},{407,195,4000},{517,167,8000},{519,179,6000},{537,201,5000},{569,429,8000},{541,199,5000},{543,219,6000},{573,231,10000},{531,207,5000},{521,207,6000},{669,229,12000},{543,199,7500},{599,291,9000},{631,287,9000},{613,273,9000},{593,273,9000},{603,283,9000},{603,293,9000},{613,273,9000},{663,273,20000},{613,283,12000},{613,293,12000}};
  /**
   * Each row lists enemy indices, all within 0..39, so they are valid for the three enemy tables
   * above; rows may share indices.
   */
  public static final byte[][] enemyGroups = {{0,1,2},{0,1,2,3,4},{0,1,2,3,4,5,6},{0,1,2,3,4,5,6,7},{0,1,2,3,4,5,6,7},{8,9},{10,11},{13,14,15},{16,17,18},{19,20,21},{22,23,24},{25,26,27},{28,29,30},{31,32,33},{34,35,36},{37,38,39}};
  public static final String[] heroNames={"凌峰","赵云","诸葛亮"};
  /**
   * Each of these three arrays holds one value per heroNames entry, in the same order.
   */
  public static final short[] heroAttack={90,88,83};public static final short[] heroDefense={83,89,80};public static final short[] heroAgility={81,73,77};
  public static final String storyText[][] = {
      {"战败曹操，却被他逃","掉了，其元气并没损","伤。随后凌峰等人护","送刘备渡过汉津去往","夏口，而诸葛孔明受","刘备之托，孤身一人","去往东吴借兵。准备","联合东吴和曹操决战"}
  };  
  public static final String[][] introText={{"刘，关，张重新和凌","峰会合，去荆州投靠","刘表，此时。曹操部","队在官渡以少胜多，","彻底的击败了袁绍，","顺利收纳了辽东等地","确定了曹操北方霸主","地位，新大战即将拉","开帷幕......"}};
    public static final String helpText[][] = {
      {"游戏中多与NPC对话，","可以得到更多的游戏","信息，便于帮助你更","好的进行游戏。游戏","后期战斗应多做准备","再次祝愿你游戏愉快","装备界面*键为取下","当前装备","","^_^操作说明请翻页"},
      {"方向左/4键：左移动","方向右/6键：右移动","方向上/2键：上移动","方向下/8键：下移动","左软键：调出菜单","右软键：返回","5键：确定"}};
   public static final String[][] aboutText={{"==关于==","游戏道具购买价格","为1.5元人民币/次","如果有疑问请咨询","游戏客服QQ","","",""},
        {"欢迎关注我们其他","更多精彩游戏内容","",""}};
  static {
    // url holds 25 paths, so every value in imageGroups must be below 25; the largest one used is
    // 24.
    url = new String[]{"/res/all.png", "/res/caojun.png", "/res/chengshi.png", "/res/gongsilogo.png", "/res/item.png", "/res/sp.png", "/res/Mbox.png", "/res/menu.png", "/res/mon.png", "/res/num.png", "/res/sanguo4npc.png", "/res/sanguo4wenguan.png", "/res/sanguo4wuguan.png", "/res/shanzei.png", "/res/yewai.png", "/res/60.png", "/res/jineng.png", "/res/wangjizhandou.png", "/res/zhaoyunzhandou.png", "/res/zhugezhandou.png", "/res/wenzi.png", "/res/hp.png", "/res/beijing.png", "/res/unchoose.png", "/res/choose.png"};
    // Each row lists url indices for one image group loaded by loadImageGroup. The order of a row
    // is the order of images.
    imageGroups = new byte[][]{{7, 8, 6, 5, 3, 15, 22, 23, 24}, {7, 4, 9, 0, 10, 14, 2, 20}, {7, 4, 9, 0, 1, 11, 12, 13, 16, 17, 18, 19, 21}};
  };
    
  public GameCanvas(GameThread game) {
    this.game = game;
    // The saved setting has to be loaded before musicEnabled is read; when music is off, this
    // constructor leaves game.musicPlayer unassigned.
    GameThread.loadMusicSetting();
        if (GameThread.musicEnabled) {
        game.musicPlayer = new MusicPlayer();
        game.musicPlayer.playTrack(0,-1);
        }
  }
  
  public final void paint(Graphics graphics) {
    // The Graphics is kept in the static g field, and frameCounter counts painted frames.
    g = graphics;
    // The font is set again on every paint because the Graphics passed in may differ between
    // calls.
    g.setFont(font);
    this.game.render(g);
    frameCounter++;
  }

  public final void keyPressed(int keyCode) {
    // Linear search where the first match wins; a code that is not in keyCodes queues nothing.
    for (int i = 0; i < keyCodes.length; i++) {
      if (keyCodes[i] == keyCode) {
        // 1 marks a press, while keyReleased passes 2 for the release of the same action.
        GameThread.enqueueEvent(1, keyActions[i]);
        return;
      }
    }
  }
  
  public final void keyReleased(int keyCode) {
    for (int i = 0; i < keyCodes.length; i++) {
      if (keyCodes[i] == keyCode) {
        GameThread.enqueueEvent(2, keyActions[i]);
        return;
      }
    }
  }
  
  /**
   * repaint only posts a request, and serviceRepaints blocks until pending paints are done, so
   * render has run by the time this returns.
   */
  public final void refresh() {
    repaint();
    serviceRepaints();
  }

  /**
   * For example, loadImageGroup(1) loads eight images, and images[2] is then /res/num.png, because
   * row 1 holds url index 9 at position 2.
   */
  public static void loadImageGroup(int index) {
    // The old entries are cleared before the new array is built, so the previous group can be
    // collected before the new images are created.
    if (images != null) {
      for (int i = 0; i < images.length; i++) {
        images[i] = null;
      }
    }
    images = null;
    // An index outside imageGroups throws here, after images has already been set to null.
    images = new Image[imageGroups[index].length];
    int i = 0;
    try {
      for (i = 0; i < imageGroups[index].length; i++) {
        images[i] = Image.createImage(url[imageGroups[index][i]]);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
    
  /**
   * Four copies offset by one pixel left, right, down and up form the outline, and the fill is
   * drawn last on top; the Graphics colour is left at fillColor.
   */
  public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int outlineColor, int fillColor) {
    g.setColor(outlineColor);
    g.drawString(text, x + 1, y, anchor);
    g.drawString(text, x - 1, y, anchor);
    g.drawString(text, x, y + 1, anchor);
    g.drawString(text, x, y - 1, anchor);
    g.setColor(fillColor);
    g.drawString(text, x, y, anchor);
  }

  /**
   * Only the left and up offsets are drawn, so the shadow shows on the upper-left side of the
   * text.
   */
  public static void drawShadowText(Graphics g, String text, int x, int y, int anchor, int shadowColor, int fillColor) {
    g.setColor(shadowColor);
    g.drawString(text, x - 1, y, anchor);
    g.drawString(text, x, y - 1, anchor);
    g.setColor(fillColor);
    g.drawString(text, x, y, anchor);
  }

  /**
   * The clip is set to the destination rectangle and the whole image is drawn shifted by the
   * source offset, so only the w by h region starting at srcX, srcY shows at destX, destY. That
   * alignment holds for a top-left anchor.
   */
  public static void drawImageClippedFlipX(Graphics g, Image img, int destX, int destY, int srcX, int srcY, int w, int h, int anchor, boolean flipX) {
    int cx = g.getClipX();
    int cy = g.getClipY();
    int cw = g.getClipWidth();
    int ch = g.getClipHeight();
    g.setClip(destX, destY, w, h);
    if (flipX) {
      // In a mirrored image, column x moves to width minus x minus 1, so the region starts at
      // width minus srcX minus w. For example, with width 100, srcX 10 and w 16, the region starts
      // at 74 and the image is drawn at destX minus 74.
      srcX = img.getWidth() - srcX - w;
      DirectUtils.getDirectGraphics(g).drawImage(img, destX - srcX, destY - srcY, anchor, DirectGraphics.FLIP_HORIZONTAL);
    } else {
      g.drawImage(img, destX - srcX, destY - srcY, anchor);
    }
    // setClip replaces the clip instead of intersecting it, so inside the destination rectangle
    // the drawing ignores the caller's clip; the saved clip is put back here.
    g.setClip(cx, cy, cw, ch);
  }

  /**
   * This is the unflipped form of the same clip-and-offset technique.
   */
  public static void drawImageClipped(Graphics g, Image img, int destX, int destY, int srcX, int srcY, int w, int h, int anchor) {
    int cx = g.getClipX();
    int cy = g.getClipY();
    int cw = g.getClipWidth();
    int ch = g.getClipHeight();
    g.setClip(destX, destY, w, h);
    g.drawImage(img, destX - srcX, destY - srcY, anchor);
    g.setClip(cx, cy, cw, ch);
  }

  public static void drawImageClippedFlip(Graphics g, Image img, int destX, int destY, int srcX, int srcY, int w, int h, int anchor, boolean flipX, boolean flipY) {
    int cx = g.getClipX();
    int cy = g.getClipY();
    int cw = g.getClipWidth();
    int ch = g.getClipHeight();
    g.setClip(destX, destY, w, h);
    if (flipX && flipY) {
      srcX = img.getWidth() - srcX - w;
      // The vertical flip uses the same mirroring rule on rows. For example, with height 64, srcY
      // 21 and h 21, the region starts at 22.
      srcY = img.getHeight() - srcY - h;
      DirectUtils.getDirectGraphics(g).drawImage(img, destX - srcX, destY - srcY, anchor, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL);
    } else if (flipY) {
      srcY = img.getHeight() - srcY - h;
      DirectUtils.getDirectGraphics(g).drawImage(img, destX - srcX, destY - srcY, anchor, DirectGraphics.FLIP_VERTICAL);
    } else if (flipX) {
      srcX = img.getWidth() - srcX - w;
      DirectUtils.getDirectGraphics(g).drawImage(img, destX - srcX, destY - srcY, anchor, DirectGraphics.FLIP_HORIZONTAL);
    } else {
      g.drawImage(img, destX - srcX, destY - srcY, anchor);
    }
    // The caller's clip is restored whichever flip branch ran.
    g.setClip(cx, cy, cw, ch);
  }

}
