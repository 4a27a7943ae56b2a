/*
 * Controls the player as a grid actor. Held keys arrive through setInput and single moves through
 * queueMove, and chooseNextCell turns them into at most one cell step, pushing horizontal
 * neighbours and colliding with or collecting the target tile. paint draws one of four shared walk
 * frames at the interpolated position. explode and freeze both stop further moves.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class Player extends Walker
{
	private static boolean initialized = false;
	private static GameSprite[] playerSprites = null;
	private static Player instance = null;

	public int direction = 3;
	private int frame = 0;
	private boolean active     = true;
	private boolean stopped    = false;
	private boolean upHeld     = false;
	private boolean downHeld   = false;
	private boolean leftHeld   = false;
	private boolean rightHeld  = false;
	private boolean wantUp     = false;
	private boolean wantDown   = false;
	private boolean wantLeft   = false;
	private boolean wantRight  = false;
	private boolean inExit = false;

	
	public Player(short col, short row)
	{
		super(col, row);

		// Initialize the static sprites if not done before.
		if (!initialized)
		{
			// The walk frames are static, so only the first Player constructed loads them.
			playerSprites = new GameSprite[4];

			for (int i = 0; i < 4; ++i)
			{
				playerSprites[i] = GameSprite.load("/data/graph/field.player" + i);
			}
			initialized = true;
		}

		instance = this;

		direction = 3;
		frame = 0;
		active     = true;
		stopped    = false;
		upHeld     = false;
		downHeld   = false;
		leftHeld   = false;
		rightHeld  = false;
		wantUp     = false;
		wantDown   = false;
		wantLeft   = false;
		wantRight  = false;
		inExit = false;
	}

	
	public final void paint(KumGraphics g, int x, int y)
	{
		if (active)
		{
			if (inExit)
			{
				// The open door is drawn first so the player sprite appears over it.
				DoorTile.getOpenDoorSprite().paint(g, x, y);
			}
			// direction packs two bits: 2 marks facing column + 1, and 1 marks the last vertical
			// move as row + 1, so 0 and 1 are the mirrored column - 1 facings.
			int trans = Sprite.TRANS_NONE;
			
			// Select direction to paint the sprite at.
			if ((direction == 0) || (direction == 1))
				trans = Sprite.TRANS_MIRROR;

			// Get interpolated position.
			int interX = this.interpolatedX();
			int interY = this.interpolatedY();

			//  Paint.
			if (Camera.getInstance().isOnScreen(x + interX, y + interY))
				playerSprites[frame].paintTransformed(g, x + interX, y + interY, trans);
		}
	}


	public final void timeTick(int t)
	{
		// Call super class' tick.
		super.timeTick(t);

		// Calculate animation frame.
		if (!((fromCol == column) && (fromRow == row)))
		{
			// A moveProgress of 60 gives frame 60*4/100 = 2; the % 4 maps a progress of 100 back
			// to frame 0.
			frame = ((this.moveProgress * 4) / 100) % 4;
		}
	}


	public final void onExplosion(short col, short row)
	{
		explode();
	}


	public final void onLandedOn()
	{
		explode();
	}


	public final int getSlideDirection()
	{
		return 3;
	}


	public final void chooseNextCell()
	{
		if (stopped)
			return;

		// Process held keys.
		if (upHeld)
			wantUp = true;
		if (downHeld)
			wantDown = true;
		if (leftHeld)
			wantLeft = true;
		if (rightHeld)
			wantRight = true;

		// Get new position and direction depending on wants.
		int dir = -1;
		// Each later want overrides the target set by an earlier one, so right beats left, left
		// beats up, and up beats down.
		short nextCol = column, nextRow = row;
		if (wantDown)
		{
				nextCol = column;
				nextRow = (short)(row + 1);
				dir = (direction == 0) || (direction == 1) ? 1 : 3;
		}
		if (wantUp)
		{
				nextCol = column;
				nextRow = (short)(row - 1);
				dir = (direction == 0) || (direction == 1) ? 0 : 2;
		}
		if (wantLeft)
		{
				nextCol = (short)(column - 1);
				nextRow = row;
				dir = (direction == 0) || (direction == 2) ? 0 : 1;
				Level l = Campaign.getInstance().currentLevelData;
				AbstractField f = l.getTile(column - 1, row);
				// The neighbour is pushed, with false for leftward and true for rightward, before
				// the target tile is read below.
				f.push(false);
		}
		if (wantRight)
		{
				nextCol = (short)(column + 1);
				nextRow = row;
				dir = (direction == 0) || (direction == 2) ? 2 : 3;
				Level l = Campaign.getInstance().currentLevelData;
				AbstractField f = l.getTile(column + 1, row);
				f.push(true);
		}

		// Process moving into an object or walking into an empty space.
		if ((nextCol != column) || (nextRow != row))
		{
			Level l = Campaign.getInstance().currentLevelData;
			AbstractField f = l.getTile(nextCol, nextRow);
			if (f.isBlocking())
			{
				// Walking into a deadly one kills Vic.
				if (f.isDeadly())
				{
					l.clearTile(nextCol, nextRow);
					explode();
				}

				// A blocked move keeps the position, but dir is still applied, so the player turns
				// toward the obstacle.
				nextCol = column;
				nextRow = row;
			}
			else if (f.isCollectable())
			{
				// Moving to row - 1 into a collectable that is falling kills the player instead of
				// collecting it.
				if (f.isFalling() && (nextRow < row))
					explode();
				else
					f.onCollected();
			}
		}

		// Set next coords and direction accordingly.
		if (dir != -1)
		{
			direction = dir;
			column = nextCol;
			row = nextRow;
		}
		// Clearing the wants here makes each queueMove count for one call; held keys set them
		// again on the next call.
		wantUp     = false;
		wantDown   = false;
		wantLeft   = false;
		wantRight  = false;
	}


	public final boolean isActor()
	{
		return true;
	}


	public final void setInput(int input)
	{
        // Each call replaces all held state from the bitmask, so any key absent from input counts
        // as released.
        upHeld     = false;
        downHeld   = false;
        leftHeld   = false;
        rightHeld  = false;
        
		if ((input & GameCanvas.UP_PRESSED) != 0)
			upHeld = true;

        if ((input & GameCanvas.DOWN_PRESSED) != 0)
            downHeld = true;

		if ((input & GameCanvas.LEFT_PRESSED) != 0)
            leftHeld = true;

		if ((input & GameCanvas.RIGHT_PRESSED) != 0)
            rightHeld = true;
	}


	public final void queueMove(int dir)
	{
		if (dir == Canvas.UP)
			wantUp = true;
		else if (dir == Canvas.DOWN)
			wantDown = true;
		else if (dir == Canvas.LEFT)
			wantLeft = true;
		else if (dir == Canvas.RIGHT)
			wantRight = true;
	}

	public final void step(boolean right, int time, int offset)
	{
		// The old cell must be saved before column changes, because moveTile and the animation
		// check in timeTick read fromCol and fromRow.
		fromCol = column;
		fromRow = row;

		if (right)
			this.column++;
		else this.column--;

		// Move tile.
		Level l = Campaign.getInstance().currentLevelData;
		l.moveTile(fromCol, fromRow, column, row);

		moving = true;
		moveStartTick = time;
		moveProgress = offset;

		SoundPlayer.getInstance().playObjectMoves();
	}

	public static Player getInstance()
	{
		return instance;
	}

	public final void explode()
	{
		// stopped makes a second explode do nothing, and after freeze it also keeps explode from
		// firing.
		if (!stopped)
		{
			active    = false;
			stopped   = true;
			ExplosionPool.getInstance().spawn(column, row);
			SoundPlayer.getInstance().playPlayerDeath();
		}
	}

	public final boolean isInactive()
	{
		return !active;
	}

	public final void freeze()
	{
		stopped    = true;
	}

	public final void enterExit()
	{
		inExit = true;
	}
}
