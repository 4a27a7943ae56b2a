/*
 * A boss enemy that moves one cell per move toward the player and kills the player when a chosen
 * cell holds them. It dies when crushed from above or caught in an explosion. Its three animation
 * frames are loaded once and shared, and timeTick picks a frame from the move progress. The static
 * explode clears the cell, notifies the surrounding 3x3 square and spawns the effect. It can then
 * fill the cells that are not blocking with diamonds.
 */
package unnamed;

public final class BossTile
  extends Walker
{


  private static boolean loaded = false;
  private static GameSprite bossSprites[] = null;

  private int frameIndex = 0;


  public BossTile(short columnNew, short rowNew) {
    super(columnNew, rowNew);

    if(!loaded) { // For all fields
      bossSprites = new GameSprite[3];

      for(int i = 0; i < bossSprites.length; ++i) {
        bossSprites[i] = GameSprite.load("/data/graph/field.boss" + i);
      }

      loaded = true;
    }
    frameIndex = 0;
  }


  public final void paint(KumGraphics g, int cx, int cy) {
    int x = this.interpolatedX();
    int y = this.interpolatedY();

    Camera.getInstance().drawIfVisible(g, bossSprites[this.frameIndex], x + cx, y + cy);
  }


  public final void timeTick(int scoreTimeStamp) {
    super.timeTick(scoreTimeStamp);

    // The frame follows the move progress. With three sprites, a moveProgress of 70 gives 210 /
    // 100 = 2, so frame 2 is shown; the modulo keeps the index in range.
    this.frameIndex = ((this.moveProgress * bossSprites.length) / 100) % bossSprites.length;
  }


  public final void onExplosion(short columnNew, short rowNew) {
    this.explode();
  }


  public final void onLandedOn() {
    this.explode();
  }


  public final int getSlideDirection() {
    return 3;
  }


  public final void chooseNextCell() {
    // First one-step approximation, second diagonal move
    //
    short nextC = column;
    short nextR = row;
    short alternate1C = column;
    short alternate1R = row;
    Level level = Campaign.getInstance().currentLevelData;

    // Check for a falling object above.
    //
    if((
         level.getTile(column,     row - 1)
      ).isFalling()
      && !(
         level.getTile(column,     row - 1)
      ).isActor()
    ) {
      // It crushes the boss.
      //
      this.onLandedOn();
      return;
    }

    short playerC = Player.getInstance().column;
    short playerR = Player.getInstance().row;

    // These are signed offsets from the boss to the player, which decide the direction of the
    // step.
    short cDiff = (short)(playerC - column);
    short rDiff = (short)(playerR - row);

    boolean done = false;

    // Boss' initial assumptions
    //
    if(cDiff == 0) {
      if(rDiff >= 0) {
        nextR += 1;
        alternate1R += 1;
      } else {
        nextR -= 1;
        alternate1R -= 1;
      }
      done = true;
    }

    // When the player is in the same row, the boss steps horizontally toward them, with both
    // guesses equal.
    if(!done && rDiff == 0) {
      if(cDiff >= 0) {
        nextC += 1;
        alternate1C += 1;
      } else {
        nextC -= 1;
        alternate1C -= 1;
      }
      done = true;
    }

    // Player is located diagonal
    //
    if(!done) {
      if(cDiff > 0 && rDiff > 0) {
        if(cDiff >= rDiff) {
          nextC++;            // preferred move
          alternate1R++;
        } else {
          nextR++;
          alternate1C++;
        }
      }

      if(cDiff < 0 && rDiff > 0) {
        if(-cDiff >= rDiff) {
          nextC--;
          alternate1R++;
        } else {
          nextR++;
          alternate1C--;
        }
      }

      if(cDiff > 0 && rDiff < 0) {
        if(cDiff >= -rDiff) {
          nextC++;
          alternate1R--;
        } else {
          nextR--;
          alternate1C++;
        }
      }

      if(cDiff < 0 && rDiff < 0) {
        if(-cDiff >= -rDiff) {
          nextC--;
          alternate1R--;
        } else {
          nextR--;
          alternate1C--;
        }
      }
    } // Player is located diagonal


    // Check final position: catching the player makes it explode
    //
    if(
        Player.getInstance() == level.getTile(nextC, nextR)
     || Player.getInstance() == level.getTile(alternate1C, alternate1R)
    ) {
      level.clearTile(column, row);
      Player.getInstance().explode();
    }

    // First guess
    //
    if(!(
        level.getTile(nextC, nextR)
     ).isSolid()
    ) {
      column = nextC;
      row = nextR;
    } else {
      // Alternate guess
      //
      if(!(
          level.getTile(alternate1C, alternate1R)
       ).isSolid()
      ) {
        column = alternate1C;
        row = alternate1R;
      }
      // else boss does not move
    } // Boss only walks to spaces[!solid]

  } // chooseNextCell



  public final int moveDuration() {
    return 366;
  }


  public final boolean isActor() {
    return true;
  }


  public final boolean isDeadly() {
    return true;
  }


  private void explode() {
    explode(column, row, true);
  }


  /** Explodes the tile at column, row; Monster explodes the same way. */
  static void explode(short column, short row, boolean leaveDiamonds) {
    Level level = Campaign.getInstance().currentLevelData;

    level.clearTile(column, row);
    for(short i = (short)(column - 1); i <= (short)(column + 1); ++i) {
      for(short j = (short)(row - 1); j <= (short)(row + 1); ++j) {
        AbstractField field = level.getTile(i, j);
        field.onExplosion(i, j);
      } // for all neighbours
    }

    ExplosionPool.getInstance().spawn(column, row);

    if(!leaveDiamonds) {
      return;
    }

    // Diamonds instead of non-blocking neighbouring fields.
    //
    for(short i = (short)(column - 1); i <= (short)(column + 1); ++i) {
      for(short j = (short)(row - 1); j <= (short)(row + 1); ++j) {
        AbstractField field = level.getTile(i, j);
        if(!field.isBlocking()) {
          DiamondTile newDiamond = new DiamondTile(i, j);
          level.setTile(newDiamond, i, j);
        }
      } // for all neighbours
    }

  } // explode


} // class BossTile
