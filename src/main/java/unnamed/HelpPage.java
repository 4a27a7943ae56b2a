/*
 * Shows the help text as a series of pages, packing as many consecutive help sentences onto each
 * page as fit between the heading and the prompt. paint lays out a page whenever textBox is null.
 * A Fire press either clears textBox to move on or, on the final page, records the main-menu
 * result, which update then publishes through getResult. midlet must be assigned before start,
 * because start and update read the clock from it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import zallaria.main.PuzzledVic;
import zallaria.mobeng.frame.FrameMIDlet;

public final class HelpPage implements GameScreen2 {

  public FrameMIDlet midlet = null;
  private boolean active = false;
  private int startTime = 0;
  private int result = 0;
  private boolean finished = false;
  private int pendingResult = 0;

  /**
   * Index of the last help text on the current page; -1 before the first page is laid out.
   */
  private int pageIndex = -1;
  private WrappedText textBox = null;

  private final static String[] helpTexts = {
            "This is a classic puzzle game. ",
            "Use arrow keys to move your avatar, push objects and avoid monsters. ",
            "Note that the exit will only open after you collect enough diamonds. ",
            "Use 'Fire' to pause the game and pop up an in-game menu. ",
            "Time records of all levels will be stored so you can try to beat them later. ",
            "Good luck and have fun! "
  };

  public final void update(int currentTime, int keyState) {
    if(!active) {
      return;
    }

    // Elapsed time is measured from start, not from the Fire press, so once the first 500 ms have
    // passed the result appears on the next update.
    int elapsed = getElapsedTime();
    if(finished && elapsed > 500) {
      result = pendingResult;
    }
  }

  public final void paint(KumGraphics g) {
    if(!active) {
      return;
    }

    StarField.getInstance().render(g);

    String heading = "Help";
    GameFont headingFont = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    g.setFont(headingFont);
    int titleX = g.currentWidth / 40;
    int titleY = g.currentHeight / 40;
    // Example: a height of 320 and a 20-pixel heading font give 320/40*2+20 = 36 pixels from the
    // top.
    int textStartY = g.currentHeight / 40 * 2 + headingFont.getHeight();

    g.setColor(100, 100, 140);
    g.drawString(heading, titleX, titleY, Graphics.TOP | Graphics.LEFT);
    g.setColor(230, 230, 255);
    // The heading is drawn twice, one pixel apart, so the darker copy acts as a shadow.
    g.drawString(heading, titleX - 1, titleY, Graphics.TOP | Graphics.LEFT);

    GameFont promptFont = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    g.setFont(promptFont);
    int promptYLow = g.currentHeight * 38 / 40 - promptFont.getHeight();
    g.setColor(90, 90, 128);
    g.drawString("Press 'Fire'...", g.currentWidth * 39 / 40, g.currentHeight * 39 / 40, Graphics.BOTTOM | Graphics.RIGHT);

    if(textBox == null) {
      // take as many of the remaining help texts as fit into the box
      int startIndex = pageIndex + 1;
      int endIndex = helpTexts.length - 1;
      if(startIndex <= endIndex) {
        boolean fitted = false;
        // Tries the longest run first and shortens it from the end. For example, with pageIndex -1
        // it tries texts 0..5, then 0..4, and keeps the first run whose totalHeight fits the box
        // height. pageIndex then becomes that run's last index.
        for(int i = endIndex; i >= startIndex; i--) {
          String text = "";
          for(int j = startIndex; j <= i; j++) {
            text = text + helpTexts[j];
          }
          WrappedText candidate = WrappedText.layoutText(g.currentWidth, promptYLow - textStartY, g.font, text);
          if(candidate != null) {
            if(candidate.totalHeight <= candidate.height) {
              fitted = true;
              textBox = candidate;
              pageIndex = i;
              break;
            }
          } else {
            Logger.log(0, "PreHelp.onPaint: tempBFT = null, cannot be!");
          }
        }
        if(!fitted) {
          Logger.log(0, "PreHelp.onPaint: boxFormattedText = null, cannot be!");
        }
      } else {
        Logger.log(0, "PreHelp.onPaint: boxFormattedText startIndex > maxIndex, cannot be!");
      }
    }

    g.setColor(128, 128, 155);
    g.drawText(0, textStartY, textBox, Graphics.HCENTER | Graphics.VCENTER);
  }

  public final void reset() {
    this.midlet = null;
    this.startTime = 0;
    this.active = false;
    this.result = 0;
    this.finished = false;
    this.pendingResult = 0;
  }

  public final void keyPressed(int currentTime, int action) {
    if(!active) {
      return;
    }

    switch(action) {
      case Canvas.FIRE:
          // Only the final page ends the screen; otherwise clearing textBox makes the next paint
          // lay out the texts after pageIndex.
          if(pageIndex == helpTexts.length - 1) {
            SoundPlayer.getInstance().playMenuSelect();
            finished = true;
            pendingResult = PuzzledVic.RESULT_MAIN_MENU;
          } else {
            textBox = null;
            SoundPlayer.getInstance().playMenuSelectChange();
          }
          break;
    }
  }

  public final void start() {
    startTime = midlet.getCurrentLinearTime();
    result = 0;
    finished = false;
    textBox = null;
    pageIndex = -1;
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
