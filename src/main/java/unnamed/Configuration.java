/*
 * Holds program-wide settings as static fields. Most are tuning defaults that other code reads and
 * may change directly. Two values come from application properties when loadConfig runs, and until
 * then getResolution and isReleaseBuild return their initial defaults. The parse helpers turn
 * missing or malformed properties into false or 0 and log the problem instead of throwing.
 */
package unnamed;

import zallaria.mobeng.frame.FrameMIDlet;

public final class Configuration {
	public static int frameRate = 30;
        public static boolean soundEnabled = false;
        public static boolean musicEnabled = false;
        public static boolean vibrateEnabled = true;
        public static int memoryCheckInterval = 1;
	public static int percentThreshold = 95;
	public static int fullFlushInterval = 1000;
	public static int fpsWindowFrames = 10;
	public static boolean showMemoryBar = true;
	public static boolean showFpsBar = true;
	public static String appPropertiesPath = "/props/app.properties";

	private static boolean releaseBuild = false;
	private static int resolution = 200;

	public static void loadConfig(FrameMIDlet midlet) {
		// These assignments replace the initial values, so a missing or unparsable property leaves
		// false and 0 here rather than the field defaults.
		releaseBuild = parseBool(midlet.getProperty("KBP_release_build"));
		resolution = parseInt(midlet.getProperty("KBP_res"));
	}

	public static int getResolution() {
		return resolution;
	}

	public static boolean isReleaseBuild() {
		return releaseBuild;
	}

        public static boolean isSoundEnabled() {
            return soundEnabled;
        }

        public static boolean isMusicEnabled() {
            return musicEnabled;
        }

        public final void setSoundEnabled(boolean sndEnabled) {
            this.soundEnabled = sndEnabled;
        }

        public final void setMusicEnabled(boolean musEnabled) {
            this.musicEnabled = musEnabled;
        }

	/**
	 * Accepts true or yes and false or no in any letter case; anything else, such as "1", is
	 * logged and yields false.
	 */
	private static boolean parseBool(String str) {
		boolean retVal = false;
		if(str == null) {
			Logger.log(0, "Configuration: parseBool() failed (null param).");
			return false;
		}
		else if(str.equalsIgnoreCase("true")) {
			retVal = true;
		} else if(str.equalsIgnoreCase("false")) {
			retVal = false;
		} else if(str.equalsIgnoreCase("yes")) {
			retVal = true;
		} else if(str.equalsIgnoreCase("no")) {
			retVal = false;
		} else {
			Logger.log(0, "Configuration: parseBool() failed (" + str + ").");
		}
		return retVal;
	}

	/**
	 * Returns the decimal value, or 0 for null or for text such as "20x" that Integer.parseInt
	 * rejects, logging either failure.
	 */
	private static int parseInt(String str) {
		int retVal = 0;
		if(str == null) {
			Logger.log(1, "Configuration: parseInt() failed (null param).");
			return 0;
		}
		try {
			int value = Integer.parseInt(str);
			retVal = value;
		} catch(NumberFormatException nfe) {
			Logger.log(1, "Configuration: parseInt() failed (" + str + ").");
			retVal = 0;
		}
		return retVal;
	}
}
