package unnamed;

/**
 * Interface for the game screens.
 */
public interface GameScreen2 {
    /**
     * Notifies the screen of a new frame.
     * 
     * @param currentTime
     *            Current linear time.
     * @param keyState
     *            Game actions held down, a bit for each.
     */
    void update(int currentTime, int keyState);

    /**
     * Paints the screen.
     * @param g2d  Graphics to paint on.
     */
    void paint(KumGraphics g2d);

    /**
     * Notifies the screen of a user input.
     * @param currentTime   Current time.
     * @param action        Game action.
     */
    void keyPressed(int currentTime, int action);

    /**
     * Starts the screen and initializes its state.
     */
    void start();

    /**
     * Stops the screen.
     */
    void stop();

    /**
     * @return  The result of the screen.
     */
    int getResult();
}
