/*
 * Plays the menus on the emulated phone after startGame has gone past the Pass Code and the sound
 * settings. The tests run in name order on one shared game. Each of the first three ends on the
 * main menu, which the next starts from, and no test may leave the log viewer open.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.field;
import static unnamed.Phone.pane;
import static unnamed.Phone.press;
import static unnamed.Phone.screen;
import static unnamed.Phone.waitFor;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu and what it leads to: help, level select, and the purchase offer after the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void startGame() {
        Phone.startGame(); // "Sound ON-Loud"
    }

    @After
    public void noErrorLogged() {
        assertFalse(Logger.isOpen());
    }

    @Test
    public void a_movingThroughTheMenuPlaysASound() {
        press(Canvas.DOWN);
        // A menu move queues a sound, and a player appearing in DeviceInfo shows that it was
        // played.
        waitFor("a player for the sound", () -> DeviceInfo.player != null);
        press(Canvas.UP);
    }

    @Test
    public void b_helpPagesLeadBackToTheMainMenu() {
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        waitFor("help", () -> screen() instanceof HelpPage);
        waitFor("the first page", () -> field(screen(), "textBox") != null);
        int pages = 0;
        // At most six presses, 600 ms apart, page through help; more pages than that would leave
        // the loop and fail the wait below.
        while (screen() instanceof HelpPage && pages < 6) {
            pages++;
            press(Canvas.FIRE);
            Phone.pause(600);
        }
        waitFor("the main menu", () -> screen() instanceof MainMenu);
    }

    @Test
    public void c_aLockedLevelCannotBeChosenAndZeroGoesBack() {
        press(Canvas.FIRE); // "Play"
        waitFor("level select", () -> screen() instanceof LevelSelectPane);
        assertEquals(1, Campaign.getInstance().currentLevel);
        press(Canvas.RIGHT);
        press(Canvas.RIGHT);
        press(Canvas.RIGHT);
        // Three presses of Right step from level 1 to level 4, which is locked in a fresh game.
        assertEquals(4, Campaign.getInstance().currentLevel);
        waitFor("the level's status", () -> field(screen(), "bestTimeText") != null);
        assertEquals("[Locked]", ((WrappedText) field(screen(), "bestTimeText")).lines.toString());
        press(Canvas.FIRE);
        // Fire on the locked level still leaves level select showing after 700 ms.
        Phone.pause(700);
        assertTrue(screen() instanceof LevelSelectPane);
        press(Canvas.LEFT);
        // The 0 key leaves level select.
        Phone.key('0');
        waitFor("the main menu", () -> screen() instanceof MainMenu);
    }

    @Test
    public void d_afterTheGameComesThePurchaseOffer() {
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        press(Canvas.FIRE); // "Exit"
        waitFor("the purchase offer", () -> pane() instanceof PurchasePane);
        // The offer comes from leaving the game in trial mode.
        assertTrue(ModeController.getInstance().trialMode);
        press(Canvas.DOWN);
        press(Canvas.FIRE); // "Yes"
        waitFor("the purchase page", () -> pane() instanceof MessageBoxPane);
        assertTrue(((String) field(pane(), "primaryText")).startsWith("You will now be directed to a web site"));
    }
}
