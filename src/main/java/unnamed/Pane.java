/*
 * Base pane with empty paint, show and key hooks for subclasses to override.
 */
package unnamed;

public class Pane {
    public void paint(final KumGraphics kumGraphics, final int screenLeft, final int screenTop, final int screenWidth, final int screenHeight) { }
    public void onShow(final int syncTimeShown) { }
    public void onKeyPressed(final int systemTime, final int action) { }
}
