/*
 * Lets a screen get an image file path from the camera or the gallery and hand it to an
 * IOnGetPhoto listener. Each entry point checks its permission and asks for it if missing;
 * otherwise it shows the loading dialog briefly and then starts the external app. For the camera,
 * a temporary JPEG is first created in the album directory and its path is kept in
 * mCurrentPhotoPath, which survives recreation. onActivityResult then delivers that path, or for
 * the gallery the path read from MediaStore, through handleCapturedCameraPhoto or
 * handlePhotoFromGallery, which subclasses may override.
 */
package com.seldafen.idotravel.gui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.tools.AlbumStorageDirFactory;
import com.seldafen.idotravel.tools.BaseAlbumDirFactory;
import com.seldafen.idotravel.tools.FroyoAlbumDirFactory;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * BaseActivity for getting pictures from Gallery or Camera
 */
public abstract class BasePickupImageActivity extends BaseStackViewActivity {
    public static final String TAG = BasePickupImageActivity.class.getSimpleName();

    /**
     * Request codes for the two external apps, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_TAKE_FROM_CAMERA = 123;
    public static final int REQUEST_CODE_PICK_FROM_FILE = 321;
    public static final String JPEG_FILE_PREFIX = "IMG_";
    public static final String JPEG_FILE_SUFFIX = ".jpg";
    private static final String STATE_CURRENT_PHOTO_PATH = "state_current_photo_path";

    private IOnGetPhoto mIOnGetPhoto;

    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;

    /**
     * Holds the camera output path while the camera app runs, and the gallery path while a result
     * is processed; it is reset to an empty string after each delivery.
     */
    private String mCurrentPhotoPath;

    /**
     * The saved path is restored because the activity can be recreated while the camera app is in
     * front; without it, the captured photo could not be found when the result arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString(STATE_CURRENT_PHOTO_PATH);
        }

        // FroyoAlbumDirFactory is used on API 8 and above, BaseAlbumDirFactory otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        } else {
            mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CURRENT_PHOTO_PATH, mCurrentPhotoPath);
    }

    /**
     * Request code 222 is used when storage permission is missing; the picker is not opened in
     * that case, so the user must call again after granting.
     */
    public void getPictureFromGallery() {
        if (PermissionUtils.isPermissionListGranted(this, Constant.PERMISSION_STORAGE)) {
            showLoadingDialog();
            // The picker opens 100 ms after the loading dialog appears, and the dialog is
            // dismissed just before it opens.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();

                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_CODE_PICK_FROM_FILE);
                }
            }, 100L);
        } else {
            PermissionUtils.addPermissionList(this, Constant.PERMISSION_STORAGE, 222);
        }
    }

    public void getPictureFromCamera() {
        if (PermissionUtils.isPermissionListGranted(this, Constant.PERMISSION_CAPTURE_CAMERA)) {
            showLoadingDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();

                    getPictureCamera();
                }
            }, 100L);
        } else {
            PermissionUtils.addPermissionList(this, Constant.PERMISSION_CAPTURE_CAMERA, 111);
        }
    }

    /**
     * Permission is checked again before the camera intent is built. An IOException clears the
     * path and shows a toast instead of opening the camera.
     */
    private void getPictureCamera() {
        if (PermissionUtils.isPermissionListGranted(this, Constant.PERMISSION_CAPTURE_CAMERA)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = null;
            try {
                f = setUpPhotoFile();
                mCurrentPhotoPath = f.getAbsolutePath();
                Uri uri = Uri.fromFile(f);
                // EXTRA_OUTPUT tells the camera app to write the full image to this file, so the
                // stored path, not the result intent, is what later locates the photo.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } catch (IOException e) {
                e.printStackTrace();
                // On failure the user is told and the camera is not opened.
                mCurrentPhotoPath = null;
                Toast.makeText(this, "Unable to create image file", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(intent, REQUEST_CODE_TAKE_FROM_CAMERA);
        } else {
            PermissionUtils.addPermissionList(this, Constant.PERMISSION_CAPTURE_CAMERA, 111);
        }
    }

    private File setUpPhotoFile() throws IOException {
        File f = createImageFile();
        mCurrentPhotoPath = f.getAbsolutePath();
        return f;
    }

    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        // The name is "IMG_" plus a yyyyMMdd_HHmmss timestamp plus "_"; createTempFile then adds a
        // unique number and ".jpg", so two captures in the same second still get separate files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        // A null album directory makes createTempFile fall back to the default temporary
        // directory.
        File albumF = getAlbumDir();
        File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
        return imageF;
    }

    /**
     * Returns null when external storage is not mounted or the album folder cannot be created.
     */
    private File getAlbumDir() {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());
            if (storageDir != null) {
                // mkdirs returns false both on failure and when the folder already exists, so only
                // a folder that is still missing is treated as an error.
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        Logger.showLogI(TAG, "failed to create directory");
                        return null;
                    }
                }
            }
        } else {
            Logger.showLogI(TAG, "External storage is not mounted READ/WRITE.");
        }
        return storageDir;
    }

    private String getAlbumName() {
        return getString(R.string.app_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs BaseActivity's handler, which forwards only successful Facebook login
        // results.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.showLogD("TAG", "Onactivity result");
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_FROM_CAMERA:
                    // An empty path means no capture is pending, so such a result is ignored;
                    // resetting the path afterwards keeps a later result from reusing it.
                    if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                        handleCapturedCameraPhoto(mCurrentPhotoPath);
                        mCurrentPhotoPath = "";
                    }
                    break;
                case REQUEST_CODE_PICK_FROM_FILE:
                    // Get the Image from data; a result without a Uri is ignored
                    if (data == null || data.getData() == null) {
                        break;
                    }
                    Uri selectedImage = data.getData();

                    // Lookup the file path in the MediaStore
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    // Get a cursor pointing to that location
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);

                    // Pull data from cursor into a string for path
                    mCurrentPhotoPath = null;
                    // The path stays null when the query returns no cursor, the DATA column is
                    // absent or the cursor has no row, and then nothing is delivered; the cursor
                    // is closed in every case.
                    if (cursor != null) {
                        try {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            if (columnIndex >= 0 && cursor.moveToFirst()) {
                                mCurrentPhotoPath = cursor.getString(columnIndex);
                            }
                        } finally {
                            cursor.close();
                        }
                    }

                    if (!TextUtils.isEmpty(mCurrentPhotoPath)) {

                        handlePhotoFromGallery(mCurrentPhotoPath);
                        mCurrentPhotoPath = "";
                    }
                    break;
            }

        }
    }

    public void setIOnGetPhoto(IOnGetPhoto iOnGetPhoto) {
        this.mIOnGetPhoto = iOnGetPhoto;
    }

    /**
     * The default forwards the path to the listener if one is set, and drops it otherwise. Both
     * handlers use the same callback, so a listener cannot tell camera from gallery unless a
     * subclass overrides one of them.
     */
    protected void handleCapturedCameraPhoto(String currentPhotoPath) {
        if (mIOnGetPhoto != null) {
            mIOnGetPhoto.onGetPhoto(currentPhotoPath);
        }

    }

    protected void handlePhotoFromGallery(String selectedImage) {
        if (mIOnGetPhoto != null) {
            mIOnGetPhoto.onGetPhoto(selectedImage);
        }
    }

    /**
     * Receives the file path of the captured or chosen image.
     */
    public interface IOnGetPhoto {
        public void onGetPhoto(String path);
    }
}
