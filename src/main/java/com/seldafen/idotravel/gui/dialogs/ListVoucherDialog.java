/*
 * Shows a searchable, two-column list of vouchers in a dialog and passes the tapped voucher to a
 * listener supplied by the caller. newInstance stores the full list in the fragment arguments and
 * puts the listener in a static field. onCreateView reads the list back into lstKeepVoucher, which
 * stays fixed, while lstVouchers holds what is on screen. initUIData and searchVoucherCode both
 * rebuild lstVouchers from the kept list, drop expired vouchers and install a fresh adapter. Text
 * in the search box decides which of the two runs, and the empty view's link resets the search.
 */
package com.seldafen.idotravel.gui.dialogs;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.components.RecycleListView.Common.GridSpacingItemDecoration;
import com.seldafen.idotravel.components.RecycleListView.Common.RecyclerItemClickListener;
import com.seldafen.idotravel.gui.adapter.VoucherAdapter;
import com.seldafen.idotravel.gui.models.Voucher;
import com.seldafen.idotravel.tools.DateUtis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListVoucherDialog extends DialogFragment {

    /**
     * Key under which newInstance stores the voucher list and onCreateView reads it back.
     */
    public static String BUNDLE_KEY = "list_voucher_data";
    /**
     * Static, so it is shared by every instance: the most recent newInstance call decides who
     * receives the selection. It is released when the dialog is destroyed, so the screen that
     * passed itself is not kept.
     */
    public static OnSelectedListener mOnSelectedListener;

    private View mEmptyView;
    private EditText mEdVoucherCode;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerVoucher;
    /**
     * Vouchers currently shown. The adapter is built on this same list, and item click positions
     * index into it. It is cleared and refilled in place, never replaced.
     */
    private List<Voucher> lstVouchers = new ArrayList<>();
    /**
     * Full list taken from the arguments and not changed here. Both filters read from it.
     */
    private List<Voucher> lstKeepVoucher = new ArrayList<>();
    private VoucherAdapter voucherAdapter;

    public interface OnSelectedListener {
        void onSelected(Voucher voucher);
    }

    /**
     * The list must be Serializable at runtime, because the cast throws ClassCastException
     * otherwise. An ArrayList qualifies. The listener goes into the shared static field rather
     * than the arguments, so it is not restored when the system recreates the dialog.
     */
    public static ListVoucherDialog newInstance(List<Voucher> lstVouchers, OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
        ListVoucherDialog dialog = new ListVoucherDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY, (Serializable) lstVouchers);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mOnSelectedListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Unchecked cast back to the list newInstance stored. It is null only when the arguments
        // hold no entry under the key, a case initUIData and searchVoucherCode both guard against.
        lstKeepVoucher = (List<Voucher>) getArguments().getSerializable(BUNDLE_KEY);

        // requestFeature must be called before the window's content is set, which for a
        // DialogFragment happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View mView = inflater.inflate(R.layout.dialog_list_voucher, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.sw_voucher_container);
        recyclerVoucher = (RecyclerView) mView.findViewById(R.id.rcv_voucher);
        mEdVoucherCode = (EditText) mView.findViewById(R.id.ed_voucher_code_search);
        mEmptyView = (View) mView.findViewById(R.id.ll_empty_voucher);

        // The same column count of 2 is passed to the spacing decoration so the gaps line up with
        // the grid. 10 dp is converted to pixels for the current screen.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerVoucher.setLayoutManager(layoutManager);
        recyclerVoucher.addItemDecoration(new GridSpacingItemDecoration(2, GridSpacingItemDecoration.dpToPx(getActivity(), 10), true));
        recyclerVoucher.setItemAnimator(new DefaultItemAnimator());

        // The list is filled before the listeners are attached, so the first fill triggers no
        // search. setupEmptyView needs mEmptyView, which is found above.
        initUIData();
        initUIAction();
        setupEmptyView();
        return mView;
    }

    private void initUIAction() {
        // The refresh gesture is turned off. The layout serves only as the container whose
        // visibility is swapped with the empty view.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);
        mEdVoucherCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The blank check uses trimmed text, but the untrimmed text is searched. Typing "
                // AB" therefore matches only codes that contain a space followed by AB.
                if (s.toString().trim().length() > 0)
                    searchVoucherCode(s.toString());
                else {
                    // Clearing the box restores the unfiltered list. afterTextChanged repeats this
                    // for blank text, so such an edit rebuilds the list twice.
                    initUIData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 0) {
                    initUIData();
                }
            }
        });
        recyclerVoucher.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes lstVouchers, which is the same list the current adapter was
                // built on. A dialog the system recreated has no listener left to tell.
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelected(lstVouchers.get(position));
                }
                dismiss();
            }
        }));
    }

    /**
     * Rebuilds lstVouchers from the kept list, skipping expired vouchers. Does nothing when the
     * kept list is null or empty, and shows the list container when unexpired vouchers remain.
     */
    private void initUIData() {
        if (lstKeepVoucher != null && lstKeepVoucher.size() > 0) {
            // lstVouchers is created with the field and never set to null here. Clearing it in
            // place keeps the adapter's list reference pointing at current data.
            if (lstVouchers != null && lstVouchers.size() > 0)
                lstVouchers.clear();

            for (Voucher voucher : lstKeepVoucher) {
                // For example, with three kept vouchers of which one is expired, two are shown.
                if (!DateUtis.isExpired(voucher.getExpiredDate()))
                    lstVouchers.add(voucher);
            }

            // If every kept voucher is expired, neither container's visibility is changed here,
            // and whatever was shown before stays.
            if (lstVouchers != null && lstVouchers.size() > 0) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                // A new adapter over the same list is set on each rebuild rather than notifying
                // the old one.
                voucherAdapter = new VoucherAdapter(getActivity(), lstVouchers);
                recyclerVoucher.setAdapter(voucherAdapter);
                voucherAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Set the emptyView for the UI
     */
    private void setupEmptyView() {
        // The link text must appear inside the no-result text. indexOf returns -1 otherwise, and
        // setSpan rejects a negative start. The span runs from the start of the link text to the
        // end of the message.
        String noTourRegisteredSearchResult = getActivity().getApplicationContext().getString(R.string.tour_registered_search_result_khongtimthay);
        String searchForATourText = getActivity().getApplicationContext().getString(R.string.tour_registered_search_result_timkiemtour);
        SpannableString ss = new SpannableString(noTourRegisteredSearchResult);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Setting empty text fires the TextWatcher, which already calls initUIData. The
                // direct call below then rebuilds the list once more.
                mEdVoucherCode.setText("");
                initUIData();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        int startIndexOfLink = noTourRegisteredSearchResult.indexOf(searchForATourText);
        ss.setSpan(clickableSpan, startIndexOfLink, noTourRegisteredSearchResult.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.selector_text_info)),
                startIndexOfLink,
                noTourRegisteredSearchResult.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvError = (TextView) mEmptyView.findViewById(R.id.tv_no_result);
        tvError.setText(ss);
        // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan.
        tvError.setMovementMethod(LinkMovementMethod.getInstance());

        LinearLayout layoutRecommend = (LinearLayout) mEmptyView.findViewById(R.id.ll_recommend);
        // The recommendation block in the empty layout is hidden for this dialog.
        layoutRecommend.setVisibility(View.GONE);
    }


    private void searchVoucherCode(String voucherCode) {
        // Cleared first so the result holds only matches. The current adapter shares this list
        // until a new adapter is set below.
        lstVouchers.clear();

        if (lstKeepVoucher != null)
        for (Voucher voucher : lstKeepVoucher) {
            // Matching is a case-sensitive substring test: "AB" finds "XAB12" but not "xab12".
            // Expired vouchers are skipped even when they match.
            if (voucher.getVoucherCode().contains(voucherCode) && !DateUtis.isExpired(voucher.getExpiredDate())) {
                lstVouchers.add(voucher);
            }
        }
        if (lstVouchers != null && lstVouchers.size() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            voucherAdapter = new VoucherAdapter(getActivity(), lstVouchers);
            recyclerVoucher.setAdapter(voucherAdapter);
            voucherAdapter.notifyDataSetChanged();
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
