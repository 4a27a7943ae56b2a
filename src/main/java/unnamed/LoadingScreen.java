/*
 * Draws the startup screen: a starfield background, the splash and title sprites, and a progress
 * bar across the bottom 5% of the screen. It uses one shared instance. init must supply the midlet
 * and screen before setProgress is called. setProgress repaints and flushes at once, so the bar
 * advances while loading work blocks. Other screens reuse paintSplash and getTitleHeight.
 */
package unnamed;

import zallaria.mobeng.frame.FrameMIDlet;

public final class LoadingScreen {

    /**
     * A percentage from 0 upward; 100 fills the full width.
     */
    private static int progress = 0;
    private FrameMIDlet midlet = null;
    private GameSprite splashSprite = null;
    private GameSprite titleSprite = null;
    private KumGraphics screen;

    private static LoadingScreen instance = null;

    public static LoadingScreen getInstance() {
        if (instance == null) {
            instance = new LoadingScreen();
        }
        return instance;
    }

    private LoadingScreen() {
    }

    public final void init(FrameMIDlet midlet, KumGraphics screen) {
        this.midlet = midlet;
        this.screen = screen;
        this.splashSprite = GameSprite.load("/data/graph/adv.splash");
        this.titleSprite = GameSprite.load("/data/graph/title");
    }

    public final void setProgress(int progress) {
        LoadingScreen.progress = progress;
        this.paint(screen);
        midlet.asyncFlushGraphics();
        try {
            // A short pause after each flush; any exception from the sleep is ignored.
            Thread.sleep(10);
        } catch (Exception e) {
        }
    }

    public final void paint(KumGraphics g) {
        int cw = g.currentWidth;
        int ch = g.currentHeight;

        int startY = ch * 95 / 100;
        int rectY = startY;
        int rectWidth = cw;
        int rectHeight = ch - rectY;

        StarField.getInstance().render(g);
        paintSplash(g);

        g.setColor(0, 60, 50);
        g.fillRect(0, rectY, rectWidth, rectHeight);

        g.setColor(0, 0, 0);
        // A 2-pixel black line straddling the top edge of the bar.
        g.fillRect(0, rectY - 1, rectWidth, 2);

        // Paints four bands of equal width, each brighter and narrower around the middle: full
        // height, then 6/8, 4/8 and 2/8. Example: a width of 240 and progress of 50 fill 120
        // pixels.
        if (progress > 0) {
            g.setColor(50, 125, 112);
            g.fillRect(0, rectY, progress * rectWidth / 100, rectHeight);

            g.setColor(60, 150, 135);
            g.fillRect(0, rectY + rectHeight * 1 / 8, progress * rectWidth / 100, rectHeight * 6 / 8);

            g.setColor(80, 200, 180);
            g.fillRect(0, rectY + rectHeight * 2 / 8, progress * rectWidth / 100, rectHeight * 4 / 8);

            g.setColor(100, 250, 225);
            g.fillRect(0, rectY + rectHeight * 3 / 8, progress * rectWidth / 100, rectHeight * 2 / 8);
        }
    }

    public final void paintSplash(KumGraphics g) {
        if(splashSprite != null && titleSprite != null) {
            
            // Places the splash so its bottom-right corner sits at 90% of the screen width and
            // height.
            int spx = g.currentWidth * 9 / 10 - splashSprite.getWidth();
            int spy = g.currentHeight * 9 / 10 - splashSprite.getHeight();
            splashSprite.paint(g, spx, spy);

            titleSprite.paint(g, 0, 0);
        }
    }

    public final int getTitleHeight() {
        if(titleSprite != null) {
            return titleSprite.getHeight();
        } else {
            return 0;
        }
    }
}
