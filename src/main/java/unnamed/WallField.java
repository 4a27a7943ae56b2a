/*
 * Blocking, solid wall tile with a shared sprite loaded on first construction that explosions
 * leave in place.
 */
package unnamed;

public final class WallField extends TileField {
    private static boolean wallLoaded = false;
    private static GameSprite wallImage = null;
    
    private boolean flip = true;
    
    public WallField(final short x, final short y) {
        super(x, y);
        if (!wallLoaded) {
            wallImage = GameSprite.load("/data/graph/field.wall");
            wallLoaded = true;
        }
        flip = true;
    }
    
    public final void paint(KumGraphics kumGraphics, final int screenX, final int screenY) {
        Camera.getInstance().drawIfVisible(kumGraphics, wallImage, screenX, screenY);
    }

    /**
     * Empty, so the base behaviour of clearing the tile on explosion does not apply to walls.
     */
    public final void onExplosion(final short x, final short y) { }
    /**
     * Successive calls on the same wall return 1, 2, 1, ...; each call changes the state.
     */
    public final int getSlideDirection() { int t = flip ? 1 : 2; flip = !flip; return t; }
    
    public final boolean isBlocking() { return true; }
    public final boolean isSolid() { return true; }
}
