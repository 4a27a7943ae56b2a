package unnamed;

/**
 * Receives FrameMIDlet's start, key, per-frame, pause and stop callbacks. Times are passed as int
 * system time.
 */
public interface FrameListener {
    // Call backs from FrameMIDlet:
    public void onFMIStart(int systemTime, KumGraphics kumGraphics);
    public void onFMIKeyPressed(int systemTime, int keyPressed);
    public void onFMIKeyReleased(int systemTime, int keyReleased);
    // Called each frame to update and paint
    void onFMITickAndPaint(int systemTime, int keyState, KumGraphics kumGraphics);
    public void onFMIPausedOrResumed(boolean paused);
    public void onFMIStop(int systemTime, KumGraphics kumGraphics);
}
