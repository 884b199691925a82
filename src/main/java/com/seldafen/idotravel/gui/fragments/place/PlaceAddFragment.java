/*
 * Lets the user create a new place from a form (name, description, chosen location, place type and
 * photos) and posts it to the server as a multipart request. On Save, isValidValidate copies the
 * form into fields and marks each invalid input. If all inputs pass, callApiAddPlace sends those
 * fields with the bitmaps, and the reply comes back through onDataUpdated, which closes the screen
 * on success. A soft keyboard watcher resizes a spacer view at the bottom of the scroll content.
 * When the location suggestion list opens, the scroll view moves up so the list stays above the
 * keyboard. Three selectable tiles keep exactly one place type active, and that type's numeric id
 * is stored for the request.
 */
package com.seldafen.idotravel.gui.fragments.place;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.seldafen.android_libs.wigets.FontableEditText;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.BaseHttpDataHelper;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.AutoSuggestionLocation;
import com.seldafen.idotravel.gui.components.CustomAddImageNewPlace;
import com.seldafen.idotravel.gui.components.CustomImageWithBottomText;
import com.seldafen.idotravel.gui.components.base.BaseAutoSuggestion;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.AddressInfo;
import com.seldafen.idotravel.gui.models.GeoInfo;
import com.seldafen.idotravel.listener.OnItemClickListener;
import com.seldafen.idotravel.listener.SoftKeyboardStateWatcher;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceAddFragment extends BaseFragment implements OnItemClickListener {
    private static final String TAG = "PlaceAddFragment";

    /**
     * Maps each selectable place type to the numeric id sent as AttractionTypeId: 4, 2 and 3 for
     * the three tiles.
     */
    private enum AttractionTypeIds {
        Attraction_DiemThamQuan(4),
        Attraction_KhachSan(2),
        Attraction_NhaHang(3);

        private int type;

        AttractionTypeIds(int type) {
            this.type = type;
        }

        public int getNumericType() {
            return type;
        }
    }

    private ScrollView mScrollView;
    /**
     * Last keyboard height reported by the watcher, in pixels. It stays 0 until the keyboard first
     * opens and is read when placing the suggestion list.
     */
    private int mKeyboardHeight;
    /**
     * Spacer at the bottom of the scroll content. It is sized to the keyboard while the keyboard
     * is open, so fields near the bottom can still scroll above it.
     */
    private View mKeyboardInjectorView;
    private SoftKeyboardStateWatcher mSoftKeyboardStateWatcher;

    private CustomAddImageNewPlace customAddImageNewPlace;
    private EditText edAttractionPlace, edtMieuTaDiaDiem, mEdPosition;
    private LinearLayout mLLmPosition;
    private CustomImageWithBottomText customDiemThamQuan, customKhachSan, customNhaHang;
    private AutoSuggestionLocation search_position;

    /**
     * Numeric id of the selected place type. initAttractionType starts it at 4, and onItemClicked
     * changes it.
     */
    private int mAttractionTypeId;
    /**
     * Filled only by isValidValidate and read by callApiAddPlace, so validation must run before
     * each send.
     */
    private String mAddress, mCountryCode, mStateCode, mTenDiaDiem, mMieuTaDiaDiem;
    private GeoInfo mGeoInfo = new GeoInfo();
    /**
     * Replaced with the picker's current images on every validation.
     */
    private ArrayList<Bitmap> mBitmaps = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_place_add, container, false);

        ActionBarLayout actionBarLayout = mRootView.findViewById(R.id.action_bar);

        actionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                // Back in the action bar just pops this screen; nothing entered is kept.
                mMainActivity.popFragments();
            }
        });

        mScrollView = mRootView.findViewById(R.id.scrollView_root);
        mKeyboardInjectorView = mRootView.findViewById(R.id.v_keyboard_injector);

        customAddImageNewPlace = mRootView.findViewById(R.id.customAddImageNewPlace);

        search_position = mRootView.findViewById(R.id.search_position);
        search_position.setHintText(getString(R.string.place_search_hint_text_location));
        // Full-address mode, so the selected item carries the full address, country and state
        // codes and coordinates that validation reads.
        search_position.setIsFullAddress(true);

        customDiemThamQuan = mRootView.findViewById(R.id.customDiemThamQuan);
        customKhachSan = mRootView.findViewById(R.id.customKhachSan);
        customNhaHang = mRootView.findViewById(R.id.customNhaHang);

        edAttractionPlace = (FontableEditText) mRootView.findViewById(R.id.ed_attraction_place);
        edtMieuTaDiaDiem = mRootView.findViewById(R.id.edtMieuTaDiaDiem);
        // Location box container and its text field, used to restyle the location input when it is
        // empty or invalid.
        mLLmPosition = search_position.getLlnBox();
        mEdPosition = search_position.getEditText();

        edtMieuTaDiaDiem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edtMieuTaDiaDiem) {
                    // Stops the enclosing ScrollView from taking the gesture, so the multi-line
                    // description can scroll its own text. Release on ACTION_UP hands scrolling
                    // back to the page.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false lets the EditText still handle the touch normally (cursor,
                // focus, selection).
                return false;
            }
        });

        // Must run after the tiles are looked up above, since it marks the default tile and
        // attaches this fragment as their click listener.
        initAttractionType();

        mRootView.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only if every check passes.
                if (isValidValidate()) {
                    callApiAddPlace();
                } else {
                    // Drops focus from all three fields so the error styling set by validation
                    // stays visible. The focus listener restyles a field only when it gains focus.
                    edAttractionPlace.clearFocus();
                    edtMieuTaDiaDiem.clearFocus();
                    mEdPosition.clearFocus();
                }
            }
        });

        // Each of the three inputs gets the same whitespace and focus handling.
        setViewOnListener(edAttractionPlace);
        setViewOnListener(edtMieuTaDiaDiem);
        setViewOnListener(mEdPosition);

        // Runs after search_position is found, because it also attaches the suggestion listener to
        // it.
        setupKeyboardWatcher();

        return mRootView;
    }

    /**
     * Adds two behaviours to a field. Input made only of whitespace is wiped so the field shows
     * its hint. When an empty field gains focus, it returns to its normal, non-error look; a field
     * that has text gets its cursor moved to the end.
     */
    private void setViewOnListener(final EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing "   " trims to empty, so the text is cleared.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    editText.getText().clear();
                }
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus changes nothing; styling is reset only on gaining focus.
                if (hasFocus) {
                    switch (v.getId()) {
                        case R.id.ed_attraction_place:
                            if (TextUtils.isEmpty(((EditText) v).getText().toString().trim())) {
                                // Uses the normal drawable and hint colour, which undoes the red
                                // error look that validation may have set.
                                CommonUtils.showError(edAttractionPlace,
                                        R.drawable.shape_edit_text_visa_normal,
                                        getResources().getColor(R.color.payment_visa_edit_hint),
                                        getResources().getString(R.string.place_add_new_hint_location_name));
                            } else {
                                edAttractionPlace.setSelection(edAttractionPlace.getText().toString().length());
                            }
                            break;
                        case R.id.edtMieuTaDiaDiem:
                            if (TextUtils.isEmpty(((EditText) v).getText().toString().trim())) {
                                CommonUtils.showError(edtMieuTaDiaDiem,
                                        R.drawable.shape_box_textarea_search,
                                        getResources().getColor(R.color.payment_visa_edit_hint),
                                        getResources().getString(R.string.place_add_mieutadiadiem));
                            } else {
                                edtMieuTaDiaDiem.setSelection(edtMieuTaDiaDiem.getText().toString().length());
                            }
                            break;
                        // The edt_input_filter case clears the location text and restores the
                        // box's normal background, hint colour and search hint directly.
                        case R.id.edt_input_filter:
                            EditText editText = (EditText) v;
                            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                                mEdPosition.getText().clear();
                                mLLmPosition.setBackgroundResource(R.drawable.shape_edit_text_visa_normal);
                                mEdPosition.setHintTextColor(getResources().getColor(R.color.payment_visa_edit_hint));
                                mEdPosition.setHint(getResources().getString(R.string.place_search_hint_text_location));
                            } else {
                                mEdPosition.setSelection(editText.getText().toString().length());
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregisters the keyboard callback when the view is torn down, so it no longer touches
        // views that are gone.
        if (mSoftKeyboardStateWatcher != null) {
            mSoftKeyboardStateWatcher.unRegisterSoftKeyboardCallback();
        }
        super.onDestroyView();
    }

    private void setupKeyboardWatcher() {
        // Watches the root layout for the soft keyboard opening and closing.
        mSoftKeyboardStateWatcher = new SoftKeyboardStateWatcher((ViewGroup) mRootView);

        mSoftKeyboardStateWatcher.setSoftKeyboardCallback(new SoftKeyboardStateWatcher.SoftKeyboardChanged() {
            @Override
            public void onSoftKeyboardOpened(final int keyboardSize) {
                Logger.showLogD("TAG", "onSoftKeyboardOpened " + keyboardSize);
                mKeyboardHeight = keyboardSize;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                        mKeyboardInjectorView.getLayoutParams();
                // Setting the spacer to the keyboard height adds that much extra scroll room under
                // the form.
                params.height = keyboardSize;
                mKeyboardInjectorView.setLayoutParams(params);
                mKeyboardInjectorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                Logger.showLogD("TAG", "onSoftKeyboardClosed ");
                // GONE removes the extra room once the keyboard is hidden.
                mKeyboardInjectorView.setVisibility(View.GONE);
            }
        });

        search_position.setOnAutoSuggestionListener(new BaseAutoSuggestion.OnAutoSuggestionListener() {
            @Override
            public void onSuggestEnd(int suggestedHeight) {
                // Only adjusts while the keyboard is open, shown by a visible spacer, since only
                // then can the list be covered.
                if (mKeyboardInjectorView.isShown()) {
                    // Writes the field's on-screen x and y into mCoordinates; index 1, the top
                    // edge, is used below.
                    search_position.getLocationOnScreen(mCoordinates);
                    int screenHeight = ViewUtils.getScreenHeight(getContext());
                    // Example: a 1920-pixel screen with an 800-pixel keyboard leaves 1120 visible.
                    // A field at y 700 with a 120-pixel editor ends at 820, leaving 300 free. A
                    // 500-pixel list then needs a 200-pixel scroll.
                    int visibleHeight = screenHeight - mKeyboardHeight;
                    int actualSpaceOffset = mCoordinates[1]
                            + search_position.getEditText().getHeight();
                    int actualSpaceFree = visibleHeight - actualSpaceOffset;
                    // With a 400-pixel suggestion list, scrollValue is 280, the shift applied below.
                    int scrollValue = suggestedHeight - actualSpaceFree;
                    // Scroll so the suggestion list is not hidden behind the keyboard
                    if (scrollValue > 0) {
                        mScrollView.scrollBy(0, scrollValue);
                    }
                }
            }
        });
    }

    private void initAttractionType() {
        // The first tile starts selected, and the stored id is set to match it.
        customDiemThamQuan.setIsSelected(true);
        mAttractionTypeId = AttractionTypeIds.Attraction_DiemThamQuan.getNumericType();

        customDiemThamQuan.setOnItemClickListener(this);
        customKhachSan.setOnItemClickListener(this);
        customNhaHang.setOnItemClickListener(this);
    }

    /**
     * Sets all three tiles at once, so only the tile passed true stays highlighted.
     */
    private void selectItem(boolean isDiemThamQuan, boolean isKhachSan, boolean isNhaHang) {
        customDiemThamQuan.setIsSelected(isDiemThamQuan);
        customKhachSan.setIsSelected(isKhachSan);
        customNhaHang.setIsSelected(isNhaHang);
    }

    @Override
    public void onItemClicked(View view, int position) {
        // The position argument is ignored; the clicked view's id picks the type. An unknown id
        // leaves the selection unchanged.
        switch (view.getId()) {
            case R.id.customDiemThamQuan:
                selectItem(true, false, false);
                mAttractionTypeId = AttractionTypeIds.Attraction_DiemThamQuan.getNumericType();
                break;
            case R.id.customKhachSan:
                selectItem(false, true, false);
                mAttractionTypeId = AttractionTypeIds.Attraction_KhachSan.getNumericType();
                break;
            case R.id.customNhaHang:
                selectItem(false, false, true);
                mAttractionTypeId = AttractionTypeIds.Attraction_NhaHang.getNumericType();
                break;
        }

        Logger.showLogD("TAG", "mAttractionTypeId:" + mAttractionTypeId);
    }

    /**
     * Copies the form into fields and returns true only if name, description, address, state code
     * and country code are all non-empty. Every check runs without an early return, so each
     * invalid input is marked at once.
     */
    private boolean isValidValidate() {
        AddressInfo addressInfo = search_position.getSelectedItem();

        // With no selected suggestion, the address fields keep their earlier values.
        if (addressInfo != null) {
            mAddress = addressInfo.getFullAddress();
            mCountryCode = addressInfo.getCountryCode();
            mStateCode = addressInfo.getStateCode();
            // A location with no state code uses its country code instead. For example, a
            // country-level pick sends the same code for both StateCode and CountryCode.
            if (mStateCode == null) {
                mStateCode = mCountryCode;
            }

            mGeoInfo.setLat(addressInfo.getLat());
            mGeoInfo.setLng(addressInfo.getLng());
        }

        mBitmaps = customAddImageNewPlace.getBitmaps();
        mTenDiaDiem = edAttractionPlace.getText().toString().trim();
        mMieuTaDiaDiem = edtMieuTaDiaDiem.getText().toString().trim();

        boolean isValid = true;
        if (TextUtils.isEmpty(mTenDiaDiem)) {
            // Clearing the field ensures the error hint is shown in place of any leftover
            // whitespace.
            edAttractionPlace.getText().clear();
            CommonUtils.showError(edAttractionPlace,
                    R.drawable.shape_edit_text_visa_error,
                    getResources().getColor(R.color.tour_registration_selected),
                    getResources().getString(R.string.place_add_enter_name));
            isValid = false;
        }

        if (TextUtils.isEmpty(mMieuTaDiaDiem)) {
            edtMieuTaDiaDiem.getText().clear();
            CommonUtils.showError(edtMieuTaDiaDiem,
                    R.drawable.shape_box_textarea_search_error,
                    getResources().getColor(R.color.tour_registration_selected),
                    getResources().getString(R.string.place_add_enter_description));
            isValid = false;
        }

        // The location box counts as invalid if any of the three address values is empty.
        if (TextUtils.isEmpty(mAddress) || TextUtils.isEmpty(mStateCode) || TextUtils.isEmpty(mCountryCode)) {
            search_position.getEditText().getText().clear();
            search_position.getLlnBox().setBackgroundResource(R.drawable.shape_edit_text_visa_error);
            search_position.getEditText().setHintTextColor(getResources().getColor(R.color.tour_registration_selected));
            search_position.getEditText().setHint(getResources().getString(R.string.place_search_hint_text_enter_location));
            isValid = false;
        }

        return isValid;
    }

    private void callApiAddPlace() {
        // The loading dialog stays up until onDataUpdated dismisses it, whether the request
        // succeeds or fails.
        mMainActivity.showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        // Every value is sent as a string. For example, the hotel type becomes "2".
        params.put("AttractionTypeId", "" + mAttractionTypeId);
        params.put("Name", mTenDiaDiem);
        params.put("Description", mMieuTaDiaDiem);
        params.put("StateCode", mStateCode);
        params.put("CountryCode", mCountryCode);
        params.put("Address", mAddress);

        JSONObject jsonGeoInfo = new JSONObject();
        try {
            jsonGeoInfo.put("Lat", mGeoInfo.getLat());
            jsonGeoInfo.put("Lng", mGeoInfo.getLng());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The coordinates travel as JSON text inside a plain form field, for example
        // {"Lat":10.7,"Lng":106.6}.
        params.put("Geog", "" + jsonGeoInfo);

        List<BaseHttpDataHelper.BitmapObj> bitmaps = new ArrayList<>();
        if (mBitmaps.size() != 0) {
            // Each image is named by its index. For example, three photos go as Avatar0, Avatar1
            // and Avatar2; with no photos the list is sent empty.
            for (int i = 0; i < mBitmaps.size(); i++) {
                bitmaps.add(new BaseHttpDataHelper.BitmapObj(mBitmaps.get(i), "Avatar" + i));
            }
        }

        // The reply is delivered to onDataUpdated, tagged with Attraction_Add_New so it can be
        // matched there.
        HttpDataHelper.getInstance().executeMultipartBitmapData(HttpURL.URL_Attraction_Add_New,
                HttpRequestType.POST, new HttpMethodParams(HttpMethod.Attraction_Add_New, "TAG"),
                params, bitmaps);
    }

    @Override
    public void onDataUpdated(HttpDataResult result) {
        super.onDataUpdated(result);
        Logger.showLogD("TAG", "PlaceAddFragment OnDataUpdate");
        // Dismissed before the status is checked, so both outcomes close the loading dialog.
        mMainActivity.dismissLoadingDialog();
        if (result.getStatus() == HttpAPIStatus.SUCCESS) {
            switch (result.getMethodParams().getMethodName()) {
                case Attraction_Add_New:
                    // On success the screen closes and the server's message is shown. The picker's
                    // bitmaps are then recycled, since they are no longer needed.
                    mMainActivity.popFragments();
                    ErrorShowingDialog.showSuccessDialog(mMainActivity.getSupportFragmentManager(),
                            result.getMessage());
                    customAddImageNewPlace.recycleBitmaps();
                    break;
            }
        } else {
            // On failure the form stays open with its input, and the server's error description is
            // shown.
            ErrorShowingDialog.showDialog(mMainActivity.getSupportFragmentManager(),
                    result.getError().getDescription());
        }
    }
}
