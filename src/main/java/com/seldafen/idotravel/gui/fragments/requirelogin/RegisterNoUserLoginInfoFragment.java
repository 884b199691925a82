/*
 * Collects a guest's first name, last name, email and phone so a tour can be booked without an
 * account, then opens the tour registration screen. newInstance puts the TourDetailInfo in the
 * fragment's arguments and onCreate reads it back. onCreateView binds the views before initAction
 * attaches the continue handler, which needs those views. On continue, validateInfoField marks
 * every bad field. Only when it reports no error is a PersonInfo built from the trimmed inputs,
 * stored on the object from TourRegistrationInfo.getInstance(), and RegisterTourFragment pushed
 * with the same TourDetailInfo.
 */
package com.seldafen.idotravel.gui.fragments.requirelogin;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.fragments.RegisterTourFragment;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.PersonInfo;
import com.seldafen.idotravel.gui.models.TourDetailInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationInfo;
import com.throrinstudio.android.common.libs.validator.ValidatorException;
import com.throrinstudio.android.common.libs.validator.validator.EmailValidator;
import com.throrinstudio.android.common.libs.validator.validator.PhoneValidator;

public class RegisterNoUserLoginInfoFragment extends BaseFragment {
    /**
     * Bundle key shared by newInstance and onCreate; if the two used different keys, the tour
     * detail would come back null.
     */
    private static final String ARG_TOUR_DETAIL_INFO = "TourDetailInfo";

    // Fragment's View Declaration

    private Button btnContinueBooking;

    /**
     * Bound in onCreateView and read by validateInfoField and the continue handler, so both of
     * those run only after the view exists.
     */
    private EditText edtFirstName, edtLastName, edtEmail, edtPhoneNumber;

    /**
     * Null when the fragment was made without arguments; it is passed on unchanged to
     * RegisterTourFragment.
     */
    private TourDetailInfo mTourDetailInfo;

    private TourRegistrationInfo mTourRegistrationInfo;

    public static RegisterNoUserLoginInfoFragment newInstance(TourDetailInfo tourDetailInfo) {
        final Bundle args = new Bundle();
        // Kept in the arguments rather than only in a field, so the tour detail is restored when
        // the system recreates the fragment.
        args.putSerializable(ARG_TOUR_DETAIL_INFO, tourDetailInfo);
        final RegisterNoUserLoginInfoFragment fragment = new RegisterNoUserLoginInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTourDetailInfo = (TourDetailInfo) getArguments().getSerializable(ARG_TOUR_DETAIL_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_register_no_user_login_info, container, false);

        ((ActionBarLayout) fragmentView.findViewById(R.id.action_bar)).setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {

            @Override
            public void onBackIconClicked() {
                mMainActivity.popFragments();
            }
        });

        edtFirstName = (EditText) fragmentView.findViewById(R.id.ed_first_name);
        edtLastName = (EditText) fragmentView.findViewById(R.id.ed_last_name);
        edtEmail = (EditText) fragmentView.findViewById(R.id.ed_email);
        edtPhoneNumber = (EditText) fragmentView.findViewById(R.id.ed_phone_number);

        btnContinueBooking = (Button) fragmentView.findViewById(R.id.bt_continue);

        // Fetched here, before initAction, so the click handler has a target for the guest's
        // contact info.
        mTourRegistrationInfo = TourRegistrationInfo.getInstance();

        initAction();

        return fragmentView;
    }

    private void initAction() {
        btnContinueBooking.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // validateInfoField returns true when any field is invalid, so the booking goes on
                // only when it returns false.
                final boolean success = validateInfoField();
                if (!success) {
                    // The texts are trimmed again here, so a name typed as " Ann " is saved as
                    // "Ann".
                    PersonInfo personInfo = new PersonInfo();
                    personInfo.setFirstName(edtFirstName.getText().toString().trim());
                    personInfo.setLastName(edtLastName.getText().toString().trim());
                    personInfo.setPhoneNumber(edtPhoneNumber.getText().toString().trim());
                    personInfo.setEmail(edtEmail.getText().toString().trim());
                    mTourRegistrationInfo.setUserNoAccountInfo(personInfo);
                    getStackViewActivity().pushFragments(RegisterTourFragment.newInstance(mTourDetailInfo), true);
                }
            }
        });
    }

    /**
     * Returns true if at least one field is invalid. There is no early return, so every bad field
     * is marked in one pass, each through a red hint or, for a wrong format, an error message.
     */
    private boolean validateInfoField() {
        boolean hasError = false;

        // Names are trimmed before the emptiness check, so a field holding only spaces counts as
        // missing.
        if (TextUtils.isEmpty(edtFirstName.getText().toString().trim())) {
            hasError = true;
            edtFirstName.setFocusable(true);
            // The missing-value message goes into the hint, which Android shows only while the
            // field is empty, and the hint is turned red.
            edtFirstName.setHint(getContext().getString(R.string.booking_without_login_missing_first_name));
            edtFirstName.setHintTextColor(Color.RED);
        }

        if (TextUtils.isEmpty(edtLastName.getText().toString().trim())) {
            hasError = true;
            edtLastName.setFocusable(true);
            edtLastName.setHint(getContext().getString(R.string.booking_without_login_missing_last_name));
            edtLastName.setHintTextColor(Color.RED);
        }

        // Unlike the names, email and phone are checked untrimmed, so input of only spaces is not
        // treated as missing and goes on to the format validator.
        if (TextUtils.isEmpty(edtEmail.getText())) {
            hasError = true;
            edtEmail.setFocusable(true);
            edtEmail.setHint(getContext().getString(R.string.booking_without_login_missing_email));
            edtEmail.setHintTextColor(Color.RED);
        } else {
            final EmailValidator validator = new EmailValidator(getContext());
            if (!validator.isValid(edtEmail.getText().toString())) {
                hasError = true;
                edtEmail.setFocusable(true);
                // A filled but badly formatted field gets setError instead, because a hint would
                // not show over existing text.
                edtEmail.setError(getContext().getString(R.string.booking_without_login_wrong_email_format));
                edtEmail.setHintTextColor(Color.RED);
            }
        }

        if (TextUtils.isEmpty(edtPhoneNumber.getText())) {
            hasError = true;
            edtPhoneNumber.setFocusable(true);
            edtPhoneNumber.setHint(getContext().getString(R.string.booking_without_login_missing_phone_number));
            edtPhoneNumber.setHintTextColor(Color.RED);
        } else {
            final PhoneValidator validator = new PhoneValidator(getContext());
            try {
                if (!validator.isValid(edtPhoneNumber.getText().toString())) {
                    hasError = true;
                    edtPhoneNumber.setFocusable(true);
                    edtPhoneNumber.setError(getContext().getString(R.string.booking_without_login_wrong_phone_number_format));
                    edtPhoneNumber.setHintTextColor(Color.RED);
                }
            } catch (ValidatorException e) {
                e.printStackTrace();
            }
        }

        return hasError;
    }
}
