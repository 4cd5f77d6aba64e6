/*
 * Exercises the candidate strip and the store of learned words. The typed word is offered first
 * and dictionary matches follow it, and touching a candidate replaces the composing word. Touched
 * unknown words go into UserDictionary. Words and word pairs are written to the words table when
 * input finishes, so a new KeyboardHost sees them. Also checks that moving the cursor rebuilds the
 * composing word around it, that a fullscreen auto-complete field shows the app's completions, and
 * that finishing and destroying the service undo the mute and release the recognizer.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.inputmethod.CompletionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

    @Test
    public void theStripSuggestsTheTypedWordThenWordsAndATouchReplacesIt() {
        KeyboardHost host = new KeyboardHost(true, true);
        // After "my hel", "hel" is still composing, so index 0 of the strip is the typed text
        // itself and the matches come after it.
        host.type("my hel");
        List<CharSequence> words = host.candidates().suggestions;
        assertEquals("hel", words.get(0));
        assertTrue(words.contains("hello"));
        host.touchCandidate(words.indexOf("hello"));
        assertEquals("my hello", host.text());

        // With no composing word after " my ", the strip holds only "hello", the word that
        // followed "my" a moment earlier.
        host.type(" my ");
        assertEquals(Arrays.asList("hello"), host.candidates().suggestions);
    }

    @Test
    public void touchingAnUnknownTypedWordSavesItInTheUserDictionary() {
        KeyboardHost host = new KeyboardHost(true, true);
        host.type("zorp");
        assertEquals("zorp", host.candidates().suggestions.get(0));
        // The typed word must not appear a second time as a match of itself, even though it is
        // also a candidate.
        assertEquals(1, java.util.Collections.frequency(host.candidates().suggestions, "zorp"));
        host.touchCandidate(0);
        assertEquals("zorp", host.text());
        host.type(" zor");
        // "zorp" among the matches for "zor" shows that touching the typed candidate stored it.
        assertEquals("zor", host.candidates().suggestions.get(0));
        assertTrue(host.candidates().suggestions.contains("zorp"));
    }

    @Test
    public void learnedWordsAndPairsAreSavedOnFinishingAndComeBackAfterARestart() {
        KeyboardHost host = new KeyboardHost(true, true);
        host.type("blorf then ");
        // idle lets the save started by onFinishInput complete before destroy, so the second host
        // finds the rows.
        host.service.onFinishInput();
        host.idle();
        host.controller.destroy();

        KeyboardHost again = new KeyboardHost(true, true);
        again.type("blo");
        assertTrue(again.candidates().suggestions.contains("blorf"));
        // "rf " completes "blorf", and the strip then offers only "then", the word that followed
        // it before the restart.
        again.type("rf ");
        assertEquals(Arrays.asList("then"), again.candidates().suggestions);
    }

    @Test
    public void aCapitalisedWordIsValidThroughItsLowerCaseAndSuggestionsFollowItsCase() {
        KeyboardHost host = new KeyboardHost(true, true);
        host.type("Hello");
        assertEquals("Hello", host.candidates().suggestions.get(0));
        host.touchCandidate(0);
        // Touching "Hello" does not store the capitalised form for "en", yet " Hel" still gets
        // "Hello", with the suggestion following the typed capital.
        assertFalse(new UserDictionary(host.service, "en").isValidWord("Hello"));
        host.type(" Hel");
        assertTrue(host.candidates().suggestions.contains("Hello"));
    }

    @Test
    public void aWordWithDigitsOrAccentsIsRebuiltAtTheCursor() {
        KeyboardHost host = new KeyboardHost(true, true);
        host.editText.setText("see r2d2 caf\u00e9 now");
        // In "see r2d2 café now", position 6 falls inside "r2d2" (4 to 8), so the rebuilt
        // composing word has 4 characters, digits included.
        host.moveCursor(6);
        assertEquals("r2d2", host.candidates().suggestions.get(0));
        assertEquals(4, host.service.getWordComposer().size());
        // Position 12 is just after "caf" in "café" (9 to 13): the composer holds those 3
        // characters, but the composing span still runs to 13, over the accented letter.
        host.moveCursor(12);
        assertEquals("caf", host.candidates().suggestions.get(0).toString().substring(0, 3));
        assertEquals(3, host.service.getWordComposer().size());
        assertEquals(9, android.view.inputmethod.BaseInputConnection.getComposingSpanStart(host.editText.getText()));
        assertEquals(13, android.view.inputmethod.BaseInputConnection.getComposingSpanEnd(host.editText.getText()));
    }

    @Test
    public void wordsSaveTaskLeavesOneRowPerWordAndLocale() {
        Context context = RuntimeEnvironment.getApplication();
        WordsDatabaseHelper helper = new WordsDatabaseHelper(context);
        HashMap<String, Integer> words = new HashMap<>();
        words.put("blorf", 3);
        // doInBackground is called directly, so each save runs at once on the test thread. Two
        // "en" saves and one "fr" save must leave 2 rows, and the "en" row keeps the later freq 6
        // rather than the sum 3 + 6 = 9.
        new WordsSaveTask(context, helper, words, "en").doInBackground();
        words.put("blorf", 6);
        new WordsSaveTask(context, helper, words, "en").doInBackground();
        new WordsSaveTask(context, helper, words, "fr").doInBackground();
        assertEquals(2, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "words", "word='blorf'"));
        assertEquals(6, DatabaseUtils.longForQuery(helper.getReadableDatabase(),
                "SELECT freq FROM words WHERE word='blorf' AND locale='en'", null));
        helper.close();
    }

    @Test
    @Config(qualifiers = "land")
    public void aFullscreenAutoCompleteFieldShowsTheAppsCompletions() {
        KeyboardHost host = new KeyboardHost(true, true);
        // In landscape, with TYPE_TEXT_FLAG_AUTO_COMPLETE set, the strip lists exactly the
        // completions passed to onDisplayCompletions.
        host.startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, 0);
        host.service.onDisplayCompletions(new CompletionInfo[] {
                new CompletionInfo(1, 0, "alpha"), new CompletionInfo(2, 1, "beta") });
        assertEquals(Arrays.asList("alpha", "beta"), host.candidates().suggestions);
        // Touching index 1 hands the second CompletionInfo back to the editor, and
        // committedCompletions records its text.
        host.touchCandidate(1);
        assertEquals(Arrays.asList("beta"), host.committedCompletions);
    }

    @Test
    public void finishingInputResetsAndDestroyReleasesEverything() {
        KeyboardHost host = new KeyboardHost(true, true);
        host.type("blorf hel");
        // "listen" mutes the music stream. onFinishInput must unmute it and clear the composer,
        // and it must save the finished word "blorf" exactly once.
        host.say("listen");
        AudioManager audio = (AudioManager) host.service.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        host.service.onFinishInput();
        host.idle();
        assertNull(host.service.getWordComposer().getTypedText());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(1, DatabaseUtils.queryNumEntries(
                SharedResources.getDatabaseHelper(host.service).getReadableDatabase(), "words", "word='blorf'"));
        // The recognizer is read before destroy, because the shadow is then asked whether destroy
        // released it.
        SpeechRecognizer recognizer = host.service.voiceCommandListener.speechRecognizer;
        host.controller.destroy();
        assertTrue(((ShadowSpeechRecognizer) shadowOf(recognizer)).isDestroyed());
    }
}
