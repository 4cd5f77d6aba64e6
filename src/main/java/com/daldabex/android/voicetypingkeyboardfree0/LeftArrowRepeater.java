package com.daldabex.android.voicetypingkeyboardfree0;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

/**
 * Moves the cursor left while pendingAction is 1 (one character) or 3 (one word), re-posting
 * itself every 300 ms.
 */
class LeftArrowRepeater implements Runnable {

    private final VoiceTypingKeyboardFree keyboard;

    LeftArrowRepeater(VoiceTypingKeyboardFree keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void run() {
        InputConnection inputConnection = keyboard.getCurrentInputConnection();
        if (inputConnection != null) {
            if (keyboard.pendingAction == 1) {
                // Empty or no text before the cursor means the start is reached, so the repeat ends
                // and pendingAction returns to 0.
                if (!TextUtils.isEmpty(inputConnection.getTextBeforeCursor(1, 0))) {
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                    keyboard.handler.postDelayed(keyboard.leftArrowRepeater, 300L);
                } else {
                    keyboard.handler.removeCallbacks(keyboard.leftArrowRepeater);
                    keyboard.pendingAction = 0;
                }
            }
            if (keyboard.pendingAction == 3) {
                int spaceFound = 0;
                CharSequence ch;
                // Widens the window one character at a time and checks its first character,
                // counting separators just before the cursor.
                while ((ch = inputConnection.getTextBeforeCursor(spaceFound + 1, 0)) != null && ch.length() == spaceFound + 1 && keyboard.wordSeparators.contains(ch.subSequence(0, 1)))
                    spaceFound += 1;

                if (spaceFound <= 0) {
                    // split drops trailing empty strings, so the last element is the last word
                    // before any trailing separators, and its length starts the count. Text of
                    // split characters alone, such as tabs, gives no element and a count of 0.
                    String[] words = inputConnection.getTextBeforeCursor(100, 0).toString().split("[ .,;:!\\?()\\[\\]\\*&@\\{\\}/<>_\\+=|\"\\t\\n]+");
                    spaceFound = words.length > 0 ? words[words.length - 1].length() : 0;

                    while ((ch = inputConnection.getTextBeforeCursor(spaceFound + 1, 0)) != null && ch.length() == spaceFound + 1 && keyboard.wordSeparators.contains(ch.subSequence(0, 1)))
                        spaceFound += 1;
                }

                // One left key press per counted character; a zero count ends the repeat.
                if (spaceFound > 0) {
                    for (int i = 0; i < spaceFound; i++) {
                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                    }
                    keyboard.handler.postDelayed(keyboard.leftArrowRepeater, 300L);
                } else {
                    keyboard.handler.removeCallbacks(keyboard.leftArrowRepeater);
                    keyboard.pendingAction = 0;
                }
            }
        }
    }
}
