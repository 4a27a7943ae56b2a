/*
 * Full-screen pane that shows one of several fixed notices, chosen by message type in the
 * constructor, and waits for the fire key. paint lays the text out once and caches it. It tries
 * the long text, then the short text, then the short text over the whole area. A hint line appears
 * once lastTick is more than 1000 past firstTick, and onShow supplies both ticks. After the same
 * wait, onKeyPressed moves to the given next pane or, when none was given, picks a follow-up by
 * type, which may request the advert URL or exit.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 *
 * This screen displays a simple message and waits for user
 * to press key, after which exits to specified next screen.
 *
 */
public final class MessageBoxPane extends Pane {


    /**
     * Each notice has a long and a short wording; the constructor replaces these placeholder
     * values.
     */
    private String adMessage =
        "uninitiased";
    private String adMessageShort =
        "uninitiased";   
    private String activateMessage =
        "uninitiased";
    private String activateMessageShort =
        "uninitiased";   
    private String adSponsorMessage =
        "uninitiased";
    private String adSponsorMessageShort =
        "uninitiased";   
    private String purchaseMessage =
        "uninitiased";
    private String purchaseMessageShort =
        "uninitiased";
    private String wapErrorMessage =
        "uninitiased";
    private String wapErrorMessageShort =
        "uninitiased";
    private String purchasedMessage =
        "uninitiased";
    private String purchasedMessageShort =
        "uninitiased";


    /**
     * Long and short text for this message type; paint tries primaryText first and falls back to
     * secondaryText.
     */
    private String primaryText = null;
    private String secondaryText = null;

    /**
     * True until a layout is accepted; together with a non-null formattedText it lets later paints
     * skip layout.
     */
    private boolean layoutPending = true;
    private WrappedText formattedText = null;

    /**
     * Box the accepted layout is drawn in, set along with formattedText.
     */
    private int boxX = 0;

    private int boxY = 0;

    private int boxWidth = 100;

    private int boxHeight = 100;

    /**
     * Most recent tick passed to onShow; only onShow advances it.
     */
    private int lastTick = 0;

    /**
     * Smallest tick seen by onShow. Starting at Integer.MAX_VALUE keeps the 1000-tick wait unmet
     * until onShow is called.
     */
    private int firstTick = Integer.MAX_VALUE;



    /**
     * Selects the wording and the fire-key action: -1 empty text, 1 ad or activation notice, 2
     * redirect notice, 3 URL error, 4 purchased.
     */
    private int messageType = -1;

    /**
     * When non-null, fire always leads here and the type-based follow-up is skipped.
     */
    private Pane nextScreen = null;



    public MessageBoxPane(int forMessageType, Pane nextScreen)  {

        messageType = forMessageType;

        adMessage =
            "This application is ad-supported. You must see our sponsors advertisements to obtain a Pass Code and play for free.";
        
        adMessageShort =
            "This app is ad-supported. You will see some adverts and get a Pass Code to play for free.";

        activateMessage =
            "This application must be activated before it can be used. You need to purchase a Permanent Pass Code.";

        activateMessageShort =
            "This app must be activated before it can be used. You need to buy a Permanent Pass Code.";   

        adSponsorMessage =
            "We will now show you some advertisements, if you are interested you can visit our sponsors sites. Then you will get a Pass Code.";

        adSponsorMessageShort =
            "Please see some ads and if you're interested visit our sponsors sites. Then you'll get a Pass Code.";

        purchaseMessage =
            "You will now be directed to a web site where you can purchase the Permanent Pass Code.";

        purchaseMessageShort = 
            "You will now be directed to a web site where you can purchase the Permanent Pass Code.";
       
        wapErrorMessage =
            "Error, sorry. The requested url could not be opened. Ensure your device is configured for WAP access.";

        wapErrorMessageShort =
            "Error, URL could not be opened. Ensure your device is configured for WAP access.";

        purchasedMessage =
            "This application has been purchased and activated with a Permanent Pass Code.";

        purchasedMessageShort =
            "This application has been purchased and activated with a Permanent Pass Code.";


        // Unknown types get placeholder text and a log entry but still construct.
        switch (messageType) {

            case -1:
            {
                primaryText = "";
                secondaryText = "";
            } break;

            // ad-supported / activation notice
            case 1:
            {
                // With music enabled and sound disabled, the activation wording is used; otherwise
                // the ad wording. Here these Configuration flags only select the text.
                if (Configuration.isMusicEnabled() &&
                    (!Configuration.isSoundEnabled())) {
                    primaryText = activateMessage;
                    secondaryText = activateMessageShort;
                } else {
                    primaryText = adMessage;
                    secondaryText = adMessageShort;
                }

            } break;

            // redirection to the adverts or the purchase site
            case 2:
            {
                // Purchase wording when music is enabled and either sound is off or trial mode is
                // on; advert wording otherwise.
                if (Configuration.isMusicEnabled() &&
                   (
                   (! Configuration.isSoundEnabled() ) ||
                   (ModeController.getInstance().trialMode)
                   )) {
                    primaryText = purchaseMessage;
                    secondaryText = purchaseMessageShort;
                } else {

                    primaryText = adSponsorMessage;
                    secondaryText = adSponsorMessageShort;
                }
            } break;

            // url could not be opened
            case 3:
            {
                primaryText = wapErrorMessage;
                secondaryText = wapErrorMessageShort;
            } break;

            // already purchased
            case 4:
            {
                primaryText = purchasedMessage;
                secondaryText = purchasedMessageShort;
            } break;

            default:
            {
                primaryText = "???";
                secondaryText = "???";
                Logger.log(0,
                           "MessageBoxPane.MessageBoxPane(): unknown type!");
            } break;

        } // end switch

        // Layout waits for the first paint, when the drawing area and font are known.
        layoutPending = true;
        formattedText = null;

        boxX = 0;
        boxY = 0;
        boxWidth = 100;
        boxHeight = 100;

        this.nextScreen = nextScreen;

        lastTick = 0;
        firstTick = java.lang.Integer.MAX_VALUE;

    }



    public final void onShow (int startTick) {
        // Keeps the earliest tick as firstTick and the latest as lastTick, so the wait is measured
        // from the first showing.
        if (startTick < firstTick) firstTick = startTick;
        lastTick = startTick;
    }



    public final void paint (KumGraphics kumGraphics, int x, int y, int width, int height) {

        // One font line is reserved at the bottom for the hint.
        int textHeight = kumGraphics.font.getHeight();

        String pressToContinue = "Press 'fire' key...";
        // Uses the shorter hint when the full one would not fit the width.
        if (kumGraphics.font.stringWidth(pressToContinue) >= width) {
            pressToContinue = "Press 'fire'...";
        }

        // 1000L makes the sum a long, so the initial Integer.MAX_VALUE of firstTick cannot
        // overflow into a negative value and show the hint early.
        if (lastTick > firstTick + 1000L ) {
            kumGraphics.setColor(128, 128, 128);
            // Anchored at the bottom-right corner, inside the line reserved below the text box.
            kumGraphics.drawString(pressToContinue,
                               x + width - 1,
                               y + height,
                               Graphics.RIGHT | Graphics.BOTTOM);
        }


        // and for the body text, first try the long message:

        if ((this.layoutPending) || (this.formattedText == null)) {

            // The box leaves a tenth of a line above and 1.1 lines in all. For example, textHeight
            // 20, y 0 and height 200 give boxY 2 and boxHeight 178, so the hint fits below.
            this.boxX = x;
            this.boxY = y + textHeight * 1 / 10;
            this.boxWidth = width ;
            this.boxHeight = height - textHeight * 11 / 10;

            this.formattedText = WrappedText.layoutText(
                                              this.boxWidth,
                                              this.boxHeight,
                                              kumGraphics.font,
                                              primaryText
                                              );
            // A null layout means the box has no positive size. Nothing more is drawn this time,
            // and layout is retried on the next paint.
            if (formattedText == null) {
                Logger.log(0,
                           "MessageBoxPane: " +
                           "redirectedOnPaint(): boxFormattedText = null!");
                return;
            } else if (formattedText.totalHeight > formattedText.height) {
                layoutPending = true;
                formattedText = null;
            } else {
                layoutPending = false;
            }

        }


        // then the short message:

        if ((this.layoutPending) || (this.formattedText == null)) {

            this.boxX = x;
            this.boxY = y + textHeight * 1 / 10;
            this.boxWidth = width ;
            this.boxHeight = height - textHeight * 11 / 10;

            this.formattedText = WrappedText.layoutText(
                                              this.boxWidth,
                                              this.boxHeight,
                                              kumGraphics.font,
                                              secondaryText
                                              );
            if (formattedText == null) {
                Logger.log(0,
                           "MessageBoxPane: " +
                           "redirectedOnPaint(): boxFormattedText = null!");
                return;
            } else if (formattedText.totalHeight > formattedText.height) {
                layoutPending = true;
                formattedText = null;
            } else {
                layoutPending = false;
            }

        }



        // finally the short message in the whole area, accepted even if it overflows:

        if ((this.layoutPending) || (this.formattedText == null)) {

            // The last attempt widens the box by 5 pixels on each side and uses the full height,
            // overlapping the hint line.
            this.boxX = x - 5;
            this.boxY = y;
            this.boxWidth = width + 10;
            this.boxHeight = height;

            this.formattedText = WrappedText.layoutText(
                                              this.boxWidth,
                                              this.boxHeight,
                                              kumGraphics.font,
                                              secondaryText
                                              );
            if (formattedText == null) {
                Logger.log(0,
                           "MessageBoxPane: " +
                           "redirectedOnPaint(): boxFormattedText = null!");
                return;
            }
            // Accepted even when it overflows; drawText then clips to the box and stops at
            // maxLines.
            layoutPending = false;

        }


        // drawText's HCENTER and VCENTER flags fall into its centred branches.
        if (formattedText != null) {
           kumGraphics.setColor(0xff, 0xff, 0xff);
           kumGraphics.drawText(this.boxX,
                                this.boxY,
                                formattedText,
                                Graphics.HCENTER | Graphics.VCENTER);
        } else {
            Logger.log(0,
                       "MessageBoxPane: " +
                       "redirectedOnPaint(): boxFormattedText = null, " +
                       "this should never happen!");
        }


    }



    /**
     * Acts only on fire and only once the 1000-tick wait from onShow has passed; other presses are
     * ignored.
     */
    public final void onKeyPressed(int systemTime, int gameAction) {

        // only the fire action is handled
        if (gameAction != Canvas.FIRE) {
            return;
        }

        if (lastTick > firstTick + 1000L ) {

            Pane redirection = null;

            // The type-based follow-up runs only when the constructor got no next pane.
            if (this.nextScreen == null) {

                switch (messageType) {

                    case 3:
                    {
                        redirection = new MainMenuPane();
                    } break;

                    case 4:
                    {
                        // Purchased: the app exits, and redirection stays null so no pane change
                        // follows.
                        ModeController.getInstance().exit();
                        redirection = null;
                    } break;


                    case 1:
                    {
                        redirection = new MainMenuPane();
                    } break;

                    case 2:
                    {
                        // A fresh app execution id is generated and stored before the advert URL
                        // is built and requested.
                        StorageState.getInstance().setGeneratedAppExecId();
                        
                        String advertUrl =
                        ModeController.getInstance().buildAdvertUrl();

                        int aeid = StorageState.getInstance().getGeneratedAppExecId();
                        // getGeneratedAppExecId returns -1 when StorageState was never
                        // initialised, and that case is logged here.
                        if (aeid < 0) {
                            Logger.log(1,
                                       "!!! FIX ME! Incorrect value of AEID (" +
                                       aeid +
                                       "), just before platform requestUrl, this should be corrected!");
                        }

                        boolean requestSucceeded =
                        ModeController.getInstance().getFrameMidlet().requestURL(advertUrl);
                        

                        // On failure the user sees a type-3 notice, whose fire key then leads to
                        // the main menu.
                        if (!requestSucceeded) {
                            redirection = new MessageBoxPane(3,
                                                             null);
                        } else {
                            redirection = new MainMenuPane();
                        }


                    } break;

                    // Type -1 and unknown types end up here when no next pane was given.
                    default:
                    {
                        Logger.log(0,
                                   "MessageBoxPane.redirectedOnKeyPressed(): unknown type!");
                        redirection = new MainMenuPane();
                    } break;

                } // end switch
                
            } else {
                redirection = nextScreen;
            } // end else


            // Null only for type 4, where the app has already exited.
            if (redirection != null)  {
                ModeController.getInstance().changePane(redirection);
            }

        }

    } // end method

} // end class
