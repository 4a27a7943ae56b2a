package unnamed;

/**
	Takes the keys from the canvas on the UI thread, translates them into game actions
	(KeyActions) and hands them to the current FrameListener on the ticker thread, once
	per frame. Also keeps which actions are held down.
*/
public final class KeyDispatcher
{
	private static final int QUEUE_SIZE		= 32;
	private static int[] queuedActions		= new int[QUEUE_SIZE];
	private static boolean[] queuedPresses	= new boolean[QUEUE_SIZE];
	private static int queueCount			= 0;
	private static int[] deliveredActions	= new int[QUEUE_SIZE];				/* used by the ticker thread only */
	private static boolean[] deliveredPresses	= new boolean[QUEUE_SIZE];
	private static int keyState				= 0;

	private KeyDispatcher() {}


	public static void setHandler( GameScreen canvas )
	{
		KeyActions.initialise( canvas );
	}

	public static synchronized void pressKey( int keyCode )
	{
		int action = KeyActions.keyToAction( keyCode );
		// One bit per action, so an action must be below 32. The bit changes even for action 0 and
		// when the queue is full.
		keyState |= 1 << action;
		enqueue( action,true );
	}

	public static synchronized void releaseKey( int keyCode )
	{
		int action = KeyActions.keyToAction( keyCode );
		keyState &= ~(1 << action);
		enqueue( action,false );
	}

	private static void enqueue( int action, boolean pressed )
	{
		if ( action == 0 )														/* no game action for this key */
			return;
		// A full queue loses the event, but the held-key state above is already updated.
		if ( queueCount == QUEUE_SIZE )
		{
			Logger.log( 1,"KeyDispatcher.enqueue(): queue full, dropping key." );
			return;
		}
		queuedActions[queueCount] = action;
		queuedPresses[queueCount] = pressed;
		++queueCount;
	}

	/**
		Delivers the queued key events in order and empties the queue. The listener runs
		outside the lock, so that the UI thread is never held up by it.
	*/
	public static void dispatchEvents( FrameListener listener )
	{
		int count;
		synchronized ( KeyDispatcher.class )
		{
			count = queueCount;
			// Copies into arrays only this method uses, so the listener can run after the lock is
			// released; only one thread may call this.
			System.arraycopy( queuedActions,0,deliveredActions,0,count );
			System.arraycopy( queuedPresses,0,deliveredPresses,0,count );
			queueCount = 0;
		}
		// A null listener still empties the queue.
		if ( listener == null )
			return;
		// All events of one frame share one time.
		int time = (int)GameClock.elapsed();
		for ( int i = 0; i < count; ++i )
		{
			if ( deliveredPresses[i] )
				listener.onFMIKeyPressed( time,deliveredActions[i] );
			else
				listener.onFMIKeyReleased( time,deliveredActions[i] );
		}
	}

	public static synchronized int getKeyState()
	{
		return keyState;
	}
}
