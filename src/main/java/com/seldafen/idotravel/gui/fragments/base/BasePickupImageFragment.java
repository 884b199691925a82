package com.seldafen.idotravel.gui.fragments.base;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base for fragments that take a photo with the camera or pick one from the gallery. Subclasses
 * override the two handle methods to receive the file path.
 */
public class BasePickupImageFragment extends BaseFragment {
	
	private static final String TAG = BasePickupImageFragment.class.getSimpleName();
	
	/**
	 * Request codes route results in onActivityResult.
	 */
	public static final int REQUEST_CODE_TAKE_FROM_CAMERA = 123;
	public static final int REQUEST_CODE_PICK_FROM_FILE = 321;
    
	public static final String JPEG_FILE_PREFIX = "IMG_";
    public static final String JPEG_FILE_SUFFIX = ".jpg";
	private static final String STATE_CURRENT_PHOTO_PATH = "state_current_photo_path";
    
    private String mCurrentPhotoPath;
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mCurrentPhotoPath = savedInstanceState.getString(STATE_CURRENT_PHOTO_PATH);
		}
		// Initialize the factory with the corresponding mechanism depending on
		// the OS version.
		if (Build.VERSION.SDK_INT >= 8) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_CURRENT_PHOTO_PATH, mCurrentPhotoPath);
	}

	/**
	 * Open the default camera app to request to take the picture
	 */
	public void getPictureFromCamera() {
		showLoadingDialog();
		// The loading dialog is shown, then dismissed 100 ms later just before the camera is
		// launched.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissLoadingDialog();
				getPictureCamera();
			}
		}, 100);
	}

	private void getPictureCamera() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If the file cannot be created, the user is told and the camera is not launched.
		try {
			File f = setUpPhotoFile();
			mCurrentPhotoPath = f.getAbsolutePath();
			Uri uri = Uri.fromFile(f);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		} catch (IOException e) {
			e.printStackTrace();
			mCurrentPhotoPath = null;
			Toast.makeText(getActivity(), "Unable to create image file", Toast.LENGTH_SHORT).show();
			return;
		}

		startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_FROM_CAMERA);
	}
	
	/**
	 * Pick the image from the Gallery
	 */
	public void getPictureFromGallery() {
		showLoadingDialog();
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dismissLoadingDialog();
				Intent pickImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pickImage, REQUEST_CODE_PICK_FROM_FILE);
			}
		}, 100);
	}
	
	/**
	 * Creates the image file to which the image must be saved
	 */
	private File setUpPhotoFile() throws IOException {
		
		File f = createImageFile();
		mCurrentPhotoPath = f.getAbsolutePath();
		
		return f;
	}
	
	/**
	 * Return an image file based on the current date/time
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// The name has the form IMG_yyyyMMdd_HHmmss_, to which createTempFile adds unique
		// characters and ".jpg".
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		// A null album directory makes createTempFile use the default temporary directory.
		File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
		return imageF;
	}

	/**
	 * Get the album directory where the image will be saved
	 */
	private File getAlbumDir() {
		File storageDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());

			if (storageDir != null) {
				// mkdirs returns false when the directory already exists, so only a missing
				// directory counts as failure.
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
	
	/**
	 * @return the album name in which the image will be saved
	 */
	private String getAlbumName() {
		return getString(R.string.app_name);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, and the stored camera path is kept.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TAKE_FROM_CAMERA:
				if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
					handleCapturedCameraPhoto(mCurrentPhotoPath);
					// Clearing the path keeps the same photo from being handled again by a later
					// result.
					mCurrentPhotoPath = "";
				}
				break;
			case REQUEST_CODE_PICK_FROM_FILE:
                // Needs a result Intent with a Uri whose query returns at least one row, otherwise
                // the result is ignored. The path comes from that row's DATA column.
                if (data == null || data.getData() == null) {
                    break;
                }
                Uri photoUri = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().getContentResolver().query(photoUri, filePathColumn, null, null, null);
				if (cursor == null) {
					break;
				}
				if (!cursor.moveToFirst()) {
					cursor.close();
					break;
				}
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				mCurrentPhotoPath = cursor.getString(columnIndex);
				cursor.close();
				if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
					handlePhotoFromGallery(mCurrentPhotoPath);
					mCurrentPhotoPath = "";
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Handle action when the image has been taken from Camera
	 * 
	 * @param photoPath
	 */
	protected void handleCapturedCameraPhoto(String photoPath) {

	}
	
	/**
	 * Handle after selecting a picture from gallery
	 * 
	 * @param photoPath
	 */
	protected void handlePhotoFromGallery(String photoPath) {

	}
}
