package com.daldabex.android.voicetypingkeyboardfree0;

import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

/**
 * Reads words around the cursor: a word is a run of characters that are not in the separators.
 */
class ComposingTextHelper {

    private static final int MAX_WORD_LENGTH = 48;

    /**
     * The word before the one the cursor is in or after, or null: for "hello wor" it is "hello".
     */
    static CharSequence getPreviousWord(InputConnection ic, String separators) {
        if (ic == null)
            return null;
        CharSequence before = ic.getTextBeforeCursor(2 * MAX_WORD_LENGTH, 0);
        if (before == null)
            return null;
        int end = before.length();
        while (end > 0 && separators.indexOf(before.charAt(end - 1)) < 0)
            end--;
        while (end > 0 && separators.indexOf(before.charAt(end - 1)) >= 0)
            end--;
        int start = end;
        while (start > 0 && separators.indexOf(before.charAt(start - 1)) < 0)
            start--;
        return start < end ? before.subSequence(start, end).toString() : null;
    }

    static int getCursorPosition(InputConnection ic) {
        ExtractedText text = ic.getExtractedText(new ExtractedTextRequest(), 0);
        return text == null ? 0 : text.startOffset + text.selectionStart;
    }

    /**
     * The word touching a collapsed cursor at selStart, or null for a selection or no word.
     */
    static ComposingWord getWordAtCursor(InputConnection ic, int selStart, int selEnd, String separators) {
        if (selStart != selEnd)
            return null;
        CharSequence before = ic.getTextBeforeCursor(MAX_WORD_LENGTH, 0);
        CharSequence after = ic.getTextAfterCursor(MAX_WORD_LENGTH, 0);
        if (before == null || after == null)
            return null;
        int start = before.length();
        while (start > 0 && separators.indexOf(before.charAt(start - 1)) < 0)
            start--;
        int end = 0;
        while (end < after.length() && separators.indexOf(after.charAt(end)) < 0)
            end++;
        if (start == before.length() && end == 0)
            return null;
        String text = before.subSequence(start, before.length()).toString() + after.subSequence(0, end);
        return new ComposingWord(text, selStart - (before.length() - start), selStart + end);
    }
}
