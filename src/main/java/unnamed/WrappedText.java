/*
 * Word-wraps a string for a given box and font, and records the lines along with the font and
 * sizes needed to draw them. layoutText first splits the text into items, each one a word, a
 * single space or newline, or a single character of an over-wide word. The items are stored only
 * as start offsets and then packed into lines by measured width. chooseFont runs large, medium and
 * small system fonts through layoutText and returns the first whose lines fit the height.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 *
 * Text which is wrapped into lines for a given box and font.
 * 
 */
public final class WrappedText {


    public GameFont font = null;

    /**
     * Trimmed line Strings in display order; there may be more than maxLines.
     */
    public Vector lines = null;

    /**
     * Number of lines that fit the box height, at least one.
     */
    public int maxLines = 0;

    /**
     * Box size as requested, before layoutText's minimum-size adjustments.
     */
    public int width = 0;
    public int height = 0;
    /**
     * Line count times font height; a value above height means the text overflows.
     */
    public int totalHeight = 0;



    private WrappedText() {

    }
   


    /**
     *  Returns the first of three font sizes whose layout of the text fits
     *  the box; the last size is returned without checking. This is so that
     *  family of text paragraphs can have similar sizes.
     */

    public static GameFont chooseFont(int width, int height, String text) {

        GameFont optimalFont = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

        WrappedText preferred = null;
        preferred = layoutText(width, height, optimalFont, text);
        // Fits means totalHeight <= height. A null layout, from a non-positive box, counts as not
        // fitting.
        if ((preferred != null) &&
            (preferred.totalHeight <= preferred.height)) {

            return optimalFont;
        }

        optimalFont = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

        WrappedText fallback = null;
        fallback = layoutText(width, height, optimalFont, text);
        if ((fallback != null) &&
            (fallback.totalHeight <= fallback.height)) {
            return optimalFont;
        }


        // The small font is returned without checking that it fits.
        optimalFont = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        return optimalFont;

    }


    public static WrappedText layoutText(
                        int width,
                        int height,
                        GameFont font,
                        String text
                        ) {

        WrappedText formattedText = null;

        // Non-positive sizes give no layout, and callers treat null as failure.
        if ((width <= 0) ||
            (height <= 0)) {
            return null;
        }


        int originalHeight = height;
        int charHeight = font.getHeight();
        // Boxes smaller than one line, or narrower than two 'A' widths, are enlarged for the
        // layout only, so at least one line is counted. For example, height 50 with 12-pixel lines
        // gives maxLines 4.
        if (height < charHeight) height = charHeight;

        int originalWidth = width;
        int charWidth = font.stringWidth("A");
        int minimumLineWidth = 2 * charWidth;
        if (width < minimumLineWidth) width = minimumLineWidth;


        int maxLines = height / font.getHeight();
        

        int textLength = text.length();
        int currentOffset = 0;
        Vector items = new Vector();

        while (currentOffset < textLength ) {

            int currentWordStartOffset = currentOffset;
            int currentWordLength = 0;

            // Reads one word up to, but not including, the next space or newline. A space or
            // newline read first ends the item at length 1, so each separator is its own item: "ab
            // cd" gives "ab", " ", "cd".
            while (true) {

                if (currentOffset < textLength) {
                    currentWordLength++;
                    char current = text.charAt(currentOffset);
                    currentOffset++;
                    if ((current == ' ')||(current == '\n')) {
                        break;
                    }
                } else {
                    break; // reached end of text
                }

                char next = ' ';
                if (currentOffset < textLength) {
                    next = text.charAt(currentOffset);
                }

                if ((next == ' ')||(next == '\n')) {
                    break;
                }

            } 

            int currentWordPixelWidth = font.substringWidth(text,
                                  currentWordStartOffset,
                                  currentWordLength);
            int itemLength = currentWordLength;
            // A word as wide as the box or wider is split into one-character items so it can break
            // mid-word.
            if (currentWordPixelWidth >= width) {
                itemLength = 1; // words wider than a line are split into single characters
            }

            // add the items of this word:

            for (int i = 0; i < currentWordLength; i += itemLength) {
                // Only start offsets are kept, and each item ends just before the next one starts.
                // So items must stay contiguous and in order.
                items.addElement(
                        new Integer(currentWordStartOffset + i));
            }

        } 


        // now fit items together to lines:
        Vector lines = new Vector();

        int itemCount = items.size();
        int itemEnd = 0;
        int currentLineWidth = 0;
        StringBuffer currentLine = new StringBuffer();

        for (int i = 0; i < itemCount; i++) {

            int itemStart = ((Integer) items.elementAt(i)).intValue();
            if (i < itemCount -1) {
                itemEnd =
                ((Integer) items.elementAt(i+1)).intValue() - 1;
            } else {
                // The last item runs to the end of the text.
                itemEnd = textLength - 1;
            }


            String item = text.substring(itemStart, itemEnd+1);
            int itemWidth;
            boolean isLineBreak = false;

            
            if (item.compareTo("\n") == 0) {
                // a line-break item is dropped and forces a new line:
                isLineBreak = true;
                item = "";
                // Adding 16383 makes the fit check below start a new line in any box narrower than
                // that, and the newline itself is dropped. For example, "a\n\nb" gives "a", "",
                // "b".
                itemWidth = 16383;
            } else {
                itemWidth = font.stringWidth(item);
            }

            // A line's width must stay below width: an item that would reach it starts a new line.
            if (currentLineWidth + itemWidth >= width) {
                isLineBreak = true;
                lines.addElement(currentLine.toString().trim());
                currentLineWidth = 0;
                currentLine = new StringBuffer();
            }

            if (isLineBreak) {
                // The first item of a new line is trimmed, so a space that caused the break adds
                // nothing.
                item = item.trim();
                itemWidth = font.stringWidth(item);
            }
            
            currentLine.append(item);
            currentLineWidth += itemWidth;

        }

        // An empty buffer adds no line, so "a\n" gives just "a".
        if (currentLine.length() > 0) {
            // add final line:
            lines.addElement(currentLine.toString().trim());
        }


        formattedText = new WrappedText();

        formattedText.font = font;
        formattedText.lines = lines;
        formattedText.maxLines = maxLines;
        // Width and height are stored unadjusted, so non-empty text in a box lower than one line
        // always reports overflow.
        formattedText.width = originalWidth;
        formattedText.height = originalHeight;
        formattedText.totalHeight = lines.size() * charHeight;

        return formattedText;

    }



}
