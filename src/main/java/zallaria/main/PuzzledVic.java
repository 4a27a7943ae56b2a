/*
 * Runs the game as eight screens held in fields, with one of them current at a time. onFMIStart
 * calls onStart, which links each screen back to this MIDlet while advancing the loading bar,
 * initialises the campaign and starts the sound warning screen. On every tick, onFMITickAndPaint
 * updates the current screen. When that screen's getResult() becomes non-zero, the value picks the
 * next screen through the RESULT_ constants, and the old screen is stopped before the new one
 * starts. Key presses go only to the current screen, and onStop resets or deactivates all eight
 * screens.
 */
package zallaria.main;

import zallaria.mobeng.frame.FrameMIDlet;

import unnamed.Campaign;
import unnamed.Configuration;
import unnamed.GameScreen2;
import unnamed.HelpPage;
import unnamed.KumGraphics;
import unnamed.LevelSelectPane;
import unnamed.LoadingScreen;
import unnamed.Logger;
import unnamed.MainMenu;
import unnamed.PlayState;
import unnamed.PrePreCinematic;
import unnamed.SoundOptionsPage;
import unnamed.SoundPlayer;
import unnamed.SoundWarning;
import unnamed.WinPane;

/**
    Main MIDlet of the game. Creates the screens and switches between them.

    @see GameScreen2
*/
public class PuzzledVic extends FrameMIDlet
{
	private SoundWarning soundWarning		= new SoundWarning();
	private SoundOptionsPage soundOptions	= new SoundOptionsPage();
	private MainMenu mainMenu				= new MainMenu();
	private HelpPage helpPage				= new HelpPage();
	private LevelSelectPane levelSelect		= new LevelSelectPane();
	private PrePreCinematic scene			= new PrePreCinematic();
	private PlayState playState				= new PlayState();
	private WinPane winPane					= new WinPane();
	/**
	 * Null before onStart finishes and while a switch is in progress in onTimeTick; every callback
	 * checks it, so ticks, keys and painting are dropped then.
	 */
	private GameScreen2 currentScreen		= null;
	/**
	 * Set only while onStart runs; onPaint draws the loading screen while it is set.
	 */
	private boolean starting				= false;

	/**
	 * Values a screen returns from getResult() to name its successor; 0 means stay, and onTimeTick
	 * maps each constant to exactly one screen field.
	 */
	public static final int RESULT_SOUND_WARNING	= 1;
	public static final int RESULT_SOUND_OPTIONS	= 2;
	public static final int RESULT_MAIN_MENU		= 3;
	public static final int RESULT_HELP				= 4;
	public static final int RESULT_LEVEL_SELECT		= 5;
	public static final int RESULT_SCENE			= 6;
	public static final int RESULT_PLAY				= 7;
	public static final int RESULT_WIN				= 8;

	public void onStart( KumGraphics g )
	{
		Logger.log( 2,"PV onStart() started." );
		LoadingScreen.getInstance().init( getFrameMidlet(),g );
		starting = true;
		// Collects garbage and then sleeps 260 ms in total (10 plus 250) before loading begins.
		engineGC( 250 );
		LoadingScreen.getInstance().setProgress( 10 );
		SoundPlayer.getInstance().loadSounds();
		LoadingScreen.getInstance().setProgress( 20 );
		playState.midlet = this;
		LoadingScreen.getInstance().setProgress( 30 );
		levelSelect.setMidlet( this );
		LoadingScreen.getInstance().setProgress( 43 );
		mainMenu.setMidlet( this );
		LoadingScreen.getInstance().setProgress( 56 );
		soundOptions.setMidlet( this );
		soundWarning.midlet = this;
		LoadingScreen.getInstance().setProgress( 66 );
		scene.midlet = this;
		LoadingScreen.getInstance().setProgress( 76 );
		helpPage.midlet = this;
		LoadingScreen.getInstance().setProgress( 88 );
		winPane.midlet = this;
		LoadingScreen.getInstance().setProgress( 100 );
		// The campaign is initialised only after every screen holds its midlet reference.
		Campaign.getInstance().initialise();
		starting = false;
		// The first screen shown is always the sound warning.
		currentScreen = soundWarning;
		currentScreen.start();
	}

	public boolean onTimeTick( int linearTime,int keyState )
	{
		if ( currentScreen == null )
			return false;
		boolean paint = true;
		currentScreen.update( linearTime,keyState );
		int result;
		// A non-zero result ends the current screen; e.g. a result of 7 selects playState.
		if ( (result=currentScreen.getResult()) != 0 )
		{
			GameScreen2 exitScreen = currentScreen;
			// Cleared before the old screen stops, so if the result matches no constant no screen
			// stays current and later ticks return false without painting.
			currentScreen = null;
			exitScreen.stop();
			// Frees the old screen's garbage before the next one starts, at the cost of a 110 ms
			// pause (10 plus 100).
			engineGC( 100 );
			GameScreen2 nextScreen = null;
			switch ( result )
			{
			case RESULT_SOUND_WARNING:
				nextScreen = soundWarning;
				break;
			case RESULT_SOUND_OPTIONS:
				nextScreen = soundOptions;
				break;
			case RESULT_MAIN_MENU:
				nextScreen = mainMenu;
				break;
			case RESULT_HELP:
				nextScreen = helpPage;
				break;
			case RESULT_LEVEL_SELECT:
				nextScreen = levelSelect;
				break;
			case RESULT_SCENE:
				nextScreen = scene;
				break;
			case RESULT_PLAY:
				nextScreen = playState;
				break;
			case RESULT_WIN:
				nextScreen = winPane;
				break;
			default:
				Logger.log( 0,"XXXxxx:onTimeTick: Invalid nextAAA" );
				break;
			}
			if ( nextScreen != null )
				nextScreen.start();
			currentScreen = nextScreen;
			// Nothing is painted on the switch frame, so the new screen is first drawn after its
			// first update.
			paint = false;
		}
		if ( !Configuration.isReleaseBuild() )
		{
			/* Outside release builds, holding these keys slows the ticking down. */
			int sleepTime = 0;
			// E.g. with both bits held, each tick sleeps an extra 18 + 45 = 63 ms.
			if ( (keyState & 0x800) != 0 )
				sleepTime += 18;
			if ( (keyState & 0x1000) != 0 )
				sleepTime += 45;
			if ( sleepTime > 0 )
				try	{ Thread.sleep( sleepTime ); }	catch ( Exception e ) {}
		}
		// onFMITickAndPaint calls onPaint only when this is true.
		return paint;
	}

	public void onPaint( KumGraphics g )
	{
		if ( starting )
			LoadingScreen.getInstance().paint( g );
		if ( currentScreen == null )
			return;
		currentScreen.paint( g );
	}

	public void onStop()
	{
		soundOptions.reset();
		soundWarning.reset();
		playState.reset();
		levelSelect.deactivate();
		mainMenu.reset(); helpPage.reset(); winPane.deactivate(); scene.reset();
		Logger.log( 2,"XXXxxx Stopped" );
	}

//#=============================================================================
//#		FrameMIDlet Extension
//#=============================================================================

	public void onInitConfig( Configuration c )
	{
		c.setSoundEnabled( true );
		c.setMusicEnabled( true );
	}

	public void onFMIStart( int curRealTime,KumGraphics g )
	{
		// The whole loading sequence runs synchronously inside this frame callback.
		onStart( g );
	}

	public void onFMIKeyPressed( int curRealTime,int kCode )
	{
		if ( currentScreen == null )
			return;
		// Forwards the key code unchanged; the screen decides what it means.
		currentScreen.keyPressed( curRealTime,kCode );
	}

	public void onFMIKeyReleased( int curRealTime,int kCode )
	{
		if ( currentScreen == null )
			return;
	}

	public void onFMITickAndPaint( int curRealTime,int keyState,KumGraphics g )
	{
		if ( onTimeTick( curRealTime,keyState ) )
			onPaint( g );
	}

	public void onFMIStop( int curRealTime,KumGraphics g )
	{
	}

	public void onFMIPausedOrResumed( boolean paused )
	{
	}
}
