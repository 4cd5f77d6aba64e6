package com.daldabex.android.voicetypingkeyboardfree0;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

/**
 * Moves the cursor right while pendingAction is 2 (one character) or 4 (one word), re-posting
 * itself every 300 ms.
 */
class RightArrowRepeater implements Runnable {

    private final VoiceTypingKeyboardFree keyboard;

    RightArrowRepeater(VoiceTypingKeyboardFree keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void run() {
        InputConnection inputConnection = keyboard.getCurrentInputConnection();
        if (inputConnection != null) {
            if (keyboard.pendingAction == 2) {
                // Empty or no text after the cursor means the end is reached, so the repeat ends
                // and pendingAction returns to 0.
                if (!TextUtils.isEmpty(inputConnection.getTextAfterCursor(1, 0))) {
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                    keyboard.handler.postDelayed(keyboard.rightArrowRepeater, 300L);
                } else {
                    keyboard.handler.removeCallbacks(keyboard.rightArrowRepeater);
                    keyboard.pendingAction = 0;
                }
            }
            if (keyboard.pendingAction == 4) {
                int spaceFound = 0;
                CharSequence ch;
                // Checks the last character of each widening window, counting separators just
                // after the cursor.
                while ((ch = inputConnection.getTextAfterCursor(spaceFound + 1, 0)) != null && ch.length() == spaceFound + 1 && keyboard.wordSeparators.contains(ch.subSequence(spaceFound, spaceFound + 1)))
                    spaceFound += 1;

                String[] words = inputConnection.getTextAfterCursor(100, 0).toString().split("[ .,;:!\\?()\\[\\]\\*&@\\{\\}/<>_\\+=|\"\\t\\n]+");
                // Cursor on a word character: move past the first token. When the text starts
                // with a separator, words[0] is empty and the repeat stops instead.
                if (spaceFound == 0) {
                    if (words.length >= 1 && words[0].length() > 0) {
                        for (int i = 0; i < words[0].length(); i++) {
                            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                        }
                        keyboard.handler.postDelayed(keyboard.rightArrowRepeater, 300L);
                    } else {
                        keyboard.handler.removeCallbacks(keyboard.rightArrowRepeater);
                        keyboard.pendingAction = 0;
                    }
                } else {
                    // Cursor before separators: move past the spaceFound separators plus the
                    // second token, the word after them.
                    if (words.length >= 2 && words[1] != null && words[1].length() > 0) {
                        for (int i = 0; i < spaceFound + words[1].length(); i++) {
                            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                        }
                        keyboard.handler.postDelayed(keyboard.rightArrowRepeater, 300L);
                    } else {
                        // No second token: move only past the current word and end the repeat.
                        for (int i = 0; i < spaceFound; i++) {
                            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                        }
                        keyboard.handler.removeCallbacks(keyboard.rightArrowRepeater);
                        keyboard.pendingAction = 0;
                    }
                }
            }
        }
    }
}
