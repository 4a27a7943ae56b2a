package unnamed;

import javax.microedition.media.control.VolumeControl;

public final class SoundThread extends Thread
{
	private SoundSample	sound;
	private	int	volume, priority;
	private	boolean	force, quiet;

	
	public SoundThread(SoundSample s, int vol, int prio, boolean f, boolean q)
	{
		sound = s;
		volume = vol;
		priority = prio;
		force = f;
		quiet = q;
	}

	
	/**
	 * Runs on this thread so the caller does not wait for player creation.
	 */
	public final void run()
	{
		playSound(sound, volume, priority, force, quiet);
	}

	
	/**
	* Plays the given sound.
	*/
	public static synchronized int playSound(SoundSample s, int vol, int prio, boolean force, boolean quiet)
	{
		int r = 0;
		
		// Do play.
		synchronized(DeviceInfo.class)
		{
			try
			{
				// Check priorities.
				if (!force)
				{
					if (DeviceInfo.player != null)
					{
						// A larger prio value loses: while a sound plays, a new sound with a
						// higher number is skipped and 0 returned; otherwise the current one is
						// closed.
						if ((DeviceInfo.player.getState() == javax.microedition.media.Player.STARTED) && (prio > DeviceInfo.currentPriority))
						{
							return 0;
						}
						else
						{
							// Replace current sound.
							DeviceInfo.player.close();
							DeviceInfo.player = null;
						}
					}
				}
				else if (DeviceInfo.player != null)
				{
					// A forced sound replaces the current one too.
					DeviceInfo.player.close();
				}
				
				// Try to create the sound.
				try
				{
					DeviceInfo.player = DeviceInfo.createPlayer(s);
				}
				catch (Exception e)
				{
					if (DeviceInfo.player != null)
						DeviceInfo.player.close();
					DeviceInfo.player = null;
					// One retry after closing; a second failure goes to the outer handler and
					// returns -100.
					DeviceInfo.player = DeviceInfo.createPlayer(s);
				}

				// If created successfully, play it.
				if (DeviceInfo.player != null)
				{
					// Set volume if possible.
					VolumeControl v;
					// Volume is set only when the player offers a volume control.
					if ((v = (VolumeControl)DeviceInfo.player.getControl("VolumeControl")) != null)
						v.setLevel(vol);
					
					// Play.
					DeviceInfo.player.start();
					// Priority is recorded only after start() succeeds.
					DeviceInfo.currentPriority = prio;
				}
			}
			catch (Exception e)
			{
				// If failed, try to close player.
				if (DeviceInfo.player != null)
					DeviceInfo.player.close();
				DeviceInfo.player = null;
				
				// Report error.
				if (!quiet)
					Logger.log(0, "Sound.soundPlayerThreadJob(" + s + ", " + vol + ", " + prio + "): " + e.toString());
				r = -100;
			}
		}
		return r;
	}
}
