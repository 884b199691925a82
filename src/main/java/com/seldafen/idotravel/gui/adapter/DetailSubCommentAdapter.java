/*
 * Binds a list of CommentInfo replies into indented rows, each showing the author's initials and
 * avatar, name, message, relative time and a horizontal strip of photo thumbnails. getView reuses
 * a recycled row or inflates one, then resets every field it touches so that data from an earlier
 * comment does not carry over. Taps go through the hosting context: avatar and thumbnail taps push
 * fragments when the context is a BaseStackViewActivity, and the flag opens a report dialog for
 * logged-in users or sends others to the landing screen. mParentType is used only to build that
 * report dialog.
 */
package com.seldafen.idotravel.gui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.activities.BaseActivity;
import com.seldafen.idotravel.gui.activities.BaseStackViewActivity;
import com.seldafen.idotravel.gui.activities.Constant;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.dialogs.ShowListReportReasonDialog;
import com.seldafen.idotravel.gui.fragments.FullscreenPhotoFragment;
import com.seldafen.idotravel.gui.fragments.MemberProfileFragment;
import com.seldafen.idotravel.gui.models.CommentInfo;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class DetailSubCommentAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read dimensions and host dialogs. Click handlers cast it to activity
     * types, and the not-logged-in flag path casts it to BaseActivity without an instanceof check.
     */
    private Context mContext;
    /**
     * Held by reference as passed in. A null list makes the adapter report zero rows.
     */
    private List<CommentInfo> mCommentInfos;
    private Constant.ParentType mParentType;

    public DetailSubCommentAdapter(List<CommentInfo> mCommentInfos, Context mContext, Constant.ParentType mParentType) {
        this.mCommentInfos = mCommentInfos;
        this.mContext = mContext;
        this.mParentType = mParentType;
    }

    @Override
    public int getCount() {
        // A null list yields an empty adapter rather than a NullPointerException.
        if (mCommentInfos == null) {
            return 0;
        }

        return mCommentInfos.size();
    }

    @Override
    public Object getItem(int i) {
        // Delegates to List.get, so callers must pass a position below getCount.
        return mCommentInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the item's hashCode, so two equal comments share an id and ids are
        // only as stable as CommentInfo.hashCode.
        return getItem(i).hashCode();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflating with a null parent drops the layout root's layout_* attributes. The
            // LinearLayout params built below replace them.
            view = inflater.inflate(R.layout.item_detail_sub_comment, null);
        }

        // Params are rebuilt on every call. The left margin indents the reply under its parent
        // comment, and the right margin matches the place-detail comment padding.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.reply_comment_sub_item_margin_left);
        params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.reply_comment_sub_item_margin_top);
        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.place_detail_comment_padding);
        view.setLayoutParams(params);

        final ImageView ivFlag = (ImageView) view.findViewById(R.id.sub_iconFlag);
        final ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_sub_avatar);
        TextView tvUserName = (TextView) view.findViewById(R.id.tv_sub_user_name);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_sub);
        TextView tvCommentDesc = (TextView) view.findViewById(R.id.tv_sub_comment_desc);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_sub_time);
        TextView tvDefaultAvatar = (TextView) view.findViewById(R.id.tv_sub_default_avatar);
        LinearLayout llHorizontalScrollView = (LinearLayout) view.findViewById(R.id.sub_llHorizontalScrollView);

        final CommentInfo subCommentInfo = (CommentInfo) getItem(position);

        if (subCommentInfo != null) {
            // The initials are always set, so some identifier remains when the avatar image is
            // cleared below.
            tvDefaultAvatar.setText(CommonUtils.getRepresentWordOfUser(subCommentInfo.getMemberFirstName(),
                    subCommentInfo.getMemberLastName()));
            if (!TextUtils.isEmpty(subCommentInfo.getMemberAvatar())) {
                ImageLoader.getInstance().displayImage(subCommentInfo.getMemberAvatar(), ivAvatar);
            } else {
                // The pending load is cancelled before the image is cleared, so a request started
                // for the row's previous comment cannot fill the view later.
                ImageLoader.getInstance().cancelDisplayTask(ivAvatar);
                ivAvatar.setImageDrawable(null);
            }

            // A new listener is made on each bind and captures this row's subCommentInfo, so a
            // recycled row opens the profile of the member it currently shows.
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof BaseStackViewActivity)
                        ((BaseStackViewActivity) mContext).pushFragments(MemberProfileFragment.newInstance(subCommentInfo.getMemberId())
                                , true);
                }
            });

            // Hides the report flag on the signed-in member's own sub-comment. Otherwise the
            // flag is shown.
            if (MainApplication.getMainApplication().getMemberInfo() !=null && MainApplication.getMainApplication().getMemberInfo().getMemberId()
                    == subCommentInfo.getMemberId()){
                ivFlag.setVisibility(View.GONE);
            } else {
                ivFlag.setVisibility(View.VISIBLE);
            }

            // The login state is checked at tap time, not at bind time.
            ivFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainApplication.getMainApplication().isLoggedIn()) {
                        new ShowListReportReasonDialog(mContext, mParentType, subCommentInfo.getCommentId()).show();
                    } else {
                        ((BaseActivity)mContext).redirectToLandingScreen();
                    }
                }
            });

            tvUserName.setText(subCommentInfo.getMemberName());
            // The rating value is still written, but the bar is hidden for every sub-comment.
            ratingBar.setRating(subCommentInfo.getRating());
            ratingBar.setVisibility(View.GONE);
            tvCommentDesc.setText(subCommentInfo.getMessage());
            tvTime.setText(CommonUtils.getTimeAgo(subCommentInfo.getCreatedAt()));

            List<String> thumbnailPhotos = subCommentInfo.getThumbnailPhotos();
            final List<String> subPhotoUrls = subCommentInfo.getFullPhotos();
            // Old thumbnails are removed first because rows are reused. Without this step, images
            // from earlier comments would pile up in the strip.
            llHorizontalScrollView.removeAllViews();
            if (thumbnailPhotos != null && thumbnailPhotos.size() > 0) {
                llHorizontalScrollView.setVisibility(View.VISIBLE);
                // Each thumbnail is a width-by-width square, and every image except the first gets
                // a left margin. For example, three photos get gaps only before the second and
                // third images.
                for (int j = 0; j < thumbnailPhotos.size(); j++) {
                    final ImageView imageView = new ImageView(mContext);
                    int width = mContext.getResources().getDimensionPixelSize(R.dimen.comment_bg_img_width);
                    LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                            width, width);
                    if (j != 0) {
                        imageViewParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.place_detail_comment_img_margin_left);
                    }
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(imageViewParams);

                    // The thumbnail index is also used as the index into subPhotoUrls, so the
                    // thumbnail and full-photo lists must line up by position.
                    final int finalJ = j;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mContext instanceof BaseStackViewActivity) {
                                ((BaseStackViewActivity) mContext).pushFragments(FullscreenPhotoFragment.newInstance(subPhotoUrls, finalJ), true);
                            }
                        }
                    });

                    // The load has no target view. On completion, the listener animates the bitmap
                    // into the captured imageView, and cancelled or failed loads leave the view
                    // blank.
                    ImageLoader.getInstance().loadImage(thumbnailPhotos.get(j), new ImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ImageUtils.startImageLoadingAnimation(imageView, loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }
                    });
                    llHorizontalScrollView.addView(imageView);
                }
            } else {
                llHorizontalScrollView.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
