/*
 * Pausable millisecond clock counted from reset: while paused, now() returns a frozen value, and
 * resume() adds the paused span to an offset that now() subtracts.
 */
package unnamed;

public final class GameClock
{
	private static long epoch = 0;
	private static long pausedElapsed = 0;
	private static boolean paused = false;
	private static long pauseOffset = 0;
	

	public static synchronized void reset()
	{
		pauseOffset = 0;
		// Zeroing epoch first makes elapsed() return raw system time, which then becomes the new
		// epoch.
		epoch = 0;
		epoch = elapsed();
	}


	public static long elapsed()
	{
		return System.currentTimeMillis() - epoch;
	}

	public static long now()
	{
		if (paused)
			return pausedElapsed;
		else
			return elapsed() - pauseOffset;
	}
	
	public static synchronized void pause()
	{
		if (paused)
		{
			Logger.log(0, "KumTime.linearTimePause(): already paused (!)");
		}

		pausedElapsed = now();

		paused = true;
	}


	public static synchronized void resume()
	{
		if (!paused)
		{
			Logger.log(0, "KumTime.linearTimeResume(): wasn't paused (!)");
		}

		pauseOffset = elapsed() - pausedElapsed;

		paused = false;
	}
}
