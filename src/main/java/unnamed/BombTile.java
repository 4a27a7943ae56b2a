/*
 * A pushable bomb tile that explodes when something lands on it, when it finishes a move, or when
 * its fuse runs out. One sprite is loaded on the first construction and shared by every bomb. A
 * nearby explosion does not set it off at once: it lights the fuse instead, and timeTick compares
 * each tick's time stamp against that deadline.
 */
package unnamed;

public final class BombTile extends Walker {


  private static boolean loaded = false;
  private static GameSprite bombSprite = null;

  /**
   * Game time at which the bomb goes off. The very large start value keeps an unlit bomb from
   * exploding until setFuse lowers it.
   */
  private int fuseTime = 100000000;


  public BombTile(short columnNew, short rowNew) {
    super(columnNew, rowNew);
    if(!loaded) { // For all fields
      bombSprite = GameSprite.load("/data/graph/field.bomb");
      loaded = true;
    }
    fuseTime = 100000000;
  }


  public final void paint(KumGraphics g, int cx, int cy) {
    int x = this.interpolatedX();
    int y = this.interpolatedY();

    Camera.getInstance().drawIfVisible(g, bombSprite, x + cx, y + cy);
  }


  public final void timeTick(int scoreTimeStamp) {
    super.timeTick(scoreTimeStamp);

    // Explode once the fuse has run out
    //
    if(scoreTimeStamp >= fuseTime) {
      this.explode();
    }
  }


  public final void onExplosion(short columnNew, short rowNew) {
    // An explosion next to the bomb lights its fuse.
    setFuse(200);
  }


  public final void onLandedOn() {
    this.explode();
  }


  public final boolean isPushable() {
    return true;
  }


  public final void onArrive() {
    this.explode();
  }


  private void setFuse(int delay) {
    Level level = Campaign.getInstance().currentLevelData;

    // The deadline is relative to the level clock. For example, a gameTime of 5000 gives a fuse
    // time of 5200.
    fuseTime = level.gameTime + delay;
  }


  private void explode() {
      Level level = Campaign.getInstance().currentLevelData;

      // The bomb's own cell is cleared before the 3x3 square around it is told about the
      // explosion. The visual effect is spawned last.
      level.clearTile(column, row);
      for(short i = (short)(column - 1); i <= (short)(column + 1); ++i) {
        for(short j = (short)(row - 1); j <= (short)(row + 1); ++j) {
          AbstractField field = level.getTile(i, j);
          field.onExplosion(i, j);
        } // for all neighbours
      }

      ExplosionPool.getInstance().spawn(column, row);

  } // explode


}
