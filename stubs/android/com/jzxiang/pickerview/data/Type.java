// Stand-in for the jzxiang wheel TimePickerDialog's Type (com.jzxiang.pickerview, not served): which fields the wheels show.
package com.jzxiang.pickerview.data;

public enum Type {
    ALL, YEAR_MONTH_DAY, YEAR_MONTH, MONTH_DAY_HOUR_MIN, MONTH_DAY, HOURS_MINS, YEAR
}
