/*
 * Tile that is solid but not blocking, drawn with one sprite shared through static fields.
 */
package unnamed;

public final class SemiEmptyField extends TileField {
    private static boolean imageLoaded = false;
    private static GameSprite image = null;
    
    public SemiEmptyField(final short x, final short y) {
        super(x, y);
        // The flag makes only the first construction load the sprite; later instances reuse it.
        if (!imageLoaded) {
            image = GameSprite.load("/data/graph/field.semiempty");
            imageLoaded = true;
        }
    }
    
    public final void paint(KumGraphics kumGraphics, final int screenX, final int screenY) {
        Camera.getInstance().drawIfVisible(kumGraphics, image, screenX, screenY);
    } 
 
    public final boolean isBlocking() { return false; }
    public final boolean isSolid() { return true; }
}
