/*
 * Tile that neither blocks nor is solid and draws nothing.
 */
package unnamed;

public final class PassableField extends TileField {
    public PassableField(final short x, final short y) {
        super(x, y);
    }
    
    public final boolean isBlocking() { return false; }
    public final boolean isSolid() { return false; }
}
