/*
 * Binds comment rows: getView inflates item_detail_comment when no recycled view is supplied and
 * hands the row to the static renderCommentUI, which fills any view holding the same ids. Each row
 * shows one comment and only its first child reply, each with its own thumbnail strip. Flag clicks
 * open a report dialog or the landing screen, avatar and thumbnail clicks push fragments, and the
 * reply and view-more controls start ReplyCommentActivity for a result. Navigation happens only
 * when the row's Context is the matching activity type; otherwise the click does nothing.
 */
package com.seldafen.idotravel.gui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.seldafen.idotravel.gui.activities.ReplyCommentActivity;
import com.seldafen.idotravel.gui.components.CommentExpandableLayout;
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

/**
 * Keeps the caller's list by reference, so the caller's later edits to it show up once the list
 * view redraws.
 */
public class DetailCommentAdapter extends BaseAdapter {
	/**
	 * Context of this adapter, used to inflate its rows.
	 */
	private Context mContext;
	private List<CommentInfo> mCommentInfos;
	/**
	 * When true, each row shows its reply button.
	 */
	private boolean mIsReply;
	/**
	 * Forwarded unchanged to the report dialog and to ReplyCommentActivity as extra_comment_type.
	 */
	private Constant.ParentType mParentType;

	/**
	 * Leaves mIsReply false, so rows built by this constructor hide the reply button.
	 */
	public DetailCommentAdapter(Context context, List<CommentInfo> commentInfos, Constant.ParentType type) {
		this.mCommentInfos = commentInfos;
		mContext = context;
		this.mParentType = type;
	}
	
	public DetailCommentAdapter(Context context, List<CommentInfo> commentInfos, Constant.ParentType type, boolean isReply) {
		this.mCommentInfos = commentInfos;
		mContext = context;
		this.mParentType = type;
		this.mIsReply = isReply;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (mCommentInfos == null) {
			return 0;
		}
		return mCommentInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the comment's hashCode rather than its position, so they follow the item
		// itself.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when the list has no view to recycle; a recycled row is re-bound in
			// full by renderCommentUI.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_comment, null);
		}
		CommentInfo commentInfo = (CommentInfo) getItem(position);
		// A null entry skips binding and returns the view as it is.
		if (commentInfo != null) {
			renderCommentUI(convertView, commentInfo, mParentType, mIsReply);
		}
		return convertView;
	}

	/**
	 * Render comment layout item
	 */
	public static void renderCommentUI(View convertView, final CommentInfo commentInfo, final Constant.ParentType type, final boolean isReply) {
		// Every listener below uses the row's own Context, so the casts to BaseActivity,
		// BaseStackViewActivity and Activity depend on where the row was inflated.
		final Context context = convertView.getContext();
		final ImageView iconFlag = (ImageView) convertView.findViewById(R.id.iconFlag);
		final ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		final TextView userName = (TextView) convertView.findViewById(R.id.tv_user_name);
		final RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.rating);
		final TextView commentDesc = (TextView) convertView.findViewById(R.id.tv_comment_desc);
		final TextView timeText = (TextView) convertView.findViewById(R.id.tv_time);
		final TextView viewMoreSubComment = (TextView) convertView.findViewById(R.id.tv_view_more_sub_comment);
		final LinearLayout photoLayout = (LinearLayout) convertView.findViewById(R.id.llHorizontalScrollView);
		// Cleared first because a recycled row still holds the previous comment's thumbnails,
		// which would otherwise pile up with the new ones.
		photoLayout.removeAllViews();

		final View subCommentLayout = convertView.findViewById(R.id.ll_sub_comment);

		final View reply = convertView.findViewById(R.id.tv_reply);
		TextView defaultAvatar = (TextView) convertView.findViewById(R.id.tv_default_avatar);
		// Declared outside the null check so the thumbnail click listeners can capture it as
		// final.
		final List<String> photoUrls;
		
		if (isReply) {
			reply.setVisibility(View.VISIBLE);
		} else {
			reply.setVisibility(View.GONE);
		}
		// Top-level comments always show their rating, unlike the reply's bar, which is hidden
		// below.
		ratingBar.setVisibility(View.VISIBLE);
		if (commentInfo != null) {
			// Tags the row with its comment so code holding only the view can find which comment
			// it shows.
			convertView.setTag(commentInfo);
			ratingBar.setRating(commentInfo.getRating());
			commentDesc.setText(commentInfo.getMessage());
			defaultAvatar.setText(CommonUtils.getRepresentWordOfUser(commentInfo.getMemberFirstName(), commentInfo.getMemberLastName()));

			// Hide flag icon for current user's comment
			if (MainApplication.getMainApplication().getMemberInfo() != null
					&& MainApplication.getMainApplication().getMemberInfo().getMemberId() == commentInfo.getMemberId()) {
				// Members cannot report their own comment: the flag hides when the logged-in
				// member id equals the author's id, and it stays visible when there is no member
				// info.
				iconFlag.setVisibility(View.GONE);
			} else {
				iconFlag.setVisibility(View.VISIBLE);
			}

			iconFlag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logged-out users are sent to the landing screen instead of the report
					// dialog, provided the Context is a BaseActivity.
					if (MainApplication.getMainApplication().isLoggedIn()) {
						new ShowListReportReasonDialog(context, type, commentInfo.getCommentId()).show();
					} else if (context instanceof BaseActivity) {
						((BaseActivity) context).redirectToLandingScreen();
					}
				}
			});

			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (context instanceof BaseStackViewActivity) {
						((BaseStackViewActivity) context).pushFragments(MemberProfileFragment.newInstance(commentInfo.getMemberId()), true);
					}
				}
			});

			if (!TextUtils.isEmpty(commentInfo.getMemberAvatar())) {
				ImageLoader.getInstance().displayImage(commentInfo.getMemberAvatar(), avatar);
			} else {
				// Cancelling the pending task keeps an avatar load started for this view's
				// previous comment from landing here after the drawable is cleared.
				ImageLoader.getInstance().cancelDisplayTask(avatar);
				avatar.setImageDrawable(null);
			}
			userName.setText(commentInfo.getMemberName());

			// Set time
			timeText.setText(CommonUtils.getTimeAgo(commentInfo.getCreatedAt()));

			((View) viewMoreSubComment.getParent()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set replied comment view
					if (convertView.getParent() instanceof CommentExpandableLayout) {
						((CommentExpandableLayout) convertView.getParent()).setRepliedCommentView(convertView);
					}

					// Before the launch, the row is registered as the replied comment view on its
					// CommentExpandableLayout parent, when it has one. The activity gets the
					// comment, the reply flag and the parent type, and it answers under request
					// code 999.
					Intent intent = new Intent(context, ReplyCommentActivity.class);
					intent.putExtra("extra_comment", commentInfo);
					intent.putExtra("is_reply", isReply);
					
					intent.putExtra("extra_comment_type", type);
					if (context instanceof Activity) {
						((Activity) context).startActivityForResult(intent, 999);
					}
				}
			});

			reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set replied comment view
					if (convertView.getParent() instanceof CommentExpandableLayout) {
						((CommentExpandableLayout) convertView.getParent()).setRepliedCommentView(convertView);
					}

					// Same launch as the view-more row above, so both paths reach
					// ReplyCommentActivity with identical extras and request code 999.
					Intent intent = new Intent(context, ReplyCommentActivity.class);
					intent.putExtra("extra_comment", commentInfo);
					intent.putExtra("is_reply", isReply);
					intent.putExtra("extra_comment_type", type);
					if (context instanceof Activity) {
						((Activity) context).startActivityForResult(intent, 999);
					}
				}
			});

			// Display the number of sub comments
			if (commentInfo.getChildCommentCount() > 1) {
				((View) viewMoreSubComment.getParent()).setVisibility(View.VISIBLE);

				// Set text
				viewMoreSubComment
						.setText(String.format(
								context.getString(commentInfo.getChildCommentCount() == 2 ? R.string.comment_view_more_sub_comment_single
										: R.string.comment_view_more_sub_comment), commentInfo.getChildCommentCount() - 1));
			} else {
				((View) viewMoreSubComment.getParent()).setVisibility(View.GONE);
			}

			// Render photo
			final List<String> thumbUrls = commentInfo.getThumbnailPhotos();
			// Thumbnail i opens the fullscreen viewer at index i of this full list, so the two
			// lists are paired by position.
			photoUrls = commentInfo.getFullPhotos();

			if (thumbUrls != null && thumbUrls.size() > 0) {
				photoLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < thumbUrls.size(); i++) {
					final ImageView imageView = new ImageView(context);
					// Each thumbnail is a square of comment_bg_img_width pixels; every one but the
					// first gets a left margin to space it from its neighbour.
					int imageWidth = context.getResources().getDimensionPixelSize(R.dimen.comment_bg_img_width);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
					// Add margin left
					if (i != 0) {
						layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.place_detail_comment_img_margin_left);
					}

					// Copied into a final local so each click listener keeps its own index rather
					// than the loop counter.
					final int photoIndex = i;
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(layoutParams);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (context instanceof BaseStackViewActivity) {
								((BaseStackViewActivity) context).pushFragments(FullscreenPhotoFragment.newInstance(photoUrls, photoIndex), true);
							}
						}
					});

					// Load image thumb to a view
					ImageLoader.getInstance().loadImage(thumbUrls.get(i), new ImageLoadingListener() {
						// Uses loadImage with a listener instead of binding to the view. The
						// bitmap goes to the captured imageView in onLoadingComplete, while
						// failures and cancellations leave it blank.
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Start loading animation for an image view
							ImageUtils.startImageLoadingAnimation(imageView, loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

					photoLayout.addView(imageView);
				}
			} else {
				// With no thumbnails, the strip is hidden entirely instead of leaving an empty
				// gap.
				photoLayout.setVisibility(View.GONE);
			}

			// Check number of sub comment
			if (commentInfo.getChildren() != null && commentInfo.getChildren().size() > 0) {
				// Only the first child is drawn inline, so the view-more row above appears only
				// for two or more children and counts childCount - 1. Three children show 2 with
				// the plural string, and two show 1 with the singular one.
				subCommentLayout.setVisibility(View.VISIBLE);
				final ImageView subIconFlag = (ImageView) convertView.findViewById(R.id.sub_iconFlag);
				final ImageView subAvatar = (ImageView) convertView.findViewById(R.id.iv_sub_avatar);
				final TextView subUserName = (TextView) convertView.findViewById(R.id.tv_sub_user_name);
				final RatingBar subRatingBar = (RatingBar) convertView.findViewById(R.id.rating_sub);
				final TextView subCommentDesc = (TextView) convertView.findViewById(R.id.tv_sub_comment_desc);
				final TextView subTimeText = (TextView) convertView.findViewById(R.id.tv_sub_time);
				TextView subDefaultAvatar = (TextView) convertView.findViewById(R.id.tv_sub_default_avatar);
				final LinearLayout subPhotoLayout = (LinearLayout) convertView.findViewById(R.id.sub_llHorizontalScrollView);
				// Cleared for the same recycling reason as the main photo strip.
				subPhotoLayout.removeAllViews();

				// Get sub comment
				final CommentInfo subCommentInfo = (CommentInfo) commentInfo.getChildren().get(0);
				// Replies show no rating: the bar is hidden even though a value is still set on it
				// below.
				subRatingBar.setVisibility(View.GONE);

				subDefaultAvatar.setText(CommonUtils.getRepresentWordOfUser(subCommentInfo.getMemberFirstName(), subCommentInfo.getMemberLastName()));					
				if (!TextUtils.isEmpty(subCommentInfo.getMemberAvatar())) {
					ImageLoader.getInstance().displayImage(subCommentInfo.getMemberAvatar(), subAvatar);
				} else {
					// Same cancel-then-clear as the main avatar, for rows recycled from a comment
					// whose first reply had a picture.
					ImageLoader.getInstance().cancelDisplayTask(subAvatar);
					subAvatar.setImageDrawable(null);
				}

				// Hide flag icon for current user's comment
				if (MainApplication.getMainApplication().getMemberInfo() != null
						&& MainApplication.getMainApplication().getMemberInfo().getMemberId() == subCommentInfo.getMemberId()) {
					// Same self-report rule as the parent comment, checked against the reply's
					// author.
					subIconFlag.setVisibility(View.GONE);
				} else {
					subIconFlag.setVisibility(View.VISIBLE);
				}

				subIconFlag.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MainApplication.getMainApplication().isLoggedIn()) {
							// Reports target the reply's own comment id, not the parent's.
							new ShowListReportReasonDialog(context, type, subCommentInfo.getCommentId()).show();
						} else if (context instanceof BaseActivity) {
							((BaseActivity) context).redirectToLandingScreen();
						}
					}
				});

				subAvatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the reply author's profile rather than the parent author's.
						if (context instanceof BaseStackViewActivity) {
							((BaseStackViewActivity) context).pushFragments(MemberProfileFragment.newInstance(subCommentInfo.getMemberId()), true);
						}
					}
				});
				subUserName.setText(subCommentInfo.getMemberName());
				subRatingBar.setRating(subCommentInfo.getRating());
				subCommentDesc.setText(subCommentInfo.getMessage());

				// Set time
				subTimeText.setText(CommonUtils.getTimeAgo(subCommentInfo.getCreatedAt()));

				// Render photo
				List<String> subThumbUrls = subCommentInfo.getThumbnailPhotos();
				final List<String> subPhotoUrls = subCommentInfo.getFullPhotos();

				// Builds the reply's thumbnail strip the same way as the parent's, pairing each
				// thumbnail with subPhotoUrls by index.
				if (subThumbUrls != null && subThumbUrls.size() > 0) {
					subPhotoLayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < subThumbUrls.size(); i++) {
						final ImageView imageView = new ImageView(context);
						int imageWidth = context.getResources().getDimensionPixelSize(R.dimen.comment_bg_img_width);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);

						// Add margin left
						if (i != 0) {
							layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.place_detail_comment_img_margin_left);
						}

						final int photoIndex = i;
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageView.setLayoutParams(layoutParams);
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (context instanceof BaseStackViewActivity) {
									((BaseStackViewActivity) context).pushFragments(FullscreenPhotoFragment.newInstance(subPhotoUrls, photoIndex), true);
								}
							}
						});

						final String url = subThumbUrls.get(i);
						ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// Start loading animation for an image view
								ImageUtils.startImageLoadingAnimation(imageView, loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});

						subPhotoLayout.addView(imageView);
					}
				} else {
					subPhotoLayout.setVisibility(View.GONE);
				}

			} else {
				// Comments without children hide the whole reply block, including any content a
				// recycled row still holds from a previous comment.
				subCommentLayout.setVisibility(View.GONE);
			}
		}
	}

}
