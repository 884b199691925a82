/*
 * Compound input field that inflates R.layout.custom_input_box into itself: a container holding an
 * EditText, optional left and right icons and an error label. The XML constructors read styled
 * attributes into fields, then init() finds the child views and applies those values;
 * onSizeChanged applies font and size later. setBackgroundError switches between an error state,
 * where the label replaces the text field, and a normal state that refocuses the field and asks
 * for the keyboard. A click on the right icon toggles the input type, and onMeasure tells an
 * optional listener whether the view's height shrank.
 */
package com.seldafen.idotravel.gui.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldafen.android_libs.utils.UiUtil;
import com.seldafen.idotravel.R;

/**
 * Acts as its own click listener, but is registered only on the right icon, and only when a right
 * drawable was given.
 */
public class CustomInputBox extends RelativeLayout implements View.OnClickListener {

    private EditText edtContent;
    private ImageView ivLeftImage;
    private RelativeLayout llContainer;
    private ImageView ivRightImage;
    private TextView tvError;
    private String mTempText;

    // Layout attribute; setting by xml
    private int textColor;
    private String hint;
    private int hintColor;
    private String mFont;
    private float mFontSizeWithPt;
    private Drawable leftImage, rightImage;
    private int mInputType;
    private OnSoftKeyboardListener onSoftKeyboardListener;
    private boolean isTextArea;
    private int isShownPass;

    public EditText getEdtContent() {
        return edtContent;
    }

    public RelativeLayout getLlContainer() {
        return llContainer;
    }

    /**
     * Host Activity resolved from the constructor context; init() uses it for the layout inflater,
     * and hideSoftInputFromWindow uses it for the input method service and current focus.
     */
    private Activity context;
    private boolean hasStroke;

    /**
     * This constructor reads no attributes, so the field gets no icons, hint, colours, stroke or
     * text-area mode.
     */
    public CustomInputBox(Context context) {
        super(context);
        this.context = scanForActivity(context);
        init();
    }

    public CustomInputBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAttribute(context, attrs);
    }

    public CustomInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttribute(context, attrs);
    }

    /**
     * Walks down ContextWrapper base contexts until it reaches an Activity, returning null if the
     * chain ends without one; a ContextThemeWrapper around an Activity yields that Activity.
     * Callers dereference the result, so the view must be created from a context that leads to an
     * Activity.
     */
    private Activity scanForActivity(Context cont) {
        if (cont == null) return null; else if (cont instanceof Activity) return (Activity)cont; else if (cont instanceof ContextWrapper) return scanForActivity(((ContextWrapper)cont).getBaseContext());

        return null;
    }

    @SuppressLint("ResourceType")
    private void initAttribute(Context context, AttributeSet attrs) {
        this.context = scanForActivity(context);
        // Values are read by index into R.styleable.CustomInputBox; 0 or null stands for an unset
        // attribute and makes init() skip that setting.
        TypedArray a = this.context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CustomInputBox,
                0, 0
        );

        try {
            mInputType = a.getInt(1, 0);
            Log.d("TAG", "mInputType:" + mInputType);
            hint = a.getString(4);
            hintColor = a.getColor(5, 0);
            textColor = a.getColor(0, 0);
            leftImage = a.getDrawable(7);
            rightImage = a.getDrawable(9);
            mFont = a.getString(2);
            mFontSizeWithPt = a.getFloat(3, 0);
            hasStroke = a.getBoolean(8, false);
            isTextArea = a.getBoolean(6,false);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            a.recycle();
        }
        this.init();
    }

    /**
     * Must run after the attribute fields are filled, since every step below reads them.
     */
    private void init() {
        LayoutInflater inflater = this.context.getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_input_box, this, true);
        this.edtContent = (EditText) view.findViewById(R.id.edtContent);
        this.ivLeftImage = (ImageView) view.findViewById(R.id.ivLeftImage);
        this.llContainer = (RelativeLayout) view.findViewById(R.id.llContainer);
        ivRightImage = (ImageView) view.findViewById(R.id.ivRightImage);
        tvError = (TextView) view.findViewById(R.id.tv_error);
        // Tapping the error label while it is shown returns the field to its normal state so the
        // user can edit again.
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getVisibility() == VISIBLE) {
                    normalState();
                }
            }
        });

        // An input type of 0 means the attribute was absent, which leaves the layout's own input
        // type.
        if (mInputType != 0) {
            edtContent.setInputType(mInputType);
        }

        if (leftImage != null)  {
            ivLeftImage.setVisibility(View.VISIBLE);
            ivLeftImage.setImageDrawable(leftImage);
        }

        if(rightImage != null) {
            ivRightImage.setOnClickListener(this);
            ivRightImage.setVisibility(View.VISIBLE);
            ivRightImage.setImageDrawable(rightImage);
        }
        if (this.hasStroke) {
            this.llContainer.setBackgroundResource(R.drawable.shape_box_search);
        }
        this.edtContent.setHint(this.hint);
        if (this.hintColor != 0) {
            this.edtContent.setHintTextColor(this.hintColor);
        }
        if(this.textColor != 0){
            this.edtContent.setTextColor(this.textColor);
        }
        // Text-area mode comes last so its background and multi-line input type override the
        // stroke background and any input type set above.
        if(this.isTextArea){
            this.llContainer.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            this.llContainer.setBackgroundResource(R.drawable.shape_box_textarea_search);
            this.edtContent.setSingleLine(false);
            this.edtContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            this.edtContent.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            this.edtContent.setLines(5);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Compares the height from the previous measure pass with the height now offered: a drop,
        // e.g. 800 to 500 pixels, is reported as the keyboard shown, anything else as hidden. This
        // runs on every measure pass, so onHidden can fire many times in a row.
        if (onSoftKeyboardListener != null) {
            int newHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (this.getMeasuredHeight() > newHeight) {
                onSoftKeyboardListener.onShown();
            } else {
                onSoftKeyboardListener.onHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * set OnSoftKeyboardListener
     */
    public final void setOnSoftKeyboardListener(OnSoftKeyboardListener mListener) {
        onSoftKeyboardListener = mListener;
    }

    /**
     * true shows the error with the given message; false restores the normal state and ignores the
     * message.
     */
    public void setBackgroundError(boolean isEdittext, String error) {
        if (isEdittext) {
            errorState(error);
        } else {
            normalState();
        }
    }

    private void errorState(String error) {
        this.llContainer.setBackgroundResource(R.drawable.shape_box_error);
        // INVISIBLE keeps the field's space in the layout while the error label is shown.
        edtContent.setVisibility(View.INVISIBLE);
        tvError.setText(error);
        tvError.setVisibility(View.VISIBLE);
    }

    private void normalState() {
        this.llContainer.setBackgroundResource(R.drawable.shape_box_normal);
        tvError.setVisibility(View.INVISIBLE);
        edtContent.setVisibility(View.VISIBLE);
        // Focus is requested first so the implicit keyboard request applies to this field.
        edtContent.requestFocus();
        ((InputMethodManager)getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(edtContent, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Get current content
     */
    public String getText() {
        return edtContent.getText().toString();
    }

    /**
     * Set text
     */
    public void setText(String txt) {
        edtContent.setText(txt);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Font and size are applied here rather than in init(), so they are re-applied on every
        // size change; the size value is used as sp units.
        if (!TextUtils.isEmpty(mFont)) {
            Typeface font = UiUtil.getFont(getContext(), mFont);
            if (font != null) {
                edtContent.setTypeface(font);
            }
        }

        if (mFontSizeWithPt != 0) {
            edtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSizeWithPt);
        }
    }

    /**
     * Makes the field non-focusable and disabled while the container becomes clickable, so taps
     * can be handled by a listener set through getLlContainer().
     */
    public void disableEdittext() {
        edtContent.setFocusable(false);
        edtContent.setFocusableInTouchMode(false);
        edtContent.setEnabled(false);
        llContainer.setClickable(true);
    }

    public interface OnSoftKeyboardListener {
        void onShown();

        void onHidden();
    }

    private void hideSoftInputFromWindow(View view) {
        InputMethodManager imm =
                (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        System.out.println("setOnFocusChangeListener------------------XXXx");
        // Hides the soft keyboard from whichever view currently has focus in the host Activity.
        hideSoftInputFromWindow(this.context.getCurrentFocus());
    }

    public ImageView getIvRightImage() {
        return ivRightImage;
    }

    @Override
    public void onClick(View v) {
        // Toggles between hidden (129) and visible (144) password input
        if(!TextUtils.isEmpty(edtContent.getText().toString().trim())){
            // Only a non-blank field toggles. Any value other than 129 becomes 129, so the first
            // tap from another input type hides the text.
            mInputType                  = mInputType == 129 ? 144 : 129;
            edtContent.setInputType(mInputType);
            // Moves the caret to the end after the input type changes, so typing continues after
            // the last character.
            edtContent.setSelection(edtContent.length());
        }
    }
}
