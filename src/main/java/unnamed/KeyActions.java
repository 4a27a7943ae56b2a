package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyActions {


  // Scheme: initialise(screen); keyToAction(keyCode) returns a game action
  // (Canvas.UP, LEFT, RIGHT, DOWN, FIRE), 9-12 for the function keys F1-F4,
  // 30 for the escape key, or 0 if no action matches.


  // Candidate keys for the function keys F1-F4, in order of preference.
  //
  private static final int[] numberKeyCodes = {'1', '3', '7', '9', '*', '#', '0'};


  // Screen used to look up game actions and key names.
  private static GameScreen canvas = null;


  /**
   * Slots 1-4 hold F1-F4; slot 0 is reset but never bound or read. -53687092 marks an unbound
   * slot.
   */
  private static int[] functionKeyCodes =
    {-53687092, -53687092, -53687092,
     -53687092, -53687092};


  /**
   * Tried after the function keys are bound, so candidates they took already map to an action and
   * are skipped.
   */
  private static final int[] escapeKeyCandidates = {'0', '*', '#', '1', '3', '7', '9'};
  private static int escapeKeyCode = -53687092;






  private KeyActions() {
  } // private KeyActions()


  //
  // Configuration
  //

  public static void initialise(GameScreen canvasParam) {
    // Set first: the binding steps below call keyToAction and getKeyName on this screen.
    canvas = canvasParam;

    // Reset state.
    //
    for(int i = 0; i < functionKeyCodes.length; ++i) {
      // Cleared before rebinding, because binding treats a key as free only when keyToAction
      // returns 0. Stale bindings would make keys look taken.
      functionKeyCodes[i] = -53687092;
    }

    escapeKeyCode = -53687092;

    // Determine key codes for function keys.
    //
    bindFunctionKeys();

    // Determine key code for escape key.
    //
    bindEscapeKey();

    // Log-print the new keyboard binding.
    //
    final int TRACE_LEVEL = 2;

    Logger.log(
      TRACE_LEVEL,
      "KeyActions: initialise(): " +
        "[actions2keys: "
      + "F1:" + functionKeyCodes[1] + "('" + actionName(9) + "'), "
      + "F2:" + functionKeyCodes[2] + "('" + actionName(10) + "'), "
      + "F3:" + functionKeyCodes[3] + "('" + actionName(11) + "'), "
      + "F4:" + functionKeyCodes[4] + "('" + actionName(12) + "'), "
      + "ESC:" + escapeKeyCode + "('" + actionName(30) + "')" + "], "
      + "[keys2actions: "
      + "'0':(" + keyToAction('0') + "), "
      + "'1':(" + keyToAction('1') + "), "
      + "'3':(" + keyToAction('3') + "), "
      + "'7':(" + keyToAction('7') + "), "
      + "'9':(" + keyToAction('9') + "), "
      + "'5':(" + keyToAction('5') + "), "
      + "'*':(" + keyToAction('*') + "), "
      + "'#':(" + keyToAction('#') + ")]"
    );

  } // initialise()


  /**
   * @param keyCode  Key code/value (e.g. from keyPress() event).
   * @return
   *         key action corresponding to <code>keyCode</code>, or
   *         0 if the keyCode matches no action.
   */
  public static int keyToAction(int keyCode) {
    // Device game actions win over the digit fallback, and both win over function and escape
    // bindings. As a result, '2', '4', '5', '6' and '8' can never become function or escape keys.
    int result = 0;
      // Game action received with FRAME_ACTION_?.
      int gameAction;

      try {
        gameAction = canvas.getGameAction(keyCode);
      } catch(IllegalArgumentException e) {
        Logger.log(
          1
        , "KeyActions::getKeyAction() called passing illegal argument keyCode = "
          + keyCode
        );
        return 0;
      }

      //    "first check if keyCode has a defined game action;
      //     if it does not, then we process the keyCode itself. This
      //     way, we only need to implement the game action and only
      //     need to override the keyPressed(int keyCode) method. We
      //     do not have to worry about having multiple duplicate game
      //     actions for multi-key support."

      if(     gameAction == Canvas.UP)
      {
        result = Canvas.UP; 
      } else if(gameAction == Canvas.DOWN)
      {
        result = Canvas.DOWN; 
      } else if(gameAction == Canvas.LEFT)
      {
        result = Canvas.LEFT;
      } else if(gameAction == Canvas.RIGHT)
      {
        result = Canvas.RIGHT;
      } else if(gameAction == Canvas.FIRE)
      {
        result = Canvas.FIRE;

      //
      // Second check if keyCode has a defined keyCode
      //

      } else if(keyCode == '2') // "UP"
      {
        result = Canvas.UP;
      } else if(keyCode == '8') // "DOWN"
      {
        result = Canvas.DOWN;
      } else if(keyCode == '4') // "LEFT"
      {
        result = Canvas.LEFT;
      } else if(keyCode == '6') // "RIGHT"
      {
        result = Canvas.RIGHT;
      } else if(keyCode == '5') // "FIRE"
      {
        result = Canvas.FIRE;

      //
      // Function and escape keys
      //

      } else if(keyCode == functionKeyCodes[1]) {
        result = 9;
      } else if(keyCode == functionKeyCodes[2]) {
        result = 10;
      } else if(keyCode == functionKeyCodes[3]) {
        result = 11;
      } else if(keyCode == functionKeyCodes[4]) {
        result = 12;
      } else if(keyCode == escapeKeyCode) {
        result = 30;
      }

    return result;
  }


  /**
   * Get the name (normally, a key in the keypad). For the given key action
   *
   * @param keyAction  A key action as returned by keyToAction().
   * @return
   *         name for keyAction. Result may be empty
   */
  public static String actionName(int keyAction) {
    // We either have keyName or keyCode.
    String keyName = "";
    // Stays at the unbound marker for direction actions, so only function and escape actions look
    // up a device name.
    int keyCode = -53687092;

    switch(keyAction) {
      // Game vector actions.

      case Canvas.LEFT:
        keyName = "LEFT";
        break;
      case Canvas.RIGHT:
        keyName = "RIGHT";
        break;
      case Canvas.UP:
        keyName = "UP";
        break;
      case Canvas.DOWN:
        keyName = "DOWN";
        break;
      case Canvas.FIRE:
        keyName = "FIRE";
        break;

      case 9:
          keyCode = functionKeyCodes[1];
          break;

        case 10:
          keyCode = functionKeyCodes[2];
          break;

        case 11:
          keyCode = functionKeyCodes[3];
          break;

        case 12:
          keyCode = functionKeyCodes[4];
          break;

        case 30:
          keyCode = escapeKeyCode;
          break;

      default:
       // Unknown actions get a non-empty name, which skips the lookup below.
       keyName = "(???)";
       Logger.log(
         0
       , "KeyActions: getKeyCodeNameOfKeyAction(): Invalid keyAction param."
       );
    }

    if(keyName.length() <= 0) {
      // "(?)" remains when the action is unbound or getKeyName throws.
      keyName = "(?)";
      if(keyCode != -53687092) {
        try {
          keyName = canvas.getKeyName(keyCode);
        } catch(Exception e) {
          // In case of an error, just pretend there is no keyName for keyCode.
          ;;
        }
      }
    }

    // Transform the keyName into something more familiar
    //
    if(keyName.equalsIgnoreCase("SEMC13")) {
      keyName = "F1";
    } else if(keyName.equalsIgnoreCase("SEMC14")) {
      keyName = "F2";
    }

    return keyName;
  }


  /**
   * Try to fing key codes corresponding to the function keys F1-F4.
   * Do not reassign number keys to the function keys; try a number
   * of different key codes.
   *
   * Result is stored in functionKeyCodes[1..4].
   */
  private static void bindFunctionKeys() {
    // Bind to numeric (standard) keys.
    //
    int iCandidate = 0;

    // For example, if '1' is free and named but '3' is not, F1 gets '1' and F2 continues from '7'.
    // Once the candidates run out, the remaining function keys stay unbound.
    for(int iKey = 1; iKey <= 4; ++iKey) {
      while(iCandidate < numberKeyCodes.length) {
        int keyCode = numberKeyCodes[iCandidate++];
        if(keyToAction(keyCode) == 0) {
          // No other known key action uses this key. Let's check if there
          // is a string that represents this key.
          //
          boolean canGetName = false;
          try {
            String name = canvas.getKeyName(keyCode);
            // A key counts only if the device gives it a non-empty name, so actionName has
            // something to show.
            if(name.length() > 0) {
              canGetName = true;
            }
          } catch(Exception e) {
            // Not a Canvas. Canvas.getKeyName() not available.
          }
          if(canGetName) {
            functionKeyCodes[iKey] = keyCode;
            break;
          }
        } // if keyCode is free
      } // for all standard keys
    } // for all function keys
  } // bindFunctionKeys()


  private static void bindEscapeKey() {
    // Try to find a free numerical key to bind ESCAPE to
    //
    int iCandidate = 0;

    // The first free candidate with a non-empty name wins. If none qualifies, escape stays
    // unbound.
    while(iCandidate < escapeKeyCandidates.length) {
      int keyCode = escapeKeyCandidates[iCandidate++];
      if(keyToAction(keyCode) == 0) {
        // Free key found for ESCAPE. Let's check if there is a string
        // that represents this key.
        //
        boolean canGetName = false;
        try {
          String name = canvas.getKeyName(keyCode);
          if(name.length() > 0) {
            canGetName = true;
          }
        } catch(Exception e) {
          // Not a Canvas. Canvas.getKeyName() not available.
        }
        if(canGetName) {
          escapeKeyCode = keyCode;
          return;
        }
      }
    }
  } // bindEscapeKey()


} // class KeyActions
