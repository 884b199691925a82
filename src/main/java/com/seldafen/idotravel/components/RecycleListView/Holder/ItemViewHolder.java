/*
 * Caches the child views of an itinerary item row so an adapter can fill them without repeated
 * lookups; which views get looked up depends on the view type passed in.
 */
package com.seldafen.idotravel.components.RecycleListView.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public FontableTextView ftvHour, ftvName, ftvDescription, ftvNumComment,
        ftvNumStar, ftvTextItemTour, ftvDepartDate, ftvDepartHour;
    public ImageView ivPhoto, ivIconItineraryType;
    public LinearLayout llInfo;

    /**
     * Hour, type icon, name, description and info container are looked up for every view type; for
     * viewtype 1 the photo and count fields stay null, so binding code must check the type first.
     */
    public ItemViewHolder(View itemView, int viewtype) {
        super(itemView);
        // findViewById returns null when the inflated layout has no view with that id.
        llInfo = (LinearLayout) itemView.findViewById(R.id.llInfo);
        ftvHour = (FontableTextView) itemView.findViewById(R.id.tv_item_tour_itinerary_hour);
        ivIconItineraryType = (ImageView)itemView.findViewById(R.id.iv_item_tour_itinerary_type);
        ftvName = (FontableTextView) itemView.findViewById(R.id.tv_item_tour_itinerary_name);
        ftvDescription = (FontableTextView) itemView.findViewById(R.id.tv_item_tour_itinerary_Description);

        // view type 1 has no photo, comment or star views
        if (viewtype != 1) {
            ivPhoto = (ImageView)itemView.findViewById(R.id.iv_item_tour_itinerary_photo);
            ftvNumComment = (FontableTextView) itemView.findViewById(R.id.tv_item_tour_itinerary_numComment);
            ftvNumStar = (FontableTextView)itemView.findViewById(R.id.tv_item_tour_itinerary_numStar);
        }

    }
}
