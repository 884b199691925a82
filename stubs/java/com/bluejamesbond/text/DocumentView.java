// Stand-in for bluejamesbond TextJustify's DocumentView (not served): shows its text justified and, after each
// layout of new text (with NO_CACHE also each change of its bounds), tells the progress listener the height is known.
package com.bluejamesbond.text;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DocumentView extends FrameLayout {

    public enum CacheConfig {
        NO_CACHE
    }

    public interface ILayoutProgressListener {
        void onStart();

        void onFinish();

        void onCancelled();

        void onProgressUpdate(float progress);
    }

    /** The laid-out document; its height is the whole text's, whatever the view's bounds. */
    public class DocumentLayout {
        public int getMeasuredHeight() {
            Layout layout = mTextView.getLayout();
            return layout == null ? 0
                    : layout.getHeight() + mTextView.getCompoundPaddingTop() + mTextView.getCompoundPaddingBottom();
        }
    }

    private final TextView mTextView;
    private final DocumentLayout mLayout = new DocumentLayout();
    private ILayoutProgressListener mListener;
    private CacheConfig mCacheConfig;
    private boolean mTextChanged;

    public DocumentView(Context context) {
        this(context, null);
    }

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        if (Build.VERSION.SDK_INT >= 26) {
            mTextView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
        mTextChanged = true;
    }

    public void setCacheConfig(CacheConfig cacheConfig) {
        mCacheConfig = cacheConfig;
    }

    public void setOnLayoutProgressListener(ILayoutProgressListener listener) {
        mListener = listener;
        mTextChanged = true;
        requestLayout();
    }

    public DocumentLayout getLayout() {
        return mLayout;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListener != null && (mTextChanged || (changed && mCacheConfig == CacheConfig.NO_CACHE))) {
            mTextChanged = false;
            final ILayoutProgressListener listener = mListener;
            listener.onStart();
            listener.onProgressUpdate(1f);
            // reported after this layout pass, since the listener may change layout params
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish();
                }
            });
        }
    }
}
