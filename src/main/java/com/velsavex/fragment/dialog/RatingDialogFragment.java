/*
 * Shows a restaurant's header, the time of the user's last rating and a rating bar, and reports
 * the chosen score to a Listener. The restaurant and listener are set through newInstance or
 * configure before the dialog is shown. onCreateDialog binds the views with ButterKnife, fills
 * them from the dto and wires the rating button, and onDestroyView unbinds. Scores are doubled at
 * the boundary: the bar shows half the stored rating and reports twice its own value.
 */
package com.velsavex.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.fragment.base.BaseDialogFragment;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.RatingBarView;
import com.velsavex.view.SafeClickListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import org.joda.time.DateTime;

public class RatingDialogFragment extends BaseDialogFragment {

    /**
     * Receives the bar value doubled and truncated to an int.
     */
    public interface Listener {

        void onRated(int score);

    }

    private Listener listener;
    private MobileRestaurantDto restaurant;

    CircularImageView restIcon;

    TextView restNameTv;

    TextView restAddressTv;

    LinearLayout headerRestInfoLayout;

    TextView lastRatingTv;

    RatingBarView restRating;

    ActionButton ratingBtn;

    Unbinder unbinder;

    /**
     * The restaurant and listener live only in fields; a dialog recreated without them closes.
     */
    public static RatingDialogFragment newInstance(MobileRestaurantDto restaurant, Listener listener) {
        RatingDialogFragment fragment = new RatingDialogFragment();
        fragment.configure(restaurant, listener);
        return fragment;
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = View.inflate(getActivity(), R.layout.dialog_fragment_rating, null);
        unbinder = ButterKnife.bind(this, layout);

        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog).create();
        if (restaurant == null) {
            // Recreated by the system: the restaurant and listener are kept only in fields, so the
            // dialog closes instead of rating nothing.
            dismissAllowingStateLoss();
            // The framework still gets a Dialog back, and dismissAllowingStateLoss avoids the
            // exception a plain dismiss can raise after state has been saved.
            return dialog;
        }
        dialog.setView(layout);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Full width on the accent colour, with a text colour that getContrastColor picks
                // against that accent; tapping it only closes the dialog.
                Button b = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                b.setLayoutParams(layoutParams);
                int color = getAppResources().getColor(R.color.colorAccent);
                b.setBackgroundColor(color);
                b.setTextColor(PriceFormatter.getContrastColor(color));
                b.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        dismiss();
                    }
                });
            }
        });

        // Fills the restaurant header views from the dto.
        PriceFormatter.bindRestaurantHeader(getActivity(), layout, restaurant);

        // The last-rating line appears only when a timestamp exists. It shows the label plus
        // yyyy-MM-dd HH:mm in the device's default time zone.
        if (restaurant.getUserRatingTimestamp() != null) {
            lastRatingTv.setVisibility(View.VISIBLE);
            lastRatingTv.setText(String.format("%s %s", getString(R.string.rest_rating_last_time), new DateTime(restaurant.getUserRatingTimestamp()).toString("yyyy-MM-dd HH:mm")));
        } else {
            lastRatingTv.setVisibility(View.GONE);
        }

        if (restaurant.getUserRating() != null) {
            // Stored ratings are halved for the bar, so a 7 shows as 3.5.
            restRating.setRating(restaurant.getUserRating() / 2f);
        }

        // Any change on the bar enables the rating button and makes it fully opaque.
        restRating.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRatingChanged(float rating) {
                ratingBtn.setEnabled(true);
                ratingBtn.setAlpha(1f);
            }
        });

        ratingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Doubles and truncates: 3.5 sends 7, and a bar value of 3.7 gives 7.4, which is
                // sent as 7. The listener is called without a null check, so configure has to
                // supply one.
                listener.onRated((int) (restRating.getRating() * 2));
                dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields. A second call throws.
        unbinder.unbind();
    }

    /**
     * Keeps both only in fields, so they are gone after the system recreates the fragment;
     * chainable.
     */
    public RatingDialogFragment configure(MobileRestaurantDto restaurant, Listener listener) {
        this.restaurant = restaurant;
        this.listener = listener;
        return this;
    }
}
