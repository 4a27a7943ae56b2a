package unnamed;

/**
* The view onto the play field: keeps Vic in the middle of it, held inside the level's
* edges, and shakes it for a moment after an explosion.
*/
public final class Camera
{
	/**
	 * One tile in pixels; all field positions are column or row times this.
	 */
	private static final int TILE_SIZE = 16;
	private static final int SHAKE_TIME = 300;
	private static final int SHAKE_SIZE = 2;

	private static Camera instance = null;

	private int originX = 0, originY = 0;	// Screen position of the level's top left corner.
	private int viewWidth = 0, viewHeight = 0;
	private boolean shakeRequested = false;
	/**
	 * Starting a full SHAKE_TIME in the past means nothing shakes at time 0, because 0 - (-300) is
	 * not below 300.
	 */
	private int shakeStart = -SHAKE_TIME;


	private Camera() {}

	public static Camera getInstance()
	{
		if (instance == null)
			instance = new Camera();
		return instance;
	}


	/**
	* Returns n tiles in pixels.
	*/
	public final int toScreen(int n)
	{
		return n * TILE_SIZE;
	}


	/**
	* Centres the view on Vic above the bottom panel, inside the level, shaken if asked.
	*/
	public final void follow(KumGraphics g, int time, int bottomPanelHeight)
	{
		Player p = Player.getInstance();
		Level level = Campaign.getInstance().currentLevelData;

		viewWidth = g.currentWidth;
		viewHeight = g.currentHeight - bottomPanelHeight;

		// Example with a 176-pixel view, a 22-tile (352-pixel) level and Vic in column 11: 176 + 8
		// - 88 = 96. That lies within 0..176, so it is kept, and toScreenX(11) = -96 + 176 + 8 =
		// 88.
		int left = clamp(toScreen(p.column) + p.interpolatedX() + TILE_SIZE / 2 - viewWidth / 2, toScreen(level.width), viewWidth);
		int top = clamp(toScreen(p.row) + p.interpolatedY() + TILE_SIZE / 2 - viewHeight / 2, toScreen(level.height), viewHeight);

		if (shakeRequested)
		{
			// startShake() gets no time, so the shake is timed from the first follow() after it.
			shakeStart = time;
			shakeRequested = false;
		}
		if (time - shakeStart < SHAKE_TIME)
		{
			// For a non-negative Rng value this moves the view by -2 to 2 pixels.
			left += Rng.next() % (2 * SHAKE_SIZE + 1) - SHAKE_SIZE;
			top += Rng.next() % (2 * SHAKE_SIZE + 1) - SHAKE_SIZE;
		}

		originX = -left;
		originY = -top;
	}


	// A level smaller than the view is centred in it.
	private static int clamp(int pos, int levelSize, int viewSize)
	{
		if (levelSize <= viewSize)
			return (levelSize - viewSize) / 2;
		if (pos < 0)
			return 0;
		if (pos > levelSize - viewSize)
			return levelSize - viewSize;
		return pos;
	}


	/**
	* Screen position of the tile's centre, where the field sprites have their reference point.
	*/
	public final int toScreenX(int column)
	{
		return originX + toScreen(column) + TILE_SIZE / 2;
	}

	public final int toScreenY(int row)
	{
		return originY + toScreen(row) + TILE_SIZE / 2;
	}


	public final int getCenterTileX(KumGraphics g)
	{
		// Uses the view size and origin from the last follow(); g is not read.
		return (viewWidth / 2 - originX) / TILE_SIZE;
	}

	public final int getCenterTileY(KumGraphics g)
	{
		return (viewHeight / 2 - originY) / TILE_SIZE;
	}


	/**
	* Whether a tile drawn centred at x, y shows.
	*/
	public final boolean isOnScreen(int x, int y)
	{
		return isInView(x, y, TILE_SIZE / 2);
	}

	public final boolean isNearScreen(int x, int y)
	{
		return isInView(x, y, TILE_SIZE * 2);
	}

	private boolean isInView(int x, int y, int margin)
	{
		// x and y are screen positions inside the view, so a tile is still counted while its
		// centre lies up to margin pixels outside the view.
		return (x > -margin) && (x < viewWidth + margin) && (y > -margin) && (y < viewHeight + margin);
	}


	public final void drawIfVisible(KumGraphics g, GameSprite sprite, int x, int y)
	{
		if (isOnScreen(x, y))
			sprite.paint(g, x, y);
	}


	/**
	* Shakes the view from the next follow() on.
	*/
	public final void startShake()
	{
		shakeRequested = true;
	}


	public final void reset()
	{
		shakeRequested = false;
		shakeStart = -SHAKE_TIME;
		originX = 0;
		originY = 0;
	}
}
