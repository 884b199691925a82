/*
 * Shows a two-column grid of tour surcharges passed in through the arguments, lets the user select
 * items, and hands the adapter's list to a listener. newInstance stores the list under BUNDLE_KEY.
 * onCreateView copies it, sets up the grid, the empty view and the click handlers, then fills the
 * data. Only surcharges priced above zero are shown; when none qualify the empty view appears
 * instead. The listener is a static field, so all instances share one listener, and it is cleared
 * whenever any instance is destroyed.
 */
package com.seldafen.idotravel.gui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.components.RecycleListView.Common.GridSpacingItemDecoration;
import com.seldafen.idotravel.components.RecycleListView.Common.RecyclerItemClickListener;
import com.seldafen.idotravel.gui.adapter.SurchargeSelectAdapter;
import com.seldafen.idotravel.gui.models.TourSurcharge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SurchargeDialog extends DialogFragment {

    /**
     * Get the List<TourSurcharge> Item
     */
    private List<TourSurcharge> lstSurcharge = new ArrayList<>();

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerSurcharge;
    private SurchargeSelectAdapter adapter;
    private View mEmptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the listener is static, this clears whatever listener was last set, even one set
        // for another instance.
        mOnSelectedListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Copies the argument list so the filtering below never touches the caller's list. If the
        // list is missing, the ArrayList copy constructor throws.
        lstSurcharge = new ArrayList<>((List<TourSurcharge>) this.getArguments().getSerializable(BUNDLE_KEY));

        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it happens here before the view is returned.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.dialog_surcharge, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sw_surcharge_container);
        recyclerSurcharge = (RecyclerView) view.findViewById(R.id.rcv_surcharge);
        btnSelected = (Button) view.findViewById(R.id.bt_surcharge_selected);
        mEmptyView = view.findViewById(R.id.ll_empty_surcharge);

        //setup out for swip refresh -> no need
        swipeRefreshLayout.setEnabled(false);

        //setup for recycler view
        GridLayoutManager layoutManager =
                new GridLayoutManager(getActivity(), 2);

        recyclerSurcharge.setLayoutManager(layoutManager);
        // The first argument is the column count and must match the GridLayoutManager's 2 spans.
        // Spacing is 10 dp converted to pixels.
        recyclerSurcharge.addItemDecoration(new GridSpacingItemDecoration(2, GridSpacingItemDecoration.dpToPx(getActivity(), 10), true));
        recyclerSurcharge.setItemAnimator(new DefaultItemAnimator());

        // setupEmptyView must run before initUIData, which toggles the empty view. initAction can
        // run before the adapter exists because its handlers read the adapter only when clicked.
        setupEmptyView();
        initAction();
        initUIData();

        return view;
    }

    private void initUIData() {
        // Prices of 0, 120 and -5 leave only the 120 item in the grid. If every price is 0 or
        // below, the empty view is shown again after being hidden just above.
        if (lstSurcharge != null && lstSurcharge.size() > 0) {
            //setup empty view
            mEmptyView.setVisibility(View.GONE);

            //clear itmes have price <= 0
            List<TourSurcharge> lstPriceAboveZeroSurcharge = new ArrayList<>();
            for (TourSurcharge surcharge : lstSurcharge) {
                if (surcharge.getPrice() > 0) {
                    lstPriceAboveZeroSurcharge.add(surcharge);
                }
            }

            if (lstPriceAboveZeroSurcharge.size() > 0) {
                // A new adapter is built on each call, replacing any earlier one, including when
                // the empty-view link triggers a retry.
                adapter = new SurchargeSelectAdapter(getActivity(), lstPriceAboveZeroSurcharge);
                recyclerSurcharge.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }

        } else {
            //show empty view
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initAction() {
        btnSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing and the dialog stays open. With a
                // listener, the dialog always closes, and the listener is called only if the
                // adapter holds at least one item.
                if (mOnSelectedListener != null) {
                    if (adapter != null &&
                            adapter.getListTourSurcharges() != null &&
                            adapter.getListTourSurcharges().size() > 0) {
                        mOnSelectedListener.onSelected(adapter.getListTourSurcharges());
                        dismiss();
                    } else {
                        dismiss();
                    }
                }
            }
        });

        //Handler click surcharge items
        recyclerSurcharge.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Selection state lives in the adapter, and the button later reads it
                        // through getListTourSurcharges.
                        adapter.setSelectedItem(position);
                    }
                })
        );
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns the default dialog unchanged. Title and background are adjusted in onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    private void setupEmptyView() {
        String searchingText = getActivity().getApplicationContext().getString(R.string.tour_registered_search_result_khongtimthay);
        String clickableText = getActivity().getApplicationContext().getString(R.string.tour_registered_search_result_timkiemtour);

        SpannableString spannableString = new SpannableString(searchingText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the link re-runs the data setup with the same list and does not fetch
                // anything new.
                initUIData();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour from the span below but drops the default underline.
                ds.setUnderlineText(false);
            }
        };

        //clickable part
        int start = searchingText.indexOf(clickableText);
        // The span runs from where the clickable text begins to the end of the message. For
        // example, with the clickable text at index 12 of a 20-character message, it covers 12 to
        // 20. The clickable text must appear in the message; otherwise indexOf gives -1 and
        // setSpan throws.
        spannableString.setSpan(clickableSpan, start, searchingText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //color
        spannableString.setSpan(
                new ForegroundColorSpan(
                        getResources().getColor(R.color.selector_text_info)
                ),
                start,
                searchingText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        TextView textView = (TextView) mEmptyView.findViewById(R.id.tv_no_result);
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout llRecommend = (LinearLayout) mEmptyView.findViewById(R.id.ll_recommend);
        // The recommendation part of the shared empty layout is hidden for this dialog.
        llRecommend.setVisibility(View.GONE);
    }

    private Button btnSelected;

    /**
     * Static, so it outlives any single dialog and is shared by all of them.
     */
    public static OnSelectedListener mOnSelectedListener;

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.mOnSelectedListener = onSelectedListener;

    }

    public interface OnSelectedListener {
        void onSelected(List<TourSurcharge> listSurcharge);
    }

    public static String BUNDLE_KEY = "list_surcharge_data";

    /**
     * The list is cast to Serializable, so the list object itself must be serializable (an
     * ArrayList is); otherwise the cast throws.
     */
    public static SurchargeDialog newInstance(List<TourSurcharge> tourSurchargeList) {
        SurchargeDialog fragment = new SurchargeDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY, (Serializable) tourSurchargeList);
        fragment.setArguments(bundle);
        return fragment;
    }

}
