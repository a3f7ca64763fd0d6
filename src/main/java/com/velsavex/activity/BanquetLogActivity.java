/*
 * Shows one banquet request's restaurant header and its status history. onCreate reads the
 * MobileBanquetDto from the "BANQUET" extra, binds the layout, then calls showBanquet. showBanquet
 * builds a restaurant DTO for the shared header binder and inflates one row per log entry, with
 * each row labelled through getStatusLabel. With no banquet nothing is drawn; with a missing or
 * empty log list, only the empty-list text appears.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.util.PriceFormatter;
import com.welrorex.share.dto.mobile.MobileBanquetDto;
import com.welrorex.share.dto.mobile.MobileBanquetLogDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.State;

import org.joda.time.DateTime;

/**
 * The status log of one banquet request, newest entry as the server sends it first. Opened from
 * BanquetTicketActivity with the "BANQUET" extra.
 */
public class BanquetLogActivity extends VelsavexActivity {

    /**
     * Bound in initViews, so these view fields are null until it has run.
     */
    LinearLayout headerLayout;

    LinearLayout logLayout;

    TextView emptyTv;

    @State
    MobileBanquetDto mBanquet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        setTitle(getString(R.string.banquet_apply_log));
        showBanquet(mBanquet);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void readIntentExtras() {
        // The field is overwritten only when the extra is present, so a value restored by the
        // Icepick saver survives a relaunch without the extra.
        if (getIntent().getSerializableExtra("BANQUET") != null) {
            mBanquet = (MobileBanquetDto) getIntent().getSerializableExtra("BANQUET");
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_banquet_log);
        headerLayout = findViewById(R.id.header_layout);
        logLayout = findViewById(R.id.log_layout);
        emptyTv = findViewById(R.id.empty_list_tv);
    }

    private void showBanquet(MobileBanquetDto banquet) {
        if (banquet == null) {
            return;
        }
        // The header binder takes a restaurant DTO, so one is assembled from the banquet's
        // restaurant id, name, image and address. Its other fields stay at their defaults.
        MobileRestaurantDto rest = new MobileRestaurantDto();
        rest.setRestUrlId(banquet.getRestUrlId());
        rest.setName(banquet.getRestName());
        rest.setImageUrl(banquet.getRestImageUrl());
        rest.setAddress(banquet.getRestAddress());
        PriceFormatter.bindRestaurantHeader(getContext(), headerLayout, rest);

        // Old rows are cleared first so that calling this again does not stack duplicate entries.
        logLayout.removeAllViews();
        // A null log list and an empty one are treated the same way.
        boolean empty = banquet.getLogList() == null || banquet.getLogList().isEmpty();
        emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (MobileBanquetLogDto log : banquet.getLogList()) {
            // Inflated with the parent for layout params but not attached, so the addView at the
            // end of the loop adds each row exactly once.
            View row = inflater.inflate(R.layout.item_banquet_log, logLayout, false);
            TextView timeTv = row.findViewById(R.id.time_tv);
            TextView statusTv = row.findViewById(R.id.status_tv);
            TextView descriptionTv = row.findViewById(R.id.description_tv);

            // A missing update time gives blank text rather than a formatted time.
            timeTv.setText(log.getUpdateTime() != null ? new DateTime(log.getUpdateTime()).toString("yyyy-MM-dd HH:mm") : "");
            statusTv.setText(getStatusLabel(log.getToStatus()));
            // TextUtils.isEmpty covers both null and "", and either one hides the description
            // line.
            if (TextUtils.isEmpty(log.getDescription())) {
                descriptionTv.setVisibility(View.GONE);
            } else {
                descriptionTv.setText(log.getDescription());
                descriptionTv.setVisibility(View.VISIBLE);
            }
            logLayout.addView(row);
        }
    }

    /**
     * The same status codes and labels as the banquet ticket; an unknown code reads as hold.
     */
    private String getStatusLabel(String status) {
        // Putting the constant first means a null status does not throw and falls through to the
        // hold label. Any code not listed, "X" for example, also reads as hold.
        if ("A".equals(status)) {
            return getString(R.string.banquet_status_accept);
        } else if ("R".equals(status)) {
            return getString(R.string.banquet_status_reject);
        } else if ("P".equals(status)) {
            return getString(R.string.banquet_status_pending);
        } else if ("U".equals(status)) {
            return getString(R.string.banquet_status_update);
        } else if ("S".equals(status)) {
            return getString(R.string.banquet_status_assigned);
        } else if ("D".equals(status)) {
            return getString(R.string.banquet_status_delete);
        } else if ("W".equals(status)) {
            return getString(R.string.banquet_status_waiting);
        } else {
            return getString(R.string.banquet_status_hold);
        }
    }
}
