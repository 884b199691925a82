/*
 * A horizontal strip of dates with sticky section headers, backed by a CalendarArrayHeaderAdapter
 * that fills itself with its own generated data. Tapping a day stores that day's adapter position
 * in currentPosition and then notifies the OnCalendarPickListener. getSelectedDate reads the date
 * at that stored position. The adapter's change notifications invalidate the header decoration so
 * headers are measured again.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.components.calendar.CalendarArrayHeaderAdapter;
import com.seldafen.idotravel.components.RecycleListView.Common.RecyclerItemClickListener;
import com.seldafen.idotravel.components.RecycleListView.Common.StickyRecyclerHeadersDecoration;
import com.seldafen.idotravel.components.RecycleListView.Common.StickyRecyclerHeadersTouchListener;

public class CalendarLayout extends LinearLayout implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Starts at 0. Within this class it is assigned only by the tap callback, and setSelectedDate
     * passes its date to the adapter without changing it.
     */
    public int currentPosition;
    private CalendarArrayHeaderAdapter caAdapter;
    private OnCalendarPickListener mClickListener;

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Requires currentPosition to be a valid adapter position.
     */
    public String getSelectedDate() {
        return caAdapter.getItem(currentPosition).getDate();
    }

    public String getSelectedDate(final String format) {
        return caAdapter.getItem(currentPosition).getDate(format);
    }

    public void setSelectedDate(final String date) {
        caAdapter.setSelectedDate(date);
    }

    public void setChoiceIndicatorVisibility(final boolean visibility) {
        caAdapter.setChoiceIndicatorVisibility(visibility);
    }

    /**
     * Only the XML-inflation constructor exists, so the view is built from layouts and not from
     * code.
     */
    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context, attrs);
    }

    public void Init(Context context, AttributeSet attrs) {
        final LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.fragment_calendar, this, true);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        caAdapter = new CalendarArrayHeaderAdapter();
        // The data and starting position are set before the adapter is attached to the
        // RecyclerView.
        caAdapter.addAll(caAdapter.createData());
        caAdapter.setCurrentPosition(0);

        mRecyclerView.setAdapter(caAdapter);

        // The decoration and the touch listener share one instance, so both work from the same
        // header layout.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(caAdapter);

        final LinearLayoutManager manager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(headersDecor);

        // Add touch listeners
        final StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(
                mRecyclerView, headersDecor);
        // Header taps are picked up by the listener but do nothing.
        touchListener
                .setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId) {

                    }
                });
        mRecyclerView.addOnItemTouchListener(touchListener);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is stored before the listener runs, so the listener can call
                // getSelectedDate. A tap before setOnCalendarPickListener has been called throws a
                // NullPointerException.
                currentPosition = position;
                mClickListener.onItemClicked();
            }
        }));

        caAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Sticky headers are cached by the decoration, so they must be invalidated after
                // any full data change, or stale headers are drawn.
                headersDecor.invalidateHeaders();
            }
        });
    }

    public void setOnCalendarPickListener(OnCalendarPickListener listener) {
        mClickListener = listener;
    }

    /**
     * An abstract class with an empty default, so callers override only the callbacks they need.
     */
    public static abstract class OnCalendarPickListener {
        public void onItemClicked() {};
    }

    /**
     * Empty, and this class never registers itself as a click listener.
     */
    @Override
    public void onClick(View view) {

    }
}
