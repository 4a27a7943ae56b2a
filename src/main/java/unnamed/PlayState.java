/*
 * Runs one level as a screen. start loads the level and resets the deadlines and the pause
 * bookkeeping. update turns real time into game time with paused spans removed, ticks the player
 * and then the grid, and arms timed restart and finish deadlines. paint draws the background, the
 * tiles around the camera, a bottom panel with the level, diamond count and clock, and the pause
 * menu when it is open. finishLevel and quitLevel only set a pending result, which getResult
 * reports once update has seen 500 ms pass. midlet must be set before start, since start and
 * elapsedTime read it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import zallaria.main.PuzzledVic;
import zallaria.mobeng.frame.FrameMIDlet;

/**
 *
 * State rules:
 * <li>The PlayState starts and stops itself (and only itself) by
 *     calling its start() & stop() methods
 * <li>PlayState never starts and stops other states
 *
 */
public final class PlayState implements GameScreen2 {


  public FrameMIDlet midlet = null;




  private boolean running = false;
  private int startTime = 0;

  private int result = 0;
  private boolean transitionPending = false;
  private int transitionTime = 0;
  private int pendingResult = 0;


  /**
   * These 12- and 24-hour values mean "not armed". update compares against these exact constants
   * so each deadline is armed only once.
   */
  private int restartDeadline = 12 * 60 * 60 * 1000;
  private int finishDeadline = 24 * 60 * 60 * 1000;

  private GameSprite miniatureSprite = null;




  private boolean menuOpen = false;
  private boolean wasMenuOpen = false;
  private int pauseStart = 0;
  private int pausedTotal = 0;
  private PauseMenu menu = null;


  public final void update(
    int currentTime
  ,  int keyState
  ) {
    if(!running) {
      return;
    }

    // Track transitions from paused to unpaused state.
    //
    if(menuOpen && !wasMenuOpen) {
      // The time the menu opens is recorded here, and the length of the pause is added to
      // pausedTotal when it closes. For example, opening at 10000 and closing at 13000 adds 3000,
      // so game time resumes where it stopped.
      pauseStart = currentTime;
    }

    if(!menuOpen && wasMenuOpen) {
      pausedTotal += currentTime - pauseStart;
      pauseStart = 0;
    }

    wasMenuOpen = menuOpen;


    // While the menu is open, game time, tiles and deadlines do not advance.
    if(menuOpen) {
      return;
    }


    int gameTime = elapsedTime() - pausedTotal;

    // A transitionTime of 0 means timing has not started, so the first update after a request
    // stores the time. For example, a request at 8000 publishes the result once gameTime passes
    // 8500.
    if(transitionPending) {
      if(transitionTime == 0) {
        transitionTime = gameTime;
      }
      if(gameTime - transitionTime > 500) { // delay
        result = pendingResult;
      }
    }

    // When the level state becomes 4, the finish deadline is armed once, 2 s ahead. After that,
    // finishLevel runs on every update past it.
    if(Campaign.getInstance().currentLevelData.state == 4) {
      if(finishDeadline == (24 * 60 * 60 * 1000)) {
        finishDeadline = gameTime + 2 * 1000; // delay
      }
    }

    if(gameTime > finishDeadline) {
      finishLevel();
    }

    AbstractField field;
    Level level = Campaign.getInstance().currentLevelData;
    level.updateTime(gameTime);
    int levelHeight = level.height;
    int levelWidth = level.width;

    // The player gets input and its tick before any grid tile.
    Player.getInstance().setInput(keyState);
    Player.getInstance().timeTick(gameTime);
    // The grid is scanned row by row. Tiles whose ticked flag is already set are skipped, and
    // flushSpawns runs after each tick. A second full pass then calls resetTick on every tile for
    // the next frame.
    for(int y = 0; y < levelHeight; ++y) {
      for(int x = 0; x < levelWidth; ++x) {
        field = level.getTile(x, y);
        if(!field.ticked) {
          field.timeTick(gameTime);
          level.flushSpawns();
        }
      }
    }
    for(int y = 0; y < levelHeight; ++y) {
      for(int x = 0; x < levelWidth; ++x) {
        field = level.getTile(x, y);
        field.resetTick();
      }
    }

    // Once the player is inactive, a restart is armed 3 s later. restart calls stop and then
    // start, which reloads the level.
    if(restartDeadline == (12 * 60 * 60 * 1000)) {
      if(Player.getInstance().isInactive()) {
        restartDeadline = gameTime + 3 * 1000; // delay
      }
    }

    if(gameTime > restartDeadline) {
      restart();
    }
  } // update


  public final void paint(KumGraphics g) {
    if(!running) {
      return;
    }

    // Drawing uses the raw elapsed time, not the pause-adjusted game time.
    int elapsed = elapsedTime();

    g.setFont(GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    final int bottomPanelHeight = g.font.getHeight() + 1;

    StarField.getInstance().render(g);

    Camera.getInstance().follow(g, elapsed, bottomPanelHeight);

    ExplosionPool.getInstance().setRenderState(g, elapsed);

    AbstractField field;
    Level level = Campaign.getInstance().currentLevelData;
    int levelHeight = level.height;
    int levelWidth = level.width;

    //
    // Playfield
    //
    g.setClip(
      0,
      0,
      g.currentWidth,
      g.currentHeight - bottomPanelHeight
    );

    // At most 13x13 tiles around the camera's centre tile are drawn, clamped to the level. For
    // example, cx 3 in a 40-wide level gives columns 0 to 9.
    final int halfViewHeightInTiles = 6;
    final int halfViewWidthInTiles = 6;

    {
      int cx = Camera.getInstance().getCenterTileX(g);
      int cy = Camera.getInstance().getCenterTileY(g);

      int startX = cx - halfViewWidthInTiles;
      if(startX < 0) {
        startX = 0;
      }

      int endX = cx + halfViewWidthInTiles;
      if(endX >= levelWidth) {
        endX = levelWidth - 1;
      }

      int startY = cy - halfViewHeightInTiles;
      if(startY < 0) {
        startY = 0;
      }

      int endY = cy + halfViewHeightInTiles;
      if(endY >= levelHeight) {
        endY = levelHeight - 1;
      }

      for(int y = startY; y <= endY; ++y) {
        for(int x = startX; x <= endX; ++x) {
          int screenX = Camera.getInstance().toScreenX(x);
          int screenY = Camera.getInstance().toScreenY(y);

          field = level.getTile(x, y);
          field.paint(g, screenX, screenY);
        }
      }
    } // playfield for

    ExplosionPool.getInstance().drawAll();


    g.setClip(0, 0, g.currentWidth, g.currentHeight);

    //
    // Bottom panel
    //
    g.setClip(
      0,
      g.currentHeight - bottomPanelHeight,
      g.currentWidth,
      bottomPanelHeight
    );


    //
    // Panel texts
    //

    // Minutes/seconds
    //
    int seconds = level.clockTime / 1000;
    // The clock converts from milliseconds. For example, a clockTime of 125000 gives 125 s, shown
    // as "2:05" with the zero padding below.
    int minutes = seconds / 60;
    seconds = seconds % 60;

    // Level number
    //
    int levelNumber = Campaign.getInstance().currentLevel;

    int diamondsCollected = level.collected;
    int diamondsToOpen = level.diamondsToOpen;

    String levelText = "Lev" + ' ' + levelNumber;
    String timeText =
        ""
      + minutes
      + ":"
      + ((seconds <= 9) ? "0" : "")
      + seconds;

    g.setColor(130, 150, 160);
    g.drawString(
      levelText
    ,  0
    ,  g.currentHeight
    ,  Graphics.BOTTOM | Graphics.LEFT
    );

    g.drawString(
      timeText
    ,  g.currentWidth
    ,  g.currentHeight
    ,  Graphics.BOTTOM | Graphics.RIGHT
    );

    // Number of collected diamonds
    //
    String collectedText = " " + diamondsCollected + "/" + diamondsToOpen;
    // The icon and the count text are centred as one group, with the text starting right after the
    // icon's width.
    final int collectedSpritePanelWidth =
      g.font.stringWidth(collectedText) + miniatureSprite.getWidth();

    miniatureSprite.paint(
      g
    ,  (g.currentWidth / 2) - (collectedSpritePanelWidth / 2)
       + (miniatureSprite.getWidth() / 2)
    ,  g.currentHeight - (g.font.getHeight() / 2) - 1
    );

    g.drawString(
      collectedText
    ,  (g.currentWidth / 2) - (collectedSpritePanelWidth / 2)
       + miniatureSprite.getWidth()
    ,  g.currentHeight
    ,  Graphics.BOTTOM | Graphics.LEFT
    );

    g.setClip(0, 0, g.currentWidth, g.currentHeight);

    if(menuOpen) {
      menu.paint(g);
    }
  } // paint


  public final void reset() {
    midlet = null;
    startTime = 0;
    running = false;
    result = 0;
    transitionPending = false;
    pendingResult = 0;
  } // reset


  public final void keyPressed(int currentTime, int action) {
    if(!running) {
      return;
    }

    if(menuOpen) {
      menu.handleKey(action);
      return;
    }

    // Every action also goes to the player's move queue, including the ones that open the menu
    // below.
    Player.getInstance().queueMove(action);

    switch(action) {
      case Canvas.FIRE:
        setMenuOpen(true);

        break;

      case Canvas.DOWN:
      case Canvas.LEFT:
      case Canvas.RIGHT:
      case Canvas.UP:

      break;

      // Action 9 finishes the level only when the build is not a release build.
      case 9:
        if(!Configuration.isReleaseBuild()) {
          finishLevel();
        }
        break;

      case 30:
        setMenuOpen(true);

        break;

    } // switch action
  }


  public final void start() {
    // Game time is measured from this instant, so start must run before update gives meaningful
    // times.
    startTime = midlet.getCurrentLinearTime();
    result = 0;
    transitionPending = false;
    transitionTime = 0;

    Campaign.getInstance().currentLevelData.load();

    restartDeadline = 12 * 60 * 60 * 1000;
    finishDeadline = 24 * 60 * 60 * 1000;

    ExplosionPool.getInstance().reset();
    miniatureSprite = GameSprite.load("/data/graph/diamondMiniature");

    menuOpen = false;
    wasMenuOpen = false;
    pauseStart = 0;
    pausedTotal = 0;

    running = true;

    SoundPlayer.stopAll();
    SoundPlayer.getInstance().resetIntro();

    Camera.getInstance().reset();

  }


  public final void stop() {
    miniatureSprite = null;
    running = false;
  }


  private int elapsedTime() {
    return midlet.getCurrentLinearTime() - startTime;
  }


  public final int getResult() {
    return result;
  }


  private void restart() {
    stop();
    start();
  }


  private void finishLevel() {
    LevelSelectPane.requestNextLevel();

    // Setting the state and pending result starts the 500 ms delay in update, after which the win
    // result is published.
    Campaign.getInstance().currentLevelData.state = 5;

    transitionPending = true;
    pendingResult = PuzzledVic.RESULT_WIN;
  }


  public final void setMenuOpen(boolean v) {
    if(v) {
      // A new PauseMenu is made on each opening, so no menu state carries over between pauses.
      // Closing leaves the old object in place.
      menu = new PauseMenu(this);
    }
    menuOpen = v;
  }


  public final void quitLevel() {
    Campaign.getInstance().currentLevelData.state = 1;

    transitionPending = true;
    // This also uses the pending-result delay, publishing the main-menu result 500 ms later.
    pendingResult = PuzzledVic.RESULT_MAIN_MENU;
  }


}
