package com.seldafen.idotravel.listener;

import android.view.View;

/**
 * Told which item of a list or grid was clicked.
 */
public interface OnItemClickListener {
    void onItemClicked(View view, int position);
}
