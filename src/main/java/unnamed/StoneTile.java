package unnamed;

/**
* A falling-solidbale rock tile class.
*/
public final class StoneTile extends Walker
{
	private static boolean initialized = false;

	private static GameSprite stoneSprite = null;

	
	public StoneTile(short col, short row)
	{
		super(col, row);

		// Initialize the static sprite if not done before.
		if (!initialized)
		{
			stoneSprite = GameSprite.load("/data/graph/field.stone");
			initialized = true;
		}
	}

	
	public final void paint(KumGraphics g, int x, int y)
	{
		// Get interpolated position.
		int interX = this.interpolatedX();
		int interY = this.interpolatedY();
		
		// The interpolated offset draws the stone between cells while it moves or falls.
		Camera.getInstance().drawIfVisible(g, stoneSprite, x + interX, y + interY);
	}


    public final void timeTick(int t)
    {
        // Call super class' tick.
        super.timeTick(t);
    }


	/**
	 * Stones can be pushed, unlike wood, which is only blocking and solid.
	 */
	public final boolean isPushable()
	{
		return true;
	}
	
	
	public final void onArrive()
	{
		SoundPlayer.getInstance().playHardObjectFalls();
	}
}
