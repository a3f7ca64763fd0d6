/*
 * Connects each view field of SearchActivity to the view with the matching id in the inflated
 * layout, and sets those fields back to null on unbind. ButterKnife.bind in
 * SearchActivity.onCreate creates this binding, so the fields are set before initViews uses them.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.google.android.flexbox.FlexboxLayout;
import com.mikepenz.iconics.view.IconicsImageView;

public class SearchActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the bindings as already cleared.
     */
    private SearchActivity target;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing view, or one of another type, makes
        // Utils.findRequiredViewAsType throw with the quoted field description. A layout change
        // that drops or retypes one of these ids therefore fails while the screen is being
        // created.
        target.keywordInput = Utils.findRequiredViewAsType(source, R.id.keyword_input, "field 'keywordInput'", AppCompatAutoCompleteTextView.class);
        target.clearHistoryTv = Utils.findRequiredViewAsType(source, R.id.clear_history_tv, "field 'clearHistoryTv'", TextView.class);
        target.chipLayout = Utils.findRequiredViewAsType(source, R.id.chip_layout, "field 'chipLayout'", FlexboxLayout.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", RelativeLayout.class);
        target.searchButton = Utils.findRequiredViewAsType(source, R.id.search_button, "field 'searchButton'", ActionButton.class);
        target.keywordInputLayout = Utils.findRequiredViewAsType(source, R.id.keyword_input_layout, "field 'keywordInputLayout'", LinearLayout.class);
        target.historyLayout = Utils.findRequiredViewAsType(source, R.id.history_layout, "field 'historyLayout'", RelativeLayout.class);
        target.keywordClearIv = Utils.findRequiredViewAsType(source, R.id.keyword_clear_iv, "field 'keywordClearIv'", IconicsImageView.class);
        target.voiceSearchBtn = Utils.findRequiredViewAsType(source, R.id.voice_search_btn, "field 'voiceSearchBtn'", CardView.class);
        target.queueOptionBtn = Utils.findRequiredViewAsType(source, R.id.queue_option_btn, "field 'queueOptionBtn'", ImageView.class);
        target.reservationOptionBtn = Utils.findRequiredViewAsType(source, R.id.reservation_option_btn, "field 'reservationOptionBtn'", ImageView.class);
        target.appointmentOptionBtn = Utils.findRequiredViewAsType(source, R.id.appointment_option_btn, "field 'appointmentOptionBtn'", ImageView.class);
        target.takeawayOptionBtn = Utils.findRequiredViewAsType(source, R.id.takeaway_option_btn, "field 'takeawayOptionBtn'", ImageView.class);
        target.productOptionBtn = Utils.findRequiredViewAsType(source, R.id.product_option_btn, "field 'productOptionBtn'", ImageView.class);
        target.serviceOptionLayout = Utils.findRequiredViewAsType(source, R.id.service_option_layout, "field 'serviceOptionLayout'", LinearLayout.class);
        target.locationSearchBtn = Utils.findRequiredViewAsType(source, R.id.location_search_btn, "field 'locationSearchBtn'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        // A second unbind throws IllegalStateException, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so that the check above trips on any later call.
        this.target = null;

        // From here on every view field of the activity is null, so code that runs later must not
        // read them.
        target.keywordInput = null;
        target.clearHistoryTv = null;
        target.chipLayout = null;
        target.contentContainer = null;
        target.searchButton = null;
        target.keywordInputLayout = null;
        target.historyLayout = null;
        target.keywordClearIv = null;
        target.voiceSearchBtn = null;
        target.queueOptionBtn = null;
        target.reservationOptionBtn = null;
        target.appointmentOptionBtn = null;
        target.takeawayOptionBtn = null;
        target.productOptionBtn = null;
        target.serviceOptionLayout = null;
        target.locationSearchBtn = null;
    }
}
