package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The pause menu of the game.
 */
public final class PauseMenu {

    /** Options */
    private static final String[] menuItems = {
        "Resume game",
        "Restart level",
        "Main menu"
    };

    /** Select position */
    private int selected = 0;

    /*
     * LAYOUT
     */

    /** Indicates that the layout needs to be calculated */
    private boolean layoutDirty = true;

    /** The screen the menu is part of */
    private PlayState game = null;

    /*
     * LAYOUT
     */

    private int panelLeft;

    private int panelRight;

    private int panelTop;

    private int panelBottom;

    /** The width of the sample line */
    private int longestWidth;


    /**
     * Constructs a new pause menu and initializes it.
     * @param game  The game to act upon.
     */
    public PauseMenu(final PlayState game) {
        super();
        this.game = game;
        this.selected = 0;
        this.layoutDirty = true;
    }


    /**
     * Calculates dimensions and paints.
     * @param g2d  Destination graphics.
     */
    public final void paint(final KumGraphics g2d) {
        GameFont font = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g2d.setFont(font);

        // Computed once per instance, so later changes to the screen size do not move the panel.
        if (layoutDirty) {
            // The panel width is set by this fixed sample string: 140% of its width, centred.
            longestWidth = font.stringWidth("Longest line est"); // fixed sample string sets the panel width
            // For example, screen width 240 and sample width 100 give panelLeft 50 and panelRight
            // 190.
            panelLeft = g2d.currentWidth / 2 - longestWidth * 140 / 100 / 2;
            panelRight = g2d.currentWidth / 2 + longestWidth * 140 / 100 / 2;
            panelTop = g2d.currentHeight * 15 / 100;
            // The height is in hundredths of the font height: 2.5 lines for the header plus 1.4
            // per item. For example, font 12 with 3 items gives 12*670/100 = 80.
            panelBottom = panelTop + font.getHeight() * (250 + menuItems.length * 140) / 100;
            layoutDirty = false;
        }

        // border and frame
        g2d.setColor(0, 0, 64);
        g2d.fillRect(panelLeft, panelTop, panelRight - panelLeft, panelBottom - panelTop);
        g2d.setColor(196, 196, 255);
        g2d.drawRect(panelLeft, panelTop, panelRight - panelLeft, panelBottom - panelTop);
        g2d.drawString("Game paused.", g2d.currentWidth / 2, panelTop + font.getHeight() * 50 / 100,
                Graphics.TOP | Graphics.HCENTER);

        // items
        for (int i = 0; i < menuItems.length; i++) {
            // Uses the same spacing as panelBottom, so item i starts 2.5 + 1.4*i lines below the
            // top.
            int y = panelTop + font.getHeight() * (250 + i * 140) / 100;
            g2d.setColor(255, 255, 255);
            if (i == selected) {
                // The box starts 10% of the sample width inside the panel and is 120% wide, so
                // 10+120+10 matches the 140% panel.
                g2d.drawRect(panelLeft + longestWidth * 10 / 100 , y - font.getHeight() * 10 / 100,
                        longestWidth * 120 / 100, font.getHeight() * 120 / 100);
            }
            g2d.drawString(menuItems[i], g2d.currentWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Activates the selected menu item.
     */
    private void activate() {
        switch (selected) {
        case 0:
            this.game.setMenuOpen(false);

            SoundPlayer.getInstance().playMenuSelect();
            break;

        case 1:
            // Restart is done by exploding the player before the menu closes.
            Player.getInstance().explode();
            this.game.setMenuOpen(false);

            SoundPlayer.getInstance().playMenuSelect();
            break;

        case 2:
            // The level is quit before the menu is closed.
            this.game.quitLevel();

            this.game.setMenuOpen(false);
            
            SoundPlayer.getInstance().playMenuSelect();
            break;

        default:
            Logger.log(0, "PauseMenu.keyFireHit(): invalid menuPosition");
        }
    }

    /**
     * Moves up or down in the menu; fire activates the selected item.
     * @param gameAction  Game action of the pressed key.
     */
    public final void handleKey(final int gameAction) {
        switch (gameAction) {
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
            activate();
            break;
        }
    }
}
