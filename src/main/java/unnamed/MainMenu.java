package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import zallaria.main.PuzzledVic;
import zallaria.mobeng.frame.FrameMIDlet;

/**
 * Main Menu Game Screen
 */
public final class MainMenu implements GameScreen2 {

    /** A reference to the parent MIDlet */
    private FrameMIDlet midlet = null;
    
    /** Indicates if the screen is running, or is stopped */
    private boolean running = false;

    /** When the screen has been started */
    private int startTime = 0;


    /*
     * LAYOUT
     */

    /** Indicates that the layout needs to be recalculated */
    private boolean layoutPending = true;

    /** Result reported once a chosen menu item has been handled, 0 until then */
    private int result = 0;


    /*
     * MENU STATE AND CONTROL
     */

    /** Items of the menu */
    private static String[] menuItems = {
        "Play",
        "Help",
        "Exit"
    };

    /** Currently selected item */
    private int selected = 0;

    /** Smoothed width of the highlight */
    private int smoothWidth = 0;
    /** Smoothed vertical position of the highlight */
    private int smoothY = 100;

    /**
     * A menu choice is held here and copied to result by update once 500 ms have passed.
     */
    private boolean chosen = false;
    private int chosenResult = 0;


    /*
     * LAYOUT
     */

    /** Font for the menu items */
    private GameFont font;
    /** Fixed height of the menu font */
    private int fontHeight;
    /** Width of the screen */
    private int screenWidth;
    /**
     * Pixel layout values, filled in by layout() on the first draw after layoutPending is set.
     */
    private int menuHeight, menuTop, itemsTop, itemHeight, itemsOffset;


    /**
     * Sets a reference to the parent MIDlet.
     */
    public final void setMidlet(FrameMIDlet midlet) {
        // A new MIDlet forces the layout to be recomputed on the next paint.
        this.midlet = midlet;
        layoutPending = true;
    }


    /*
     * INTERFACE
     */

    /** {@inheritDoc} */
    public final void update(final int currentTime, final int deltaTime) {
        if (running == false) return;

        // startTime is reset by fireSelected, so result appears 500 ms after the choice rather
        // than after start.
        int elapsed = elapsedTime();

        if (chosen) {
            if (elapsed > 500) {
                result = chosenResult;
            }
        }
    }

    /** {@inheritDoc} */
    public final void paint(KumGraphics g2d) {
    	if (running == false) return;
    	
        StarField.getInstance().render(g2d);

        LoadingScreen.getInstance().paintSplash(g2d);

        // draw the title over the splash
        String title = "Main Menu";
        int titleHeight = LoadingScreen.getInstance().getTitleHeight();
        GameFont font = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        g2d.setFont(font);
        int textBottomLeftX = g2d.currentWidth * 5 / 100;
        // The title goes at 5% of the width. For example, height 320, titleHeight 40 and font 20
        // give a top of (160+40-20)/2 = 90.
        int textBottomLeftY = (g2d.currentHeight / 2 + titleHeight - font.getHeight()) / 2;
        
        g2d.setColor(0x00, 0x00, 0x00);
        g2d.drawString(title, textBottomLeftX, textBottomLeftY, Graphics.TOP | Graphics.LEFT);
        g2d.setColor(0xe6, 0xe6, 0xff);
        // Black text is drawn first, and the light copy is shifted one pixel left over it, which
        // leaves a shadow.
        g2d.drawString(title, textBottomLeftX - 1, textBottomLeftY, Graphics.TOP | Graphics.LEFT);

        drawMenu(g2d);
    }

    /** Resets the screen state. */
    public final void reset() {
        // Clearing midlet means setMidlet must be called again before start, since start and
        // elapsedTime use it.
        midlet = null;
        startTime = 0;
        running = false;
        result = 0;
        selected = 0;
        chosen = false;
        chosenResult = 0;

        layoutPending = true;
    }


    /*
     * INTERNAL
     */

    /**
     * Calculates layout, to be called once (when first drawn)
     * @param g2d  Destination graphics.
     */
    private void layout(final KumGraphics g2d) {
        screenWidth = g2d.currentWidth;
        menuHeight = g2d.currentHeight * 2 / 4;
        menuTop = 0;
        // The items occupy the lower half of the screen.
        itemsTop = g2d.currentHeight * 2 / 4;
        // For example, height 320 gives menuHeight 160 and itemHeight 53 for 3 items.
        itemHeight = menuHeight / menuItems.length;
        
        font = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    	fontHeight = font.getHeight();
    	// Falls back to the small font when the medium one is as tall as an item.
    	if (fontHeight >= itemHeight) {
    		// manage too small items
    		font = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        	fontHeight = font.getHeight();
    	}
        // Item height is capped at 1.5 font heights. For example, font 20 gives 30, and
        // itemsOffset (160-90)/2 = 35 centres the items.
        if (fontHeight * 3 / 2 < itemHeight)
        	itemHeight = fontHeight * 3 / 2;
        itemsOffset = (menuHeight - itemHeight * menuItems.length) / 2;
    }

    /**
     * Draw the menu highlight and items
     * @param g2d  Destination graphics.
     */
    private void drawMenu(final KumGraphics g2d) {

    	if (layoutPending) {
    		layout(g2d);
    		layoutPending = false;
    	}
        int cw = g2d.currentWidth / 100;
        int ch = g2d.currentHeight / 100;

        g2d.setFont(font);

        {
	        final int xShift = 0;

            /*
             * DRAW HIGHLIGHTING
             */
            int targetY = itemsTop + itemsOffset + itemHeight * selected;
            int targetWidth = font.stringWidth(menuItems[selected]);
            // ease the highlight towards the selected item
            int width = (targetWidth * 7 + smoothWidth * 3) / 10;
            int y = (targetY * 7 + smoothY * 3) / 10;
            smoothWidth = width;
            smoothY = y;

            g2d.setColor(0x50, 0x50, 0x66);
            // The outer frame is half a percent larger on every side than the inner frame. cw and
            // ch are 1% of the screen size.
            g2d.drawRect(
                    g2d.currentWidth * 7 / 100 - 1 * cw / 2,
                    y - 1 * ch - 1 * ch / 2,
                    width + 10 * cw + 1 * cw,
                    fontHeight + 2 * ch + 1 * ch);

            g2d.setColor(0xc8, 0xc8, 0xff);
            g2d.drawRect(
                    g2d.currentWidth * 7 / 100,
                    y - 1 * ch,
                    width + 10 * cw,
                    fontHeight + 2 * ch);
        }

        /*
         * JUST DRAW THE OPTIONS
         */
        for (int i=0; i<menuItems.length; i++) {
        	int textX = g2d.currentWidth * 10 / 100;
        	int textY = itemsTop + itemsOffset + itemHeight * i;
            
            // draw the outline
            g2d.setColor(0x00, 0x00, 0x00);
            g2d.drawString(menuItems[i], textX + 1, textY, Graphics.TOP | Graphics.LEFT);
            g2d.drawString(menuItems[i], textX, textY + 1, Graphics.TOP | Graphics.LEFT);

            // draw the text
            g2d.setColor(0xc8, 0xc8, 0xff);
            g2d.drawString(menuItems[i], textX, textY, Graphics.TOP | Graphics.LEFT);

        }
    }

    /** Interaction with a selected menu item. */
    private void fireSelected() {
        // The 500 ms delay in update runs from this moment.
        startTime = midlet.getCurrentLinearTime(); // the delay runs from the choice
        switch (selected) {
        case 0:
            chosen = true;
            chosenResult = PuzzledVic.RESULT_LEVEL_SELECT;
            SoundPlayer.getInstance().playMenuSelect();
            break;

        case 1:
            chosen = true;
            chosenResult = PuzzledVic.RESULT_HELP;

            SoundPlayer.getInstance().playMenuSelect();
            break;

        case 2:
            chosen = true;
            chosenResult = PuzzledVic.RESULT_SOUND_WARNING;
            
            SoundPlayer.getInstance().playMenuSelect();
            // The exit item calls exitFMI right away, and its result is still stored.
            midlet.exitFMI(0);

            break;

        default:
            // Reached only for selected outside 0..2, which keyPressed never produces.
            Logger.log(0,
                    "Pre.PrePreMenu.keyFireHit(): invalid menuPosition");
        }
    }

    /**
     * Moves up or down in the menu and handles virtual key codes.
     * @param currentTime
     * @param action  Game action of the pressed key.
     */
    public final void keyPressed(final int currentTime, final int action) {
        if (running == false) return;

        switch (action) {
        case Canvas.UP:
            if (selected > 0) {
            	selected--;
            	SoundPlayer.getInstance().playMenuSelectChange();
            }
            break;
      
        case Canvas.DOWN:
            if (selected < menuItems.length - 1) {
            	selected++;
            	SoundPlayer.getInstance().playMenuSelectChange();
            }
            break;
       
        case Canvas.FIRE:
        	fireSelected();
            break;

        default:

        }
    }

    /** {@inheritDoc} */
    public final void start() {

        startTime = midlet.getCurrentLinearTime();

        result = 0;
        chosen = false;
        // chosenResult is left as is, but chosen being false keeps update from using it.
        selected  = 0;

        running = true;
        SoundPlayer.getInstance().playIntro();
    }

    /** {@inheritDoc} */
    public final void stop() {
        running = false;
    }

    /**
     * @return  Milliseconds since the screen was started.
     */
    private int elapsedTime() {
        int currentTime = midlet.getCurrentLinearTime();
        return currentTime - startTime;
    }


    /*
     * GETTERS
     */

    /** {@inheritDoc} */
    public final int getResult() {
        return result;
    }
}
