/*
 * A collectable diamond that does not block movement and plays a sound when it finishes a move.
 * Its sprite is loaded once and shared. Collecting it raises the level's count, then plays one of
 * two sounds depending on whether the count now equals the number needed to open the exit.
 */
package unnamed;

/**
 * Diamond
 *
 */
public final class DiamondTile
  extends Walker
{


  private static boolean loaded = false;
  private static GameSprite diamondSprite = null;


  public DiamondTile(short columnNew, short rowNew) {
    super(columnNew, rowNew);

    if(!loaded) { // For all fields
      diamondSprite = GameSprite.load("/data/graph/field.diamond");
      loaded = true;
    }
  }


  public final void paint(KumGraphics g, int cx, int cy) {
    int x = this.interpolatedX();
    int y = this.interpolatedY();

    Camera.getInstance().drawIfVisible(g, diamondSprite, x + cx, y + cy);
  }


  public final void timeTick(int scoreTimeStamp) {
    super.timeTick(scoreTimeStamp);
  }


  public final void onArrive() {
    SoundPlayer.getInstance().playTinyObjectFalls();
  }


  public final boolean isBlocking() {
    return false;
  }
  public final boolean isCollectable() {
    return true;
  }
  public final void onCollected() {
    Campaign.getInstance().currentLevelData.addCollected();
    // The equality test means only the pickup that reaches diamondsToOpen plays the exit sound.
    // Pickups before or after it play the normal sound.
    if(Campaign.getInstance().currentLevelData.collected
       == Campaign.getInstance().currentLevelData.diamondsToOpen)
    {
      SoundPlayer.getInstance().playExitOpened();
    } else {
      SoundPlayer.getInstance().playDiamondPickedUp();
    }
  }


}
