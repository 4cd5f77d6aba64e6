// Stand-in for the pocketsphinx speech recognizer: a speech engine, not rebuilt, with no audio.
// In place of a microphone, hear(text) takes heard text: only the phrases of the running keyword
// search are kept, in order, and the speech ends by calling the listeners' c().
package edu.cmu.pocketsphinx;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class f {

    private final List<e> listeners = new ArrayList<>();
    private final Map<String, List<String[]>> searches = new HashMap<>();
    private List<String[]> running;
    private final StringBuilder heard = new StringBuilder();

    /** Adds a listener. */
    public void a(e listener) {
        listeners.add(listener);
    }

    /** Adds a keyword search: one phrase a line of the file, an optional /threshold/ left out. */
    public void a(String name, File keywordFile) {
        List<String[]> phrases = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(keywordFile.toPath(), StandardCharsets.UTF_8)) {
                String phrase = line.replaceAll("/.*/", "").trim();
                if (!phrase.isEmpty())
                    phrases.add(phrase.split("\\s+"));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        searches.put(name, phrases);
    }

    /** Starts the named search. */
    public void a(String name) {
        running = searches.get(name);
        heard.setLength(0);
    }

    /** Stops the search, handing what was heard to the listeners. */
    public void a() {
        if (running == null)
            return;
        running = null;
        d hypothesis = heard.length() > 0 ? new d(heard.toString()) : null;
        heard.setLength(0);
        for (e listener : new ArrayList<>(listeners))
            listener.b(hypothesis);
    }

    /** Cancels the search; nothing is handed on. */
    public void b() {
        running = null;
        heard.setLength(0);
    }

    /** Takes heard speech while a search runs, keeping its phrases, then ends the speech. */
    public void hear(String text) {
        if (running == null)
            return;
        String[] words = text.trim().split("\\s+");
        for (int i = 0; i < words.length; ) {
            String[] best = null;
            for (String[] phrase : running)
                if ((best == null || phrase.length > best.length) && matches(words, i, phrase))
                    best = phrase;
            if (best == null) {
                i++;
                continue;
            }
            if (heard.length() > 0)
                heard.append(' ');
            heard.append(String.join(" ", best));
            i += best.length;
        }
        for (e listener : new ArrayList<>(listeners))
            listener.c();
    }

    private static boolean matches(String[] words, int start, String[] phrase) {
        if (start + phrase.length > words.length)
            return false;
        for (int j = 0; j < phrase.length; j++)
            if (!phrase[j].equals(words[start + j]))
                return false;
        return true;
    }
}
