/*
 * Drives the on-screen keys and the hardware keys through KeyboardHost and checks what reaches the
 * editor. Most tests build the host with both flags false, so the keys are visible and voice is
 * off. The assertions show what the negative key codes do: -1 is shift, -2 switches mode, -3
 * hides, -5 deletes, -101 and -102 type faces, -103 is the mic and -104 is help. The helpers key,
 * firstKey and iconOf look at whatever keyboard keyboardView holds now, so each result depends on
 * the last key press or startInput. Also covers double-tap timing, the layout and Enter label for
 * each field type, the help and licence popups, and the hardware keys.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;

import com.daldabex.android.VoiceTypingKeyboardFree0.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TypingTest {

    private static final int TEXT = InputType.TYPE_CLASS_TEXT;

    @Test
    public void keysTypeLettersSeparatorsEnterDigitsDeleteFacesAndText() {
        // With both flags false the keys are visible from the start, so they can be pressed
        // without showing them first.
        KeyboardHost host = new KeyboardHost(false, false);
        // One shift press capitalises only the next letter, which gives "Hi" rather than "HI".
        host.key(-1);
        host.type("hi, yo");
        // -5 deletes the "o" of "yo". Then "u\n7" adds "u", sends Enter as a key event instead of
        // putting a newline in the text, and adds "7".
        host.key(-5);
        host.type("u\n7");
        host.key(-102);
        host.key(-101);
        host.service.onText("ok");
        assertEquals("Hi, yu7:-):-(ok", host.text());
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_ENTER), host.sentKeys);
        // The 15-character text ends in "ok" at 13 to 15; with that range selected, delete removes
        // the whole selection and not one character.
        host.editText.setSelection(13, 15);
        host.key(-5);
        assertEquals("Hi, yu7:-):-(", host.text());
    }

    @Test
    public void shiftLocksOnAQuickDoubleTapAndModeKeysSwitchKeyboards() {
        KeyboardHost host = new KeyboardHost(false, false);
        host.key(-1);
        assertTrue(host.service.keyboardView.isShifted());
        // A second shift within the double-tap window locks caps, so both letters of "ab" come out
        // capital and the locked icon shows.
        host.key(-1);
        assertEquals(R.drawable.sym_keyboard_shift_locked, iconOf(host, -1));
        host.type("ab");
        assertEquals("AB", host.text());
        // After two more taps the plain shift icon is back and "c" comes out lower case.
        host.key(-1);
        host.key(-1);
        assertEquals(R.drawable.sym_keyboard_shift, iconOf(host, -1));
        host.type("c");
        assertEquals("ABc", host.text());

        // -2 opens the symbols, whose first key is '1'. Shift there moves to the page starting
        // with '~' and back again, and -2 returns to the letters starting with 'q'.
        host.key(-2);
        assertEquals('1', firstKey(host));
        host.key(-1);
        assertEquals('~', firstKey(host));
        host.key(-1);
        assertEquals('1', firstKey(host));
        host.key(-2);
        assertEquals('q', firstKey(host));
    }

    @Test
    public void tapsFurtherApartThan800msAreNoDoubleTap() throws Exception {
        KeyboardHost host = new KeyboardHost(false, false);
        host.key(-1);
        // A real 850 ms sleep goes past the 800 ms window. The second tap then counts as a new
        // single tap: shift keeps the plain icon and the mic key stays on.
        Thread.sleep(850);
        host.key(-1);
        assertEquals(R.drawable.sym_keyboard_shift, iconOf(host, -1));
        host.key(-103);
        Thread.sleep(850);
        host.key(-103);
        assertEquals(R.drawable.vc_on, iconOf(host, -103));
    }

    @Test
    public void numberAndPhoneFieldsOpenOnSymbolsAndEnterFollowsTheAction() {
        KeyboardHost host = new KeyboardHost(false, false);
        // Number and phone fields open on the symbols, and a plain text field goes back to the
        // letters.
        host.startInput(InputType.TYPE_CLASS_NUMBER, 0);
        assertEquals('1', firstKey(host));
        host.startInput(InputType.TYPE_CLASS_PHONE, 0);
        assertEquals('1', firstKey(host));
        host.startInput(TEXT, EditorInfo.IME_ACTION_GO);
        assertEquals('q', firstKey(host));
        // Code 10 is '\n', the Enter key. Its label follows the field's IME action, and a
        // multi-line field with no action shows "Enter".
        assertEquals("Go", key(host, 10).label);
        host.startInput(TEXT, EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Search", key(host, 10).label);
        host.startInput(TEXT, EditorInfo.IME_ACTION_SEND);
        assertEquals("Send", key(host, 10).label);
        host.startInput(TEXT, EditorInfo.IME_ACTION_NEXT);
        assertEquals("Next", key(host, 10).label);
        host.startInput(TEXT, EditorInfo.IME_ACTION_DONE);
        assertEquals("Done", key(host, 10).label);
        host.startInput(TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, EditorInfo.IME_ACTION_UNSPECIFIED);
        assertEquals("Enter", key(host, 10).label);
    }

    @Test
    public void hideKeyCollapsesToTheMicButtonThatBringsTheKeysBack() {
        // With Play Services the keys start hidden behind the mic button. Clicking it swaps them
        // in, and -3 swaps them back.
        KeyboardHost host = new KeyboardHost(true, true);
        assertEquals(View.GONE, host.service.keyboardView.getVisibility());
        host.service.micButton.performClick();
        assertEquals(View.VISIBLE, host.service.keyboardView.getVisibility());
        assertEquals(View.GONE, host.service.micButton.getVisibility());
        host.key(-3);
        assertEquals(View.GONE, host.service.keyboardView.getVisibility());
        assertEquals(View.VISIBLE, host.service.micButton.getVisibility());
        host.service.micButton.performClick();
        assertEquals(View.VISIBLE, host.service.keyboardView.getVisibility());
    }

    @Test
    public void withoutPlayServicesTheHideKeyKeepsTheKeys() {
        // Unlike the host built with Play Services, this host leaves the keys showing when -3 is
        // pressed.
        KeyboardHost host = new KeyboardHost(false, false);
        host.key(-3);
        assertEquals(View.VISIBLE, host.service.keyboardView.getVisibility());
    }

    @Test
    public void helpOpensTheLicenceWhoseAcceptClosesItAndDismissClosesHelp() {
        KeyboardHost host = new KeyboardHost(false, false);
        // -104 opens help and hides the keys while it is open.
        host.key(-104);
        PopupWindow help = host.service.helpPopup;
        assertTrue(help.isShowing());
        assertEquals(View.GONE, host.service.keyboardView.getVisibility());
        assertEquals(400 + 32, help.getHeight()); // above the 32 px candidate strip
        // lic_button closes help and opens licensePopup. lic_accpt_p then closes it, hides
        // spacerView and brings the keys back.
        help.getContentView().findViewById(R.id.lic_button).performClick();
        assertFalse(help.isShowing());
        assertTrue(host.service.licensePopup.isShowing());
        host.service.licensePopup.getContentView().findViewById(R.id.lic_accpt_p).performClick();
        assertFalse(host.service.licensePopup.isShowing());
        assertEquals(View.GONE, host.service.spacerView.getVisibility());
        assertEquals(View.VISIBLE, host.service.keyboardView.getVisibility());

        host.key(-104);
        host.service.helpPopup.getContentView().findViewById(R.id.dismiss_help_button).performClick();
        assertFalse(host.service.helpPopup.isShowing());
        assertEquals(View.VISIBLE, host.service.keyboardView.getVisibility());
        // Pressing -104 while help is open closes it again.
        host.key(-104);
        host.key(-104);
        assertFalse(host.service.helpPopup.isShowing());
    }

    @Test
    public void dismissingHelpLeavesDisabledKeysHidden() {
        // Here the keys were hidden before help opened, so dismissing help keeps them hidden.
        KeyboardHost host = new KeyboardHost(true, true);
        host.key(-104);
        host.service.helpPopup.getContentView().findViewById(R.id.dismiss_help_button).performClick();
        assertEquals(View.GONE, host.service.keyboardView.getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeHelpAndLicenceUseTheirLandscapeLayouts() {
        // In landscape the popups inflate the layouts whose buttons carry the _l ids used here.
        KeyboardHost host = new KeyboardHost(false, false);
        host.key(-104);
        host.service.helpPopup.getContentView().findViewById(R.id.lic_button_l).performClick();
        assertTrue(host.service.licensePopup.isShowing());
        host.service.licensePopup.getContentView().findViewById(R.id.lic_accpt_l).performClick();
        assertFalse(host.service.licensePopup.isShowing());
        host.key(-104);
        host.service.helpPopup.getContentView().findViewById(R.id.dismiss_help_button_l).performClick();
        assertFalse(host.service.helpPopup.isShowing());
    }

    @Test
    public void aDoubleTapOnTheMicKeyTurnsVoiceCommandsOffAndOn() throws Exception {
        KeyboardHost host = new KeyboardHost(true, true);
        // A leftover heard.raw in tempDir must be deleted when the double tap turns voice commands
        // off.
        File raw = new File(host.service.tempDir, "heard.raw");
        assertTrue(raw.createNewFile());
        host.key(-103);
        host.key(-103);
        assertFalse(raw.exists());
        assertEquals(R.drawable.vc_off, iconOf(host, -103));
        assertEquals("Voice disabled, double click mic key to enable", StartTest.message(host));
        // With voice off, the spoken "comma" commits nothing. The next double tap restores the on
        // icon and message, and "comma" then commits ",".
        host.say("comma");
        assertEquals("", host.text());

        host.key(-103);
        host.key(-103);
        assertEquals(R.drawable.vc_on, iconOf(host, -103));
        assertEquals("Say \"listen\" to start typing, or \"show help\" for more", StartTest.message(host));
        host.say("comma");
        assertEquals(",", host.text());
    }

    @Test
    public void hardwareKeys() {
        KeyboardHost host = new KeyboardHost(false, false);
        // onKeyDown returns false for Enter, leaving it to the editor. Alt+Space is consumed and
        // sends the key events for a-n-d-r-o-i-d.
        assertFalse(host.service.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertTrue(host.service.onKeyDown(KeyEvent.KEYCODE_SPACE,
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE, 0, KeyEvent.META_ALT_ON)));
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_R,
                KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_D), host.sentKeys);
        host.editText.setText("android");
        host.moveCursor(3);
        // Hardware delete with the cursor at 3 removes the "d" before it.
        assertTrue(host.service.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        assertEquals("anroid", host.text());
        host.moveCursor(6);
        // Grave followed by E, each pressed through hardwareKey, combine into "è" at the end of
        // the text.
        hardwareKey(host, KeyEvent.KEYCODE_GRAVE);
        hardwareKey(host, KeyEvent.KEYCODE_E);
        assertEquals("anroid\u00e8", host.text());
        assertTrue(host.service.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    /**
     * Presses and releases one hardware key, then runs the queued work with idle. The selection
     * start is read before the press so that moveCursorFrom gets the position from before the key.
     */
    private static void hardwareKey(KeyboardHost host, int keyCode) {
        int start = host.editText.getSelectionStart();
        assertTrue(host.service.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        host.service.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        host.idle();
        host.moveCursorFrom(start);
    }

    /**
     * Returns the first key on the current keyboard whose primary code matches, or null. A missing
     * code makes callers such as iconOf fail on null.
     */
    static Keyboard.Key key(KeyboardHost host, int code) {
        for (Keyboard.Key key : host.service.keyboardView.getKeyboard().getKeys())
            if (key.codes[0] == code)
                return key;
        return null;
    }

    /**
     * The first key's primary code tells which layout is showing: 'q' for letters, '1' for symbols
     * and '~' for the shifted symbols.
     */
    private static char firstKey(KeyboardHost host) {
        return (char) host.service.keyboardView.getKeyboard().getKeys().get(0).codes[0];
    }

    /**
     * Returns the resource id that the key's icon drawable was created from, so the icon state can
     * be compared with R.drawable ids.
     */
    private static int iconOf(KeyboardHost host, int code) {
        return shadowOf(key(host, code).icon).getCreatedFromResId();
    }
}
