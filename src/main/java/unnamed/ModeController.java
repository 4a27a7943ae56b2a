/*
 * Runs a single app controller that a frame drives through its FrameListener callbacks.
 * onFMIStart() calls initialise(), which records the MIDlet and its name, checks a stored unlock
 * code and picks a starting pane or exits. Each tick, onTimeTick() applies any pane queued by
 * changePane() and then paint() draws a title bar and the current pane. Every public entry point
 * logs and returns until initialise() has succeeded. Helper getters build sanitised identifier
 * strings from MIDlet properties, stored ids and a hash of system properties; these feed the
 * advert URL, the debug log line and both unlock-code checks.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import zallaria.mobeng.frame.FrameMIDlet;

public final class ModeController implements FrameListener
{
    /**
     * Singleton
     */
    private static ModeController instance = null;

    /**
     * The name of the app
     */
    private String appName = "unknown";

    /**
     * The currently active pane
     */
    private Pane currentPane = null;

    /**
     * Pane to switch to on the next time tick.
     */
    private Pane pendingPane = null;

    /**
     * Used to initialise this class. This is to avoid an external entity
     * to access methods before we've received the first onFMIStart() call.
     */
    private boolean initialised = false;

    /**
     * Reference to the running FrameMIDlet
     */
    private FrameMIDlet midlet = null;

    /**
     * Read by initialise(), exit() and getModeCode(), so it must be set before onFMIStart() for
     * initialise() to take the trial branch.
     */
    public boolean trialMode = false;

    /**
     * Singleton
     */
    public static synchronized ModeController getInstance()
    {
        // Lazy creation inside a synchronized static method, so concurrent first calls share one
        // instance.
        if (instance == null)
        {
            instance = new ModeController();
        }
        return instance;
    }

    /**
     * Private singleton constructor
     */
    private ModeController() { }

    private synchronized void initialise(FrameMIDlet srcMIDlet)
    {
        // Cleared first so that the guarded methods refuse work if this call returns early on a
        // null MIDlet.
        initialised = false;

        if (srcMIDlet == null)
        {
            Logger.log(0, "ModeController.initialise(): frameMidlet = null");
            return;
        }

        /// Take this opportunity to store the app's name
        appName = srcMIDlet.getProperty("MIDlet-Name");
        if(appName == null) appName = "_unknown_";

        StorageState.getInstance().initialise(appName);
        midlet = srcMIDlet;
        // Must be set before buildDebugInfo() and isValidUnlockCodeHigh() below, because their
        // helpers reach the MIDlet through getFrameMidlet(), which returns null while
        // uninitialised.
        initialised = true;

        pendingPane = null;

        Logger.log(2, "Initialising ModeController, draft url params: " + ModeController.getInstance().buildDebugInfo());

        // With both flags off the controller exits at once, before any pane is set.
        if ((!Configuration.isSoundEnabled()) && (!Configuration.isMusicEnabled()))
        {
            exit();
            return;
        }

        int permUnlockCode = StorageState.getInstance().getStoredPermPassCode();
        int unlockMode = 0;

        // The high check accepts codes from 500 to 999, or 2 in a non-release build; the default
        // unlockMode of 0 means no valid code.
        if (isValidUnlockCodeHigh(permUnlockCode) == true)
        {
            unlockMode = 2;
        }

        if (trialMode == true)
        {
            // A trial run continues only when music is enabled and no valid code is stored, and it
            // then shows the purchase pane.
            if ((!Configuration.isMusicEnabled()) || (unlockMode == 2))
            {
                /// TRIAL without music support, or TRIAL with a valid unlock code
                exit();
                return;
            }

            /// TRIAL and NO UNLOCK CODE
            setPaneImmediately(new PurchasePane());
        }
        else
        {
            if (unlockMode == 2)
            {
                /// FULL VERSION and GOOD UNLOCK CODE
                setPaneImmediately(new MessageBoxPane(4, null));
            }
            else
            {
                /// FULL VERSION and INVALID UNLOCK CODE
                setPaneImmediately(new MessageBoxPane(1, null));
            }
        }
    }

    /**
     * Returns the running FrameMIDlet, or null if not initialised.
     */
    public final FrameMIDlet getFrameMidlet()
    {
        if (!initialised)
        {
            Logger.log(0, "ModeController.getFrameMidlet: class not initialised.");
            return null;
        }
        return midlet;
    }

    /**
     * Use this method to change the currently active pane on the next update.
     */
    public final void changePane(Pane p)
    {
        if (!initialised)
        {
            Logger.log(0, "ModeController.changePane: class not initialised.");
            return;
        }
        // Only queued here; onTimeTick() swaps it in at the start of the next tick, so a pane can
        // request a change while handling its own callback.
        pendingPane = p;
    }

    public final void exitMidlet()
    {
        if (!initialised)
        {
            Logger.log(0, "ModeController.exitMidlet: class not initialised.");
            return;
        }

        midlet.exitMIDlet();
    }

    public final void exit()
    {
        if (!initialised)
        {
            Logger.log(0, "ModeController.exit: class not initialised.");
            return;
        }

        // The execution id is cleared before either exit path.
        StorageState.getInstance().clearGeneratedAppExecId();
        
        if (trialMode == false)
        {
            trialMode = false;
            midlet.exitFMI(0);
        }
        else
        {
            exitMidlet();
        }
    }

    private synchronized void onTimeTick(int timePassed, int keyState)
    {
        if (!initialised)
        {
            Logger.log(0, "ModeController.redirectedOnTimeTick: class not initialised.");
            return; 
        }

        /**
         * Apply a pane change requested since the last tick.
         */
        if (pendingPane != null)
        {
            // Applied before onShow() below, so the new pane receives this same tick.
            setPaneImmediately(pendingPane);
            pendingPane = null;
        }

        if (currentPane != null)
        {
            currentPane.onShow(timePassed);
        }
    }

    private void paint(KumGraphics g)
    {
        if (!initialised)
        {
            Logger.log(0, "ModeController.redirectedOnPaint: class not initialised.");
            return;
        }

        GameFont fontSmall = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        GameFont fontMedium = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        GameFont fontLarge = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        GameFont fontTmp = null;

        // Picks the largest font whose height fits nine times within the screen height. For
        // example, at 320 pixels high a 20-pixel large font gives 180 < 320 and is chosen; at 160
        // pixels high it fails (180), and a 16-pixel medium font gives 144 < 160 and is chosen.
        if (fontLarge.getHeight() * 9 < g.currentHeight)
        {
            /**
             * Use the largest font that fits nine rows on screen.
             */
            fontTmp = fontLarge;
        }
        else if (fontMedium.getHeight() * 9 < g.currentHeight)
        {
            fontTmp = fontMedium;            
        }
        else
        {
            fontTmp = fontSmall;
        }

        // The title bar is one text row plus two pixels. With a 240x320 screen and a 20-pixel font
        // this gives iconOffset 22, rctW 238 and rctH 297.
        int iconOffset = fontTmp.getHeight() + 2;
        int rctW = g.currentWidth - 2;
        int rctH = g.currentHeight - iconOffset - 1;

        g.setColor(0, 30, 50);
        g.fillRect(1, 1, rctW, iconOffset-2);

        g.setColor(0, 20, 40);
        g.fillRect(1, iconOffset-1, rctW, rctH+1);

        g.setColor(20, 90, 100);
        g.drawRect(0, iconOffset-1, rctW + 1, rctH + 1);
        g.drawRect(0, 0, rctW + 1, iconOffset - 1);

        g.setFont(fontTmp);
        g.setColor(50, 150, 170);
        // The name is drawn twice in the darker shade, offset by one pixel, and then once in white
        // on top, which gives it a shadow.
        g.drawString(appName, g.currentWidth / 2 + 1, 1, Graphics.TOP | Graphics.HCENTER);
        g.drawString(appName, g.currentWidth / 2 + 1, 2, Graphics.TOP | Graphics.HCENTER);
        g.setColor(255, 255, 255);
        g.drawString(appName, g.currentWidth / 2, 1, Graphics.TOP | Graphics.HCENTER);

        if (currentPane != null)
        {
            // The pane receives only the body rectangle below the title bar.
            currentPane.paint(g, 1, iconOffset, rctW, rctH);
        }
    }

    private static String padToFourDigits(int number)
    {
        // Out-of-range values return a marker word instead of digits, so callers may get more or
        // fewer than four characters.
        if (number < 0 || number > 9999)
        {
            String errStr;
            if (number < 0)
            {
                errStr = ("negativeValue");
            }
            else
            {
                errStr = ("moreThan9999");
            }
            return errStr;
        }
        else
        {
            // Pads with leading zeros; for example, 42 becomes "0042" and 7 becomes "0007".
            String str = Integer.toString(number);
            while (str.length() < 4)
            {
                str = "0" + str;
            }
            return str;
        }
    }

    private static String sanitise(String input)
    {
        // An empty input is replaced by a marker string, so the result is never empty.
        if (input.length() == 0) input = new String("_emptyStr");

        input.trim();

        StringBuffer buffer = new StringBuffer("");
        for(int index = 0; index < input.length(); ++index)
        {
            char currentChar = input.charAt(index);
            // Each character outside 0-9, a-z and A-Z becomes '_', keeping the length; for
            // example, "My Game!" becomes "My_Game_".
            if((currentChar >= '0' && currentChar <= '9') ||
                (currentChar >= 'a' && currentChar <= 'z') ||
                (currentChar >= 'A' && currentChar <= 'Z'))
            {
                buffer.append(currentChar);
            }
            else
            {
                buffer.append('_');
            }
        }
        String output = buffer.toString();
        return output;
    }

    private String getAppName()
    {
        String appNameStr = ModeController.getInstance().getFrameMidlet().getProperty("MIDlet-Name");
        // A missing property falls back to "_unknown_" before sanitising; the next two getters do
        // the same with their own properties.
        if(appNameStr == null) appNameStr = "_unknown_";
        return sanitise(appNameStr);
    }

    private String getKtCode()
    {
        String kbpKt = ModeController.getInstance().getFrameMidlet().getProperty("KBP_kt");
        if(kbpKt == null) kbpKt = "_unknown_";
        return sanitise(kbpKt);
    }

    private String getPublisherCode()
    {
        String kbpPublisher = ModeController.getInstance().getFrameMidlet().getProperty("KBP_publisher");
        if(kbpPublisher == null) kbpPublisher = "_unknown_";
        return sanitise(kbpPublisher);
    }

    private String getInstallationId()
    {
        int id1 = StorageState.getInstance().getGeneratedId1();
        int id2 = StorageState.getInstance().getGeneratedId2();
        String id1str = padToFourDigits(id1);
        String id2str = padToFourDigits(id2);
        // Two stored ids, each padded to four digits, give eight characters; for example, 42 and 7
        // give "00420007".
        String estimatedDeviceId = id1str + id2str;
        return sanitise(estimatedDeviceId);
    }

    private String getAdvertId()
    {
        int id3 = StorageState.getInstance().getGeneratedAppExecId();
        String id3str = padToFourDigits(id3);
        return sanitise(id3str);
    }

    private String getPlatformInfo()
    {
        String microedition_platform = System.getProperty("microedition.platform");
        String microedition_locale = System.getProperty("microedition.locale");
        String microedition_encoding = System.getProperty("microedition.encoding");
        String microedition_profiles = System.getProperty("microedition.profiles");

        if (microedition_platform == null) microedition_platform = "";
        if (microedition_locale == null) microedition_locale = "";
        if (microedition_encoding == null) microedition_encoding = "";
        if (microedition_profiles == null) microedition_profiles = "";

        String microedition_platform_and_locale_and_stuff = microedition_platform + microedition_locale + microedition_encoding + microedition_profiles;
        // Reduced modulo 10000, so a non-negative hash fits padToFourDigits().
        int hash4 = computeHash(microedition_platform_and_locale_and_stuff, 10000);
        String hash4str = padToFourDigits(hash4);
        return sanitise(hash4str);
    }

    private String getModeCode()
    {
        boolean useSound = Configuration.isSoundEnabled();
        boolean useVibrations = Configuration.isMusicEnabled();

        /// NOTE: In TRIAL mode, logically disable any sounds.
        if (trialMode == true)
        {
            useSound = false;
        }

        String mStr = "";
        if (useSound)
        {
            if (useVibrations)
            {
                mStr = "3";
            }
            else
            {
                mStr = "1";
            }
        }
        else
        {
            if (useVibrations)
            {
                mStr = "2";
            }
            else
            {
                mStr = "0";
            }
        }
        return mStr;
    }

    public final String buildAdvertUrl()
    {
        String appNameStr  = ModeController.getInstance().getAppName();
        String kt = ModeController.getInstance().getKtCode();
        String pub  = ModeController.getInstance().getPublisherCode();
        String dev  = ModeController.getInstance().getInstallationId();
        String id3str = ModeController.getInstance().getAdvertId();
        String hash4str = ModeController.getInstance().getPlatformInfo();
        String mStr = ModeController.getInstance().getModeCode();

        String address = "http://www.adserver.example/mobile/advert.php?p=";
        String protocol = "1";
        // Joins a leading protocol digit and the seven fields with '.' and ends with a trailing
        // '.', for example ".1.My_Game._unknown_._unknown_.00420007.0003.1234.3." after the base
        // address.
        String toReturn = address + "." + protocol + "." + appNameStr + "." + kt + "." + pub + "." + dev + "." + id3str + "." + hash4str + "." + mStr + ".";
        return toReturn;
    }

    private String buildDebugInfo()
    {
        String appNameStr  = ModeController.getInstance().getAppName();
        String kt = ModeController.getInstance().getKtCode();
        String pub  = ModeController.getInstance().getPublisherCode();
        String dev  = ModeController.getInstance().getInstallationId();
        String aep = ModeController.getInstance().getAdvertId();
        String hash4str = ModeController.getInstance().getPlatformInfo();
        String mStr = ModeController.getInstance().getModeCode();

        String address = "http://www.adserver.example/mobile/advert.php?p=.";
        String protocol = "1";
        // Carries the same fields as buildAdvertUrl(), labelled for the log line written in
        // initialise().
        return "address:[" + address + "] protocol:[" + protocol + "] app:[" + appNameStr + "] dev:[" + kt + "] pub:[" + pub + "] iid:[" + dev + "] aeid:[" + aep + "] rtid:[" + hash4str + "] m:[" + mStr + "]";
    }

    /**
     * Simple string hash reduced modulo mod.
     */
    private static int computeHash(String str, int mod)
    {
        int i;
        int h1 = 0;
        int h2 = 1513239;
        for (i = 0; i < str.length(); ++i)
        {
            // Each character code is offset by its index, so the same characters in a different
            // order hash differently. For "A": c = 65, h1 = 429390 % 211 = 5, and h2 = 1513239 +
            // 5070 % 114 = 1513293. Then 5 ^ 1513293 = 1513288, which gives 8 for mod 10 and 288
            // for mod 500.
            int c = str.charAt(i) + i;
            h1 = h1 + ((c * (6541 + c)) % 211);
            h2 = h2 + ((c * (c + 13)) % 114);
        }
        // When both sums are non-negative, the result lies in 0 to mod-1.
        return (h1 ^ h2) % mod;
    }

    /**
     * Returns true if the unlock code is valid.
     */
    public final boolean isValidUnlockCodeLow(int code)
    {
        // Outside release builds, the fixed code 1 is also accepted.
        if(!Configuration.isReleaseBuild())
        {
            if (code == 1)
            {
                return true;
            }
        }

        /// Down-low code
        if (code < 100 || code > 499)
        {
            return false;
        }

        // The low code is honoured only when sound is enabled.
        if (!Configuration.isSoundEnabled())
        {
            return false;
        }

        /**
         * base on app name hash
         */

        String appName = ModeController.getInstance().getAppName();
        String kt = ModeController.getInstance().getKtCode();
        String pub  = ModeController.getInstance().getPublisherCode();
        String dev  = ModeController.getInstance().getInstallationId();
        String deviceId  = ModeController.getInstance().getAdvertId();
        String hash4str = ModeController.getInstance().getPlatformInfo();

        // A hash modulo 400 plus 100 spans exactly 100 to 499. The input includes the installation
        // id and the execution id, so the expected code differs between installations and runs.
        int hash1 = computeHash(appName + kt + pub + dev + deviceId + hash4str, 400);
        int hashToTest = hash1 + 100;
        if (code == hashToTest)
        {
            return true;
        }
        return false;
    }

    public final boolean isValidUnlockCodeHigh(int code)
    {
        // Outside release builds, the fixed code 2 is also accepted.
        if(!Configuration.isReleaseBuild())
        {
            if (code == 2)
            {
                return true;
            }
        }

        /// High-up code
        if (code < 500 || code > 999)
        {
            return false;
        }

        if (!Configuration.isMusicEnabled())
        {
            return false;
        }

        /**
         * base on app name hash
         */

        String appName = ModeController.getInstance().getAppName();
        String kt = ModeController.getInstance().getKtCode();
        String pub  = ModeController.getInstance().getPublisherCode();
        String hash4str = ModeController.getInstance().getPlatformInfo();

        // Unlike the low code, this input has no stored ids, so the expected codes depend only on
        // the app properties and the platform hash.
        int hash1 = computeHash(appName + kt + pub + hash4str, 10);
        String hashStr1 = "" + hash1;
        String hashStr2 = hashStr1 + appName + kt + pub + hash4str;

        // Two candidates are derived: one from the single digit hash1 alone, and one from that
        // digit followed by the same fields. Each is mapped into 500 to 999.
        int hash2 = computeHash(hashStr1, 500);
        int hash3 = computeHash(hashStr2, 500);

        int hashToTest1 = hash2 + 500;
        int hashToTest2 = hash3 + 500;
        if (code == hashToTest1 || code == hashToTest2)
        {
            return true;
        }
        return false;
    }

    private void setPaneImmediately(Pane p)
    {
        if (!initialised)
        {
            Logger.log(0, "ModeController.setPaneImmediately: class not initialised.");
            return;
        }
        // The pane is replaced directly, with no call to the old or new pane.
        currentPane = p;
    }

    /**
     * Call this method to pass "gets paused/lost focus" notification to the app.
     */
    public final void onFMIPausedOrResumed(boolean wasPaused)
    {
    }

    /**
     * Call this method to issue an onKeyPressed message
     */
    public final void onFMIKeyPressed(int timePassed, int action)
    {
        // Key presses go straight to the current pane, with no wait for the next tick.
        if (!initialised)
        {
            Logger.log(0, "ModeController.redirectedOnKeyPressed: class not initialised.");
            return;
        }

        /**
         * Pass a key-pressed message to the active pane.
         */
        if (currentPane != null)
        {
            currentPane.onKeyPressed(timePassed, action);
        }
    }

    /**
     * Call this method to issue an onKeyReleased message
     */
    public final void onFMIKeyReleased(int timePassed, int action)
    {
        if (!initialised)
        {
            // Beyond the initialisation check, releases are not forwarded to any pane.
            Logger.log(0, "ModeController.redirectedOnKeyReleased: class not initialised.");
            return;
        }
    }

    /**
     * Called when the frame starts; initialises this controller.
     */
    public final void onFMIStart(int timePassed, KumGraphics g)
    {
        // This is the only caller of initialise(); until it succeeds, every guarded method logs
        // and does nothing.
        initialise(FrameMIDlet.getFrameMidlet());
    }

    /**
     * Called when the frame stops.
     */
    public final void onFMIStop(int timePassed, KumGraphics g)
    {
    }

    /**
     * Call this method to issue a time tick followed by an onPaint message
     */
    public final void onFMITickAndPaint(int timePassed, int keyState, KumGraphics g)
    {
        // The tick runs before paint, so a queued pane is swapped in before it is drawn.
        onTimeTick(timePassed, keyState);
        paint(g);
    }
}
