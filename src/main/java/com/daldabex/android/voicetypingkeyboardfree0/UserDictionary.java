/*
 * Loads every entry of the locale's preferences file into words at construction. Each addWord then
 * writes through to both the map and the preferences.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The words the user saved, with their frequencies, kept in the app's preferences for the locale.
 */
class UserDictionary {

    final HashMap<String, Integer> words = new HashMap<>();
    private final SharedPreferences preferences;

    UserDictionary(Context context, String locale) {
        preferences = context.getSharedPreferences("user_dictionary_" + locale, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet())
            words.put(entry.getKey(), (Integer) entry.getValue());
    }

    boolean isValidWord(String word) {
        return words.containsKey(word);
    }

    void addWord(String word, int frequency) {
        // The new frequency replaces the old one rather than adding to it. apply commits in the
        // background.
        words.put(word, frequency);
        preferences.edit().putInt(word, frequency).apply();
    }

    void close() {
    }
}
