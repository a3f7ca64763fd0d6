/*
 * Builds the banquet search form on top of the date-time picker screen: a multi-select calendar
 * limited to three dates, a table count field, and time session and district pickers whose menus
 * come from the server. All form values live in one BanquetSearchWrapper, which the picker menu
 * listeners write directly and saveFormValues fills from the calendar and table field. onCreate
 * reads the wrapper, builds the views, requests the options and replays the wrapper into the form;
 * the search button saves the form and sends the wrapper to the result screen.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.velsavex.util.ListUtils;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.model.custom.BanquetSearchWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.decorator.HighlightDecorator;
import com.velsavex.view.decorator.TextColorDecorator;
import com.velsavex.view.decorator.TodayDecorator;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RestaurantDistrictDto;
import com.welrorex.share.dto.mobile.MobileBanquetSearchOptionsDto;
import com.welrorex.share.dto.mobile.MobileBanquetTimeSessionDto;

import icepick.State;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class BanquetSearchActivity extends DateTimePickerActivity {

    /**
     * Created in initViews; the picker columns are package-visible because the popup menu
     * listeners in this package write to them.
     */
    private FormColumn tableCountColumn;
    FormColumn timeSessionColumn;
    FormColumn districtColumn;

    @Inject
    ApiService apiService;
    /**
     * Assigned by the view binding class and hidden in initViews.
     */
    FrameLayout headerRestInfoLayout;


    /**
     * Shared by the form steps and the menu listeners; readIntentExtras always leaves it non-null.
     */
    @State
    BanquetSearchWrapper mBanquetSearchWrapper;
    /**
     * Mirrors the calendar's selected dates so the three-date limit can be checked.
     */
    @State
    int selectedDateCount;


    /**
     * Fetches the options off the main thread and applies them on it. The calendar range becomes
     * the day after the server timestamp through the server's end date, replacing the local
     * minimum set in initViews. Until this succeeds, the picker columns have no click listener
     * from this class.
     */
    private void loadSearchOptions() {
        String deviceId = ListUtils.getDeviceId();
        apiService.getBanquetSearchOptions(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileBanquetSearchOptionsDto>>(this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<MobileBanquetSearchOptionsDto> data) {
                        MobileBanquetSearchOptionsDto searchOptions = data.getPayload();

                        MaterialCalendarView.StateBuilder builder = calendarView.state().edit();
                        // Example: a server timestamp on the 10th gives a minimum of the 11th, so
                        // the server's current day is not selectable.
                        builder.setMinimumDate(new DateTime(searchOptions.getServerTimestamp()).plusDays(1).toDate());
                        builder.setMaximumDate(searchOptions.getSearchEndDate());
                        builder.commit();

                        setupTimeSessionPicker(searchOptions.getTimeSessionList());
                        setupDistrictPicker(searchOptions.getDistrictList());

                    }
                });
    }

    /**
     * Replays the wrapper into the form. Stored dates are parsed with the same yyyy-MM-dd pattern
     * that toDateStrings writes and are reselected, and a table count of zero or less is left
     * blank.
     */
    private void restoreFormValues() {

        if (mBanquetSearchWrapper.selectedDateList != null) {
            for (String isoDateString : mBanquetSearchWrapper.selectedDateList) {
                selectDate(DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(isoDateString));
            }
        }
        selectedDateCount = calendarView.getSelectedDates().size();

        if (mBanquetSearchWrapper.numberOfTables > 0) {
            tableCountColumn.setInputText(Integer.toString(mBanquetSearchWrapper.numberOfTables));
        }

        if (mBanquetSearchWrapper.timeSessionLabel != null) {
            timeSessionColumn.setInputText(mBanquetSearchWrapper.timeSessionLabel);
        }

        if (mBanquetSearchWrapper.districtLabel != null) {
            districtColumn.setInputText(mBanquetSearchWrapper.districtLabel);
        }

        updateConfirmButton();

    }

    /**
     * Copies the table count and the selected dates into the wrapper. An empty field or an empty
     * selection leaves the previously stored value in place rather than clearing it. The field
     * takes at most three digits, so Integer.valueOf cannot overflow.
     */
    private void saveFormValues() {
        if (!TextUtils.isEmpty(tableCountColumn.getInputText())) {
            mBanquetSearchWrapper.numberOfTables = Integer.valueOf(tableCountColumn.getInputText());
        }

        if (!calendarView.getSelectedDates().isEmpty()) {
            mBanquetSearchWrapper.selectedDateList = toDateStrings(calendarView.getSelectedDates());
        }
    }


    private void setupDistrictPicker(List<RestaurantDistrictDto> districts) {
        districtColumn.setOnClickListener(new DistrictClickListener(this, districts));
    }

    private void setupTimeSessionPicker(List<MobileBanquetTimeSessionDto> timeSessions) {
        timeSessionColumn.setOnClickListener(new TimeSessionClickListener(this, timeSessions));
    }


    /**
     * Order matters: the wrapper must exist before restoreFormValues reads it, and the views must
     * exist before options and values are applied to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        initViews();
        applyThemeColor(getAppResources().getColor(R.color.banquet));

        loadSearchOptions();
        restoreFormValues();
    }


    @Override
    protected void onPause() {
        // Keeps the wrapper in step with the form whenever the screen is left.
        saveFormValues();

        super.onPause();
    }

    @Override
    protected void readIntentExtras() {
        // Takes the wrapper out of a SerializableHolder extra and falls back to the current field
        // when there is none. If both are missing, it creates an empty wrapper. The search button
        // sends the bare wrapper, not a holder.
        BanquetSearchWrapper src = Optional.ofNullable((SerializableWrapper.SerializableHolder) (getIntent().getSerializableExtra("EXTRA_BANQUET_SEARCH_WRAPPER")))
                .map(holder -> (BanquetSearchWrapper) holder.getValue())
                .orElse(mBanquetSearchWrapper);


        if (src != null) {
            mBanquetSearchWrapper = src;
        } else {
            mBanquetSearchWrapper = new BanquetSearchWrapper();
        }
    }

    @Override
    protected void initViews() {
        final int formContentPadding = getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal);

        // The base screen's time column is not used here; sessions come from the time session
        // picker instead.
        inputLayout.removeView(timeFormColumn);
        headerRestInfoLayout.setVisibility(View.GONE);
        titleTv.setPadding(0, formContentPadding, 0, formContentPadding);

        titleTv.setText(getString(R.string.banquet_select_date_time));

        MaterialCalendarView.StateBuilder builder = calendarView.state().edit();
        // Local minimum of tomorrow, used until loadSearchOptions sets the server-based range.
        builder.setMinimumDate(DateTime.now().plusDays(1).toCalendar(null));
        builder.commit();


        this.calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        this.calendarView.setSelectionColor(ContextCompat.getColor(this, R.color.banquet));
        this.calendarView.addDecorators(new TodayDecorator(), new HighlightDecorator(calendarView, getAppResources().getColor(R.color.red)), new TextColorDecorator(getAppResources().getColor(R.color.primary_text_dark), calendarView));


        calendarView.setOnMonthChangedListener((MaterialCalendarView widget, CalendarDay date) -> {
            widget.invalidateDecorators();
        });

        // at most three dates may be selected at once
        calendarView.setOnDateChangedListener((MaterialCalendarView widget, CalendarDay date, boolean selected) -> {

            // Counted from the calendar, so dates it selected in code (restoreFormValues, its own
            // saved state) are included.
            selectedDateCount = widget.getSelectedDates().size();

            // Example: with three dates chosen, tapping a fourth makes the size 4, so that date is
            // unselected again and the count drops back to 3.
            if (selectedDateCount > 3) {
                widget.setDateSelected(date, false);
                selectedDateCount--;
            }

            updateConfirmButton();

        });


        timeSessionColumn = new FormColumn(this);
        timeSessionColumn.setIconSvg(SvgFont.Icon.svg_clock.getName());
        timeSessionColumn.setInputPlaceHolder(getString(R.string.banquet_time_session));
        timeSessionColumn.setContentPadding(formContentPadding);
        timeSessionColumn.setEditable(false);
        timeSessionColumn.setRequired(false);
        inputLayout.addView(timeSessionColumn);


        tableCountColumn = new FormColumn(this);
        tableCountColumn.setIconSvg(SvgFont.Icon.svg_table.getName());
        tableCountColumn.setInputPlaceHolder(getString(R.string.banquet_search_number_of_tables));
        tableCountColumn.setInputType(InputType.TYPE_CLASS_NUMBER);
        tableCountColumn.setContentPadding(formContentPadding);
        tableCountColumn.inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        tableCountColumn.addTextWatcher(textChangeListener);
        inputLayout.addView(tableCountColumn);


        districtColumn = new FormColumn(this);
        districtColumn.setIconSvg(SvgFont.Icon.svg_delivery_location.getName());
        districtColumn.setInputPlaceHolder(getString(R.string.search_district));
        districtColumn.setContentPadding(formContentPadding);
        districtColumn.setEditable(false);
        districtColumn.setRequired(false);
        inputLayout.addView(districtColumn);


        actionBtn.setText(getString(R.string.search));
        actionBtn.setOnDisableTouchUpListener(v -> isInputValid(true));
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Saved first so that the wrapper sent to the result screen holds the current
                // dates and table count.
                saveFormValues();

                Intent intent = new Intent(BanquetSearchActivity.this, BanquetSearchResultActivity.class);
                intent.putExtra("EXTRA_BANQUET_SEARCH_WRAPPER", mBanquetSearchWrapper);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void injectDependencies() {
        super.injectDependencies();
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onTimeSelected(DateTime selectedDateTime) {
        // do nothing
    }

    @Override
    protected boolean isInputValid(boolean hideInvalidateMsg) {
        // Combines the base checks with the table field. Because && short-circuits, parseInt runs
        // only after both checks pass, and a count of 0 is refused.
        boolean es = super.isInputValid(hideInvalidateMsg);

        es &= tableCountColumn.validate(hideInvalidateMsg);

        return es && Integer.parseInt(tableCountColumn.getInputText()) != 0;
    }

    /**
     * Formats each day as yyyy-MM-dd, the pattern that restoreFormValues parses, so stored dates
     * round-trip.
     */
    private List<String> toDateStrings(List<CalendarDay> dates) {
        List<String> r = new ArrayList<>();

        for (CalendarDay date : dates) {
            r.add(new DateTime(date.getDate()).toString("yyyy-MM-dd"));
        }

        return r;
    }

    protected void selectDate(DateTime selectedDate) {

        Date date = selectedDate.withTime(0, 0, 0, 0).toDate();
        calendarView.setDateSelected(date, true);
    }
}
