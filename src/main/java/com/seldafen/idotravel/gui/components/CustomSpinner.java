package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.seldafen.android_libs.R;
import com.seldafen.android_libs.utils.UiUtil;

import java.util.Calendar;

/**
 * A subclass of AutoCompleteTextView representing a read-only spinner consisting of a single
 * TextView with a button that displays a drop-down with a list of options and allowing the
 * user to select one of them.
 * <p/>
 * The difference between this and native Spinner is that this provides user a lot of flexibilities.
 * The com.seldafen.idotravel.gui.components.CustomSpinner allows performing filtering based on the input text in the TextView
 * before displaying a list of option to users.
 */
public class CustomSpinner extends AppCompatAutoCompleteTextView implements AdapterView.OnItemClickListener{

    /**
     * True while this view opened the drop-down itself. It is cleared on focus loss and on item
     * pick, so the next tap reopens the list.
     */
    private boolean isPopup;
    /**
     * Milliseconds; a longer press does not toggle the drop-down.
     */
    private static final int MAX_CLICK_DURATION             = 200;
    private long startClickTime;

    /**
     * Creates a new spinner with the given context.
     */
    public CustomSpinner(Context context) {
        super(context);
        this.setOnItemClickListener(this);
    }

    /**
     * Creates a new spinner with the given context, attributes.
     */
    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        // Only this constructor also applies UiUtil.setCustomFont; the one-argument constructor
        // reads no attributes.
        UiUtil.setCustomFont(this, context, attrs, R.styleable.FontableTextView, 0);
        this.setOnItemClickListener(this);
    }

    /**
     * Creates a new spinner with the given context, attributes, and default style.
     */
    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        this.setOnItemClickListener(this);
    }

    /**
     * Having this function overridden to view performing filtering right when user
     * first click on the drop down button.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // On focus: pre-filter with empty text so the full list is ready, hide the keyboard, drop
        // the key listener, and close any drop-down, so only a short tap shows it.
        if (focused){
            performFiltering("", 0);
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            // A null key listener stops typed input, and it is not restored when focus leaves.
            setKeyListener(null);
            dismissDropDown();
        }else {
            isPopup = false;
        }
    }


    /**
     * Enable entire view as one button and toggle the drop down on a short click
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                break;
            case  MotionEvent.ACTION_UP:
                // Example: down at 1000 ms and up at 1150 ms gives 150, under 200, so it toggles;
                // up at 1200 ms does not.
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                if(clickDuration < MAX_CLICK_DURATION) {

                    if(isPopup){
                        dismissDropDown();
                        isPopup = false;
                    }else{
                        requestFocus();
                        showDropDown();
                        isPopup = true;
                    }
                }
        }
        // The event still reaches the default handling after the toggle.
        return super.onTouchEvent(event);
    }


    /**
     * This method replaces the right icon with the arrow-down drawable
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top,
                                                        Drawable right, Drawable bottom) {
        // The arrow-down drawable always replaces the right one. The caller's right drawable is
        // used only if loading the arrow returns null.
        Drawable drawable = ContextCompat.getDrawable(getContext(), com.seldafen.idotravel.R.drawable.ic_arrow_down);
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, drawable != null ? drawable : right, bottom);
    }

    @Override
    public boolean enoughToFilter() {
        // Allows the drop-down even for empty text.
        return true; // Always show dropdown
    }

    // Private methods
    // ------------------------------------------------------------------------------------------------------

    private void initAttributes(Context context, AttributeSet attributes) {
        TypedArray attributeArray = context.obtainStyledAttributes(
                attributes,
                R.styleable.FontableTextView);

        // Index 0 is the font name and index 1 the size within R.styleable.FontableTextView.
        String fontName = attributeArray.getString(0);
        if (fontName != null) {
            Typeface myTypeface = UiUtil.getFont(context, fontName);
            if (myTypeface != null) {
                setTypeface(myTypeface);
            }
        }

        // Text size is given in pt and converted to pixels
        float textSize = attributeArray.getFloat(1, 0);
        if (textSize != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.ptToPx(context, textSize));
        }

        attributeArray.recycle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isPopup = false;
    }
}
