package unnamed;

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
	private boolean fireHeld   = false;
	private boolean jumpHeld   = false;
	private boolean actHeld    = false;
	private boolean altHeld    = false;
	private boolean wantUp     = false;
	private boolean wantRight  = false;
	private boolean wantLeft   = false;
	private boolean wantDown   = false;
	private boolean bombsEnabled = false;

	
	public Player(short col, short row)
	{
		super(col, row);

		// Initialize the static sprites if not done before.
		if (!initialized)
		{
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
		fireHeld   = false;
		jumpHeld   = false;
		actHeld    = false;
		altHeld    = false;
		wantUp     = false;
		wantRight  = false;
		wantLeft   = false;
		wantDown   = false;
		bombsEnabled = false;
	}

	
	public final void paint(KumGraphics g, int x, int y)
	{
		if (active)
		{
			if (bombsEnabled)
			{
				DoorTile.getOpenDoorSprite().paint(g, x, y);
			}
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
			frame = ((this.moveProgress * 4) / 100) % 4;
		}
	}


	public final void setPosition(short col, short row)
	{
		explode();
	}


	public final void onEnter()
	{
		explode();
	}


	public final int getType()
	{
		return 3;
	}


	public final void chooseNextCell()
	{
		if (stopped)
			return;

		// Process held keys.
		if (fireHeld)
			wantUp = true;
		if (jumpHeld)
			wantRight = true;
		if (actHeld)
			wantLeft = true;
		if (altHeld)
			wantDown = true;

		// Get new position and direction depending on wants.
		int dir = -1;
		short nextCol = column, nextRow = row;
		if (wantRight)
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
				AbstractField f = (AbstractField)(l.getTile(column - 1, row));
				f.onFocus(false);
		}
		if (wantDown)
		{
				nextCol = (short)(column + 1);
				nextRow = row;
				dir = (direction == 0) || (direction == 2) ? 2 : 3;
				Level l = Campaign.getInstance().currentLevelData;
				AbstractField f = (AbstractField)(l.getTile(column + 1, row));
				f.onFocus(true);
		}

		// Process moving into an object or walking into an emtpy space.
		if ((nextCol != column) || (nextRow != row))
		{
			Level l = Campaign.getInstance().currentLevelData;
			AbstractField f = l.getTile((int)nextCol, (int)nextRow);
			if (f.isWalkable())
			{
				// If goal, clear.
				if (f.isGoal())
				{
					l.clearTile(nextCol, nextRow);
					explode();
				}

				nextCol = column;
				nextRow = row;
			}
			else if (f.isMovable())
			{
				if (f.isTrap() && (nextRow < row))
					explode();
				else
					f.onCollected();
			}
		}

		// Set nect coords and direction accordingly.
		if (dir != -1)
		{
			direction = dir;
			column = nextCol;
			row = nextRow;
		}
		wantUp     = false;
		wantRight  = false;
		wantLeft   = false;
		wantDown   = false;
	}


	public final boolean isPushable()
	{
		return true;
	}


	public final void setInput(int input)
	{
        fireHeld   = false;
        jumpHeld   = false;
        actHeld    = false;
        altHeld    = false;
        
		if ((input & 2) != 0)
			fireHeld = true;

        if ((input & 0x40) != 0)
            jumpHeld = true;

		if ((input & 4) != 0)
            actHeld = true;

		if ((input & 0x20) != 0)
            altHeld = true;
	}


	public final void queueMove(int dir)
	{
		if (dir == 1)
			wantUp = true;
		else if (dir == 6)
			wantRight = true;
		else if (dir == 2)
			wantLeft = true;
		else if (dir == 5)
			wantDown = true;
	}

	public final void step(boolean horizontal, int time, int offset)
	{
		fromCol = column;
		fromRow = row;

		if (horizontal)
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
		stopped = true;
	}

	public final void enableBombs()
	{
		bombsEnabled = true;
	}
}
