// Stand-in for the pocketsphinx recognizer setup: a speech engine, not rebuilt. It reads no model
// and only builds the stand-in recognizer f.
package edu.cmu.pocketsphinx;

import java.io.File;

public class SpeechRecognizerSetup {

    public static SpeechRecognizerSetup defaultSetup() {
        return new SpeechRecognizerSetup();
    }

    /** The acoustic model folder. */
    public SpeechRecognizerSetup a(File acousticModel) {
        return this;
    }

    /** The pronunciation dictionary. */
    public SpeechRecognizerSetup b(File dictionary) {
        return this;
    }

    public SpeechRecognizerSetup setKeywordThreshold(float threshold) {
        return this;
    }

    public f getRecognizer() {
        return new f();
    }
}
