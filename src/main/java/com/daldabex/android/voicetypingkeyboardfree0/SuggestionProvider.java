/*
 * Builds one list in a fixed order. The typed text comes first, then matches from the main word
 * lists, the user dictionary, the suggestion engine and the learned pairs. The main words are read
 * once at construction from the cached raw lists. The other sources are attached by setters and
 * dropped by close. Each source adds at most WORDS_PER_SOURCE new words.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suggests words for the word being composed: the typed word first, then words of the main word
 * lists, the user dictionary, the learned words and the words that followed the previous word.
 * A word matches when each of its first letters is one of the codes of the key typed there.
 */
class SuggestionProvider {

    /**
     * Only words actually added count toward this cap. Duplicates that are skipped do not.
     */
    private static final int WORDS_PER_SOURCE = 3;

    private final List<String> mainWords = new ArrayList<>();
    private UserDictionary userDictionary;
    private SuggestionEngine suggestionEngine;
    private LearnedWordDictionary learnedWords;
    private boolean suggestionsEnabled;

    /**
     * The order of rawIds sets the search order. A word found in two lists is stored twice but
     * suggested once.
     */
    SuggestionProvider(Context context, int[] rawIds) {
        for (int rawId : rawIds)
            mainWords.addAll(SharedResources.getWordList(context.getResources(), rawId));
    }

    /**
     * While disabled, getSuggestions returns only the typed text.
     */
    void setSuggestionsEnabled(boolean enabled) {
        suggestionsEnabled = enabled;
    }

    void setSuggestionMode(int mode) {
        // One mode is in use; the words are suggested the same way in each.
    }

    void setUserDictionary(UserDictionary userDictionary) {
        this.userDictionary = userDictionary;
    }

    void setSuggestionEngine(SuggestionEngine suggestionEngine) {
        this.suggestionEngine = suggestionEngine;
    }

    void setLearnedWordDictionary(LearnedWordDictionary learnedWords) {
        this.learnedWords = learnedWords;
    }

    boolean isValidWord(CharSequence word) {
        String text = word.toString();
        // Only the main lists and the user dictionary make a word valid; engine and learned words
        // do not. The lookup is case-sensitive, and the empty string is never valid.
        return text.length() > 0 && (mainWords.contains(text) || (userDictionary != null && userDictionary.isValidWord(text)));
    }

    List<CharSequence> getSuggestions(View view, WordComposer composer, boolean includeTypedWordIfValid,
            CharSequence previousWord) {
        List<CharSequence> suggestions = new ArrayList<>();
        CharSequence typed = composer.getTypedText();
        // The typed text always leads the list, whether or not it is a known word.
        if (typed != null)
            suggestions.add(typed.toString());
        if (!suggestionsEnabled)
            return suggestions;
        // With nothing composed, only words that followed the previous word can be offered.
        if (composer.size() > 0) {
            add(suggestions, mainWords, composer);
            if (userDictionary != null)
                add(suggestions, byFrequency(userDictionary.words, ""), composer);
            if (suggestionEngine != null)
                add(suggestions, byFrequency(suggestionEngine.words, ""), composer);
        }
        // A stored pair "good morning" with previous word "good" yields "morning". It still goes
        // through matches, which every word passes when the composer is empty.
        if (learnedWords != null && previousWord != null && previousWord.length() > 0)
            add(suggestions, byFrequency(learnedWords.words, previousWord + " "), composer);
        return suggestions;
    }

    /**
     * The words of the map that start with the prefix, less the prefix, most frequent first.
     */
    private static List<String> byFrequency(HashMap<String, Integer> words, String prefix) {
        // An empty prefix keeps every entry of the map.
        List<Map.Entry<String, Integer>> entries = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : words.entrySet())
            if (entry.getKey().startsWith(prefix))
                entries.add(entry);
        // Highest frequency comes first; ties keep the HashMap's iteration order.
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : entries)
            result.add(entry.getKey().substring(prefix.length()));
        return result;
    }

    private static void add(List<CharSequence> suggestions, Collection<String> words, WordComposer composer) {
        int added = 0;
        for (String word : words) {
            // Checked at the top of the loop, so the loop stops as soon as the third word is
            // added.
            if (added == WORDS_PER_SOURCE)
                return;
            if (!matches(word, composer))
                continue;
            // Case is applied after matching. If the first typed letter is a capital, "hello"
            // becomes "Hello", and the duplicate check then sees the cased form.
            if (composer.isAllUpperCase())
                word = word.toUpperCase();
            else if (composer.isFirstCharCapitalized())
                word = Character.toUpperCase(word.charAt(0)) + word.substring(1);
            if (!suggestions.contains(word)) {
                suggestions.add(word);
                added++;
            }
        }
    }

    private static boolean matches(String word, WordComposer composer) {
        // A word shorter than the typed keys fails. A longer word matches on its prefix.
        if (word.length() < composer.size())
            return false;
        for (int i = 0; i < composer.size(); i++) {
            // The letter is lowercased before comparison. If key 0 has codes h, g and j and key 1
            // has e, w and r, then "Hello" matches.
            int letter = Character.toLowerCase(word.charAt(i));
            boolean found = false;
            for (int code : composer.getCodesAt(i))
                found |= code == letter;
            if (!found)
                return false;
        }
        return true;
    }

    /**
     * This only drops the references. Flushing and closing the dictionaries stay with their owner.
     */
    void close() {
        userDictionary = null;
        suggestionEngine = null;
        learnedWords = null;
    }
}
