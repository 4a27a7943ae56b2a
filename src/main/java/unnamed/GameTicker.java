package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import zallaria.mobeng.frame.FrameMIDlet;

public final class GameTicker
{
	private static boolean started = false; // Timer has started?
	private static Timer timer;
	private static TimerTask tickTask;
	private static boolean busy = false;
	private static int frameRate = 25;

	
	/**
	* Resets the class, makes it ready for use again.
	*/
	public static synchronized void reset()
	{
		stop();
		busy = false;
	}

	
	/**
	* Starts the ticker.
	*/
	public static synchronized void start(int fps)
	{
		// If already started, log a warning.
		if (started)
		{
			Logger.log(0, "KumTimeTicker.start(): already started (!)");
			// A second start replaces the running timer rather than adding another.
			stop();
		}

		frameRate = fps;

		tickTask = new TimerTask()
		{
			public void run()
			{
				// Check if working, and set to busy mode if needed.
				synchronized(GameTicker.class)
				{
					// Check-and-set under the class lock, so at most one frame runs at a time;
					// ticks arriving meanwhile are dropped.
					if (isBusy())
						return;
					setBusy(true);
				}

				// Start timing.
				int startTime = (int)GameClock.elapsed();

				// Run a single frame.
				FrameMIDlet.getFrameMidlet().runFrame();

				// Measure time.
				int timeSpent = (int)GameClock.elapsed() - startTime;

				// Try to wait.
				int waitTime = 1000 / getFrameRate() - timeSpent - 10;

				// Unset busy, and wait if allowed.
				synchronized(GameTicker.class)
				{
					setBusy(false);
				}
				if (waitTime >= 0)
					try{Thread.sleep(waitTime);}catch(Exception e){};
			}
		};
		timer = new Timer();
		// Fires every 10 ms after a 5 ms delay; the busy flag and the sleep set the real frame
		// rate.
		timer.schedule(tickTask, 5, 10);

		started = true;
	}

	
	/**
	* Stops the ticker.
	*/
	public static synchronized void stop()
	{
		// Cancel the timer if running.
		if (started)
		{
			// Kill.
			timer.cancel();
			tickTask.cancel();
			timer = null;
			tickTask = null;
		}

		started = false;
	}

	
	public static boolean isBusy()
	{
		return busy;
	}

	
	public static boolean setBusy(boolean isBusy)
	{
		busy = isBusy;
		return busy;
	}

	
	public static int getFrameRate()
	{
		return frameRate;
	}
}
