/*
 * Shows a dialog for choosing a takeaway type for one restaurant. A caller builds it with
 * newInstance, which stores the restaurant, the takeaway menu and a listener through configure.
 * onCreateDialog inflates the layout, binds the views, fills the time-session text and reveals one
 * button per offered type. A click reports the restaurant id with a one-letter type code to the
 * listener and then dismisses. The restaurant and menu survive recreation through the @State
 * fields, but the listener does not, so after a rebuild the buttons dismiss without reporting
 * unless configure is called again.
 */
package com.velsavex.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.velsavex.view.SafeClickListener;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.TakeawayMenuDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.State;

public class TakeawayTypeDialogFragment extends BaseDialogFragment {

    private Unbinder unbinder;

    CircularImageView restIcon;
    TextView restName;
    TextView restLocation;
    TextView takeawayTimeSessionTv;
    ActionButton takeawayTypePickupBtn;
    ActionButton takeawayTypeDeliveryBtn;
    ActionButton takeawayTypePreorderBtn;

    /**
     * Package-private so the Icepick companion class in the same package can assign it directly on
     * restore.
     */
    @State
    MobileRestaurantDto mRestaurant;
    @State
    TakeawayMenuDto mTakeaway;

    /**
     * Not saved with the state, so it is null after the system recreates the fragment; the click
     * handler checks for that.
     */
    private OnTypeSelectedListener listener;

    public static TakeawayTypeDialogFragment newInstance(MobileRestaurantDto restaurant, TakeawayMenuDto takeaway, OnTypeSelectedListener listener) {
        TakeawayTypeDialogFragment dialog = new TakeawayTypeDialogFragment();
        dialog.configure(restaurant, takeaway, listener);
        return dialog;
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_fragment_takeaway_type, null);
        // Binding has to come before the block below, because the time-session text view and the
        // buttons are filled through the bound fields.
        unbinder = ButterKnife.bind(this, view);

        if (mTakeaway != null) {
            takeawayTimeSessionTv.setText(mTakeaway.getTimeSessionDesc());

            // showTakeawayTypes calls getString, which needs the fragment attached to a context.
            if (isAdded()) showTakeawayTypes(mTakeaway);
        }

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog).create();
        alertDialog.setView(view);

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Runs even when mTakeaway is null, so the header is filled while no type button is
        // revealed.
        PriceFormatter.bindRestaurantHeader(getActivity(), view, mRestaurant);

        return alertDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateDialog never ran; unbinding nulls the view fields so the destroyed
        // views are not kept alive.
        if (unbinder != null) unbinder.unbind();
    }

    /**
     * Returns this so calls can be chained; onCreateDialog reads the fields set here, so this must
     * run before the dialog is created.
     */
    public TakeawayTypeDialogFragment configure(MobileRestaurantDto restaurant, TakeawayMenuDto takeaway, OnTypeSelectedListener listener) {
        this.mRestaurant = restaurant;
        this.listener = listener;
        this.mTakeaway = takeaway;
        return TakeawayTypeDialogFragment.this;
    }

    public void showTakeawayTypes(TakeawayMenuDto takeaway) {
        if (takeaway != null) {
            SafeClickListener typeActionButtonClickListener = new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // One listener serves all three buttons by switching on the view id;
                    // mRestaurant must be non-null because its id is read before dismissing, and
                    // an id outside these cases neither reports nor dismisses.
                    switch (v.getId()) {
                        case R.id.takeaway_type_pickup_btn:
                            if (listener != null) listener.onTypeSelected(mRestaurant.getRestUrlId(), "P");
                            TakeawayTypeDialogFragment.this.dismiss();
                            break;
                        case R.id.takeaway_type_delivery_btn:
                            if (listener != null) listener.onTypeSelected(mRestaurant.getRestUrlId(), "D");
                            TakeawayTypeDialogFragment.this.dismiss();
                            break;
                        case R.id.takeaway_type_preorder_btn:
                            if (listener != null) listener.onTypeSelected(mRestaurant.getRestUrlId(), "O");
                            TakeawayTypeDialogFragment.this.dismiss();
                            break;
                    }
                }
            };

            // Buttons are only ever made visible here, so a type missing from the list leaves its
            // button at the layout's own visibility. Example: a list of P and D shows pickup and
            // delivery and leaves preorder untouched.
            if (takeaway.getTakeawayTypeList().contains("O")) {
                takeawayTypePreorderBtn.setText(String.format("%s  %s", SvgFont.Icon.svg_pre_order.getFormattedName(), getString(R.string.rest_takeaway_preorder)));
                takeawayTypePreorderBtn.setOnClickListener(typeActionButtonClickListener);
                takeawayTypePreorderBtn.setVisibility(View.VISIBLE);
            }
            if (takeaway.getTakeawayTypeList().contains("P")) {
                // The pickup label changes to the pickup-or-delivery text when isDeliveryAvailable
                // is true, whether or not D is in the type list.
                takeawayTypePickupBtn.setText(String.format("%s  %s", SvgFont.Icon.svg_takeaway.getFormattedName(), getString(takeaway.isDeliveryAvailable() ? R.string.rest_takeaway_pickup_or_delivery : R.string.rest_takeaway_pickup)));
                takeawayTypePickupBtn.setOnClickListener(typeActionButtonClickListener);
                takeawayTypePickupBtn.setVisibility(View.VISIBLE);
            }
            if (takeaway.getTakeawayTypeList().contains("D")) {
                takeawayTypeDeliveryBtn.setText(String.format("%s  %s", SvgFont.Icon.svg_delivery.getFormattedName(), getString(R.string.rest_takeaway_delivery)));
                takeawayTypeDeliveryBtn.setOnClickListener(typeActionButtonClickListener);
                takeawayTypeDeliveryBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * takeawayType is one of P, D or O.
     */
    public interface OnTypeSelectedListener {
        void onTypeSelected(String restUrlId, String takeawayType);
    }
}
