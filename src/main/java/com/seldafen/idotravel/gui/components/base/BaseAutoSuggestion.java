/*
 * Provides a text box with a drop-down suggestion list that subclasses fill with items of type T.
 * Typing goes through a TextWatcher that waits 500 ms after the last change and then hands the
 * text to the subclass's callFilterAPI. Results come back through setSuggestionList, which shows
 * the list, sizes it to at most three rows and reports the height to an optional listener. Tapping
 * a row stores that item as the selection and writes its display text into the box without
 * starting another search. The view registers with the HttpDataHelper singleton only while it is
 * attached to a window.
 */
package com.seldafen.idotravel.gui.components.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.OnDataUpdateListener;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.tools.ViewUtils;

import java.util.List;

public abstract class BaseAutoSuggestion<T> extends FrameLayout implements OnDataUpdateListener {

    /**
     * Created on the thread that builds the view, so posted filter calls run on that thread's
     * looper; it holds only the pending debounce runnable, so removeCallbacksAndMessages(null)
     * cancels any search not yet run.
     */
    private Handler mHandler = new Handler();

    /**
     * When false, the next afterTextChanged skips the search once; the watcher sets it back to
     * true after every change, so setText("Paris", false) suppresses only the change that call
     * makes.
     */
    private boolean mShouldSuggest = true;
    /**
     * Set by isItemMargin; when true the adapter moves each row's TextView to x = 40.
     */
    private boolean isMArgin = false;

    protected LinearLayout mLlnBox;
    protected ImageView mIvRightIcon;
    protected EditText mEdInput;
    protected ListView mLvSuggestion;

    /**
     * Created on the first non-empty setSuggestionList and reused afterwards; it stays null until
     * then, which the item click handler checks for.
     */
    protected BaseAutoSuggestion<T>.SuggestionAdapter mAdapter;
    /**
     * The last tapped item; later typing does not clear it, so it can differ from the current text
     * in the box.
     */
    protected T mSelectedItem;

    protected OnRightIconChangeListener mOnRightIconChangeListener;
    private Context mContext;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // A false flag skips both the search and the empty-text handling for this one change.
            if (mShouldSuggest) {
                final String text = s.toString();
                // Debounce: only the last change within 500 ms triggers a filter call
                mHandler.removeCallbacksAndMessages(null);

                // Non-empty text schedules the search with the text captured now; empty text hides
                // the list at once and tells the listener the box has no text.
                if (!TextUtils.isEmpty(text)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callFilterAPI(text);
                        }
                    }, 500);
                } else {
                    mLvSuggestion.setVisibility(View.GONE);

                    if (mOnRightIconChangeListener != null) {
                        mOnRightIconChangeListener.onRightIconChange(false);
                    }
                }
            }

            // Reset after every change, whatever the flag was, so one setText(value, false)
            // suppresses exactly one change.
            mShouldSuggest = true;
        }
    };

    /**
     * Call a filter api
     */
    public abstract void callFilterAPI(String keyword);

    /**
     * Return the displayed field of an item of selected list
     */
    public abstract String getDisplayField(T item);

    /**
     * Return the ID field of an item of selected list
     */
    public abstract long getIdField(T item);

    /**
     * Return the hint text in EditText
     */
    public abstract String getHintText();

    /**
     * @param mShouldSuggest the mShouldSuggest to set
     */
    public void setmShouldSuggest(boolean mShouldSuggest) {
        // Affects only the next text change, since afterTextChanged resets the flag to true.
        this.mShouldSuggest = mShouldSuggest;
    }

    public LinearLayout getLlnBox() {
        return mLlnBox;
    }

    public BaseAutoSuggestion(Context context) {
        super(context);
        init(context);
    }

    public BaseAutoSuggestion(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BaseAutoSuggestion(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflates with attachToRoot true, so the findViewById calls below find the children of
        // the custom_auto_suggestion layout inside this FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.custom_auto_suggestion, this, true);

        mLlnBox = (LinearLayout) findViewById(R.id.llCustomTextBox);
        mEdInput = (EditText) findViewById(R.id.edt_input_filter);
        mLvSuggestion = (ListView) findViewById(R.id.lv_auto_suggestion);
        mIvRightIcon = (ImageView) findViewById(R.id.iv_right_icon);

        mLvSuggestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (BaseAutoSuggestion.this.mAdapter != null) {
                    // The tapped object becomes the selection; the adapter holds only the T values
                    // given to setSuggestionList, so the cast matches them.
                    mSelectedItem = (T) mAdapter.getItem(position);
                    // Cancels any pending search so a late callFilterAPI cannot reopen the list
                    // after the choice is made.
                    mHandler.removeCallbacksAndMessages(null);
                    // Detach the watcher so setting the selected text doesn't trigger a new search
                    mEdInput.removeTextChangedListener(mTextWatcher);
                    mEdInput.setText(getDisplayField(mSelectedItem));
                    // Reattaches the watcher 100 ms later through the EditText's message queue;
                    // setText notifies watchers during the call itself, so the text set above
                    // reaches no watcher.
                    mEdInput.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mEdInput.addTextChangedListener(mTextWatcher);
                        }
                    }, 100);
                    mLvSuggestion.setVisibility(View.GONE);
                    if (BaseAutoSuggestion.this.mOnRightIconChangeListener != null) {
                        mOnRightIconChangeListener.onRightIconChange(false);
                    }
                }
            }
        });

        mEdInput.addTextChangedListener(mTextWatcher);
        // getHintText runs from the constructor chain, before the subclass's own fields are
        // initialized, so implementations must not rely on those fields.
        mEdInput.setHint(getHintText());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while attached; the matching removal in onDetachedFromWindow
        // keeps the singleton from holding a detached view.
        HttpDataHelper.getInstance().addDataUpdateListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HttpDataHelper.getInstance().removeDataUpdateListener(this);
    }

    public void setSuggestionList(List<T> list) {
        // A null or empty list hides the drop-down and leaves the adapter and the listener
        // untouched.
        if (list != null && list.size() > 0) {
            mLvSuggestion.setVisibility(View.VISIBLE);
            if (mAdapter == null) {
                mAdapter = new SuggestionAdapter(list);
                mLvSuggestion.setAdapter(mAdapter);
            } else {
                mAdapter.setList(list);
            }
            // The height grows with the count but caps at three rows, so eight results give three
            // times custom_auto_suggestion_item and the rest scroll.
            if (list.size() == 1) {
                mLvSuggestion.getLayoutParams().height = (int) mContext.getResources().getDimension(
                        R.dimen.custom_auto_suggestion_item);
            } else if (list.size() == 2) {
                mLvSuggestion.getLayoutParams().height = (int) (mContext.getResources().getDimension(
                        R.dimen.custom_auto_suggestion_item) * 2);
            } else if (list.size() >= 3) {
                mLvSuggestion.getLayoutParams().height = (int) (mContext.getResources().getDimension(
                        R.dimen.custom_auto_suggestion_item) * 3);
            }
            // Reports the new list height plus ViewUtils.toPixel(getContext(), 10) so the listener
            // can make room; it fires only for non-empty lists.
            if (mOnAutoSuggestionListener != null) {
                mOnAutoSuggestionListener.onSuggestEnd(mLvSuggestion.getLayoutParams().height
                        + ViewUtils.toPixel(getContext(), 10));
            }
        } else {
            mLvSuggestion.setVisibility(View.GONE);
        }
    }

    public T getSelectedItem() {
        return mSelectedItem;
    }

    public String getTextOfEditText() {
        return mEdInput.getText().toString();
    }

    /**
     * The flag is set before setText so the watcher sees it; false makes the watcher skip only
     * this change.
     */
    public void setText(String value, boolean shouldSuggest) {
        mShouldSuggest = shouldSuggest;
        mEdInput.setText(value);
    }

    public EditText getEditText() {
        return mEdInput;
    }

    /**
     * Within this class it is called only with false, when the text becomes empty or a row is
     * picked.
     */
    public interface OnRightIconChangeListener {
        public void onRightIconChange(boolean hasTextInEditText);
    }

    private OnAutoSuggestionListener mOnAutoSuggestionListener;

    public void setOnAutoSuggestionListener(OnAutoSuggestionListener listener) {
        mOnAutoSuggestionListener = listener;
    }

    public void setRightIcon(int resid) {
        mIvRightIcon.setImageResource(resid);
    }

    public void setOnRightIconClickListener(View.OnClickListener listener) {
        mIvRightIcon.setOnClickListener(listener);
    }

    public void setSuggestionListViewVisibility(boolean visible) {
        mLvSuggestion.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public ListView getListView() {
        return mLvSuggestion;
    }

    public ImageView getIvRightIcon() {
        return mIvRightIcon;
    }

    public void showIvRightIcon(boolean show) {
        if (show) {
            mIvRightIcon.setVisibility(VISIBLE);
        } else {
            mIvRightIcon.setVisibility(GONE);
        }
    }

    public void showBaseBackground(boolean show) {
        if (!show) {
            mLlnBox.setBackgroundColor(Color.TRANSPARENT);
        } else {
            mLlnBox.setBackgroundColor(Color.GREEN);
        }
    }

    public void isItemMargin(boolean isItemMargin) {
        this.isMArgin = isItemMargin;
    }

    /**
     * onSuggestEnd is called from setSuggestionList after each non-empty list has been applied and
     * sized.
     */
    public static abstract class OnAutoSuggestionListener {
        public int mPreSuggestionHeight = 0;
        public int[] mCoordinates = new int[2];

        public abstract void onSuggestEnd(int listHeight);
    }

    /**
     * A non-static inner class so each row can use the outer view's getDisplayField, getIdField
     * and isMArgin; setList swaps in the caller's list rather than copying it.
     */
    class SuggestionAdapter extends BaseAdapter {

        private List<T> mList;

        public SuggestionAdapter(List<T> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView never asks getItem for a position
            // in it.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids come from the subclass's getIdField and reach onItemClick as its id
            // argument.
            return getIdField((T) getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.b_row_autocomplete_tour_program,
                        parent, false);
            }

            // The row layout's root must be a TextView, since the inflated or recycled view is
            // cast directly.
            TextView txtName = (TextView) convertView;

            Object obj = getItem(position);
            if (obj != null) {
                txtName.setText(getDisplayField((T) obj));
            }

            if (isMArgin) {
                // setX takes pixels, so the shift is 40 px whatever the screen density.
                txtName.setX(40);
            }

            return convertView;
        }

        /**
         * @return the list
         */
        public List<T> getList() {
            return mList;
        }

        /**
         * @param list the list to set
         */
        public void setList(List<T> list) {
            this.mList = list;
            // Tells the ListView to redraw its rows from the new list.
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing here; subclasses can override it to react to HttpDataHelper results while the
     * view is attached.
     */
    @Override
    public void onDataUpdated(HttpDataResult result) {

    }
}
