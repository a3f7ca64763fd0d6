// Stand-in for the jzxiang wheel TimePickerDialog (com.jzxiang.pickerview, not served): a dialog of number wheels for the fields of its type, starting at the given time; Sure reports the time picked.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerDialog extends DialogFragment {

    private Builder builder;
    private final List<NumberPicker> wheels = new ArrayList<>();
    private final List<Integer> fields = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (builder == null) {
            builder = new Builder();
        }
        Dialog dialog = new Dialog(requireContext());
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout bar = new LinearLayout(requireContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(requireContext());
        cancel.setText(builder.cancelString);
        cancel.setTextColor(builder.themeColor);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(requireContext());
        title.setText(builder.titleString);
        title.setGravity(Gravity.CENTER);
        Button sure = new Button(requireContext());
        sure.setText(builder.sureString);
        sure.setTextColor(builder.themeColor);
        sure.setOnClickListener(v -> {
            if (builder.callBack != null) {
                builder.callBack.onDateSet(this, getCurrentMillSeconds());
            }
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(sure);
        root.addView(bar);

        LinearLayout wheelRow = new LinearLayout(requireContext());
        wheelRow.setGravity(Gravity.CENTER);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(builder.currentMillseconds);
        wheels.clear();
        fields.clear();
        switch (builder.type) {
            case HOURS_MINS:
                addWheel(wheelRow, calendar, Calendar.HOUR_OF_DAY, 0, 23);
                addWheel(wheelRow, calendar, Calendar.MINUTE, 0, 59);
                break;
            case MONTH_DAY:
                addWheel(wheelRow, calendar, Calendar.MONTH, 1, 12);
                // The day wheel always runs to 31 whatever month is chosen, whereas the library's
                // day wheel follows the chosen month's length.
                addWheel(wheelRow, calendar, Calendar.DAY_OF_MONTH, 1, 31);
                break;
            case YEAR_MONTH_DAY:
                addWheel(wheelRow, calendar, Calendar.YEAR, 1900, 2100);
                addWheel(wheelRow, calendar, Calendar.MONTH, 1, 12);
                addWheel(wheelRow, calendar, Calendar.DAY_OF_MONTH, 1, 31);
                break;
            default:
                addWheel(wheelRow, calendar, Calendar.YEAR, 1900, 2100);
                addWheel(wheelRow, calendar, Calendar.MONTH, 1, 12);
                addWheel(wheelRow, calendar, Calendar.DAY_OF_MONTH, 1, 31);
                addWheel(wheelRow, calendar, Calendar.HOUR_OF_DAY, 0, 23);
                addWheel(wheelRow, calendar, Calendar.MINUTE, 0, 59);
                break;
        }
        root.addView(wheelRow);
        dialog.setContentView(root);
        return dialog;
    }

    private void addWheel(LinearLayout row, Calendar calendar, int field, int min, int max) {
        NumberPicker wheel = new NumberPicker(requireContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setWrapSelectorWheel(builder.cyclic);
        // Text colour and size are only set from Android 10, the first NumberPicker with setters
        // for them, so on older devices the wheels keep the platform look, unlike the library's
        // own wheels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(builder.wheelItemTextSelectorColor);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.wheelItemTextSize, getResources().getDisplayMetrics()));
        }
        int value = calendar.get(field) + (field == Calendar.MONTH ? 1 : 0);
        wheel.setValue(Math.max(min, Math.min(max, value)));
        wheels.add(wheel);
        fields.add(field);
        row.addView(wheel);
    }

    /** The start time with the wheels' fields put in; a day past the month's end is clamped to its last day. */
    public long getCurrentMillSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(builder.currentMillseconds);
        int day = -1;
        for (int i = 0; i < wheels.size(); i++) {
            int field = fields.get(i);
            int value = wheels.get(i).getValue();
            if (field == Calendar.DAY_OF_MONTH) {
                day = value;
            } else {
                calendar.set(field, field == Calendar.MONTH ? value - 1 : value);
            }
            if (field == Calendar.MONTH) {
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            }
        }
        if (day > 0) {
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        return calendar.getTimeInMillis();
    }

    public static class Builder {

        Type type = Type.ALL;
        int themeColor = 0xFFE60012;
        int wheelItemTextSelectorColor = 0xFF404040;
        int wheelItemTextSize = 12;
        String titleString = "";
        String sureString = "Sure";
        String cancelString = "Cancel";
        boolean cyclic = true;
        long currentMillseconds = System.currentTimeMillis();
        OnDateSetListener callBack;

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        // NumberPicker draws all its rows in one colour, the selected one.
        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            this.wheelItemTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            this.wheelItemTextSize = size;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.titleString = title;
            return this;
        }

        public Builder setSureStringId(String sure) {
            this.sureString = sure;
            return this;
        }

        public Builder setCancelStringId(String cancel) {
            this.cancelString = cancel;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            this.currentMillseconds = millseconds;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            this.callBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
