package com.daldabex.android.voicetypingkeyboardfree0;

import android.content.Context;

/**
 * The word pairs seen while typing, stored as "previous word", so that the words that followed a
 * word can be suggested after it.
 */
class LearnedWordDictionary extends SuggestionEngine {

    LearnedWordDictionary(Context context, VoiceTypingKeyboardFree keyboard, String locale, int dictionaryType) {
        super(context, keyboard, locale, dictionaryType);
    }

    @Override
    boolean holdsPairs() {
        return true;
    }

    void addWordPair(String previous, String word) {
        addWord(previous + " " + word, 1);
    }
}
