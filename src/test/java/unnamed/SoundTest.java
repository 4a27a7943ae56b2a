package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.press;
import static unnamed.Phone.screen;
import static unnamed.Phone.waitFor;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** With the loudspeaker's stand-in the phone plays sound: no warning, then the sound settings. */
public class SoundTest {

    @Test
    public void soundOffSilencesTheGame() {
        Phone.start();
        // Type 0 must be supported, else the exit shows the sound warning instead of these
        // settings.
        assertTrue(DeviceInfo.isSoundSupported(0));
        ModeController.getInstance().exit();
        waitFor("sound settings, with no warning", () -> screen() instanceof SoundOptionsPage);
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        press(Canvas.FIRE); // "Sound OFF"
        waitFor("the main menu", () -> screen() instanceof MainMenu);
        press(Canvas.DOWN);
        press(Canvas.UP);
        // The pause lets any sound the key presses caused reach the queue before it is checked.
        Phone.pause(300);
        assertEquals(0, SoundQueue.count);
        assertNull(DeviceInfo.player); // no sound was ever played
    }
}
