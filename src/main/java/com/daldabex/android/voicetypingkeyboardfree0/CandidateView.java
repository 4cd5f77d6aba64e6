/*
 * Draws the suggestions handed to setSuggestions and turns a finished touch into a pick on the
 * service. setSuggestions copies the caller's list into the view's own list, and both it and clear
 * call invalidate so that onDraw repaints the strip. onDraw and onTouchEvent divide the width by
 * the same count, so the cell that is drawn is the cell that is hit. setService must run before
 * any word is touched, because onTouchEvent calls the service directly.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.daldabex.android.VoiceTypingKeyboardFree0.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of suggestions above the keys, one cell of equal width a word. Touching a word picks
 * it; touching a typed word that no dictionary knows also saves it in the user dictionary.
 */
class CandidateView extends View {

    private VoiceTypingKeyboardFree service;
    /**
     * A word's index here is the index handed to pickSuggestion.
     */
    final List<CharSequence> suggestions = new ArrayList<>();
    private boolean completions;
    private boolean typedWordValid;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    CandidateView(Context context) {
        super(context);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.candidate_font_height));
        paint.setTextAlign(Paint.Align.CENTER);
        setBackgroundColor(getResources().getColor(R.color.vctext_background));
    }

    void setService(VoiceTypingKeyboardFree service) {
        this.service = service;
    }

    /**
     * A null list leaves the strip empty. Entry 0 counts as the typed word only when both flags
     * are false.
     */
    void setSuggestions(List<CharSequence> suggestions, boolean completions, boolean typedWordValid) {
        this.suggestions.clear();
        if (suggestions != null)
            this.suggestions.addAll(suggestions);
        this.completions = completions;
        this.typedWordValid = typedWordValid;
        invalidate();
    }

    void clear() {
        suggestions.clear();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is whatever the parent offers, and the height is twice the text size, so a 20
        // px font gives a 40 px strip.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (paint.getTextSize() * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (suggestions.isEmpty())
            return;
        // For example, a width of 600 with three words gives cells of 200, with words centred at x
        // 100, 300 and 500.
        float cell = (float) getWidth() / suggestions.size();
        // ascent is negative, so this baseline centres the glyphs vertically in the strip.
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
        for (int i = 0; i < suggestions.size(); i++) {
            // The typed word shows yellow while no dictionary knows it.
            paint.setColor(i == 0 && !completions && !typedWordValid ? Color.YELLOW : Color.WHITE);
            canvas.drawText(suggestions.get(i).toString(), cell * i + cell / 2, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for the other actions keeps the gesture coming until ACTION_UP. A zero
        // width, before layout, would otherwise divide by zero.
        if (event.getAction() != MotionEvent.ACTION_UP || suggestions.isEmpty() || getWidth() == 0)
            return true;
        // x 599 of 600 with three words gives 2; x 600 gives 3, which is clamped to 2.
        int index = Math.min((int) (event.getX() * suggestions.size() / getWidth()), suggestions.size() - 1);
        CharSequence word = suggestions.get(index);
        // The word is saved with frequency 128 before the pick.
        if (index == 0 && !completions && !typedWordValid)
            service.addWordToUserDictionary(word.toString(), 128);
        service.pickSuggestion(index, word);
        return true;
    }
}
