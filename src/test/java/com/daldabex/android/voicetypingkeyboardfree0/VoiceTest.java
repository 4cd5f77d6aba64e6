/*
 * Feeds heard phrases to the voice command listener through host.say and checks each command's
 * effect. The commands show and hide help and the keys, commit symbols, edit text, move or keep
 * moving the cursor, and switch into dictation or spelling with the case commands. Dictation
 * results and errors are delivered through the shadow of the SpeechRecognizer, and later advances
 * the main looper's clock so that posted repeats and restarts run. Also covers running without
 * Voice Search, turning the screen off, and the four banners, which show in rotated order and pass
 * their requests along on each startInput.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daldabex.android.VoiceTypingKeyboardFree0.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    @Test
    public void voiceShowsAndHidesHelpAndTheKeyboard() {
        KeyboardHost host = new KeyboardHost(true, true);
        host.say("show help");
        assertTrue(host.service.helpPopup.isShowing());
        assertEquals("Last voice command: show help screen", ShadowToast.getTextOfLatestToast());
        host.say("hide help");
        assertFalse(host.service.helpPopup.isShowing());
        assertEquals(View.GONE, host.service.keyboardView.getVisibility());
        host.say("show keyboard");
        assertEquals(View.VISIBLE, host.service.keyboardView.getVisibility());
        assertEquals(View.GONE, host.service.micButton.getVisibility());
        host.say("hide keyboard");
        assertEquals(View.GONE, host.service.keyboardView.getVisibility());
        assertEquals(View.VISIBLE, host.service.micButton.getVisibility());
    }

    @Test
    public void everySymbolCommandCommitsItsTextAndLongCommandsAreReadOnce() {
        KeyboardHost host = new KeyboardHost(true, true);
        // Longer phrases that contain shorter ones, such as "large center dot" around "center dot"
        // and "dot", must still give one result each. The expected string, matched in full, has
        // exactly one symbol or face per phrase.
        host.say("open bracket open parenthesis open brace open angle bracket close bracket close parenthesis"
                + " close brace close angle bracket apostrophe single quote quote dash hyphen ...ellipsis comma period"
                + " point dot question mark exclamation point exclamation mark colon ;semi-colon space ampersand"
                + " asterisk at sign caret center dot large center dot degree sign percentage sign underscore"
                + " vertical bar usdollar sign cent sign pound sign pound sterling sign euro sign yen sign"
                + " laughing face smiley face frowning face winking face back slash forward slash");
        assertEquals("[({<])}>`'\"-\u2013\u2026,...?!!:; &*@^\u00b7\u2022\u00b0%_|$\u00a2#\u00a3\u20ac\u00a5XD:-):-(;-)\\/",
                host.text());
    }

    @Test
    public void heardWordsThatAreNoCommandsAreLeftOut() {
        KeyboardHost host = new KeyboardHost(true, true);
        // Words that are no command ("well", "hello there") commit nothing, so only "comma" and
        // "exclamation point" reach the text.
        host.say("well comma hello there exclamation point");
        assertEquals(",!", host.text());
    }

    @Test
    public void voiceEditing() {
        KeyboardHost host = new KeyboardHost(true, true);
        host.editText.setText("one two  three");
        // The cursor sits at the end of the 14-character text. "erase" removes one character.
        // "word erase" removes any spaces just before the cursor and then the word: first "thre",
        // leaving "one two  ", then "two  ", leaving "one ".
        host.moveCursor(14);
        host.say("erase");
        assertEquals("one two  thre", host.text());
        host.say("word erase");
        assertEquals("one two  ", host.text());
        host.say("word erase");
        assertEquals("one ", host.text());
        host.say("enter");
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_ENTER), host.sentKeys);
        host.say("clear text");
        assertEquals("", host.text());

        // " ," has no letters, and word erase still clears both characters. With a selection, both
        // word erase and erase remove just the selected span.
        host.editText.setText(" ,");
        host.moveCursor(2);
        host.say("word erase");
        assertEquals("", host.text());
        host.editText.setText("one two three");
        host.editText.setSelection(8, 13);
        host.say("word erase");
        assertEquals("one two ", host.text());
        host.editText.setSelection(4, 8);
        host.say("erase");
        assertEquals("one ", host.text());
    }

    @Test
    public void voiceMovesTheCursor() {
        KeyboardHost host = new KeyboardHost(true, true);
        host.editText.setText("one two");
        // The list has no DPAD_RIGHT, because "pos right" sent no key from this position, while
        // the other five moves each sent theirs.
        host.moveCursor(7);
        host.say("pos left pos right pos up pos down startofline endofline");
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_MOVE_HOME, KeyEvent.KEYCODE_MOVE_END), host.sentKeys);
        host.sentKeys.clear();
        // From 7, "word left" sends 4 DPAD_LEFT, covering "two" and the space before it. From 3,
        // "word right" covers " two" with 4 keys, and from 0 it covers "one" with 3, stopping
        // before the space.
        host.say("word left");
        assertEquals(Collections.nCopies(4, KeyEvent.KEYCODE_DPAD_LEFT), host.sentKeys);
        host.moveCursor(3);
        host.sentKeys.clear();
        host.say("word right");
        assertEquals(Collections.nCopies(4, KeyEvent.KEYCODE_DPAD_RIGHT), host.sentKeys);
        host.moveCursor(0);
        host.sentKeys.clear();
        host.say("word right");
        assertEquals(Collections.nCopies(3, KeyEvent.KEYCODE_DPAD_RIGHT), host.sentKeys);
    }

    @Test
    public void wordLeftAndRightDoNothingAtTheTextsEdges() {
        KeyboardHost host = new KeyboardHost(true, true);
        host.editText.setText("one two");
        // At 0 neither left move sends a key, and at 7 neither right move does, so nothing is
        // recorded.
        host.moveCursor(0);
        host.say("word left pos left");
        host.moveCursor(7);
        host.say("word right pos right");
        assertEquals(Collections.emptyList(), host.sentKeys);
    }

    @Test
    public void pressKeepsTheCursorMovingUntilReleaseFasterAfterMoveFast() {
        KeyboardHost host = new KeyboardHost(true, true);
        host.editText.setText("one two");
        host.moveCursor(7);
        // "press left" sends one key at once and then repeats. One more arrives within 300 ms at
        // normal speed, four in the next 300 ms after "move fast", one in the 300 ms after "move
        // slow", and none after "release".
        host.say("press left");
        assertEquals(1, host.sentKeys.size());
        later(300);
        assertEquals(2, host.sentKeys.size());
        host.say("move fast");
        later(300);
        assertEquals(2 + 4, host.sentKeys.size());
        host.say("move slow");
        later(300);
        assertEquals(7, host.sentKeys.size());
        host.say("release");
        later(900);
        assertEquals(7, host.sentKeys.size());

        // Moving the cursor does not clear the list. "press right" appends DPAD_RIGHT keys after
        // the 7 earlier lefts, and at least two have arrived by 300 ms.
        host.moveCursor(3);
        host.say("press right");
        later(300);
        assertEquals(Collections.nCopies(7, KeyEvent.KEYCODE_DPAD_LEFT), host.sentKeys.subList(0, 7));
        assertEquals(KeyEvent.KEYCODE_DPAD_RIGHT, (int) host.sentKeys.get(8));
        host.say("release");
    }

    @Test
    public void pressEndsAtTheStartOfTheText() {
        KeyboardHost host = new KeyboardHost(true, true);
        // With empty text there is nothing to move over: no key is sent and pendingAction drops
        // back to 0.
        host.say("press left");
        later(900);
        assertEquals(Collections.emptyList(), host.sentKeys);
        assertEquals(0, host.service.pendingAction);

        // Two tabs with the cursor after them must also end the fast repeat at the start of the
        // text, and commands must still be taken afterwards, as "comma" shows.
        host.editText.setText("\t\t");
        host.moveCursor(2);
        host.say("press left move fast");
        later(300);
        assertEquals(0, host.service.pendingAction);
        host.say("word left comma");
        assertEquals("\t\t,", host.text());
    }

    @Test
    public void dictationCommitsResultsWithSpacingAndCapitals() {
        KeyboardHost host = new KeyboardHost(true, true);
        // "listen" switches to dictation and mutes the music stream.
        host.say("listen");
        AudioManager audio = (AudioManager) host.service.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // Results are joined with spaces and the first letter is capitalised. A result starting
        // with "." is added with no space before it, and the "yes" after it stays lower case.
        result(host, "hello world");
        result(host, "again");
        result(host, ". yes");
        assertEquals("Hello world again. yes", host.text());
        assertEquals("Last voice command: dictation with normal speech", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spellingJoinsAndTheCaseCommandsApply() {
        KeyboardHost host = new KeyboardHost(true, true);
        // Each error ends the listening so that the next phrase is taken as a command again.
        // "spelling" joins the letters with no spaces, and a case command said before "listen"
        // sets the casing of the next result.
        host.say("spelling");
        result(host, "a b c");
        error(host);
        host.say("all caps listen");
        result(host, "big news");
        error(host);
        host.say("title case listen");
        result(host, "new york");
        error(host);
        host.say("lower case listen");
        result(host, "Quiet Please");
        error(host);
        host.say("normal case listen");
        result(host, "plain text");
        assertEquals("abc BIG NEWS New York quiet please plain text", host.text());
    }

    @Test
    public void anErrorToastsAndTheCommandsComeBack() {
        KeyboardHost host = new KeyboardHost(true, true);
        host.say("listen");
        // A no-match error shows a toast and pauses the commands. "comma" said at once is ignored,
        // and it works again after 100 ms of looper time.
        shadowOf(host.service.voiceCommandListener.speechRecognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("No match, try \"listen\" again", ShadowToast.getTextOfLatestToast());
        host.say("comma");
        assertEquals("", host.text());
        later(100);
        host.say("comma");
        assertEquals(",", host.text());
    }

    @Test
    public void withoutVoiceSearchListenSaysItIsMissing() {
        // With Play Services but no Voice Search, "listen" only shows a toast, and plain commands
        // still work.
        KeyboardHost host = new KeyboardHost(true, false);
        assertEquals("Missing Google Voice Search, no \"listen\" or \"spelling\"", StartTest.message(host));
        host.say("listen");
        assertEquals("This command requires Google Voice Search installed", ShadowToast.getTextOfLatestToast());
        host.say("comma");
        assertEquals(",", host.text());
    }

    @Test
    public void screenOffStopsIdleRecognizersAndTheCursorRepeat() {
        KeyboardHost host = new KeyboardHost(true, true);
        host.editText.setText("one two");
        host.moveCursor(7);
        host.say("press left");
        // The screen-off broadcast stops the cursor repeat, so only the first key is sent. It also
        // stops command listening, so the later "comma" commits nothing.
        host.service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.idle();
        later(900);
        assertEquals(1, host.sentKeys.size());
        host.say("comma");
        assertEquals("one two", host.text());
    }

    @Test
    public void theFourBannersShowInRotatedOrderAndSwapTheirRequestsOnEachStart() {
        KeyboardHost host = new KeyboardHost(true, true);
        // The banner container is the fourth child of keyboardView's parent. Each of its four
        // children shows one banner id as its content description.
        ViewGroup ads = (ViewGroup) ((ViewGroup) host.service.keyboardView.getParent()).getChildAt(3);
        List<String> ids = new ArrayList<>();
        for (int id : new int[] { R.string.admob_id, R.string.admob_id1, R.string.admob_id2, R.string.admob_id3 })
            ids.add(host.service.getString(id));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, ads.getChildAt(i).getVisibility());
            shown.add(ads.getChildAt(i).getContentDescription().toString());
        }
        // Rotating the ids, kept in resource order, so that they start with the first id shown
        // must give exactly the shown order. For example, if admob_id2 is shown first, the rotated
        // order is admob_id2, admob_id3, admob_id, admob_id1.
        Collections.rotate(ids, -ids.indexOf(shown.get(0)));
        assertEquals(ids, shown);

        View one = ads.getChildAt(ids.indexOf(host.service.getString(R.string.admob_id)));
        View two = ads.getChildAt(ids.indexOf(host.service.getString(R.string.admob_id1)));
        View three = ads.getChildAt(ids.indexOf(host.service.getString(R.string.admob_id2)));
        // The tags hold the requests. Banners admob_id and admob_id2 share one object and
        // admob_id1 has another. After startInput, admob_id1 holds the first object and admob_id
        // no longer does.
        Object first = one.getTag();
        assertNotSame(first, two.getTag());
        assertSame(first, three.getTag());
        host.startInput(InputType.TYPE_CLASS_TEXT, 0);
        assertSame(first, two.getTag());
        assertNotSame(first, one.getTag());
    }

    /**
     * Advances the main looper's clock by the given time and runs everything posted to fire within
     * it.
     */
    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Delivers the text as the recognizer's only result, then idles so that any work the result
     * posts has run before the next assertion.
     */
    private static void result(KeyboardHost host, String text) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        ((ShadowSpeechRecognizer) shadowOf(host.service.voiceCommandListener.speechRecognizer)).triggerOnResults(results);
        host.idle();
    }

    /**
     * A network error ends the current listening. The 100 ms wait lets the commands come back
     * before the next phrase, as anErrorToastsAndTheCommandsComeBack shows.
     */
    private static void error(KeyboardHost host) {
        shadowOf(host.service.voiceCommandListener.speechRecognizer).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        later(100);
    }
}
