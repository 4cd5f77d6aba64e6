/*
 * Prepares speech recognition in two phases. doInBackground builds a directory through an
 * edu.cmu.pocketsphinx helper, stores it in tempDir and passes it to setupRecognizer, returning
 * any IOException instead of throwing it. onPostExecute then runs on the main thread and acts only
 * when that result is null. It creates the platform SpeechRecognizer and its intent if
 * speechAvailable is set, clears active, starts the "digits" search for a real input field and
 * reloads dictionaries. On an IOException, none of this happens and no message appears.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class LicenseCheckTask extends AsyncTask<Void, Void, Exception> {

    private final VoiceTypingKeyboardFree keyboard;

    LicenseCheckTask(VoiceTypingKeyboardFree keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        // A null result is what tells onPostExecute that setup succeeded.
        Exception e = null;

        try {
            edu.cmu.pocketsphinx.a assets = new edu.cmu.pocketsphinx.a(keyboard);
            File modelsDir = assets.c();
            // tempDir is assigned before setupRecognizer, so it holds the directory even if setup
            // then throws.
            keyboard.tempDir = modelsDir;
            // An IOException thrown here is caught below and becomes the task's result.
            keyboard.setupRecognizer(modelsDir);
        } catch (IOException ex) {
            e = ex;
        }

        return e;
    }

    @Override
    protected void onPostExecute(Exception e) {
        if (e == null) {
            // When speech is unavailable, speechRecognizer is not assigned here, so the null check
            // below picks the "Missing Google Voice Search" message instead.
            if (keyboard.speechAvailable) {
                keyboard.voiceCommandListener.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(keyboard);
                RecognitionResultListener resultsListener = new RecognitionResultListener(keyboard);
                keyboard.voiceCommandListener.speechRecognizer.setRecognitionListener(resultsListener);

                keyboard.voiceCommandListener.recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                keyboard.voiceCommandListener.recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // RecognitionResultListener.onResults reads only the first candidate, so one
                // result is enough.
                keyboard.voiceCommandListener.recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

                // The tone generator plays on the notification stream at volume 100 and provides
                // the beeps that RecognitionResultListener plays after results and errors.
                keyboard.toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
                // RecognitionResultListener.onError needs this to unmute the music stream.
                keyboard.audioManager = (AudioManager) keyboard.getSystemService(Context.AUDIO_SERVICE);
            } else {
                Toast.makeText(keyboard, "In order to use dictation commands, you must install \"Google Voice Search\"", Toast.LENGTH_LONG).show();
            }

            // With active false, RestartRecognitionRunnable and ScreenOffReceiver are allowed to
            // act on the recognizers.
            keyboard.active = false;

            EditorInfo editorInfo = keyboard.getCurrentInputEditorInfo();
            // A missing editor, or one whose inputType is TYPE_NULL, starts no search and shows no
            // message.
            if (editorInfo != null && editorInfo.inputType != EditorInfo.TYPE_NULL) {
                keyboard.voiceCommandListener.startSearch("digits");
                if (keyboard.voiceCommandListener.speechRecognizer != null)
                    keyboard.showMessage("Say \"listen\" to start typing, or \"show help\" for more");
                else
                    keyboard.showMessage("Missing Google Voice Search, no \"listen\" or \"spelling\"");
            }

            // Runs after any successful setup, even when no text editor is focused.
            keyboard.reloadDictionaries();
        }
    }

}
