package com.daldabex.android.voicetypingkeyboardfree0;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

/**
 * The words learned while typing, with their frequencies, kept in the words database for the
 * locale. New counts wait in memory until flushPendingWrites hands them to a WordsSaveTask.
 */
class SuggestionEngine {

    final HashMap<String, Integer> words = new HashMap<>();
    private HashMap<String, Integer> pendingWrites = new HashMap<>();
    private final Context context;
    private final String locale;

    SuggestionEngine(Context context, VoiceTypingKeyboardFree keyboard, String locale, int dictionaryType) {
        this.context = context;
        this.locale = locale;
        // Word pairs are stored as "previous word", so a space tells them from single words.
        Cursor cursor = SharedResources.getDatabaseHelper(context).getReadableDatabase().query("words",
                new String[] { "word", "freq" }, "locale=? AND word " + (holdsPairs() ? "" : "NOT ") + "LIKE '% %'",
                new String[] { locale }, null, null, null);
        try {
            while (cursor.moveToNext())
                words.put(cursor.getString(0), cursor.getInt(1));
        } finally {
            cursor.close();
        }
    }

    boolean holdsPairs() {
        return false;
    }

    boolean isValidWord(CharSequence word) {
        return words.containsKey(word.toString());
    }

    void addWord(String word, int frequency) {
        Integer old = words.get(word);
        int freq = (old == null ? 0 : old) + frequency;
        words.put(word, freq);
        pendingWrites.put(word, freq);
    }

    void flushPendingWrites() {
        if (pendingWrites.isEmpty())
            return;
        new WordsSaveTask(context, SharedResources.getDatabaseHelper(context), pendingWrites, locale).execute();
        pendingWrites = new HashMap<>();
    }

    void close() {
        flushPendingWrites();
    }
}
