/*
 * Configures and shows a full-screen number picker dialog whose options can be set before or after
 * it is shown. Each setter stores its value in a field and, when the matching view is already
 * bound, pushes it to that view at once. onCreateDialog inflates and binds the layout, then
 * replays every stored value through the same setters, so earlier calls take effect. Picker events
 * and button taps go to an optional Listener, which must dismiss the dialog for the two action
 * buttons. onDestroyView unbinds and nulls the view fields, so later setter calls only update the
 * stored state.
 */
package com.velsavex.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.fragment.base.BaseDialogFragment;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.NumberPicker;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;

import java.util.Optional;
import com.mikepenz.iconics.IconicsDrawable;

/**
 * Number picker dialog
 */
public class NumberPickerDialogFragment extends BaseDialogFragment {

    /**
     * Callbacks the dialog forwards to. The two button callbacks receive the picker's current
     * value at the moment of the tap, while the last three mirror the picker's own callbacks.
     */
    public static abstract class Listener {

        /**
         * Should dismiss()
         */
        public abstract void onPositiveClick(DialogFragment dialog, int value);

        /**
         * Should dismiss()
         */
        public abstract void onNegativeClick(DialogFragment dialog, int value);


        /**
         * Called from the picker's onValueChanged with its second argument, the max reached value;
         * the other two arguments are not passed on.
         */
        public abstract void onValueChanged(DialogFragment dialog, int value);


        /**
         * Does nothing by default; called whenever the picker reports onMaxReached, with the same
         * position and value.
         */
        public void onPickerScrolled(DialogFragment dialog, int maxReachedPos, int maxReachedVal) {
        }

        /**
         * Does nothing by default; called whenever the picker reports onMinReached, with that
         * position and value.
         */
        public void onPickerSettled(DialogFragment dialog, int minReachedPos, int minReachedVal) {
        }
    }

    /**
     * Optional; every forwarding site checks it for null, so events raised while it is unset are
     * dropped.
     */
    private Listener listener;
    /**
     * Stored option values; onCreateDialog reapplies them to the views, so they survive calls made
     * before the layout exists.
     */
    private String title;
    private int minValue;
    private int maxValue;
    private int value;
    private String positiveText;
    private String negativeText;
    private @ColorInt int accentColor;
    /**
     * Null means the positive button text falls back to the white colour resource.
     */
    private @ColorInt Integer positiveTextColor = null;
    /**
     * Null means the negative button text takes the accent colour.
     */
    private @ColorInt Integer negativeTextColor = null;
    /**
     * Read in onCreateView through setBackgroundDimmed; true leaves window dimming to the
     * platform.
     */
    private boolean backgroundDimmed = true;
    private boolean positiveVisible = true;
    /**
     * The negative button starts hidden and the positive one shown until the visibility setters
     * change them.
     */
    private boolean negativeVisible = false;
    /**
     * Custom picker button drawables. When non-null they replace the accent-tinted circle icons
     * that setAccentColor installs, because onCreateDialog applies them after it.
     */
    private Drawable plusButtonBackground = null;
    private Drawable minusButtonBackground = null;
    /**
     * Applied on the buttons' first layout pass inside setAccentColor. Null keeps the card colour
     * for the positive button and the outlined default for the negative one.
     */
    private Drawable positiveButtonBackground = null;
    private Drawable negativeButtonBackground = null;

    /**
     * View fields are filled by ButterKnife in onCreateDialog and nulled by unbind in
     * onDestroyView; the setters test them for null to tell whether the layout is live.
     */
    TextView titleTv;
    public NumberPicker numberPicker;

    ActionButton positiveActionBtn;

    ActionButton negativeActionBtn;

    public IconicsImageView iconIv;

    public TextView messageTv;

    public LinearLayout messageLayout;

    public LinearLayout actionButtonLayout;

    public View backgroundView;

    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    Unbinder unbinder;

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }


    /**
     * Returns the stored minimum, which is available even before the picker view exists.
     */
    public int getMinValue() {
        return minValue;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent, then handed to the AlertDialog as its custom view.
        View layout = View.inflate(getActivity(), R.layout.dialog_fragment_number_picker, null);
        // Fills the view fields; from here on the setters reach the views.
        unbinder = ButterKnife.bind(this, layout);

        AlertDialog dialog = new AlertDialog.Builder(getActivity(),R.style.FullScreenDialog)
                .create();
        dialog.setView(layout);
        // Must run before the dialog is shown, because a window rejects feature requests once its
        // content is installed.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Styles the AlertDialog's own positive button full width on the accent colour and makes
        // it just close the dialog; this button is separate from positiveActionBtn.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                b.setLayoutParams(layoutParams);
                b.setBackgroundColor(getAppResources().getColor(R.color.colorAccent));
                b.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        dismiss();
                    }
                });
            }
        });


        // Tapping the root layout outside any clickable child closes the dialog.
        layout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });

        // Replays the stored options. The accent colour comes before the plus and minus drawables
        // so that a custom drawable overrides the accent icons, and visibility is set last.
        setTitle(title);
        setMinValue(minValue);
        setMaxValue(maxValue);
        setValue(value);
        setAccentColor(accentColor);
        setPositiveText(positiveText);
        setNegativeText(negativeText);

        if (plusButtonBackground != null) {
            setPlusButtonBackground(plusButtonBackground);
        }

        if (minusButtonBackground != null) {
            setMinusButtonBackground(minusButtonBackground);
        }

        setPositiveVisible(positiveVisible);
        setNegativeVisible(negativeVisible);

        numberPicker.setAutoHideButton(false);
        // Adapts the picker's callbacks to the Listener, passing this fragment as the dialog.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(int maxReachedPos, int maxReachedVal, int minReachedVal) {
                if (NumberPickerDialogFragment.this.listener != null) {
                    NumberPickerDialogFragment.this.listener.onValueChanged(NumberPickerDialogFragment.this, maxReachedVal);
                }
            }

            @Override
            public void onMaxReached(int maxReachedPos, int maxReachedVal) {
                if (NumberPickerDialogFragment.this.listener != null) {
                    NumberPickerDialogFragment.this.listener.onPickerScrolled(NumberPickerDialogFragment.this, maxReachedPos, maxReachedVal);
                }
            }

            @Override
            public void onMinReached(int minReachedPos, int minReachedVal) {
                if (NumberPickerDialogFragment.this.listener != null) {
                    listener.onPickerSettled(NumberPickerDialogFragment.this, minReachedPos, minReachedVal);
                }
            }
        });

        // Button taps are forwarded only while a listener is set. The button does not dismiss
        // the dialog, so the listener has to do it.
        positiveActionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick(NumberPickerDialogFragment.this, numberPicker.getValue());
                }
            }
        });
        negativeActionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick(NumberPickerDialogFragment.this, numberPicker.getValue());
                }
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // By now onCreateDialog has produced the dialog, so its window exists and the stored
        // dimming choice can be applied; earlier calls only recorded the flag.
        setBackgroundDimmed(backgroundDimmed);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls all bound view fields. A second call throws, so it runs once for each binding made
        // in onCreateDialog.
        unbinder.unbind();
    }

    /**
     * Chainable, like every setter below: stores the value and, if the picker is bound, sets it
     * there with false as the second argument.
     */
    public NumberPickerDialogFragment setValue(int value) {
        this.value = value;
        if (numberPicker != null) {
            numberPicker.setValue(value, false);
        }
        return this;
    }

    public NumberPickerDialogFragment setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (numberPicker != null) {
            numberPicker.setMaxValue(maxValue);
        }
        return this;
    }

    public NumberPickerDialogFragment setMinValue(int minValue) {
        this.minValue = minValue;
        if (numberPicker != null) {
            numberPicker.setMinValue(this.minValue);
        }
        return this;
    }

    public NumberPickerDialogFragment setTitle(String title) {
        this.title = title;
        if (titleTv != null) {
            titleTv.setText(this.title);
        }
        return this;
    }

    /**
     * Later events use the new listener at once, because each callback reads the field when it
     * fires.
     */
    public NumberPickerDialogFragment setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Also applied by the negative button's first-layout listener that setAccentColor registers.
     */
    public NumberPickerDialogFragment setNegativeButtonBackground(Drawable drawable) {
        negativeButtonBackground = drawable;
        if (negativeActionBtn != null) {
            negativeActionBtn.setBackground(drawable);
        }
        return this;
    }

    /**
     * setAccentColor overwrites this with its circle icons if it runs later while the picker is
     * bound.
     */
    public NumberPickerDialogFragment setPlusButtonBackground(Drawable drawable) {
        plusButtonBackground = drawable;
        if (numberPicker != null) {
            numberPicker.setPlusButtonBackground(drawable);
        }
        return this;
    }

    public NumberPickerDialogFragment setMinusButtonBackground(Drawable drawable) {
        minusButtonBackground = drawable;
        if (numberPicker != null) {
            numberPicker.setMinusButtonBackground(drawable);
        }
        return this;
    }

    /**
     * Stored so that setAccentColor, which otherwise colours the negative text with the accent,
     * keeps this colour.
     */
    public NumberPickerDialogFragment setNegativeTextColor(@ColorInt int color) {
        negativeTextColor = color;
        if (negativeActionBtn != null) {
            negativeActionBtn.setTextColor(color);
        }
        return this;
    }

    /**
     * Recolours everything tied to the accent: the positive card, the default text colours, the
     * picker's plus and minus icons and the header icon tint. Each call made while the buttons are
     * bound registers new one-shot layout listeners that install the button backgrounds once the
     * buttons are laid out.
     */
    public NumberPickerDialogFragment setAccentColor(@ColorInt int color) {
        accentColor = color;

        if (positiveActionBtn != null) {
            positiveActionBtn.setCardBackgroundColor(color);
            // The white default applies only while no positive text colour has been set.
            positiveActionBtn.setTextColor(positiveTextColor != null ? positiveTextColor : getAppResources().getColor(R.color.white));
            // Removes itself on the first global layout, whatever the height, then swaps in the
            // custom background if one was given.
            positiveActionBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (positiveActionBtn != null) {
                        positiveActionBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (positiveButtonBackground != null) {
                            positiveActionBtn.setBackground(positiveButtonBackground);
                        }
                    }
                }
            });

        }
        if (negativeActionBtn != null) {
            // Without an explicit negative text colour, the text takes the accent.
            negativeActionBtn.setTextColor(negativeTextColor != null ? negativeTextColor : accentColor);
            // Waits for a measured height so the outlined background can use half of it as corner radius
            negativeActionBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes with zero height are ignored, and the listener stays
                    // registered until a real height arrives. For example, a button 96 px tall
                    // gets a 48 px corner radius, which makes its ends fully round.
                    if (negativeActionBtn != null && negativeActionBtn.getHeight() > 0) {
                        negativeActionBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (negativeButtonBackground != null) {
                            negativeActionBtn.setBackground(negativeButtonBackground);
                        } else {

                            // The default is built from white, half the measured height, the
                            // stroke dimension in pixels and the accent colour.
                            negativeActionBtn.setBackground(PriceFormatter.createRoundedBackground(
                                                            getAppResources().getColor(R.color.white),
                                                            negativeActionBtn.getHeight() / 2.0F,
                                                            getAppResources().getDimensionPixelOffset(R.dimen.stroke),
                                                            accentColor));
                        }
                    }
                }
            });
        }
        // Needs the activity as context for the icon drawables; replaces any plus or minus
        // background already on the picker.
        if (numberPicker != null && getActivity() != null) {
            IconicsDrawable plusIcon = new IconicsDrawable(getActivity(), SvgFont.Icon.svg_plus_circle);
            plusIcon.color(accentColor);
            numberPicker.setPlusButtonBackground(plusIcon);
            IconicsDrawable minusIcon = new IconicsDrawable(getActivity(), SvgFont.Icon.svg_minus_circle);
            minusIcon.color(accentColor);
            numberPicker.setMinusButtonBackground(minusIcon);

        }

        if (iconIv != null) {
            // Tints the header icon with the same colour.
            iconIv.setColorFilter(color);
        }

        return this;
    }

    /**
     * Hidden buttons use GONE, so they take no space in the action row.
     */
    public NumberPickerDialogFragment setPositiveVisible(boolean visible) {
        positiveVisible = visible;
        if (positiveActionBtn != null) {
            positiveActionBtn.setVisibility(positiveVisible  ? View.VISIBLE : View.GONE);
        }

        return this;
    }

    public NumberPickerDialogFragment setNegativeVisible(boolean visible) {
        negativeVisible = visible;
        if (negativeActionBtn != null) {
            negativeActionBtn.setVisibility(negativeVisible  ? View.VISIBLE : View.GONE);
        }

        return this;
    }

    /**
     * A null text is stored but leaves the layout's current button text in place.
     */
    public NumberPickerDialogFragment setPositiveText(String text) {
        positiveText = text;
        if (positiveActionBtn != null && positiveText != null) {
            positiveActionBtn.setText(positiveText);
        }

        return this;
    }

    public NumberPickerDialogFragment setNegativeText(String text) {
        negativeText = text;
        if (negativeActionBtn != null && negativeText != null) {
            negativeActionBtn.setText(negativeText);
        }

        return this;
    }

    /**
     * Without a dialog window only the flag is stored, and onCreateView applies it later.
     */
    public NumberPickerDialogFragment setBackgroundDimmed(boolean dimmed) {
        backgroundDimmed = dimmed;

        // getDialog is null before onCreateDialog and after the dialog is torn down, so the window
        // is looked up defensively.
        Window window = Optional.ofNullable(getDialog()).map(Dialog::getWindow).orElse(null);
        if (window == null) {
            return this;
        }

        if (backgroundView != null) {
            // Dimmed: clears backgroundView's own background and leaves the window dim amount
            // unchanged.
            if (backgroundDimmed) {
                backgroundView.setBackground(null);
            } else if (getActivity() != null) {
                backgroundView.setBackground(ContextCompat.getDrawable(getActivity(), R.color.transparent_dark_75));
                window.setDimAmount(0);
            }
        }

        return this;
    }
}
