package com.daldabex.android.voicetypingkeyboardfree0;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the dictionaries share while the service lives: the one database helper and the word lists
 * read from raw resources. The service releases and clears them when it is destroyed.
 */
class SharedResources {

    private static WordsDatabaseHelper databaseHelper;
    private static final HashMap<Integer, List<String>> wordLists = new HashMap<>();

    static synchronized WordsDatabaseHelper getDatabaseHelper(Context context) {
        if (databaseHelper == null)
            databaseHelper = new WordsDatabaseHelper(context.getApplicationContext());
        return databaseHelper;
    }

    /**
     * The words of a raw resource, one a line, in their order.
     */
    static synchronized List<String> getWordList(Resources res, int rawId) {
        List<String> words = wordLists.get(rawId);
        if (words == null) {
            words = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(res.openRawResource(rawId), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; )
                    if (!line.trim().isEmpty())
                        words.add(line.trim());
            } catch (IOException e) {
                words.clear();
            }
            wordLists.put(rawId, words);
        }
        return words;
    }

    static synchronized void release() {
        if (databaseHelper != null)
            databaseHelper.close();
        databaseHelper = null;
    }

    static synchronized void clear() {
        wordLists.clear();
    }
}
