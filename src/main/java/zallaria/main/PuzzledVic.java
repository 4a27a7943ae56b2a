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
	private SoundWarning splashScreen		= new SoundWarning();
	private SoundOptionsPage titleScreen	= new SoundOptionsPage();
	private MainMenu gameScreen			= new MainMenu();
	private HelpPage helpScreen			= new HelpPage();
	private LevelSelectPane aboutScreen		= new LevelSelectPane();
	private PrePreCinematic optionsScreen		= new PrePreCinematic();
	private PlayState levelScreen			= new PlayState();
	private WinPane creditsScreen		= new WinPane();
	private GameScreen2 currentScreen		= null;
	private boolean starting			= false;

	public static final int RESULT_SPLASH	= 1;
	public static final int RESULT_TITLE	= 2;
	public static final int RESULT_GAME		= 3;
	public static final int RESULT_HELP		= 4;
	public static final int RESULT_ABOUT	= 5;
	public static final int RESULT_OPTIONS	= 6;
	public static final int RESULT_LEVEL	= 7;
	public static final int RESULT_CREDITS	= 8;

	public void formerOnStart( KumGraphics g )
	{
		Logger.log( 2,"PV onStart() started." );
		LoadingScreen.getInstance().init( getFrameMidlet(),g );
		starting = true;
		engineGC( 250 );
		LoadingScreen.getInstance().setProgress( 10 );
		SoundPlayer.getInstance().loadSounds();
		LoadingScreen.getInstance().setProgress( 20 );
		levelScreen.midlet = this;
		LoadingScreen.getInstance().setProgress( 30 );
		aboutScreen.setMidlet( this );
		LoadingScreen.getInstance().setProgress( 43 );
		gameScreen.setMidlet( this );
		LoadingScreen.getInstance().setProgress( 56 );
		titleScreen.setMidlet( this );
		splashScreen.midlet = this;
		LoadingScreen.getInstance().setProgress( 66 );
		optionsScreen.midlet = this;
		LoadingScreen.getInstance().setProgress( 76 );
		helpScreen.midlet = this;
		LoadingScreen.getInstance().setProgress( 88 );
		creditsScreen.midlet = this;
		LoadingScreen.getInstance().setProgress( 100 );
		Campaign.getInstance().initialise();
		starting = false;
		currentScreen = splashScreen;
		currentScreen.start();
	}

	public boolean formerOnTimeTick( int linearTime,int keyState )
	{
		if ( currentScreen == null )
			return false;
		boolean res = true;
		currentScreen.update( linearTime,keyState );
		int res2;
		if ( (res2=currentScreen.getResult()) != 0 )
		{
			GameScreen2 exitScreen = currentScreen;
			currentScreen = null;
			exitScreen.stop();
			engineGC( 100 );
			GameScreen2 nextScreen = null;
			switch ( res2 )
			{
			case RESULT_SPLASH:
				nextScreen = splashScreen;
				break;
			case RESULT_TITLE:
				nextScreen = titleScreen;
				break;
			case RESULT_GAME:
				nextScreen = gameScreen;
				break;
			case RESULT_HELP:
				nextScreen = helpScreen;
				break;
			case RESULT_ABOUT:
				nextScreen = aboutScreen;
				break;
			case RESULT_OPTIONS:
				nextScreen = optionsScreen;
				break;
			case RESULT_LEVEL:
				nextScreen = levelScreen;
				break;
			case RESULT_CREDITS:
				nextScreen = creditsScreen;
				break;
			default:
				Logger.log( 0,"XXXxxx:onTimeTick: Invalid nextAAA" );
				break;
			}
			if ( nextScreen != null )
				nextScreen.start();
			currentScreen = nextScreen;
			res = false;
		}
		if ( !Configuration.isReleaseBuild() )
		{
			/* Outside release builds, holding these keys slows the ticking down. */
			int sleepTime = 0;
			if ( (keyState & 0x800) != 0 )
				sleepTime += 18;
			if ( (keyState & 0x1000) != 0 )
				sleepTime += 45;
			if ( sleepTime > 0 )
				try	{ Thread.sleep( sleepTime ); }	catch ( Exception e ) {}
		}
		return res;
	}

	public void formerOnPaint( KumGraphics g )
	{
		if ( starting )
			LoadingScreen.getInstance().paint( g );
		if ( currentScreen == null )
			return;
		currentScreen.paint( g );
	}

	public void formerOnStop()
	{
		titleScreen.reset();
		splashScreen.reset();
		levelScreen.reset();
		aboutScreen.deactivate();
		gameScreen.reset(); helpScreen.reset(); creditsScreen.deactivate(); optionsScreen.reset();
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
		formerOnStart( g );
	}

	public void onFMIKeyPressed( int curRealTime,int kCode )
	{
		if ( currentScreen == null )
			return;
		currentScreen.keyPressed( curRealTime,kCode );
	}

	public void onFMIKeyReleased( int curRealTime,int kCode )
	{
		if ( currentScreen == null )
			return;
	}

	public void onFMITickAndPaint( int curRealTime,int keyState,KumGraphics g )
	{
		boolean paintOK;
		if ( paintOK = formerOnTimeTick( curRealTime,keyState ) )
			formerOnPaint( g );
	}

	public void onFMIStop( int curRealTime,KumGraphics g )
	{
	}

	public void onFMIPausedOrResumed( boolean paused )
	{
	}
}
