/*
 * Pane offering a Permanent Pass Code purchase, with a wrapped message above No and Yes options.
 * paint tries up to three layouts in turn until one fits, then keeps the accepted one in textBox.
 * Once needsLayout is false, later paints reuse that layout. UP and DOWN move a clamped selection.
 * FIRE on No exits the midlet; FIRE on Yes shows message box kind 2.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PurchasePane extends Pane {
    private final static String[] options = {"No", "Yes"};

    private int selected = 0;
    // [firstIndex,lastIndex] defines the current display picture
    // (displays options[firstIndex] to options[lastIndex])
    private int firstIndex = 0;
    private int lastIndex = options.length - 1;

    /**
     * Set false once a layout is accepted; nothing here sets it back to true.
     */
    private boolean needsLayout = true;
    private WrappedText textBox = null;
    private int boxX = 0;
    private int boxY = 0;
    private int boxWidth = 100;
    private int boxHeight = 100;

    /**
     * The longer text is tried first; purchaseText is the fallback for small screens.
     */
    private String adsText = "Annoyed with adverts? You can purchase a Permanent Pass Code and get rid of annoying ads once and for all. Are you interested?";
    private String purchaseText = "Would you like to purchase a Permanent Pass Code and get rid of annoying adverts once and for all?";

    public PurchasePane() {
        selected = 0;
        
        firstIndex = 0;
        lastIndex = options.length - 1;

        needsLayout = true;
        textBox = null;
        boxX = 0;
        boxY = 0;
        boxWidth = 100;
        boxHeight = 100;
    }

    public final void onShow(int syncTimeShown) {
    }

    public final void paint(KumGraphics kumGraphics, int left, int top, int width, int height) {
        final int fontHeight = kumGraphics.font.getHeight();
        kumGraphics.setColor(255, 255, 255);

        final int messageTextTop = top;
        // The options take the bottom 2.7 font heights and padding is a tenth of a font height.
        // For fh 14 that gives optionsTop = top + height - 37 and padding 1.
        final int optionsTop = top + height - fontHeight * 27 / 10;
        final int padding = fontHeight * 1 / 10;

        // Try the long text first, then the short one, then the short one without padding
        if (needsLayout || textBox == null) {
            // First attempt: the long text in a padded box. Overflow (totalHeight above height)
            // discards it so the next block runs.
            boxX = left;
            boxY = messageTextTop + padding;
            boxWidth = width;
            boxHeight = optionsTop - messageTextTop - 2 * padding;
            textBox = WrappedText.layoutText(boxWidth, boxHeight, kumGraphics.font, adsText);
            // A null layout logs and ends this paint with needsLayout still true, so the next
            // paint tries again.
            if (textBox == null) {
                Logger.log(0, "MessageBoxPane: redirectedOnPaint(): boxFormattedText = null!");
                return;
            }
            if (textBox.totalHeight > textBox.height) {
                needsLayout = true;
                textBox = null;
            } else {
                needsLayout = false;
            }
        }
        // Second attempt: the same padded box with the shorter text.
        if (needsLayout || textBox == null) {
            boxX = left;
            boxY = messageTextTop + padding;
            boxWidth = width;
            boxHeight = optionsTop - messageTextTop - 2 * padding;
            textBox = WrappedText.layoutText(boxWidth, boxHeight, kumGraphics.font, purchaseText);
            if (textBox == null) {
                Logger.log(0, "MessageBoxPane: redirectedOnPaint(): boxFormattedText = null!");
                return;
            }
            if (textBox.totalHeight > textBox.height) {
                needsLayout = true;
                textBox = null;
            } else {
                needsLayout = false;
            }
        }
        if (needsLayout || textBox == null) {
            // Last attempt: the box is 5 pixels wider on each side with no padding, and the result
            // is kept even if it overflows.
            boxX = left - 5;
            boxY = messageTextTop;
            boxWidth = width + 10;
            boxHeight = optionsTop - messageTextTop;
            textBox = WrappedText.layoutText(boxWidth, boxHeight, kumGraphics.font, purchaseText);
            if (textBox == null) {
                Logger.log(0, "MessageBoxPane: redirectedOnPaint(): boxFormattedText = null!");
                return;
            }
            if (textBox.totalHeight > textBox.height) {
                // Still too high; shown anyway
            }
            needsLayout = false;
        }
        if (textBox != null) {
            kumGraphics.setColor(255, 255, 255);
            kumGraphics.drawText(boxX, boxY, textBox, Graphics.HCENTER | Graphics.VCENTER);

            // Paint the options
            final int optionsHeight = top + height - optionsTop - options.length * fontHeight;
            final int spaceCount = (lastIndex - firstIndex + /* Alignment to beyond edge */1 + /* Identical vertical margins */1);
            for (int partialOption = firstIndex; partialOption <= lastIndex; partialOption++) {
                final int optionTop = optionsTop + partialOption * fontHeight
                        + (partialOption + 1) * optionsHeight / spaceCount;
                paintOption(kumGraphics, left, width, optionTop, partialOption);
            }
            return;
        }
        Logger.log(0, "MessageBoxPane: redirectedOnPaint(): boxFormattedText = null, this should never happen!");
    }

    /**
     * Same as the main menu's option drawing, but the frame spans 3/10 to 7/10 of the width with a
     * fh/10 margin.
     */
    private void paintOption(KumGraphics kumGraphics, final int left, final int width, final int top, final int optionIndex) {
        if (optionIndex < this.firstIndex || optionIndex > this.lastIndex) {
            return;
        }
        if (selected == optionIndex) {
            kumGraphics.setColor(200, 230, 255);
        } else {
            kumGraphics.setColor(30, 100, 128);
        }
        final int fontHeight = kumGraphics.font.getHeight();
        final int centerX = (left + width / 2);
        kumGraphics.drawString(options[optionIndex], centerX, top, Graphics.TOP | Graphics.HCENTER);
        if (selected == optionIndex) {
            // Frame around the selected option
            final int boxTop = top - fontHeight / 10;
            final int boxBottom = top + fontHeight + fontHeight / 10;
            kumGraphics.setColor(200, 230, 255);
            kumGraphics.fillRect(left + width * 3 / 10, boxTop, width * 4 / 10, 1);
            kumGraphics.fillRect(left + width * 3 / 10, boxBottom, width * 4 / 10, 1);
            kumGraphics.fillRect(left + width * 3 / 10, boxTop, 1, fontHeight / 2);
            kumGraphics.fillRect(left + width * 3 / 10, boxBottom - fontHeight / 2, 1, fontHeight / 2 + 1);
            kumGraphics.fillRect(left + width * 7 / 10 - 1, boxTop, 1, fontHeight / 2);
            kumGraphics.fillRect(left + width * 7 / 10 - 1, boxBottom - fontHeight / 2, 1, fontHeight / 2 + 1);
        }
    }
    
    
    /**
     * FIRE uses the current selection; UP and DOWN are clamped afterwards into [firstIndex,
     * lastIndex].
     */
    public final void onKeyPressed(int systemTime, int key) {
        switch (key) {
            case Canvas.UP:
                selected--;
                break;
            case Canvas.DOWN:
                selected++;
                break;
            case Canvas.FIRE:
                switch (selected) {
                    case 0:
                        closeScreen();
                        break;
                    case 1:
                        openPurchaseScreen();
                        break;
                    default:
                        Logger.log(0, "MenuPane.redirectedOnKeyPressed(): unknown menu entry.");
                        break;
                }
                break;
            default:
                break;
        }
        if (selected < firstIndex) {
            selected = firstIndex;
        }
        if (selected > lastIndex) {
            selected = lastIndex;
        }
    }
    
    private static void openPurchaseScreen() {
        MessageBoxPane messagePane = new MessageBoxPane(2, null);
        ModeController.getInstance().changePane(messagePane);
    }
    
    private static void closeScreen() {
        ModeController.getInstance().exitMidlet();
    }
}
