/*
 * Wires a subclass's SwipeRefreshLayout, ListView and animated adapter into paged loading. A
 * pull-to-refresh reloads page 1, and stopping a scroll at the bottom of the list requests the
 * next page while a footer row shows loading. Subclasses supply the views and getData, and report
 * the page count through setPageCount and the request state through setIsRunning; isListPagingOver
 * compares the current page against that count. Listeners are wired once, on the first
 * onActivityCreated. A one-time layout pass counts how many rows fill the list to cap the
 * adapter's item animation.
 */
package com.seldafen.idotravel.gui.fragments.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.adapter.BaseAnimationAdapter;
import com.seldafen.idotravel.tools.Logger;

public abstract class BasePullRefreshFragment<T extends BaseAnimationAdapter> extends BaseFragment {

	public static final String TAG = BasePullRefreshFragment.class.getSimpleName();

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mLvItems;
	private T mListingAdapter;
	private View mFooterLoadMoreView;
	/**
	 * Pages are 1-based; refresh resets this to 1 and each bottom-of-list load increments it
	 * before calling getData.
	 */
	private int mCurrentPageNumber = 1; // set the current page number ==> 1
	/**
	 * Stays 1 until a subclass calls setPageCount, so with the default no further page is ever
	 * requested.
	 */
	private int mPageCount = 1; // Indicates the total number of data pages
	/**
	 * Changed only through setIsRunning; while true, the scroll listener requests no further page.
	 */
	private boolean mIsRunning = false; // If a data request is running or not
	private long mMaxId;

	/**
	 * Static, so the last measured height is shared by every instance of every subclass.
	 */
	private static int sListViewHeight;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs before the guard so the refresh spinner is stopped on every re-creation; on the
		// first call mSwipeRefreshLayout is still null and nothing happens.
		refreshComplete();
		// mIsFragmentCreated comes from BaseFragment; when set, listeners, footer and adapter are
		// not wired a second time.
		if (mIsFragmentCreated) {
			return;
		}
		initObject();
	}

	/**
	 * Loads the given page of data, on pull to refresh and when scrolling to the end
	 */
	public abstract void getData(int pageNumber);

	/**
	 * You must return instance of T
	 */
	public abstract T getAdapter();

	protected boolean isAnimationItemEnabled() {
		return false;
	}

	/**
	 * You must return the SwipeRefreshLayout
	 */
	public abstract SwipeRefreshLayout getSwipeRefreshLayout();

	/**
	 * You must return list view
	 */
	public abstract ListView getListView();

	/**
	 * You must return view of empty layout
	 */
	public abstract View getEmptyView();

	/**
	 * Order matters: the footer is added before setAdapter, which older platform ListView versions
	 * require for footers to appear.
	 */
	private void initObject() {
		mSwipeRefreshLayout = getSwipeRefreshLayout();
		mLvItems = getListView();
		mLvItems.setOnScrollListener(mOnScrollListener);
		mListingAdapter = getAdapter();

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				showFooterView();
				mListingAdapter.setIsAnimationEnabled(false);
				// Restarts paging so later bottom-of-list loads continue from page 2.
				mCurrentPageNumber = 1;
				getData(mCurrentPageNumber);
			}
		});
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark,
				android.R.color.holo_green_dark, android.R.color.holo_orange_dark,
				android.R.color.holo_red_dark);
		mFooterLoadMoreView = getActivity().getLayoutInflater().inflate(R.layout.item_footer_list,
				null);

		// listen when view tree will draw
		mLvItems.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first callback, so the measurement runs once
				// per initObject.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					mLvItems.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					mLvItems.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				float itemHeight = getResources().getDimension(
						R.dimen.tour_program_list_item_height);
				// sListViewHeight is static, so it is measured again whenever this list's height
				// differs from the stored one.
				if (sListViewHeight != mLvItems.getHeight()) {
					sListViewHeight = mLvItems.getHeight();
				}
				// Rounds the visible row count up, using float division. Height 1000 and row
				// height 300 leave a remainder, giving 3.33 + 1 = 4.33, truncated to 4, so the max
				// position is 3. Height 900 divides evenly, giving 3, so the max position is 2.
				int maxAnimPosition = (int) (sListViewHeight % itemHeight == 0 ? sListViewHeight
						/ itemHeight : (sListViewHeight / itemHeight) + 1);
				mListingAdapter.setMaxAnimPosition(maxAnimPosition - 1);
			}
		});

		if (getEmptyView() != null) {
			mLvItems.setEmptyView(getEmptyView());
		}

		addFooterView();
		// The footer row stays in the list permanently; only its inner container is toggled
		// between visible and gone.
		hideFooterView();

		mListingAdapter.setIsAnimationEnabled(isAnimationItemEnabled());
		mLvItems.setAdapter(mListingAdapter);
	}

	/**
	 * onScroll records the visible row count, which onScrollStateChanged reads once the scroll
	 * comes to rest.
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		private int mVisibleItemCount;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// A load needs all four: canScrollVertically(1) is false, meaning the bottom is
				// reached; more than one row is visible; no request is running; and pages remain.
				if (!mLvItems.canScrollVertically(1) && mVisibleItemCount > 1 && !mIsRunning
						&& !isListPagingOver()) {
					showFooterView();
					mCurrentPageNumber++;
					getData(mCurrentPageNumber);
					Logger.showLogI(TAG, "onScrollStateChanged " + mCurrentPageNumber);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			mVisibleItemCount = visibleItemCount;
		}
	};

	/**
	 * Has a side effect: when the last page is reached, for example page 3 of 3, it returns true
	 * and also hides the footer.
	 */
	public boolean isListPagingOver() {
		boolean isListPagiingOver = false;
		if (mCurrentPageNumber >= mPageCount) {
			isListPagiingOver = true;
		}

		if (isListPagiingOver) {
			hideFooterView();
		}

		return isListPagiingOver;
	}

	public void addFooterView() {
		mLvItems.addFooterView(mFooterLoadMoreView);
	}

	public void removeFooterView() {
		mLvItems.removeFooterView(mFooterLoadMoreView);
	}

	public void showFooterView() {
		View view = mFooterLoadMoreView.findViewById(R.id.rlayout_container);
		view.setVisibility(View.VISIBLE);
	}

	public void hideFooterView() {
		View view = mFooterLoadMoreView.findViewById(R.id.rlayout_container);
		view.setVisibility(View.GONE);
	}

	protected void refreshComplete() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	public boolean isRunning() {
		return mIsRunning;
	}

	public void setIsRunning(boolean isRunning) {
		mIsRunning = isRunning;
	}

	public void setCurrentPageNumber(int currentPageNumber) {
		mCurrentPageNumber = currentPageNumber;
	}

	public int getCurrentPageNumber() {
		return mCurrentPageNumber;
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
	}

	public long getMaxId() {
		return mMaxId;
	}

	public void setMaxId(long maxId) {
		mMaxId = maxId;
	}
}
