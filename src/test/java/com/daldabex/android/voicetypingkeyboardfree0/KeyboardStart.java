package com.daldabex.android.voicetypingkeyboardfree0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the keyboard in its host on a device with Play Services and Voice Search, presses the
 * keys of -Dkeys, hands the words of -Dsay to the speech engine as heard speech, and prints the
 * message line and the editor's text. Run: mvn -q test -Dtest=KeyboardStart -Dkeys=.. -Dsay=..
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardStart {

    @Test
    public void start() {
        KeyboardHost host = new KeyboardHost(true, true);
        host.type(System.getProperty("keys", ""));
        String speech = System.getProperty("say", "");
        if (!speech.isEmpty())
            host.say(speech);
        System.out.println("Message: " + StartTest.message(host));
        System.out.println("Text: " + host.text());
    }
}
