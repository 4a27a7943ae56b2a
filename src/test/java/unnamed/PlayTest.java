/*
 * Plays levels on the emulated phone through its keys, after startGame. The tests run in name
 * order: a wins level 1 and returns to level select on level 2, which b then enters. enterLevel
 * checks the level's state, 2 during the scene and 3 once play begins. walkRight waits until Vic's
 * column has grown by one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.field;
import static unnamed.Phone.press;
import static unnamed.Phone.screen;
import static unnamed.Phone.waitFor;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** From level select through the scene into a level, to the win screen and the stored record; the pause menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    @BeforeClass
    public static void startGame() {
        Phone.startGame();
    }

    @After
    public void noErrorLogged() {
        assertFalse(Logger.isOpen());
    }

    private static Level level() {
        return Campaign.getInstance().currentLevelData;
    }

    private static void enterLevel() {
        press(Canvas.FIRE);
        press(Canvas.RIGHT); // too late: the level is chosen
        waitFor("the scene before the level", () -> screen() instanceof PrePreCinematic);
        assertEquals(2, level().state);
        press(Canvas.FIRE);
        waitFor("the level", () -> screen() instanceof PlayState);
        assertEquals(3, level().state);
    }

    private static void walkRight() {
        int column = Player.getInstance().column;
        press(Canvas.RIGHT);
        waitFor("Vic's step", () -> Player.getInstance().column == column + 1);
    }

    @Test
    public void a_winningTheFirstLevelStoresItsTimeAndOpensTheFourth() {
        press(Canvas.FIRE); // "Play"
        waitFor("level select", () -> screen() instanceof LevelSelectPane);
        enterLevel();
        for (int i = 0; i < 7; i++) {
            walkRight(); // digging and collecting both diamonds on the way
        }
        // State 4 marks the level as won.
        assertEquals(4, level().state);
        // The record is kept in whole seconds, and the message formats them as %d:%02d, so 125 s
        // would read 2:05.
        int seconds = level().clockTime / 1000;
        assertTrue(seconds >= 2);
        waitFor("the win screen", () -> screen() instanceof WinPane);
        assertTrue((String) field(screen(), "message"), ((String) field(screen(), "message"))
                .startsWith(String.format("You have finished level 1 in %d:%02d. This is a new record!", seconds / 60, seconds % 60)));
        assertEquals(seconds, Campaign.getInstance().getBestTime(1));
        // The record store PV.BT.j.s holds the best times, level 1's in byte 1.
        assertEquals(seconds, RecordStorage.readBytes("PV.BT.j.s", null)[1]);
        // -1 means open but unsolved: solving level 1 opens level 4.
        assertEquals(-1, Campaign.getInstance().getBestTime(4));
        press(Canvas.FIRE);
        waitFor("level select", () -> screen() instanceof LevelSelectPane);
        // Level select moves on to the level after the one just won.
        assertEquals(2, Campaign.getInstance().currentLevel);
    }

    @Test
    public void b_thePauseMenuResumesRestartsAndLeaves() {
        enterLevel();
        PlayState play = (PlayState) screen();
        press(Canvas.FIRE);
        // Fire during play opens the pause menu; its flag is read through reflection.
        waitFor("the pause menu", () -> (Boolean) field(play, "menuOpen"));
        press(Canvas.FIRE); // "Resume game"
        waitFor("the game", () -> !(Boolean) field(play, "menuOpen"));
        Player vic = Player.getInstance();
        Phone.key('0'); // opens the menu too
        press(Canvas.DOWN);
        press(Canvas.FIRE); // "Restart level"
        // A restart first ends Vic and then brings a new Player instance, so the old one is kept
        // for the comparison.
        waitFor("Vic's end", () -> vic.isInactive());
        waitFor("the restart", () -> Player.getInstance() != vic);
        assertNotSame(vic, Player.getInstance());
        // Fire reopens the menu, and its third entry leads to the main menu.
        press(Canvas.FIRE);
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        press(Canvas.FIRE); // "Main menu"
        waitFor("the main menu", () -> screen() instanceof MainMenu);
    }
}
