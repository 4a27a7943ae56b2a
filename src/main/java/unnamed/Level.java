package unnamed;

import java.io.IOException;

/**
* Manages and represents a level in general.
*/
public final class Level
{
	private String name;
	private ResourceProperties headerProps;
	private ResourceProperties bodyProps;
	public  int width, height, diamondsToOpen;
	public  int state;
	private AbstractField[][] grid = null;
	private PassableField emptyTile = null;
	private SemiEmptyField dirtTile = null;
	private WallField wallTile = null;
	public  int collected = 0;
	private int timeBonuses = 0;
	public  int clockTime = 0;
	public  int gameTime = 0;
	/**
	 * At most 50 spawns per flush; later ones are dropped with a log entry.
	 */
	private AbstractField[] spawnQueue = new AbstractField[50];
	private short[]         spawnX     = new short[50];
	private short[]         spawnY     = new short[50];
	private int spawnCount = 0;
	

	
	public Level(int level, String lvlName)
	{
		state = 1;
		this.headerProps = new ResourceProperties();
		this.bodyProps = new ResourceProperties();
		this.name = lvlName;

		// Try to load the level header file into headerProps.
		try
		{
			this.headerProps.loadResource("/campaign/" + name + ".H.properties");
		}
		catch (IOException e)
		{
			Logger.log(0, "Level.Level: IOException during loading level props (Header).");
		}
		this.spawnCount = 0;
		spawnQueue = new AbstractField[50];

		gameTime = 0;
	}
	
	// Some public interface methods.
	public final String getTitle()
	{
		return this.headerProps.getProperty("Title");
	}
	
	public final void addCollected()
	{
		collected++;
	}
	
	public final void addTimeBonus()
	{
		timeBonuses++;
	}
	
	public final void updateTime(int gameTime)
	{
	    int adjustedTime;

		if (state == 3)
		{
			this.gameTime = gameTime;

			// Only counts while state is 3. Each time bonus removes 5000 ms: 12000 ms with two
			// bonuses gives 2000. clockTime never decreases.
			adjustedTime = gameTime - 5000 * timeBonuses;
			if (adjustedTime > clockTime)
				clockTime = adjustedTime;
		}
	}

	public final AbstractField getTile(int x, int y)
	{
		// Grid is indexed [x][y] and sized 50 by 50; indices outside 0..49 throw.
		return grid[x][y];
	}

	// Load expects the files to be inited, so its the function to call before playing.
	// It initializes all level data.
	public final void load()
	{
		// Count level width and height.
		this.width = 0;
		// Stays 50 only when all 50 lines exist; otherwise it becomes the index of the first
		// missing line.
		this.height = 50;
		
		// Load parameters.
		this.diamondsToOpen = Integer.parseInt(headerProps.getProperty("DiamondsToOpenExit"));
		this.collected = 0;
		this.timeBonuses = 0;
		this.clockTime = 0;
		this.gameTime = 0;

		
		// Load data from body.
		try
		{
			this.bodyProps.loadResource("/campaign/" + name + ".B.properties");
		}
		catch (IOException e)
		{
			Logger.log(0, "Level.loadAllData: IOException during loading level props (Body).");
		}
		
		// Create shared instances of the stateless fields.
		this.emptyTile = new PassableField((short)-1, (short)-1);
		this.dirtTile = new SemiEmptyField((short)-1, (short)-1);
		this.wallTile = new WallField((short)-1, (short)-1);

		// Initialize grid.
		this.grid = new AbstractField[50][50];
		for (short y = 0; y < 50; ++y)
		{
			for (short x = 0; x < 50; ++x)
			{
			    grid[x][y] = this.emptyTile;
			}
		}
		
		// Parse the levels to the intrenal data representation.
		String line;
		for (short y = 0; y < 50; ++y)
		{
			// Parsing stops at the first missing "LineN"; any later lines are ignored.
			if(  (line = this.bodyProps.getProperty("Line" + y)) == null  )
			{
				this.height = y;
				break;
			}
			// Width is the longest line; shorter lines leave their remaining cells empty.
			if (line.length() > this.width)
				this.width = line.length();
			
			for (short x = 0; x < line.length(); ++x)
			{
				switch (line.charAt(x))
				{
					case ' ':
					case '.':
						grid[x][y] = this.emptyTile;
						break;
					
					case '#':
						grid[x][y] = this.wallTile;
						break;
					
					case 'P':
						// Each Player constructor replaces Player.getInstance(), so the last 'P'
						// in the map is the one returned.
						grid[x][y] = new Player(x, y);
						break;
					
					case ':':
						grid[x][y] = this.dirtTile;
						break;
					
					case 'o':
						grid[x][y] = new StoneTile(x, y);
						break;
					
					case '*':
						grid[x][y] = new BombTile(x, y);
						break;
					
					case '+':
						grid[x][y] = new WoodTile(x, y);
						break;
					
					case 'Y':
						grid[x][y] = new Monster(x, y, 1, false);
						break;
					
					case 'Z':
						grid[x][y] = new Monster(x, y, 2, false);
						break;
					
					case 'X':
						grid[x][y] = new Monster(x, y, 0, false);
						break;
					
					case 'y':
						grid[x][y] = new Monster(x, y, 1, true);
						break;
					
					case 'z':
						grid[x][y] = new Monster(x, y, 2, true);
						break;
					
					case 'x':
						grid[x][y] = new Monster(x, y, 0, true);
						break;
					
					case '$':
						grid[x][y] = new DiamondTile(x, y);
						break;
					
					case 'T':
						grid[x][y] = new TimeBonusField(x, y);
						break;
					
					case 'B':
		    			grid[x][y] = new BossTile(x, y);
						break;
					
					case 'E':
		    			grid[x][y] = new DoorTile(x, y);
						break;
					
					// Unknown characters leave the empty tile in place.
					default:
						break;
				}
			}
		}
	}


	/**
	* Move a tile from (fromX, fromY) to (toX, toY).
	*/
	public final void moveTile(short fromX, short fromY, short toX, short toY)
	{
		AbstractField tile = getTile(fromX, fromY);
		setTile(tile, toX, toY);
		// Destination is written before the source is cleared; with identical coordinates the tile
		// would be lost.
		setTile(emptyTile, fromX, fromY);
	}
	

	/**
	* Clear the tile at (x, y).
	*/
	public final void clearTile(short x, short y)
	{
		setTile(emptyTile, x, y);
	}
	

	/**
	* Put the given tile at (x, y).
	*/
	public final void setTile(AbstractField f, short x, short y)
	{
		grid[x][y] = f;
	}

	
	/**
	* Add a spawning queue entry to be fulfilled by flushSpawns.
	*/
	public final void scheduleSpawn(AbstractField f, short x, short y)
	{
		if (spawnCount < 50)
		{
			spawnQueue[spawnCount] = f;
			spawnX[spawnCount] = x;
			spawnY[spawnCount] = y;
			spawnCount++;
		}
		else
		{
			Logger.log(1, "Level.scheduleSpawn: too many spawns in this tick, ignoring...");
		}
	}


	/**
	* Push all spawning to the level matrix.
	*/
	public final void flushSpawns()
	{
		if (spawnCount > 0)
		{
			// Applied in scheduling order, so a later spawn on the same cell wins.
			for (int i = 0; i < spawnCount; ++i)
			{
				setTile(spawnQueue[i], spawnX[i], spawnY[i]);
			}
			spawnCount = 0;
		}
	}
}
