package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

import zallaria.mobeng.frame.FrameMIDlet;

/** Runs the game in this JVM on MicroEmulator's headless phone and plays it through its keypad. */
final class Phone {
    static FrameMIDlet midlet;

    /** Starts the MIDlet once per JVM; it stops at its first notice, in front of the Pass Code check. */
    static FrameMIDlet start() {
        if (midlet == null) {
            // With the system class loader, the test and the MIDlet share classes and so share
            // their singletons.
            Headless.main(new String[] {"--usesystemclassloader", "zallaria.main.PuzzledVic"});
            midlet = FrameMIDlet.getFrameMidlet();
            waitFor("the first notice", () -> pane() instanceof MessageBoxPane);
        }
        return midlet;
    }

    /** Goes behind the check as an accepted Pass Code does, on to the main menu. */
    static void startGame() {
        start();
        ModeController.getInstance().exit();
        waitFor("sound settings", () -> screen() instanceof SoundOptionsPage);
        press(Canvas.FIRE);
        waitFor("the main menu", () -> screen() instanceof MainMenu);
    }

    static void press(int gameAction) {
        // Maps a game action to this canvas's key code.
        key(midlet.canvas.getKeyCode(gameAction));
    }

    static void key(int keyCode) {
        midlet.keyPressed(keyCode);
        // Each press is released at once, so no action stays held. The pause leaves time for a
        // frame to deliver both events.
        midlet.keyReleased(keyCode);
        pause(60);
    }

    /** The current PuzzledVic screen. */
    static Object screen() {
        return field(midlet, "currentScreen");
    }

    /** The current ModeController pane. */
    static Object pane() {
        return field(ModeController.getInstance(), "currentPane");
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField finds only fields declared on the object's own class, not inherited
            // ones.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits up to 8 s, checking between frames. */
    static void waitFor(String what, BooleanSupplier condition) {
        // 400 checks 20 ms apart come to 8 s.
        for (int i = 0; i < 400; i++) {
            // The check holds the MIDlet's lock, so it sees no half-made change.
            synchronized (midlet) {
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            pause(20);
        }
        fail("waited in vain for " + what);
    }

    static void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
