/*
 * Keeps up to twenty recent explosions in a ring of slots and draws each one as a five-frame
 * animation lasting 750 time units. spawn records a tile along with the time most recently passed
 * to setRenderState. drawAll draws the slots from oldest to newest into the context stored by that
 * same call.
 */
package unnamed;

public final class ExplosionPool
{
	private static GameSprite[] frames = null;
	private short[] tileX = null;
	private short[] tileY = null;
	private int[] startTime = null;
	private int head = 0;
	private int time = 0;
	private KumGraphics renderContext = null;

	private static ExplosionPool instance = null;

	
	public static ExplosionPool getInstance()
	{
		if (instance == null)
		{
			instance = new ExplosionPool();
			instance.loadFrames();
		}
		return instance;
	}

	private ExplosionPool(){};

	private void loadFrames()
	{
		frames = new GameSprite[FRAME_COUNT];
		for(int i = 0; i < FRAME_COUNT; i++)
			frames[i] = GameSprite.load("/data/graph/explosion" + i);
		reset();
	}
	
	/** Reset the pool, discarding any existing explosions. */
	public final void reset()
	{
		tileX = new short[COUNT];
		tileY = new short[COUNT];
		startTime = new int[COUNT];
		
		// A start time far in the past puts unused slots outside the 750-unit window, so drawSlot
		// skips them.
		for(int i = 0; i < COUNT; startTime[i++] = -1000000);

		head = 0;
		time = 0;
	}


	/** Spawn an explosion in the given tile. */
	public final void spawn(short tX, short tY)
	{
		// Start (screen) shaking.
		Camera.getInstance().startShake();

		SoundPlayer.getInstance().playExplosion();
		
		tileX[head] = tX;
		tileY[head] = tY;
		startTime[head] = time;
		
		head++;
		// Once all 20 slots are used, head wraps to 0 and the next spawn overwrites the oldest
		// explosion.
		if (head == COUNT)
			head = 0;
	}



	/** Set where to draw, should be called before drawAll(). */
	public final void setRenderState(KumGraphics g, int currentTime)
	{
		this.time = currentTime;
		renderContext = g;
	}


	/** Draws the given slot into the buffer. */
	private void drawSlot(int i)
	{
		if ((startTime[i] <= time) && (time < startTime[i] + EXPLOSION_TIME))
		{
			short tX = tileX[i];
			short tY = tileY[i];

			Camera cam = Camera.getInstance();
			int x = cam.toScreenX(tX);
			int y = cam.toScreenY(tY);
			
			boolean ok = cam.isNearScreen(x, y);
			
			if (ok)
			{
				// Elapsed time maps onto frames 0 to 4: 375 units in gives 375*5/750 = 2, and the
				// range check above keeps the index below 5.
				int frameNo = ((time - startTime[i]) * FRAME_COUNT) / EXPLOSION_TIME;

				// Draw.
				frames[frameNo].drawImage(renderContext, x, y);
			}
		}
	}


	/** Draw all explosions. */
	public final void drawAll()
	{
		int i;

		// Starting at head visits the oldest slot first, so newer explosions are drawn over older
		// ones.
		for(i = head; i < COUNT; drawSlot(i++));
		for(i = 0;    i < head;  drawSlot(i++));
	}
	
	
	private static final int COUNT = 20;
	private static final int FRAME_COUNT = 5;
	private static final int EXPLOSION_TIME = 750;
}
