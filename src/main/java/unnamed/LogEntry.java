package unnamed;

/**
 * A log entry
 */
public final class LogEntry {

    /** The logging level (0 error, 1 warning, 2 info, -1 unknown) */
    private int level;

    /** When the entry was recorded */
    private int time;

    /** The logged message */
    private String message;


    /**
     * Creates a new LogEntry.
     * @param level  Logging level; unknown levels are stored as -1.
     * @param message
     * @param time   Time to store in the entry.
     */
    public LogEntry(int level, String message, int time) {
        // Any level other than 0, 1 or 2 is stored as -1, so formatEntry and colorOf only ever see
        // these four values.
        if (level != 0 && level != 1 && level != 2) {
    		level = -1;
    	}
        this.level = level;
        this.message = message;
        this.time = time;
    }


    /**
     * @param o  The LogEntry whose attribute to get.
     * @return the level attribute.
     */
    public static int getLevel(final LogEntry o) {
        // The accessors take the entry as an argument, so passing a null entry throws
        // NullPointerException.
        return o.level;
    }

    /**
     * @param o  The LogEntry whose attribute to get.
     * @return the time attribute.
     */
    public static int getTime(final LogEntry o) {
        return o.time;
    }

    /**
     * @param o  The LogEntry whose attribute to get.
     * @return the message attribute.
     */
    public static String getMessage(final LogEntry o) {
        return o.message;
    }
}
