/*
 * Shows a list of items in a horizontal RecyclerView inflated from a layout resource. Every
 * adapter it creates gets the same internal click listener, which forwards clicks with their
 * position to the listener set from outside. setMembersArrayList replaces the adapter with one
 * built on the new list, and getItem reads positions from that same list.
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
import com.seldafen.idotravel.gui.adapter.MemberRecyclerAdapter;

import java.util.List;

public class MemberListLayout extends LinearLayout implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private MemberRecyclerAdapter mAdapter;
    private List<Object> membersArrayList;
    private OnItemClickListener onItemClickListener;

    public MemberListLayout(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Reads the list directly, so positions match what the adapter was given.
     */
    public Object getItem(int position) {
        return membersArrayList.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Creates a new adapter instead of updating the old one, so it must re-attach the click
     * forwarding before setting it.
     */
    public void setMembersArrayList(List<Object> membersArrayList) {
        this.membersArrayList = membersArrayList;
        mAdapter = new MemberRecyclerAdapter(getContext(), membersArrayList);
        mAdapter.setOnClickListener(mMemberClickListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Out-of-range positions are ignored; e.g. with 5 items only 0 to 4 scroll.
     */
    public void scrollToPosition(int position) {
        if (position >= 0 && position <= mRecyclerView.getAdapter().getItemCount() -1)
            mRecyclerView.scrollToPosition(position);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Listeners
     */
    public static abstract class OnItemClickListener {
        public void onItemClicked(View v, int position) {
        }
    }

    public MemberListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MemberListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.fragment_member_list, this, true);

        // At first the adapter is built on a null list, since no members have been set yet.
        mAdapter = new MemberRecyclerAdapter(context, membersArrayList);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_member);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager lln = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(lln);

        // Field initializers run before this constructor body, so mMemberClickListener is already
        // set here.
        mAdapter.setOnClickListener(mMemberClickListener);
    }

    private final MemberRecyclerAdapter.OnClickListener mMemberClickListener = new MemberRecyclerAdapter.OnClickListener() {
        @Override
        public void onClicked(View v, int position) {
            // Clicks before any listener is set are dropped.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(v, position);
            }
        }
    };
}
