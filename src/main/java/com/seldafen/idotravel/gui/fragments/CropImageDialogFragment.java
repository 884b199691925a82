/*
 * Shows a picked photo in a full-screen dialog for cropping, inside a square view the width of the
 * screen with a mask over it. Done closes the dialog and starts CropImageAsync when the host
 * activity is SignUpActivity or the parent fragment is UpdateProfileFragment. The task snapshots
 * the crop view on the UI thread, cuts a centred square from that snapshot in the background, and
 * hands the result to setCroppedBitmap on whichever host is still referenced. The source bitmap
 * must be set before the view is created, which show does.
 */
package com.seldafen.idotravel.gui.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.activities.SignUpActivity;
import com.seldafen.idotravel.gui.components.CropImageView;
import com.seldafen.idotravel.tools.ViewUtils;

import java.lang.ref.WeakReference;

public class CropImageDialogFragment extends DialogFragment {
    public static final String TAG = "CropImageDialogFragment";
    private View mRootView;

    private CropImageView mIvCrop;
    private Button mBtDone;

    /**
     * Held in a field rather than in arguments. It survives rotation only because the instance is
     * retained.
     */
    private Bitmap mOriginalBitmap;

    /**
     * Sets the bitmap before showing, so onActivityCreated finds it. The dialog is added under
     * TAG.
     */
    public static CropImageDialogFragment show(Bitmap srcBitmap, FragmentManager fm) {
        CropImageDialogFragment cropDialog = new CropImageDialogFragment();
        cropDialog.setOriginalBitmap(srcBitmap);
        cropDialog.show(fm, TAG);
        return cropDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_NoActionBar);
        // Kept across a rotation, so the recreated dialog still has the picked photo to crop.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_crop_image, container, false);
        mIvCrop = (CropImageView) mRootView.findViewById(R.id.iv_crop);
        mBtDone = (Button) mRootView.findViewById(R.id.bt_done);
        mRootView.findViewById(R.id.flayout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        ImageView iv_crop_mask = (ImageView) mRootView.findViewById(R.id.iv_crop_mask);
        // The mask and the crop view both get the screen width as width and height, so they
        // overlap as the same square.
        int initSize = ViewUtils.getScreenWidth(getActivity());

        iv_crop_mask.getLayoutParams().height = initSize;
        iv_crop_mask.getLayoutParams().width = initSize;

        mIvCrop.getLayoutParams().height = initSize;
        mIvCrop.getLayoutParams().width = initSize;

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bitmap is set here, after onCreateView, because mIvCrop exists only from that point.
        mIvCrop.setImageBitmap(mOriginalBitmap);
        mBtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // The task reads getActivity and getParentFragment when it is constructed, right
                // after the dismiss call in this click handler.
                if (getActivity() instanceof SignUpActivity) {
                    new CropImageAsync(getActivity()).execute();
                }
                if (getParentFragment() instanceof UpdateProfileFragment) {
                    new CropImageAsync(getActivity()).execute();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // At a rotation the kept instance's dialog is closed here; its dismiss message would
        // otherwise arrive after the recreated dialog shows and remove the fragment.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /** Get center Bitmap area */
    public static Bitmap getCropImage(Bitmap srcBitmap, int zoomFactor) {
        // Cuts a 2*zoomFactor square centred on the bitmap, with each start clamped at 0. For
        // example, 1080x1080 with zoom 540 gives start 0,0 and the whole image. 800x600 with zoom
        // 360 gives startX 40 and startY 0, but the 720 height exceeds 600.
        int startTempX = srcBitmap.getWidth() / 2 > zoomFactor ? srcBitmap.getWidth() / 2 : zoomFactor;
        int startTempY = srcBitmap.getHeight() / 2 > zoomFactor ? srcBitmap.getHeight() / 2 : zoomFactor;
        int startX = startTempX - zoomFactor;
        int startY = startTempY - zoomFactor;
        try {
            return Bitmap.createBitmap(srcBitmap, startX, startY, 2 * zoomFactor, 2 * zoomFactor);
        } catch (Exception e) {
            // An out-of-bounds region, as in the 800x600 case, makes createBitmap throw, and the
            // caller gets null.
            return null;
        }
    }

    /**
     * Renders the view at its current laid-out size into a new ARGB_8888 bitmap. It needs a
     * measured view, since a zero width or height makes createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * The activity and parent fragment are held weakly, so a finished task does not keep a closed
     * screen alive. A host that is gone by the end simply gets nothing.
     */
    class CropImageAsync extends AsyncTask {
        private WeakReference<Activity> mActivityWeakReference;
        private WeakReference<Fragment> mParentFragmentReference;
        private Bitmap mViewBitmap;

        public CropImageAsync(Activity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
            mParentFragmentReference = new WeakReference<>(getParentFragment());
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the calling UI thread inside execute, so the crop view is
            // captured as it looks at the moment Done is pressed, zoom and offset included.
            mViewBitmap = CropImageDialogFragment.getBitmapFromView(mIvCrop);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Bitmap tempBitmap = mViewBitmap;
            if (tempBitmap != null) {
                // Half the screen width is the crop half-size, trimmed by 5 at density 1.5. For
                // example, on a 720-wide screen at that density the half-size is 355, and a
                // 720x720 snapshot yields a 710x710 square starting at 5,5.
                int width = (int) (MainApplication.getMainApplication().getScreenSize().x / 2f);
                if (MainApplication.getMainApplication().getScreenDensity() == 1.5f) {
                    width -= 5;
                }
                tempBitmap = CropImageDialogFragment.getCropImage(tempBitmap, width);
                return tempBitmap;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null crop delivers nothing. Each host receives the bitmap only if it is still
            // referenced and of the expected type.
            if (result instanceof Bitmap) {
                if (mActivityWeakReference.get() instanceof SignUpActivity) {
                    ((SignUpActivity) mActivityWeakReference.get()).setCroppedBitmap((Bitmap) result);
                }
                Fragment parent = mParentFragmentReference.get();
                if (parent instanceof UpdateProfileFragment) {
                    ((UpdateProfileFragment) parent).setCroppedBitmap((Bitmap) result);
                }
            }
        }
    }

    public Bitmap getOriginalBitmap() {
        return mOriginalBitmap;
    }

    public void setOriginalBitmap(Bitmap mOriginalBitmap) {
        this.mOriginalBitmap = mOriginalBitmap;
    }
}
