/*
 * Runs the scene before a level while it is active, between start() and stop(). start() reads the
 * start time from midlet, then either sets the level select result at once for a level in state 6
 * or plays the speaking sound. keyPressed takes a single Fire. After that press, update, once more
 * than 500 ms have passed since start(), sets the level to state 3 and the result to play, which
 * getResult() reports.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import zallaria.main.PuzzledVic;
import zallaria.mobeng.frame.FrameMIDlet;

/**
 * The scene before a level: Vic speaks, the level's number and title are shown
 * and 'Fire' starts the level. After a finished level (state 6) it goes straight
 * back to level select.
 */
public final class PrePreCinematic implements GameScreen2 {

  public FrameMIDlet midlet = null;
  private boolean active = false;
  private int startTime = 0;
  /**
   * Stays 0 until the scene sets one of PuzzledVic's results.
   */
  private int result = 0;
  private boolean finished = false;

  private WrappedText titleBox = null;

  public final void update(int currentTime, int keyState) {
    if(!active) {
      return;
    }

    int elapsed = getElapsedTime();
    // The 500 ms count from start(), not from the Fire press, so a press that comes later takes
    // effect on the next update.
    if(finished && elapsed > 500) {
      Campaign.getInstance().currentLevelData.state = 3;
      result = PuzzledVic.RESULT_PLAY;
    }
  }

  public final void paint(KumGraphics g) {
    if(!active) {
      return;
    }

    StarField.getInstance().render(g);
    LoadingScreen.getInstance().paintSplash(g);

    String heading = "Level " + Campaign.getInstance().currentLevel;
    int titleHeight = LoadingScreen.getInstance().getTitleHeight();
    GameFont headingFont = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    g.setFont(headingFont);
    int textStartX = g.currentWidth * 5 / 100;
    // Centres the heading between the bottom of the splash title and mid-screen: a height of 208,
    // a title height of 40 and a font height of 20 give (104 + 40 - 20) / 2 = 62.
    int textY = (g.currentHeight / 2 + titleHeight - headingFont.getHeight()) / 2;
    g.setColor(0, 0, 0);
    // Drawn in black first, then again one pixel to the left in the light colour, which leaves a
    // shadow on its right.
    g.drawString(heading, textStartX, textY, Graphics.TOP | Graphics.LEFT);
    g.setColor(230, 230, 255);
    g.drawString(heading, textStartX - 1, textY, Graphics.TOP | Graphics.LEFT);

    GameFont promptFont = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    int titleTop = g.currentHeight / 2;
    // The title box ends one prompt height above 38/40 of the screen, so it stays clear of the
    // prompt drawn at 39/40.
    int promptYLow = g.currentHeight * 38 / 40 - promptFont.getHeight();
    // Laid out once per start(), which clears titleBox.
    if(titleBox == null) {
      titleBox = WrappedText.layoutText(g.currentWidth, promptYLow - titleTop, GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
                                        Campaign.getInstance().currentLevelData.getTitle());
    }
    g.setColor(200, 200, 255);
    g.drawText(0, titleTop, titleBox, Graphics.HCENTER | Graphics.VCENTER);

    g.setFont(promptFont);
    g.setColor(90, 90, 128);
    g.drawString("Press 'Fire'...", g.currentWidth * 39 / 40, g.currentHeight * 39 / 40, Graphics.BOTTOM | Graphics.RIGHT);
  }

  public final void reset() {
    this.midlet = null;
    this.startTime = 0;
    this.active = false;
    this.result = 0;
    this.finished = false;
  }

  public final void keyPressed(int currentTime, int action) {
    if(!active) {
      return;
    }

    if(action == Canvas.FIRE && !finished) {
      SoundPlayer.getInstance().playMenuSelect();
      finished = true;
    }
  }

  public final void start() {
    // midlet must be set before this call, because reset() clears it.
    startTime = midlet.getCurrentLinearTime();
    finished = false;
    titleBox = null;
    result = 0;

    if(Campaign.getInstance().currentLevelData.state == 6) {
      // back from the win screen: no scene
      result = PuzzledVic.RESULT_LEVEL_SELECT;
    } else {
      SoundPlayer.getInstance().playActorSpeaking();
    }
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
