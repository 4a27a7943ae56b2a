/*
 * Walks the Pass Code front end on the emulated phone through its keys. The tests run in name
 * order on one phone that is started once, and each begins on the pane the one before left. Test a
 * ends on the question, b returns to it, and c leaves it with Yes selected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.field;
import static unnamed.Phone.pane;
import static unnamed.Phone.pause;
import static unnamed.Phone.press;
import static unnamed.Phone.waitFor;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The ad-supported front end, in front of the Pass Code check. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    private static void dismissNotice() {
        pause(1500); // a notice takes 'fire' after a second
        press(Canvas.FIRE);
        // Every caller of dismissNotice continues from the Pass Code question.
        waitFor("the Pass Code question", () -> pane() instanceof MainMenuPane);
    }

    @Test
    public void a_wrongPassCodeLeadsBackToTheQuestion() {
        assertEquals("This application is ad-supported. You must see our sponsors advertisements to obtain a Pass Code "
                + "and play for free.", field(pane(), "primaryText"));
        dismissNotice();
        press(Canvas.DOWN);
        press(Canvas.FIRE); // "Yes"
        waitFor("the Pass Code entry", () -> pane() instanceof CodeEditBoxPane);
        Object entry = pane();
        // Down, Right, Up, Right, Right, Up, Up leave the digits 9, 1, 2: the cursor ends on the
        // last of three digits, and Up raises that digit twice from 0.
        press(Canvas.DOWN);  // 0 wraps round to 9
        press(Canvas.RIGHT);
        press(Canvas.UP);
        press(Canvas.RIGHT);
        press(Canvas.RIGHT); // the cursor stays on the last digit
        press(Canvas.UP);
        press(Canvas.UP);
        int[] digits = (int[]) field(entry, "digits");
        assertEquals("912", "" + digits[0] + digits[1] + digits[2]);
        // 912 passes neither unlock check, so Fire returns to the question without storing a code
        // or leaving the front end.
        press(Canvas.FIRE);
        waitFor("the question again", () -> pane() instanceof MainMenuPane);
        assertEquals(-1, StorageState.getInstance().getStoredPermPassCode());
        assertTrue(Phone.screen() == null); // the game has not started
    }

    @Test
    public void b_helpShowsTheNoticeAgain() {
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        press(Canvas.FIRE); // "Help"
        waitFor("the notice", () -> pane() instanceof MessageBoxPane);
        dismissNotice();
    }

    @Test
    public void c_advertPageRequestsTheSponsorsSiteAndReturnsWithYesChosen() {
        assertEquals(-1, StorageState.getInstance().getGeneratedAppExecId());
        press(Canvas.FIRE); // "No"
        waitFor("the advert page", () -> pane() instanceof MessageBoxPane);
        assertTrue(((String) field(pane(), "primaryText")).startsWith("We will now show you some advertisements"));
        // This press comes within the page's first second and changes nothing; the press after
        // 1500 ms in all is taken.
        press(Canvas.FIRE); // too early: ignored
        pause(200);
        assertTrue(pane() instanceof MessageBoxPane);
        pause(1300);
        press(Canvas.FIRE);
        waitFor("the question", () -> pane() instanceof MainMenuPane);
        int advertId = StorageState.getInstance().getGeneratedAppExecId();
        assertTrue(advertId >= 0 && advertId <= 9999);
        // The id goes into the address as four digits between dots, so 42 would read .0042.
        assertTrue(ModeController.getInstance().buildAdvertUrl().contains(String.format(".%04d.", advertId)));
        assertEquals(1, field(pane(), "selected")); // "Yes", for the code the sponsors gave
    }

    @Test
    public void d_logViewerOpensOnItsKeysAndClosesOnZero() {
        assertFalse(Logger.isOpen());
        String keys = "1122335";
        // In MIDP a number key's code is its character, so '1' is the 1 key.
        for (int i = 0; i < keys.length(); i++) {
            Phone.key(keys.charAt(i));
        }
        assertTrue(Logger.isOpen());
        Phone.key('0');
        assertFalse(Logger.isOpen());
    }
}
