/*
 * AutoCompleteTextView that debounces filtering: each performFiltering call reports the raw text
 * to an optional OnTextChanged listener, runs the filter once with null text, then schedules the
 * filter with the typed text 500 ms later, cancelling any schedule still pending. Styling comes
 * from the CustomInputBox styleable, with the hint colour applied in init() and font and size in
 * onSizeChanged(). The constructor needs a context that leads to an Activity.
 */
package com.seldafen.idotravel.gui.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.seldafen.android_libs.utils.UiUtil;
import com.seldafen.idotravel.R;

/**
 * A subclass of AutoCompleteTextView that delays filtering until the user pauses typing.
 */
public class DelayAutoComplete extends AutoCompleteTextView{

    private int mInputType;
    private Activity context;
    private int hint_color;
    private String mFont;
    private float mFontSizeWithPt;
    private OnTextChanged otc;
    /**
     * delay is the wait in milliseconds; threshold is refreshed from getThreshold() on each
     * filtering call and read again when the delayed filter runs.
     */
    int delay = 500, threshold;
    /**
     * This handler only ever carries the pending filter runnable, so clearing all its callbacks
     * cancels just that.
     */
    Handler handler = new Handler();
    Runnable run;
    /**
     * Creates a new view with the given context, attributes.
     */
    public DelayAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttribute(context, attrs);
    }

    private Activity scanForActivity(Context cont) {
        if (cont == null) return null; else if (cont instanceof Activity) return (Activity)cont; else if (cont instanceof ContextWrapper) return scanForActivity(((ContextWrapper)cont).getBaseContext());

        return null;
    }

    @SuppressLint("ResourceType")
    private void initAttribute(Context context, AttributeSet attrs) {
        this.context = scanForActivity(context);
        // Reads the CustomInputBox attribute set, so this view takes the same XML attributes as
        // that one.
        TypedArray a = this.context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CustomInputBox,
                0, 0
        );

        try {
            mInputType = a.getInt(1, 0);
            mFont = a.getString(2);
            mFontSizeWithPt = a.getFloat(3, 0);
            hint_color = a.getColor(5, 0);
        } finally {
            a.recycle();
        }
        this.init();
    }



    private void init() {
        // The hint colour is used for both the hint and the typed text.
        if (this.hint_color != 0) {
            this.setHintTextColor(this.hint_color);
            this.setTextColor(this.hint_color);
        }
    }

    @Override
    protected void performFiltering(final CharSequence text, final int keyCode) {

        if(otc != null){
            otc.onTextChanged(text);
        }

        threshold = this.getThreshold();
        // Filters with null text at once, ahead of the delayed filter with the real text.
        doFiltering(null, keyCode);

        // Cancelling first leaves at most one delayed filter queued: typing "par" quickly filters
        // only for "par", 500 ms after the last key.
        handler.removeCallbacksAndMessages(null);
        run = new Runnable() {
            @Override
            public void run() {
                // Text shorter than the threshold, e.g. one character with a threshold of 2, gets
                // no delayed filter.
                if (text.length() >= threshold) {
                    doFiltering(text	, keyCode);
                }
            }
        };
        handler.postDelayed(run, delay);
    }

    private void doFiltering(CharSequence text, int keyCode){
        super.performFiltering	(text	, keyCode);
    }

    public interface OnTextChanged {
        void onTextChanged(CharSequence text);
    }

    public void setOnTextChanged(OnTextChanged otc) {
        this.otc = otc;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        super.setOnFocusChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (!TextUtils.isEmpty(mFont)) {
            Typeface font = UiUtil.getFont(getContext(), mFont);
            if (font != null) {
                setTypeface(font);
            }
        }

        if (mFontSizeWithPt != 0) {
            // The size attribute is converted with UiUtil.ptToPx and set in pixels, and is
            // re-applied on each size change.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.ptToPx(getContext(), mFontSizeWithPt));
        }
    }
}
