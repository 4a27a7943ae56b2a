package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameSprite
{
	private Sprite sprite = null;
	private Image image = null;
	private int refX = 0, refY = 0;

	private GameSprite() {}

	
	/**
	* Draws the sprite at the given position.
	*/
	public final synchronized void paint(KumGraphics g, int x, int y)
	{
		paintTransformed(g, x, y, Sprite.TRANS_NONE);
	}

	
	/**
	* Draws the sprite at the given position with the given transform.
	*/
	public final synchronized void paintTransformed(KumGraphics g, int x, int y, int trans)
	{
		// Get final x, y coordinates.
		switch (trans)
		{
			// Unknown transforms fall through to TRANS_NONE handling.
			default:
			case Sprite.TRANS_NONE:
				x -= refX;
				y -= refY;
				break;

			case Sprite.TRANS_MIRROR_ROT180:
				x -= refX;
				y += refY;
				break;

			case Sprite.TRANS_MIRROR:
				x += refX;
				y -= refY;
				break;

			case Sprite.TRANS_ROT180:
				x += refX;
				y += refY;
				break;

			case Sprite.TRANS_MIRROR_ROT270:
				// Quarter-turn transforms swap the roles of refX and refY in the offset.
				x -= refY;
				y -= refX;
				break;

			case Sprite.TRANS_ROT90:
				x += refY;
				y -= refX;
				break;

			case Sprite.TRANS_ROT270:
				x -= refY;
				y += refX;
				break;

			case Sprite.TRANS_MIRROR_ROT90:
				x += refY;
				y += refX;
				break;
		}

		// Set these and draw.
		sprite.setRefPixelPosition(x, y);
		sprite.setTransform(trans);
		sprite.paint(g.graphics);
	}

	
	/**
	* Draws the plain image at the given position.
	*/
	public final synchronized void drawImage(KumGraphics g, int x, int y)
	{
		// Plain drawing applies the reference point but never a transform.
		x -= refX;
		y -= refY;

		g.graphics.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
	}

	
	/**
	* Returns the sprite's width.
	*/
	public final synchronized int getWidth()
	{
		return image.getWidth();
	}

	
	/**
	* Returns the sprite's height.
	*/
	public final synchronized int getHeight()
	{
		return image.getHeight();
	}
	

	/**
	* Loads the sprite from path.png and its reference point from path.sprInf.
	*/
	public static GameSprite load(String path)
	{
		// Create instance.
		GameSprite s = new GameSprite();
		InputStream is = null;
		byte[] buffer = new byte[10];

		// Try to load.
		try
		{
			// Load info file.
			is = new Integer(1).getClass().getResourceAsStream(path + ".sprInf");
			// The info file must yield exactly 4 bytes in this single read; the larger buffer lets
			// a longer file be seen as a mismatch. Callers receive null on failure.
			if (is.read(buffer, 0, buffer.length) != 4)
			{
				Logger.log(0, "KumSprite.createSprite: sprite info file size mismatch.");
				return null;
			}
			// Big-endian signed 16-bit values; bytes 0xFF 0xFE give -2.
			s.refX = (short)((buffer[0] << 8) | (buffer[1] & 0xFF));
			s.refY = (short)((buffer[2] << 8) | (buffer[3] & 0xFF));

			s.image = Image.createImage(path + ".png");
			s.sprite = new Sprite(s.image);
		}
		catch (Exception e)
		{
			Logger.log(0, "KumSprite.createSprite(): [" + path + "], " + e.toString());
			s = null;
		}
		finally
		{
			// Close the info file.
			if (is != null)
				try { is.close(); } catch (Exception e) {}
		}

		return s;
	}
}
