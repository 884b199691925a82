/*
 * Fakes letter spacing by putting a no-break space between every pair of characters and scaling
 * each space's width with ScaleXSpan. The unspaced text is kept and returned by getText, so
 * callers never see the inserted spaces. Every setText or setSpacing rebuilds the spaced text from
 * that original.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

import com.seldafen.android_libs.wigets.FontableTextView;

/**
 * Text view support set spacing on its text.
 */
public class LetterSpacingTextView extends FontableTextView {

    private float spacing = Spacing.NORMAL;
    private CharSequence originalText;

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getSpacing() {
        return this.spacing;
    }

    /**
     * Sets the spacing
     *
     * @param spacing float
     */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The requested BufferType is ignored; the spaced text is always set as SPANNABLE.
        originalText = text;
        applySpacing();
    }

    @Override
    public CharSequence getText() {
        return originalText;
    }

    private void applySpacing() {

        // Do nothing
        if (this.originalText == null) return;

        // Build the spacing string
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < originalText.length(); i++) {
            builder.append(originalText.charAt(i));
            if (i + 1 < originalText.length()) {
                builder.append("\u00A0");
            }
        }

        // Replace the text view's text by spanned string
        SpannableString finalText = new SpannableString(builder.toString());
        // A single character or empty text has no spaces, so no spans are added.
        if (builder.toString().length() > 1) {
            for (int i = 1; i < builder.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, BufferType.SPANNABLE);
    }

    /**
     * Spacing constant
     */
    public class Spacing {
        /**
         * Default spacing, giving the 0.1 scale.
         */
        public static final float NORMAL = 0;
    }
}
