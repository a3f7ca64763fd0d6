/*
 * Disables each calendar day whose midnight lies inside any of the given Joda intervals.
 */
package com.velsavex.view.decorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import java.util.List;

/**
 * Makes the dates that start inside any of the given intervals unselectable.
 */
public class DisabledDatesDecorator implements DayViewDecorator {

    private final List<Interval> disabledDates;

    public DisabledDatesDecorator(List<Interval> disabledDates) {
        this.disabledDates = disabledDates;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // A null list disables no day.
        if (disabledDates == null) {
            return false;
        }
        // Joda intervals include their start and exclude their end: an interval from midnight of
        // the 1st to midnight of the 3rd disables the 1st and 2nd but not the 3rd.
        DateTime startOfDay = new DateTime(day.getDate()).withTimeAtStartOfDay();
        for (Interval interval : disabledDates) {
            if (interval != null && interval.contains(startOfDay)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setDaysDisabled(true);
    }
}
