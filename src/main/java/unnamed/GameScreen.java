package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import zallaria.mobeng.frame.FrameMIDlet;

/**
* GameScreen - extends GameCanvas for additional interaction
*/
public final class GameScreen extends GameCanvas
{
	public FrameMIDlet midlet = null;

	
	/**
	* Constructor, only initializes the midlet's instance.
	*/
	public GameScreen(FrameMIDlet m, boolean suppressKeyEvents)
	{
		super(suppressKeyEvents);
		this.midlet = m;
	}


	/**
	* KeyPressed event handler, sends the event to the midlet.
	*/
	public final void keyPressed(int keyCode)
	{
		// The midlet must be set, since every key event is passed straight to it.
		midlet.keyPressed(keyCode);
	}


	/**
	* KeyReleased event handler, sends the event to the midlet.
	*/
	public final void keyReleased(int keyCode)
	{
		midlet.keyReleased(keyCode);
	}


	/**
	* Delegates to the superclass.
	*/
	public final int getGameAction(int keyCode)
	{
		return super.getGameAction(keyCode);
	}


	/**
	* Delegates to the superclass.
	*/
	public final int getKeyCode(int gameAction)
	{
		return super.getKeyCode(gameAction);
	}


	/**
	* Current implementation is empty.
	*/
	public final void sizeChanged(int w, int h)
	{
	}


	/**
	* Called when GameScreen gains focus, sets fullscreen automatically.
	*/
	public final void showNotify()
	{
		// This runs on every show, and the setFullScreenMode override below also clears the title
		// each time.
		setFullScreenMode(true);
	}

	/**
	* Returns the canvas height, reporting 208 where 144 is given.
	*/
	public final int getHeight()
	{
		int r = super.getHeight();
		
		if (r == 144) // Treat a reported height of 144 as 208.
			r = 208;
		
		return r;
	}


	/**
	* Returns the canvas width.
	*/
	public final int getWidth()
	{
		return super.getWidth();
	}


	/**
	* Sets the full screen mode and removes any title.
	*/
	public final void setFullScreenMode(boolean mode)
	{
		super.setFullScreenMode(mode);
		this.setTitle(null);
	}


	/**
	* Returns an object to work with.
	*/
	public final Graphics getBackBuffer()
	{
		// In GameCanvas this is the off-screen buffer; drawing appears only after a flush.
		return getGraphics();
	}
}
