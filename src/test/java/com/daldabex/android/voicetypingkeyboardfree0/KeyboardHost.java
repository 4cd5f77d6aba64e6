package com.daldabex.android.voicetypingkeyboardfree0;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays Android for the keyboard: a device with or without Play Services and Voice Search, the
 * service created and bound to a real EditText, its views created and input started.
 */
class KeyboardHost {

    final PausedExecutorService background = new PausedExecutorService();
    final ServiceController<VoiceTypingKeyboardFree> controller;
    final VoiceTypingKeyboardFree service;
    final EditText editText;
    EditorInfo editorInfo;
    /** The key codes the keyboard sent to the editor. */
    final List<Integer> sentKeys = new ArrayList<>();
    final List<CharSequence> committedCompletions = new ArrayList<>();
    InputConnection ic;

    KeyboardHost(boolean playServices, boolean voiceSearch) {
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Each test is a new process for the app: nothing shared is left from an earlier one.
        SharedResources.release();
        SharedResources.clear();
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        }
        if (voiceSearch) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.google.android.googlequicksearchbox";
            info.activityInfo.name = "VoiceSearch";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
        }
        controller = Robolectric.buildService(VoiceTypingKeyboardFree.class).create();
        service = controller.get();
        idle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(activity);
        activity.setContentView(editText);
        editText.requestFocus();
        startInput(editText.getInputType(), 0);
    }

    /** Connects the editor with this input type and IME options, and starts the input view on it. */
    void startInput(int inputType, int imeOptions) {
        editText.setInputType(inputType);
        editText.setImeOptions(imeOptions);
        EditorInfo editorInfo = new EditorInfo();
        ic = new InputConnectionWrapper(editText.onCreateInputConnection(editorInfo), true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    sentKeys.add(event.getKeyCode());
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean commitCompletion(CompletionInfo completion) {
                committedCompletions.add(completion.getText());
                return super.commitCompletion(completion);
            }
        };
        InputMethod im = ((InputMethodService) service).onCreateInputMethodInterface();
        if (this.editorInfo == null)
            attachWindowToken();
        im.bindInput(new InputBinding(ic, null, 0, 0));
        im.startInput(ic, editorInfo);
        if (this.editorInfo == null)
            service.showWindow(true);
        this.editorInfo = editorInfo;
        idle();
    }

    /** Gives the keyboard's window its token, the part of attachToken that Robolectric can play. */
    private void attachWindowToken() {
        try {
            java.lang.reflect.Method setToken = service.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
            setToken.setAccessible(true);
            setToken.invoke(service.getWindow(), new Binder());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the background tasks, then what they post to the main thread. */
    void idle() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses keys on the soft keyboard, telling the service of each cursor move as Android does. */
    void type(String keys) {
        for (char c : keys.toCharArray())
            key(c);
    }

    void key(int code) {
        int start = editText.getSelectionStart(), end = editText.getSelectionEnd();
        service.onKey(code, null);
        idle();
        updateSelection(start, end);
    }

    /** Hands heard speech to the speech engine, as its microphone would. */
    void say(String speech) {
        service.voiceCommandListener.recognizer.hear(speech);
        idle();
    }

    void moveCursor(int position) {
        int start = editText.getSelectionStart(), end = editText.getSelectionEnd();
        editText.setSelection(position);
        updateSelection(start, end);
    }

    /** Tells the service that the cursor moved here from a collapsed cursor at start. */
    void moveCursorFrom(int start) {
        updateSelection(start, start);
    }

    private void updateSelection(int oldStart, int oldEnd) {
        int start = editText.getSelectionStart(), end = editText.getSelectionEnd();
        if (start != oldStart || end != oldEnd) {
            int composingStart = android.view.inputmethod.BaseInputConnection.getComposingSpanStart(editText.getText());
            int composingEnd = android.view.inputmethod.BaseInputConnection.getComposingSpanEnd(editText.getText());
            service.onUpdateSelection(oldStart, oldEnd, start, end, composingStart, composingEnd);
            idle();
        }
    }

    CandidateView candidates() {
        android.view.ViewGroup area = service.getWindow().getWindow().findViewById(android.R.id.candidatesArea);
        return (CandidateView) area.getChildAt(0);
    }

    /** Touches the candidate strip on the word at this index. */
    void touchCandidate(int index) {
        CandidateView strip = candidates();
        strip.layout(0, 0, 600, 40);
        float x = (index + 0.5f) * 600 / strip.suggestions.size();
        int start = editText.getSelectionStart();
        strip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 20, 0));
        strip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, 20, 0));
        idle();
        moveCursorFrom(start);
    }

    String text() {
        return editText.getText().toString();
    }
}
