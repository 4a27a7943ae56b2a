/*
 * Level-select screen that draws the current level's number, title, best time or lock state, a
 * strip of cells for all levels and a help line. Arrow keys move Campaign's current level; Fire on
 * an unlocked level or the back action starts a 500-unit delay, after which update publishes the
 * chosen result through getResult. setMidlet has to come before start, because start and
 * getElapsed read the midlet's clock. paint builds fonts and row height lazily and caches each
 * wrapped text until it is nulled again. The static next-level request is shared by all instances
 * and is consumed by the next start.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import zallaria.main.PuzzledVic;
import zallaria.mobeng.frame.FrameMIDlet;

public final class LevelSelectPane implements GameScreen2 {
    private FrameMIDlet midlet = null;
    
    private boolean active  = false;
    private int startTime   = 0;
    /**
     * Stays 0 while the player is choosing and during the exit delay; it only changes when update
     * copies pendingResult in.
     */
    private int result      = 0;
    /**
     * True until paint has built fonts and rowHeight for the current graphics; setMidlet sets it
     * again.
     */
    private boolean layoutPending = true;
    
    /**
     * Static, so a request made before any instance starts still reaches the next start.
     */
    private static boolean nextLevelRequested = false;
    
    private boolean finishing = false;
    /**
     * Only read once finishing is true, so start does not reset it.
     */
    private int pendingResult = 0;
    
    /**
     * Each cached layout below is rebuilt by paint whenever it is null.
     */
    public WrappedText levelNumberText = null;
    public GameFont levelNumberFont = null;
    public WrappedText titleText = null;
    public GameFont titleFont = null;
    public WrappedText bestTimeText = null;
    public GameFont bestTimeFont = null;
    public WrappedText helpText = null;
    public GameFont helpFont = null;
    /**
     * Built once when the class loads, using the display name of action 30, the back key handled
     * in keyPressed.
     */
    private final static String helpPrompt = "Choose level, press 'Fire' to play, '" + KeyActions.actionName(30) + "' for back";
    
    /**
     * Three and a half help-font lines, set in buildLayout.
     */
    public int helpHeight = 0;
    /**
     * 0 means a recorded time, 1 locked, 2 unlocked without a time; it selects the best-time
     * colour.
     */
    public int levelStatus = 0;
    public int rowHeight = 0;
    
    public LevelSelectPane() { }
    
    /* 
     * Asks for the next level to be selected after a finished one.
     * The request is consumed the next time this screen is started.
     */
    public static void requestNextLevel() {
        nextLevelRequested = true;
    }
    
    // Connect the screen reference
    public final void setMidlet(FrameMIDlet setMidlet) {
        midlet = setMidlet;
        layoutPending = true;
    }
    
    // Per frame update code
    public final void update(int currentTime, int keyState) {
        if (!active)
            return;
        
        // startTime is reset when Fire or back is chosen, so this measures the delay from that
        // choice.
        final int elapsed = getElapsed();
        
        // Automatic exit with delay
        if (finishing) {
            // Once the delay has passed, result is assigned again on every update until start or
            // deactivate clears it.
            if (elapsed > 500) {
                // Now the delay has expired, set the result
                result = pendingResult;
            }
        }
        
    }
    
    /**
     * The help area takes 3.5 lines of the small font and the rest is split into four rows:
     * number, title, best time, map. For example, height 320 and font height 14 give helpHeight 49
     * and rowHeight (320 - 49) / 4 = 67. The number and best-time fonts come from chooseFont with
     * a sample string sized to rowHeight.
     */
    private void buildLayout(KumGraphics kumGraphics) {
        helpFont = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        helpHeight = helpFont.getHeight() * 7 / 2;
        rowHeight = (kumGraphics.currentHeight - helpHeight) / 4;
        levelNumberFont = WrappedText.chooseFont(kumGraphics.currentWidth, rowHeight, "Level 8/8_");
        titleFont = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        bestTimeFont = WrappedText.chooseFont(kumGraphics.currentWidth, rowHeight, "Best time 0:00__");
    }
    
    // Per frame render code
    public final void paint(KumGraphics kumGraphics) {
        if (!active)
            return;
        
        // The layout needs the graphics size, so it is built on the first active paint rather than
        // in start.
        if (layoutPending) {
            buildLayout(kumGraphics);
            layoutPending = false;
        }
        
        StarField.getInstance().render(kumGraphics);
        
        // Row counter; each block is drawn at rowHeight times this value.
        int paintMessageRow = 0;
        if (levelNumberText == null) {
            String numberMessage = "Level " + Campaign.getInstance().currentLevel + "/" + Campaign.getInstance().levelCount;
            levelNumberText = WrappedText.layoutText(kumGraphics.currentWidth, rowHeight, levelNumberFont, numberMessage);
        }
        // Drawn twice, darker at x 0 and then lighter at x -1, which leaves a one-pixel shadow on
        // the right.
        kumGraphics.setColor(100, 100, 140);
        kumGraphics.drawText(0, rowHeight * paintMessageRow, levelNumberText, Graphics.HCENTER | Graphics.VCENTER);
        kumGraphics.setColor(230, 230, 255);
        kumGraphics.drawText(-1, rowHeight * paintMessageRow, levelNumberText, Graphics.HCENTER | Graphics.VCENTER);
        paintMessageRow++;
        
        if (titleText == null) {
            String titleMessage = Campaign.getInstance().currentLevelData.getTitle();
            titleText = WrappedText.layoutText(kumGraphics.currentWidth, rowHeight, titleFont, titleMessage);
        }
        kumGraphics.setColor(230, 230, 255);
        kumGraphics.drawText(0, rowHeight * paintMessageRow, titleText, Graphics.HCENTER | Graphics.VCENTER);
        paintMessageRow++;
        
        // A best time of -2 means locked and -1 means unlocked with no time; any other value is
        // seconds shown as m:ss, so 125 becomes "2:05".
        if (bestTimeText == null) {
            String bestTimeMessage;
            int bestTime = Campaign.getInstance().getBestTime(Campaign.getInstance().currentLevel);
            // levelStatus is only updated here, so it keeps its value across frames until the
            // texts are cleared.
            if (bestTime == -2) {
                bestTimeMessage = "Locked";
                levelStatus = 1;
            } else if (bestTime == -1) {
                bestTimeMessage = "Unlocked";
                levelStatus = 2;
            } else {
                final int min = bestTime / 60;
                final int sec = bestTime % 60;
                bestTimeMessage = "Best time " + min + ":" + (sec <= 9 ? "0" : "") + sec;
                levelStatus = 0;
            }
            bestTimeText = WrappedText.layoutText(kumGraphics.currentWidth, rowHeight, bestTimeFont, bestTimeMessage);
        }
        // Locked shows reddish (255,100,100), unlocked greenish (100,255,100) and a recorded time
        // bluish (100,100,170).
        kumGraphics.setColor(
                levelStatus == 1 ? 255 : 100,
                levelStatus == 2 ? 255 : 100,
                levelStatus == 0 ? 170 : 100);
        
        kumGraphics.drawText(0, rowHeight * paintMessageRow, bestTimeText, Graphics.HCENTER | Graphics.VCENTER);
        paintMessageRow++;
        
        // The map uses three quarters of the fourth row. With rowHeight 67, mapHeight is 50 and
        // mapTop is 67 * 3 + 25 = 226.
        int mapHeight = rowHeight * 3 / 4;
        int mapTop = rowHeight * paintMessageRow + mapHeight / 2;
        paintLevelMap(kumGraphics, 0, kumGraphics.currentWidth, mapTop, mapHeight);
        paintMessageRow++;
        
        // Level changes leave the help text alone; only stop clears it.
        if (helpText == null) {
            helpText = WrappedText.layoutText(kumGraphics.currentWidth, helpHeight, helpFont, helpPrompt);
        }
        kumGraphics.setFont(helpFont);
        kumGraphics.setColor(90, 90, 128);
        // paintMessageRow is 4 here, so the bottom-anchored help is placed at four row heights.
        kumGraphics.drawText(0, rowHeight * paintMessageRow, helpText, Graphics.BOTTOM | Graphics.HCENTER);
    }
    
    /**
     * Spreads levelCount cells evenly over the width, with cell n centred at cellLeft + (n - 1) *
     * width / levelCount and cellLeft half a pitch in. With width 240 and 8 levels, the pitch is
     * 30, cellLeft 15 and cellHalfWidth 7. That puts centres at 15, 45, ..., 225, and the
     * 210-pixel beam runs from the first centre to the last.
     */
    private void paintLevelMap(KumGraphics kumGraphics,
            final int left, final int width, final int top, final int height) {
        final int currentLevel = Campaign.getInstance().currentLevel;
        final int maxLevel = Campaign.getInstance().levelCount;
        final int centerVertical = top + height / 2;
        
        final int cellLeft = left + width / maxLevel / 2;
        int cellHalfWidth = width / maxLevel / 4;
        // Keeps cells at least 2 pixels wide when there are many levels.
        if (cellHalfWidth < 1)
            cellHalfWidth = 1;
        final int cellHalfHeight = height / 4;
        
        final int beamLength = width - cellLeft * 2;
        // The beam is a dark line one pixel below a lighter line.
        kumGraphics.setColor(60, 60, 100);
        kumGraphics.fillRect(cellLeft, centerVertical + 1, beamLength, 1);
        kumGraphics.setColor(100, 100, 140);
        kumGraphics.fillRect(cellLeft, centerVertical, beamLength, 1);
        
        // A border size of 1 grows the cell by one pixel on each side. The lock status uses the
        // same mapping as paint.
        for (int level = 1; level <= maxLevel; level++) {
            // The current and the last level get a larger cell
            final int borderSize = (level == currentLevel || level == maxLevel) ? 1 : 0;
            
            final int bestTime = Campaign.getInstance().getBestTime(level);
            int lvlStat;
            if (bestTime == -2) {
                lvlStat = 1;
            } else if (bestTime == -1) {
                lvlStat = 2;
            } else {
                lvlStat = 0;
            }
            
            final int cellCenter = cellLeft + ((level - 1) * width) / maxLevel;
            kumGraphics.setColor(lvlStat == 1 ? 255 : 100, lvlStat == 2 ? 255 : 100, lvlStat == 0 ? 170 : 100);
            // Three rows 2, 4 and 6 pixels wide form an arrow under the cell pointing up and one
            // above it pointing down.
            if (level == currentLevel) {
                // Arrows below and above the selected level
                kumGraphics.fillRect(cellCenter - 1, top + height - 1 - 2, 2, 1);
                kumGraphics.fillRect(cellCenter - 2, top + height - 1 - 1, 4, 1);
                kumGraphics.fillRect(cellCenter - 3, top + height - 1 - 0, 6, 1);
                kumGraphics.fillRect(cellCenter - 1, top - 1 + 3, 2, 1);
                kumGraphics.fillRect(cellCenter - 2, top - 1 + 2, 4, 1);
                kumGraphics.fillRect(cellCenter - 3, top - 1 + 1, 6, 1);
            }
            // The argb of 0 repaints the rounded corners in colour value 0; the next iteration
            // sets its own colour first.
            paintCell(kumGraphics, cellCenter - cellHalfWidth - borderSize, centerVertical - cellHalfHeight - borderSize,
                    (cellHalfWidth + borderSize) * 2, (cellHalfHeight + borderSize) * 2, 0);
        }
    }
    
    /**
     * Fills in the current colour and then switches to argb for the corner pixels; argb is still
     * the colour after return.
     */
    private static void paintCell(KumGraphics kumGraphics, int left, int top, int width, int height, int argb) {
        kumGraphics.fillRect(left, top, width, height);
        kumGraphics.setColorValue(argb);
        // Cells wider and higher than 2 pixels get rounded corners
        if (width > 2 && height > 2) {
            kumGraphics.fillRect(left, top, 1, 1);
            kumGraphics.fillRect(left + width - 1, top, 1, 1);
            kumGraphics.fillRect(left, top + height - 1, 1, 1);
            kumGraphics.fillRect(left + width - 1, top + height - 1, 1, 1);
        }
    }
    
    // Reset the screen state
    public final void deactivate() {
        // Drops the midlet, so setMidlet must be called again before start or update.
        midlet = null;
        startTime = 0;
        active = false;
        result = 0;
        
        finishing = false;
        pendingResult = 0;
    }
    
    /**
     * Clears only the level-dependent texts so paint lays them out again; helpText is kept.
     */
    private void clearTexts() {
        levelNumberText = null;
        titleText = null;
        bestTimeText = null;
    }
    
    // A key has been pressed
    public final void keyPressed(int currentTime, int action) {
        // After a choice all keys are ignored until start or deactivate clears finishing.
        if (!active || finishing) // a level or 'back' is chosen
            return;

        switch (action) {
            // Moving does not check the lock state, so locked levels can be selected, but Fire
            // refuses them. Movement stops at 1 and at levelCount.
            case Canvas.UP:
            case Canvas.RIGHT:
                final int nextLevel = Campaign.getInstance().currentLevel;
                if (nextLevel != Campaign.getInstance().levelCount) {
                    Campaign.getInstance().setLevel(nextLevel + 1);
                    clearTexts();
                    SoundPlayer.getInstance().playMenuSelectChange();
                }
                break;
            case Canvas.LEFT:
            case Canvas.DOWN:
                final int previousLevel = Campaign.getInstance().currentLevel;
                if (previousLevel != 1) {
                    Campaign.getInstance().setLevel(previousLevel - 1);
                    clearTexts();
                    SoundPlayer.getInstance().playMenuSelectChange();
                }
                break;
                
            // Sets the level data state to 2 and queues RESULT_SCENE, unless the selected level's
            // best time is -2 (locked), in which case nothing happens.
            case Canvas.FIRE:
                // play the selected level unless it is locked
                final int selectedLevel = Campaign.getInstance().currentLevel;
                final int selectedBestTime = Campaign.getInstance().getBestTime(selectedLevel);
                if (selectedBestTime != -2) {
                    finishing = true;
                    startTime = midlet.getCurrentLinearTime(); // the delay runs from the choice
                    Campaign.getInstance().currentLevelData.state = 2;
                    pendingResult = PuzzledVic.RESULT_SCENE;
                    SoundPlayer.getInstance().playMenuSelect();
                }
                break;
                
            // Back is always accepted and queues RESULT_MAIN_MENU after the same delay.
            case 30:
                // Back
                finishing = true;
                startTime = midlet.getCurrentLinearTime(); // the delay runs from the choice
                pendingResult = PuzzledVic.RESULT_MAIN_MENU;
                SoundPlayer.getInstance().playMenuSelect();
                break;
                
            default:
                // Do nothing
                break;
        }  
    }
    
    // Set the screen active
    public final void start() {
        // The texts are cleared first, so a level changed by the request below is drawn fresh.
        clearTexts();
        
        startTime = midlet.getCurrentLinearTime();
        result = 0;
        
        finishing = false;
        
        // The request is consumed here, so selectNextLevel(false) runs once per requestNextLevel
        // call.
        if (nextLevelRequested) {
            nextLevelRequested = false;
            Campaign.getInstance().selectNextLevel(false);
        }
        
        active = true;
    }

    // Set screen as inactive
    public final void stop() {
        // Also drops helpText, so the next active paint lays out every text again.
        clearTexts();
        helpText = null;
        active = false;
    }

    private int getElapsed() {
        return midlet.getCurrentLinearTime() - startTime;
    }

    /**
     * 0 until the exit delay after a choice has passed.
     */
    public final int getResult() {
        return result;
    }
}
