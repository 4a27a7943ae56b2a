package unnamed;

/**
 * A monster: patrols its row, turning round at anything solid, and kills Vic
 * on contact. Dies under a falling object or in an explosion; with
 * <code>leavesDiamonds</code> the empty tiles around it become diamonds.
 */
public final class Monster
  extends Walker
{


  private static boolean loaded = false;
  private static GameSprite monsterSprites[] = null;

  private int kind = 0;
  private boolean leavesDiamonds = false;


  public Monster(short columnNew, short rowNew, int kindNew, boolean leavesDiamondsNew) {
    super(columnNew, rowNew);

    // The sprites are shared by all monsters and loaded only by the first one made; kind must be 0
    // to 2.
    if(!loaded) { // For all fields
      monsterSprites = new GameSprite[3];

      for(int i = 0; i < monsterSprites.length; ++i) {
        monsterSprites[i] = GameSprite.load("/data/graph/field.monster" + i);
      }

      loaded = true;
    }
    kind = kindNew;
    leavesDiamonds = leavesDiamondsNew;
  }


  public final void paint(KumGraphics g, int cx, int cy) {
    int x = this.interpolatedX();
    int y = this.interpolatedY();

    // The cx, cy offset is added to the position between cells.
    Camera.getInstance().drawIfVisible(g, monsterSprites[this.kind], x + cx, y + cy);
  }


  public final void onExplosion(short columnNew, short rowNew) {
    this.explode();
  }


  public final void onLandedOn() {
    this.explode();
  }


  public final void chooseNextCell() {
    Level level = Campaign.getInstance().currentLevelData;
    short nextC = (short)(facingRight ? column + 1 : column - 1);
    AbstractField ahead = level.getTile(nextC, row);

    // Moving onto Vic makes him explode
    //
    if(ahead == Player.getInstance()) {
      Player.getInstance().explode();
    }

    // Turning takes this step; the monster moves on the next one.
    if(ahead.isSolid()) {
      facingRight = !facingRight;
    } else {
      column = nextC;
    }
  } // chooseNextCell


  public final boolean isDeadly() {
    return true;
  }


  private void explode() {
    // Landing and explosion both end here, passing leavesDiamonds on.
    BossTile.explode(column, row, leavesDiamonds);
  }


} // class Monster
