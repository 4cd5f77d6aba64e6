/*
 * As a Thread.UncaughtExceptionHandler it receives the failing thread and its throwable and takes
 * no action with either.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final VoiceTypingKeyboardFree keyboard;

    CrashHandler(VoiceTypingKeyboardFree keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    }
}
