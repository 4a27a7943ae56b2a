/*
 * Wraps an MIDP Font and adds a check on single-line measuring that runs only outside release
 * builds.
 */
package unnamed;

import javax.microedition.lcdui.Font;

// Game object font class
public final class GameFont {
    public Font font = null;
    
    public GameFont(final Font font) {
        this.font = font;
    }
    
    public static GameFont create(final int face, final int style, final int size) {
        return new GameFont(Font.getFont(face, style, size));
    }
        
    public final int getHeight() { return font.getHeight(); }
    
    public final int stringWidth(final String str) {
        // Outside release builds, a string containing CR or LF logs an error and measures as 0
        // rather than its real width; a null string throws here on str.length().
        if (!Configuration.isReleaseBuild()) {
            // Do validity checking
            if (str.length() > 0) {
                for (int i = 0; i < str.length(); i++) {
                    if (str.charAt(i) == '\n' || str.charAt(i) == '\r') {
                        Logger.log(0, "KumFont: stringWidth() called for text that includes line-break(s)");
                        return 0;
                    }
                }
            }
        }
        return font.stringWidth(str);
    }
    
    public final int substringWidth(final String str, final int offset, final int len) {
        return font.substringWidth(str, offset, len);
    }
}
