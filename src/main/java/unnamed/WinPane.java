/*
 * Screen shown after a level is finished. start turns the level clock into whole seconds, compares
 * it with the stored best time, records a new best and builds the message. paint draws a title, a
 * Fire prompt and the wrapped message. Fire sets the level data state to 6 and queues
 * RESULT_SCENE, which update publishes once more than 500 units have passed since start. The
 * public midlet must be set before start.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import zallaria.main.PuzzledVic;
import zallaria.mobeng.frame.FrameMIDlet;

public final class WinPane implements GameScreen2 {
    /**
     * Read by start and getElapsed; deactivate sets it back to null.
     */
    public FrameMIDlet midlet = null;
    
    private boolean active = false;
    private int startTime   = 0;
    private int result      = 0;
    
    private boolean finishing = false;
    private int pendingResult = 0;
    
    private WrappedText messageText = null;
    private String message = null;
    
    public WinPane() { }
    
    // Per frame update code
    public final void update(int currentTime, int keyState) {
        if (!active)
            return;
        
        // startTime is only set in start, so a Fire pressed after 500 units ends the screen on the
        // next update.
        final int elapsed = getElapsed();
        
        // Automatic exit with delay
        if (finishing) {
            if (elapsed > 500) {
                // Now the delay has expired, set the result
                SoundPlayer.getInstance().playMenuSelect();
                result = pendingResult;
            }
        }
        
    }
    
    // Per frame render code
    public final void paint(KumGraphics kumGraphics) {
        if (!active)
            return;
        
        StarField.getInstance().render(kumGraphics);
        
        final String titleMessage = "Congratulations!";
        // Both fonts are created again on every paint.
        GameFont titleFont = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        kumGraphics.setFont(titleFont);
        kumGraphics.setColor(100, 100, 140);
        // Drawn twice, dark and then light one pixel to the left, for a shadow.
        kumGraphics.drawString(titleMessage, kumGraphics.currentWidth / 2, kumGraphics.currentHeight / 6 - titleFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        kumGraphics.setColor(230, 230, 255);
        kumGraphics.drawString(titleMessage, kumGraphics.currentWidth / 2 - 1, kumGraphics.currentHeight / 6 - titleFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
      
        GameFont keyFont = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        kumGraphics.setFont(keyFont);
        kumGraphics.setColor(90, 90, 128);
        // Anchored bottom-right at 39/40 of the width and height.
        kumGraphics.drawString("Press 'Fire'...", kumGraphics.currentWidth * 39 / 40, kumGraphics.currentHeight * 39 / 40, Graphics.BOTTOM | Graphics.RIGHT);
       
        // The message area runs from one third down to the screen height minus one prompt line.
        final int messageTop = kumGraphics.currentHeight * 1 / 3;
        final int messageHeight = kumGraphics.currentHeight - keyFont.getHeight() - messageTop;
        // Laid out once with the font kumGraphics holds at this point, then cached until stop.
        if (messageText == null) {
            messageText = WrappedText.layoutText(kumGraphics.currentWidth, messageHeight, kumGraphics.font, message);
        }
        int messageColorR = 128;
        int messageColorG = 128;
        int messageColorB = 155;
        final int messageLeft = 0;
        kumGraphics.setColor(messageColorR, messageColorG, messageColorB);
        kumGraphics.drawText(messageLeft, messageTop, messageText,
                Graphics.HCENTER | Graphics.VCENTER);
    }
    
    // Reset the screen state
    public final void deactivate() {
        midlet = null;
        startTime = 0;
        active = false;
        result = 0;
        
        finishing = false;
        pendingResult = 0;
    }
    
    // A key has been pressed
    public final void keyPressed(int currentTime, int action) {
        // There is no finishing guard, so each Fire sets the state and pending result again.
        if (!active)
            return;

        switch (action) {
            case Canvas.FIRE:
                Campaign.getInstance().currentLevelData.state = 6;
                finishing = true;
                pendingResult = PuzzledVic.RESULT_SCENE;
                break;
            default:
                // Do nothing
                break;
        }  
    }
    
    // Set the screen active and build the result message
    public final void start() {
        // startTime here is the starting point of the exit delay.
        startTime = midlet.getCurrentLinearTime();
        result = 0;
        
        finishing = false;
        // Milliseconds are truncated to seconds, so a clockTime of 125999 gives 125, shown as
        // 2:05.
        final int levelTime = Campaign.getInstance().currentLevelData.clockTime / 1000;
        final int previousRecord = Campaign.getInstance().getBestTime(Campaign.getInstance().currentLevel);
        final int min = levelTime / 60;
        final int sec = levelTime % 60;
        final int lastLevel = Campaign.getInstance().currentLevel;
        final int maxLevel = Campaign.getInstance().levelCount;
        message = "";
        // The win line is added only when the finished level is the last one.
        if (lastLevel == maxLevel)
            message += "You have won the game! ";
        message += "You have finished level " + Campaign.getInstance().currentLevel + " in " + min + ":" + (sec <= 9 ? "0" : "") + sec + ". ";
        // -1 means no earlier time. Only a strictly smaller time counts, so an equal time is not
        // recorded.
        if (previousRecord == -1 || previousRecord > levelTime) {
            Campaign.getInstance().recordTime(Campaign.getInstance().currentLevel, levelTime);
            message += "This is a new record!";
        } else {
            message += "This result is not good enough to beat the record.";
        }        
        
        active = true;
    }

    // Set screen as inactive
    public final void stop() {
        // Clearing both lets the next start and paint build a new message.
        message = null;
        messageText = null;
        active = false;
    }

    private int getElapsed() {
        return midlet.getCurrentLinearTime() - startTime;
    }

    public final int getResult() {
        return result;
    }
}
