/*
 * A screen that warns when the device can play no sound effects or only some of them. start sorts
 * the device into one of three levels; when all sounds are available, the screen dismisses itself
 * and draws nothing. paint lays out the message once, falls back to a shorter text if the long one
 * does not fit, and draws it with a shadow. FIRE dismisses the warning. update publishes the
 * pending result once 500 ms have passed since start: level 1 leads to the main menu, the others
 * to the sound options.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import zallaria.main.PuzzledVic;
import zallaria.mobeng.frame.FrameMIDlet;

public final class SoundWarning implements GameScreen2 {


  // 0: all sounds available, 1: no sounds, 2: some sounds missing
  //
  private int warningLevel = 0;

  public FrameMIDlet midlet = null;

  private boolean active = false;
  private int startTime = 0;
  private int result = 0;
  /**
   * Each warning has a long and a short wording. paint uses the short one only when the long one
   * overflows the text area.
   */
  private static String msgNoSoundLimited = "Sorry, your device is unable to play any sound effects due to its limited capabilities.";
  private static String msgNoSoundDevice  = "Sorry, your device is unable to play any sound effects.";
  private static String msgSomeSoundLimited = "Sorry, some of sound effects will not be played on your device due to its limited capabilities.";
  private static String msgSomeSoundDevice  = "Sorry, some of sound effects will not be played on your device.";
  private boolean dismissed = false;
  private int pendingResult = 0;

  private WrappedText message = null;


  public final void update(
    int currentTime,
    int keyState
  ) {
    if(!active) {
      return;
    }

    int nowTime = elapsedSinceStart();

    if(dismissed) {
      // The delay is counted from start, not from the dismissal. A FIRE press after 500 ms
      // therefore takes effect on the next update.
      if(nowTime > 500/*delay*/) {
        result = pendingResult;
      }
    }
  }


  public final void paint(KumGraphics g) {
    if(!active) {
      return;
    }

    if(warningLevel == 0) {
      return;
    }


    //
    // Background
    //
    StarField.getInstance().render(g);

    //
    // Splash screen
    //
    LoadingScreen.getInstance().paintSplash(g);

    int titleHeight = LoadingScreen.getInstance().getTitleHeight();

    final GameFont TEXT_FONT = GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    g.setFont(TEXT_FONT);

    final int TEXT_LEFT_PERC = 0;
    final int TEXT_RIGHT_PERC = 100;
    final int TEXT_LEFT = (g.currentWidth * TEXT_LEFT_PERC) / 100;
    final int TEXT_RIGHT = (g.currentWidth * TEXT_RIGHT_PERC) / 100;

    // The text area depends on the screen and font. For example, height 320, titleHeight 40 and
    // font height 14 give a top of (160 + 40 - 14) / 2 = 93 and a bottom of 320 * 39 / 40 - 14 =
    // 298.
    final int TEXT_TOP =
      (
          (g.currentHeight / 2)
        + titleHeight
        - TEXT_FONT.getHeight()
      ) / 2
    ;
    final int TEXT_BOTTOM = (g.currentHeight * (40 - 1)) / 40 - TEXT_FONT.getHeight();

    // The wrapped layout is cached until start, stop or reset clear it, so text wrapping runs once
    // per showing.
    if(message == null) {
      String msg = " ";
      String msgShort = " ";

      if(warningLevel == 1) {
        msg = msgNoSoundLimited;
        msgShort = msgNoSoundDevice;
      }

      if(warningLevel == 2) {
        msg = msgSomeSoundLimited;
        msgShort = msgSomeSoundDevice;
      }

      message = WrappedText.layoutText(
        TEXT_RIGHT - TEXT_LEFT,
        TEXT_BOTTOM - TEXT_TOP,
        TEXT_FONT,
        msg
      );

      // Fall back to the short message if the long one does not fit.
      if(message.totalHeight > message.height) {
        message = WrappedText.layoutText(
          TEXT_RIGHT - TEXT_LEFT,
          TEXT_BOTTOM - TEXT_TOP,
          TEXT_FONT,
          msgShort
        );
      }
    } // if message == null



    // Message with shadow
    //
    g.setColor(0, 0, 0);
    // The black shadow is drawn first and the coloured text one pixel up and left over it.
    g.drawText(
      TEXT_LEFT,
      TEXT_TOP,
      message,
      Graphics.HCENTER | Graphics.VCENTER
    );

    g.setColor(200, 200, 255);
    g.drawText(
      TEXT_LEFT - 1,
      TEXT_TOP - 1,
      message,
      Graphics.HCENTER | Graphics.VCENTER
    );

    g.setFont(GameFont.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

    // 'Press Fire'...
    //
    g.setColor(0, 0, 0);
    // The prompt uses the same technique, with its shadow one pixel down and right of the text.
    g.drawString("Press 'Fire'...", g.currentWidth * (40 - 1) / 40 + 1, TEXT_BOTTOM + 1, Graphics.TOP | Graphics.RIGHT);
    g.setColor(150, 150, 200);
    g.drawString("Press 'Fire'...", g.currentWidth * (40 - 1) / 40, TEXT_BOTTOM, Graphics.TOP | Graphics.RIGHT);
  }

  public final void reset() {
    midlet = null;
    startTime = 0;
    active = false;
    result = 0;
    dismissed = false;
    message = null;
    pendingResult = 0;
  }


  private void dismiss() {
    dismissed = true;
    // Level 1 (no sound at all) returns to the main menu; level 2 goes on to the sound options.
    pendingResult = warningLevel == 1 ? PuzzledVic.RESULT_MAIN_MENU : PuzzledVic.RESULT_SOUND_OPTIONS;
  }


  public final void keyPressed(int currentTime, int action) {
    if(!active) {
      return;
    }

    switch(action) {
      case Canvas.FIRE:
        dismiss();
        break;
      default:
        break;
    }
  }


  public final void start() {
    startTime = midlet.getCurrentLinearTime();
    result = 0;
    dismissed = false;
    message = null;

    warningLevel = 0;

    // An unsupported sound gives level 1. A supported one with a limit above 250 gives level 2;
    // otherwise the level stays 0.
    if(DeviceInfo.isSoundSupported(0)) {
      if(DeviceInfo.getSoundLimit(0) > 250) {
        warningLevel = 2;
      }
    } else {
      warningLevel = 1;
    }

    // With nothing to warn about, the screen dismisses itself, so update moves on to the sound
    // options after 500 ms without any input.
    if(warningLevel == 0) {
      dismissed = true;
      pendingResult = PuzzledVic.RESULT_SOUND_OPTIONS;
    }

    active = true;
  }


  public final void stop() {
    active = false;
    message = null;
  }


  private int elapsedSinceStart() {
    return midlet.getCurrentLinearTime() - startTime;
  }


  public final int getResult() {
    return result;
  }


}
