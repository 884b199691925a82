/*
 * Shows one tour's details above a calendar of its departure dates, and reloads those details when
 * the user picks a different departure. Each tapped date is matched to a departure schedule to get
 * a tour id. If that id differs from mSelectedTourId, a GET for that tour is sent, and
 * onDataUpdated passes the result to updateUI. The calendar and the date lookup are built from the
 * TourDetailInfo given through setTourDetailInfo, which must be called before the view is created,
 * as newInstance does.
 */
package com.seldafen.idotravel.gui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.TourDetailInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationInfo;
import com.seldafen.idotravel.gui.models.params.DepartureSchedule;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.CurrencyFormatter;
import com.seldafen.idotravel.tools.DateUtis;
import com.seldafen.idotravel.tools.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.DaySelectedCal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BookingCalendarFragment extends BaseFragment {

    private final String TAG = BookingCalendarFragment.class.getSimpleName();
    /**
     * Pattern for parsing each schedule's departure date string. It is used both when building the
     * calendar and when matching a tapped date back to a schedule.
     */
    private String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private ActionBarLayout actionBarLayout;

    private Button mBtRegister;

    private CalendarPickerView mCalendar;

    /**
     * Id of the tour whose details are on screen. A tapped date whose tour id equals it sends no
     * request, and it is set to -1 after a failed load.
     */
    private int mSelectedTourId;

    private TourDetailInfo mTourDetailInfo;

    public TourDetailInfo getTourDetailInfo() {
        return mTourDetailInfo;
    }

    /**
     * The info must not be null, because its tour id is read at once to seed mSelectedTourId.
     */
    public void setTourDetailInfo(TourDetailInfo mTourDetailInfo) {
        this.mTourDetailInfo = mTourDetailInfo;
        this.mSelectedTourId = (int) mTourDetailInfo.getTourId();
    }

    /**
     * The info is kept in a field rather than in arguments, so it is already set when onCreateView
     * runs.
     */
    public static BookingCalendarFragment newInstance(TourDetailInfo tourDetailInfo){
        BookingCalendarFragment fragment = new BookingCalendarFragment();
        fragment.setTourDetailInfo(tourDetailInfo);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, wiring and the first fill run only while no root view is held. A recreated
        // view, such as one shown again after the back stack, reuses the existing root with its
        // current contents.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_booking_calendar, container, false);
            actionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
            mBtRegister = (Button) mRootView.findViewById(R.id.btn_register);
            mCalendar = (CalendarPickerView) mRootView.findViewById(R.id.calendar_view);

            actionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
                @Override
                public void onBackIconClicked() {
                    goBack();
                }
            });
            updateUI(mTourDetailInfo);
            // The calendar is filled from mTourDetailInfo's departure schedules.
            initCalendar();
        }
        return mRootView;
    }

    /**
     * Builds a single-selection calendar over the departure dates, with the current tour's
     * departure preselected. Taps are turned into tour ids by getTourIdSelected.
     */
    private void initCalendar() {
        DaySelectedCal daySelectedCal = getDaySelectedCal();
        mCalendar.init(daySelectedCal)
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(daySelectedCal.getDaySelected().getTime());

        mCalendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                int tempTourId = getTourIdSelected(date);
                // Re-tapping the date already shown sends no request. A date with no matching
                // schedule gives 0.
                if (tempTourId != mSelectedTourId) {
                    mSelectedTourId = tempTourId;
                    callGetSimpleTourById(tempTourId);
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
    }

    /**
     * Fills every detail view from the given tour and rebinds the register button. The new click
     * listeners capture this tour, so a later tap acts on the most recently loaded one.
     */
    private void updateUI(final TourDetailInfo tourDetailInfo) {
        // With no tour, only the register button is hidden and the other views keep their previous
        // text.
        if (tourDetailInfo == null) {
            mBtRegister.setVisibility(View.GONE);
            return;
        }
        mBtRegister.setVisibility(View.VISIBLE);

        ((TextView) mRootView.findViewById(R.id.tv_tour_name)).setText(tourDetailInfo.getName());

        ImageView iv_background = (ImageView) mRootView.findViewById(R.id.iv_background);
        if (tourDetailInfo.getPhotoUrls() != null && tourDetailInfo.getPhotoUrls().size() > 0) {
            ImageLoader.getInstance().displayImage(tourDetailInfo.getPhotoUrls().get(0), iv_background);
        }

        //**Set empty seats text
        String emptySeats = String.format(getString(R.string.tour_program_empty_seat_number), Integer.toString(tourDetailInfo.getFreeVacancies()));
        SpannableString spannableEmpty = new SpannableString(emptySeats);
        // Bolds from one character before the last occurrence of the number to the end. For
        // example, if the formatted text were "Seats left: 12", lastIndexOf gives 12 and the bold
        // span covers " 12".
        spannableEmpty.setSpan(new StyleSpan(Typeface.BOLD), emptySeats.lastIndexOf(String.valueOf(tourDetailInfo.getFreeVacancies())) - 1, emptySeats.length(), 0);
        ((TextView) mRootView.findViewById(R.id.tv_empty_position_number)).setText(spannableEmpty);

        //**Set view text
        String views = CommonUtils.formatNumberWithK(tourDetailInfo.getViewCount());
        String view = String.format(getString(R.string.tour_program_view_number), views);
        SpannableString span = new SpannableString(view);
        // Same bolding as the seat text, anchored on the last occurrence of the formatted view
        // count.
        span.setSpan(new StyleSpan(Typeface.BOLD), view.lastIndexOf(views) - 1, view.length(), 0);
        ((TextView) mRootView.findViewById(R.id.tv_view_number)).setText(span);

        // Init price text
        TextView tv_new_price = (TextView) mRootView.findViewById(R.id.tv_new_price);
        TextView tv_old_price = (TextView) mRootView.findViewById(R.id.tv_old_price);
        // A discount price of 0 means no discount: only the full price is shown, in the normal
        // style.
        if (tourDetailInfo.getDiscountPrice() == 0) {
            tv_new_price.setTextAppearance(getActivity(), R.style.TextViewListItemPriceNormal);
            tv_new_price.setText(CurrencyFormatter.convertIntToStringWithComma(tourDetailInfo.getPrice()) + " " + tourDetailInfo.getCurrency().getSymbol());
            // INVISIBLE rather than GONE keeps the old-price slot's space in the layout.
            tv_old_price.setVisibility(View.INVISIBLE);
        } else {
            tv_new_price.setTextAppearance(getActivity(), R.style.TextViewListItemPriceNew);
            tv_old_price.setTextAppearance(getActivity(), R.style.TextViewListItemPriceOld);
            tv_old_price.setVisibility(View.VISIBLE);
            tv_new_price.setText(CurrencyFormatter.convertIntToStringWithComma(tourDetailInfo.getDiscountPrice()) + " " + tourDetailInfo.getCurrency().getSymbol());
            SpannableString oldPriceStr = new SpannableString(CurrencyFormatter.convertIntToStringWithComma(tourDetailInfo.getPrice()) + " " + tourDetailInfo.getCurrency().getSymbol());
            oldPriceStr.setSpan(new StrikethroughSpan(), 0, oldPriceStr.length(), 0);
            tv_old_price.setText(oldPriceStr);
        }

        // With no free seats, the button opens SupportFragment instead of registration.
        if (tourDetailInfo.getFreeVacancies() == 0) {
            mBtRegister.setText(getString(R.string.tour_program_require_more_seat));
            mBtRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SupportFragment fragment = SupportFragment.newInstance(true, true);
                    getStackViewActivity().pushFragments(fragment, true);
                }
            });

        } else {
            mBtRegister.setText(getString(R.string.tour_program_register_tour));
            mBtRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A guest is sent to the landing screen instead of the registration form.
                    if (MainApplication.getMainApplication().isLoggedIn()) {
                        if (tourDetailInfo != null) {
                            //Clear previous Tour Registration info
                            TourRegistrationInfo.getInstance().setTourRegistrationInfo(null);
                            // The shared registration singleton is cleared just before this, so
                            // the form starts from this tour alone.
                            RegisterTourFragment fragment = RegisterTourFragment.newInstance(tourDetailInfo);
                            getStackViewActivity().pushFragments(fragment, true);
                        }
                    } else {
                        getStackViewActivity().redirectToLandingScreen();
                    }
                }
            });
        }
        ((TextView) mRootView.findViewById(R.id.tv_tour_location)).setText(tourDetailInfo.getDeparture().getStateName());
        ((RatingBar) mRootView.findViewById(R.id.rating_tour)).setRating(tourDetailInfo.getRatingCount());
    }

    /**
     * Shows a fullscreen loading dialog and sends a GET for one tour, tagged with this fragment's
     * TAG and GET_SIMPLE_TOUR_BY_ID. The reply reaches onDataUpdated, which closes the dialog.
     */
    private void callGetSimpleTourById(int id) {
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        String url = String.format(HttpURL.URL_GET_TOUR_SIMPLE_BY_ID, String.valueOf(id));
        HttpDataHelper httpCMSHelper = HttpDataHelper.getInstance();
        httpCMSHelper.executeAppFormData(true, url, HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.GET_SIMPLE_TOUR_BY_ID, TAG));
    }

    @Override
    public void onDataUpdated(HttpDataResult httpDataResult) {
        super.onDataUpdated(httpDataResult);
        // The loading dialog is closed before the tag check, so a result carrying any tag closes
        // it. dismissAllowingStateLoss avoids an exception if the state was already saved.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }

        // Results requested under another tag belong to other screens and are ignored here.
        if (!TAG.equals(httpDataResult.getMethodParams().getTag())) {
            return;
        }

        HttpMethod method = httpDataResult.getMethodParams().getMethodName();

        if (httpDataResult.getStatus() == HttpAPIStatus.SUCCESS) {
            switch (method) {
                case GET_SIMPLE_TOUR_BY_ID:
                    // Only the views change: mTourDetailInfo is not replaced, so the calendar and
                    // date lookups keep using the first tour's schedules.
                    TourDetailInfo currentTourDetailInfo = (TourDetailInfo) httpDataResult.getData();
                    updateUI(currentTourDetailInfo);
                    break;
                default:
                    break;
            }
        } else {
            // Any non-success status shows the server's description to the user. The raw error
            // goes only to the log.
            // The selected tour was not shown, so selecting any date again sends a new request.
            mSelectedTourId = -1;
            ErrorShowingDialog.showDialog(getFragmentManager(), httpDataResult.getError().getDescription());
            Logger.showLogD(TAG, "Error====" + httpDataResult.getError().getError());
        }
    }

    /**
     * Parses every schedule's departure date into a Calendar in list order, and records the index
     * of the current departure. For example, schedule tour ids [11, 12, 13] with a departure
     * schedule id of 12 give position 1. If nothing matches, position stays 0 and the first date
     * is preselected.
     */
    private DaySelectedCal getDaySelectedCal() {
        List<Calendar> arrCalendar = new ArrayList<>();
        List<DepartureSchedule> arrSchedule = mTourDetailInfo.getDepartureSchedules();
        DaySelectedCal daySelected = null;
        int position = 0;
        for (int i = 0; i < arrSchedule.size(); i++) {
            // No break, so if several schedules match, the last one wins.
            if (arrSchedule.get(i).getTourId() == mTourDetailInfo.getTourDepartureScheduleId()) {
                position = i;
            }
            Calendar calendar = DateUtis.convertStringToCalendar(arrSchedule.get(i).getDepartureDate(), DATE_FORMAT);
            arrCalendar.add(calendar);
        }
        daySelected = new DaySelectedCal(arrCalendar, position);
        return daySelected;
    }

    /**
     * Parses each schedule's date again on every call and returns the tour id of the first
     * schedule falling on the same day.
     */
    private int getTourIdSelected(Date dateSelected) {
        for (DepartureSchedule departureSchedule : mTourDetailInfo.getDepartureSchedules()) {
            Date tempDate = DateUtis.convertStringToDate(departureSchedule.getDepartureDate(), DATE_FORMAT);
            // Compares only year, month and day, using the deprecated Date getters in the default
            // time zone, so the time of day in the parsed string is ignored.
            if (tempDate.getYear() == dateSelected.getYear()
                    && tempDate.getMonth() == dateSelected.getMonth()
                    && tempDate.getDate() == dateSelected.getDate()) {
                return departureSchedule.getTourId();
            }
        }
        // 0 is returned when no departure falls on the tapped day.
        return 0;
    }
}
