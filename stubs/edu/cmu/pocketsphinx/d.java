// Stand-in for the pocketsphinx hypothesis: a speech engine, not rebuilt. It holds the phrase heard.
package edu.cmu.pocketsphinx;

public class d {

    private final String phrase;

    public d(String phrase) {
        this.phrase = phrase;
    }

    public String b() {
        return phrase;
    }
}
