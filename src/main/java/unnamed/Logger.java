package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import zallaria.mobeng.frame.FrameMIDlet;

/**
 *  Keeps the logged messages in memory and shows them in an on-screen viewer.
 */
public final class Logger {
	
	/**
	 * To open the log, the user types this sequence of keys
	 *  ('1', '1', '2', '2', '3', '3', '5').
	 */
	private static final int[] OPEN_SEQUENCE = { Canvas.KEY_NUM1, Canvas.KEY_NUM1,
								Canvas.KEY_NUM2, Canvas.KEY_NUM2,
								Canvas.KEY_NUM3, Canvas.KEY_NUM3,
								Canvas.KEY_NUM5 };
	
	/** Current state - Open or closed */
	private static boolean open = false;
	/** Parent MIDlet */
	private static FrameMIDlet midlet = null;
	
    /** Entries per page browsing the messages' summary */
    private static int pageSize = 1;
    
    /** The collection of messages */
    private static Vector entries;
    
    /** Message detail requested from user */
    private static boolean detailView = false;
    /** Detail line start */
    private static int detailScroll = 0;
    /** Flag to detect if message detail fits into one view */
    private static boolean detailFits = false;
	
    /** The highlighted entry in the log */
    private static int selected = 0;
    
    /** The history of pressed keys */
    private static int[] keyHistory = new int[10];
    /** Last position used in keyHistory */
    private static int keyHistoryPos = 0;
    
    /** Keep a reference to the current graphics, when calling {@link #closeViewer()} */
    private static KumGraphics g2d = null;
    
	
    /**
     * Hide constructor.
     */
    private Logger() {}
    
    /**
     * Initializes the <code>Logger</code> with a reference to the parent MIDlet.
     */
    public static void init(final FrameMIDlet ref) {
    	midlet = ref;
    	entries = new Vector();
    	open = false;
    }
    
    
    /**
     * Logs a message to the log viewer and to the command line.
     * <p>
     *  Only error logs will be collected after the log contains 100 messages.
     *
     * @param level  Logging level: 0 error, 1 warning, 2 info.
     * @param msg The message to be logged.
     */
    public static synchronized void log(final int level, final String msg) {
    	// init must run before the first log call, because both midlet and entries are set only
    	// there.
    	final int now = midlet.getCurrentRealTime();
    	final LogEntry logEntry = new LogEntry(level, msg, now);
    	
    	// At exactly 100 entries a non-error message is still stored and then the warning is
    	// added, which makes 102 entries. After that, non-error messages are dropped by the next
    	// branch. Errors are always stored, so the list keeps growing past 100. Dropped messages
    	// are still printed to the command line below.
    	if ((level != 0) && (entries.size() == 100)) {
    		// When the log viewer reaches its maximum, we notify in it and store only error messages
    		//  (any other level of messages will be dropped)
    		
    		// we put the messages in reverse order
    		entries.insertElementAt(logEntry, 0);
    		
    		// The warning is inserted after the message, so it sits at index 0, above the message,
    		// in the newest-first list.
    		final LogEntry warning = new LogEntry(1,
    				"Max number of messages logged, from now on logger will log only errors!", now);
    		entries.insertElementAt(warning, 0);
    		
    	} else if (level != 0 && entries.size() > 100) {
    		// if we get here, it means that only error messages can continue to be logged
    		// (all other level messages will be dropped)
    		
    	} else {
    		// we put the messages in reverse order
    		entries.insertElementAt(logEntry, 0);
    	}
    	
    	// write the message on the command line
    	System.out.println(formatEntry(logEntry));
    	
    	// open the log viewer when an error message occurs
    	if (level == 0) {
    		// openViewer returns early if the viewer is already open, so repeated errors do not
    		// reset the current selection.
    		openViewer();
    	}
    }

    
    /**
     * Handles a key pressed event on the viewer.
     * While closed, inputs are gathered in a buffer and OPEN_SEQUENCE is checked each time.
     * Also manages controls to enter/return from detailed page.
     * @param virtualKey The virtual key code
     * @return whether the viewer has handled the key
     */
    public static synchronized boolean handleKey(int virtualKey) {
    	
    	// watching for the key sequence that opens the viewer
        if (open == false) {
        	boolean found = true;
        	final int keysCount = OPEN_SEQUENCE.length;
        	
        	// update the circular buffer
        	final int bufferSize = keyHistory.length;
        	// The position advances before the write, so keyHistoryPos always points at the newest
        	// key. Unused slots hold 0, which matches no KEY_NUM code.
        	keyHistoryPos = (keyHistoryPos + 1) % bufferSize;
        	keyHistory[keyHistoryPos] = virtualKey;
        	
        	// check if the last keys match the opening sequence
        	for (int i=0; i < keysCount; i++) {
        		// check for the circular loop-back
        		int pivot = keyHistoryPos - (keysCount - 1) + i;
        		// For example, with pos 2 and 7 keys, i=0 gives pivot -4, which wraps to 6. The
        		// indices read are then 6,7,8,9,0,1,2, from oldest to newest.
        		if (pivot < 0) pivot += bufferSize;
        		
        		// check for the key match
        		if (OPEN_SEQUENCE[i] != keyHistory[pivot]) {
        			found = false;
        			break;
        		}
        	}
        	
        	if (found == true) {
        		openViewer();
        		// Only the key that completes the sequence is consumed. The earlier keys returned
        		// false, so the caller still received them.
        		return true;
        	}
        	
    		return false;
        }
        
        // convert the game actions to integer keys
        switch (midlet.canvas.getGameAction(virtualKey)) {
        	// UP, DOWN and FIRE are mapped onto 2, 8 and 5, so the switches below serve both the
        	// keypad and the direction keys.
        	case Canvas.UP:
        		// use the same code path
        		virtualKey = Canvas.KEY_NUM2;
        		break;
        	
        	case Canvas.DOWN:
        		// use the same code path
        		virtualKey = Canvas.KEY_NUM8;
        		break;
        	
        	case Canvas.FIRE:
        		// use the same code path
        		virtualKey = Canvas.KEY_NUM5;
        		break;
        }
        
        //
        // INTERACTION
        //
        
        if (detailView == false) {
        	// summary controls: up/down/page up/page down/details
        	
        	switch (virtualKey) {
        	case Canvas.KEY_NUM2:    // cursor up
        		selected--;
        		break;
        	case Canvas.KEY_NUM8:    // cursor down 
        		selected++;
        		break;
        		
        	case Canvas.KEY_NUM3:
        		// pageSize is recomputed from the clip height by paint and is 1 until the first
        		// summary paint.
        		selected -= pageSize;
        		break;
        	case Canvas.KEY_NUM9:
        		selected += pageSize;
        		break;
        		
        	case Canvas.KEY_NUM5:    // enter
        		// Detail view opens at the top. detailFits starts true, so key 8 does nothing
        		// until paint has measured the message.
        		detailScroll = 0;
        		detailFits = true;
        		
        		detailView = true;
        		break;
        	}
        	
        	// just clamp the position
        	if (selected >= entries.size())
        		selected = entries.size() - 1;
        	// This check runs after the upper clamp. With no entries, that clamp gives -1, and
        	// this line lifts it to 0, so selected is never negative.
        	if (selected < 0)
        		selected = 0;
        	
        } else {
        	// detail controls: up/down/return
        	
        	switch(virtualKey) {
        	case Canvas.KEY_NUM2:
        		// scroll up
        		detailScroll--;
        		if (detailScroll < 0) detailScroll = 0;
        		break;
        	case Canvas.KEY_NUM8:
        		// Scrolling down is allowed only while the last paint reported that the end of the
        		// message was not visible.
        		if (detailFits == false) {
        			detailScroll++;
        		}
        		break;
        	case Canvas.KEY_NUM5:
        		// close
        		detailView = false;
        		break;
        	}
        }
        return true;
    }
    
    /**
     * Closes the <code>Logger</code> if it is open and zero is pressed.
     * @param virtualKey
     * @return whether the logger was open.
     */
    public static synchronized boolean closeOnZeroKey(final int virtualKey) {
    	// While open, every key is reported as handled, zero or not. The method returns false only
    	// when the viewer is closed.
    	if (open) {
    		// the zero key ends the log viewer
    		if (virtualKey == Canvas.KEY_NUM0) {
    			closeViewer();
    			open = false;
    		}
    	} else {
    		return false;
    	}
    	return true;
    }
    
    /**
     * Paints the log viewer.
     * @param graphics  Destination graphics.
     */
    public static synchronized void paint(final KumGraphics graphics) {
    	
    	if (open == false) return;
    	// Kept so that closeViewer clears the screen with the graphics from the most recent paint.
    	g2d = graphics;
    	
        // Get the font and determine the line height
    	final GameFont font = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        final int PADDING = font.getHeight();
        
        final int minX = g2d.getClipX();
        final int minY = g2d.getClipY();
        final int maxX = g2d.getClipWidth();
        final int maxY = g2d.getClipHeight();
        
        final int x = minX,
                  y = minY,
                  w = maxX - minX,
                  h = maxY - minY;
        
        g2d.setFont(font);
        
        // Fill in the background for the log view
        g2d.setColorValue(0x000000);
        g2d.fillRect(x, y, w, h);
        
        // check there is something to paint
        if (entries.size() == 0) return;
        
        if (detailView == false) {
        
        	// Render the log viewer in summary view
        	
        	g2d.setColor(0x96, 0x96, 0x96);
            g2d.drawString("2,8,3,9-(pg)up/down, 5-detls, 147-fltrs, 0-exit",
                    x, y, Graphics.TOP | Graphics.LEFT);
            // Index 0 is the newest entry, so the number counts from the oldest: selected 0 of 12
            // shows "Msg #12 / 12".
            g2d.drawString("Msg #" + (entries.size() - selected) + " / " + entries.size(),
            		x, y + PADDING, Graphics.TOP | Graphics.LEFT);
            
	        // Render the header bar
            g2d.setColor(0x50, 0x64, 0x78);
	        g2d.fillRect(x, y + PADDING * 2, w, PADDING);
	
	        // Render the log entries
	        int     lineY = y + PADDING * 2 + 1;
	        
	        // Render the entries from 'selected' to the end (entries.size)
	        pageSize = h / PADDING - 2;
	        final int end = entries.size();
	        // pageSize = h / PADDING - 2 leaves room for the two header lines. For example, h 160
	        // with a line height of 16 gives 8 rows.
	        for (int i = selected; i < selected + pageSize; i++) {
	        	// Stops at the last entry when less than a page remains. Returning ends paint,
	        	// since nothing follows the loop.
	        	if (i == end) return;
	        	
	            final LogEntry entry = (LogEntry)entries.elementAt(i);
	            g2d.setColorValue(colorOf(entry));
	            g2d.drawString(formatEntry(entry), x, lineY, Graphics.TOP | Graphics.LEFT);

	            lineY += PADDING;
	        }
        
        } else {
        	g2d.setColor(0x96, 0x96, 0x96);
            g2d.drawString("2,8-up/down, 5-return, 0-exit",
                    x, y, Graphics.TOP | Graphics.LEFT);
            
	        // get the formatted message (the detailed one)
            final LogEntry msg = (LogEntry)entries.elementAt(selected);
            final String s = formatEntry(msg);
            g2d.setColorValue(colorOf(msg));
            // The count includes characters on skipped lines, so it equals the message length once
            // the end of the text is on screen.
            final int visible = drawWrappedText(g2d, s,
                x, y + PADDING, w, h - PADDING,
                detailScroll);
            
            if (visible == s.length()) {
            	// the current detailScroll includes the end of the message
            	g2d.fillRect(maxX - 3, maxY - 3, 3, 3);
            	detailFits = true;
            	
            } else {
            	// scrolldown needed
            	detailFits = false;
            }
        }
    }
    
    /**
     * @return a boolean indicating if the Logger is being shown or not.
     */
    public static synchronized boolean isOpen() {
        return open;
    }
    
    
    /*
     * INTERNAL
     */
    
    
    /**
     * Set the logger state to open.
     */
    private static synchronized void openViewer() {
    	// Reopening an open viewer keeps the current selection and view.
    	if (open) {
    		return;
    	}
    	
    	selected = 0;
    	detailScroll = 0;
    	detailView = false;
    	
    	open = true;
    }
    
    /**
     * Close the logger state
     */
    private static synchronized void closeViewer() {
    	if (open == false) return;
    	
    	// clean the screen from current render of logs
    	g2d.fillBackground(0x00, 0x00, 0x00);
    	
    	// The screen is painted black with the last painted graphics before the state flips.
    	open = false;
    }
    
    /**
     * Formats a log entry into string.
     * @param entry  Entry to be processed.
     */
    private static synchronized String formatEntry(final LogEntry entry) {
    	// For example, level 1, time 42 and message "x" give "(W)[42]<x>".
    	final StringBuffer buffer = new StringBuffer();
    	buffer.append("(");
        switch (LogEntry.getLevel(entry)) {
        case 0:
			buffer.append("E");
            break;
       
        case 1:
			buffer.append("W");
			break;
           
        case 2:
			buffer.append("I");
			break;
        
        default:
            buffer.append("?");
        }
        
        buffer.append(")[");
        
        buffer.append(LogEntry.getTime(entry));
        
        buffer.append("]<");
        buffer.append(LogEntry.getMessage(entry));
        buffer.append(">");

        return buffer.toString();
    }
    
    /**
     * Obtains the color of an entry
     * @param entry
     */
    private static int colorOf(final LogEntry entry) {
    	final int color;
    	switch (LogEntry.getLevel(entry)) {
        case 0:
            color = 0xff6060;
            break;
        case 1:
            color = 0xffff00;
            break;
        case 2:
            color = 0x40ff40;
            break;
        default:
        	color = 0x6060ff;
        }
    	return color;
    }
    
    /**
     * Draws a wrapping text inside a rect.
     * @param graphics  Destination graphics.
     * @param str     String to be drawn.
     * @param x       X coordinate.
     * @param y       Y coordinate.
     * @param width   Max width.
     * @param height  Max height.
     * @param firstLine  Line of the text to be displayed at the top (zero is first line)
     * @return        The number of characters displayed.
     */
    private static int drawWrappedText(final KumGraphics graphics, final String str, final int x, final int y,
            final int width, final int height, final int firstLine) {
        int displayed = 0;

        GameFont font = graphics.font;

        // The outer loop makes firstLine+1 passes. Each earlier pass consumes one line and breaks;
        // the last pass draws lines until the height runs out. i carries over between passes.
        int i = 0;
        // for all lines to skip
        for (int s = 0; s <= firstLine; ++s) {
        	int currY = y;

        	// for all characters
	        for (; i < str.length(); i++) {
	        	// read a line that fits
	        	int length = 0;
	        	// The substring grows until its width reaches width-5, which keeps a 5-pixel
	        	// margin, or until the string ends. The next line backs off the one character that
	        	// overflowed.
	        	while (font.stringWidth(str.substring(i, i + length)) < (width - 5)) {
	        		if (i + length < str.length()) length++; else break;
	        	}
	        	// the last character taken did not fit
	        	if (font.stringWidth(str.substring(i, i + length)) >= (width - 5)) length--;
	        	// Stops reading when not even one character fits.
	        	if (length == 0) break;
	        	
	        	// draw only if it's the final line
	        	if (s == firstLine) {
		        	graphics.drawSubstring(str, i, length, x, currY,
		        	        Graphics.TOP | Graphics.LEFT);
	        	}
	        	
	        	displayed += length;
	        	// Consecutive lines overlap by one pixel.
	        	currY += font.getHeight() - 1;
	        	// Advances by length-1 because the for loop's i++ adds the last step. After a
	        	// break, the i++ below does the same.
	        	i += length - 1;
	
	            // Breaks when another line would cross the bottom of the area.
	            if (s < firstLine || currY > y + height - font.getHeight() - 1) {
	                // a skipped line, or not enough space to show more content
	                break;
	            }
	        }
	        i++;
        }
        return displayed;
    }
}
