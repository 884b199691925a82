/*
 * Lets a RecyclerView switch between a wrapped adapter's items and one state view without
 * replacing its adapter. The current state drives item count, view types and binding; changes from
 * the wrapped adapter pass through only while state is 0, and a state change triggers a full
 * refresh.
 */
package vn.wellaren.paymentsdk.util;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a list adapter and shows, by state, its items (0) or a single loading (1), empty (2) or
 * error (3) view in their place.
 */
@SuppressWarnings("unchecked")
public class StateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types of the state views, kept clear of the wrapped adapter's own types.
     */
    private static final int TYPE_STATE = Integer.MIN_VALUE;

    private final RecyclerView.Adapter adapter;
    private final View[] stateViews;
    /**
     * Starts at 0, so the wrapped items show until setState picks another state.
     */
    private int state;

    public StateAdapter(RecyclerView.Adapter adapter, View loadingView, View emptyView, View errorView) {
        this.adapter = adapter;
        this.stateViews = new View[]{null, loadingView, emptyView, errorView};
        // Changes reported while a state view shows are dropped; the later switch back to 0 calls
        // notifyDataSetChanged, which re-reads everything.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (state == 0) notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                if (state == 0) notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (state == 0) notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (state == 0) notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    public void setState(int state) {
        // Setting the current state again does nothing, avoiding a needless full rebind.
        if (this.state != state) {
            this.state = state;
            notifyDataSetChanged();
        }
    }

    public void show(int state) {
        setState(state);
    }

    @Override
    public int getItemCount() {
        return state == 0 ? adapter.getItemCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, state 2 gives type Integer.MIN_VALUE + 2.
        return state == 0 ? adapter.getItemViewType(position) : TYPE_STATE + state;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types MIN_VALUE + 1 to MIN_VALUE + 3 map back to stateViews[1..3]; MIN_VALUE + 2 gives
        // index 2, the empty view.
        if (viewType > TYPE_STATE && viewType < TYPE_STATE + stateViews.length) {
            return new RecyclerView.ViewHolder(stateViews[viewType - TYPE_STATE]) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // State views come prebuilt and hold no data, so only the wrapped adapter's rows are
        // bound.
        if (state == 0) adapter.onBindViewHolder(holder, position);
    }
}
