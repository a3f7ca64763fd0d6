/*
 * Colours the text of each day inside the month the calendar currently shows.
 */
package com.velsavex.view.decorator;

import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

/**
 * Colours the dates of the month the calendar shows (the month change listener re-applies it).
 */
public class TextColorDecorator implements DayViewDecorator {

    @ColorInt
    private final int color;

    private final MaterialCalendarView calendarView;

    public TextColorDecorator(@ColorInt int color, MaterialCalendarView calendarView) {
        this.color = color;
        this.calendarView = calendarView;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Days of neighbouring months in the grid fail the year and month check and keep their
        // default colour.
        CalendarDay shown = calendarView.getCurrentDate();
        return shown != null && day.getYear() == shown.getYear() && day.getMonth() == shown.getMonth();
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(color));
    }
}
