/*
 * Colours the text of each Sunday inside the month the calendar currently shows.
 */
package com.velsavex.view.decorator;

import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;

/**
 * Colours the Sundays of the month the calendar shows.
 */
public class HighlightDecorator implements DayViewDecorator {

    private final MaterialCalendarView calendarView;

    @ColorInt
    private final int color;

    public HighlightDecorator(MaterialCalendarView calendarView, @ColorInt int color) {
        this.calendarView = calendarView;
        this.color = color;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Compared against the calendar's current month, so Sundays of neighbouring months shown
        // in the grid stay uncoloured.
        CalendarDay shown = calendarView.getCurrentDate();
        // Year and month must both match, so the same month of another year is not coloured.
        return shown != null && day.getYear() == shown.getYear() && day.getMonth() == shown.getMonth()
                && day.getCalendar().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(color));
    }
}
