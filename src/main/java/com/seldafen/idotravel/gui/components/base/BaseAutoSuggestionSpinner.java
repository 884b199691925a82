/*
 * Provides a spinner-like text box whose drop-down list is filled by subclasses with items of type
 * T. Each edit that leaves non-empty text waits 500 ms after the last change before calling the
 * subclass's callFilterAPI, and results come back through setSuggestionList, which shows the list
 * and sizes it. Picking a row stores the item, writes its display text without triggering a new
 * search and hides the list. The right icon forwards clicks to an optional
 * OnRightImageClickListener, and the view registers with the HttpDataHelper singleton only while
 * attached.
 */
package com.seldafen.idotravel.gui.components.base;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.OnDataUpdateListener;
import com.seldafen.idotravel.data.models.HttpDataResult;

import java.util.List;

public abstract class BaseAutoSuggestionSpinner<T> extends FrameLayout implements OnDataUpdateListener {

    /**
     * Holds only the pending debounce runnable, so removeCallbacksAndMessages(null) on it cancels
     * any search not yet run.
     */
    private Handler mHandler = new Handler();

    protected EditText mEdInput;
    protected ImageView mIv_right_icon;
    protected ListView mLvSuggestion;

    /**
     * Null until the first non-empty setSuggestionList; the item click handler checks for that.
     */
    protected BaseAutoSuggestionSpinner<T>.SuggestionAdapter mAdapter;
    private Context mContext;

    /**
     * Set only by a row tap; later typing leaves it unchanged, so it can differ from the text in
     * the box.
     */
    protected T mSelectedItem;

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

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            final String text = s.toString();
            // Debounce: only the last change within 500 ms triggers a filter call
            mHandler.removeCallbacksAndMessages(null);

            // Clearing the text only cancels the pending search; the list keeps whatever
            // visibility it had.
            if (!TextUtils.isEmpty(text)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callFilterAPI(text);
                    }
                }, 500);
            }
        }
    };
    /**
     * Optional; the icon's click handler checks for null before forwarding.
     */
    private OnRightImageClickListener onRightImageClickListener;

    public BaseAutoSuggestionSpinner(Context context) {
        super(context);
        init(context);
    }

    public BaseAutoSuggestionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseAutoSuggestionSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public OnRightImageClickListener getOnRightImageClickListener() {
        return onRightImageClickListener;
    }

    public void setOnRightImageClickListener(OnRightImageClickListener onRightImageClickListener) {
        this.onRightImageClickListener = onRightImageClickListener;
    }

    /**
     * True only while the list is VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    public boolean isShowDropDownList() {
        return mLvSuggestion.getVisibility() == View.VISIBLE;
    }

    public void hideDropDownList() {
        mLvSuggestion.setVisibility(View.GONE);
    }

    private void init(final Context context) {
        this.mContext = context;
        // Inflates custom_auto_suggestion_spinner into this view so the lookups below can find its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.custom_auto_suggestion_spinner, this, true);

        mEdInput = (EditText) findViewById(R.id.edt_input_filter);
        mIv_right_icon = (ImageView) findViewById(R.id.iv_right_icon);
        mLvSuggestion = (ListView) findViewById(R.id.lv_auto_suggestion);

        mLvSuggestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (BaseAutoSuggestionSpinner.this.mAdapter != null) {
                    mSelectedItem = (T) mAdapter.getItem(position);
                    // Cancels a pending search so it cannot reopen the list after the choice is
                    // made.
                    mHandler.removeCallbacksAndMessages(null);
                    // Detach the watcher so setting the selected text doesn't trigger a new search
                    mEdInput.removeTextChangedListener(mTextWatcher);
                    mEdInput.setText(getDisplayField(mSelectedItem));
                    // Reattaches the watcher 100 ms later on the EditText's queue, after setText
                    // has already notified watchers, so the chosen text starts no search.
                    mEdInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEdInput.addTextChangedListener(mTextWatcher);
                        }
                    }, 100);
                    mLvSuggestion.setVisibility(View.GONE);
                }
            }
        });

        mEdInput.addTextChangedListener(mTextWatcher);
        // getHintText runs from the constructor chain, before subclass fields are initialized, so
        // implementations must not depend on them.
        mEdInput.setHint(getHintText());
        mIv_right_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onRightImageClickListener != null) {
                    onRightImageClickListener.onRightIconClicked();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow so the singleton holds this view only
        // while it is attached.
        HttpDataHelper.getInstance().addDataUpdateListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HttpDataHelper.getInstance().removeDataUpdateListener(this);
    }

    public void setSuggestionList(List<T> list) {
        // A null or empty list just hides the drop-down and leaves the adapter as it was.
        if (list != null && list.size() > 0) {
            mLvSuggestion.setVisibility(View.VISIBLE);
            if (mAdapter == null) {
                mAdapter = new SuggestionAdapter(list);
                mLvSuggestion.setAdapter(mAdapter);
            } else {
                mAdapter.setList(list);
            }
            // Two results give twice custom_auto_suggestion_item and three or more give three
            // times it; a single result leaves the height from the layout or the previous list.
            if (list.size() == 2) {
                mLvSuggestion.getLayoutParams().height = (int) (mContext.getResources().getDimension(
                        R.dimen.custom_auto_suggestion_item) * 2);
            }
            if (list.size() >= 3) {
                mLvSuggestion.getLayoutParams().height = (int) (mContext.getResources().getDimension(
                        R.dimen.custom_auto_suggestion_item) * 3);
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

    class SuggestionAdapter extends BaseAdapter {

        private List<T> mList;

        public SuggestionAdapter(List<T> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            // A null list means zero rows, so the ListView never reaches getItem for it.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the subclass's getIdField and arrive as the id argument of
            // onItemClick.
            return getIdField((T) getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.b_row_autocomplete_tour_program,
                        parent, false);
            }

            // The row layout's root must be a TextView for this cast to succeed.
            TextView txtName = (TextView) convertView;

            Object obj = getItem(position);
            if (obj != null) {
                txtName.setText(getDisplayField((T) obj));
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
            // Keeps the caller's list itself and redraws the rows from it.
            this.mList = list;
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

    /**
     * An abstract class with an empty default rather than an interface, so a subclass that needs
     * no action can leave onRightIconClicked as it is.
     */
    public static abstract class OnRightImageClickListener {
        public void onRightIconClicked() {
        }

    }
}
