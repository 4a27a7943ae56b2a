/*
 * Plain map tile with a column and row and every default from AbstractField.
 */
package unnamed;

public class TileField extends AbstractField {
    public TileField(final short x, final short y) {
        super(x, y);
    }
}
