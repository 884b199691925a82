/*
 * Lets the user share a tour, an attraction, an event, a prepared ShareObject or an app store link
 * through four buttons, each of which hands the content to the parent fragment. A static show
 * overload stores one source in a field and shows the dialog. onCreate turns that source into
 * mShareObject and picks the parent fragment. onClick dismisses the dialog, checks the network and
 * formats text for each channel before calling the parent. The source setters take effect only
 * when called before onCreate, and only the app store link is kept in the arguments.
 */
package com.seldafen.idotravel.gui.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.fragments.base.BaseShareFragment;
import com.seldafen.idotravel.gui.models.AttractionDetail;
import com.seldafen.idotravel.gui.models.EventDetailInfo;
import com.seldafen.idotravel.gui.models.ShareObject;
import com.seldafen.idotravel.gui.models.TourDetailInfo;
import com.seldafen.idotravel.tools.NetworkUtils;

public class ShareDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Length cap for tweet text. Longer text is cut so the link still fits, as onClick shows.
     */
    public static final int MAX_LENGTH_PER_TIWTTER = 110;
    public static final String TAG = "ShareDialog";
    private static final String BUNDLE_APP_STORE_LINK_KEY = "app_store_link";
    private ShareObject mShareObject;
    private TourDetailInfo mTourDetailInfo;
    private AttractionDetail mAttractionDetail;
    private EventDetailInfo mEventDetailInfo;

    /**
     * Receiver of every share call. The share buttons do nothing unless it is a BaseShareFragment.
     */
    private Fragment mParentFragment;
    private String mAppStoreLink;

    /**
     * show this dialog
     */
    public static ShareDialog show(FragmentManager childFragmentManager, ShareObject shareObject) {
        // Here and in each overload below, a null source leaves the dialog unshown but still
        // returns it, so callers must not assume it is on screen.
        ShareDialog dialog = new ShareDialog();
        if (shareObject != null) {
            dialog.setShareObject(shareObject);
            dialog.show(childFragmentManager, TAG);
        }
        return dialog;
    }

    public static ShareDialog show(FragmentManager childFragmentManager, TourDetailInfo tourDetailInfo) {
        ShareDialog dialog = new ShareDialog();
        if (tourDetailInfo != null) {
            dialog.setTourDetailInfo(tourDetailInfo);
            dialog.show(childFragmentManager, TAG);
        }
        return dialog;
    }

    public static ShareDialog show(FragmentManager childFragmentManager, AttractionDetail attractionDetail) {
        ShareDialog dialog = new ShareDialog();
        if (attractionDetail != null) {
            dialog.setAttractionDetail(attractionDetail);
            dialog.show(childFragmentManager, TAG);
        }
        return dialog;
    }

    public static ShareDialog show(FragmentManager childFragmentManager, EventDetailInfo eventDetailInfo) {
        ShareDialog dialog = new ShareDialog();
        if (eventDetailInfo != null) {
            dialog.setEventDetailInfo(eventDetailInfo);
            dialog.show(childFragmentManager, TAG);
        }
        return dialog;
    }

    /**
     * Unlike the other overloads, this one passes the parent fragment and stores it, because
     * onCreate skips getParentFragment when the link is already set.
     */
    public static ShareDialog shareAppStoreLink(FragmentManager childFragmentManager, String appStoreLink, Fragment parentFragment) {
        ShareDialog dialog = new ShareDialog();
        if (appStoreLink != null) {
            dialog.setAppStoreLink(appStoreLink, parentFragment);
            dialog.show(childFragmentManager, TAG);
        }
        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, to remove the title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        // On first creation through shareAppStoreLink the field is already set, so the passed
        // parent is kept. After the system recreates the dialog the field is empty at this point.
        // getParentFragment then supplies the parent before the link is read back from the
        // arguments.
        if (TextUtils.isEmpty(mAppStoreLink)) {
            mParentFragment = getParentFragment();
        }
        // The app store link also lives in the arguments, so a dialog the system recreates still
        // shares it.
        if (getArguments() != null) {
            mAppStoreLink = getArguments().getString(BUNDLE_APP_STORE_LINK_KEY);
        }

        // A ShareObject passed to show is kept as it is. Otherwise a new one is created here.
        if (mShareObject == null) {
            mShareObject = new ShareObject();
            mShareObject.setShareLink("http://share-link.example");
        }

        // Default link for a new ShareObject. Sources are checked in the order tour, attraction,
        // event, app store link, and only the first non-null one is used. The tour URL replaces
        // this link only when it is non-null.
        if (mTourDetailInfo != null) {
            mShareObject.setShareTitle(mTourDetailInfo.getName());

            if (mTourDetailInfo.getTourUrl() != null) {
                mShareObject.setShareLink(mTourDetailInfo.getTourUrl());
            }

            // Only the tour description is converted from HTML to plain text. The first photo URL,
            // if there is one, becomes the share image.
            mShareObject.setShareDescription(Html.fromHtml(mTourDetailInfo.getDescription()).toString());
            if (mTourDetailInfo.getPhotoUrls() != null && mTourDetailInfo.getPhotoUrls().size() > 0) {
                mShareObject.setShareImageUrl(mTourDetailInfo.getPhotoUrls().get(0));
            }
        } else if (mAttractionDetail != null) {
            // Attraction and event descriptions are copied unchanged, and both keep the default
            // link because neither sets one.
            mShareObject.setShareTitle(mAttractionDetail.getName());
            mShareObject.setShareDescription(mAttractionDetail.getDescription());
            if (mAttractionDetail.getPhotoUrls() != null && mAttractionDetail.getPhotoUrls().size() > 0) {
                mShareObject.setShareImageUrl(mAttractionDetail.getPhotoUrls().get(0));
            }
        } else if (mEventDetailInfo != null) {
            mShareObject.setShareTitle(mEventDetailInfo.getName());
            mShareObject.setShareDescription(mEventDetailInfo.getDescription());
            if (mEventDetailInfo.getPhotoUrls() != null && mEventDetailInfo.getPhotoUrls().size() > 0) {
                mShareObject.setShareImageUrl(mEventDetailInfo.getPhotoUrls().get(0));
            }
        } else if (!TextUtils.isEmpty(mAppStoreLink)) {
            mShareObject.setShareLink(mAppStoreLink);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        view.findViewById(R.id.bt_share_fb).setOnClickListener(this);
        view.findViewById(R.id.bt_share_gplus).setOnClickListener(this);
        view.findViewById(R.id.bt_share_mail).setOnClickListener(this);
        view.findViewById(R.id.bt_share_twitter).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Runs after the dialog's window exists. The size comes from dimension resources,
        // truncated to whole pixels by the int cast.
        getDialog().getWindow().setLayout((int) getResources().getDimension(R.dimen.tour_detail_dialog_share_width), (int) getResources().getDimension(R.dimen.tour_detail_dialog_share_height));
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every tap, including when the check below finds no network.
        dismiss();
        if (!NetworkUtils.isNetworkAvailable(MainApplication.getMainApplication())) {
            // The no-connection notice is shown only through a BaseFragment parent. Any other
            // parent gets nothing.
            if (mParentFragment instanceof BaseFragment) {
                ((BaseFragment) mParentFragment).getBaseActivity().getNoInternetConnection().show();
            }
            return;
        }

        switch (v.getId()) {
            case R.id.bt_share_mail:
                // String.format writes a null part as the word null, and replace then removes it.
                // A missing description therefore gives the title, an empty line, then the link.
                String shareText = String.format("%s\n%s\n%s", mShareObject.getShareTitle(),
                        mShareObject.getShareDescription(),
                        mShareObject.getShareLink()).replace("null", "");
                if (mParentFragment instanceof BaseShareFragment) {
                    ((BaseShareFragment) mParentFragment).doShareWithEmail(mShareObject.getShareTitle(), shareText);
                }
                break;
            case R.id.bt_share_fb:
                // Facebook receives the link, title, description and image URL as separate values.
                // The image URL stays null when no photo was found.
                if (mParentFragment instanceof BaseShareFragment) {
                    ((BaseShareFragment) mParentFragment).doShareFbLink(mShareObject.getShareLink(), mShareObject.getShareTitle(), mShareObject.getShareDescription(), mShareObject.getShareImageUrl());
                }
                break;
            case R.id.bt_share_gplus:
                if (mParentFragment instanceof BaseShareFragment) {
                    // Builds the same three-line text as email, and also passes the image and link
                    // separately.
                    String gPlusText = String.format("%s\n%s\n%s", mShareObject.getShareTitle(),
                            mShareObject.getShareDescription(),
                            mShareObject.getShareLink()).replace("null", "");

                    ((BaseShareFragment) mParentFragment).doShareGooglePlus(mShareObject.getShareImageUrl(), gPlusText, mShareObject.getShareLink());
                }
                break;
            case R.id.bt_share_twitter:
                if (mParentFragment instanceof BaseShareFragment) {
                    // An empty or null title or description falls back to fixed text, so the first
                    // two lines of the tweet are never blank.
                    String tweetingText = String.format("%s\n%s\n%s",
                            mShareObject.getShareTitle() != null && mShareObject.getShareTitle().length() != 0 ? mShareObject.getShareTitle() : "Trip Share",
                            mShareObject.getShareDescription() != null && mShareObject.getShareDescription().length() != 0 ? mShareObject.getShareDescription() : "Trip Share App",
                            mShareObject.getShareLink());
                    // Long text is cut to leave room for the link. For example, a 30-char link
                    // keeps the first 79 chars, then a newline and the link, 110 chars in total.
                    // The link must be at most 109 chars, or the substring end is negative and
                    // substring throws.
                    if (tweetingText.length() >= MAX_LENGTH_PER_TIWTTER) {
                        tweetingText = (tweetingText.substring(0, MAX_LENGTH_PER_TIWTTER - mShareObject.getShareLink().length() - 1) + "\n" + mShareObject.getShareLink()).replace("null", "");
                    }


                    ((BaseShareFragment) mParentFragment).doShareTwitter(tweetingText, mShareObject.getShareImageUrl());
                }
                break;
        }
    }

    public TourDetailInfo getTourDetailInfo() {
        return mTourDetailInfo;
    }

    /**
     * Private because only the ShareObject overload of show sets it.
     */
    private void setShareObject(ShareObject shareObject) {
        mShareObject = shareObject;
    }

    /**
     * This setter and the two below are read only in onCreate, so a later call does not change
     * what is shared.
     */
    public void setTourDetailInfo(TourDetailInfo tourDetailInfo) {
        mTourDetailInfo = tourDetailInfo;
    }

    public void setAttractionDetail(AttractionDetail attractionDetail) {
        mAttractionDetail = attractionDetail;
    }

    public void setEventDetailInfo(EventDetailInfo eventDetailInfo) {
        mEventDetailInfo = eventDetailInfo;
    }

    /**
     * Also stores the link in new arguments so it survives recreation. setArguments must run
     * before the fragment is added, which shareAppStoreLink ensures by calling show afterwards.
     */
    public void setAppStoreLink(String appStoreLink, Fragment parentFragment) {
        this.mAppStoreLink = appStoreLink;
        this.mParentFragment = parentFragment;
        Bundle args = new Bundle();
        args.putString(BUNDLE_APP_STORE_LINK_KEY, appStoreLink);
        setArguments(args);
    }
}
