/*
 * Lets the player pick one of three volume levels from a list under the title. An outlined box
 * eases towards the highlighted entry on each paint. Up and Down move the selection within the
 * list, and Fire marks a change as requested. Once more than 500 ms have passed since start,
 * update sets the volume and publishes the main-menu result. The layout depends on screen size and
 * is computed on the first paint after setMidlet or reset. setMidlet must come before start, which
 * reads the clock from the midlet.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import zallaria.main.PuzzledVic;
import zallaria.mobeng.frame.FrameMIDlet;

public final class SoundOptionsPage implements GameScreen2 {

  private FrameMIDlet midlet = null;
  private boolean active = false;
  private int startTime = 0;
  private boolean layoutPending = true;
  private int result = 0;

  private static String[] soundLabels = { "Sound ON-Loud", "Sound ON-Normal", "Sound OFF" };
  private int selectedIndex = 0;
  /**
   * Eased width and top of the selection box; start leaves them unchanged, so the box moves on
   * from wherever it last was.
   */
  private int smoothWidth = 0;
  private int smoothY = 100;

  private boolean soundChangeRequested = false;
  private int pendingResult = 0;
  private GameFont font;
  private int fontHeight;
  private int menuWidth;
  private int menuHeight;
  private int menuTop;
  private int listTop;
  private int itemHeight;
  private int listOffset;

  public final void setMidlet(FrameMIDlet midlet) {
    this.midlet = midlet;
    this.layoutPending = true;
  }

  public final void update(int currentTime, int keyState) {
    if(!active) {
      return;
    }

    int elapsed = getElapsedTime();

    if(soundChangeRequested) {
      // Time counts from start, not from the Fire press. Index 0 maps to volume 100, 1 to 50 and 2
      // to 0.
      if(elapsed > 500) {
        int targetVolume = 100;
        switch(selectedIndex) {
          case 0:
            targetVolume = 100;
            break;
          case 1:
            targetVolume = 50;
            break;
          case 2:
            targetVolume = 0;
            break;
          default:
            targetVolume = 100;
            break;
        }
        DeviceInfo.setVolume(targetVolume);
        SoundPlayer.getInstance().playMenuSelect();
        result = pendingResult;
      }
    }
  }

  public final void paint(KumGraphics g) {
    if(!active) {
      return;
    }

    StarField.getInstance().render(g);
    LoadingScreen.getInstance().paintSplash(g);

    String title = "Sound Settings";
    int titleHeight = LoadingScreen.getInstance().getTitleHeight();
    GameFont headingFont = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    g.setFont(headingFont);
    int textStartX = g.currentWidth * 5 / 100;
    // Centres the heading halfway between the bottom of the title sprite and the middle of the
    // screen.
    int textY = (g.currentHeight / 2 + titleHeight - headingFont.getHeight()) / 2;
    g.setColor(0, 0, 0);
    g.drawString(title, textStartX, textY, Graphics.TOP | Graphics.LEFT);
    g.setColor(230, 230, 255);
    g.drawString(title, textStartX - 1, textY, Graphics.TOP | Graphics.LEFT);

    paintOptions(g);
  }

  public final void reset() {
    this.midlet = null;
    this.startTime = 0;
    this.active = false;
    this.result = 0;
    this.selectedIndex = 0;
    this.soundChangeRequested = false;
    this.pendingResult = 0;
    this.layoutPending = true;
  }

  /**
   * The list fills the lower half of the screen. Each row starts as a third of that half. The
   * small font replaces the medium one if the medium font is not shorter than a row, and rows
   * shrink to 1.5 font heights. listOffset centres the rows. Example: a height of 320 and a
   * 16-pixel font give 24-pixel rows and an offset of (160-72)/2 = 44, so the rows start at y 204,
   * 228 and 252.
   */
  private void initLayout(KumGraphics g) {
    menuWidth = g.currentWidth;
    menuHeight = g.currentHeight * 2 / 4;
    menuTop = 0;
    listTop = g.currentHeight * 2 / 4;
    itemHeight = menuHeight / soundLabels.length;

    font = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    fontHeight = font.getHeight();
    if(fontHeight >= itemHeight) {
      font = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      fontHeight = font.getHeight();
    }
    if(3 * fontHeight / 2 < itemHeight) {
      itemHeight = 3 * fontHeight / 2;
    }

    listOffset = (menuHeight - itemHeight * soundLabels.length) / 2;
  }

  private void paintOptions(KumGraphics g) {
    if(layoutPending) {
      initLayout(g);
      layoutPending = false;
    }

    int cw = g.currentWidth / 100;
    int ch = g.currentHeight / 100;

    g.setFont(font);

    int indicatorX = 0;
    int selectionTop = listTop + listOffset + itemHeight * selectedIndex;
    int selectionWidth = font.stringWidth(soundLabels[selectedIndex]);
    // ease the selection box towards the selected entry
    int width = (selectionWidth * 7 + smoothWidth * 3) / 10;
    // Each paint moves 70% of the way to the target; for example, going from 100 towards 204 gives
    // 172, then 194.
    int y = (selectionTop * 7 + smoothY * 3) / 10;
    smoothWidth = width;
    smoothY = y;

    g.setColor(80, 80, 102);
    // The darker outer outline extends half a hundredth of the screen width and height beyond the
    // inner one on each side.
    g.drawRect(g.currentWidth * 7 / 100 - cw * 1 / 2, y - ch * 1 - ch * 1 / 2,
            width + cw * 10 + cw * 1, fontHeight + ch * 2 + ch * 1);
    g.setColor(200, 200, 255);
    g.drawRect(g.currentWidth * 7 / 100, y - ch * 1, width + cw * 10, fontHeight + ch * 2);

    for(int i = 0; i < soundLabels.length; i++) {
      int itemX = g.currentWidth * 10 / 100;
      int itemY = listTop + listOffset + itemHeight * i;
      int textX = itemX;
      int textY = itemY;

      // Black copies offset one pixel right and one pixel down form a shadow under the light text.
      g.setColor(0, 0, 0);
      g.drawString(soundLabels[i], textX + 1, textY, Graphics.TOP | Graphics.LEFT);
      g.drawString(soundLabels[i], textX, textY + 1, Graphics.TOP | Graphics.LEFT);

      g.setColor(200, 200, 255);
      g.drawString(soundLabels[i], textX, textY, Graphics.TOP | Graphics.LEFT);
    }
  }

  private void triggerSelect() {
    soundChangeRequested = true;
    pendingResult = PuzzledVic.RESULT_MAIN_MENU;
  }

  public final void keyPressed(int currentTime, int action) {
    if(!active) {
      return;
    }

    switch(action) {
      case Canvas.UP:
        selectedIndex--;
        break;
      case Canvas.DOWN:
        selectedIndex++;
        break;
      case Canvas.FIRE:
        triggerSelect();
        break;
    }

    // Clamping after every key keeps selectedIndex within 0..2, so soundLabels and the volume
    // switch stay in range.
    if(selectedIndex >= soundLabels.length) {
      selectedIndex = soundLabels.length - 1;
    }

    if(selectedIndex < 0) {
      selectedIndex = 0;
    }
  }

  public final void start() {
    startTime = midlet.getCurrentLinearTime();
    result = 0;
    soundChangeRequested = false;
    selectedIndex = 0;
    active = true;
  }

  public final void stop() {
    active = false;
  }

  private int getElapsedTime() {
    int ct = midlet.getCurrentLinearTime();
    return ct - startTime;
  }

  public final int getResult() {
    return result;
  }
}
