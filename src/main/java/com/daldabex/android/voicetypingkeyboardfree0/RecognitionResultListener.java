/*
 * Handles callbacks from the platform SpeechRecognizer that LicenseCheckTask creates, keeping
 * dictation running in a loop. onResults takes the first candidate, joins its words in spelling
 * mode or capitalizes it at a word start, applies the case options and a leading space, and
 * commits it, then listens again with a beep. onError cancels, beeps, unmutes music, shows a toast
 * for known codes and after 100 ms may return to the "digits" search. Both paths use
 * toneGenerator, audioManager and recognizerIntent, which LicenseCheckTask sets up.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import java.util.ArrayList;

class RecognitionResultListener implements RecognitionListener {

    /**
     * Package-private rather than private so RestartRecognitionRunnable can reach the keyboard
     * through this listener.
     */
    final VoiceTypingKeyboardFree keyboard;

    RecognitionResultListener(VoiceTypingKeyboardFree keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
        // Cancelling first stops the current session before the restart that is posted below.
        keyboard.voiceCommandListener.speechRecognizer.cancel();
        // Plays TONE_PROP_BEEP2, a different tone from the TONE_PROP_BEEP that onResults plays
        // when it restarts listening.
        keyboard.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);

        // Unmutes the music stream on every error, whatever the error code.
        keyboard.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        // The error codes are tested one after another and only one can match. Any other code,
        // such as ERROR_SPEECH_TIMEOUT, shows no toast but still leads to the delayed restart.
        if (error == SpeechRecognizer.ERROR_NETWORK ||
                error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT)
            Toast.makeText(keyboard, "Network error, try \"listen\" again", Toast.LENGTH_LONG).show();
        if (error == SpeechRecognizer.ERROR_AUDIO)
            Toast.makeText(keyboard, "Recording error, try \"listen\" again", Toast.LENGTH_LONG).show();
        if (error == SpeechRecognizer.ERROR_SERVER)
            Toast.makeText(keyboard, "Server error, try \"listen\" again", Toast.LENGTH_LONG).show();
        if (error == SpeechRecognizer.ERROR_CLIENT)
            Toast.makeText(keyboard, "Client error, try \"listen\" again", Toast.LENGTH_LONG).show();
        if (error == SpeechRecognizer.ERROR_NO_MATCH)
            Toast.makeText(keyboard, "No match, try \"listen\" again", Toast.LENGTH_LONG).show();
        if (error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY)
            Toast.makeText(keyboard, "Recognizer busy, try \"listen\" again", Toast.LENGTH_LONG).show();
        if (error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS)
            Toast.makeText(keyboard, "Insufficient permissions", Toast.LENGTH_LONG).show();

        // Restart recognizer after a short delay
        Handler handler = new Handler();
        // Handler() binds to the calling thread's looper. The runnable switches to the digits
        // search only if active is still false after 100 ms.
        handler.postDelayed(new RestartRecognitionRunnable(this), 100);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onResults(Bundle results) {
        InputConnection inputConnection = keyboard.getCurrentInputConnection();
        ArrayList<String> recognizedStrings = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        // An empty result list or a missing connection commits nothing, but listening still
        // restarts at the end of the method.
        if (recognizedStrings.size() > 0 && inputConnection != null) {
            // Brings the input window back if it is hidden, so the committed text appears with the
            // keyboard showing.
            if (!keyboard.isInputViewShown())
                keyboard.showWindow(true);

            // Only the first candidate is used.
            String voiceElement = recognizedStrings.get(0) + "";

            if (keyboard.voiceCommandListener.spelling == 1) {
                // Join the recognized words without spaces
                String[] parts = voiceElement.split(" ");
                // For example, "a b c" splits into a, b and c and is rebuilt as "abc".
                voiceElement = "";
                for (int i = 0; i < parts.length; i++)
                    voiceElement = voiceElement + parts[i];
            } else {
                // Up to 100 characters before the cursor are enough to find the last word. A null
                // return is treated as empty text.
                CharSequence textBefore = inputConnection.getTextBeforeCursor(100, 0);
                String[] words = (textBefore == null ? "" : textBefore.toString()).split("\\s+");
                // split drops trailing whitespace, so "Hi " counts as mid-word just like "Hi".
                // Empty or no text, or a last word ending in a punctuation character, counts as a
                // word start.
                boolean atWordStart = !(words.length > 0 && words[words.length - 1].length() > 0 && !keyboard.punctuationList.contains(words[words.length - 1].substring(words[words.length - 1].length() - 1)));
                // For example, after "Hi" the word "there" stays lower case; after "Done." it
                // becomes "There" if punctuationList holds ".".
                if (atWordStart) {
                    // Only a leading letter is raised, so "3 apples" stays as it is.
                    if (Character.isLetter(voiceElement.charAt(0))) {
                        char[] chars = voiceElement.toCharArray();
                        chars[0] = Character.toUpperCase(chars[0]);
                        voiceElement = String.valueOf(chars);
                    }
                }
            }

            // The case options run in this order, so lowerCase overrides allCaps, which
            // overrides titleCase.
            if (keyboard.titleCase)
                voiceElement = toTitleCase(voiceElement);
            if (keyboard.allCaps)
                voiceElement = voiceElement.toUpperCase();
            if (keyboard.lowerCase)
                voiceElement = voiceElement.toLowerCase();

            CharSequence ch = inputConnection.getTextBeforeCursor(1, 0);
            // A space is added only when the text does not start with punctuation and a non-space
            // character sits right before the cursor. For example, "there" after "Hi" becomes "
            // there", "," after "Hi" gets no space, and at the start of a field nothing is added.
            if (voiceElement.length() > 0 && !keyboard.punctuationList.contains(voiceElement.substring(0, 1)) && ch != null && ch.length() == 1 && ch.charAt(0) != ' ')
                voiceElement = " " + voiceElement;

            // Closing any composing region first keeps commitText from replacing text that is
            // still being composed.
            inputConnection.finishComposingText();
            // A cursor position of 1 places the cursor right after the inserted text.
            inputConnection.commitText(voiceElement, 1);
        }

        // Listening restarts after every result, including empty ones, which keeps dictation going
        // without the user saying "listen" again.
        keyboard.voiceCommandListener.speechRecognizer.startListening(keyboard.voiceCommandListener.recognizerIntent);
        keyboard.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    /**
     * Converts to title case the first character after each Unicode space character, plus the very
     * first character, and leaves all other characters unchanged. For example, "hello wORLD"
     * becomes "Hello WORLD". Tabs and newlines are not space characters here, so "a\tb" becomes
     * "A\tb".
     */
    private String toTitleCase(String str) {
        StringBuilder s = new StringBuilder();
        boolean nextTitleCase = true;
        for (char c : str.toCharArray()) {
            if (Character.isSpaceChar(c))
                nextTitleCase = true;
            else if (nextTitleCase) {
                // Character.toTitleCase differs from toUpperCase for digraph letters such as ǆ,
                // which becomes ǅ.
                c = Character.toTitleCase(c);
                nextTitleCase = false;
            }

            s.append(c);
        }

        return s.toString();
    }
}
