/*
 * Caches the hour, type icon, name, description, photo, comment-count and star-count views of an
 * itinerary item row, each looked up once in the constructor so binding code can fill them
 * directly.
 */
package com.seldafen.idotravel.components.RecycleListView.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;

public class ItemViewHolder2 extends RecyclerView.ViewHolder {

    public FontableTextView ftvHour, ftvName, ftvDescription, ftvNumComment, ftvNumStar;
    public ImageView ivPhoto, ivIconItineraryType;

    public ItemViewHolder2(View itemView) {
        super(itemView);
        ftvHour = (FontableTextView) itemView.findViewById(R.id.tv_item_tour_itinerary_hour);
        ivIconItineraryType = (ImageView)itemView.findViewById(R.id.iv_item_tour_itinerary_type);
        ftvName = (FontableTextView) itemView.findViewById(R.id.tv_item_tour_itinerary_name);
        ftvDescription = (FontableTextView) itemView.findViewById(R.id.tv_item_tour_itinerary_Description);
        // Unlike ItemViewHolder there is no view-type check, so the inflated layout should contain
        // the photo and count ids or these fields come back null.
        ivPhoto = (ImageView)itemView.findViewById(R.id.iv_item_tour_itinerary_photo);
        ftvNumComment = (FontableTextView) itemView.findViewById(R.id.tv_item_tour_itinerary_numComment);
        ftvNumStar = (FontableTextView)itemView.findViewById(R.id.tv_item_tour_itinerary_numStar);
    }
}
