/*
 * Binds tour itinerary entries to RecyclerView rows and groups them under sticky day headers. Each
 * entry's attraction type id picks the row layout, the icon and the placeholder photo. The
 * departure day gives the header id, so neighbouring entries with equal ids share one header.
 * While binding, the adapter compares entry times with the device clock to gray out icons and to
 * find the entry in progress now. It keeps that holder and position in zoomItemViewHolder and
 * posWillZoom, and setZoomAnimation, called from both onBindViewHolder and getItemViewType, starts
 * a pulsing icon once that holder sits at that position.
 */
package com.seldafen.idotravel.components.RecycleListView.Common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.components.RecycleListView.Holder.HeaderViewHolder;
import com.seldafen.idotravel.components.RecycleListView.Holder.ItemViewHolder;
import com.seldafen.idotravel.gui.models.TourItineraryDetail;
import com.seldafen.idotravel.tools.DateUtis;
import com.seldafen.idotravel.tools.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ItineraryArrayHeaderAdapter extends RecyclerArrayAdapter<TourItineraryDetail, ItemViewHolder> implements StickyRecyclerHeadersAdapter<HeaderViewHolder> {

    private Context mContext;
    /**
     * Highest position that has played its entrance animation; starting at -1 lets position 0
     * animate too.
     */
    private int lastPosition = -1;
    private Handler mHandler;
    /**
     * Stagger per position in milliseconds: the row at position 3 starts its entrance 300 ms late.
     */
    private final int TIME_DELAY = 100;
    /**
     * Set true by the delayed runnable in the constructor; from then on setAnimation and
     * setAnimationLlInfo play no entrance animations.
     */
    private boolean isNotAimation;
    /**
     * Single pulse animation shared by whichever icon belongs to the entry in progress.
     */
    private ScaleAnimation zoomAnimation;
    private ItemViewHolder zoomItemViewHolder;
    private int posWillZoom;
    private View viewWillZoom;

    public ArrayList CreateData() {
        return null;
    }

    public ItineraryArrayHeaderAdapter(Context context) {
        super();
        this.mContext = context;
        mHandler = new Handler();
        // Entrance animations stop 50 ms after construction, so only rows bound before then get
        // them.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isNotAimation = true;
            }
        }, 50);

        // Scales from 90% to 110% about the view's centre; with a 300 ms duration, infinite
        // repeats and REVERSE mode it grows and shrinks without end.
        zoomAnimation = new ScaleAnimation(0.90f, 1.10f, 0.90f, 1.10f
                , Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);

        zoomAnimation.setDuration(300);
        zoomAnimation.setRepeatCount(Animation.INFINITE);
        zoomAnimation.setRepeatMode(Animation.REVERSE);

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Logger.showLogD("TAG", "ItemViewHolder:");

        // View type 1 is the flight type id returned by getItemViewType; flight rows get a layout
        // without photo or counters, and every other type gets the normal layout.
        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour_itinerary_flight, parent, false);
            ItemViewHolder viewHolder = new ItemViewHolder(view, 1);
            return viewHolder;
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour_itinerary_normal, parent, false);
            ItemViewHolder viewHolder = new ItemViewHolder(view, 2);
            return viewHolder;
        }
    }

    // 4: place, 3: restaurant, 2: hotel, 1: flight
    public int getType(TourItineraryDetail data){
        return data.getAttraction4Review().getAttractionTypeId();
    }

    public void setIcon(ImageView imageView, TourItineraryDetail data){
        // A type id outside 1 to 4 leaves the image and background as they were.
        switch (getType(data)) {
            case 4:
                imageView.setImageResource(R.drawable.icon_tour_itinerary_place);
                imageView.setBackgroundResource(R.drawable.shape_circle_tour_itinerary_place);
                break;
            case 3:
                imageView.setImageResource(R.drawable.icon_tour_itinerary_restaurant);
                imageView.setBackgroundResource(R.drawable.shape_circle_tour_itinerary_restaurant);
                break;
            case 2:
                imageView.setImageResource(R.drawable.icon_tour_itinerary_hotel);
                imageView.setBackgroundResource(R.drawable.shape_circle_tour_itinerary_hotel);
                break;
            case 1:
                imageView.setImageResource(R.drawable.icon_tour_itinerary_plane);
                imageView.setBackgroundResource(R.drawable.shape_circle_tour_itinerary_plane);
                break;
        }
    }

    public void initBgPhoto(ImageView imageView, TourItineraryDetail data){
        // Type 1 sets nothing here; onBindViewHolder only calls this for non-flight view types.
        switch (getType(data)) {
            case 4:
                imageView.setImageResource(R.drawable.tour_itinerary_img_place);
                break;
            case 3:
                imageView.setImageResource(R.drawable.tour_itinerary_img_restaurant);
                break;
            case 2:
                imageView.setImageResource(R.drawable.tour_itinerary_img_hotel);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Logger.showLogD("TAG", "getItemViewType:" + position);
        // Re-checks the pulse whenever RecyclerView asks for a view type, so the in-progress row
        // restarts its pulse once its holder sits at posWillZoom.
        setZoomAnimation(position);

        // The type id doubles as the view type that onCreateViewHolder switches on.
        return getType(getItem(position));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        FontableTextView ftvHour = holder.ftvHour;
        ImageView ivIconItineraryType = holder.ivIconItineraryType;
        FontableTextView ftvName = holder.ftvName;
        FontableTextView ftvDescription = holder.ftvDescription;
        ImageView ivPhoto ;

        final TourItineraryDetail tourItineraryDetail = getItem(position);

        // Only non-flight holders have the photo and the rating and comment counters.
        if(holder.getItemViewType() != 1) {
            ivPhoto = holder.ivPhoto;
            initBgPhoto(ivPhoto, tourItineraryDetail);

            // The placeholder is already set; a non-empty URL loads over it, otherwise any pending
            // Picasso request on this recycled view is cancelled so an older download cannot
            // replace the placeholder.
            if (tourItineraryDetail.getAttraction4Review().getAttractionTypeId() != 1
                    && !TextUtils.isEmpty(tourItineraryDetail.getAttraction4Review().getPhotoUrl()))
                Picasso.with(mContext).load(tourItineraryDetail.getAttraction4Review().getPhotoUrl()).into(ivPhoto);
            else
                Picasso.with(mContext).cancelRequest(ivPhoto);


            holder.ftvNumStar.setText("" + tourItineraryDetail.getAttraction4Review().getRatingCount());
            holder.ftvNumComment.setText("" + tourItineraryDetail.getAttraction4Review().getCommentCount());
        }

        String hour = DateUtis.parseTimeHHMM(tourItineraryDetail.getDepartureTime());
        ftvHour.setText(hour);

        setIcon(ivIconItineraryType, tourItineraryDetail);

        // When DateUtis.isBeforeDay returns false for this entry's day, the coloured background
        // from setIcon is replaced with the gray circle.
        if(!DateUtis.isBeforeDay(getDate(position))) {
            ivIconItineraryType.setBackgroundResource(R.drawable.shape_circle_gray);
        }

        ftvName.setText(tourItineraryDetail.getAttraction4Review().getName());
        ftvDescription.setText(tourItineraryDetail.getAttraction4Review().getAddress());

        // Plays the staggered entrance or clears a leftover icon animation; any pulse is started
        // afterwards by setZoomAnimation, so this call cannot clear it.
        setAnimation(holder.llInfo, holder.ivIconItineraryType, position);

        if(DateUtis.isToday(getDate(position))) {
            // The entry is current when now lies in [its hour, next hour) and the next entry is on
            // the same day, or in [its hour, 24:00) when it is the last entry overall or the last
            // of its day. Example: hour 09:30, next 11:00 on the same day, now 10:15 gives 570 ≤
            // 615 < 660, so this row pulses.
            if((position<getItemCount()-1 && isInTime(hour,getHourNext(position)) && getDateId(position) == getDateId(position+1))
                    || (isInTime(hour, "24:00") && position == getItemCount()-1)
                    || (position < getItemCount()-1 && isInTime(hour, "24:00") && getDateId(position) != getDateId(position+1))) {

                Logger.showLogD("TAG", "CURRENT 2 ====== Pos:" + position);
                Logger.showLogD("TAG", "CURRENT 2 ====== Name:" + holder.ftvName .getText().toString());

                // Kept so that later getItemViewType calls can restart the pulse on this holder.
                zoomItemViewHolder = holder;
                posWillZoom = position;

                setZoomAnimation(position);
            }


            // Entries later today also get the gray circle, unless DateUtis.isBeforeDay holds for
            // their day.
            if (isAfterCurrentTime(hour) && !DateUtis.isBeforeDay(getDate(position))) {
                ivIconItineraryType.setBackgroundResource(R.drawable.shape_circle_gray);
            }
        }
    }

    /**
     * The caller must keep position + 1 below getItemCount(); onBindViewHolder checks this before
     * calling.
     */
    private String getHourNext(int position){
        TourItineraryDetail tourItineraryDetail = getItem(position + 1);
        return tourItineraryDetail.getDepartureTime();

    }


    public void setZoomAnimation(int position) {
        // Nothing can pulse until onBindViewHolder has found an entry in progress.
        if(zoomItemViewHolder==null || zoomItemViewHolder.ivIconItineraryType == null) {
            return;
        }

        // The layout position check keeps a holder that was recycled to another row from pulsing.
        if (position == posWillZoom && zoomItemViewHolder.getLayoutPosition() == posWillZoom) {

            zoomItemViewHolder.ivIconItineraryType.clearAnimation();
            zoomItemViewHolder.ivIconItineraryType.startAnimation(zoomAnimation);

            Logger.showLogD("TAG", "Name: "+zoomItemViewHolder.ftvName.getText().toString());
            Logger.showLogD("TAG", "SetZoomAnimation:" + position);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Items with equal getDateId values share one sticky header.
        return getDateId(position);
    }

    private Date getDate(int position){
        TourItineraryDetail tourItineraryDetail = getItem(position);
        // Header ids, header text and the today checks all derive from this conversion.
        Date date = DateUtis.convertDateWithGTM(tourItineraryDetail.getDepatureDay());
        return date;
    }

    private long getDateId(int position){
        return DateUtis.getDateWithOutHourAndMinus(getDate(position)).getTime();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_tour_itinerary, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(final HeaderViewHolder holder, int position) {
        Logger.showLogD("TAG", "onBindHeaderViewHolder:"+position);

        TourItineraryDetail tourItineraryDetail = getItem(position);

        // Header text is the day as dd/MM/yyyy, a dash, and the tour day name of the item at this
        // position.
        holder.ftvDate.setText(DateUtis.convertDateToString(getDate(position), "dd/MM/yyyy") + " - " + tourItineraryDetail.getTourDayName());
        Log.d("TAG", "getDepartureDate======" + getDate(position).toString());
    }

    private void setAnimationLlInfo(View view, final int position){
        // Uses the same gating as setAnimation but only slides the given view.
        if (position > lastPosition && !isNotAimation) {
            Animation animationSlide = AnimationUtils.loadAnimation(mContext, R.anim.item_tour_slide_in_right);
            animationSlide.setStartOffset(TIME_DELAY * position);
            view.startAnimation(animationSlide);
            lastPosition = position;
        }
    }

    private void setAnimation(View llInfo, View ivIconItineraryType, final int position) {
        // Each position animates at most once, only while scrolling forward and only before the
        // constructor's delayed flag is set.
        if (position > lastPosition && !isNotAimation) {

            Animation animationScale = AnimationUtils.loadAnimation(mContext, R.anim.item_tour_scale);
            animationScale.setStartOffset(TIME_DELAY * position);
            ivIconItineraryType.startAnimation(animationScale);
            ivIconItineraryType.setDrawingCacheEnabled(true);
            ivIconItineraryType.buildDrawingCache();

            Animation animationSlide = AnimationUtils.loadAnimation(mContext, R.anim.item_tour_slide_in_right);
            animationSlide.setStartOffset(TIME_DELAY * position);
            llInfo.startAnimation(animationSlide);
            llInfo.setDrawingCacheEnabled(true);
            llInfo.buildDrawingCache();

            lastPosition = position;
        }else {
            // Clears any animation still running on a recycled icon.
            ivIconItineraryType.clearAnimation();
        }

    }

    @Override
    public void onViewDetachedFromWindow(ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops the slide and the pulse when a row leaves the window, so its recycled view starts
        // still.
        holder.llInfo.clearAnimation();
        holder.ivIconItineraryType.clearAnimation();
    }

    /**
     * Returns true when the current minute of day lies in [cTime, aTime), both given as "HH:mm".
     */
    private boolean isInTime(String cTime, String aTime){
        String[] cTimeString = cTime.split(":");
        String[] aTimeString = aTime.split(":");

        Logger.showLogD("TAG", "cu: "+cTime+" af:"+aTime);

        int cTimeInt = 0;
        int aTimeInt = 0;

        // A parse failure leaves aTimeInt at 0, which makes the range empty, so the result is
        // false.
        try {
             cTimeInt = Integer.parseInt(cTimeString[0]) * 60 + Integer.parseInt(cTimeString[1]);
             aTimeInt = Integer.parseInt(aTimeString[0]) * 60 + Integer.parseInt(aTimeString[1]);

            // An end earlier than the start counts as midnight: start 22:00 (1320) and end 01:00
            // (60) give an end of 1440.
            if(aTimeInt < cTimeInt)
                aTimeInt = 24*60;

            Logger.showLogD("TAG", "cTime: "+cTimeInt+" aTime:"+aTimeInt);
        }catch (Exception ex){

        }

        Calendar calendar = Calendar.getInstance();

        // Minutes since midnight on the device clock, for example 10:15 gives 615.
        int iTimeInt = calendar.get(Calendar.HOUR_OF_DAY)*60 + calendar.get(Calendar.MINUTE);

        Logger.showLogD("TAG", "iTime: "+iTimeInt);

        if(cTimeInt <= iTimeInt && iTimeInt < aTimeInt )
            return true;

        return false;
    }

    /**
     * True only when cTime is strictly later than now; an unparsable time counts as 0 and gives
     * false.
     */
    private boolean isAfterCurrentTime(String cTime){
        String[] cTimeString = cTime.split(":");

        Calendar calendar = Calendar.getInstance();

        int iMinute = calendar.get(Calendar.HOUR_OF_DAY)*60 + calendar.get(Calendar.MINUTE);

        int cMinute = 0;
        try {
            cMinute = Integer.parseInt(cTimeString[0]) * 60 + Integer.parseInt(cTimeString[1]);

        }catch (Exception ex){

        }

        if(cMinute > iMinute) return true;
        return false;
    }

    public int getPosWillZoom() {
        return posWillZoom;
    }

    /**
     * Changes which position setZoomAnimation will pulse; the holder it checks is still the one
     * stored during binding.
     */
    public void setPosWillZoom(int posWillZoom) {
        this.posWillZoom = posWillZoom;
    }
}
