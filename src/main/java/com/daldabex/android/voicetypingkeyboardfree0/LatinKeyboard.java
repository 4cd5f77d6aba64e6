/*
 * Keyboard's constructor calls createKeyFromXml for each key, so the override records the mic and
 * Enter keys while super runs. These fields have no initializers, so those assignments survive the
 * end of the constructor. setImeOptions later replaces the Enter key's icon with a text label.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

/**
 * A keyboard that knows its mic key (code -103) and labels its Enter key (code 10) for the
 * field's IME action.
 */
class LatinKeyboard extends Keyboard {

    Key voiceKey;
    private Key enterKey;

    LatinKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        Key key = super.createKeyFromXml(res, parent, x, y, parser);
        // Only the first code is compared. If two keys share a code, the later key wins.
        if (key.codes[0] == -103)
            voiceKey = key;
        else if (key.codes[0] == 10)
            enterKey = key;
        return key;
    }

    void setImeOptions(Resources res, int options) {
        // Layouts without an Enter key are left unchanged.
        if (enterKey == null)
            return;
        // The icon is cleared so that the label is drawn.
        enterKey.icon = null;
        // The no-enter flag stays in the masked value, so IME_ACTION_SEARCH with that flag matches
        // no case and falls to "Enter".
        switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
        case EditorInfo.IME_ACTION_GO:
            enterKey.label = "Go";
            break;
        case EditorInfo.IME_ACTION_NEXT:
            enterKey.label = "Next";
            break;
        case EditorInfo.IME_ACTION_SEARCH:
            enterKey.label = "Search";
            break;
        case EditorInfo.IME_ACTION_SEND:
            enterKey.label = "Send";
            break;
        case EditorInfo.IME_ACTION_DONE:
            enterKey.label = "Done";
            break;
        default:
            enterKey.label = "Enter";
            break;
        }
    }
}
