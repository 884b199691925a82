/*
 * An EditText subclass that shows a clear icon in the right compound-drawable slot and, when a
 * subclass supplies a mask pattern, reformats typed text through MaskedFormatter. Subclass hooks
 * for mask, input type and hint are read once in init during construction. Text edits flow through
 * the TextWatcher callbacks: onTextChanged toggles the icon while focused, and afterTextChanged
 * applies the mask. The icon state is kept in isClearIconShown, which touch handling and state
 * saving both read.
 */
package vn.wellaren.paymentsdk.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.text.ParseException;

import vn.wellaren.paymentsdk.R;

/**
 * A custom {@link android.widget.EditText} that has a clear button
 */
public class ClearableEditText extends AppCompatEditText implements TextWatcher {
    @DrawableRes
    private static final int DEFAULT_CLEAR_ICON_RES_ID = R.drawable.ic_close_wrapped;

    private Drawable clearIconDrawable;
    private boolean   clearIconDrawWhenFocused = true;
    private boolean   isClearIconShown         = false;
    /**
     * Last text written by the mask step; afterTextChanged compares against it to ignore the
     * callback raised by its own setText.
     */
    private String result = "";

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(attributeSet, defStyle);
    }

    /**
     * Runs from the constructor, so subclass overrides of the three hooks execute before the
     * subclass's own instance fields are initialized.
     */
    private void init(final AttributeSet attrs, final int defStyle) {
        final TypedArray ta = getContext()
                .obtainStyledAttributes(attrs, R.styleable.ClearableEditText, defStyle, 0);
        if (ta.hasValue(R.styleable.ClearableEditText_clearIconDrawable)) {
            clearIconDrawable = ta.getDrawable(R.styleable.ClearableEditText_clearIconDrawable);
            if (clearIconDrawable != null) {
                // Lets the drawable invalidate this view when it changes.
                clearIconDrawable.setCallback(this);
            }
        }
        clearIconDrawWhenFocused =
            ta.getBoolean(R.styleable.ClearableEditText_clearIconDrawWhenFocused, true);
        ta.recycle();

        //set custom input type
        final int inputType = getCustomInputType();
        if (inputType != -1) {
            setInputType(inputType);
        }

        //set hint
        final String hint = getCustomHint();
        if (!TextUtils.isEmpty(hint)) {
            setHint(hint);
        }
        // The view registers itself as its own TextWatcher.
        addTextChangedListener(this);
    }

    private boolean isClearIconTouched(final MotionEvent event) {
        if (!isClearIconShown) {
            return false;
        }
        final int touchPointX = (int) event.getX();
        // A touch counts as hitting the icon when it lands in the right compound padding, the
        // strip that holds the right drawable, not the drawable's exact bounds.
        return touchPointX >= getWidth() - getCompoundPaddingRight();
    }

    private void showClearIcon(final boolean show) {
        if (show) {
            if (clearIconDrawable != null) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, clearIconDrawable, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, DEFAULT_CLEAR_ICON_RES_ID, 0);
            }
        } else {
            // Hiding clears all four compound drawables, not only the right one.
            setCompoundDrawables(null, null, null, null);
        }
        isClearIconShown = show;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String pattern = getMaskPattern();
        if(TextUtils.isEmpty(pattern)){
            return;
        }
        String newText = s.toString();
        // setText below re-enters this method with the masked text, and this check stops the
        // recursion.
        if(newText.equals(result)){
            return;
        }
        try {
            MaskedFormatter formatter = new MaskedFormatter(pattern);
            formatter.setValueContainsLiteralCharacters(false);
            // The formatter is given char 1 as its placeholder, so unfilled mask positions can be
            // found by indexOf(1) below.
            formatter.setPlaceholderCharacter((char)1);
            newText = formatter.valueToString(newText);
        } catch (ParseException e){
            // drop the character the formatter rejected
            int offset = e.getErrorOffset();
            // Rewriting the Editable fires this watcher again with the character removed, and that
            // pass reformats the text.
            newText = newText.substring(0, offset) + newText.substring(offset + 1);
            s.replace(0, s.length(), newText);
            return;
        }
        // cut the text at the first placeholder, also trimming trailing literal characters
        try {
            // With no placeholder, index is -1 and substring throws, leaving the formatted text
            // unchanged.
            int index = newText.indexOf(1);
            while (true){
                newText = newText.substring(0, index);
                // Example with pattern "##/##" and formatted text "12/" plus two placeholders:
                // index 3 gives "12/", and '/' matches the pattern, so the next pass gives "12",
                // which does not match '#', so the loop stops. If trimming reaches the empty
                // string, charAt(-1) throws and the text stays empty.
                if(newText.charAt(newText.length() - 1) != pattern.charAt(newText.length() - 1)){
                    break;
                }
                index = newText.length() - 1;
            }
        } catch (Exception e){
        }
        result = newText;
        setText(result);
        // setText would otherwise leave the cursor at the start; this moves it to the end.
        Selection.setSelection(getText(), getText().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Get mask pattern, if this pattern is not empty
     * this field will be config mask input, must be implement overridable
     */
    protected String getMaskPattern(){
        // An empty pattern disables masking in afterTextChanged.
        return "";
    }

    /**
     * Get custom input type, if this value is different from -1
     * this field will be config custom input type, must be implement overridable
     */
    protected int getCustomInputType() {
        return -1;
    }

    /**
     * Get custom hint, if this hint is not empty
     * this field will be config custom hint, must be implement overridable
     */
    protected String getCustomHint() {
        return "";
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The icon shows only for non-empty text, and only while focused unless
        // clearIconDrawWhenFocused is false.
        showClearIcon(
            (!clearIconDrawWhenFocused || focused) && !TextUtils.isEmpty(getText().toString()));
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // States without the icon flag come from onSaveInstanceState when the icon was hidden, so
        // they go straight to the parent.
        if (!(state instanceof ClearIconSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        ClearIconSavedState savedState = (ClearIconSavedState) state;
        //begin boilerplate code that allows parent classes to save state
        super.onRestoreInstanceState(savedState.getSuperState());
        //end
        isClearIconShown = savedState.isClearIconShown();
        showClearIcon(isClearIconShown);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        //begin boilerplate code so parent classes can save state
        Parcelable superState = super.onSaveInstanceState();
        //end

        if (isClearIconShown) {
            // The wrapper is only created when the icon is shown, so a hidden icon restores as the
            // plain parent state.
            return new ClearIconSavedState(superState, true);
        }
        return superState;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Unfocused edits leave the icon as it is, which keeps the onFocusChanged rule for
        // unfocused views.
        if (hasFocus()) {
            showClearIcon(!TextUtils.isEmpty(text));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClearIconTouched(event)) {
            // Clearing the text also triggers the watcher callbacks, and afterTextChanged returns
            // early for empty text unless a mask pattern is set.
            setText(null);
            // The event is turned into a cancel and false is returned, so the tap is not handled
            // as a normal press.
            event.setAction(MotionEvent.ACTION_CANCEL);
            showClearIcon(false);
            return false;
        }
        return super.onTouchEvent(event);
    }


    static class ClearIconSavedState extends BaseSavedState {
        public static final Creator<ClearIconSavedState> CREATOR =
                new Creator<ClearIconSavedState>() {
                    @Override
                    public ClearIconSavedState createFromParcel(final Parcel source) {
                        return new ClearIconSavedState(source);
                    }

                    @Override
                    public ClearIconSavedState[] newArray(final int size) {
                        return new ClearIconSavedState[size];
                    }
                };

        private final boolean mIsClearIconShown;

        private ClearIconSavedState(Parcel in) {
            super(in);
            // Reads the single byte written after the parent's fields in writeToParcel, so both
            // must keep the same order.
            mIsClearIconShown = in.readByte() != 0;
        }

        ClearIconSavedState(Parcelable superState, boolean isClearIconShown) {
            super(superState);
            mIsClearIconShown = isClearIconShown;
        }

        boolean isClearIconShown() {
            return mIsClearIconShown;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            // Writes the flag as 1 or 0 because the code stores it as a byte rather than a
            // boolean.
            dest.writeByte((byte) (mIsClearIconShown ? 1 : 0));
        }
    }
}
