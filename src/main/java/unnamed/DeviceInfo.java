package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
	The phone's sound: which formats it plays, the one current player, the volume and
	vibration settings. Finds out what the phone plays when it is first used, and drives
	SoundQueue (once per frame) and SoundThread (one sample at a time).
*/
public final class DeviceInfo
{
	/**
		A sound format the game knows.
	*/
	public static final class SoundType
	{
		public boolean enabled = false;
		public String suffix;
		public String contentType;
		public int limit = 0;												/* ms it took to get a player ready */

		SoundType( String contentType, String suffix )
		{
			this.contentType = contentType;
			this.suffix = suffix;
		}
	}

	/** Indexed by SoundSample.soundType; index 3 means "none". */
	public static SoundType[] soundTypes = { new SoundType( "audio/x-wav", ".wav" ),
											new SoundType( "audio/midi", ".mid" ),
											new SoundType( "audio/mpeg", ".mp3" ) };
	public static boolean soundAvailable = false;
	public static boolean limitPlayback = true;									/* play only the most important sample of a frame */
	public static Player player = null;
	public static int currentPriority = 0;
	private static int volume = 100;
	private static boolean vibrate = true;

	/**
	 * Runs the first time the class is used, so the format check and the queue are ready before
	 * any sound is asked for.
	 */
	static
	{
		detectSound();
		SoundQueue.init();
	}

	private DeviceInfo() {}


	/**
		The phone's content types can't be asked for, so a player is made for the first
		format a game sound exists in; if that works the format is enabled.
	*/
	private static void detectSound()
	{
		// Only one format is probed, and only that format can become enabled.
		SoundSample probe = SoundSample.createSample( "/data/sound/menuselect", true );
		if ( probe == null )
			return;
		try
		{
			long start = GameClock.elapsed();
			Player p = createPlayer( probe );
			// Milliseconds spent realizing and prefetching. playSound() skips a format whose time
			// is above the caller's maxDelay.
			soundTypes[probe.soundType].limit = (int)(GameClock.elapsed() - start);
			p.close();
			// Set only after the player was made and closed without an exception.
			soundTypes[probe.soundType].enabled = true;
			soundAvailable = true;
		}	catch ( Exception e )
		{
			Logger.log( 1,"DeviceInfo.detectSound(): [" + probe.path + "] can't be played, " + e.toString() );
		}
	}

	public static boolean isSoundSupported( int type )
	{
		return soundTypes[type].enabled;
	}

	public static int getSoundLimit( int type )
	{
		return soundTypes[type].limit;
	}

	/**
		Queues the sample, unless it isn't loaded, the sound is off or its format takes
		longer than maxDelay ms to start. Lower priorities are more important.
	*/
	public static void playSound( SoundSample sample, int vol, int priority, int maxDelay )
	{
		// With the volume at 0, nothing is queued at all. With a format limit of 300, a maxDelay
		// of 250 drops the sound and a maxDelay of 600 queues it.
		if ( sample == null || volume == 0 || soundTypes[sample.soundType].limit > maxDelay )
			return;
		// Scales by the volume setting: 80 at 50% gives 40.
		SoundQueue.enqueue( sample, vol * volume / 100, priority );
	}

	public static void update()
	{
		SoundQueue.flush( false );
	}

	public static void playSample( SoundSample sample, int vol, int priority )
	{
		new SoundThread( sample, vol, priority, false, true ).start();
	}

	public static Player createPlayer( SoundSample sample ) throws IOException, MediaException
	{
		// The path starts with '/', so it is looked up from the classpath root.
		Player p = Manager.createPlayer( new Integer( 1 ).getClass().getResourceAsStream( sample.path ),
										soundTypes[sample.soundType].contentType );
		try
		{
			p.realize();
			p.prefetch();
		}	catch ( MediaException e )
		{
			p.close();															/* and its stream with it */
			throw e;
		}
		return p;
	}

	public static void stopSounds()
	{
		SoundQueue.clear();
		new Thread()															/* closing takes a while, and SoundThread may hold the lock */
		{
			public void run()
			{
				synchronized ( DeviceInfo.class )
				{
					// Inside the lock, so this never closes a player while another holder of the
					// lock is using it.
					if ( player != null )
						player.close();
					player = null;
				}
			}
		}.start();
	}

	public static void setVolume( int percent )
	{
		volume = percent;
	}

	public static void setVibrate( boolean on )
	{
		vibrate = on;
	}

	public static void suspend()
	{
		stopSounds();
	}

	public static void release()
	{
		stopSounds();
	}
}
