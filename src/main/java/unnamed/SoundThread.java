package unnamed;

import javax.microedition.media.Controllable;
import javax.microedition.media.control.VolumeControl;

public final class SoundThread extends Thread
{
	private SoundSample	sound;
	private	int	volume, priority;
	private	boolean	force, quiet;
	public static Class lockClass;

	
	public SoundThread(SoundSample s, int vol, int prio, boolean f, boolean q)
	{
		sound = s;
		volume = vol;
		priority = prio;
		force = f;
		quiet = q;
	}

	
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
		synchronized(((lockClass == null) ? (lockClass = loadClass("bg")) : lockClass))
		{
			try
			{
				// Check priorities.
				if (!force)
				{
					if (bg.player != null)
					{
						if ((bg.player.getState() == javax.microedition.media.Player.STARTED) && (prio > bg.currentPriority))
						{
							return 0;
						}
						else
						{
							// Replace current sound.
							bg.player.close();
							bg.player = null;
						}
					}
				}
				
				// Try to create the sound.
				try
				{
					bg.player = bg.createPlayer(s);
				}
				catch (Exception e)
				{
					if (bg.player != null)
						bg.player.close();
					bg.player = null;
					bg.player = bg.createPlayer(s);
				}

				// If crated successfully, play it.
				if (bg.player != null)
				{
					// Set volume if possible.
					VolumeControl v;
					if ((v = (VolumeControl)((Controllable)bg.player).getControl("VolumeControl")) != null)
						v.setLevel(vol);
					
					// Play.
					bg.player.start();
					bg.currentPriority = prio;
				}
			}
			catch (Exception e)
			{
				// If failed, try to close player.
				if (bg.player != null)
					bg.player.close();
				bg.player = null;
				
				// Report error.
				if (!quiet)
					Logger.log(0, "Sound.soundPlayerThreadJob(" + s + ", " + vol + ", " + prio + "): " + e.toString());
				r = -100;
			}
		}
		return r;
	}

	
	private static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
