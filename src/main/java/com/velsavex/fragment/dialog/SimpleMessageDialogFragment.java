/*
 * Builds a message dialog with an optional restaurant header, title, message, icon and action
 * button, configured by chained setters before it is shown. The @State fields are the ones the
 * Icepick helper saves and restores. fallbackIcon and dismissListener are plain fields and are not
 * kept. onCreateDialog inflates the layout, binds the views and then applies each field, so a
 * setter has effect only if it is called before the dialog is created. Each dismissal passes
 * through onDismiss, which forwards to the optional DismissListener.
 */
package com.velsavex.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.fragment.base.BaseDialogFragment;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.DismissListener;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.State;

public class SimpleMessageDialogFragment extends BaseDialogFragment {

    @State MobileRestaurantDto mRestaurant;

    CircularImageView restIcon;
    TextView restNameTv;
    TextView restAddressTv;
    LinearLayout headerRestInfoLayout;

    IconicsImageView iconIv;
    TextView titleTv;
    TextView descriptionTv;
    LinearLayout contentLayout;
    LinearLayout actionButtonLayout;
    ActionButton confirmButton;
    FrameLayout headerLayout;

    @State String mMessage;
    @State String mTitle;
    @State String mActionButtonText;
    /**
     * setupConfirmButton always reads this without a null check, and so does bindRestaurantHeader
     * when there is no restaurant; create or setThemeColor must set it before the dialog is built.
     */
    @State Integer mThemeColor;
    @State SvgFont.Icon mIcon;
    @State Integer mIconSize;
    /**
     * Holds a View visibility constant such as View.GONE; null leaves the button row's visibility
     * from the layout untouched.
     */
    @State Integer mActionButtonVisibility;

    private Drawable fallbackIcon;

    private DismissListener dismissListener;
    private Unbinder unbinder;

    private void setupConfirmButton() {
        confirmButton.setCardBackgroundColor(mThemeColor);
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismiss();
            }
        });
    }

    public static SimpleMessageDialogFragment newInstance() {
        return new SimpleMessageDialogFragment();
    }

    /**
     * newInstance followed by configure; title, button text, icon size and button visibility stay
     * unset.
     */
    public static SimpleMessageDialogFragment create(MobileRestaurantDto restaurant, String message, SvgFont.Icon icon, @ColorInt Integer themeColor) {
        SimpleMessageDialogFragment dialogFragment = new SimpleMessageDialogFragment();
        dialogFragment.configure(restaurant, message, icon, themeColor);
        return dialogFragment;
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    private void setupButtons() {
        setupConfirmButton();
    }

    public SimpleMessageDialogFragment configure(MobileRestaurantDto restaurant, String message, SvgFont.Icon icon, Integer themeColor) {
        this.mRestaurant = restaurant;
        this.mMessage = message;
        this.mThemeColor = themeColor;
        this.mIcon = icon;
        return this;
    }

    public SimpleMessageDialogFragment setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    public SimpleMessageDialogFragment setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_fragment_simple_message, null);
        // Binding happens here because the view is built for the AlertDialog rather than returned
        // from onCreateView; the fields must exist before setupButtons and bindRestaurantHeader
        // use them.
        unbinder = ButterKnife.bind(this, view);
        setupButtons();
        // The header branch decides the content padding and, when there is no restaurant, tints
        // the icon.
        bindRestaurantHeader(view);

        // A null or empty message hides the description instead of leaving a blank line; the title
        // follows the same rule.
        if (!TextUtils.isEmpty(mMessage)) {
            descriptionTv.setText(mMessage);
            descriptionTv.setVisibility(View.VISIBLE);
        } else {
            descriptionTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mTitle)) {
            titleTv.setText(mTitle);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        // Only the layout params change here; the size takes effect when the dialog is first laid
        // out.
        if (mIconSize != null) {
            iconIv.getLayoutParams().width = mIconSize;
            iconIv.getLayoutParams().height = mIconSize;
        }

        // mIcon wins. Otherwise fallbackIcon is set as the background behind an empty
        // IconicsDrawable. With neither, the next check hides the view.
        if (mIcon != null) {
            iconIv.setIcon(new IconicsDrawable(getContext(), mIcon));
            iconIv.setVisibility(View.VISIBLE);
        } else if (fallbackIcon != null) {
            iconIv.setIcon(new IconicsDrawable(getContext()));
            iconIv.setBackground(fallbackIcon);
            iconIv.setVisibility(View.VISIBLE);
        }

        if (mIcon == null && fallbackIcon == null) {
            iconIv.setVisibility(View.GONE);
        }

        // Without text, the button keeps the label from the layout.
        if (!TextUtils.isEmpty(mActionButtonText)) {
            confirmButton.setText(mActionButtonText);
        }

        if (mActionButtonVisibility != null) {
            actionButtonLayout.setVisibility(mActionButtonVisibility);
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                .create();
        dialog.setView(view);

        // Requested before the dialog is shown, since a window feature cannot be added after its
        // content is installed.
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check covers the case where onCreateDialog never ran and no binding was made.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, from the confirm button or from outside; the listener is
        // optional.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public SimpleMessageDialogFragment setActionButtonText(String actionButtonText) {
        this.mActionButtonText = actionButtonText;
        return this;
    }

    public SimpleMessageDialogFragment setThemeColor(Integer themeColor) {
        this.mThemeColor = themeColor;
        return this;
    }

    public SimpleMessageDialogFragment setIcon(SvgFont.Icon svgIcon) {
        this.mIcon = svgIcon;
        return this;
    }

    public SimpleMessageDialogFragment setIconSize(Integer iconSize) {
        mIconSize = iconSize;
        return this;
    }

    public SimpleMessageDialogFragment setFallbackIcon(Drawable fallbackIcon) {
        this.fallbackIcon = fallbackIcon;
        return this;
    }

    /**
     * Takes a primitive int, so once this is called the layout's visibility for the button row is
     * always overridden.
     */
    public SimpleMessageDialogFragment setActionButtonVisibility(int visibility) {
        this.mActionButtonVisibility = visibility;
        return this;
    }

    private void bindRestaurantHeader(View view) {
        // With a restaurant, PriceFormatter fills the header and the content gets no top padding
        // so it sits under it. Without one, the header is hidden and the padding is equal on all
        // four sides.
        if (mRestaurant != null && view != null) {
            PriceFormatter.bindRestaurantHeader(getActivity(), view, mRestaurant);
            int contentPadding = getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal);
            contentLayout.setPadding(contentPadding, 0, contentPadding, contentPadding);

            headerLayout.setVisibility(View.VISIBLE);
        } else {
            int contentPadding = getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal);
            contentLayout.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
            headerLayout.setVisibility(View.GONE);

            // The icon takes the theme color only when there is no header; mIcon and fallbackIcon
            // are drawn under this filter too.
            iconIv.setColorFilter(mThemeColor);
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }
}
