/*
 * Wraps an MIDP Graphics with two drawing areas. The base area sits at the unshifted origin and
 * covers baseWidth x baseHeight; the view area is translated to viewOrigin and clipped to
 * viewWidth x viewHeight. applyView and resetClip switch between them and record the active size
 * in currentWidth and currentHeight, which fillBackground fills. The colour setters keep blue at
 * least 0x10, and drawText lays out a WrappedText inside its own clip, then restores font and
 * clip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 *
 * This class wraps a Graphics object, managing the view translation and the clip.
 * 
 */
public final class KumGraphics {


    public Graphics graphics = null;

    /**
     * Font used for measuring text, kept in step with the Graphics font by setFont.
     */
    public GameFont font = null;


    public int viewWidth = 0;
    public int viewHeight = 0;


    /**
     * Absolute position that the view's (0,0) is translated to.
     */
    public int viewOriginX = 0;
    public int viewOriginY = 0;


    private int baseWidth = 0;
    private int baseHeight = 0;


    /**
     * Size of the active area: the view after applyView, the base after resetClip.
     */
    public int currentWidth = 0;
    public int currentHeight = 0;




    public KumGraphics(  Graphics aGraphics,
                            int aViewWidth,
                            int aViewHeight,
                            int aViewOriginX,
                            int aViewOriginY,
                            int aBaseWidth,
                            int aBaseHeight ) {

        graphics = aGraphics;

        viewWidth = aViewWidth;
        viewHeight = aViewHeight;

        viewOriginX = aViewOriginX;
        viewOriginY = aViewOriginY;
        
        baseWidth = aBaseWidth;
        baseHeight = aBaseHeight;

        font = new GameFont(this.graphics.getFont());  

        // Blacks out the whole base area before switching to the view.
        setColor(0, 0, 0);
        fillRect(0, 0, aBaseWidth, aBaseHeight);

        applyView();
    }



    public final synchronized void applyView() {

        // resetClip zeroes the translation first, so the translate below lands exactly at
        // viewOrigin regardless of earlier shifts.
        resetClip();


        // Graphics translation adds to the current one, hence the current value is subtracted;
        // after resetClip that value is 0.
        graphics.translate(   viewOriginX - graphics.getTranslateX(),
                              viewOriginY - graphics.getTranslateY()
                             );

        graphics.setClip(0, 0, viewWidth, viewHeight);

        currentWidth = viewWidth;
        currentHeight = viewHeight;
    }

    public final synchronized void restore() {

        resetClip();
    }



    /**
     * Removes any translation and clips to the full base area.
     */
    public final synchronized void resetClip() {

        graphics.translate(   (-graphics.getTranslateX() ),
                              (-graphics.getTranslateY() )
                             );

        graphics.setClip(0, 0, baseWidth, baseHeight);

        currentWidth = baseWidth;
        currentHeight = baseHeight;

    }


    // graphics operations: ....


    public final void setColor(int r, int g, int b) {

        // blue components below 0x10 are raised to 0x10
        if (b < 0x10) {
            b = 0x10;
        }


        graphics.setColor(r, g, b);

    }

    public final void setColorValue(int rgb) {

        // blue components below 0x10 are replaced by 0x10
        int b = rgb & 0xff;
        if (b < 0x10) {
            // Setting the low byte to 0xff and then clearing bits 0xef leaves exactly 0x10 with
            // red and green untouched, so 0x336605 becomes 0x336610.
            rgb = (rgb | 0xff) & ~0xef;
        }


        graphics.setColor(rgb);

    }



    /**
     * Changes both the measuring font and the Graphics font so measured widths match what is
     * drawn.
     */
    public final void setFont(GameFont newFont) {
        font = newFont;
       graphics.setFont(newFont.font);
    }

    public final void fillRect(int x, int y, int w, int h) {
       graphics.fillRect(x, y, w, h);
    }

    public final void drawRect(int x, int y, int w, int h) {
       graphics.drawRect(x, y, w, h);
    }


    public final void drawString(String str, int x, int y, int anchor) {

        drawSubstring(str, 0, str.length(), x, y, anchor);

    }


    public final void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {

        // only TOP and BOTTOM vertical anchors are supported
        if ((anchor & Graphics.TOP) != 0) {
            font.getHeight();
        } else if ((anchor & Graphics.BOTTOM) == 0) {
           // Any other vertical anchor, such as BASELINE or VCENTER, is logged and nothing is
           // drawn.
           Logger.log(0,
                      "KumGraphics: drawSubstring() failed, V anchor " +
                      "supports only TOP or BOTTOM.");

           return;
        }

        // Strings under 200 characters go straight to drawSubstring; longer ones are drawn with
        // drawChars using the same offset and length.
        if (str.length() < 200) {
           graphics.drawSubstring(str, offset, len, x, y, anchor);
           return;
        } 

        // long strings are drawn from a char array:

        char [] data = str.toCharArray();
        graphics.drawChars(data, offset, len, x, y, anchor);

   
    }



    /**
     * Draws wrapped text inside its box. The format flags use the Graphics
     * anchor bits: TOP/BOTTOM and LEFT/RIGHT, centred otherwise.
     */
    public final void drawText(int x,
                               int y,
                               WrappedText formattedText,
                               int textFormat){


        if (formattedText == null) return;

        // Font and clip are saved here so the caller's state is restored at the end.
        GameFont prevFont = this.font;


        setFont(formattedText.font);

        // Lines beyond maxLines are not drawn, even if the layout produced more.
        int linesToDraw = Math.min(formattedText.maxLines, formattedText.lines.size());

        int boxWidth = formattedText.width;
        int boxHeight = formattedText.height;

        int currentClipX = getClipX();
        int currentClipY = getClipY();
        int currentClipWidth = getClipWidth();
        int currentClipHeight = getClipHeight();

        // setClip replaces the clip rather than intersecting it, so the lines are cut only at the
        // box edges.
        setClip(x, y, boxWidth, boxHeight);


        int lineHeight = formattedText.font.getHeight();


        int renderY = 0;

        if ((textFormat & Graphics.TOP) != 0) {
            renderY = y;
        } else if ((textFormat & Graphics.BOTTOM) != 0) {
            // Bottom: the last drawn line ends at the box bottom.
            renderY = y + boxHeight - lineHeight * linesToDraw;
        } else {
            // Centred example: box height 100, line height 12 and 3 lines give renderY = y +
            // (100-36)/2 = y + 32.
            renderY = y + (boxHeight  - lineHeight * linesToDraw) / 2;
        }

        int renderX = 0;
        int horizontalRenderingAnchor = Graphics.HCENTER;

        if ((textFormat & Graphics.LEFT) != 0) {
            renderX = 0;
            horizontalRenderingAnchor = Graphics.LEFT;
        } else if ((textFormat & Graphics.RIGHT) != 0) {
            // renderX is an offset inside the box, paired with a matching anchor. LEFT starts at
            // the left edge, RIGHT ends at the right edge and HCENTER centres on the middle.
            renderX = boxWidth;
            horizontalRenderingAnchor = Graphics.RIGHT;
        } else {
            renderX = boxWidth / 2;
            horizontalRenderingAnchor = Graphics.HCENTER;
        }


        // Lines are always anchored at their top, because renderY already gives each line's top.
        int useAnchor =
        horizontalRenderingAnchor | Graphics.TOP;

        for (int i = 0; i < linesToDraw; i++) {
            drawString((String) formattedText.lines.elementAt(i),
                        x + renderX,
                        renderY + i * lineHeight,
                        useAnchor);
        }

        // restore:
        setFont(prevFont);
        setClip(currentClipX, currentClipY, currentClipWidth, currentClipHeight);
    }
    
    public final void setClip(int x, int y, int w, int h) {
       graphics.setClip(x, y, w, h);
    }

    public final int getClipX() {
       return graphics.getClipX();
    }

    public final int getClipY() {
       return graphics.getClipY();
    }

    public final int getClipWidth() {
       return graphics.getClipWidth();
    }

    public final int getClipHeight() {
       return graphics.getClipHeight();
    }


    public final void fillBackground(int drawRed, int drawGreen, int drawBlue) {

        setColor(drawRed, drawGreen, drawBlue);
        // Fills from (0,0) in the current translation. After applyView this covers the view area,
        // and after resetClip the whole base area.
        fillRect(0, 0, currentWidth, currentHeight);
    }

}
