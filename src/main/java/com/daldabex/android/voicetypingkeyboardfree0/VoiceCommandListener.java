/*
 * Turns the word string carried by a d hypothesis into keyboard actions. b(d) splits that string
 * on spaces and walks the words from left to right, matching one-, two- or three-word commands:
 * some insert symbols through the current InputConnection, some send key events or move the cursor
 * by characters or words, some delete text, and some change views, case flags or arrow-hold state
 * on the shared keyboard object. After the walk, the dictating flag set by "listen" or "spelling"
 * decides between starting the android SpeechRecognizer and calling startSearch("digits").
 * startSearch clears both flags and passes the name to recognizer. A null hypothesis and the
 * a(Exception) path also reach startSearch, unless keyboard.paused is set.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import edu.cmu.pocketsphinx.d;
import edu.cmu.pocketsphinx.e;
import edu.cmu.pocketsphinx.f;

/**
 * Holds the mode flags and the two recognizer handles, and acts on the keyboard object given to
 * the constructor. recognizer, speechRecognizer and recognizerIntent are never assigned in this
 * class, so other code must set them before the methods that use them are called.
 */
public class VoiceCommandListener implements e {

    public f recognizer;									// Pocket Sphinx recognizer
    /**
     * Only the values 0 and 1 are written here. "listen" and "spelling" set it to 1, and the check
     * after the word loop in b then starts speechRecognizer. startSearch sets it back to 0.
     */
    public int dictating;									// Flag for dictation or voice command recognition
    /**
     * "listen" sets it to 0 and "spelling" sets it to 1, each together with dictating = 1.
     * startSearch resets it to 0.
     */
    public int spelling;									// Flag for spelling of letters or words
    /**
     * When this is null, "listen" and "spelling" still set the flags, but b shows a toast and
     * falls back to startSearch instead of listening.
     */
    public SpeechRecognizer speechRecognizer;				// used for speech recognition
    /**
     * Passed unchanged to speechRecognizer.startListening each time dictation starts at the end of
     * b.
     */
    public Intent recognizerIntent;						// used for speech recognition

    /**
     * Shared target of every command: its input connection, views, case flags, pendingAction,
     * handler and repeaters are read and changed directly from b.
     */
    final VoiceTypingKeyboardFree keyboard;

    /**
     * Stores only the keyboard. The flags start at 0 and the recognizer fields start at null.
     */
    public VoiceCommandListener(VoiceTypingKeyboardFree keyboard) {
        this.keyboard = keyboard;
    }

    /**
     * Walks the words with index i. A multi-word command advances i past the words it used, so
     * they are not matched again. When a follower word does not match, the first word is skipped
     * alone and the follower is tried as a command on the next pass. For example, in "show
     * listen", "show" finds no "help" or "keyboard", and "listen" then starts dictation.
     */
    @Override
    public void b(d hypothesis) {
        if(hypothesis != null){
            // Committing any composing text first means the symbols and deletions below act on
            // committed text at the cursor.
            InputConnection inputConnection = keyboard.getCurrentInputConnection();
            if(inputConnection != null)
                inputConnection.finishComposingText();

            // Splitting on a single space turns doubled spaces into empty words. Those match no
            // command and are passed over, as are any other unknown words.
            String[] arrayOfWords = hypothesis.b().split(" ");
            // The loop bound is rechecked on each pass because branches add 1 or 2 to i. Every
            // look-ahead is guarded by i+1 or i+2 < length, so a command word at the end of the
            // string with no follower does nothing.
            for(int i = 0; i < arrayOfWords.length; i++){
                if(arrayOfWords[i].equals("show")){
                    if(i+1 < arrayOfWords.length){
                        // "show help" uses both words. The popup logic itself is in
                        // keyboard.showHelpPopup.
                        if(arrayOfWords[i+1].equals("help")){
                            keyboard.showToast("Last voice command: show help screen");
                            i++;
                            keyboard.showHelpPopup();
                        }
                        else if(arrayOfWords[i+1].equals("keyboard")){
                            // Sets keyboardEnabled, which "hide help" later reads to decide
                            // whether to make keyboardView visible again.
                            keyboard.showToast("Last voice command: show keyboard");
                            i++;
                            // keyboardView and micButton are always switched to opposite
                            // visibility, so exactly one of them shows.
                            keyboard.keyboardEnabled = true;
                            if(keyboard.keyboardView != null)
                                keyboard.keyboardView.setVisibility(View.VISIBLE);
                            if(keyboard.micButton != null)
                                keyboard.micButton.setVisibility(View.GONE);
                        }
                    }
                }else if(arrayOfWords[i].equals("hide")){
                    // Like "show", "hide" acts only with a follower of "help" or "keyboard".
                    // Otherwise the next word is tried on its own.
                    if(i+1 < arrayOfWords.length){
                        if(arrayOfWords[i+1].equals("help")){
                            keyboard.showToast("Last voice command: hide help");
                            i++;
                            // Only acts if the help window is actually open. Closing it also hides
                            // spacerView.
                            if(keyboard.helpPopup != null && keyboard.helpPopup.isShowing()){
                                keyboard.helpPopup.dismiss();
                                keyboard.spacerView.setVisibility(View.GONE);
                                // With the keyboard disabled, keyboardView is left unchanged, so
                                // closing help does not bring back a keyboard the user hid.
                                if(keyboard.keyboardEnabled)
                                    keyboard.keyboardView.setVisibility(View.VISIBLE);
                            }
                        }
                        else if(arrayOfWords[i+1].equals("keyboard")){
                            keyboard.showToast("Last voice command: hide keyboard");
                            i++;
                            // Cleared first, so a later "hide help" will not show keyboardView
                            // again.
                            keyboard.keyboardEnabled = false;
                            if(keyboard.keyboardView != null){
                                keyboard.keyboardView.setVisibility(View.GONE);
                                // The candidates view is hidden only inside the null check, so it
                                // stays as it is when keyboardView is null.
                                keyboard.setCandidatesViewShown(false);
                            }
                            if(keyboard.micButton != null)
                                keyboard.micButton.setVisibility(View.VISIBLE);
                        }
                    }
                }else if(arrayOfWords[i].equals("listen")){
                    keyboard.showToast("Last voice command: dictation with normal speech");
                    // Only sets flags. Listening starts after the loop ends, so any later words in
                    // the same string are still handled first.
                    dictating = 1;
                    spelling = 0;
                }else if(arrayOfWords[i].equals("spelling")){
                    keyboard.showToast("Last voice command: dictation with spelling");
                    // Same as "listen" except spelling becomes 1. Neither branch reads the next
                    // word.
                    dictating = 1;
                    spelling = 1;
                }else if(arrayOfWords[i].equals("open")){
                    // "open" with "bracket", "parenthesis" or "brace" uses two words. "open angle
                    // bracket" uses three. Any other follower leaves "open" unused.
                    if(i+1 < arrayOfWords.length){
                        if(arrayOfWords[i+1].equals("bracket")){
                            keyboard.showToast("Last voice command: insert open bracket symbol [");
                            i++;
                            InputConnection ic = keyboard.getCurrentInputConnection();
                            if(ic != null)
                                ic.commitText("[", 1);
                        }
                        else if(arrayOfWords[i+1].equals("parenthesis")){
                            keyboard.showToast("Last voice command: insert open parenthesis symbol (");
                            i++;
                            InputConnection ic = keyboard.getCurrentInputConnection();
                            if(ic != null)
                                ic.commitText("(", 1);
                        }
                        else if(arrayOfWords[i+1].equals("brace")){
                            keyboard.showToast("Last voice command: insert open brace symbol {");
                            i++;
                            InputConnection ic = keyboard.getCurrentInputConnection();
                            if(ic != null)
                                ic.commitText("{", 1);
                        }
                        else if(i+2 < arrayOfWords.length && arrayOfWords[i+1].equals("angle") && arrayOfWords[i+2].equals("bracket")){
                            keyboard.showToast("Last voice command: insert open angle bracket symbol <");
                            // Skips both "angle" and "bracket", so "bracket" is not matched again
                            // as a command.
                            i = i + 2;
                            InputConnection ic = keyboard.getCurrentInputConnection();
                            if(ic != null)
                                ic.commitText("<", 1);
                        }
                    }
                }else if(arrayOfWords[i].equals("close")){
                    // Mirrors the "open" branch with the closing symbols and the same one- and
                    // two-word look-ahead.
                    if(i+1 < arrayOfWords.length){
                        if(arrayOfWords[i+1].equals("bracket")){
                            keyboard.showToast("Last voice command: insert close bracket symbol ]");
                            i++;
                            InputConnection ic = keyboard.getCurrentInputConnection();
                            if(ic != null)
                                ic.commitText("]", 1);
                        }
                        else if(arrayOfWords[i+1].equals("parenthesis")){
                            keyboard.showToast("Last voice command: insert close parenthesis symbol )");
                            i++;
                            InputConnection ic = keyboard.getCurrentInputConnection();
                            if(ic != null)
                                ic.commitText(")", 1);
                        }
                        else if(arrayOfWords[i+1].equals("brace")){
                            keyboard.showToast("Last voice command: insert close brace symbol }");
                            i++;
                            InputConnection ic = keyboard.getCurrentInputConnection();
                            if(ic != null)
                                ic.commitText("}", 1);
                        }
                        else if(i+2 < arrayOfWords.length && arrayOfWords[i+1].equals("angle") && arrayOfWords[i+2].equals("bracket")){
                            keyboard.showToast("Last voice command: insert close angle bracket symbol >");
                            i = i + 2;
                            InputConnection ic = keyboard.getCurrentInputConnection();
                            if(ic != null)
                                ic.commitText(">", 1);
                        }
                    }
                }else if(arrayOfWords[i].equals("apostrophe")){
                    // Commits a backtick character, the same one the toast names, and reads no
                    // follower word.
                    keyboard.showToast("Last voice command: insert apostrophe symbol `");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null)
                        ic.commitText("`", 1);
                }else if(arrayOfWords[i].equals("single")){
                    // Requires "quote" next. "single" followed by anything else is skipped, and
                    // that word is tried on its own.
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("quote")){
                        keyboard.showToast("Last voice command: insert single quote symbol '");
                        // Consuming "quote" here matters. A lone "quote" inserts a double quote,
                        // so without the i++, "single quote" would commit ' and then ".
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("'", 1);
                    }
                }else if(arrayOfWords[i].equals("quote")){
                    keyboard.showToast("Last voice command: insert double quote symbol \"");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null)
                        ic.commitText("\"", 1);
                }else if(arrayOfWords[i].equals("dash")){
                    keyboard.showToast("Last voice command: insert dash symbol -");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null)
                        ic.commitText("-", 1);
                }else if(arrayOfWords[i].equals("hyphen")){
                    // Commits the dash character shown in the toast, not the ASCII "-" used by
                    // "dash".
                    keyboard.showToast("Last voice command: insert hyphen symbol –");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null)
                        ic.commitText("–", 1);
                }else if(arrayOfWords[i].equals("...ellipsis")){
                    keyboard.showToast("Last voice command: insert ellipsis symbol …");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null)
                        ic.commitText("…", 1);
                }else if(arrayOfWords[i].equals("comma")){
                    keyboard.showToast("Last voice command: insert comma symbol ,");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null)
                        ic.commitText(",", 1);
                }else if(arrayOfWords[i].equals("period") || arrayOfWords[i].equals("point") || arrayOfWords[i].equals("dot")){
                    keyboard.showToast("Last voice command: insert dot symbol .");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null)
                        ic.commitText(".", 1);
                }else if(arrayOfWords[i].equals("question")){
                    // "question" without "mark" inserts nothing and uses no follower.
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("mark")){
                        keyboard.showToast("Last voice command: insert question-mark symbol ?");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("?", 1);
                    }
                }else if(arrayOfWords[i].equals("exclamation")){
                    // Either "point" or "mark" completes the command, and the follower is used up
                    // so it cannot also insert a dot.
                    if(i+1 < arrayOfWords.length && (arrayOfWords[i+1].equals("point") || arrayOfWords[i+1].equals("mark"))){
                        keyboard.showToast("Last voice command: insert exclamation-point symbol !");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("!", 1);
                    }
                }else if(arrayOfWords[i].equals("colon")){
                    keyboard.showToast("Last voice command: insert colon symbol :");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null)
                        ic.commitText(":", 1);
                }else if(arrayOfWords[i].equals(";semi-colon(2)") || arrayOfWords[i].equals(";semi-colon")){
                    keyboard.showToast("Last voice command: insert semicolon symbol ;");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null)
                        ic.commitText(";", 1);
                }else if(arrayOfWords[i].equals("space")){
                    keyboard.showToast("Last voice command: insert space");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null)
                        ic.commitText(" ", 1);
                }else if(arrayOfWords[i].equals("ampersand")){
                    keyboard.showToast("Last voice command: insert ampersand symbol &");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null)
                        ic.commitText("&", 1);
                }else if(arrayOfWords[i].equals("asterisk")){
                    keyboard.showToast("Last voice command: insert asterisk symbol *");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null)
                        ic.commitText("*", 1);
                }else if(arrayOfWords[i].equals("at")){
                    // Needs "at sign". A lone "at" does nothing.
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("sign")){
                        keyboard.showToast("Last voice command: insert at sign symbol @");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("@", 1);
                    }
                }else if(arrayOfWords[i].equals("caret")){
                    keyboard.showToast("Last voice command: insert caret symbol ^");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null)
                        ic.commitText("^", 1);
                }else if(arrayOfWords[i].equals("center")){
                    // "center dot" commits the middle dot and uses up "dot", so no "." follows.
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("dot")){
                        keyboard.showToast("Last voice command: insert center dot symbol ·");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("·", 1);
                    }
                }else if(arrayOfWords[i].equals("large")){
                    // All three words are required. For "large center" with nothing after it,
                    // "large" is skipped and "center" then finds no "dot", so nothing is inserted.
                    if(i+2 < arrayOfWords.length && arrayOfWords[i+1].equals("center") && arrayOfWords[i+2].equals("dot")){
                        keyboard.showToast("Last voice command: insert large center dot symbol •");
                        i = i + 2;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("•", 1);
                    }
                }else if(arrayOfWords[i].equals("degree")){
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("sign")){
                        keyboard.showToast("Last voice command: insert degree sign °");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("°", 1);
                    }
                }else if(arrayOfWords[i].equals("percentage")){
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("sign")){
                        keyboard.showToast("Last voice command: insert percentage sign %");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("%", 1);
                    }
                }else if(arrayOfWords[i].equals("underscore")){
                    keyboard.showToast("Last voice command: insert underscore symbol _");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null)
                        ic.commitText("_", 1);
                }else if(arrayOfWords[i].equals("vertical")){
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("bar")){
                        keyboard.showToast("Last voice command: insert vertical bar |");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("|", 1);
                    }
                }else if(arrayOfWords[i].equals("usdollar(2)") || arrayOfWords[i].equals("usdollar")){
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("sign")){
                        keyboard.showToast("Last voice command: insert US dollar sign $");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("$", 1);
                    }
                }else if(arrayOfWords[i].equals("cent")){
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("sign")){
                        keyboard.showToast("Last voice command: insert cent sign ¢");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("¢", 1);
                    }
                }else if(arrayOfWords[i].equals("pound")){
                    // "pound sign" gives "#" and "pound sterling sign" gives "£". "pound sterling"
                    // alone matches neither check, and "sterling" matches no command afterwards.
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("sign")){
                        keyboard.showToast("Last voice command: insert pound sign #");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("#", 1);
                    }else if(i+2 < arrayOfWords.length && arrayOfWords[i+1].equals("sterling") && arrayOfWords[i+2].equals("sign")){
                        keyboard.showToast("Last voice command: insert pound sterling sign £");
                        i = i + 2;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("£", 1);
                    }
                }else if(arrayOfWords[i].equals("euro")){
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("sign")){
                        keyboard.showToast("Last voice command: insert euro sign €");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("€", 1);
                    }
                }else if(arrayOfWords[i].equals("yen")){
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("sign")){
                        keyboard.showToast("Last voice command: insert Yen sign ¥");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("¥", 1);
                    }
                }else if(arrayOfWords[i].equals("laughing")){
                    // Each "... face" command needs the word "face" next and commits a fixed
                    // multi-character string.
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("face")){
                        keyboard.showToast("Last voice command: insert laughing face XD");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("XD", 1);
                    }
                }else if(arrayOfWords[i].equals("smiley")){
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("face")){
                        keyboard.showToast("Last voice command: insert simley face :-)");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText(":-)", 1);
                    }
                }else if(arrayOfWords[i].equals("frowning")){
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("face")){
                        keyboard.showToast("Last voice command: insert frowning face :-(");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText(":-(", 1);
                    }
                }else if(arrayOfWords[i].equals("winking")){
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("face")){
                        keyboard.showToast("Last voice command: insert winking face ;-)");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText(";-)", 1);
                    }
                }else if(arrayOfWords[i].equals("back")){
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("slash")){
                        keyboard.showToast("Last voice command: insert back slash symbol \\");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("\\", 1);
                    }
                }else if(arrayOfWords[i].equals("forward")){
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("slash")){
                        keyboard.showToast("Last voice command: insert forward slash symbol /");
                        i++;
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null)
                            ic.commitText("/", 1);
                    }
                }else if(arrayOfWords[i].equals("enter")){
                    // Sends a down event and then an up event for Enter, rather than committing a
                    // newline string.
                    keyboard.showToast("Last voice command: press & release enter key");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null){
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                    }
                }else if(arrayOfWords[i].equals("press")){
                    // pendingAction works as a state machine: 0 idle, 1 left held, 2 right held, 3
                    // left fast, 4 right fast. "press" starts a hold only from 0, so a second
                    // "press" while one is held does nothing and the word after it is not
                    // consumed.
                    if(i+1 < arrayOfWords.length){
                        if(arrayOfWords[i+1].equals("left") && keyboard.pendingAction == 0){
                            keyboard.showToast("Last voice command: press left arrow key");
                            // Moves the state from idle to left-held before the first run of the
                            // repeater.
                            keyboard.pendingAction = 1;
                            // The repeater runs once right away. "release" later removes its
                            // pending runs from handler.
                            keyboard.leftArrowRepeater.run();
                            i++;
                        }else if(arrayOfWords[i+1].equals("right") && keyboard.pendingAction == 0){
                            keyboard.showToast("Last voice command: press right arrow key");
                            // Moves the state from idle to right-held, mirroring the left branch.
                            keyboard.pendingAction = 2;
                            keyboard.rightArrowRepeater.run();
                            i++;
                        }
                    }
                }else if(arrayOfWords[i].equals("move")){
                    // "move fast" and "move slow" act only when a key is held. From any other
                    // state the follower is not used up and is tried on its own, where it matches
                    // nothing.
                    if(i+1 < arrayOfWords.length){
                        if(arrayOfWords[i+1].equals("fast")){
                            if(keyboard.pendingAction == 1){
                                keyboard.showToast("Last voice command: move cursor left fast");
                                // State 1 becomes 3. The only shown effect is that "release"
                                // treats 1 and 3 the same.
                                keyboard.pendingAction = 3;
                                i++;
                            }else if(keyboard.pendingAction == 2){
                                keyboard.showToast("Last voice command: move cursor right fast");
                                keyboard.pendingAction = 4;
                                i++;
                            }
                        }else if(arrayOfWords[i+1].equals("slow")){
                            if(keyboard.pendingAction == 3){
                                keyboard.showToast("Last voice command: move cursor left slow");
                                // "move slow" is the only way back from state 3 to 1, and from 4
                                // to 2, without releasing.
                                keyboard.pendingAction = 1;
                                i++;
                            }else if(keyboard.pendingAction == 4){
                                keyboard.showToast("Last voice command: move cursor right slow");
                                keyboard.pendingAction = 2;
                                i++;
                            }
                        }
                    }
                }else if(arrayOfWords[i].equals("release")){
                    // "release" reads no follower word and does nothing in state 0.
                    if(keyboard.pendingAction == 1 || keyboard.pendingAction == 3){
                        keyboard.showToast("Last voice command: release left arrow key");
                        keyboard.handler.removeCallbacks(keyboard.leftArrowRepeater);
                        // Resetting to 0 lets a later "press" start a new hold.
                        keyboard.pendingAction = 0;
                    }else if(keyboard.pendingAction == 2 || keyboard.pendingAction == 4){
                        keyboard.showToast("Last voice command: release right arrow key");
                        keyboard.handler.removeCallbacks(keyboard.rightArrowRepeater);
                        keyboard.pendingAction = 0;
                    }
                }else if(arrayOfWords[i].equals("pos")){
                    // "pos" needs a direction word. Left and right check for text first; up and
                    // down do not.
                    if(i+1 < arrayOfWords.length){
                        if(arrayOfWords[i+1].equals("left")){
                            keyboard.showToast("Last voice command: move cursor 1-position left");
                            i++;
                            InputConnection ic = keyboard.getCurrentInputConnection();
                            // An empty result means no character lies before the cursor, so no key
                            // is sent.
                            if(ic != null && !ic.getTextBeforeCursor(1,0).toString().equals("")){
                                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                            }
                        }
                        else if(arrayOfWords[i+1].equals("right")){
                            keyboard.showToast("Last voice command: move cursor 1-position right");
                            i++;
                            InputConnection ic = keyboard.getCurrentInputConnection();
                            // Same guard on the other side: at the end of the text, no key is
                            // sent.
                            if(ic != null && !ic.getTextAfterCursor(1,0).toString().equals("")){
                                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                            }
                        }
                        else if(arrayOfWords[i+1].equals("up")){
                            keyboard.showToast("Last voice command: move cursor 1-position up");
                            i++;
                            InputConnection ic = keyboard.getCurrentInputConnection();
                            // No text check here. The event is sent even on the first or last
                            // line.
                            if(ic != null){
                                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
                                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
                            }
                        }
                        else if(arrayOfWords[i+1].equals("down")){
                            keyboard.showToast("Last voice command: move cursor 1-position down");
                            i++;
                            InputConnection ic = keyboard.getCurrentInputConnection();
                            if(ic != null){
                                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
                                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
                            }
                        }
                    }
                }else if(arrayOfWords[i].equals("word")){
                    // "word left", "word right" and "word erase" share a first loop that counts
                    // the separator characters next to the cursor.
                    if(i+1 < arrayOfWords.length){
                        if(arrayOfWords[i+1].equals("left")){
                            keyboard.showToast("Last voice command: move cursor 1-word left");
                            i++;
                            InputConnection ic = keyboard.getCurrentInputConnection();
                            if(ic != null){
                                // Grows the window one character at a time and tests the farthest
                                // character. If space is a word separator, "abc  " before the
                                // cursor gives 2.
                                int numOfDelims = 0;
                                while(true){
                                    CharSequence contentBeforeCursor =
                                            ic.getTextBeforeCursor(numOfDelims + 1, 0);
                                    // A shorter result than requested means the start of the text
                                    // was reached, which ends the count.
                                    if(contentBeforeCursor != null && contentBeforeCursor.length() == numOfDelims + 1){
                                        if(keyboard.wordSeparators.contains(contentBeforeCursor.subSequence(0, 1)))
                                            numOfDelims++;
                                        else
                                            break;
                                    }else
                                        break;
                                }
                                // When the cursor follows separators, it moves only past them. For
                                // "hello world  " that is 2 steps, leaving the cursor just after
                                // "world".
                                if(numOfDelims > 0){
                                    for(int q = 0; q < numOfDelims; q++){
                                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                                    }
                                }else{
                                    // Only the last 100 characters before the cursor are looked
                                    // at. The last split piece is the word touching the cursor;
                                    // text of split characters alone, such as tabs, gives none.
                                    String contentBeforeCursor = ic.getTextBeforeCursor(100, 0).toString();
                                    String[] cc = contentBeforeCursor.split("[ .,;:!\\?()\\[\\]\\*&@\\{\\}/<>_\\+=|\"\\t\\n]+");
                                    // For "hello wor" the last piece is "wor", so the count starts
                                    // at 3.
                                    int lengthOfLastWord = cc.length > 0 ? cc[cc.length-1].length() : 0;
                                    // Continues past separators before the word. With space a
                                    // separator, " wor" raises the count to 4, "o wor" stops it,
                                    // and 4 left moves put the cursor just after "hello".
                                    while(true){
                                        CharSequence contentBeforeCursor2 =
                                                ic.getTextBeforeCursor(lengthOfLastWord + 1, 0);
                                        if(contentBeforeCursor2 != null && contentBeforeCursor2.length() == lengthOfLastWord + 1){
                                            if(keyboard.wordSeparators.contains(contentBeforeCursor2.subSequence(0, 1)))
                                                lengthOfLastWord++;
                                            else
                                                break;
                                        }else
                                            break;
                                    }
                                    // One left key pair per counted character. A count of 0 sends
                                    // nothing.
                                    for(int q = 0; q < lengthOfLastWord; q++){
                                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                                    }
                                }
                            }
                        }else if(arrayOfWords[i+1].equals("right")){
                            keyboard.showToast("Last voice command: move cursor 1-word right");
                            i++;
                            InputConnection ic = keyboard.getCurrentInputConnection();
                            if(ic != null){
                                // Counts the separators just after the cursor, testing the last
                                // character of each larger window.
                                int numOfDelims = 0;
                                while(true){
                                    CharSequence contentAfterCursor =
                                            ic.getTextAfterCursor(numOfDelims + 1, 0);
                                    if(contentAfterCursor != null && contentAfterCursor.length() == numOfDelims + 1){
                                        // Index numOfDelims is the newest character in the window
                                        // of numOfDelims + 1 characters after the cursor.
                                        if(keyboard.wordSeparators.contains(contentAfterCursor.subSequence(numOfDelims, numOfDelims + 1)))
                                            numOfDelims++;
                                        else
                                            break;
                                    }else
                                        break;
                                }
                                String contentAfterCursor = ic.getTextAfterCursor(100, 0).toString();
                                // A leading run of separators produces an empty first piece. That
                                // is why the separator case below reads cc[1] as the next word.
                                String[] cc = contentAfterCursor.split("[ .,;:!\\?()\\[\\]\\*&@\\{\\}/<>_\\+=|\"\\t\\n]+");
                                // Inside a word, the cursor moves to its end. For "lo world" after
                                // the cursor, cc[0] is "lo", giving 2 right moves.
                                if(numOfDelims == 0){
                                    if(cc.length >= 1 && cc[0].length() > 0){
                                        for(int q = 0; q < cc[0].length(); q++){
                                            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                                                    KeyEvent.KEYCODE_DPAD_RIGHT));
                                            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                                                    KeyEvent.KEYCODE_DPAD_RIGHT));
                                        }
                                    }
                                }else{
                                    if(cc.length >= 2 && cc[1] != null && cc[1].length() > 0){
                                        // Skips the separators and then the next word. For "  foo
                                        // bar", 2 + 3 = 5 moves land just after "foo".
                                        for(int q = 0; q < cc[1].length() + numOfDelims; q++){
                                            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                                                    KeyEvent.KEYCODE_DPAD_RIGHT));
                                            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                                                    KeyEvent.KEYCODE_DPAD_RIGHT));
                                        }
                                    }else{
                                        // When only separators follow, the split gives fewer than
                                        // two pieces, and the cursor moves just past the
                                        // separators.
                                        for(int q = 0; q < numOfDelims; q++){
                                            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                                                    KeyEvent.KEYCODE_DPAD_RIGHT));
                                            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                                                    KeyEvent.KEYCODE_DPAD_RIGHT));
                                        }
                                    }
                                }
                            }
                        }
                        else if(arrayOfWords[i+1].equals("erase")){
                            keyboard.showToast("Last voice command: delete the word before cursor");
                            i++;
                            InputConnection ic = keyboard.getCurrentInputConnection();
                            if(ic != null){
                                // Same separator count as "word left". Its total is added to the
                                // last word's length below.
                                int numOfDelims = 0;
                                while(true){
                                    CharSequence contentBeforeCursor =
                                            ic.getTextBeforeCursor(numOfDelims + 1, 0);
                                    if(contentBeforeCursor != null && contentBeforeCursor.length() == numOfDelims + 1){
                                        if(keyboard.wordSeparators.contains(contentBeforeCursor.subSequence(0, 1)))
                                            numOfDelims++;
                                        else
                                            break;
                                    }else
                                        break;
                                }
                                String contentBeforeCursor = ic.getTextBeforeCursor(100, 0).toString();
                                String[] cc = contentBeforeCursor.split("[ .,;:!\\?()\\[\\]\\*&@\\{\\}/<>_\\+=|\"\\t\\n]+");
                                // Deletes the trailing delimiters together with the last word.
                                // split drops trailing empty pieces, so with "foo bar  " and two
                                // counted spaces, cc ends in "bar" and n = 2 + 3 = 5. With no
                                // delimiters, "foo bar" gives n = 3. Delimiters alone give no
                                // piece, so only they are deleted.
                                int n = numOfDelims + (cc.length > 0 ? cc[cc.length-1].length() : 0);
                                // Nothing is deleted when n is 0. A selection is deleted alone,
                                // by the commit.
                                if(n > 0 && TextUtils.isEmpty(ic.getSelectedText(0)))
                                    ic.deleteSurroundingText(n, 0);
                                ic.commitText("", 1);
                            }
                        }
                    }
                }else if(arrayOfWords[i].equals("erase")){
                    // A one-word command. It deletes at most one character, or only the selection.
                    keyboard.showToast("Last voice command: delete a character before cursor");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null){
                        // Composing text is committed before deleting, so the deletion takes the
                        // character before the cursor. A selection is deleted alone, by the commit.
                        ic.finishComposingText();
                        if(TextUtils.isEmpty(ic.getSelectedText(0)))
                            ic.deleteSurroundingText(1, 0);
                        ic.commitText("",1);
                    }
                }else if(arrayOfWords[i].equals("startofline")){
                    // Sends a MOVE_HOME down and up pair and leaves line handling to the editor.
                    keyboard.showToast("Last voice command: move cursor to start-of-line");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null){
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_HOME));
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MOVE_HOME));
                    }
                }else if(arrayOfWords[i].equals("endofline")){
                    keyboard.showToast("Last voice command: move cursor to end-of-line");
                    InputConnection ic = keyboard.getCurrentInputConnection();
                    if(ic != null){
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_END));
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MOVE_END));
                    }
                }else if(arrayOfWords[i].equals("clear")){
                    // Needs "text" next. The field is emptied by selecting all and then cutting.
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("text")){
                        keyboard.showToast("Last voice command: clear entire text field");
                        InputConnection ic = keyboard.getCurrentInputConnection();
                        if(ic != null){
                            // Select-all must come first, because cut acts only on the current
                            // selection.
                            ic.performContextMenuAction (android.R.id.selectAll);
                            ic.performContextMenuAction (android.R.id.cut);
                            // The follower is used up only when there is a connection. Otherwise
                            // "text" is tried alone, and it matches nothing.
                            i++;
                        }
                    }
                }else if(arrayOfWords[i].equals("all")){
                    // Each case command sets all three flags, so after any of them at most one of
                    // allCaps, titleCase and lowerCase is true.
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("caps")){
                        keyboard.showToast("Last voice command: all caps");
                        keyboard.allCaps = true;
                        keyboard.titleCase = false;
                        keyboard.lowerCase = false;
                        i++;
                    }
                }else if(arrayOfWords[i].equals("title")){
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("case")){
                        keyboard.showToast("Last voice command: title case");
                        keyboard.titleCase = true;
                        keyboard.allCaps = false;
                        keyboard.lowerCase = false;
                        i++;
                    }
                }else if(arrayOfWords[i].equals("normal")){
                    // "normal case" clears all three flags.
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("case")){
                        keyboard.showToast("Last voice command: normal case");
                        keyboard.titleCase = false;
                        keyboard.allCaps = false;
                        keyboard.lowerCase = false;
                        i++;
                    }
                }else if(arrayOfWords[i].equals("lower")){
                    if(i+1 < arrayOfWords.length && arrayOfWords[i+1].equals("case")){
                        keyboard.showToast("Last voice command: lower case");
                        keyboard.titleCase = false;
                        keyboard.allCaps = false;
                        keyboard.lowerCase = true;
                        i++;
                    }
                }
            }

            // Runs once, after the whole string is handled, using the flags left by the last
            // "listen" or "spelling".
            if(dictating == 1 && speechRecognizer != null){
                // The music stream is muted, listening starts with recognizerIntent, and then a
                // beep tone plays, in that order. dictating is left at 1 on this path.
                keyboard.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                speechRecognizer.startListening(recognizerIntent);
                keyboard.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
            }else{
                // When dictation was asked for but there is no speechRecognizer, only the toast is
                // shown before the fallback below.
                if(dictating == 1 && speechRecognizer == null){
                    keyboard.showToast("This command requires Google Voice Search installed");
                }
                // While paused, startSearch is skipped, so the flags keep their values, including
                // a dictating of 1 from the failed request above.
                if(!keyboard.paused)
                    startSearch("digits");
                // Brings up the input window after a command string if it is not already shown.
                if(!keyboard.isInputViewShown())
                    keyboard.showWindow(true);
            }
        }else{
            // A null hypothesis runs no commands. Only the restart applies, with the same paused
            // check.
            if(!keyboard.paused)
                startSearch("digits");
        }
    }


    /**
     * Clears both mode flags before passing searchName to recognizer. The clearing happens even
     * when recognizer is null.
     */
    public void startSearch(String searchName){
        dictating = 0;
        spelling = 0;
        if (recognizer != null)
            recognizer.a(searchName);
    }

    /**
     * There is no null check here, so recognizer must already be set when c is called.
     */
    @Override
    public void c() {
        recognizer.a();
    }

    /**
     * Left empty, so calls to it have no effect in this class.
     */
    @Override
    public void a(d hypothesis) {
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    /**
     * Calls recognizer.b(), which needs recognizer to be set, and then restarts with "digits"
     * unless paused.
     */
    @Override
    public void a(Exception exception) {
        recognizer.b();
        if(!keyboard.paused)
            startSearch("digits");
    }

}//End of VoiceCommandListener class
