/*
 * Base cell of the game board that holds its grid column and row and a per-loop tick flag. It
 * answers the movement questions (blocking, solid, falling, pushable, deadly, collectable, actor)
 * with defaults that subclasses override. timeTick sets the flag and logs if it was already set,
 * so resetTick has to run between game loops.
 */
package unnamed;

// An abstract field in the game
public class AbstractField {
    // Location of the field:
    public short column = 0;
    public short row = 0;
    
    // Whether this field has done a tick in the last game loop or not:
    public boolean ticked = false;
    
    public AbstractField(final short x, final short y) {
        this.column = x;
        this.row = y;
        ticked = false;
    }
    
    public void paint(final KumGraphics kumGraphics, final int screenX, final int screenY) { }
    
    /**
     * A second call without resetTick in between only logs; the flag stays true and the call still
     * completes.
     */
    public void timeTick(final int systemTime) {
        if (ticked)
            Logger.log(0, "AbstractField:timeTick: already done for this object!");
        ticked = true;
    }
    
    public void resetTick() { ticked = false; }
    
    /**
     * The x and y arguments pick the tile cleared in the current level, not this field's own
     * column and row.
     */
    public void onExplosion(final short x, final short y) {
        Level level = Campaign.getInstance().currentLevelData;
        level.clearTile(x, y);
    }
    
    public void onLandedOn() { }
    public void push(final boolean right) { }
    
    /**
     * Default slide direction is 3; WallField returns 1 and 2 in turn instead.
     */
    public int getSlideDirection() { return 3; }
    
    public boolean isBlocking() { return true; }
    public boolean isCollectable() { return false; }
    public void onCollected() { }
    public boolean isSolid() { return true; }
    
    public boolean isFalling() { return false; }
    
    public boolean isPushable() { return false; }
    
    public boolean isDeadly() { return false; }
    
    public boolean isActor() { return false; }
}
