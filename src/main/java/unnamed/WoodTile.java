/*
 * Wood tile that blocks movement and is solid; getSlideDirection alternates its answer on each
 * call, starting with 1.
 */
package unnamed;

public final class WoodTile extends TileField
{
	private static boolean initialized = false;
	private static GameSprite woodSprite = null;
	private boolean flip = true;

	
	public WoodTile(short col, short row)
	{
		super(col, row);

		// Initialize the static sprites if not done before.
		if (!initialized)
		{
			woodSprite = GameSprite.load("/data/graph/field.wood");
			initialized = true;
		}

		flip = true;
	}

	
	public final void paint(KumGraphics g, int x, int y)
	{
		Camera.getInstance().drawIfVisible(g, woodSprite, x, y);
	}


	public final int getSlideDirection()
	{
		int type = 0;

		if (flip)
			type = 1;
		else type = 2;
		
		// flip belongs to each tile, so every wood tile alternates on its own: successive calls
		// return 1, 2, 1, and so on.
		flip = !flip;

		return type;
	}


	public final boolean isBlocking()
	{
		return true;
	}


	public final boolean isSolid()
	{
		return true;
	}
}
