/*
 * Runs an on-screen keyboard as an Android input method that combines tapped keys, hardware keys
 * and spoken commands with word suggestions, help and license popups, and rotating banner ads.
 * Tapped keys arrive through onKey and onText, and hardware keys through onKeyDown. They either
 * commit characters directly or build a pending word that is kept twice: as text in composingText
 * and as per-letter alternatives in wordComposer. updateSuggestions passes that word and the word
 * before it to suggestionProvider, and the results appear in candidateView. When an input view
 * starts or the cursor moves, the word under the cursor is read back into both buffers, so
 * suggestions follow the cursor. onInitializeInterface must build the three keyboards before
 * onCreateInputView and onStartInputView use them, and onFinishInput and onDestroy stop voice
 * search, cancel the arrow repeaters and flush or release the dictionaries.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.daldabex.android.VoiceTypingKeyboardFree0.R;

import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The service is its own OnKeyboardActionListener, so taps on keyboardView come back to onKey,
 * onText and the press and swipe callbacks below.
 */
public class VoiceTypingKeyboardFree extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

	/**
	 * Created in onCreate and holds recognizer and speechRecognizer, either of which may be null,
	 * so the other methods check them before each use.
	 */
	VoiceCommandListener voiceCommandListener;
	private boolean playServicesAvailable = false;
	boolean speechAvailable = false;
	/**
	 * Toggled by a double tap on the mic key and forced true in onDestroy; while it is true, no
	 * "digits" search starts and the cancel key does not hide the keyboard.
	 */
	boolean voiceDisabled;
	private Keyboard.Key voiceToggleKey;
	/**
	 * Time in milliseconds of a first mic tap that is waiting for a second one; it is reset to 0
	 * after a completed double tap, so the next tap starts a new pair.
	 */
	private long lastMicTap;
	private Drawable micOffIcon;
	private Drawable micOnIcon;
	private Drawable keyboardIcon;
	PopupWindow helpPopup, licensePopup;
	File tempDir;
	private LicenseChecker licenseChecker;
	private LicenseCheckerCallback licenseCallback;
	// replace with the app's own random 20-byte salt
	private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Empty view above the keyboard, made visible while a help or license popup covers the top of
	 * the window so the window keeps room for it.
	 */
	TextView spacerView;
	private Keyboard.Key shiftKey;
	private Drawable shiftLockedIcon;
	private Drawable shiftIcon;
	/**
	 * Survives keyboard rebuilds: onInitializeInterface restores the shift key icon from it and
	 * onCreateInputView restores the shifted state.
	 */
	private boolean shiftLocked;
	private long lastShiftTap;
	/**
	 * Hardware modifier state as tracked by MetaKeyKeyListener; it is updated on key down and key
	 * up only while textInput is set, and reset in onStartInput unless the input is restarting.
	 */
	private long metaState;
	String wordSeparators;
	String sentenceFinishers;
	boolean paused;
	boolean active;
	boolean busy;
	boolean allCaps, titleCase, lowerCase;
	/**
	 * 0 until onInitializeInterface first runs, then 1 for portrait and 2 for any other
	 * orientation; it selects the neighbor table and the spacer height.
	 */
	private int screenOrientation;
	private TextView messageView;
	private LinearLayout adContainer;
	private AdView adViewOne;
	private AdView adViewTwo;
	private AdView adViewThree;
	private AdView adViewFour;
	private AdRequest adRequestOne;
	private AdRequest adRequestTwo;
	/**
	 * Decides whether the keyboard or the mic button is shown. onCreate sets it true when Play
	 * Services are missing, and hideInputView sets it false again.
	 */
	boolean keyboardEnabled;
	/**
	 * Rebuilt from the current second in onCreateInputView to pick which ad view comes first.
	 */
	private int adIndex;
	/**
	 * Flips on every text input view start, so each ad view alternates between the two ad
	 * requests.
	 */
	private boolean adToggle;
	private UserDictionary userDictionary;
	private LearnedWordDictionary learnedWords;
	private SuggestionEngine suggestionEngine;
	private SuggestionProvider suggestionProvider;
	private CandidateView candidateView;
	ToneGenerator toneGenerator;
	AudioManager audioManager;
	List punctuationList;
	/**
	 * 0 until updateSuggestionMode sets it to 3; recordWord learns words only in modes 2 and 3.
	 */
	private int suggestionMode;
	/**
	 * Completions supplied by the app; they are kept only in fullscreen mode and cleared on each
	 * onStartInput, and pickSuggestion indexes into them.
	 */
	private CompletionInfo[] completions;
	private LinearLayout rootView;
	private int previousOrientation;
	private boolean orientationChanged;
	int pendingAction;
	Handler handler;
	Runnable leftArrowRepeater;
	Runnable rightArrowRepeater;
	/**
	 * True only for text-class fields that are not password, email or fullscreen autocomplete
	 * fields; it gates composing, suggestions and hardware key translation.
	 */
	private boolean textInput;
	/**
	 * Set by the delete key and kept through the selection update that the deletion causes, so the
	 * word at the cursor is not recomposed after each single-character delete.
	 */
	private boolean deleting;
	private StringBuilder composingText = new StringBuilder(); // the current composing text to work with
	private WordComposer wordComposer = new WordComposer(); // the word builder corresponding to the composing text
	/**
	 * Row i lists the letters stored as alternatives for the letter 'a' + i on the portrait
	 * layout; for example, row 0 for 'a' holds s, q, w and z. It is used when existing text is
	 * rebuilt into wordComposer.
	 */
	private char[][] neighborsPortrait = { { 's', 'q', 'w', 'z' }, { 'v', 'g', 'h', 'j', 'n' }, { 'x', 'd', 'f', 'g', 'v' },
			{ 'x', 's', 'e', 'r', 'f' }, { 'w', 's', 'd', 'r' }, { 'c', 'd', 'r', 't', 'g' },
			{ 'v', 'f', 't', 'y', 'h' }, { 'b', 'g', 'y', 'u', 'j' }, { 'u', 'j', 'k', 'o' },
			{ 'h', 'u', 'i', 'k', 'n' }, { 'm', 'j', 'i', 'o', 'l' }, { 'm', 'k', 'o', 'p' }, { 'n', 'j', 'k', 'l' },
			{ 'b', 'h', 'j', 'k', 'm' }, { 'i', 'k', 'l', 'p' }, { 'o', 'l' }, { 'a', 'w' }, { 'e', 'd', 'f', 't' },
			{ 'a', 'w', 'e', 'd', 'z' }, { 'r', 'f', 'g', 'y' }, { 'y', 'h', 'j', 'i' }, { 'c', 'f', 'g', 'h', 'b' },
			{ 'q', 'a', 's', 'e' }, { 'z', 's', 'd', 'f', 'c' }, { 't', 'g', 'h', 'u' }, { 'a', 's', 'd', 'x' } };
	/**
	 * The same lookup for the landscape layout, used when screenOrientation is 2; for example, row
	 * 0 for 'a' holds q, w and s.
	 */
	private char[][] neighborsLandscape = { { 'q', 'w', 's' }, { 'n', 'o', 'i', 'u', 'v' }, { 'v', 'u', 'y', 'x' },
			{ 's', 'w', 'e', 'r', 'f' }, { 'w', 's', 'd', 'f', 'r' }, { 'd', 'e', 'r', 't', 'g' },
			{ 'f', 'r', 't', 'h' }, { 'g', 'j' }, { 'o', 'n', 'b', 'v', 'u' }, { 'h', 'k' }, { 'j', 'l' }, { 'k' },
			{ 'p', 'o', 'n' }, { 'm', 'p', 'o', 'i', 'b' }, { 'p', 'm', 'n', 'b', 'i' }, { 'm', 'n', 'o' },
			{ 'a', 's', 'w' }, { 'e', 'd', 'f', 'g', 't' }, { 'a', 'q', 'w', 'e', 'd' }, { 'r', 'f', 'g', 'h' },
			{ 'i', 'b', 'v', 'c', 'y' }, { 'b', 'i', 'u', 'y', 'c' }, { 'q', 'a', 's', 'd', 'e' },
			{ 'y', 'c', 'z' }, { 'u', 'v', 'c', 'x' }, { 'x' } };
	/**
	 * Set in onStartInput only for autocomplete text fields while the service is fullscreen; in
	 * that mode the strip shows app completions and updateSuggestions does nothing.
	 */
	private boolean fullscreenMode;
	/**
	 * Maximum width the keyboards were last built for; onInitializeInterface rebuilds them only
	 * when this width changes.
	 */
	private int lastWidth;
	private LatinKeyboard symbolsKeyboard;
	private LatinKeyboard symbolsShiftKeyboard;
	private LatinKeyboard qwertyKeyboard;
	/**
	 * Chosen in onStartInput from the field's input class, then applied to keyboardView at the end
	 * of onStartInputView.
	 */
	private LatinKeyboard currentKeyboard;
	LatinKeyboardView keyboardView;
	/**
	 * Registered in onCreate for screen-off broadcasts and unregistered in onDestroy.
	 */
	private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

	/**
	 * Returns early when there is no editor info or view, or when a symbols layout is showing, so
	 * those layouts keep their own shift state. The keys are shifted when shift is locked or when
	 * the editor reports a nonzero caps mode at the cursor, for example at the start of a sentence
	 * in a field with sentence capitalization.
	 */
	private void updateShiftState(EditorInfo editorInfo) {
		if (editorInfo == null || keyboardView == null || qwertyKeyboard != keyboardView.getKeyboard()) {
			return;
		}
		EditorInfo ei = getCurrentInputEditorInfo();
		int caps = 0;
		if (ei != null && ei.inputType != EditorInfo.TYPE_NULL) {
			caps = getCurrentInputConnection().getCursorCapsMode(editorInfo.inputType);
		}
		keyboardView.setShifted(shiftLocked || caps != 0);
	}

	/**
	 * Commits the pending word with the cursor after it, then empties both buffers and refreshes
	 * the strip. Nothing happens when no word is pending.
	 */
	private void commitComposingText(InputConnection ic) {
		if (composingText.length() > 0) {
			ic.commitText(composingText, 1);
			composingText.setLength(0);
			wordComposer.reset();
			updateSuggestions();
		}
	}

	/**
	 * Does nothing until both the input view and the dictionaries exist. The typed word counts as
	 * valid when the provider knows it or, if its first letter is capital, when it knows the
	 * lowercase form; for example, "Hello" is checked as "Hello" and then as "hello".
	 */
	private void updateCandidates(WordComposer wordComposer) {
		if (keyboardView == null || suggestionProvider == null)
			return;
		CharSequence previousWord = ComposingTextHelper.getPreviousWord(getCurrentInputConnection(), wordSeparators);
		List suggestions = suggestionProvider.getSuggestions(keyboardView, wordComposer, false, previousWord);
		CharSequence typedWord;
		// A composer with no typed text is treated as the empty word, so the validity checks never
		// receive null.
		if (wordComposer.getTypedText() != null) {
			typedWord = wordComposer.getTypedText();
		} else {
			typedWord = "";
		}
		setSuggestions(suggestions, false,
				suggestionProvider.isValidWord(typedWord)
						|| (isComposingWordCapitalized() && suggestionProvider.isValidWord(typedWord.toString().toLowerCase())));
	}

	/**
	 * Whether the first letter of the composing word is capitalized.
	 */
	public boolean isComposingWordCapitalized() {
		return wordComposer.isFirstCharCapitalized();
	}

	WordComposer getWordComposer() {
		return wordComposer;
	}

	/**
	 * The code is cast to char and looked up in the separators string; for example, 32 matches
	 * only when that string contains a space.
	 */
	public boolean isWordSeparator(int ch) {
		String separators = getWordSeparators();
		return separators.contains(String.valueOf((char) ch));
	}

	/**
	 * Builds the recognizer from files under the "models" folder of the given directory with a
	 * keyword threshold of 1e-20, passes voiceCommandListener to it, and adds grammar/digits.kws
	 * under the name "digits". startSearch later refers to the search by that same name.
	 */
	void setupRecognizer(File voiceTypeAssetsDir) {
		File modelsDir = new File(voiceTypeAssetsDir, "models");
		voiceCommandListener.recognizer = SpeechRecognizerSetup.defaultSetup()
				.a(new File(modelsDir, "hmm/en-us-semi")).b(new File(modelsDir, "dict/cmu07a.dic"))
				.setKeywordThreshold(1e-20f).getRecognizer();
		voiceCommandListener.recognizer.a(voiceCommandListener);
		File digitsGrammar = new File(modelsDir, "grammar/digits.kws");
		voiceCommandListener.recognizer.a("digits", digitsGrammar);
	}

	private void recordWord(CharSequence word, int category) {
		this.recordWord(word, category, false);
	}

	/**
	 * mute distinguishes the two callers. recordWord passes false and only adds words to
	 * suggestionEngine, while recordWordWithContext passes true and also stores the word together
	 * with the word before it.
	 */
	private void recordWord(CharSequence word, int category, boolean mute) {
		if (word != null && word.length() >= 1) {
			// suggestionMode is 3 once reloadDictionaries has run; before that it is 0, so nothing
			// is learned.
			if (suggestionMode != 2 && suggestionMode != 3)
				return;
			// A word is added when it is unmuted and already in the engine, or when the provider
			// knows neither its own form nor its lowercase form. For example, an unmuted "teh"
			// that the dictionaries lack is added, while "hello", known to the provider and not
			// yet in the engine, is not.
			if ((!mute && suggestionEngine.isValidWord(word))
					|| (!suggestionProvider.isValidWord(word.toString())
							&& !suggestionProvider.isValidWord(word.toString().toLowerCase()))) {
				suggestionEngine.addWord(word.toString(), category);
			}
			// The previous word is read from the editor before the new word is committed, so the
			// stored pair is the word before the cursor followed by this word.
			if (mute && learnedWords != null) {
				CharSequence previousWord = ComposingTextHelper.getPreviousWord(getCurrentInputConnection(),
						wordSeparators);
				if (!TextUtils.isEmpty(previousWord)) {
					learnedWords.addWordPair(previousWord.toString(), word.toString());
				}
			}
		}
	}

	void showMessage(String message) {
		setMessageVisible(true);
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A second call while a license popup is showing does nothing. Otherwise the popup hides the
	 * keyboard and the candidate strip and shows the spacer, the same way the help popup does.
	 */
	void showLicensePopup(boolean help) {
		if (help == false) {
			if (licensePopup == null || !licensePopup.isShowing()) {
				View licenseScreen = getLayoutInflater().inflate(R.layout.license, null);
				// Passing false shows the portrait layout and true shows the landscape one. The
				// height is 400 or 200 plus the candidate strip, matching the spacer height.
				licensePopup = new PopupWindow(licenseScreen, ViewGroup.LayoutParams.MATCH_PARENT, 400 + candidateView.getHeight());
				Button okButton = licenseScreen.findViewById(R.id.lic_accpt_p);
				okButton.setOnClickListener(new LicenseAcceptPortraitListener(this));
				keyboardView.setVisibility(View.GONE);
				setCandidatesViewShown(false);
				spacerView.setVisibility(View.VISIBLE);
				licensePopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
			}
		} else if (licensePopup == null || !licensePopup.isShowing()) {
			View licenseScreen = getLayoutInflater().inflate(R.layout.license_landscape, null);
			licensePopup = new PopupWindow(licenseScreen, ViewGroup.LayoutParams.MATCH_PARENT, 200 + candidateView.getHeight());
			Button okButton = licenseScreen.findViewById(R.id.lic_accpt_l);
			okButton.setOnClickListener(new LicenseAcceptLandscapeListener(this));
			keyboardView.setVisibility(View.GONE);
			setCandidatesViewShown(false);
			spacerView.setVisibility(View.VISIBLE);
			licensePopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
		}
	}

	/**
	 * Translates a hardware key into a character and routes it through onKey. It returns false
	 * when no character results or there is no connection, so onKeyDown passes the event on to the
	 * base class.
	 */
	private boolean handleUnicodeKey(int keyCode, KeyEvent event) {
		// Folds this key into metaState first, so shift or alt held on the hardware keyboard
		// changes the character read on the next line.
		metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
		int c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));
		// One-shot modifiers are cleared once a key has used them, so a single shift press affects
		// only one character.
		metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
		InputConnection ic = getCurrentInputConnection();
		boolean accept = false;
		if (c != 0 && ic != null) {
			if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) { // dead key
				// The mask strips the dead-key flag and leaves the plain accent character, which
				// is then sent on like any other key.
				c &= KeyCharacterMap.COMBINING_ACCENT_MASK;
			}
			// If the last composing character and this key combine into one character, that last
			// character is dropped, from the editor too, and the combined character is sent instead.
			if (composingText.length() > 0) {
				char accent = composingText.charAt(composingText.length() - 1);
				int composed = KeyEvent.getDeadChar(accent, c);
				if (composed != 0) {
					c = composed;
					composingText.setLength(composingText.length() - 1);
					ic.setComposingText(composingText, 1);
				}
			}
			// Sent through onKey as if tapped, so separators, delete and shift behave the same for
			// hardware and on-screen keys.
			onKey(c, null);
			accept = true;
		}
		return accept;
	}

	/**
	 * Returns one R.raw.main id for each "part" start tag in the dictionary XML, so three such
	 * tags give an array of three equal ids and a file without them gives an empty array.
	 */
	static int[] loadDictionaryIds(Resources res) {
		XmlResourceParser xmlResParser = res.getXml(R.xml.dictionary);
		ArrayList dictionaryIdsList = new ArrayList();
		try {
			for (int event = xmlResParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlResParser
					.getEventType()) {
				String tag = null;
				if (event == XmlPullParser.START_TAG) {
					tag = xmlResParser.getName();
					if (tag != null) {
						if (tag.equals("part")) {
							dictionaryIdsList.add(R.raw.main);
						}
					}
				}
				// Advancing here lets the loop header read the new event type, and the loop ends
				// at END_DOCUMENT.
				xmlResParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("VoiceTypingKeyboardFree", "Dictionary XML parsing failure");
		} catch (IOException e) {
			Log.e("VoiceTypingKeyboardFree", "Dictionary XML IOException");
		}
		// The parser is closed on both the success path and the error path, before the list is
		// copied into an int array.
		xmlResParser.close();
		int dictionaryIds = dictionaryIdsList.size();
		int dicList[] = new int[dictionaryIds];
		for (int i = 0; i < dictionaryIds; i++) {
			dicList[i] = ((Integer) dictionaryIdsList.get(i)).intValue();
		}
		return dicList;
	}

	private void recordWordWithContext(CharSequence word, int category) {
		recordWord(word, category, true);
	}

	private void setMessageVisible(boolean visible) {
		if (messageView != null) {
			if (visible) {
				messageView.setVisibility(View.VISIBLE);
			} else {
				messageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Character.isLetter also accepts non-ASCII letters, which the neighbor lookup in the
	 * recomposing code then skips.
	 */
	private boolean isLetterCode(int keyCode) {
		return Character.isLetter(keyCode);
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeUp() {
	}

	/**
	 * Called from onCreate only when Play Services are available; the result comes back through
	 * LicenseCheckTask, not here.
	 */
	private void checkLicense() {
		new LicenseCheckTask(this).execute(new Void[0]);
	}

	/**
	 * Sends a matching down and up event, so the editor sees one complete key press.
	 */
	private void sendKeyPress(int keyCode) {
		InputConnection ic = getCurrentInputConnection();
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/**
	 * Deletes files under tempDir whose path ends in "raw". The first failed delete throws inside
	 * the try, which ends the loop; the exception is caught and ignored, so any remaining files
	 * stay.
	 */
	private void deleteTempFiles() {
		try {
			if (tempDir != null && tempDir.isDirectory()) {
				for (File rawFile : tempDir.listFiles()) {
					if ((rawFile.getAbsolutePath()).endsWith("raw")) {
						if (!rawFile.delete()) {
							throw new FileNotFoundException("Failed to delete file: " + rawFile);
						}
					}
				}
			}
		} catch (IOException iox) {
		}
	}

	/**
	 * A newline (10) becomes an Enter key event, and the digits '0' to '9' (48 to 57) become digit
	 * key events; for example, '7' (55) is sent as KEYCODE_0 + 7. Any other code is committed as
	 * one character.
	 */
	private void sendCharKey(int keyCode) {
		switch (keyCode) {
		case 10:
			sendKeyPress(KeyEvent.KEYCODE_ENTER);
			break;
		default:
			if (keyCode >= 48 && keyCode <= 57) {
				sendKeyPress(keyCode - 48 + KeyEvent.KEYCODE_0);
			} else {
				getCurrentInputConnection().commitText(String.valueOf((char) keyCode), 1);
			}
			break;
		}
	}

	/**
	 * Skipped in fullscreen mode, where the strip holds the app's completions instead.
	 */
	private void updateSuggestions() {
		if (fullscreenMode || wordComposer == null) {
			return;
		}
		updateCandidates(wordComposer);
	}

	/**
	 * Shift applies only while the input view is shown. The shift state is recomputed after each
	 * letter, so auto-capitalization turns off after the first letter of a sentence.
	 */
	private void commitLetter(int keyCode) {
		if (isInputViewShown() && keyboardView.isShifted()) {
			keyCode = Character.toUpperCase(keyCode);
		}
		if (textInput) {
			InputConnection ic = getCurrentInputConnection();
			if (ic != null) {
				// Ending composition first keeps the pending word in the text; committing with an
				// active composing region would replace that word with this letter.
				ic.finishComposingText();
				ic.commitText(String.valueOf((char) keyCode), 1);
			}
			updateShiftState(getCurrentInputEditorInfo());
		} else {
			getCurrentInputConnection().commitText(String.valueOf((char) keyCode), 1);
			updateShiftState(getCurrentInputEditorInfo());
		}
	}

	private void deleteChar() {
		if (textInput) {
			InputConnection ic = getCurrentInputConnection();
			if (ic != null) {
				ic.finishComposingText();
				// Removes one character before the cursor after ending composing, so the delete
				// does not act on a composing region. A selection is deleted alone, by the commit.
				if (TextUtils.isEmpty(ic.getSelectedText(0))) {
					ic.deleteSurroundingText(1, 0);
				}
				ic.commitText("", 1);
			}
		} else {
			// Fields without textInput get a raw Delete key event, so the editor handles the
			// deletion itself.
			sendKeyPress(KeyEvent.KEYCODE_DEL);
		}
		updateShiftState(getCurrentInputEditorInfo());
	}

	/**
	 * On the letter layout, a shift tap toggles the shifted state unless the tap just locked
	 * shift; for example, one tap on an unshifted keyboard shifts it, and a second tap within 800
	 * ms locks it. On the symbols layouts, shift swaps between the two symbol sets and keeps each
	 * one's own shift flag in step.
	 */
	private void toggleKeyboardMode() {
		if (keyboardView == null) {
			// do nothing if keyboard is not yet initialized
		} else {
			Keyboard currentKeyboard = keyboardView.getKeyboard();
			if (qwertyKeyboard == currentKeyboard) {
				handleShiftTap();
				keyboardView.setShifted(shiftLocked || !keyboardView.isShifted());
			} else if (currentKeyboard == symbolsKeyboard) {
				symbolsKeyboard.setShifted(true);
				keyboardView.setKeyboard(symbolsShiftKeyboard);
				symbolsShiftKeyboard.setShifted(true);
			} else if (currentKeyboard == symbolsShiftKeyboard) {
				symbolsShiftKeyboard.setShifted(false);
				keyboardView.setKeyboard(symbolsKeyboard);
				symbolsKeyboard.setShifted(false);
			}
		}
	}

	/**
	 * Commits any pending word, then hides the keyboard, candidates and popups and shows the mic
	 * button. keyboardEnabled becomes false, so closing help later does not bring the keyboard
	 * back.
	 */
	private void hideInputView() {
		InputConnection ic = getCurrentInputConnection();
		commitComposingText(ic);
		keyboardEnabled = false;
		keyboardView.setVisibility(View.GONE);
		keyboardView.closing();
		setCandidatesViewShown(false);
		if (helpPopup != null && helpPopup.isShowing()) {
			helpPopup.dismiss();
			spacerView.setVisibility(View.GONE);
		}
		if (licensePopup != null && licensePopup.isShowing()) {
			licensePopup.dismiss();
			spacerView.setVisibility(View.GONE);
		}
		if (micButton != null) {
			micButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Two taps less than 800 ms apart toggle the lock and swap the key icon. For example, taps at
	 * 1000 and 1500 toggle it; lastShiftTap then returns to 0, so a third tap at 1700 starts a new
	 * pair instead of toggling again.
	 */
	private void handleShiftTap() {
		long now = System.currentTimeMillis();
		if (lastShiftTap + 800 > now) {
			shiftLocked = !shiftLocked;
			shiftKey.icon = shiftLocked ? shiftLockedIcon : shiftIcon;
			lastShiftTap = 0;
		} else {
			lastShiftTap = now;
		}
	}

	/**
	 * A double tap within 800 ms flips voiceDisabled. Disabling shows the disabled message and
	 * deletes the temp raw files. Enabling restarts the "digits" search and chooses its message by
	 * whether speechRecognizer exists. The key icon follows the new state even when no recognizer
	 * exists.
	 */
	private void handleMicTap() {
		long now = System.currentTimeMillis();
		if (lastMicTap + 800 > now) {
			voiceDisabled = !voiceDisabled;
			if (voiceDisabled && voiceCommandListener.recognizer != null) {
				voiceCommandListener.recognizer.b();
				showMessage("Voice disabled, double click mic key to enable");
				deleteTempFiles();
			} else if (voiceDisabled == false && voiceCommandListener.recognizer != null) {
				voiceCommandListener.startSearch("digits");
				if (voiceCommandListener.speechRecognizer != null) {
					showMessage("Say \"listen\" to start typing, or \"show help\" for more");
				} else {
					showMessage("Missing Google Voice Search, no \"listen\" or \"spelling\"");
				}
			}
			voiceToggleKey.icon = voiceDisabled ? micOffIcon : micOnIcon;
			lastMicTap = 0;
		} else {
			lastMicTap = now;
		}
	}

	private String getWordSeparators() {
		return wordSeparators;
	}

	/**
	 * True when at least one activity handles the speech recognition intent.
	 */
	private boolean isSpeechRecognizerAvailable() {
		PackageManager manager = getPackageManager();
		List<ResolveInfo> activities = manager.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
				0);
		if (activities.size() != 0) { // speech recognizer is available
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Closing help brings the keyboard back only when keyboardEnabled is set; the candidate strip
	 * stays hidden until the next setSuggestions call.
	 */
	private void toggleHelp() {
		if (helpPopup != null && helpPopup.isShowing()) {
			helpPopup.dismiss();
			spacerView.setVisibility(View.GONE);
			if (keyboardEnabled) {
				keyboardView.setVisibility(View.VISIBLE);
			}
		} else {
			showHelpPopup();
		}
	}

	/**
	 * Does nothing while help is already showing. The layout, its button ids and the base height
	 * (400 in portrait, 200 otherwise) follow the current configuration orientation, and the
	 * candidate strip height is added on top so the popup also covers where the strip was.
	 */
	final void showHelpPopup() {
		if (helpPopup == null || !helpPopup.isShowing()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				View helpScreen = getLayoutInflater().inflate(R.layout.helpscreen, null);
				Button licenseButton = helpScreen.findViewById(R.id.lic_button);
				licenseButton.setOnClickListener(new HelpButtonPortraitListener(this));
				Button dismissButton = helpScreen.findViewById(R.id.dismiss_help_button);
				dismissButton.setOnClickListener(new DismissHelpPortraitListener(this));
				helpPopup = new PopupWindow(helpScreen, ViewGroup.LayoutParams.MATCH_PARENT, 400 + candidateView.getHeight());
				keyboardView.setVisibility(View.GONE);
				setCandidatesViewShown(false);
				spacerView.setVisibility(View.VISIBLE);
				helpPopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
			} else {
				View helpScreen = getLayoutInflater().inflate(R.layout.helpscreen_landscape, null);
				Button licenseButton = helpScreen.findViewById(R.id.lic_button_l);
				licenseButton.setOnClickListener(new HelpButtonLandscapeListener(this));
				Button dismissButton = helpScreen.findViewById(R.id.dismiss_help_button_l);
				dismissButton.setOnClickListener(new DismissHelpLandscapeListener(this));
				helpPopup = new PopupWindow(helpScreen, ViewGroup.LayoutParams.MATCH_PARENT, 200 + candidateView.getHeight());
				keyboardView.setVisibility(View.GONE);
				setCandidatesViewShown(false);
				spacerView.setVisibility(View.VISIBLE);
				helpPopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
			}
		}
	}

	/**
	 * Fills punctuationList with 14 one-character entries, one for each character of the string.
	 */
	private void initPunctuation() {
		String punctuation = ",.!?:;\"'()-/@_";
		punctuationList = new ArrayList();
		for (int i = 0; i < punctuation.length(); i++) {
			punctuationList.add(punctuation.subSequence(i, i + 1));
		}
	}

	/**
	 * Each old dictionary object is closed before its replacement is created. The provider is
	 * built first, so the three other dictionaries can be attached to it and updateSuggestionMode
	 * reaches it.
	 */
	final void reloadDictionaries() {
		Resources res = getResources();
		if (suggestionProvider != null) {
			suggestionProvider.close();
		}
		int[] dictionaryIds = loadDictionaryIds(res);
		suggestionProvider = new SuggestionProvider(this, dictionaryIds);
		suggestionProvider.setSuggestionsEnabled(true);
		if (userDictionary != null) {
			userDictionary.close();
		}
		userDictionary = new UserDictionary(this, "en");
		if (suggestionEngine != null) {
			suggestionEngine.close();
		}
		suggestionEngine = new SuggestionEngine(this, this, "en", 3);
		if (learnedWords != null) {
			learnedWords.close();
		}
		learnedWords = new LearnedWordDictionary(this, this, "en", 2);
		suggestionProvider.setLearnedWordDictionary(learnedWords);
		suggestionProvider.setUserDictionary(userDictionary);
		suggestionProvider.setSuggestionEngine(suggestionEngine);
		updateSuggestionMode();
		// The separators are read again here because the composing and recording code splits words
		// on this string.
		wordSeparators = getResources().getString(R.string.word_separators);
		sentenceFinishers = getResources().getString(R.string.sentence_finishers);
		initPunctuation();
	}

	/**
	 * Always selects mode 3 and passes it to the provider once the provider exists.
	 */
	private void updateSuggestionMode() {
		suggestionMode = 3;
		if (suggestionProvider != null) {
			suggestionProvider.setSuggestionMode(suggestionMode);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Uncaught exceptions on every thread in the process go to CrashHandler from here on.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		String deviceId = Settings.Secure.getString(getContentResolver(), "android_id");
		licenseCallback = new LicenseCallback(this);
		licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(salt,
				getPackageName(), deviceId)),
				"YOUR_BASE64_ENCODED_LICENSE_PUBLIC_KEY");
		voiceCommandListener = new VoiceCommandListener(this);
		IntentFilter screenOffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(screenOffReceiver, screenOffFilter);
		adIndex = 0;
		adToggle = true;
		keyboardEnabled = false;
		speechAvailable = isSpeechRecognizerAvailable();
		playServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(VoiceTypingKeyboardFree.this) == ConnectionResult.SUCCESS;
		// The license check runs only when Play Services are available; otherwise the keyboard is
		// enabled at once and a notice is shown.
		if (playServicesAvailable) {
			checkLicense();
		} else {
			Toast.makeText(this, "Please install Google Play Services", Toast.LENGTH_LONG).show();
			keyboardEnabled = true;
		}
		wordSeparators = getResources().getString(R.string.word_separators);
		shiftIcon = getResources().getDrawable(R.drawable.sym_keyboard_shift);
		shiftLockedIcon = getResources().getDrawable(R.drawable.sym_keyboard_shift_locked);
		micOffIcon = getResources().getDrawable(R.drawable.vc_off);
		micOnIcon = getResources().getDrawable(R.drawable.vc_on);
		keyboardIcon = getResources().getDrawable(R.drawable.sym_keyboard);
		previousOrientation = 0;
		screenOrientation = 0;
		active = false;
		busy = false;
		handler = new Handler();
		pendingAction = 0;
		leftArrowRepeater = new LeftArrowRepeater(this);
		rightArrowRepeater = new RightArrowRepeater(this);
		// Four banner views, each with its own listener and ad unit id; they are attached to the
		// layout in onCreateInputView and loaded in onStartInputView.
		adViewOne = new AdView(this);
		adViewOne.setAdListener(new AdListenerOne(this));
		adViewOne.setAdSize(AdSize.BANNER);
		adViewOne.setAdUnitId(getString(R.string.admob_id));
		adViewTwo = new AdView(this);
		adViewTwo.setAdListener(new AdListenerTwo(this));
		adViewTwo.setAdSize(AdSize.BANNER);
		adViewTwo.setAdUnitId(getString(R.string.admob_id1));
		adViewThree = new AdView(this);
		adViewThree.setAdListener(new AdListenerThree(this));
		adViewThree.setAdSize(AdSize.BANNER);
		adViewThree.setAdUnitId(getString(R.string.admob_id2));
		adViewFour = new AdView(this);
		adViewFour.setAdListener(new AdListenerFour(this));
		adViewFour.setAdSize(AdSize.BANNER);
		adViewFour.setAdUnitId(getString(R.string.admob_id3));
		// Two requests that differ only in their gender setting; onStartInputView alternates them
		// across the four views.
		adRequestOne = new AdRequest.Builder().setGender(AdRequest.GENDER_MALE).build();
		adRequestTwo = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).build();
	}

	@Override
	public View onCreateCandidatesView() {
		// Gives the strip a reference back to this service.
		candidateView = new CandidateView(this);
		candidateView.setService(this);
		return candidateView;
	}

	/**
	 * Shown in place of the keyboard while keyboardEnabled is false; it is also the target of
	 * hideInputView.
	 */
	Button micButton;

	/**
	 * Builds the input window from the top down: the spacer, the keyboard, a row with the mic
	 * button and the message line, and, when Play Services are available, the ad row. A new root
	 * is built on each call, so popups from the old view are dismissed first.
	 */
	@Override
	public View onCreateInputView() {
		keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input, null);
		keyboardView.setOnKeyboardActionListener(this);
		// qwertyKeyboard must already have been built by onInitializeInterface.
		keyboardView.setKeyboard(qwertyKeyboard);
		keyboardView.setPreviewEnabled(false);
		if (shiftLocked) {
			keyboardView.setShifted(true);
		}
		if (helpPopup != null && helpPopup.isShowing()) {
			helpPopup.dismiss();
			spacerView.setVisibility(View.GONE);
		}
		if (licensePopup != null && licensePopup.isShowing()) {
			licensePopup.dismiss();
			spacerView.setVisibility(View.GONE);
		}
		// Emptying the old root releases its children before the new root is built.
		if (rootView != null) {
			rootView.removeAllViews();
		}
		rootView = new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout mccontainer = new LinearLayout(this);
		mccontainer.setOrientation(LinearLayout.HORIZONTAL);
		mccontainer.setBackgroundColor(getResources().getColor(R.color.vctext_background));
		messageView = new TextView(this);
		Resources res = getResources();
		int candidate_font_height = res.getDimensionPixelSize(R.dimen.candidate_font_height);
		// Sizes follow the candidate font height; for example, a height of 40 px gives a 60 px
		// button, 20 px left padding and a -8 px top margin, and the message line takes maxWidth
		// minus 60.
		int button_size = (int) (1.5 * candidate_font_height);
		int maxWidth = getMaxWidth();
		int hpadding = (int) (0.5 * candidate_font_height);
		int vpadding = (int) (0.2 * candidate_font_height) * -1;
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, candidate_font_height);
		messageView.setTextColor(Color.WHITE);
		messageView.setBackgroundColor(getResources().getColor(R.color.vctext_background));
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(maxWidth - button_size, button_size);
		messageView.setLayoutParams(messageParams);
		messageView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		micButton = new Button(this);
		micButton.setOnClickListener(new MicButtonListener(this));
		micButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				res.getDimensionPixelSize(R.dimen.candidate_font_height));
		ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(button_size, button_size);
		micButton.setLayoutParams(buttonParams);
		micButton.setGravity(Gravity.CENTER);
		micButton.setBackgroundDrawable(keyboardIcon);
		mccontainer.addView(micButton);
		messageParams.setMargins(hpadding, vpadding, 0, 0);
		mccontainer.addView(messageView, messageParams);
		spacerView = new TextView(this);
		// 400 px in portrait and 200 px otherwise, the same base heights the help and license
		// popups use.
		if (screenOrientation == 1)
			spacerView.setHeight(400);
		else
			spacerView.setHeight(200);
		spacerView.setWidth(getMaxWidth());
		spacerView.setVisibility(View.GONE);
		rootView.addView(spacerView);
		rootView.addView(keyboardView);
		rootView.addView(mccontainer);
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(VoiceTypingKeyboardFree.this) == ConnectionResult.SUCCESS) {
			// The ad views are reused across rebuilds, and a view can have only one parent, so
			// they must be removed from the old container before they are added to the new one.
			if (adContainer != null) {
				adContainer.removeAllViews();
			}
			adContainer = new LinearLayout(this);
			adContainer.setBackgroundColor(getResources().getColor(R.color.admob_background));
			// The second modulo 4 picks the first ad view, and the rest follow in rotation. For
			// example, second 37 gives 1, so the order is Two, Three, Four, One.
			adIndex = Calendar.getInstance().get(Calendar.SECOND);
			adIndex = adIndex % 4;
			switch (adIndex) {
			default:
				break;
			case 0:
				adContainer.addView(adViewOne);
				adContainer.addView(adViewTwo);
				adContainer.addView(adViewThree);
				adContainer.addView(adViewFour);
				break;
			case 1:
				adContainer.addView(adViewTwo);
				adContainer.addView(adViewThree);
				adContainer.addView(adViewFour);
				adContainer.addView(adViewOne);
				break;
			case 2:
				adContainer.addView(adViewThree);
				adContainer.addView(adViewFour);
				adContainer.addView(adViewOne);
				adContainer.addView(adViewTwo);
				break;
			case 3:
				adContainer.addView(adViewFour);
				adContainer.addView(adViewOne);
				adContainer.addView(adViewTwo);
				adContainer.addView(adViewThree);
				break;
			}
			// The ads stay hidden until onStartInputView loads them and makes them visible.
			adViewOne.setVisibility(View.GONE);
			adViewTwo.setVisibility(View.GONE);
			adViewThree.setVisibility(View.GONE);
			adViewFour.setVisibility(View.GONE);
			rootView.addView(adContainer);
		}
		if (keyboardEnabled) {
			keyboardView.setVisibility(View.VISIBLE);
			micButton.setVisibility(View.GONE);
		} else {
			keyboardView.setVisibility(View.GONE);
			setCandidatesViewShown(false);
			micButton.setVisibility(View.VISIBLE);
		}
		// Picks the status line by what is available: a working recognizer together with
		// speechRecognizer, only a recognizer, no recognizer, or no Play Services at all.
		if (playServicesAvailable) {
			if (voiceCommandListener.speechRecognizer != null) {
				if (voiceCommandListener.recognizer != null) {
					if (voiceDisabled == false) {
						showMessage("Say \"listen\" to start typing, or \"show help\" for more");
					} else {
						showMessage("Voice disabled, double click mic key to enable");
					}
				}
			} else if (voiceCommandListener.recognizer != null) {
				if (voiceDisabled == false) {
					showMessage("Missing Google Voice Search, no \"listen\" or \"spelling\"");
				} else {
					showMessage("Voice disabled, double click mic key to enable");
				}
			} else {
				showMessage("Speech recognizer setup failed");
			}
		} else {
			showMessage("Missing Google Play Services, voice disabled");
		}
		return rootView;
	}

	/**
	 * In fullscreen mode, the index selects the app's completion. Otherwise a non-empty word is
	 * learned, committed in place of the pending word, and the buffers are reset.
	 */
	public void pickSuggestion(int point, CharSequence word) {
		if (fullscreenMode && completions != null && point >= 0 && point < completions.length) {
			CompletionInfo ci = completions[point];
			getCurrentInputConnection().commitCompletion(ci);
			if (candidateView != null) {
				candidateView.clear();
			}
			updateShiftState(getCurrentInputEditorInfo());
		} else if (textInput && word.length() > 0) {
			// Both calls run before the commit, so the word before the cursor is still the one in
			// front of the chosen word.
			recordWord(word, 3);
			recordWordWithContext(word, 1);
			getCurrentInputConnection().commitText(word, 1);
			composingText.setLength(0);
			wordComposer.reset();
			updateSuggestions();
		}
	}

	/**
	 * Words the user dictionary already knows are not added again.
	 */
	void addWordToUserDictionary(String word, int frequency) {
		if (!userDictionary.isValidWord(word)) {
			userDictionary.addWord(word, frequency);
		}
	}

	/**
	 * Shows the strip when there are suggestions to show or an extract view is up, and never hides
	 * it; the strip is passed the list even when it is null or empty.
	 */
	public void setSuggestions(List<CharSequence> suggestions, boolean completions, boolean typedWordValid) {
		if (isInputViewShown() && suggestions != null && suggestions.size() > 0) {
			setCandidatesViewShown(true);
		} else if (isExtractViewShown()) {
			setCandidatesViewShown(true);
		}
		if (candidateView != null) {
			candidateView.setSuggestions(suggestions, completions, typedWordValid);
		}
	}

	@Override
	public void onDestroy() {
		// The license checker and the screen-off receiver were set up in onCreate and are released
		// first.
		licenseChecker.onDestroy();
		unregisterReceiver(screenOffReceiver);
		// Marking voice as disabled before stopping it keeps the later state consistent with a
		// stopped recognizer.
		voiceDisabled = true;
		if (voiceCommandListener.recognizer != null) {
			voiceCommandListener.recognizer.b();
		}
		if (voiceCommandListener.speechRecognizer != null) {
			voiceCommandListener.speechRecognizer.destroy();
		}
		if (adViewOne != null) {
			adViewOne.destroy();
		}
		if (adViewTwo != null) {
			adViewTwo.destroy();
		}
		if (adViewThree != null) {
			adViewThree.destroy();
		}
		if (adViewFour != null) {
			adViewFour.destroy();
		}
		// Pending arrow repeats are removed so they cannot run after the service is gone.
		if (handler != null) {
			if (leftArrowRepeater != null) {
				handler.removeCallbacks(leftArrowRepeater);
			}
		}
		if (handler != null) {
			if (rightArrowRepeater != null) {
				handler.removeCallbacks(rightArrowRepeater);
			}
		}
		if (userDictionary != null) {
			userDictionary.close();
		}
		// Release and clear run on SharedResources after the user dictionary is closed; the temp
		// files, tone generator and muted music stream are handled last.
		SharedResources.release();
		SharedResources.clear();
		deleteTempFiles();
		if (toneGenerator != null) {
			toneGenerator.release();
		}
		if (audioManager != null) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
		super.onDestroy();
	}

	/**
	 * The app's completions are used only in fullscreen mode. Null entries are skipped, and a null
	 * array clears the strip.
	 */
	@Override
	public void onDisplayCompletions(CompletionInfo[] completions) {
		if (fullscreenMode) {
			this.completions = completions;
			if (completions == null) {
				setSuggestions(null, false, false);
			} else {
				List<CharSequence> stringList = new ArrayList<CharSequence>();
				for (int i = 0; i < completions.length; i++) {
					CompletionInfo ci = completions[i];
					if (ci != null) {
						stringList.add(ci.getText().toString());
					}
				}
				setSuggestions(stringList, true, true);
			}
		}
	}

	/**
	 * Resets typing state and the layout choice, stops voice search and popups, cancels the arrow
	 * repeaters, flushes learned words to storage and unmutes the music stream.
	 */
	@Override
	public void onFinishInput() {
		super.onFinishInput();
		composingText.setLength(0);
		wordComposer.reset();
		deleting = false;
		updateSuggestions();
		setCandidatesViewShown(false);
		currentKeyboard = qwertyKeyboard;
		if (keyboardView != null) {
			keyboardView.closing();
		}
		// Voice is stopped only when it is enabled, and the status line is hidden with it.
		if (voiceDisabled == false && voiceCommandListener.recognizer != null) {
			voiceCommandListener.recognizer.b();
			setMessageVisible(false);
		}
		if (voiceDisabled == false && voiceCommandListener.speechRecognizer != null) {
			voiceCommandListener.speechRecognizer.cancel();
		}
		if (helpPopup != null && helpPopup.isShowing()) {
			helpPopup.dismiss();
			spacerView.setVisibility(View.GONE);
		}
		if (licensePopup != null && licensePopup.isShowing()) {
			licensePopup.dismiss();
			spacerView.setVisibility(View.GONE);
		}
		pendingAction = 0;
		if (handler != null) {
			if (leftArrowRepeater != null) {
				handler.removeCallbacks(leftArrowRepeater);
			}
		}
		if (handler != null) {
			if (rightArrowRepeater != null) {
				handler.removeCallbacks(rightArrowRepeater);
			}
		}
		if (suggestionEngine != null) {
			suggestionEngine.flushPendingWrites();
		}
		if (learnedWords != null) {
			learnedWords.flushPendingWrites();
		}
		if (audioManager != null) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
	}

	/**
	 * orientationChanged is true only when a known earlier orientation differs from the current
	 * one. The keyboards are built on the first call, and after that only when the maximum width
	 * changes; the orientation fields are updated even when an unchanged width makes the method
	 * return early.
	 */
	@Override
	public void onInitializeInterface() {
		previousOrientation = screenOrientation;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenOrientation = 1;
		} else {
			screenOrientation = 2;
		}
		if (previousOrientation != 0 && previousOrientation != screenOrientation) {
			orientationChanged = true;
		} else {
			orientationChanged = false;
		}
		if (qwertyKeyboard != null) {
			int displayWidth = getMaxWidth();
			if (displayWidth == lastWidth) {
				return;
			}
			lastWidth = displayWidth;
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			qwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty);
			symbolsKeyboard = new LatinKeyboard(this, R.xml.symbols);
			symbolsShiftKeyboard = new LatinKeyboard(this, R.xml.symbols_shift);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			qwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty_landscape);
			symbolsKeyboard = new LatinKeyboard(this, R.xml.symbols_landscape);
			symbolsShiftKeyboard = new LatinKeyboard(this, R.xml.symbols_shift_landscape);
		}
		// A rebuilt keyboard gets fresh key objects, so the shift and voice key icons are set
		// again from shiftLocked and voiceDisabled.
		int shiftKeyIndex = qwertyKeyboard.getShiftKeyIndex();
		if (shiftKeyIndex >= 0) {
			shiftKey = qwertyKeyboard.getKeys().get(shiftKeyIndex);
		}
		shiftKey.icon = shiftLocked ? shiftLockedIcon : shiftIcon;
		voiceToggleKey = qwertyKeyboard.voiceKey;
		voiceToggleKey.icon = voiceDisabled ? micOffIcon : micOnIcon;
	}

	/**
	 * Dispatches a key code: word separators first, then the standard delete, shift, cancel and
	 * mode-change codes, then the custom codes -100 to -104, and letters last. Every key except
	 * delete clears deleting.
	 */
	@Override
	public void onKey(int keyCode, int keyCodes[]) {
		deleting = false;
		if (isWordSeparator(keyCode)) {
			// A pending word is learned and left in the text before the separator is sent, so the
			// separator follows the word instead of replacing it.
			if (textInput && composingText.length() > 0) {
				recordWord(composingText, 3);
				recordWordWithContext(composingText, 1);
				getCurrentInputConnection().finishComposingText();
				composingText.setLength(0);
				wordComposer.reset();
			}
			sendCharKey(keyCode);
			updateShiftState(getCurrentInputEditorInfo());
		} else if (keyCode == Keyboard.KEYCODE_DELETE) {
			deleting = true;
			deleteChar();
		} else if (keyCode == Keyboard.KEYCODE_SHIFT) {
			toggleKeyboardMode();
		} else if (keyCode == Keyboard.KEYCODE_CANCEL) {
			// Hiding the keyboard with the cancel key works only while voice is enabled and Play
			// Services are present.
			if (voiceDisabled == false && playServicesAvailable) {
				hideInputView();
			}
		} else if (keyCode == -100) {
			// this key has no action
		} else if (keyCode == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) {
			Keyboard current = keyboardView.getKeyboard();
			Keyboard toggle = null;
			if (current == symbolsKeyboard || current == symbolsShiftKeyboard) {
				toggle = qwertyKeyboard;
			} else {
				toggle = symbolsKeyboard;
			}
			keyboardView.setKeyboard(toggle);
			// Entering symbols always starts unshifted.
			if (toggle == symbolsKeyboard) {
				toggle.setShifted(false);
			}
		} else if (keyCode == -104) {
			toggleHelp();
		} else if (keyCode == -103) {
			handleMicTap();
		} else if (keyCode == -102) {
			getCurrentInputConnection().finishComposingText();
			getCurrentInputConnection().commitText(":-)", 1);
		} else if (keyCode == -101) {
			getCurrentInputConnection().finishComposingText();
			getCurrentInputConnection().commitText(":-(", 1);
		} else {
			commitLetter(keyCode);
		}
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	/**
	 * Returns true when the key was consumed here. Enter returns false without calling the base
	 * class. Delete is taken over only while a word is pending, and other keys are translated only
	 * while textInput is set; everything else falls through to super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSystemOrTextInput = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed only on its first event, and only when the keyboard view handles
			// it, for example by closing a popup key layout.
			if (event.getRepeatCount() == 0 && keyboardView != null) {
				if (keyboardView.handleBack()) {
					return isSystemOrTextInput;
				}
			}
			break;
		case KeyEvent.KEYCODE_ENTER:
			return false;
		case KeyEvent.KEYCODE_DEL:
			if (composingText.length() > 0) {
				onKey(Keyboard.KEYCODE_DELETE, null);
				return isSystemOrTextInput;
			}
			break;
		default:
			// Alt+Space clears the alt state and sends the seven key presses A, N, D, R, O, I, D.
			if (keyCode == KeyEvent.KEYCODE_SPACE && (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
				InputConnection ic = getCurrentInputConnection();
				if (ic != null) {
					ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
					sendKeyPress(KeyEvent.KEYCODE_A);
					sendKeyPress(KeyEvent.KEYCODE_N);
					sendKeyPress(KeyEvent.KEYCODE_D);
					sendKeyPress(KeyEvent.KEYCODE_R);
					sendKeyPress(KeyEvent.KEYCODE_O);
					sendKeyPress(KeyEvent.KEYCODE_I);
					sendKeyPress(KeyEvent.KEYCODE_D);
					return isSystemOrTextInput;
				}
			}
			if (textInput && handleUnicodeKey(keyCode, event)) {
				return isSystemOrTextInput;
			}
			break;
		}
		isSystemOrTextInput = super.onKeyDown(keyCode, event);
		return isSystemOrTextInput;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events are tracked only while textInput is set, matching handleUnicodeKey on key
		// down.
		if (textInput) {
			metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Clears the pending word and any composing region, then picks the layout: symbols for number,
	 * date and phone fields and qwerty for the rest. textInput is enabled only for text-class
	 * fields and then turned off again for password, email and fullscreen autocomplete fields.
	 */
	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		InputConnection ic = getCurrentInputConnection();
		if (composingText != null) {
			composingText.setLength(0);
		}
		if (wordComposer != null) {
			wordComposer.reset();
		}
		if (ic != null) {
			ic.finishComposingText();
		}
		deleting = false;
		if (!restarting) {
			metaState = 0;
		}
		textInput = false;
		fullscreenMode = false;
		completions = null;
		switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
		case InputType.TYPE_CLASS_NUMBER:
		case InputType.TYPE_CLASS_DATETIME:
			currentKeyboard = symbolsKeyboard;
			break;
		case InputType.TYPE_CLASS_PHONE:
			currentKeyboard = symbolsKeyboard;
			break;
		case InputType.TYPE_CLASS_TEXT:
			currentKeyboard = qwertyKeyboard;
			textInput = true;
			int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
			if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
				textInput = false;
			}
			if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
					|| variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
				textInput = false;
			}
			if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
				fullscreenMode = isFullscreenMode();
				if (fullscreenMode) {
					textInput = false;
				}
			}
			updateShiftState(attribute);
			break;
		default:
			currentKeyboard = qwertyKeyboard;
			updateShiftState(attribute);
			break;
		}
		// Applies the field's IME options to the chosen layout.
		currentKeyboard.setImeOptions(getResources(), attribute.imeOptions);
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		// An inputType of TYPE_NULL means the field is not a text editor. Voice search, ads
		// and the message line are then left off.
		if (attribute.inputType != EditorInfo.TYPE_NULL) {
			if (voiceCommandListener.recognizer != null && voiceDisabled == false) {
				voiceCommandListener.startSearch("digits");
			}
			// Each start swaps which request each view uses; for example, views One and Three get
			// adRequestOne this time and adRequestTwo the next.
			if (adToggle) {
				adViewOne.loadAd(adRequestOne);
				adViewTwo.loadAd(adRequestTwo);
				adViewThree.loadAd(adRequestOne);
				adViewFour.loadAd(adRequestTwo);
			} else {
				adViewOne.loadAd(adRequestTwo);
				adViewTwo.loadAd(adRequestOne);
				adViewThree.loadAd(adRequestTwo);
				adViewFour.loadAd(adRequestOne);
			}
			adToggle = !adToggle;
			adViewOne.setVisibility(View.VISIBLE);
			adViewTwo.setVisibility(View.VISIBLE);
			adViewThree.setVisibility(View.VISIBLE);
			adViewFour.setVisibility(View.VISIBLE);
			if (handler != null) {
				// Pending actions 1 and 3 belong to leftArrowRepeater, and 2 and 4 to
				// rightArrowRepeater. Each is cleared only together with its own callback.
				if (pendingAction == 1 || pendingAction == 3) {
					if (leftArrowRepeater != null) {
						pendingAction = 0;
						handler.removeCallbacks(leftArrowRepeater);
					}
				}
			}
			if (handler != null) {
				if (pendingAction == 2 || pendingAction == 4) {
					if (rightArrowRepeater != null) {
						pendingAction = 0;
						handler.removeCallbacks(rightArrowRepeater);
					}
				}
			}
			setMessageVisible(true);
			if (!textInput) {
				setCandidatesViewShown(false);
			} else {
				InputConnection ic = getCurrentInputConnection();
				composingText.setLength(0);
				wordComposer.reset();
				// Rebuilding the word at the cursor is skipped while deleting, so the text that
				// deleteChar just changed is not marked as composing again.
				if (ic != null && !deleting) {
					ic.finishComposingText();
					int cursorPosition = ComposingTextHelper.getCursorPosition(ic);
					ComposingWord word = ComposingTextHelper.getWordAtCursor(ic, cursorPosition, cursorPosition,
							wordSeparators);
					if (word != null) {
						composingText.append(word.text);
						// Each character becomes one composer entry: the character first, then its
						// alternatives. For example, '#' (35) is stored as {35, 120}, '1' (49) as
						// {49, 113}, and a portrait 'a' as {a, s, q, w, z}; any other non-letter
						// is stored alone.
						for (int i = 0; i < word.text.length(); i++) {
							if (!isLetterCode(word.text.charAt(i))) {
								int keyValue[] = new int[1];
								switch (word.text.charAt(i)) {
								case 35:
									int hash[] = { 35, 120 };
									keyValue[0] = hash[0];
									wordComposer.add(keyValue[0], hash);
									break;

								case 36:
									int dollar[] = { 36, 115 };
									keyValue[0] = dollar[0];
									wordComposer.add(keyValue[0], dollar);
									break;

								case 39:
									int quotes[] = { 39, 122 };
									keyValue[0] = quotes[0];
									wordComposer.add(keyValue[0], quotes);
									break;

								case 48:
									int zero[] = { 48, 112 };
									keyValue[0] = zero[0];
									wordComposer.add(keyValue[0], zero);
									break;

								case 49:
									int one[] = { 49, 113 };
									keyValue[0] = one[0];
									wordComposer.add(keyValue[0], one);
									break;

								case 50:
									int two[] = { 50, 119 };
									keyValue[0] = two[0];
									wordComposer.add(keyValue[0], two);
									break;

								case 51:
									int three[] = { 51, 101 };
									keyValue[0] = three[0];
									wordComposer.add(keyValue[0], three);
									break;

								case 52:
									int four[] = { 52, 114 };
									keyValue[0] = four[0];
									wordComposer.add(keyValue[0], four);
									break;

								case 53:
									int five[] = { 53, 116 };
									keyValue[0] = five[0];
									wordComposer.add(keyValue[0], five);
									break;

								case 54:
									int six[] = { 54, 121 };
									keyValue[0] = six[0];
									wordComposer.add(keyValue[0], six);
									break;

								case 55:
									int seven[] = { 55, 117 };
									keyValue[0] = seven[0];
									wordComposer.add(keyValue[0], seven);
									break;

								case 56:
									int eight[] = { 56, 105 };
									keyValue[0] = eight[0];
									wordComposer.add(keyValue[0], eight);
									break;

								case 57:
									int nine[] = { 57, 111 };
									keyValue[0] = nine[0];
									wordComposer.add(keyValue[0], nine);
									break;

								default:
									int other[] = { word.text.charAt(i) };
									keyValue[0] = other[0];
									wordComposer.add(keyValue[0], other);
									break;
								}
							} else {
								// Letters outside a–z and A–Z get no composer entry, because the
								// neighbor tables have rows only for those 26 letters.
								if ((word.text.charAt(i) < 'a' || word.text.charAt(i) > 'z')
										&& (word.text.charAt(i) < 'A' || word.text.charAt(i) > 'Z')) {
									continue;
								}
								// The row index is the lowercase letter minus 97; for example, 'C'
								// gives row 2, and its alternatives are stored in upper case to
								// match.
								int currentChar = Character.toLowerCase(word.text.charAt(i)) - 97;
								int keyValue[] = null;
								if (screenOrientation == 2) {
									keyValue = new int[neighborsLandscape[currentChar].length + 1];
									if (Character.isLowerCase(word.text.charAt(i))) {
										keyValue[0] = word.text.charAt(i);
										for (int j = 1; j < neighborsLandscape[currentChar].length + 1; j++) {
											keyValue[j] = neighborsLandscape[currentChar][j - 1];
										}

									} else {
										keyValue[0] = word.text.charAt(i);
										for (int j = 1; j < neighborsLandscape[currentChar].length + 1; j++) {
											keyValue[j] = Character.toUpperCase(neighborsLandscape[currentChar][j - 1]);
										}
									}
								} else {
									keyValue = new int[neighborsPortrait[currentChar].length + 1];
									if (Character.isLowerCase(word.text.charAt(i))) {
										keyValue[0] = word.text.charAt(i);
										for (int j = 1; j < neighborsPortrait[currentChar].length + 1; j++) {
											keyValue[j] = neighborsPortrait[currentChar][j - 1];
										}

									} else {
										keyValue[0] = word.text.charAt(i);
										for (int j = 1; j < neighborsPortrait[currentChar].length + 1; j++) {
											keyValue[j] = Character.toUpperCase(neighborsPortrait[currentChar][j - 1]);
										}
									}
								}
								wordComposer.add(keyValue[0], keyValue);
							}
						}
						// Marks the rebuilt word as the editor's composing region, so a picked
						// suggestion replaces it.
						ic.setComposingRegion(word.start, word.end);
						wordComposer.setFirstCharCapitalized(Character.isUpperCase(composingText.charAt(0)));
					}
					updateSuggestions();
				}
			}
		} else {
			setMessageVisible(false);
		}
		// Applies the layout chosen in onStartInput and closes any open popup keys.
		keyboardView.setKeyboard(currentKeyboard);
		keyboardView.closing();
	}

	/**
	 * The commit of the pending word and the new text are wrapped in one batch edit, so the editor
	 * sees them as a single change.
	 */
	@Override
	public void onText(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return;
		}
		ic.beginBatchEdit();
		if (composingText.length() > 0) {
			commitComposingText(ic);
		}
		ic.commitText(text, 0);
		ic.endBatchEdit();
		updateShiftState(getCurrentInputEditorInfo());
	}

	/**
	 * Rebuilds the word at the cursor in two cases. The first is when a word is pending and the
	 * selection has left its composing region. The second is when any selection change happens in
	 * a text field. Each character is then turned into composer entries the same way as in
	 * onStartInputView.
	 */
	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) {
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
		InputConnection ic = getCurrentInputConnection();
		// For example, with a composing region from 10 to 15, moving the cursor to 3 gives 3 < 10,
		// so the old word is dropped and the word around 3 is read in.
		if (composingText.length() > 0 && candidatesEnd > 0 && (newSelStart < candidatesStart || newSelEnd > candidatesEnd)) {
			composingText.setLength(0);
			wordComposer.reset();
			if (ic != null && !deleting) {
				ic.finishComposingText();
				ComposingWord word = ComposingTextHelper.getWordAtCursor(ic, newSelStart, newSelEnd, wordSeparators);
				if (word != null) {
					composingText.append(word.text);
					for (int i = 0; i < word.text.length(); i++) {
						if (!isLetterCode(word.text.charAt(i))) {
							int keyValue[] = new int[1];
							switch (word.text.charAt(i)) {
							case 35:
								int hash[] = { 35, 120 };
								keyValue[0] = hash[0];
								wordComposer.add(keyValue[0], hash);
								break;

							case 36:
								int dollar[] = { 36, 115 };
								keyValue[0] = dollar[0];
								wordComposer.add(keyValue[0], dollar);
								break;

							case 39:
								int quotes[] = { 39, 122 };
								keyValue[0] = quotes[0];
								wordComposer.add(keyValue[0], quotes);
								break;

							case 48:
								int zero[] = { 48, 112 };
								keyValue[0] = zero[0];
								wordComposer.add(keyValue[0], zero);
								break;

							case 49:
								int one[] = { 49, 113 };
								keyValue[0] = one[0];
								wordComposer.add(keyValue[0], one);
								break;

							case 50:
								int two[] = { 50, 119 };
								keyValue[0] = two[0];
								wordComposer.add(keyValue[0], two);
								break;

							case 51:
								int three[] = { 51, 101 };
								keyValue[0] = three[0];
								wordComposer.add(keyValue[0], three);
								break;

							case 52:
								int four[] = { 52, 114 };
								keyValue[0] = four[0];
								wordComposer.add(keyValue[0], four);
								break;

							case 53:
								int five[] = { 53, 116 };
								keyValue[0] = five[0];
								wordComposer.add(keyValue[0], five);
								break;

							case 54:
								int six[] = { 54, 121 };
								keyValue[0] = six[0];
								wordComposer.add(keyValue[0], six);
								break;

							case 55:
								int seven[] = { 55, 117 };
								keyValue[0] = seven[0];
								wordComposer.add(keyValue[0], seven);
								break;

							case 56:
								int eight[] = { 56, 105 };
								keyValue[0] = eight[0];
								wordComposer.add(keyValue[0], eight);
								break;

							case 57:
								int nine[] = { 57, 111 };
								keyValue[0] = nine[0];
								wordComposer.add(keyValue[0], nine);
								break;

							default:
								int other[] = { word.text.charAt(i) };
								keyValue[0] = other[0];
								wordComposer.add(keyValue[0], other);
								break;
							}
						} else {
							if ((word.text.charAt(i) < 'a' || word.text.charAt(i) > 'z')
									&& (word.text.charAt(i) < 'A' || word.text.charAt(i) > 'Z')) {
								continue;
							}
							int currentChar = Character.toLowerCase(word.text.charAt(i)) - 97;
							int keyValue[] = null;
							if (screenOrientation == 2) {
								keyValue = new int[neighborsLandscape[currentChar].length + 1];
								if (Character.isLowerCase(word.text.charAt(i))) {
									keyValue[0] = word.text.charAt(i);
									for (int j = 1; j < neighborsLandscape[currentChar].length + 1; j++) {
										keyValue[j] = neighborsLandscape[currentChar][j - 1];
									}

								} else {
									keyValue[0] = word.text.charAt(i);
									for (int j = 1; j < neighborsLandscape[currentChar].length + 1; j++) {
										keyValue[j] = Character.toUpperCase(neighborsLandscape[currentChar][j - 1]);
									}
								}
							} else {
								keyValue = new int[neighborsPortrait[currentChar].length + 1];
								if (Character.isLowerCase(word.text.charAt(i))) {
									keyValue[0] = word.text.charAt(i);
									for (int j = 1; j < neighborsPortrait[currentChar].length + 1; j++) {
										keyValue[j] = neighborsPortrait[currentChar][j - 1];
									}

								} else {
									keyValue[0] = word.text.charAt(i);
									for (int j = 1; j < neighborsPortrait[currentChar].length + 1; j++) {
										keyValue[j] = Character.toUpperCase(neighborsPortrait[currentChar][j - 1]);
									}
								}
							}
							wordComposer.add(keyValue[0], keyValue);
						}
					}
					ic.setComposingRegion(word.start, word.end);
					wordComposer.setFirstCharCapitalized(Character.isUpperCase(composingText.charAt(0)));
				}
				updateSuggestions();
			}
		} else if (textInput && (oldSelStart != newSelStart || oldSelEnd != newSelEnd)) {
			composingText.setLength(0);
			wordComposer.reset();
			// deleting stays set only when the selection collapsed exactly one position before the
			// old start; for example, 8 to 7 keeps it, while 8 to 5 clears it and lets the word be
			// recomposed.
			if (deleting && (newSelStart != newSelEnd || newSelStart != oldSelStart - 1)) {
				deleting = false;
			}
			if (ic != null && !deleting) {
				ic.finishComposingText();
				ComposingWord word = ComposingTextHelper.getWordAtCursor(ic, newSelStart, newSelEnd, wordSeparators);
				if (word != null) {
					composingText.append(word.text);
					for (int i = 0; i < word.text.length(); i++) {
						if (!isLetterCode(word.text.charAt(i))) {
							int keyValue[] = new int[1];
							switch (word.text.charAt(i)) {
							case 35:
								int hash[] = { 35, 120 };
								keyValue[0] = hash[0];
								wordComposer.add(keyValue[0], hash);
								break;

							case 36:
								int dollar[] = { 36, 115 };
								keyValue[0] = dollar[0];
								wordComposer.add(keyValue[0], dollar);
								break;

							case 39:
								int quotes[] = { 39, 122 };
								keyValue[0] = quotes[0];
								wordComposer.add(keyValue[0], quotes);
								break;

							case 48:
								int zero[] = { 48, 112 };
								keyValue[0] = zero[0];
								wordComposer.add(keyValue[0], zero);
								break;

							case 49:
								int one[] = { 49, 113 };
								keyValue[0] = one[0];
								wordComposer.add(keyValue[0], one);
								break;

							case 50:
								int two[] = { 50, 119 };
								keyValue[0] = two[0];
								wordComposer.add(keyValue[0], two);
								break;

							case 51:
								int three[] = { 51, 101 };
								keyValue[0] = three[0];
								wordComposer.add(keyValue[0], three);
								break;

							case 52:
								int four[] = { 52, 114 };
								keyValue[0] = four[0];
								wordComposer.add(keyValue[0], four);
								break;

							case 53:
								int five[] = { 53, 116 };
								keyValue[0] = five[0];
								wordComposer.add(keyValue[0], five);
								break;

							case 54:
								int six[] = { 54, 121 };
								keyValue[0] = six[0];
								wordComposer.add(keyValue[0], six);
								break;

							case 55:
								int seven[] = { 55, 117 };
								keyValue[0] = seven[0];
								wordComposer.add(keyValue[0], seven);
								break;

							case 56:
								int eight[] = { 56, 105 };
								keyValue[0] = eight[0];
								wordComposer.add(keyValue[0], eight);
								break;

							case 57:
								int nine[] = { 57, 111 };
								keyValue[0] = nine[0];
								wordComposer.add(keyValue[0], nine);
								break;

							default:
								int other[] = { word.text.charAt(i) };
								keyValue[0] = other[0];
								wordComposer.add(keyValue[0], other);
								break;
							}
						} else {
							if ((word.text.charAt(i) < 'a' || word.text.charAt(i) > 'z')
									&& (word.text.charAt(i) < 'A' || word.text.charAt(i) > 'Z')) {
								continue;
							}
							int currentChar = Character.toLowerCase(word.text.charAt(i)) - 97;
							int keyValue[] = null;
							if (screenOrientation == 2) {
								keyValue = new int[neighborsLandscape[currentChar].length + 1];
								if (Character.isLowerCase(word.text.charAt(i))) {
									keyValue[0] = word.text.charAt(i);
									for (int j = 1; j < neighborsLandscape[currentChar].length + 1; j++) {
										keyValue[j] = neighborsLandscape[currentChar][j - 1];
									}

								} else {
									keyValue[0] = word.text.charAt(i);
									for (int j = 1; j < neighborsLandscape[currentChar].length + 1; j++) {
										keyValue[j] = Character.toUpperCase(neighborsLandscape[currentChar][j - 1]);
									}
								}
							} else {
								keyValue = new int[neighborsPortrait[currentChar].length + 1];
								if (Character.isLowerCase(word.text.charAt(i))) {
									keyValue[0] = word.text.charAt(i);
									for (int j = 1; j < neighborsPortrait[currentChar].length + 1; j++) {
										keyValue[j] = neighborsPortrait[currentChar][j - 1];
									}

								} else {
									keyValue[0] = word.text.charAt(i);
									for (int j = 1; j < neighborsPortrait[currentChar].length + 1; j++) {
										keyValue[j] = Character.toUpperCase(neighborsPortrait[currentChar][j - 1]);
									}
								}
							}
							wordComposer.add(keyValue[0], keyValue);
						}
					}
					ic.setComposingRegion(word.start, word.end);
					wordComposer.setFirstCharCapitalized(Character.isUpperCase(composingText.charAt(0)));
				}
				updateSuggestions();
			}
		}
	}

}
