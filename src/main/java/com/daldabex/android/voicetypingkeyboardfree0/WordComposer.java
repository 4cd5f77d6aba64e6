/*
 * Collects one word as it is typed. typed keeps each primary code as a char, codes keeps one array
 * of candidate key codes per key press, and upperCount counts uppercase primary codes. Call reset
 * between words, because add only appends. size and getTypedText depend only on the stored arrays,
 * so primary codes added with null arrays are not counted.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import java.util.ArrayList;

public class WordComposer {
    private final ArrayList codes;
    private final StringBuilder typed;
    private boolean forcedUpper;
    private boolean firstCharCapitalized;
    private int upperCount;
    private String word;

    public WordComposer() {
        codes = new ArrayList(12);
        typed = new StringBuilder(20);
    }

    /**
     * Lowercases positive codes in place and leaves zero or negative entries as they are.
     */
    private void lowerCodes(int[] codes) {
        for (int i = 0; i < codes.length; i++) {
            int code = codes[i];
            // Force the code to be lower case
            if (code > 0) {
                codes[i] = Character.toLowerCase(code);
            }
        }
    }

    /**
     * Only the first two slots are looked at, and both must be positive. For example, newCode 'w'
     * with {'q','w'} becomes {'w','q'}, while {'w','q'} or {'e','r'} stays unchanged.
     */
    private void swapToFront(int newCode, int[] codes) {
        if (codes.length >= 2 && codes[0] > 0 && codes[1] > 0) {
            if (codes[0] != newCode && codes[1] == newCode) {
                codes[1] = codes[0];
                codes[0] = newCode;
            }
        }
    }

    public void reset() {
        codes.clear();
        firstCharCapitalized = false;
        word = null;
        typed.setLength(0);
        upperCount = 0;
    }

    /**
     * The caller's array is reordered and lowercased in place and stored as is, so later changes
     * the caller makes to it show up here.
     */
    public void add(int primaryCode, int[] codes) {
        typed.append((char) primaryCode);
        if (codes != null) {
            swapToFront(primaryCode, codes);
            lowerCodes(codes);
            this.codes.add(codes);
        }
        if (Character.isUpperCase((char) primaryCode)) {
            upperCount++;
        }
    }

    public void setFirstCharCapitalized(boolean capitalized) {
        firstCharCapitalized = capitalized;
    }

    public int[] getCodesAt(int index) {
        return (int[]) codes.get(index);
    }

    public int size() {
        return codes.size();
    }

    public CharSequence getTypedText() {
        // Returns the live builder rather than a copy, and null while no code arrays are stored.
        return codes.size() == 0 ? null : typed;
    }

    public boolean isFirstCharCapitalized() {
        return firstCharCapitalized;
    }

    public boolean isAllUpperCase() {
        // A word with no stored arrays is never all upper case. For example, "AB" added with two
        // arrays gives 2 == 2, which is true.
        return (upperCount > 0) && (upperCount == size());
    }

    public boolean isForcedUpper() {
        return forcedUpper;
    }

}
