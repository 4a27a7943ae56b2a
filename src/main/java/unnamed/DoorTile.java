/*
 * Models the level exit as a tile that starts closed, opens once enough diamonds have been
 * collected, and ends the level when the player collects it. All doors share two sprites, which
 * the first constructor call loads. The closed flag drives painting, blocking and collectability
 * together. In an explosion the door removes itself, passes the blast to its 3x3 neighbourhood,
 * and schedules diamonds on every cell left non-blocking.
 */
package unnamed;

public final class DoorTile extends TileField {

    /**
     * Guards the one-time sprite load; the first DoorTile constructed sets it.
     */
    private static boolean spritesLoaded = false;

    private static GameSprite closedSprite = null;
    private static GameSprite openSprite = null;

    private boolean closed = true;

    public DoorTile(short column, short row) {
        super(column, row);

        if(!(DoorTile.spritesLoaded)) {
            DoorTile.closedSprite = GameSprite.load("/data/graph/field.door1");
            DoorTile.openSprite = GameSprite.load("/data/graph/field.door2");
            DoorTile.spritesLoaded = true;
        }

        this.closed = true;
    }

    public void paint(KumGraphics g, int positionX, int positionY) {
        if (closed) {
            Camera.getInstance().drawIfVisible(g, closedSprite, positionX, positionY);
        } else {
            Camera.getInstance().drawIfVisible(g, openSprite, positionX, positionY);
        }
    }

    public void timeTick(int deltaMs) {
        super.timeTick(deltaMs);

        // Checked on every tick; once collected reaches diamondsToOpen the door stays open, since
        // nothing shown sets closed back to true.
        Level d = Campaign.getInstance().currentLevelData;
        if(d.collected >= d.diamondsToOpen) {
            closed = false;
        }
    }

    public void onExplosion(short column, short row) {
        Level level = Campaign.getInstance().currentLevelData;
        // Because the door clears its own tile first, the loops below visit an emptied cell at the
        // door's position.
        level.clearTile(this.column, this.row);
        
        for(short i = (short) (this.column - 1); i <= this.column+1; i++) {
            for(short j = (short) (this.row - 1); j <= this.row+1; j++) {
                AbstractField neighbour = level.getTile(i, j);
                neighbour.onExplosion(i, j);
            }
        }
        
        ExplosionPool.getInstance().spawn(this.column, this.row);

        // Runs only after all neighbours have reacted, so diamonds go only where the blast left
        // non-blocking tiles; they are handed to level.scheduleSpawn rather than placed here.
        for(short i = (short) (this.column - 1); i <= this.column+1; i++) {
            for(short j = (short) (this.row - 1); j <= this.row+1; j++) {
                AbstractField tile = level.getTile(i, j);
                if(!tile.isBlocking()) {
                    DiamondTile m = new DiamondTile(i, j);
                    level.scheduleSpawn(m, i, j);
                    }
                }
            }
    }

    public boolean isBlocking() {
        if(this.closed) {
            return true;
        }
        return false;
    }

    public boolean isCollectable() {
        if(this.closed) {
            return false;
        }
        return true;
    }

    /**
     * Sets the level state to 4 and freezes the player before the exit sequence starts.
     */
    public void onCollected() {
        SoundPlayer.getInstance().playExitReached();
        Level d = Campaign.getInstance().currentLevelData;
        d.state = 4;
        Player.getInstance().freeze();
        Player.getInstance().enterExit();
    }

    public boolean isSolid() {
        return true;
    }

    /**
     * Returns null if no door has been constructed yet, because the sprites are loaded in the
     * constructor.
     */
    public static GameSprite getOpenDoorSprite() {
        if(!(DoorTile.spritesLoaded)) {
            Logger.log(0, "Door:getSpriteOpenDoor: Class not initialised! Cannot be!");
        }
        return openSprite;
    }
}
