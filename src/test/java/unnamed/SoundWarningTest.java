package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.field;
import static unnamed.Phone.screen;
import static unnamed.Phone.waitFor;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A phone that plays no sound is told so, and goes on to the main menu without sound settings. */
public class SoundWarningTest {

    @Test
    public void aPhoneWithoutSoundIsWarnedAndSkipsSoundSettings() {
        Phone.start();
        // Disabled before the exit, so the exit leads to the warning, not the sound settings.
        DeviceInfo.soundTypes[0].enabled = false; // as on a phone whose player can't be made
        ModeController.getInstance().exit();
        // The warning may appear before its message is set; both are awaited so the message can be
        // read.
        waitFor("the sound warning", () -> screen() instanceof SoundWarning && field(screen(), "message") != null);
        assertEquals(1, field(screen(), "warningLevel"));
        String text = ((WrappedText) field(screen(), "message")).lines.toString();
        assertTrue(text, text.startsWith("[Sorry, your device is unable to play"));
        Phone.pause(600);
        assertTrue(screen() instanceof SoundWarning); // it waits for 'fire'
        Phone.press(Canvas.FIRE);
        waitFor("the main menu", () -> screen() instanceof MainMenu);
    }
}
