/*
 * Collectable, non-blocking time bonus built on Walker, with a sprite loaded on first construction
 * and shared. paint offsets the given screen position by Walker's interpolated offsets. onArrive
 * plays the small falling sound, and onCollected plays the bonus sound and adds a time bonus to
 * the current level.
 */
package unnamed;

// A time bonus in the game
public final class TimeBonusField extends Walker {
    private static boolean bonusLoaded = false;
    private static GameSprite bonusImage = null;
    
    public TimeBonusField(final short x, final short y) {
        super(x, y);
        if (!bonusLoaded) {
            bonusImage = GameSprite.load("/data/graph/field.tbonus");
            bonusLoaded = true;
        }
    }
    
    public final void paint(KumGraphics kumGraphics, final int screenX, final int screenY) {
        final int interpolatedScreenX = interpolatedX();
        final int interpolatedScreenY = interpolatedY();
        Camera.getInstance().drawIfVisible(kumGraphics, bonusImage, screenX+interpolatedScreenX, screenY+interpolatedScreenY);
    } 
    
    public final void timeTick(final int systemTime) {
        super.timeTick(systemTime);
    }
    
    public final void onArrive() {
        SoundPlayer.getInstance().playTinyObjectFalls();
    }
    
    public final boolean isBlocking() { return false; }
    public final boolean isCollectable() { return true; }
    public final void onCollected() {
        SoundPlayer.getInstance().playTimeBonus();
        Campaign.getInstance().currentLevelData.addTimeBonus();
    }
}
