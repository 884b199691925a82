/*
 * Lists members and tour guides in a RecyclerView from one mixed list of objects. onBindViewHolder
 * checks each item's runtime type. A MemberInfo gets its avatar, full name and default-avatar text
 * with the type icon hidden, while a TourGuides entry also shows an icon chosen from its guide
 * type id. Row clicks go to the OnClickListener set through setOnClickListener, with the holder's
 * current position.
 */
package com.seldafen.idotravel.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.components.MemberListLayout;
import com.seldafen.idotravel.gui.components.RoundedImageView;
import com.seldafen.idotravel.gui.models.MemberInfo;
import com.seldafen.idotravel.gui.models.TourGuides;
import com.seldafen.idotravel.tools.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberRecyclerAdapter extends RecyclerView.Adapter<MemberRecyclerAdapter.Holder> {


    private MemberListLayout.OnItemClickListener onItemClickListener;
    /**
     * Each adapter instance has its own listener. Clicks before it is set are ignored.
     */
    private OnClickListener onClickListener;
    private Context mContext;
    /**
     * May hold MemberInfo and TourGuides objects. Any other type is counted but gets nothing
     * bound, so its row keeps whatever a recycled holder last showed.
     */
    private List<Object> mMembersList;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public MemberRecyclerAdapter(Context context, List<Object> membersList) {
        mContext = context;
        mMembersList = membersList;
    }


    /**
     * Always makes the icon visible. Ids 1, 2 and 3 each select a drawable, and any other id
     * leaves whatever image the view already had.
     */
    private void updateMemberIcon(int memberTypeId, ImageView ivIcon) {
        ivIcon.setVisibility(View.VISIBLE);
        switch (memberTypeId) {
            case 1:
                // Truong doan
                ivIcon.setImageResource(R.drawable.ic_truongdoan);
                break;
            case 2:
                // Huong dan vien phu
                ivIcon.setImageResource(R.drawable.ic_huongdanvienphu);
                break;
            case 3:
                // Huong dan vien ban dia
                ivIcon.setImageResource(R.drawable.ic_huongdanvienbandia);
                break;
        }
    }

    private void drawAvatarMember(String urlPhoto, final Holder holder) {
        // Universal Image Loader sets the picture on the holder's rounded avatar once it has
        // loaded.
        ImageLoader.getInstance().displayImage(urlPhoto, holder.rivAvatar);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_ attributes on the item layout's root are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member, null);
        final Holder holder = new Holder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The position is read at click time, so it follows the item's current place
                    // after list changes rather than where the item was first bound.
                    onClickListener.onClicked(v, holder.getPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object member = mMembersList.get(position);
        if (member instanceof MemberInfo) {
            MemberInfo tempMemberInfo = (MemberInfo) member;

            drawAvatarMember(tempMemberInfo.getPhotoUrl(), holder);
            // Hidden explicitly because the same holders are reused for both members and guides.
            holder.ivIconMemberType.setVisibility(View.INVISIBLE);

            // Joins first and last name with one space, so "A" and "B" show as "A B".
            holder.ftvMemberName.setText(tempMemberInfo.getFirstName() + " " + tempMemberInfo.getLastName());
            holder.ftvDefaultAvatar.setText(CommonUtils.getRepresentWordOfUser(tempMemberInfo.getFirstName(),
                    tempMemberInfo.getLastName()));
        } else if (member instanceof TourGuides) {
            holder.ivIconMemberType.setVisibility(View.VISIBLE);
            TourGuides tempTourGuides = (TourGuides) member;
            // getTourGuideTypeInfo must not be null for a guide, since its id is read from it
            // directly.
            updateMemberIcon(tempTourGuides.getTourGuideTypeInfo().getTourGuideTypeId(), holder.ivIconMemberType);

            drawAvatarMember(tempTourGuides.getPhotoUrl(), holder);

            holder.ftvMemberName.setText(tempTourGuides.getFirstName() + " " + tempTourGuides.getLastName());
            holder.ftvDefaultAvatar.setText(CommonUtils.getRepresentWordOfUser(tempTourGuides.getFirstName(),
                    tempTourGuides.getLastName()));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (mMembersList != null) ? mMembersList.size() : 0;
    }


    public static class Holder extends RecyclerView.ViewHolder {
        public RoundedImageView rivAvatar;
        public ImageView ivIconMemberType;
        public FontableTextView ftvMemberName;
        public FontableTextView ftvDefaultAvatar;

        public Holder(View itemView) {
            super(itemView);

            rivAvatar = (RoundedImageView) itemView.findViewById(R.id.member_list_riv_avatar);
            ivIconMemberType = (ImageView) itemView.findViewById(R.id.member_list_iv_icon_member_type);
            ftvMemberName = (FontableTextView) itemView.findViewById(R.id.tv_member_name);
            ftvDefaultAvatar = (FontableTextView) itemView.findViewById(R.id.tv_default_avatar);
        }
    }


    /**
     * Abstract, with an empty onClicked, so a caller overrides only that method to receive row
     * clicks.
     */
    public static abstract class OnClickListener {
        public void onClicked(View view, int position) {
        }
    }
}
