package com.daldabex.android.voicetypingkeyboardfree0;

/**
 * The word around the cursor, with its absolute start and end in the editor's text.
 */
class ComposingWord {

    final String text;
    final int start;
    final int end;

    ComposingWord(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }
}
