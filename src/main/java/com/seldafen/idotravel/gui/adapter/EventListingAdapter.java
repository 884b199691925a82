/*
 * Renders Event4Reviews items as cards in a BaseAnimationAdapter list and caches child views in a
 * ViewHolder stored in the row's tag. The same photo URL is loaded twice: Universal Image Loader
 * puts it into an avatar view that is hidden on every bind, and Picasso puts it into the
 * background. Like and comment counts are shortened with formatNumberWithK and placed into
 * string-resource formats. The rating text appears only when the rating count is nonzero.
 */
package com.seldafen.idotravel.gui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.models.Event4Reviews;
import com.seldafen.idotravel.tools.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EventListingAdapter extends BaseAnimationAdapter<Event4Reviews> {

    public EventListingAdapter(List<Event4Reviews> events4Reviews) {
        super(events4Reviews);
    }

    @Override
    public View renderView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_event_listing, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.mIvTourAvatar = (ImageView) convertView.findViewById(R.id.iv_place_avatar);
            viewHolder.mTvLikeCount = (TextView) convertView.findViewById(R.id.tv_comment_number);
            viewHolder.mTvCommentCount = (TextView) convertView.findViewById(R.id.tv_view_number);
            viewHolder.mTvRating = (TextView) convertView.findViewById(R.id.tvRated);
            viewHolder.mTvTourName = (TextView) convertView.findViewById(R.id.tv_place_name);
            viewHolder.mIvBackground = (ImageView) convertView.findViewById(R.id.iv_event_background);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Hidden on every bind, so the avatar load below never shows.
        viewHolder.mIvTourAvatar.setVisibility(View.GONE);

        Event4Reviews event4Reviews = getItem(position);
        if (event4Reviews != null) {
            // A 1x1 transparent bitmap clears the background, so a recycled row does not show the
            // previous event's picture while Picasso loads. A new bitmap is allocated on each
            // bind.
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.argb(0, 0, 0, 0));
            viewHolder.mIvBackground.setImageBitmap(bitmap);

            if (!TextUtils.isEmpty(event4Reviews.getPhotoUrl())) {
                ImageLoader.getInstance().displayImage(event4Reviews.getPhotoUrl(), viewHolder.mIvTourAvatar);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.mIvTourAvatar);
            }

            viewHolder.mTvTourName.setText(event4Reviews.getName());
            String likeCount = CommonUtils.formatNumberWithK(event4Reviews.getLikeCount());
            // The shortened count is substituted into the resource's format pattern.
            String like = String.format(context.getString(R.string.event_listing_like_count), likeCount);
            viewHolder.mTvLikeCount.setText(like);
            String commentCount = CommonUtils.formatNumberWithK(event4Reviews.getCommentCount());
            String comment = String.format(context.getString(R.string.event_listing_comment_count), commentCount);
            viewHolder.mTvCommentCount.setText(comment);

            viewHolder.mTvRating.setText(String.valueOf(event4Reviews.getRatingCount()));
            // A rating count of 0 hides the view; any other count shows it as a plain number.
            viewHolder.mTvRating.setVisibility((event4Reviews.getRatingCount() == 0) ? View.GONE : View.VISIBLE);

            if (!TextUtils.isEmpty(event4Reviews.getPhotoUrl())) {
                Picasso.with(context)
                        .load(event4Reviews.getPhotoUrl())
                        .into(viewHolder.mIvBackground);
            } else {
                // Cancelling stops an earlier request for this view from landing on the recycled
                // row, so the transparent bitmap stays.
                Picasso.with(context).cancelRequest(viewHolder.mIvBackground);
            }
        }

        return convertView;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        public ImageView mIvTourAvatar;
        public TextView mTvLikeCount;
        public TextView mTvCommentCount;
        public TextView mTvRating;
        public TextView mTvTourName;
        public ImageView mIvBackground;
    }
}
