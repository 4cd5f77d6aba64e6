package com.daldabex.android.voicetypingkeyboardfree0;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The learned words: one row per word (or "previous word" pair) and locale, with its frequency.
 */
class WordsDatabaseHelper extends SQLiteOpenHelper {

    WordsDatabaseHelper(Context context) {
        super(context, "words.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, word TEXT, freq INTEGER, locale TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
