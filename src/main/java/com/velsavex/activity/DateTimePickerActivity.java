/*
 * Provides a base screen where the user picks a date on a calendar and a time from a wheel dialog,
 * with a confirm button enabled only while the visible inputs are valid. Subclasses supply
 * onTimeSelected and decide what confirming does. Views are bound in onCreate; initViews then sets
 * up the calendar with today as the earliest date and wires up the time picker. Calendar date
 * changes, picked times and text edits in the time field all run updateConfirmButton, which
 * rechecks both inputs without showing warnings.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityRefreshListener;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.decorator.DisabledDatesDecorator;
import com.velsavex.view.decorator.HighlightDecorator;
import com.velsavex.view.decorator.TextColorDecorator;
import com.velsavex.view.decorator.TodayDecorator;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import icepick.State;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public abstract class DateTimePickerActivity extends VelsavexActivity implements ActivityRefreshListener {
	@State
	MobileRestaurantDto mRestaurant;
	TextView restNameTv;
	TextView restAddressTv;
	CircularImageView restIcon;
	MaterialCalendarView calendarView;
	TextView titleTv;
	FormColumn timeFormColumn;
	TextView calendarWarningMessageTv;
	ActionButton actionBtn;
	LinearLayout inputLayout;
	LinearLayout bodyContentLayout;
	ScrollView bodyLayout;
	LinearLayout footerLayout;
	LinearLayout rootLayout;
	LinearLayout headerLayout;
	FrameLayout headerRestInfoLayout;
	/**
	 * Nullable because the binding looks this view up as optional. It stays null when the layout
	 * lacks it, and the same holds for the two fields below.
	 */
	@Nullable
	ConstraintLayout headerImageLayout;
	@Nullable
	ImageView headerImageIv;
	@Nullable
	TextView headerImageDescriptionTv;
	@State
	@ColorInt
	protected int mThemeColor;
	
	/**
	 * One builder is shared by every dialog. setupTimePicker configures it once, and each click
	 * only resets its start time before building a new dialog.
	 */
	protected TimePickerDialog.Builder timePickerBuilder = new TimePickerDialog.Builder();
	protected abstract void onTimeSelected(DateTime dateTime);

	/**
	 * Rechecks the confirm button on every edit of the time field's text. The before and after
	 * hooks do nothing.
	 */
	protected TextWatcher textChangeListener = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateConfirmButton();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Needs the views bound and mThemeColor already set. The color is copied into the builder at
	 * call time, so later changes to the field do not reach the dialog.
	 */
	protected void setupTimePicker() {
		TimePickerDialog.Builder timePickerBuild = timePickerBuilder;
		timePickerBuild.setType(Type.HOURS_MINS);
		timePickerBuild.setThemeColor(mThemeColor);
		timePickerBuild.setWheelItemTextSelectorColor(getAppResources().getColor(R.color.primary_text_dark));
		timePickerBuild.setWheelItemTextNormalColor(getAppResources().getColor(R.color.hint_text_dark));
		timePickerBuild.setWheelItemTextSize(16);
		timePickerBuild.setTitleStringId(getString(R.string.select_time));
		timePickerBuild.setSureStringId(getString(R.string.confirm));
		timePickerBuild.setCancelStringId(getString(R.string.cancel));
		timePickerBuild.setCyclic(false);

		timePickerBuild.setCallBack((OnDateSetListener) (dialog, selectedDateInMs) -> {
			// The subclass handles the new time before the button is rechecked, so validation sees
			// the updated input.
			onTimeSelected(new DateTime(selectedDateInMs));
			updateConfirmButton();
		});
		
		timeFormColumn.setOnClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View view) {
				// When the tag is set, it must be a Long of epoch milliseconds, and it becomes the
				// dialog's start time. With no tag, the dialog opens at the current time.
				timePickerBuilder.setCurrentMillseconds(timeFormColumn.getTag() != null ? (Long) timeFormColumn.getTag() : new DateTime().getMillis());
				timePickerBuilder.build().show(getSupportFragmentManager(), "timePicker");
			}
		});
		timeFormColumn.getFormInputEditText().addTextChangedListener(textChangeListener);
	}

	protected void updateConfirmButton() {
		setConfirmEnabled(isInputValid(false));
	}

	public void setDisabledDates(List<Interval> disabledDates) {
		// Each call adds another decorator, and earlier ones stay on the calendar.
		calendarView.addDecorator(new DisabledDatesDecorator(disabledDates));
	}

	// Inputs that are detached or not visible count as valid
	protected boolean isInputValid(boolean withErrorMessage) {
		// Example: an attached, visible calendar with no date picked gives false here. The same
		// empty calendar with visibility GONE gives true without being validated.
		boolean calendarSelectionValidation = !(calendarView.getParent() != null && calendarView.getVisibility() == View.VISIBLE)
				|| validateCalendarSelection(withErrorMessage);

		boolean timeSelectionValidation = !(timeFormColumn.getParent() != null && timeFormColumn.getVisibility() == View.VISIBLE)
				|| timeFormColumn.validate(withErrorMessage);

		// Both checks have already run as separate statements, so each may update its own warning
		// even when the other fails.
		return timeSelectionValidation && calendarSelectionValidation;
	}

	protected boolean validateCalendarSelection(boolean withErrorMessage) {
		// The selection is valid when at least one date is selected.
		boolean failure = calendarView.getSelectedDates().isEmpty();

		// Only a call with error messages can show the warning. A silent check, such as the one
		// from updateConfirmButton, always hides it.
		if (withErrorMessage) {
			calendarWarningMessageTv.setVisibility(failure ? View.VISIBLE : View.GONE);
		} else {
			calendarWarningMessageTv.setVisibility(View.GONE);
		}

		return !failure;
	}

	protected void setConfirmEnabled(boolean enabled) {
		actionBtn.setEnabled(enabled);
		// The disabled state is shown at half opacity, and clicks are blocked as well.
		actionBtn.setAlpha(enabled ? 1.0f : 0.5f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_date_time_picker);
		// Binding must follow setContentView so the ids resolve in the inflated layout.
		ButterKnife.bind(this);
	}

	@Override
	protected void readIntentExtras() {
		// Without a THEME_COLOR extra, the app's accent color is used.
		mThemeColor = getIntent().getIntExtra("THEME_COLOR", getAppResources().getColor(R.color.colorAccent));

		if (getIntent().getSerializableExtra("RESTAURANT") != null) {
			mRestaurant = (MobileRestaurantDto) getIntent().getSerializableExtra("RESTAURANT");
		}
	}

	@Override
	protected void initViews() {
		setupCalendar();
		setupTimePicker();
	}

	@Override
	protected void injectDependencies() {
		MainApplication.getAppComponent().inject(this);
	}

	protected void setupCalendar() {
		// Only the minimum is set, to today. With maxDate null, the upper bound stays as the
		// calendar already has it.
		setDateRange(DateTime.now().toCalendar(Locale.getDefault()), null);

		calendarView.addDecorators(
				new TextColorDecorator(getAppResources().getColor(R.color.primary_text_dark), calendarView),
				new HighlightDecorator(calendarView, getAppResources().getColor(R.color.red)),
				new TodayDecorator());

		// Redraws the decorators when the month changes, so they are applied to the newly shown
		// days.
		calendarView.setOnMonthChangedListener((materialCalendarView, calendarDay) -> materialCalendarView.invalidateDecorators());
		calendarView.setOnDateChangedListener((widget, date, selected) -> updateConfirmButton());

		calendarView.setShowOtherDates(6);
	}

	/**
	 * Colors the title background, the confirm button and the calendar selection. The time picker
	 * keeps the color it was given in setupTimePicker.
	 */
	public void applyThemeColor(int themeColor) {
		titleTv.setBackgroundColor(themeColor);
		actionBtn.setCardBackgroundColor(themeColor);
		calendarView.setSelectionColor(themeColor);
	}

	public void setDateRange(@Nullable Calendar minDate, @Nullable Calendar maxDate) {
		// With both bounds null the calendar state is left unchanged. Otherwise a bound is changed
		// only where given, and the builder's final commit() call finishes the update.
		if (minDate != null || maxDate != null) {
			MaterialCalendarView.StateBuilder stateBuilder = calendarView.state().edit();

			if (minDate != null) {
				stateBuilder.setMinimumDate(minDate);
			}

			if (maxDate != null) {
				stateBuilder.setMaximumDate(maxDate);
			}

			stateBuilder.commit();
		}
	}

	public void showRestaurant(MobileRestaurantDto restaurant) {
		PriceFormatter.bindRestaurantHeader(getContext(), headerLayout, restaurant);
	}

}
