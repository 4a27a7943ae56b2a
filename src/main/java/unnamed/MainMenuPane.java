/*
 * Pane asking whether the player has a pass code, with options No, Yes, Help and Exit. UP and DOWN
 * move the selection, which is clamped to the shown window. FIRE dispatches on it: No goes through
 * confirmExit, Yes opens code entry, Help opens a message box and Exit quits through
 * ModeController. The starting selection depends on the stored generated exec id.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainMenuPane extends Pane {
    /**
     * The order must match the case numbers in onKeyPressed.
     */
    private final static String[] options = {"No", "Yes", "Help", "Exit"};

    private int selected = 0;
    // [firstIndex,lastIndex] defines the current display picture
    // (displays options[firstIndex] to options[lastIndex])
    private int firstIndex = 0;
    /**
     * The window always covers all four options; nothing here narrows it.
     */
    private int lastIndex = options.length - 1;
    
    public MainMenuPane() {
        selected = 0;
        firstIndex = 0;
        lastIndex = options.length - 1;

        // An id of -1 starts on No; any other id starts on Yes.
        if (StorageState.getInstance().getGeneratedAppExecId() == -1) {
            setSelection(0);
        } else {
            setSelection(1);
        }
    }
    
    /**
     * A value outside the window only logs and leaves the selection unchanged.
     */
    private void setSelection(int selectedOption) {
        if (selectedOption < firstIndex || selectedOption > lastIndex) {
            Logger.log(0, "MenuPane.setMenuSelectionPosition(): invalid menu position.");
            return;
        }
        selected = selectedOption;
    }

    public final void onShow(int systemTime) {
    }

    public final void paint(KumGraphics kumGraphics, int left, int top, int width, int height) {
        final int fontHeight = kumGraphics.font.getHeight();
        kumGraphics.setColor(255, 255, 255);

        kumGraphics.drawString("Have you got", left + width / 2, top + 1, Graphics.TOP | Graphics.HCENTER);
        kumGraphics.drawString("a Pass Code?", left + width / 2, top + 1 + fontHeight, Graphics.TOP | Graphics.HCENTER);

        // Options are spread over the area below the question
        final int optionsTop = 2 * fontHeight + 1;
        // optionsTop is relative to the pane top, which is added when each option is drawn.
        // optionsSpace is what is left after four font lines.
        final int optionsHeight = height - optionsTop;
        final int optionsSpace = optionsHeight - 4 * fontHeight;
        
        // With 4 options, spaceCount is 6 and option i sits at optionsTop + i * fh + (i + 1) *
        // space / 6. For fh 14 and height 200, optionsTop is 29 and space is 115, so option 0 is
        // at 48 and option 3 at 29 + 42 + 76 = 147.
        final int spaceCount = (lastIndex - firstIndex + /* Alignment to beyond edge */1 + /* Identical vertical margins */1);
        for (int partialOption = firstIndex; partialOption <= lastIndex; partialOption++) {
            final int optionTop = optionsTop + partialOption * fontHeight
                    + (partialOption + 1) * optionsSpace / spaceCount;
            paintOption(kumGraphics, left, width, top + optionTop, partialOption);
        }
    }

    /**
     * Indexes outside the window draw nothing. The selected option is light and the others dark
     * teal.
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
        // The frame spans 1/10 to 9/10 of the width and extends fh/5 above and below the text. Its
        // sides are half-height stubs from the top and bottom lines, leaving a gap at mid-height.
        if (selected == optionIndex) {
            // Frame around the selected option
            final int boxTop = top - fontHeight / 5;
            final int boxBottom = top + fontHeight + fontHeight / 5;
            kumGraphics.setColor(200, 230, 255);
            kumGraphics.fillRect(left + width / 10, boxTop, width * 8 / 10, 1);
            kumGraphics.fillRect(left + width / 10, boxBottom, width * 8 / 10, 1);
            kumGraphics.fillRect(left + width / 10, boxTop, 1, fontHeight / 2);
            kumGraphics.fillRect(left + width / 10, boxBottom - fontHeight / 2, 1, fontHeight / 2 + 1);
            kumGraphics.fillRect(left + width * 9 / 10 - 1, boxTop, 1, fontHeight / 2);
            kumGraphics.fillRect(left + width * 9 / 10 - 1, boxBottom - fontHeight / 2, 1, fontHeight / 2 + 1);
        }
    }
    
    
    /**
     * FIRE acts on the current selection; UP and DOWN may step outside the range, and the clamp
     * below brings them back, so UP on No stays on No.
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
                        confirmExit();
                        break;
                    case 1:
                        openCodeEntry();
                        break;
                    case 2:
                        openHelp();
                        break;
                    case 3:
                        closeScreen();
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

    private static void openCodeEntry() {
        CodeEditBoxPane codePane = new CodeEditBoxPane(3);
        ModeController.getInstance().changePane(codePane);
    }
    
    /**
     * In trial mode the midlet exits at once; otherwise message box kind 2 is shown.
     */
    private static void confirmExit() {
        if (!ModeController.getInstance().trialMode) {
            MessageBoxPane messagePane = new MessageBoxPane(2, null);
            ModeController.getInstance().changePane(messagePane);
        } else {
            ModeController.getInstance().exitMidlet();
        }
    }
    
    private static void openHelp() {
        MessageBoxPane helpPane = new MessageBoxPane(1, null);
        ModeController.getInstance().changePane(helpPane);
    }
    
    private static void closeScreen() {
        ModeController.getInstance().exitMidlet();
    }
}
