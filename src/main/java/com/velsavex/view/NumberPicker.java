/*
 * A horizontal minus / value / plus stepper view that keeps an int between a minimum and a maximum
 * and reports changes to one listener. Button clicks call increment or decrement, which funnel
 * into setValue; setValue clamps, updates the read-only text box, notifies, and ends with
 * refreshState, which enables, disables or hides the buttons at the bounds. Long presses with
 * auto-repeat post a runnable on a Handler, and the touch listener stops it on release;
 * mRepeatState is the shared flag that links these steps. Fields marked @State are saved and
 * restored through Icepick.
 */
package com.velsavex.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.velsavex.R;
import com.mikepenz.svg_font_typeface_library.SvgFont;

import com.mikepenz.iconics.IconicsDrawable;

import icepick.Icepick;
import icepick.State;

/**
 * Every public setter that touches a child view needs initView to have run, which each constructor
 * does right after super.
 */
public class NumberPicker extends LinearLayout {

    @State int mValue = 0;
    @State int mMaxValue = Integer.MAX_VALUE;
    @State int mMinValue = 0;

    /**
     * Repeat phase: 0 idle, 2 repeating increment, 3 repeating decrement, 1 a repeat has just
     * ended or a step is about to land on a bound; setValue turns 1 back into 0.
     */
    @State int mRepeatState = 0;
    @State long mMinAutoRepeatInterval = 10;
    @State long mMaxAutoRepeatInterval = 2000;
    /**
     * Delay in milliseconds between repeated steps, passed to postDelayed.
     */
    @State long mAutoRepeatInterval = 50;
    @State boolean mAutoRepeat = false;
    /**
     * When true, refreshState makes a button INVISIBLE while the value sits at its bound, and
     * setValue shows it again once the value moves back inside the range.
     */
    @State boolean mAutoHideButton = false;

    /**
     * Counts measure passes that have copied the height to the children; only the first pass does
     * so.
     */
    int heightSet = 0;
    float defaultTextSize = 15f;
    float buttonTextSize = 15f;

    private Button minusButton, plusButton;
    private EditText valueBox;
    Drawable minusBackground, minusDisabledBackground, plusBackground, plusDisabledBackground, valueBoxBackground;

    private NumberPicker.OnValueChangedListener valueChangedListener;

    /**
     * Created with no Looper argument, so it posts to the thread that built the view.
     */
    private Handler handler = new Handler();

    /**
     * Does one step per run and reposts itself while the state stays 2 or 3. Example with max 10
     * and value 9 in state 2: increment sets 1, setValue(10) resets it to 0, the repost still
     * happens, and the next run matches no branch, so the loop stops.
     */
    private Runnable repeatRunnable = new Runnable() {

        public void run() {
            if (mRepeatState == 2) {
                increment();
                handler.postDelayed(repeatRunnable, mAutoRepeatInterval);
            } else if (mRepeatState == 3) {
                decrement();
                handler.postDelayed(repeatRunnable, mAutoRepeatInterval);
            } else if (mRepeatState == 1) {
                setValue(mValue, true);
            }

        }
    };

    /**
     * Dispatches on the ids set in initView: 2 is the minus button, 1 the plus button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == 2)
                decrement();
            else if (v.getId() == 1)
                increment();
        }
    };

    /**
     * Without auto-repeat, a long press makes a single step, but it sets the repeat state around
     * that step so the listener receives 3 or 2 as repeatState.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {

            if (v.getId() == 2) {
                if (mAutoRepeat) {
                    mRepeatState = 3;
                    handler.post(repeatRunnable);
                } else {
                    mRepeatState = 3;
                    decrement();
                    mRepeatState = 0;
                }
            } else if (v.getId() == 1) {
                if (mAutoRepeat) {
                    mRepeatState = 2;
                    handler.post(repeatRunnable);
                } else {
                    mRepeatState = 2;
                    increment();
                    mRepeatState = 0;
                }
            }
            // Returning true consumes the long press, so the button does not also fire a click on
            // release.
            return true;
        }
    };

    /**
     * Ends an auto-repeat on release or cancel by setting state 1 and removing the pending
     * runnable. It returns false so the button still handles the event itself.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {


            if (view.getId() == 2) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mRepeatState == 3) {
                        mRepeatState = 1;
                        handler.removeCallbacks(repeatRunnable);
                        return false;
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mRepeatState == 3) {
                        mRepeatState = 1;
                        handler.removeCallbacks(repeatRunnable);
                        // A cancel also pushes the current value through setValue, which clears
                        // state 1 and notifies the listener once more.
                        setValue(mValue, true);
                    }
                }
            } else if (view.getId() == 1) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mRepeatState == 2) {
                        mRepeatState = 1;
                        handler.removeCallbacks(repeatRunnable);
                        return false;
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mRepeatState == 2) {
                        mRepeatState = 1;
                        handler.removeCallbacks(repeatRunnable);
                        setValue(mValue, true);
                    }
                }
            }
            return false;
        }
    };

    public NumberPicker(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * The four range checks leave both buttons disabled when min equals max and the value equals
     * both. Auto-hide only ever hides here; showing the buttons again is done in setValue.
     */
    public void refreshState() {

        valueBox.setBackground(valueBoxBackground);

        if (mValue <= mMinValue) {
            minusButton.setBackground(minusDisabledBackground);
            minusButton.setEnabled(false);
        }

        if (mValue >= mMaxValue) {
            plusButton.setBackground(plusDisabledBackground);
            plusButton.setEnabled(false);
        }

        if (mValue > mMinValue) {
            minusButton.setBackground(minusBackground);
            minusButton.setEnabled(true);
        }

        if (mValue < mMaxValue) {
            plusButton.setBackground(plusBackground);
            plusButton.setEnabled(true);
        }

        if (mAutoHideButton) {

            if (mValue <= mMinValue)
                setMinusButtonVisibility(View.INVISIBLE);

            if (mValue >= mMaxValue)
                setPlusButtonVisibility(View.INVISIBLE);
        }

    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public int getMinValue() {
        return mMinValue;
    }

    public NumberPicker.OnValueChangedListener getOnValueChangedListener() {
        return valueChangedListener;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * The children take the height measured for the picker on the first pass; later passes leave
     * their heights as they are.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // The children take the height measured for the picker, not the encoded measure spec.
        if (heightSet == 0) {
            minusButton.setHeight(getMeasuredHeight());
            plusButton.setHeight(getMeasuredHeight());
            valueBox.setHeight(getMeasuredHeight());
            heightSet++;
        }

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
        this.setValue(mValue, true);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return Icepick.saveInstanceState(this, super.onSaveInstanceState());
    }

    public void setAutoHideButton(boolean enableAutoHide) {
        this.mAutoHideButton = enableAutoHide;
        refreshState();
    }

    /**
     * Turning this off removes the long-press and touch listeners, so a long press then does
     * nothing beyond an ordinary click.
     */
    public void setAutoRepeat(boolean enabled) {
        mAutoRepeat = enabled;

        if (enabled) {
            minusButton.setOnLongClickListener(longClickListener);
            minusButton.setOnTouchListener(touchListener);
            plusButton.setOnLongClickListener(longClickListener);
            plusButton.setOnTouchListener(touchListener);

        } else {
            minusButton.setOnLongClickListener(null);
            minusButton.setOnTouchListener(null);
            plusButton.setOnLongClickListener(null);
            plusButton.setOnTouchListener(null);
        }
    }

    /**
     * Builds four icon drawables, enabled ones in the given color and disabled ones in the
     * grey_light resource color, and each setter below calls refreshState once.
     */
    public void setButtonColor(@ColorInt int testColor) {

        Resources res = getContext().getResources();

        IconicsDrawable plusGray = new IconicsDrawable(getContext(), SvgFont.Icon.svg_plus_circle);
        plusGray.color(testColor);
        plusBackground = plusGray;

        IconicsDrawable minusGray = new IconicsDrawable(getContext(), SvgFont.Icon.svg_minus_circle);
        minusGray.color(testColor);
        minusBackground = minusGray;

        IconicsDrawable plusDisabledGray = new IconicsDrawable(getContext(), SvgFont.Icon.svg_plus_circle);
        plusDisabledGray.color(res.getColor(R.color.grey_light));
        plusDisabledBackground = plusDisabledGray;

        IconicsDrawable minusDisabledGray = new IconicsDrawable(getContext(), SvgFont.Icon.svg_minus_circle);
        minusDisabledGray.color(res.getColor(R.color.grey_light));
        minusDisabledBackground = minusDisabledGray;

        setPlusButtonBackground(plusBackground);
        setMinusButtonBackground(minusBackground);
        setPlusDisableButtonBackground(plusDisabledBackground);
        setMinusDisableButtonBackground(minusDisabledBackground);

    }

    /**
     * Sizes are in pixels, which matches the getDimension values passed in from initView.
     */
    public void setButtonTextSize(float textSize) {
        buttonTextSize = textSize;
        minusButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        plusButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        minusButton.setClickable(clickable);
        plusButton.setClickable(clickable);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        refreshState();
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        refreshState();
    }

    public void setMinusButtonBackground(Drawable bgDrawable) {
        minusBackground = bgDrawable;
        refreshState();
    }

    /**
     * Hiding also disables the button and makes it non-clickable; any other value turns both back
     * on.
     */
    public void setMinusButtonVisibility(int visibility) {
        minusButton.setVisibility(visibility);

        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            minusButton.setEnabled(false);
            minusButton.setClickable(false);

        } else {
            minusButton.setEnabled(true);
            minusButton.setClickable(true);
        }
    }

    public void setMinusDisableButtonBackground(Drawable bgDrawable) {
        minusDisabledBackground = bgDrawable;
        refreshState();
    }

    public void setMinusText(String text) {
        minusButton.setText(text);
    }

    public void setMinusTextColor(@ColorInt int textColor) {
        minusButton.setTextColor(textColor);
    }

    public void setOnValueChangedListener(NumberPicker.OnValueChangedListener listener) {
        this.valueChangedListener = listener;
    }

    public void setPlusButtonBackground(Drawable bgDrawable) {
        plusBackground = bgDrawable;
        refreshState();
    }

    public void setPlusButtonVisibility(int visibility) {

        plusButton.setVisibility(visibility);

        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            plusButton.setEnabled(false);
            plusButton.setClickable(false);

        } else {
            plusButton.setEnabled(true);
            plusButton.setClickable(true);
        }
    }

    public void setPlusDisableButtonBackground(Drawable bgDrawable) {
        plusDisabledBackground = bgDrawable;
        refreshState();
    }

    public void setPlusText(String text) {
        plusButton.setText(text);
    }

    public void setPlusTextColor(@ColorInt int textColor) {
        plusButton.setTextColor(textColor);
    }

    public void setTextColor(@ColorInt int textColor) {
        valueBox.setTextColor(textColor);
    }

    public void setValueBoxBackground(Drawable bgDrawable) {
        valueBoxBackground = bgDrawable;
        refreshState();
    }

    public void setValueBoxTextSize(float textSize) {
        buttonTextSize = textSize;
        valueBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Builds the three children, applies XML attributes when there are any, and ends with setValue
     * so the text box and buttons reflect the starting value.
     */
    private void initView(Context context, @Nullable AttributeSet attrs) {

        setSaveEnabled(true);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        minusButton = new Button(context);
        // These ids are what the click, long-click and touch listeners switch on, so they must
        // stay distinct and match those checks.
        minusButton.setId(2);
        minusButton.setPadding(0, 0, 0, 0);
        minusButton.setAllCaps(false);
        minusButton.setMinHeight(getSuggestedMinimumHeight());
        minusButton.setMinimumHeight(getSuggestedMinimumHeight());
        minusButton.setTextColor(getResources().getColor(R.color.primary_text));
        minusButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        minusButton.setOnClickListener(clickListener);
        minusButton.setOnLongClickListener(longClickListener);
        minusButton.setOnTouchListener(touchListener);


        plusButton = new Button(context);
        plusButton.setId(1);
        plusButton.setPadding(0, 0, 0, 0);
        plusButton.setMinHeight(getSuggestedMinimumHeight());
        plusButton.setMinimumHeight(getSuggestedMinimumHeight());
        plusButton.setAllCaps(false);
        plusButton.setTextColor(getResources().getColor(R.color.primary_text));
        plusButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        plusButton.setOnClickListener(clickListener);
        plusButton.setOnLongClickListener(longClickListener);
        plusButton.setOnTouchListener(touchListener);

        valueBox = new EditText(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        valueBox.setPadding(0, 0, 0, 0);
        valueBox.setTypeface(Typeface.DEFAULT_BOLD);
        valueBox.setMinHeight(getSuggestedMinimumHeight());
        valueBox.setMinimumHeight(getSuggestedMinimumHeight());
        valueBox.setInputType(InputType.TYPE_CLASS_NUMBER);
        valueBox.setLayoutParams(params2);
        valueBox.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The box shows the value but takes no focus, keyboard or typed keys, so the value changes
        // only through the buttons and the setters.
        valueBox.setFocusable(false);
        valueBox.setClickable(false);
        valueBox.setInputType(InputType.TYPE_NULL);
        valueBox.setKeyListener(null);
        valueBox.setCursorVisible(false);


        addView(minusButton);
        addView(valueBox);
        addView(plusButton);


        // Attributes without a value keep the current field or view default as the fallback. Max
        // is applied before min, and each setter triggers refreshState against the current mValue.
        if (attrs != null) {
            // The indices point into R.styleable.NumberPicker. The finally block recycles
            // the array even if a setter throws.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);

            try {
                // Runs before setButtonColor, whose setters call refreshState, which sets the
                // value box background.
                setValueBoxBackground(a.getDrawable(21));
                setButtonColor(a.getColor(3, Color.WHITE));
                // Explicit background drawables, when present, replace the icon drawables that
                // setButtonColor just made.
                if (a.hasValue(13)) setPlusButtonBackground(a.getDrawable(13));
                if (a.hasValue(7)) setMinusButtonBackground(a.getDrawable(7));

                setPlusTextColor(a.getColor(16, plusButton.getCurrentTextColor()));
                setMinusTextColor(a.getColor(10, minusButton.getCurrentTextColor()));
                setTextColor(a.getColor(23, valueBox.getTextColors().getDefaultColor()));

                setMinusText(a.getString(9));
                setPlusText(a.getString(15));

                setValueBoxTextSize(a.getDimension(24, buttonTextSize));
                setButtonTextSize(a.getDimension(4, defaultTextSize));

                setMaxValue(a.getInt(5, mMaxValue));
                setMinValue(a.getInt(6, mMinValue));
                setAutoRepeat(a.getBoolean(2, mAutoRepeat));
                setAutoHideButton(a.getBoolean(0, mAutoHideButton));

                // Assigned directly, with no range check and no notification; the setValue at the
                // end clamps it. The weight reads below default to 2, 6 and 2 with zero widths, so
                // a 300 px wide picker splits into 60, 180 and 60 px.
                mValue = a.getInt(20, 0);

                ((LayoutParams) minusButton.getLayoutParams()).weight =
                        a.getInt(11, 2);
                ((LayoutParams) minusButton.getLayoutParams()).width =
                        a.getInt(12, 0);

                ((LayoutParams) plusButton.getLayoutParams()).weight =
                        a.getInt(17, 2);
                ((LayoutParams) plusButton.getLayoutParams()).width =
                        a.getInt(18, 0);

                ((LayoutParams) valueBox.getLayoutParams()).weight =
                        a.getInt(25, 6);
                ((LayoutParams) valueBox.getLayoutParams()).width =
                        a.getInt(22, 0);

            } finally {
                a.recycle();
            }
        }

        // With notifyChange set, any listener attached already is told about the starting value,
        // including onMinReached when it sits at the minimum.
        setValue(mValue, true);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Each bound check runs on its own, so a value equal to a bound gets both onValueChanged and
     * onMaxReached or onMinReached. Example with min 0 and max 10: setValue(12, true) skips the
     * range block, sets the value to 10 and calls onMaxReached(12, 10).
     */
    public synchronized void setValue(int value, boolean notifyChange) {

        if (value <= mMaxValue && value >= mMinValue) {
            int oldValue = mValue;
            mValue = value;
            valueBox.setText(String.valueOf(value));

            // Clears the "at bound" marker set by increment or decrement before the listener sees
            // it, so a last step reports repeatState 0.
            if (mRepeatState == 1)
                mRepeatState = 0;

            if (valueChangedListener != null && notifyChange) {
                valueChangedListener.onValueChanged(oldValue, value, mRepeatState);
            }

            // Shows any button that auto-hide made INVISIBLE; refreshState at the end hides it
            // again if the new value sits on that bound.
            if (plusButton.getVisibility() == View.INVISIBLE)
                setPlusButtonVisibility(View.VISIBLE);

            if (minusButton.getVisibility() == View.INVISIBLE)
                setMinusButtonVisibility(View.VISIBLE);

        }

        // Out-of-range values are clamped here without calling onValueChanged, and mRepeatState is
        // left as it is.
        if (value >= mMaxValue) {
            mValue = mMaxValue;
            valueBox.setText(String.valueOf(mMaxValue));
            if (valueChangedListener != null && notifyChange) {
                valueChangedListener.onMaxReached(value, mMaxValue);
            }
        }

        // When min equals max and value equals both, both this block and the max block run.
        if (value <= mMinValue) {
            mValue = mMinValue;
            valueBox.setText(String.valueOf(mMinValue));
            if (valueChangedListener != null && notifyChange) {
                valueChangedListener.onMinReached(value, mMinValue);
            }
        }

        refreshState();
    }

    /**
     * Example with value 9 and max 10: the state becomes 1, and setValue(10) reports
     * onValueChanged(9, 10, 0) followed by onMaxReached(10, 10).
     */
    public synchronized void increment() {
        if (mValue + 1 == mMaxValue)
            mRepeatState = 1;

        setValue(mValue + 1, true);
    }

    /**
     * Mirror of increment: reaching the minimum marks state 1, which setValue clears before
     * notifying.
     */
    public synchronized void decrement() {
        if (mValue - 1 == mMinValue)
            mRepeatState = 1;

        setValue(mValue - 1, true);
    }

    /**
     * setValue calls onValueChanged for in-range values and onMinReached or onMaxReached when the
     * value is at or past a bound, each with the requested value and the bound.
     */
    public interface OnValueChangedListener {
        public abstract void onMinReached(int value, int minValue);

        public abstract void onValueChanged(int oldValue, int newValue, int repeatState);

        public abstract void onMaxReached(int value, int maxValue);
    }
}
