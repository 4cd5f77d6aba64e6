/*
 * Checks what the service shows at start-up for the two Play Services setups KeyboardHost can be
 * built with. With the services, the voice command listener gets both recognizers, the keyword
 * grammar is unpacked under tempDir, and the spoken "show keyboard" brings up the keys. Without
 * them, the keys are enabled at once, and a toast and the message line report that voice is off.
 * The message helper reads the message line for this class and for the other test classes.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withPlayServicesTheModelTaskSetsUpVoiceCommands() {
        KeyboardHost host = new KeyboardHost(true, true);
        assertNotNull(host.service.voiceCommandListener.recognizer);
        assertNotNull(host.service.voiceCommandListener.speechRecognizer);
        assertTrue(new File(host.service.tempDir, "models/grammar/digits.kws").isFile());
        assertEquals("Say \"listen\" to start typing, or \"show help\" for more", message(host));
        assertTrue(host.service.isInputViewShown());
        host.say("show keyboard");
        assertEquals(View.VISIBLE, host.service.keyboardView.getVisibility());
    }

    @Test
    public void withoutPlayServicesTheKeysAreEnabled() {
        KeyboardHost host = new KeyboardHost(false, true);
        assertTrue(host.service.keyboardEnabled);
        assertEquals("Please install Google Play Services", ShadowToast.getTextOfLatestToast());
        assertEquals("Missing Google Play Services, voice disabled", message(host));
        assertEquals(View.VISIBLE, host.service.keyboardView.getVisibility());
    }

    static String message(KeyboardHost host) {
        // The message line is found by position, as the second child of the mic button's parent,
        // so reordering that container breaks every test that reads it.
        TextView messageView = (TextView) ((android.view.ViewGroup) host.service.micButton.getParent()).getChildAt(1);
        return messageView.getText().toString();
    }
}
