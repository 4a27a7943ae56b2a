package unnamed;

/**
 * A ground roamer.
 */
public class Walker extends AbstractField {

    /** Position where it came from */
    public short fromCol = -1;
    /**
     * Equal to the current cell while standing. chooseNextCell replaces it with the previous cell
     * when a move starts.
     */
    public short fromRow = -1;
    
    /** True if the walker is moving currently */
    public boolean moving = false;
    /** When the moving started */
    public int moveStartTick = 0;
    /** Percentage of the move */
    public int moveProgress = 0;
    
    /** If the walker will move sideways */
    public boolean wantsMove = false;
    /** Direction of the walker */
    public boolean facingRight = true;
    /** Indicates if the unit moved sideways in this tick */
    public boolean sidestepped = false;
    
    /** Alternates the slide direction on each call of getSlideDirection() */
    private boolean flip = true;


    /**
     * Creates a new <code>Walker</code>.
     * @param column
     * @param row
     */
    public Walker(final short column, final short row) {
        super(column, row);

        fromCol = column;
        fromRow = row;
        moving = false;
        moveStartTick = 0;
        moveProgress = 0;

        wantsMove = false;
        facingRight = true;
        sidestepped = false;

        flip = true;
    }


    /** {@inheritDoc} */
    public void timeTick(final int delta) {
        super.timeTick(delta);

        // Cleared each tick; chooseNextCell sets it again when a sideways move is taken.
        sidestepped = false;
        // delta is used as the current time here. When a move finishes, the next one starts at the
        // exact end time. For example, start 1000, duration 333 and a tick at 1400 give a next
        // start of 1333.
        int moveTick = delta;

        // END OF CURRENT MOVE
        if ((moving == true) && (delta > (moveStartTick + moveDuration()))) {
            // if the unit has finished moving down, act on the tile below
            if (fromRow == row - 1) {
                // Landing is checked only after a move one row down.
                Level level = Campaign.getInstance().currentLevelData;
                AbstractField below = level.getTile(column, row + 1);

                // Only non-actors trigger onArrive and onLandedOn. onLandedOn is called whether or
                // not the tile below is solid.
                if (!isActor()) {
                    if (below.isSolid()) {
                        onArrive();
                    }
                    below.onLandedOn();
                }
            }

            // set it to not moving, regardless of if moved or not
            moving = false;
            moveTick = moveStartTick + moveDuration();
        }

        // choose next cell to move to
        if (moving == false) {
            // The cell is saved before chooseNextCell overwrites column and row, so the from
            // fields become the previous cell.
            short initColumn = column;
            short initRow = row;
            
            chooseNextCell();
            
            fromCol = initColumn;
            fromRow = initRow;

            if ((fromCol != column) || (fromRow != row)) {
                // the unit wants to move, and do so
                moving = true;
                moveStartTick = moveTick;

                Level level = Campaign.getInstance().currentLevelData;
                // The level grid is updated at the start of the move. The interpolation methods
                // cover the visual transition.
                level.moveTile(fromCol, fromRow, column, row);

            }
        }

        // For example, start 1333 and now 1500 give (167*100)/333 = 50.
        moveProgress = (delta - moveStartTick) * 100 / moveDuration();

        // a sidestep is reported to the player
        if (sidestepped) {
            Player.getInstance().step(facingRight, moveTick, moveProgress);
        }
    }

    /** {@inheritDoc} */
    public final void resetTick() {
        super.resetTick();
        // A push request lasts a single tick.
        wantsMove = false;
    }

    /**
     * Requests a sideways move.
     * @param right  Direction of the move.
     */
    public final void push(final boolean right) {
        if (!isPushable()) return;

        wantsMove = true;
        facingRight = right;
    }

    /** {@inheritDoc} */
    public int getSlideDirection() {
        // sideways move
        if ((moving) && (column != fromCol)) return 3;

        // Alternates 1 and 2, so units resting on this walker slide left and right in turn. The
        // value 3 matches neither slide case in chooseNextCell.
        int result = (flip) ? 1 : 2;
        flip = !flip;
        return result;
    }
    
    /**
     * @return  Duration of a single move.
     */
    public int moveDuration() {
        return 333;
    }

    /**
     * @return  Whether the last move went down.
     */
    public final boolean isFalling() {
        if (fromRow < row) return true;
        return false;
    }

    /**
     * Moves from the current tile to another tile.
     */
    public void chooseNextCell() {
        // by default the walker stays in place
        short desiredRow = row;
        short desiredColumn = column;
        
        Level level = Campaign.getInstance().currentLevelData;
        
        // moves horizontally if requested
        if (((fromCol == column)
                || (level.getTile(column, row + 1).isSolid() == true))
                && (wantsMove == true)) {

            // Reached only with a pending push and either a last move that was not sideways or
            // solid ground below. The target cell must not be solid.
            int x = (facingRight) ? column + 1 : column - 1;
            int y = row;
            if (level.getTile(x, y).isSolid() == false) {
                desiredColumn = (short)x;
                desiredRow = (short)y;
                sidestepped = true;
            }
        }

        // otherwise falls or slides
        if (sidestepped == false) {
            // by default it falls down
            AbstractField below = level.getTile(column, row + 1);
            if (below.isSolid() == false) {
                desiredRow = (short)(row + 1);
            } else {
                // try to go right or left, depending on the tile below
                switch (below.getSlideDirection()) {
                // Prefers left, then right. A slide needs both the side cell and the cell below it
                // to be non-solid. The row stays the same, so the fall happens on a later move.
                case 1:
                    if ((level.getTile(column - 1, row + 1).isSolid() == false)
                            && (level.getTile(column - 1, row).isSolid() == false)) {
                        desiredColumn = (short)(column - 1);
                    } else if ((level.getTile(column + 1, row + 1).isSolid() == false)
                            && (level.getTile(column + 1, row).isSolid() == false)) {
                        desiredColumn = (short)(column + 1);
                    }
                    break;

                case 2:
                    // Mirror of case 1: prefers right, then left.
                    if ((level.getTile(column + 1, row + 1).isSolid() == false)
                            && (level.getTile(column + 1, row).isSolid() == false)) {
                        desiredColumn = (short)(column + 1);
                    } else if ((level.getTile(column - 1, row + 1).isSolid() == false)
                            && (level.getTile(column - 1, row).isSolid() == false)) {
                        desiredColumn = (short)(column - 1);
                    }
                    break;
                }
            }
        }

        // apply the new position
        column = desiredColumn;
        row = desiredRow;
    }
    
    /**
     * Called when the walker lands on a solid tile after moving down.
     * Does nothing by default.
     */
    public void onArrive() {
    }
    
    
    /*
     * GETTERS
     */
    
    /**
     * @return  Left coordinate based on the current interpolation time. 
     */
    public final int interpolatedX() {
        // The offset points from the current cell back towards fromCol and shrinks to 0 as
        // progress reaches 100. For example, one column of 16 px at 25% gives -12.
        return -(Camera.getInstance().toScreen(column)
                - Camera.getInstance().toScreen(fromCol)) * (100 - moveProgress) / 100;
    }

    /**
     * @return  Top coordinate based on the current interpolation time. 
     */
    public final int interpolatedY() {
        return -(Camera.getInstance().toScreen(row)
                - Camera.getInstance().toScreen(fromRow)) * (100 - moveProgress) / 100;
    }
}
