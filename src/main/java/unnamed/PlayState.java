package unnamed;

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

  private int stateTime = 0;
  private boolean transitionPending = false;
  private int transitionTime = 0;
  private int nextState = 0;


  private int bonusDeadline = 12 * 60 * 60 * 1000;
  private int levelDeadline = 24 * 60 * 60 * 1000;

  private GameSprite miniatureSprite = null;




  private boolean menuOpen = false;
  private boolean wasMenuOpen = false;
  private int pauseStart = 0;
  private int pausedTotal = 0;
  private PauseMenu menu = null;


  public final void update(
    int animationClockMillis
  ,  int animationPeriodMillis
  ) {
    if(!running) {
      return;
    }

    int thisTime = animationClockMillis;

    // Track transitions from paused to unpaused state.
    //
    if(menuOpen && !wasMenuOpen) {
      pauseStart = thisTime;
    }

    if(!menuOpen && wasMenuOpen) {
      pausedTotal += thisTime - pauseStart;
      pauseStart = 0;
    }

    wasMenuOpen = menuOpen;


    if(menuOpen) {
      return;
    }


    int scoreTimeStamp = elapsedTime() - pausedTotal;

    if(transitionPending) {
      if(transitionTime == 0) {
        transitionTime = scoreTimeStamp;
      }
      if(scoreTimeStamp - transitionTime > 500) { // delay
        stateTime = nextState;
      }
    }

    if(Campaign.getInstance().currentLevelData.state == 4) {
      if(levelDeadline == (24 * 60 * 60 * 1000)) {
        levelDeadline = scoreTimeStamp + 2 * 1000; // delay
      }
    }

    if(scoreTimeStamp > levelDeadline) {
      failLevel();
    }

    AbstractField field;
    Level level = Campaign.getInstance().currentLevelData;
    level.recordScore(scoreTimeStamp);
    int levelHeight = level.height;
    int levelWidth = level.width;

    Player.getInstance().setInput(animationPeriodMillis);
    Player.getInstance().timeTick(scoreTimeStamp);
    for(int y = 0; y < levelHeight; ++y) {
      for(int x = 0; x < levelWidth; ++x) {
        field = level.getTile(x, y);
        if(!field.ticked) {
          field.timeTick(scoreTimeStamp);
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

    if(bonusDeadline == (12 * 60 * 60 * 1000)) {
      if(Player.getInstance().isInactive()) {
        bonusDeadline = scoreTimeStamp + 3 * 1000; // delayPermit
      }
    }

    if(scoreTimeStamp > bonusDeadline) {
      restart();
    }
  } // update


  public final void paint(KumGraphics g) {
    if(!running) {
      return;
    }

    midlet.getCurrentLinearTime();
    int scoreTimeStamp = elapsedTime();

    g.setFont(GameFont.create(0, 0, 8));
    final int bottomPanelHeight = g.font.getHeight() + 1;

    StarField.getInstance().render(g);

    Camera.getInstance().follow(g, scoreTimeStamp, bottomPanelHeight);

    ExplosionPool.getInstance().setRenderState(g, scoreTimeStamp);

    AbstractField field;
    Level level = Campaign.getInstance().currentLevelData;
    int levelHeight = level.height;
    int levelWidth = level.width;

    //
    // Playfield
    //
    int levelOriginX = 0;
    int levelOriginY = 0;

    g.setClip(
      levelOriginX,
      levelOriginY,
      g.currentWidth,
      g.currentHeight - bottomPanelHeight
    );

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
      (0) + g.currentHeight - bottomPanelHeight,
      g.currentWidth,
      bottomPanelHeight
    );


    //
    // Panel texts
    //

    // Minutes/seconds
    //
    int bestSeconds = level.bestScore / 1000;
    int bestMinutes = bestSeconds / 60;
    bestSeconds = bestSeconds % 60;

    // Level number
    //
    int levelNumber = Campaign.getInstance().currentLevel;

    int diamondsCollected = level.collected;
    int diamondsToOpen = level.diamondsToOpen;

    String levelText = "Lev" + ' ' + levelNumber;
    String timeText =
        ""
      + bestMinutes
      + ":"
      + ((bestSeconds <= 9) ? "0" : "")
      + bestSeconds;

    g.setColor(130, 150, 160);
    g.drawString(
      levelText
    ,  0
    ,  g.currentHeight
    ,  36
    );

    g.drawString(
      timeText
    ,  g.currentWidth
    ,  g.currentHeight
    ,  40
    );

    // Number of collected diamonds
    //
    String collectedText = " " + diamondsCollected + "/" + diamondsToOpen;
    final int collectedSpritePanelWidth =
      g.font.stringWidth2(collectedText) + miniatureSprite.getWidth();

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
    ,  36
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
    stateTime = 0;
    transitionPending = false;
    nextState = 0;
  } // reset


  public final void keyPressed(int animationClockMillis, int keyCode) {
    if(!running) {
      return;
    }

    if(menuOpen) {
      menu.handleKey(keyCode);
      return;
    }

    Player.getInstance().queueMove(keyCode);

    switch(keyCode) {
      case 8:
        setMenuOpen(true);

        break;

      case 6:
      case 2:
      case 5:
      case 1:

      break;

      case 9:
        if(!Configuration.isReleaseBuild()) {
          failLevel();
        }
        break;

      case 30:
        setMenuOpen(true);

        break;

    } // switch keyCode
  }


  public final void start() {
    startTime = midlet.getCurrentLinearTime();
    stateTime = 0;
    transitionPending = false;
    transitionTime = 0;

    Campaign.getInstance().currentLevelData.load();

    bonusDeadline = 12 * 60 * 60 * 1000;
    levelDeadline = 24 * 60 * 60 * 1000;

    ExplosionPool.getInstance().reset();
    miniatureSprite = GameSprite.load("/data/graph/diamondMiniature");

    menuOpen = false;
    wasMenuOpen = false;
    pauseStart = 0;
    pausedTotal = 0;

    running = true;

    SoundPlayer.getInstance();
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
    return stateTime;
  }


  private void restart() {
    stop();
    start();
  }


  private void failLevel() {
    LevelSelectPane.requestRestart();

    Campaign.getInstance().currentLevelData.state = 5;

    transitionPending = true;
    nextState = PuzzledVic.RESULT_WIN;
  }


  public final void setMenuOpen(boolean v) {
    if(v) {
      menu = new PauseMenu(this);
    }
    menuOpen = v;
  }


  public final void completeLevel() {
    Campaign.getInstance().currentLevelData.state = 1;

    transitionPending = true;
    nextState = PuzzledVic.RESULT_MAIN_MENU;
  }


}
