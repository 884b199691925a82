/*
 * Renders notification rows through BaseAnimationAdapter's renderView hook. Each row gets a
 * background set by read state, a description whose marked parts are bold and larger, a relative
 * time, and an avatar. The avatar area shows a text initial until an image loads. When the avatar
 * object has a nonzero id and the context is a BaseStackViewActivity, tapping it opens an agent
 * detail screen; when the id is zero, the launcher icon is shown instead. getSpannaleDescription
 * strips the marker pairs and records where each marked part lands in the stripped text.
 */
package com.seldafen.idotravel.gui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.activities.BaseStackViewActivity;
import com.seldafen.idotravel.gui.fragments.AgentDetailFragment;
import com.seldafen.idotravel.gui.models.NotificationInfo;
import com.seldafen.idotravel.tools.CommonUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NotificationListingAdapter extends BaseAnimationAdapter<NotificationInfo> {

    /**
     * Marker pair around text to emphasise. Each pass of the description loop handles only the
     * first remaining start and end marker.
     */
    private static final String START_TAG = "<>";
    private static final String END_TAG = "</>";

    public NotificationListingAdapter(List<NotificationInfo> notificationInfoList) {
        super(notificationInfoList);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int paramInt) {
        // Every row reports the same id, 0.
        return 0;
    }

    /* (non-Javadoc)
     * @see com.seldafen.idotravel.gui.adapter.BaseAnimationAdapter#renderView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View renderView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // The context comes from the parent because the click handler casts it to
        // BaseStackViewActivity.
        final Context context = parent.getContext();

        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_notification_listing, parent, false);
            holder = new ViewHolder();
            holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            holder.mTvDescription = (TextView) view.findViewById(R.id.tv_description);
            holder.mTvTimeAgo = (TextView) view.findViewById(R.id.tv_time);
            holder.mTvDefaultAvatar = (TextView) view.findViewById(R.id.tv_default_avatar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final NotificationInfo notificationInfo = (NotificationInfo) getItem(position);
        if(notificationInfo != null) {
            // The background is set in both branches so a recycled row never keeps the previous
            // notification's read shading.
            if(notificationInfo.getIsRead()) {
                view.setBackgroundColor(Color.WHITE);
            }
            else {
                view.setBackgroundColor(Color.parseColor("#f3f3f3"));
            }
            holder.mTvDescription.setText(getSpannaleDescription(notificationInfo.getDescription()));
            holder.mTvTimeAgo.setText(CommonUtils.getTimeAgo(notificationInfo.getCreatedDate()));

            // Cancelling first stops a pending load from the row's previous notification from
            // landing on this row.
            Picasso.with(context).cancelRequest(holder.mIvAvatar);
            holder.mIvAvatar.setImageDrawable(null);
            final NotificationInfo.AvatarObject avatarObject = notificationInfo.getAvatarObject();
            if (avatarObject != null) {
                // if avatar exists
                holder.mTvDefaultAvatar.setVisibility(View.VISIBLE);
                // The initials show by default. Only a successful image load hides them, and
                // onError leaves them visible.
                holder.mTvDefaultAvatar.setText(CommonUtils.getRepresentWordOfAgent(avatarObject.getShortName()));
                if(!TextUtils.isEmpty(avatarObject.getAvatar())) {
	                final ViewHolder finalViewHolder = holder;
	                Picasso.with(context).load(avatarObject.getAvatar()).into(holder.mIvAvatar, new Callback() {
	                    @Override
	                    public void onSuccess() {
	                        finalViewHolder.mTvDefaultAvatar.setVisibility(View.GONE);
	                    }
	                    
	                    @Override
	                    public void onError() {
	
	                    }
	                });
                }
                View avatarView = ((View)holder.mIvAvatar.getParent());
                // The handler is cleared first so a recycled row does not keep a click that opens
                // the previous notification's agent.
                avatarView.setOnClickListener(null);
                if(notificationInfo.getAvatarObject().getAvatarObjectId() != 0) {
	                avatarView.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        // Only a stack-view activity can push the fragment; in any other
	                        // context the tap does nothing.
	                        if(context instanceof BaseStackViewActivity) {
	                            ((BaseStackViewActivity)context).pushFragments(AgentDetailFragment.newInstance(notificationInfo.getAvatarObject().getAvatarObjectId()), true);
	                        }
	                    }
	                }); 
                } else {
                	// An id of zero hides the initials and draws the launcher icon as the avatar,
                	// with no click handler.
                	holder.mTvDefaultAvatar.setVisibility(View.GONE);
                    holder.mIvAvatar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                }
            } else {
                ((View)holder.mIvAvatar.getParent()).setOnClickListener(null);
                // With no avatar object the row has no avatar click and no initials, and the image
                // stays cleared.
                holder.mTvDefaultAvatar.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Loops while an end marker remains. Each pass takes the first start and end marker, records
     * the text between them and the start marker's index, then removes both markers. Because
     * earlier pairs are already gone and the start marker sits where its text will begin, that
     * index is the text's position in the final string. Example: "a<>bc</>d" gives startIndex 1,
     * text "bc" and result "abcd", and the span covers indexes 1 to 3.
     */
    private SpannableString getSpannaleDescription(String content) {
        List<String> subStrings = new ArrayList<>();
        List<Integer> startIndexes = new ArrayList<>();
        String tempContent = content;
        while(tempContent.contains(END_TAG)) {
            int startIndex = tempContent.indexOf(START_TAG);
            int endIndex = tempContent.indexOf(END_TAG);

            subStrings.add(tempContent.substring(startIndex + START_TAG.length(), endIndex));
            startIndexes.add(startIndex);

            // replaceFirst treats its pattern as a regex; these markers contain no regex
            // metacharacters, so they match literally.
            tempContent = tempContent.replaceFirst(START_TAG, "");
            tempContent = tempContent.replaceFirst(END_TAG, "");
        }

        SpannableString spannableString = new SpannableString(tempContent);
        for (int i = 0; i < subStrings.size(); i++) {
            String subString = subStrings.get(i);
            // Spans go on the position where each marked text sits in the stripped text.
            int lastIndex = startIndexes.get(i);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), lastIndex, lastIndex + subString.length(), 0);
            // The same range also gets a size of 1.1 times the surrounding text.
            spannableString.setSpan(new RelativeSizeSpan(1.1f), lastIndex, lastIndex + subString.length(), 0);
        }
        return spannableString;
    }

    /**
     * Caches the row's child views so rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView mIvAvatar;
        TextView mTvDescription;
        TextView mTvTimeAgo;
        TextView mTvDefaultAvatar;
    }

}
