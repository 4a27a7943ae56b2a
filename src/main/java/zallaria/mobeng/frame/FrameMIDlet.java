/*
 * Hosts the MIDlet life cycle and a frame loop that drives one FrameListener at a time. The
 * constructor sets up configuration, clock, logger, properties and a full-screen canvas, then
 * queues the ModeController as the first listener. startApp shows the canvas and starts the
 * GameTicker, while pauseApp and destroyApp stop it and restore the previous display. Each
 * runFrame checks memory, then either swaps in a pending listener or dispatches keys and ticks the
 * current one, draws a debug overlay outside release builds and flushes the back buffer. exitFMI
 * toggles the pending listener between the ModeController and this MIDlet, and exitMIDlet only
 * sets a flag that the next runFrame acts on.
 */
package zallaria.mobeng.frame;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.Configuration;
import unnamed.DeviceInfo;
import unnamed.FrameListener;
import unnamed.GameClock;
import unnamed.GameScreen;
import unnamed.GameTicker;
import unnamed.KeyDispatcher;
import unnamed.KumGraphics;
import unnamed.Logger;
import unnamed.ModeController;
import unnamed.ResourceProperties;

/**
	Base class of the application MIDlet. It wraps the standard MIDlet life cycle and drives the
	current FrameListener through the onFMI* callbacks which subclasses implement.

	@see GameTicker
	@see Configuration
	@see GameClock
	@see KumGraphics
	@see GameScreen
	@see DeviceInfo

*/
public abstract class FrameMIDlet extends MIDlet implements FrameListener
{
	public GameScreen canvas;
	public KumGraphics graphics 			= null;
	private boolean paused 					= false;
	private long lastMemCheckTime			= 0;
	private int frameCount					= 0;
	/**
	 * Starts far below any frame count, so a GC triggered at the first memory check is never
	 * treated as following a previous one.
	 */
	private int lastGcFrame					= -(1<<29);
	private long lastFlushTime				= 0;
	/**
	 * Heap use from the last check, 0 to 100, shown by the debug memory bar.
	 */
	private int memUsedPercent				= 0;
	private boolean destroyRequested		= false;
	/**
	 * Frame-rate window: frames counted and frame durations summed since fpsWindowStart; fps and
	 * avgFrameTime are derived from them when the window closes.
	 */
	private int fpsFrameCount				= 0;
	private int fpsTimeSum					= 0;
	private long fpsWindowStart				= 0;
	private int avgFrameTime				= 0;
	private int fps							= 0;
	private ResourceProperties props 		= null;
	/**
	 * Set by the constructor and handed out by getFrameMidlet().
	 */
	private static FrameMIDlet instance		= null;

	/**
	 * Listener ticked each frame; a non-null pendingFMI replaces it at the start of the next
	 * runFrame.
	 */
	private FrameListener currentFMI		= null;
	private FrameListener pendingFMI		= null;
	/**
	 * Whatever was shown before the canvas; pauseApp and destroyApp put it back.
	 */
	private Displayable previousDisplayable;

//#=============================================================================
//# 	Constructor & Life Cycle
//#=============================================================================

	/*
		Called via JavaVM. The MIDlet life cycle begins.
	*/
	public FrameMIDlet()
	{
		// Assigned before anything else, so getFrameMidlet() already works for the rest of
		// construction.
		instance = this;
	//#=============================================================================
	//# 	Config Initialisierung (Extension point);
	//#=============================================================================
		onInitConfig( new Configuration() );
	//#=============================================================================
	//# 	Init core functionality
	//#=============================================================================
		GameClock.reset();
		Logger.init( this );
		GameTicker.reset();
		GameClock.pause();			                                	/* resumed in startApp() */
		// Both time marks start at the current clock value, so the first memory check and the
		// first flush-interval guard are measured from construction.
		lastMemCheckTime	= GameClock.elapsed();
		lastFlushTime		= GameClock.elapsed();
	//#=============================================================================
	//# 	Properties init first, because they are need by next lines already.
	//#=============================================================================
		initProps();
	//#=============================================================================
	//# 	System Info extracting from properties
	//#=============================================================================
		logSystemInfo();
	//#=============================================================================
	//# 	Load config
	//#=============================================================================
		Configuration.loadConfig( this );
		// The canvas needs the loaded resolution, so it is built only after loadConfig.
		initCanvas();
		KeyDispatcher.setHandler( canvas );
		DeviceInfo.setVibrate( Configuration.vibrateEnabled );
	//#=============================================================================
	//# 	Init FrameMIDlet applictaion.
	//#=============================================================================
		currentFMI = null;
		// The ModeController runs first; this MIDlet's own onFMIStart runs only after exitFMI
		// switches to it.
		pendingFMI = ModeController.getInstance();
	}


	/**
	 * Called from the constructor, so an override runs before the subclass's own field
	 * initializers; PuzzledVic's override touches only the passed Configuration.
	 */
	public abstract void onInitConfig( Configuration config );						/* -------------------------------- This is where user-application initiates its system configuration. */

	public final synchronized void startApp()                                  	/* ------------------------------------------------------------------- */
	{
		if ( paused )															/* calling startApp after pauseApp() means resuming */
			if ( currentFMI != null )
				currentFMI.onFMIPausedOrResumed( false );
		paused = false;
	//#=============================================================================
	//# 	Canvas resource aquirement.
	//#=============================================================================
		Display.getDisplay(this).setCurrent(canvas);
		// Ticking begins at the configured frame rate only once the canvas is current.
		GameTicker.start( Configuration.frameRate );
		GameClock.resume();
	}

	public final synchronized void pauseApp()
	{
		GameClock.pause();
		GameTicker.stop();
		if ( currentFMI != null )
			currentFMI.onFMIPausedOrResumed( true );
		// Remembered so that the next startApp reports a resume to the listener.
		paused = true;
		DeviceInfo.suspend();
		Display.getDisplay( this ).setCurrent( previousDisplayable );
	}

	public final synchronized void destroyApp( boolean unconditional )
	{
		// Reached from runFrame once exitMIDlet has set destroyRequested; it stops ticking,
		// releases device resources and hands the display back.
		GameTicker.stop();
		DeviceInfo.release();
	//#=============================================================================
	//# 	Screen resource releasing.
	//#=============================================================================
		Display.getDisplay( this ).setCurrent( previousDisplayable );
	}

	public final void logSystemInfo()
	{
		// Reads the properties resource one character at a time while the reader reports ready,
		// turns CR into ';' and LF into a space, and logs it with the MIDlet name; on an exception
		// the error is logged and whatever was read so far is used.
		StringBuffer b = new StringBuffer();
		try
		{
			// The Integer only supplies a Class on which to call getResourceAsStream.
			Integer i = new Integer( 1 );
			InputStream is;
			if ( (is = i.getClass().getResourceAsStream( Configuration.appPropertiesPath )) == null )
				Logger.log( 0,"FrameMIDlet.logSomeUsefulInfo(): null input stream returned for file [" + Configuration.appPropertiesPath + "] (!)" );
			InputStreamReader iStreamR = new InputStreamReader( is );
			int rcv;
			while ( iStreamR.ready() && (rcv=iStreamR.read()) >= 0 )
				b.append( (char)rcv );
			iStreamR.close();
		}	catch ( Exception e )
		{
			Logger.log( 0,"FrameMIDlet.logSomeUsefulInfo(): [" + Configuration.appPropertiesPath + "], " + e.toString() );
		}
		String name = getProperty( "MIDlet-Name" );
		if ( name == null )
			name = "_null_";
		String s = b.toString().replace( '\r',';' ).replace( '\n',' ' );
		Logger.log( 2,"App: " + name + ", Properties: " + s + "." );
	}

	public final void initCanvas()
	{
		previousDisplayable = Display.getDisplay(this).getCurrent();
		canvas = new GameScreen( this, false );

		canvas.setFullScreenMode( true );
		Graphics backBuffer = canvas.getBackBuffer();
		// Centres a square view of getResolution() pixels on the canvas; e.g. a 240x320 canvas
		// with resolution 240 gives view origin (0,40).
		graphics = new KumGraphics( backBuffer, Configuration.getResolution(), Configuration.getResolution(),
		(canvas.getWidth() - Configuration.getResolution()) / 2, (canvas.getHeight() - Configuration.getResolution()) / 2,
		canvas.getWidth(), canvas.getHeight() );
		graphics.fillBackground( 0,0,0 );
	}


	public final void flushGraphics( long linearTime, boolean flushFully )
	{
		// A full flush happens when asked for or once fullFlushInterval has passed since the last
		// full flush; otherwise only the view rectangle is pushed. Both callers shown pass true.
		boolean guardTriggered = (linearTime - lastFlushTime) >= Configuration.fullFlushInterval;
		if ( !flushFully && !guardTriggered )
		{
			canvas.flushGraphics( graphics.viewOriginX, graphics.viewOriginY, graphics.viewWidth, graphics.viewHeight );
			return;
		}
		canvas.flushGraphics();
		lastFlushTime = linearTime;
	}

	public void asyncFlushGraphics()
	{
		flushGraphics( GameClock.elapsed(),true );
	}

//# ----------------------------------------------------------------------
//# 	Time
//# ----------------------------------------------------------------------

	/**
		Use this method to get the current simulated time [game time] to synchronise moving objects.
	*/
	public int getCurrentRealTime()
	{
		return (int)GameClock.elapsed();
	}


	/**
		Returns current linear system time.
	*/
	public int getCurrentLinearTime()
	{
		return (int)GameClock.now();
	}

//#===========================================================================
//#		Ticking
//#===========================================================================

	public final synchronized void runFrame()
	{
		long realTime = GameClock.elapsed();
		// Destruction is handled before any other work, so no listener runs once exit was
		// requested in an earlier frame.
		if ( destroyRequested )
		{
			destroyApp( true );
			notifyDestroyed();
			return;
		}
		checkMemory( realTime );
		// While the log window is open it replaces the game image, and no listener is ticked or
		// swapped.
		if ( Logger.isOpen() )
		{
			graphics.restore();
			Logger.paint( graphics );
		}
		else
		{
			graphics.applyView();
			if ( pendingFMI != null ) 											/* The FMI has changed: stop the old one and start the new one. */
			{
				if ( currentFMI != null )
					currentFMI.onFMIStop( (int)realTime, graphics );
				currentFMI = pendingFMI;
				pendingFMI = null;
				// The frame that swaps listeners clears the screen and starts the new one without
				// ticking it.
				graphics.fillBackground( 0,0,0 );
				if ( currentFMI != null )
					currentFMI.onFMIStart( (int)realTime, graphics );
			}
			else
			{
				// Queued key events reach the current listener before its tick, so
				// onFMITickAndPaint sees the updated key state.
				KeyDispatcher.dispatchEvents( currentFMI );
				if ( currentFMI != null )
					currentFMI.onFMITickAndPaint( (int)realTime, KeyDispatcher.getKeyState(), graphics );
			}
		}
		graphics.resetClip();
		// An exit requested during this frame blanks the screen before the last flush.
		if ( destroyRequested )
			graphics.fillBackground( 0,0,0 );
		DeviceInfo.update();
		if ( !Configuration.isReleaseBuild() )
			drawDebugOverlay( graphics );
		flushGraphics( realTime,true );
		// Passes this frame's duration in ms, measured from its start time.
		updateFpsStats( (int)(GameClock.elapsed() - realTime) );
	}

	public final void updateFpsStats( int deltaTime )
	{
		++fpsFrameCount;
		fpsTimeSum += deltaTime;
	//#=============================================================================
	//# 	Frame rate calculation
	//#=============================================================================
		if ( fpsFrameCount >= Configuration.fpsWindowFrames )
		{
			long time = GameClock.elapsed();
			fps = 1000 * fpsFrameCount / (int)(time - fpsWindowStart);
			avgFrameTime = fpsTimeSum / fpsFrameCount;
			fpsTimeSum = fpsFrameCount = 0;
			fpsWindowStart = time;
		}
	}

	public final void drawDebugOverlay( KumGraphics g )
	{
		if ( Configuration.showMemoryBar )										/* right half: memory usage bar */
		{
			int graphWidth = g.getClipWidth();
			int graphHeight = g.getClipHeight();
			int percentageMaxWidth = graphWidth / 2;
			g.setColor( 20,100,20 );
			g.fillRect( graphWidth/2, graphHeight-3, percentageMaxWidth, 3 );
		//
		//	Memory:
		//
			int thresholdLineWidth = percentageMaxWidth;
			// The bar spans half the clip width; e.g. width 240 gives a 120 px bar, and 60% use
			// fills 72 px.
			int memWidth = thresholdLineWidth * memUsedPercent / 100;
			g.setColor( 100,180,100 );
			g.fillRect( graphWidth / 2, graphHeight - 2, memWidth, 1 );
			g.setColor( 20,240,20 );
			g.fillRect( graphWidth / 2 + graphWidth / 2 * Configuration.percentThreshold / 100, graphHeight - 3, 1, 3 );	/* Marks the GC threshold. */
		}
	//
	//	FPS:
	//
		int referenceWidth;
		if ( Configuration.showFpsBar )
		{
			referenceWidth = canvas.getWidth();
			int graphHeight = g.getClipHeight();
			g.setColor( 40,40,60 );
			g.fillRect( 0, graphHeight - 3, referenceWidth / 2, 3 );
			int idealFrameRate = Configuration.frameRate;
			// Scaled so that the ideal rate lands at a quarter of the width; e.g. width 240,
			// frameRate 20 and fps 20 give 120 * 20 / 20 / 2 = 60, and double the rate fills the
			// half-width bar.
			int actualFps_Level = referenceWidth / 2 * fps / idealFrameRate / 2;
			if ( actualFps_Level < referenceWidth / 2 )
			{
				g.setColor( 100,100,150 );
				g.fillRect( 0, graphHeight - 2, actualFps_Level, 1 );
			}
			else
			{																/* Bar overflows: fill it completely in red. */
				g.setColor( 255,0,0 );
				g.fillRect( 0, graphHeight - 2, referenceWidth / 2,1 );
			}
			g.setColor( 20,20,240 );
			g.fillRect( referenceWidth / 4, graphHeight - 3,1,3 );			/* Marks the ideal frame rate with a blue dot. */
			// Same scale for frame time: a frame lasting exactly 1000 / frameRate ms lands on the
			// blue mark, and frames twice as long or more are not marked.
			int actualAverageResponseTime = referenceWidth / 2 * avgFrameTime / (1000 / idealFrameRate) / 2;
			if ( actualAverageResponseTime < referenceWidth / 2 )
			{
				g.setColor( 20,180,180 );
				g.fillRect( actualAverageResponseTime, graphHeight - 3,1,3 );	/* Marks the average frame duration. */
			}
		}
	}

//# ----------------------------------------------------------------------
//# 	Memory
//# ----------------------------------------------------------------------

	private static void gcAndSleep( int sleepTime )
	{
		System.gc();
		if ( sleepTime > 0 )
			try { Thread.sleep( sleepTime ); } catch ( Exception e ) { }
	}


	/**
		Runs the garbage collector and then sleeps for 10 milliseconds plus the given pause.
	*/
	public void engineGC( int pauseMs )
	{
		// Adds 10 ms, so even engineGC(0) sleeps briefly after collecting.
		gcAndSleep( 10 + pauseMs );
	}

	public final void checkMemory( long realTime )
	{
		// Measures only once memoryCheckInterval has passed; frameCount still advances on every
		// call.
		if ( realTime - lastMemCheckTime > Configuration.memoryCheckInterval )
		{
			Runtime rT = Runtime.getRuntime();
			long total = rT.totalMemory();
			// E.g. total 2,000,000 bytes with 500,000 free gives (1,500,000 * 100) / 2,000,000 =
			// 75.
			memUsedPercent = (int)(((total - rT.freeMemory()) * 100L / total));
			if ( memUsedPercent >= Configuration.percentThreshold )								/* used Memory in percent */
			if ( frameCount != lastGcFrame + 1 )
			{
				engineGC( 0 );
				lastGcFrame = frameCount;
			}
			lastMemCheckTime = realTime;
		}
		++frameCount;
	}

//#=============================================================================
//#		Keys
//#=============================================================================

	public void keyPressed( int keyCode )
	{
		if ( !Logger.handleKey( keyCode ) )								/* log window gets the keys first */
			KeyDispatcher.pressKey( keyCode );
	}

	public void keyReleased( int keyCode )
	{
		// Logger.closeOnZeroKey consumes the release when it returns true; otherwise the release
		// reaches the dispatcher.
		if ( !Logger.closeOnZeroKey( keyCode ) )
			KeyDispatcher.releaseKey( keyCode );
	}

	public void exitMIDlet()
	{
		destroyRequested = true;
	}

	public final void initProps()
	{
		try
		{
			// props is assigned before loading, so if only the load fails, getProperty still has
			// an object to fall back on.
			props = new ResourceProperties();
			props.loadResource( Configuration.appPropertiesPath );
		}	catch ( Exception e )
		{
			Logger.log( 0,"FrameMIDlet.initProps(): [" + Configuration.appPropertiesPath + "], " + e.toString() );
		}
	}

//# ----------------------------------------------------------------------
//# 	System Info
//# ----------------------------------------------------------------------


	/**
		Returns a property of the MIDlet. The MIDlet's application property is used first;
		if it is missing, the property is taken from the properties resource file.
	*/
	public String getProperty( String key )
	{
		if ( props == null )
		{
			Logger.log( 0,"FrameMIDlet.getProperty(): Props not inited yet" );
			return null;
		}
		String ret = null;
		try
		{
			// Any exception here is treated as a missing application property.
			ret = getAppProperty( key );
		}	catch ( Exception e )
		{
			ret = null;
		}
		if ( ret == null )
			ret = props.getProperty( key );
		return ret;
	}

//# ----------------------------------------------------------------------
//#         Platform Request Hook
//# ----------------------------------------------------------------------


	/** Passes the URL to platformRequest and exits the MIDlet if the platform asks for it.
	    Returns whether the request could be made.
	@see MIDlet#platformRequest( String )
	*/
	public boolean requestURL( String url )
	{
		boolean halt = false;
		boolean success = true;
		try
		{
			halt = platformRequest( url );													/* true means the MIDlet must exit. */
		}
		catch ( Exception e )
		{
			success = false;
		}
		// Exit is requested only when the call succeeded and returned true, and it takes effect on
		// the next runFrame.
		if ( success )
			if ( halt )
				exitMIDlet();
		return success;
	}

//# ----------------------------------------------------------------------
//# 	Access to the only allowed FMI instance.
//# ----------------------------------------------------------------------


	/**
		Returns the one and only allowed instance of the application-base application mode class (inherits FrameMIDlet).
	*/
	public static FrameMIDlet getFrameMidlet()
	{
		if ( instance == null )
		{
			Logger.log( 0,"FrameMIDlet.getFrameMidletObject() called before frame midlet creation completed" );
			return null;
		}
		return instance;
	}

//# ----------------------------------------------------------------------
//# 	Application life cycle
//# ----------------------------------------------------------------------


	public synchronized void exitFMI( int returnCode )
	{
		// Swaps between two listeners: from the ModeController to this MIDlet, or from this MIDlet
		// back to the ModeController with trialMode set; runFrame performs the swap on its next
		// frame.
		if ( currentFMI == ModeController.getInstance() )
			pendingFMI = this;
		else
		if ( currentFMI == this )
		{
			ModeController.getInstance().trialMode = true;
			pendingFMI = ModeController.getInstance();
		}
		else
			Logger.log( 0,"FrameMIDlet.exitFMI(): Unknown currentFMI" );
	}

	/**
	 * Called by runFrame when this listener becomes current, with the freshly cleared graphics.
	 */
	public abstract void onFMIStart( int curRealTime,KumGraphics g );

	/**
	 * Called once per frame, after pending key events were dispatched, with the dispatcher's
	 * current key state.
	 */
	public abstract void onFMITickAndPaint( int curRealTime,int keyState,KumGraphics g );

	public abstract void onFMIKeyPressed( int curRealTime,int kCode );

	public abstract void onFMIKeyReleased( int curRealTime,int kCode );

	/**
	 * Called by runFrame on the outgoing listener just before the next one starts.
	 */
	public abstract void onFMIStop( int curRealTime,KumGraphics g );

	/**
	 * Called with true from pauseApp and with false from startApp after a pause, in both cases
	 * only when a listener is current.
	 */
	public abstract void onFMIPausedOrResumed( boolean paused );
}
