/*
 * Runs in the background and writes each word and its frequency from the map into the "words"
 * table under one locale. Any existing row for that word and locale is deleted first, and a new
 * row is inserted only when the frequency is not null, so a null frequency removes the word. The
 * Context argument is accepted but not stored.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class WordsSaveTask extends AsyncTask<Void, Void, Void> {

    private final HashMap words;
    private final String locale;
    private final WordsDatabaseHelper helper;

    public WordsSaveTask(Context context, WordsDatabaseHelper helper, HashMap words, String locale) {
        this.words = words;
        this.locale = locale;
        this.helper = helper;

    }

    private ContentValues toValues(String word, int freq, String locale) {
        ContentValues values = new ContentValues(4);
        values.put("word", word);
        values.put("freq", freq);
        values.put("locale", locale);
        return values;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Opening the writable database here keeps any disk work needed to open it off the main
        // thread.
        SQLiteDatabase database = helper.getWritableDatabase();

        Set entrySet = words.entrySet();
        for (Iterator i = entrySet.iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            Integer freq = (Integer) entry.getValue();

            // Deleting before inserting means this task leaves at most one row for each word and
            // locale.
            database.delete(
                    "words",
                    "word=? AND locale=?",
                    new String[]{(String) entry.getKey(), locale});
            // A null frequency only deletes, which lets the map mark words for removal.
            if (freq != null)
                database.insert("words", null, toValues((String) entry.getKey(), freq.intValue(), locale));
        }

        return null;
    }

}
