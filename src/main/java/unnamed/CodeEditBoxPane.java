/*
 * Collects a Pass Code one digit at a time and hands it to ModeController. onKeyPressed edits the
 * digits array and the cursor, and paint draws both. Fire reads the digits as one decimal number,
 * so 9, 1, 2 give 912. A code that passes the high check is stored for good before leaving the
 * front end, one that passes the low check just leaves it, and any other code returns to the main
 * menu pane.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Entering a Pass Code: up/down change the digit under the cursor, left/right
 * move the cursor, fire enters the code.
 */
public final class CodeEditBoxPane extends Pane {
    /**
     * Every digit starts at 0 and stays in 0..9, and the cursor stays in 0..digits.length-1.
     */
    private int[] digits = null;
    private int cursor = 0;

    public CodeEditBoxPane(int digitCount) {
        digits = new int[digitCount];
        cursor = 0;
    }

    public final void paint(KumGraphics kumGraphics, int left, int top, int width, int height) {
        final int fontHeight = kumGraphics.font.getHeight();
        kumGraphics.setColor(255, 255, 255);

        kumGraphics.drawString("Enter your", left + width / 2, top + 1, Graphics.TOP | Graphics.HCENTER);
        kumGraphics.drawString("Pass Code:", left + width / 2, top + 1 + fontHeight, Graphics.TOP | Graphics.HCENTER);

        // The digits side by side in the middle of the area below the prompt
        final int digitTop = top + (height + 2 * fontHeight) / 2 - fontHeight / 2;
        // Each cell is twice the width of "0", and firstLeft centres the row: a width of 176 and
        // three 16 px cells put the first cell at left + 64.
        final int cellWidth = kumGraphics.font.stringWidth("0") * 2;
        final int firstLeft = left + (width - cellWidth * digits.length) / 2;
        for (int i = 0; i < digits.length; i++) {
            final int cellLeft = firstLeft + i * cellWidth;
            if (i == cursor) {
                // Frame around the digit under the cursor
                kumGraphics.setColor(200, 230, 255);
                // The frame reaches fontHeight/5 above and below the digit, and the light colour
                // stays set for the digit drawn next.
                kumGraphics.drawRect(cellLeft + 1, digitTop - fontHeight / 5, cellWidth - 3, fontHeight + fontHeight * 2 / 5);
            } else {
                kumGraphics.setColor(30, 100, 128);
            }
            kumGraphics.drawString(Integer.toString(digits[i]), cellLeft + cellWidth / 2, digitTop, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void onKeyPressed(int systemTime, int key) {
        switch (key) {
            case Canvas.UP:
                digits[cursor] = (digits[cursor] + 1) % 10;
                break;
            case Canvas.DOWN:
                // Adding 9 steps down by one without a negative remainder, so 0 becomes 9.
                digits[cursor] = (digits[cursor] + 9) % 10;
                break;
            case Canvas.LEFT:
                if (cursor > 0) {
                    cursor--;
                }
                break;
            case Canvas.RIGHT:
                if (cursor < digits.length - 1) {
                    cursor++;
                }
                break;
            case Canvas.FIRE:
                enterCode();
                break;
            default:
                break;
        }
    }

    private void enterCode() {
        int code = 0;
        for (int i = 0; i < digits.length; i++) {
            // Leading zeros drop out: 0, 4, 2 give 42.
            code = code * 10 + digits[i];
        }
        ModeController controller = ModeController.getInstance();
        if (controller.isValidUnlockCodeHigh(code)) {
            StorageState.getInstance().storePermanentPassCode(code);
            controller.exit();
        } else if (controller.isValidUnlockCodeLow(code)) {
            controller.exit();
        } else {
            controller.changePane(new MainMenuPane());
        }
    }
}
