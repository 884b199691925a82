/*
 * Backs a ViewPager with one registration form page per traveller, each bound to a PersonInfo from
 * the list the caller passes in. instantiateItem inflates a page and fills it from the model. It
 * then attaches text watchers that write the user's edits straight back into those same PersonInfo
 * objects, so the caller reads its own list to collect the results. Date, gender and country
 * fields only forward clicks to the OnSpinnerPicker callback; surcharges are picked in a
 * SurchargeDialog whose result becomes the person's registration surcharge list and the rows on
 * the page. getTabView numbers tabs within each person type using counts taken once in the
 * constructor, and that numbering only runs per type when the list holds adults, then children,
 * then babies.
 */
package com.seldafen.idotravel.gui.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldafen.android_libs.wigets.FontableEditText;
import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.dialogs.SurchargeDialog;
import com.seldafen.idotravel.gui.fragments.RegisterInfoFragment;
import com.seldafen.idotravel.gui.models.Country;
import com.seldafen.idotravel.gui.models.PersonInfo;
import com.seldafen.idotravel.gui.models.TourDetailInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationSurcharge;
import com.seldafen.idotravel.gui.models.TourSurcharge;
import com.seldafen.idotravel.tools.CurrencyFormatter;
import com.seldafen.idotravel.tools.DateUtis;
import com.seldafen.idotravel.tools.Toaster;
import com.throrinstudio.android.common.libs.validator.ValidatorException;
import com.throrinstudio.android.common.libs.validator.validator.EmailValidator;
import com.throrinstudio.android.common.libs.validator.validator.PhoneValidator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PersonAdapter extends PagerAdapter {

    /**
     * Shared with the caller rather than copied, so every edit made on a page changes these
     * PersonInfo objects in place.
     */
    public List<PersonInfo> mPersonInfos;
    Context context;
    private List<Country> mCountries;
    private List<String> mGenders;
    /**
     * Reassigned each time instantiateItem runs, so this field and mTvCountry hold the views of
     * whichever page was built last, not of any particular position.
     */
    private TextView mTvGender;
    private TextView mTvCountry;
    /**
     * Number of people of each type (1 adult, 2 child, 3 baby), counted once in the constructor
     * and used by getTabView for per-type tab numbers; later changes to the list do not update
     * them.
     */
    private int mChildrenAmount;
    private int mAdultAmount;
    private int mBabyAmount;
    /**
     * When true, newly built pages mark empty first and last name fields with a highlighted prompt
     * and move focus to the first-name label.
     */
    private boolean mIsPressed;
    /**
     * A page is disabled as a whole only when both this flag and mCanEdit are false.
     */
    private boolean mIsCreated;
    private boolean mCanEdit;
    /**
     * When true, the surcharge label on every page is disabled so the dialog cannot be opened.
     */
    private boolean isRegistered;
    private TourDetailInfo mTourDetailInfo;
    private RegisterInfoFragment registerInfoFragment;
    private OnSpinnerPicker mOnSpinnerPicker;
    /**
     * These two hint texts are shared by all pages: once any page is built with mIsPressed set and
     * an empty name, the focus listeners on every page restore the stronger prompt instead of the
     * default one.
     */
    private String mFirstNameHintText;
    private String mLastNameHintText;

    /**
     * Only read inside instantiateItem, so a change shows on a page only once that page is built
     * again.
     */
    public void setIsPressed(boolean mIsPressed) {
        this.mIsPressed = mIsPressed;
    }

    public PersonAdapter(Context context, List<PersonInfo> personInfoList, List<Country> countries,
                         List<String> genders, OnSpinnerPicker onSpinnerPicker, boolean isCreated,
                         boolean canEdit, TourDetailInfo tourDetailInfo, boolean isRegistered, RegisterInfoFragment registerInfoFragment) {
        this.context = context;
        this.mCountries = countries;
        this.mPersonInfos = personInfoList;
        this.mGenders = genders;
        this.mIsCreated = isCreated;
        this.mCanEdit = canEdit;
        this.isRegistered = isRegistered;
        this.mTourDetailInfo = tourDetailInfo;
        this.registerInfoFragment = registerInfoFragment;
        this.mOnSpinnerPicker = onSpinnerPicker;
        // Types outside 1 to 3 are not counted, so getTabView would give such people no number,
        // icon or label.
        for (PersonInfo personInfo : mPersonInfos) {
            switch (personInfo.getPersonType()) {
                case 1:
                    mAdultAmount++;
                    break;
                case 2:
                    mChildrenAmount++;
                    break;
                case 3:
                    mBabyAmount++;
                    break;
            }
        }
        // Default hints, replaced by the stronger prompts in instantiateItem while mIsPressed is
        // set.
        mFirstNameHintText = context.getResources().getString(R.string.tour_registration_input_first_name);
        mLastNameHintText = context.getResources().getString(R.string.tour_registration_input_last_name);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the pager shows no pages.
        return mPersonInfos == null ? 0 : mPersonInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated root view itself as the page key, so an identity
        // check is enough; the cast requires that root to be a LinearLayout.
        return view == (LinearLayout) o;
    }

    @Override
    public Object instantiateItem(final ViewGroup container,
                                  final int position) {
        // Position indexes straight into the list, so it must stay within getCount.
        final PersonInfo personInfo = mPersonInfos.get(position);
        // Inflated without a parent and attached to the container by hand at the end of the
        // method.
        View v = LayoutInflater.from(context).inflate(
                R.layout.item_person_info, null);
        final FontableEditText edLastName = (FontableEditText) v.findViewById(R.id.ed_last_name);
        final FontableEditText edFirstName = (FontableEditText) v.findViewById(R.id.ed_first_name);
        final TextView tvFirstNameLabel = (FontableTextView) v.findViewById(R.id.tv_first_name_label);
        final FontableTextView tvDateOfBirth = (FontableTextView) v.findViewById(R.id.tv_date_of_birth);
        final FontableTextView tvIssuedDate = (FontableTextView) v.findViewById(R.id.tv_issued_date);
        final FontableTextView tvExpiredDate = (FontableTextView) v.findViewById(R.id.tv_exprired_date);
        // All five picker fields send the same callback with the clicked view, this page's
        // position and the person type, so the receiver must tell the fields apart by the view.
        tvDateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSpinnerPicker.onPicker(v, position, personInfo.getPersonType());
            }
        });
        tvIssuedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSpinnerPicker.onPicker(v, position, personInfo.getPersonType());
            }
        });
        tvExpiredDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSpinnerPicker.onPicker(v, position, personInfo.getPersonType());
            }
        });
        final FontableEditText edEmail = (FontableEditText) v.findViewById(R.id.ed_email);
        View vEmail = v.findViewById(R.id.v_email);
        final FontableEditText edPhoneNumber = (FontableEditText) v.findViewById(R.id.ed_phone_number);
        final FontableEditText edPassport = (FontableEditText) v.findViewById(R.id.ed_passport);
        mTvGender = ((FontableTextView) v.findViewById(R.id.tv_gender));
        mTvCountry = (FontableTextView) v.findViewById(R.id.tv_country);
        mTvCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSpinnerPicker.onPicker(v, position, personInfo.getPersonType());
            }
        });
        mTvGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSpinnerPicker.onPicker(v, position, personInfo.getPersonType());
            }
        });

        // An empty name gets no text; with mIsPressed set it gets the highlighted prompt, and that
        // prompt is also stored in the shared hint field for the focus listener.
        if (!TextUtils.isEmpty(personInfo.getFirstName())) {
            edFirstName.setText(personInfo.getFirstName());
        } else {
            if (mIsPressed) {
                edFirstName.setHintText(context.getResources().getString(R.string.sign_up_enter_first_name));
                mFirstNameHintText = context.getResources().getString(R.string.sign_up_enter_first_name);
                edFirstName.setHintTextColor(context.getResources().getColor(R.color.tour_registration_selected));
                tvFirstNameLabel.setFocusableInTouchMode(true);
                tvFirstNameLabel.setFocusable(true);
                tvFirstNameLabel.requestFocus();
            }
        }

        if (!TextUtils.isEmpty(personInfo.getLastName())) {
            edLastName.setText(personInfo.getLastName());
        } else {
            if (mIsPressed) {
                edLastName.setHintText(context.getResources().getString(R.string.sign_up_enter_last_name));
                mLastNameHintText = context.getResources().getString(R.string.sign_up_enter_last_name);
                edLastName.setHintTextColor(context.getResources().getColor(R.color.tour_registration_selected));
                // The last-name branch also moves focus to the first-name label, so either empty
                // name scrolls the user to the top of the name section.
                tvFirstNameLabel.setFocusableInTouchMode(true);
                tvFirstNameLabel.setFocusable(true);
                tvFirstNameLabel.requestFocus();
            }
        }

        // Strings longer than 12 characters are treated as full timestamps and shortened by
        // getDate, for example "2019-03-05T00:00:00" becomes "5/3/2019"; shorter ones go through
        // the DateUtis conversion.
        if (!TextUtils.isEmpty(personInfo.getDateOfBirth())) {
            if (personInfo.getDateOfBirth().length() > 12) {
                tvDateOfBirth.setText(getDate(personInfo.getDateOfBirth()));
            } else {
                tvDateOfBirth.setText(DateUtis.convertMonthStartingToDayStaring(personInfo.getDateOfBirth()));
            }
        }

        if (personInfo.getGender() != null) {
            // Gender codes start at 1, so code 1 shows mGenders.get(0); a code of 0 or above the
            // list size would throw.
            mTvGender.setText(mGenders.get(personInfo.getGender() - 1));
        }

        if (personInfo.getNationalityId() != null) {
            // The whole list is scanned and the last country with a matching id wins; with no
            // match the country field keeps its layout text.
            Country country = null;
            for (Country item : mCountries) {
                if (personInfo.getNationalityId() == item.getId()) {
                    country = item;
                }
            }
            if (country != null) {
                mTvCountry.setText(country.getName());
            }
        }

        if (!TextUtils.isEmpty(personInfo.getPassport())) {
            edPassport.setText(personInfo.getPassport());
        }

        if (!TextUtils.isEmpty(personInfo.getIssuedDate())) {
            if (personInfo.getIssuedDate().length() > 12) {
                tvIssuedDate.setText(getDate(personInfo.getIssuedDate()));
            } else {
                tvIssuedDate.setText(DateUtis.convertMonthStartingToDayStaring(personInfo.getIssuedDate()));
            }
        }

        if (!TextUtils.isEmpty(personInfo.getExpiredDate())) {
            if (personInfo.getExpiredDate().length() > 12) {
                tvExpiredDate.setText(getDate(personInfo.getExpiredDate()));
            } else {
                tvExpiredDate.setText(DateUtis.convertMonthStartingToDayStaring(personInfo.getExpiredDate()));
            }
        }

        if (!TextUtils.isEmpty(personInfo.getPhoneNumber())) {
            // An invalid stored number is not put in the field, only reported through the hint, so
            // the model still holds it until the user types; isValid can throw, and then the field
            // is left empty and the error only printed.
            PhoneValidator phoneNumberValidator = new PhoneValidator(context);
            try {
                if (phoneNumberValidator.isValid(personInfo.getPhoneNumber())) {
                    edPhoneNumber.setText(personInfo.getPhoneNumber());
                } else {
                    edPhoneNumber.setHint(context.getResources().getString(R.string.invalid_phone_number));
                    edPhoneNumber.setHintTextColor(context.getResources().getColor(R.color.tour_registration_selected));
                    vEmail.setFocusable(true);
                    vEmail.setFocusableInTouchMode(true);
                    vEmail.requestFocus();
                }
            } catch (ValidatorException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(personInfo.getEmail())) {
            // Same pattern as the phone check: a valid address fills the field, an invalid one
            // stays only in the model and is flagged through a highlighted hint with focus moved
            // to the email area view.
            EmailValidator emailValidator = new EmailValidator(context);
            if (emailValidator.isValid(personInfo.getEmail())) {
                edEmail.setText(personInfo.getEmail());
            } else {
                edEmail.setHint(context.getResources().getString(R.string.invalid_email));
                edEmail.setHintTextColor(context.getResources().getColor(R.color.tour_registration_selected));
                vEmail.setFocusable(true);
                vEmail.setFocusableInTouchMode(true);
                vEmail.requestFocus();
            }
        }

        // Gaining or losing focus on an empty name field puts back the shared hint text, which may
        // be the stronger prompt set by any page.
        edFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(((EditText) v).getText().toString())) {
                    edFirstName.setHint(mFirstNameHintText);
                }
            }
        });

        edLastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(((EditText) v).getText().toString())) {
                    edLastName.setHint(mLastNameHintText);
                }
            }
        });

        // On any focus change a non-empty passport field is rewritten with the stored trimmed
        // value and the cursor moved to its end; this fires the passport watcher, which stores the
        // same value again.
        edPassport.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(((EditText) v).getText().toString())) {
                    edPassport.setHint(context.getResources().getString(R.string.tour_registration_passport));
                } else {
                    edPassport.setText(personInfo.getPassport());
                    edPassport.setSelection(edPassport.getText().toString().length());
                }
            }
        });

        // Only on gaining focus, and only when the stored number is non-blank, the field is
        // refilled from the model, which also reveals a number that failed validation during
        // setup.
        edPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (personInfo.getPhoneNumber() != null && !TextUtils.isEmpty(personInfo.getPhoneNumber().trim())) {
                        edPhoneNumber.setText(personInfo.getPhoneNumber().trim());
                        edPhoneNumber.setSelection(edPhoneNumber.getText().toString().trim().length());
                    }
                }
            }
        });

        // Like the phone field, gaining focus refills the email field from the model, showing an
        // address that was kept out of the field as invalid.
        edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(personInfo.getEmail())) {
                        edEmail.setText(personInfo.getEmail());
                        edEmail.setSelection(edEmail.getText().length());
                    }
                }
            }
        });

        // The watchers are attached after the initial values are set, so filling the fields above
        // does not run them and write back into the model.
        edPassport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is trimmed before it is stored; blank input stores "" and clears the
                // field, so whitespace alone never stays in the box.
                String passport = s.toString().trim();
                if (!TextUtils.isEmpty(passport)) {
                    personInfo.setPassport(passport);
                } else {
                    personInfo.setPassport("");
                    edPassport.getText().clear();
                }
            }
        });

        edPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank input stores "" and also resets the hint colour and text, undoing the
                // invalid-number marking applied during setup.
                String phoneNumber = s.toString().trim();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    personInfo.setPhoneNumber(phoneNumber);
                } else {
                    personInfo.setPhoneNumber("");
                    edPhoneNumber.getText().clear();
                    edPhoneNumber.setHintTextColor(context.getResources().getColor(R.color.edittext_normal));
                    edPhoneNumber.setHint(context.getResources().getString(R.string.tour_registration_phone_number));
                }
            }
        });

        edEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is stored on every edit, empty included, and the hint colour is
                // reset each time so an earlier invalid-email highlight goes away once the user
                // types.
                personInfo.setEmail(s.toString().trim());
                if (TextUtils.isEmpty(s.toString().trim())) {
                    edEmail.setHint(context.getString(R.string.email));
                    edEmail.getText().clear();
                }
                edEmail.setHintTextColor(context.getResources().getColor(R.color.tour_registration_text_light));
            }
        });

        if (personInfo != null) {
            edFirstName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The second length test repeats what isEmpty on the trimmed text already
                    // checked; blank input clears the field and stores "".
                    String firstName = s.toString().trim();
                    if (!TextUtils.isEmpty(firstName) && firstName.trim().length() > 0) {
                        personInfo.setFirstName(firstName);
                    } else {
                        edFirstName.getText().clear();
                        personInfo.setFirstName("");
                    }
                }
            });

            edLastName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String lastName = s.toString().trim();
                    if (!TextUtils.isEmpty(lastName) && lastName.trim().length() > 0) {
                        personInfo.setLastName(lastName);
                    } else {
                        edLastName.getText().clear();
                        personInfo.setLastName("");
                    }
                }
            });
        }

        // Disables the whole page tree; the surcharge label's enabled state is set again just
        // below, so it follows isRegistered alone.
        if (!mIsCreated && !mCanEdit) {
            setViewAndChildrenEnabled(v, false);
        }

        final TextView tvSurchargeLabel = (TextView) v.findViewById(R.id.tv_surcharge_label);
        final LinearLayout llSurcharge = (LinearLayout) v.findViewById(R.id.ll_surcharge_list);

        // Runs after the recursive disable above, so an unregistered person can still open the
        // surcharge dialog on a read-only page.
        if (isRegistered) {
            tvSurchargeLabel.setEnabled(false);
        } else {
            tvSurchargeLabel.setEnabled(true);
        }

        // A person without surcharges gets new TourSurcharge objects copied field by field from
        // the tour's list, so their selected flags are kept apart from the tour's and from other
        // people's; the nested surcharge object is shared by reference.
        if (mTourDetailInfo != null && mTourDetailInfo.getTourSurcharges() != null && mTourDetailInfo.getTourSurcharges().size() > 0) {
            if (personInfo.getTourSurcharges() == null) {
                List<TourSurcharge> tourSurcharges = new ArrayList<>();
                for (TourSurcharge surcharge : mTourDetailInfo.getTourSurcharges()) {
                    TourSurcharge t = new TourSurcharge();
                    t.setSelected(surcharge.isSelected());
                    t.setPrice(surcharge.getPrice());
                    t.setQuantity(surcharge.getQuantity());
                    t.setStatus(surcharge.getStatus());
                    t.setSurcharge(surcharge.getSurcharge());
                    t.setTourSurchargeId(surcharge.getTourSurchargeId());
                    tourSurcharges.add(t);
                }
                personInfo.setTourSurcharges(tourSurcharges);
            }
        }
        // Rows for existing registration surcharges show the stored amount, while rows built after
        // a dialog selection show the price; these match because each new entry has a count of 1.
        if (personInfo.getListRegistrationSurcharge() != null && personInfo.getListRegistrationSurcharge().size() > 0) {
            for (TourRegistrationSurcharge item : personInfo.getListRegistrationSurcharge()) {
                View surcharge = LayoutInflater.from(context).inflate(
                        R.layout.item_sur_selected, null);
                TextView tvSurchargeName = (TextView) surcharge.findViewById(R.id.tv_surcharge_name);
                TextView tvSurchargePrice = (TextView) surcharge.findViewById(R.id.tv_surcharge_price);
                tvSurchargeName.setText(item.getTourSurcharge().getSurcharge() != null && item.getTourSurcharge().getSurcharge().getName() != null ? item.getTourSurcharge().getSurcharge().getName() : "");
                tvSurchargePrice.setText(CurrencyFormatter.convertDoubleToStringWithComma(item.getAmount()));
                llSurcharge.addView(surcharge);
            }
        }

        // Each tap opens a fresh dialog seeded with this person's surcharge list and rebuilds the
        // rows from its result.
        tvSurchargeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTourDetailInfo != null && mTourDetailInfo.getTourSurcharges() != null && mTourDetailInfo.getTourSurcharges().size() > 0) {
                    // Requires the adapter's context to be an Activity, or this cast throws.
                    final FragmentManager fm = ((Activity) context).getFragmentManager();
                    SurchargeDialog surchargeDialog = SurchargeDialog.newInstance(personInfo.getTourSurcharges());
                    surchargeDialog.setOnSelectedListener(new SurchargeDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(final List<TourSurcharge> list) {
                            // A null or empty result is ignored, leaving the earlier selection and
                            // rows in place.
                            if (null != list && list.size() > 0) {
                                personInfo.setTourSurcharges(list);
                                // Old rows are removed before rebuilding, so repeated selections
                                // do not stack duplicate rows.
                                if (llSurcharge.getChildCount() > 0) {
                                    llSurcharge.removeAllViews();
                                }
                                List<TourRegistrationSurcharge> listRegistrationSurcharge = new ArrayList<TourRegistrationSurcharge>();
                                for (TourSurcharge item : list) {
                                    if (item.isSelected()) {
                                        TourRegistrationSurcharge regSurcharge = new TourRegistrationSurcharge();
                                        // Each selected surcharge is booked once, so its amount
                                        // equals its price, for example a price of 150000 gives an
                                        // amount of 150000.
                                        regSurcharge.setTotalCount(1);
                                        regSurcharge.setTourSurcharge(item);
                                        regSurcharge.setPrice(item.getPrice());
                                        regSurcharge.setAmount(item.getPrice() * regSurcharge.getTotalCount());
                                        listRegistrationSurcharge.add(regSurcharge);
                                        View surcharge = LayoutInflater.from(context).inflate(
                                                R.layout.item_sur_selected, null);
                                        TextView tvSurchargeName = (TextView) surcharge.findViewById(R.id.tv_surcharge_name);
                                        TextView tvSurchargePrice = (TextView) surcharge.findViewById(R.id.tv_surcharge_price);
                                        tvSurchargeName.setText(item.getSurcharge() != null && item.getSurcharge().getName() != null ? item.getSurcharge().getName() : "");
                                        tvSurchargePrice.setText(CurrencyFormatter.convertDoubleToStringWithComma(item.getPrice()));
                                        llSurcharge.addView(surcharge);
                                    }
                                }
                                // Replaces the person's registration surcharge list entirely;
                                // unselected items are left out of it.
                                personInfo.setListRegistrationSurcharge(listRegistrationSurcharge);
                            }
                        }
                    });
                    surchargeDialog.show(fm, "VoucherDialog");

                } else {
                    // Shown when the tour has no surcharges to choose from.
                    Toaster.showToast("Don't have Surcharge for this tour!");
                }
            }
        });

        // The page is added to the container here and returned as its own key, which
        // isViewFromObject and destroyItem rely on.
        container.addView(v);
        return v;
    }

    /**
     * Builds a new tab view on each call; the number, icon and label depend on the person's type.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.custom_tab_item, null);
        TextView tvNumber = (TextView) v.findViewById(R.id.tv_number);
        ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
        FontableTextView tvText = (FontableTextView) v.findViewById(R.id.tv_text);
        switch (mPersonInfos.get(position).getPersonType()) {
            case 1:
                if (mAdultAmount == 1) {
                    tvNumber.setVisibility(View.INVISIBLE);
                } else {
                    tvNumber.setVisibility(View.VISIBLE);
                }
                // An adult's number is its position plus one, which is its rank among adults only
                // while all adults come first.
                tvNumber.setText(String.valueOf(position + 1));
                ivIcon.setBackgroundResource(R.drawable.selector_adult);
                tvText.setText(context.getString(R.string.tour_registration_adult_with_capitalized_first_letter));
                break;
            case 2:
                // The number is hidden when only one person has this type, since "1" would add
                // nothing.
                if (mChildrenAmount == 1) {
                    tvNumber.setVisibility(View.INVISIBLE);
                } else {
                    tvNumber.setVisibility(View.VISIBLE);
                }

                // Children are numbered after removing the adults in front of them, for example
                // with 2 adults position 3 gives child number 2.
                tvNumber.setText(String.valueOf(position - mAdultAmount + 1));
                ivIcon.setBackgroundResource(R.drawable.selector_children);
                tvText.setText(context.getResources().getString(R.string.tour_registration_children_with_des));
                break;
            case 3:
                if (mBabyAmount == 1) {
                    tvNumber.setVisibility(View.INVISIBLE);
                } else {
                    tvNumber.setVisibility(View.VISIBLE);
                }
                // Babies subtract both earlier groups, for example with 2 adults and 3 children
                // position 6 gives baby number 2.
                tvNumber.setText(String.valueOf(position - mAdultAmount - mChildrenAmount + 1));
                ivIcon.setBackgroundResource(R.drawable.selector_children);
                tvText.setText(context.getResources().getString(R.string.tour_registration_baby_with_des));
                break;
        }

        return v;
    }

    /**
     * Walks the view tree depth-first and applies the same enabled state to every descendant, not
     * only to direct children.
     */
    private void setViewAndChildrenEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int idx = 0; idx < viewGroup.getChildCount(); idx++) {
                setViewAndChildrenEnabled(viewGroup.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Takes the first ten characters as a yyyy-MM-dd date and formats it day/month/year without
     * zero padding, adding 1 because Calendar months start at 0.
     */
    private String getDate(String dateInFullTime) {
        Calendar calendar = DateUtis.convertStringToCalendar(dateInFullTime.substring(0, 10), "yyyy-MM-dd");
        return calendar.get(Calendar.DAY_OF_MONTH) + "/"
                + (calendar.get(Calendar.MONTH) + 1) + "/"
                + calendar.get(Calendar.YEAR);
    }

    public void setTabSelected(int position) {
        getTabView(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // Requires the container to be a ViewPager and the page root to be a LinearLayout,
        // matching what instantiateItem returned.
        ViewPager pager = (ViewPager) container;
        LinearLayout vo = (LinearLayout) object;
        pager.removeView(vo);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so a notifyDataSetChanged call rebuilds all pages,
        // which is when a changed mIsPressed is read again.
        return POSITION_NONE;
    }

    /**
     * Implemented by the caller to open the picker for the clicked field and to write the chosen
     * value into the person at that position.
     */
    public interface OnSpinnerPicker {
        void onPicker(View v, int position, int personType);
    }
}
