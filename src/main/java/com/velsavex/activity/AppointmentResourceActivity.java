/*
 * Shows the resources in the appointment's service detail as a checkable list and writes the
 * checked ones back into the appointment info. onCreate reads the intent, builds the views, tints
 * the header and button, and fills the list from the wrapper. Ticks saved across recreation are
 * then reapplied by position. Each row tap toggles its entry and rechecks the confirm button,
 * which is disabled while resources exist but none is ticked. Confirming copies the ticks into the
 * wrapper and returns it.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.model.custom.AppointmentInfoWrapper;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.dto.AppointmentSelectedResourceDto;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Resource step of an appointment, after the staff pick: the user ticks the getAppResources (rooms,
 * equipment...) the service detail offers. The updated appointment info goes back to the caller
 * under "EXTRA_APPOINTMENT_INFO_WRAPPER" with RESULT_OK.
 */
public class AppointmentResourceActivity extends VelsavexActivity {

    @ColorInt
    @State
    protected int mThemeColor;

    @State
    AppointmentInfoWrapper mAppointmentInfoWrapper;

    LinearLayout headerRestInfoLayout;

    TextView headerTitleTv;

    RecyclerView resourceRecyclerView;

    ActionButton actionBtn;

    /**
     * The rows of the list, in the detail's order; adapter positions and saved positions both
     * index this list.
     */
    private final List<AppointmentSelectedResourceDto> resources = new ArrayList<>();

    /**
     * Ticked entries, always elements of resources itself, so the adapter's contains and remove
     * find them.
     */
    private final List<AppointmentSelectedResourceDto> selectedResources = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();

        headerTitleTv.setBackgroundColor(mThemeColor);
        actionBtn.setCardBackgroundColor(mThemeColor);
        PriceFormatter.bindRestaurantHeader(getContext(), headerRestInfoLayout, mAppointmentInfoWrapper.restaurant);
        showResources();
        // Saved positions override the ticks showResources just took from the wrapper. This relies
        // on resources being rebuilt in the same order from the same detail; for example, a saved
        // {0, 2} ticks the first and third rows.
        int[] savedPositions = savedInstanceState != null ? savedInstanceState.getIntArray("SELECTED_RESOURCE_POSITIONS") : null;
        if (savedPositions != null) {
            selectedResources.clear();
            for (int position : savedPositions) {
                selectedResources.add(resources.get(position));
            }
            resourceRecyclerView.getAdapter().notifyDataSetChanged();
            updateActionButton();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Positions are saved instead of the objects, and onCreate maps them back through
        // resources.
        int[] positions = new int[selectedResources.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = resources.indexOf(selectedResources.get(i));
        }
        outState.putIntArray("SELECTED_RESOURCE_POSITIONS", positions);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void readIntentExtras() {
        mThemeColor = getIntent().getIntExtra("THEME_COLOR", ContextCompat.getColor(getContext(), R.color.appointment));
        AppointmentInfoWrapper appointmentInfo = Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("EXTRA_APPOINTMENT_INFO_WRAPPER"))
                .map(holder -> (AppointmentInfoWrapper) holder.getValue())
                .orElse(mAppointmentInfoWrapper);
        // The wrapper falls back to the field's current value, then to an empty one.
        mAppointmentInfoWrapper = appointmentInfo != null ? appointmentInfo : new AppointmentInfoWrapper();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_appointment_resource);
        headerRestInfoLayout = findViewById(R.id.header_rest_info_layout);
        headerTitleTv = findViewById(R.id.header_title_tv);
        resourceRecyclerView = findViewById(R.id.resource_recycler_view);
        actionBtn = findViewById(R.id.action_btn);

        resourceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resourceRecyclerView.setAdapter(new ResourceAdapter());
        // With the item animator removed, notifyItemChanged redraws a row without a change
        // animation.
        resourceRecyclerView.setItemAnimator(null);

        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // A copy, so the wrapper does not share the list this screen keeps editing.
                mAppointmentInfoWrapper.selectedResourceList = new ArrayList<>(selectedResources);

                Intent intent = new Intent();
                intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(mAppointmentInfoWrapper));
                setResult(Activity.RESULT_OK, intent);
                finish();

                // finish only schedules the close, so the event is still logged.
                analytics.logEvent(AppointmentResourceActivity.this, "APPOINTMENT_RESOURCE_CONFIRM");
            }
        });
    }

    /**
     * Lists the resources of the service detail, ticking those already chosen. A service without
     * resources can be confirmed straight away.
     */
    private void showResources() {
        // Both lists are rebuilt from scratch, so any tick not held in the wrapper is dropped.
        resources.clear();
        selectedResources.clear();
        if (mAppointmentInfoWrapper.appointmentServiceDetail != null && mAppointmentInfoWrapper.appointmentServiceDetail.getResourceList() != null) {
            resources.addAll(mAppointmentInfoWrapper.appointmentServiceDetail.getResourceList());
        }
        if (mAppointmentInfoWrapper.selectedResourceList != null) {
            for (AppointmentSelectedResourceDto chosen : mAppointmentInfoWrapper.selectedResourceList) {
                for (AppointmentSelectedResourceDto resource : resources) {
                    // Earlier picks are matched by name. A resource with a null name is never
                    // ticked, and when two resources share a name, one pick ticks both.
                    if (resource.getName() != null && resource.getName().equals(chosen.getName())) {
                        selectedResources.add(resource);
                    }
                }
            }
        }
        resourceRecyclerView.getAdapter().notifyDataSetChanged();
        updateActionButton();
    }

    private void updateActionButton() {
        // Confirm is allowed when the detail has no resources at all, or when at least one is
        // ticked. Three rows with no ticks disable it; zero rows enable it, shown at half opacity
        // when off.
        boolean enabled = resources.isEmpty() || !selectedResources.isEmpty();
        actionBtn.setEnabled(enabled);
        actionBtn.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Reads resources and selectedResources from the activity; the view holders keep no item
     * state.
     */
    private class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox_item, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AppointmentSelectedResourceDto resource = resources.get(position);
            TextView titleTv = holder.itemView.findViewById(R.id.title_tv);
            IconicsImageView checkIcon = holder.itemView.findViewById(R.id.check_icon);

            titleTv.setText(resource.getName());
            // The icon is tinted only when the view has one set.
            if (checkIcon.getIcon() != null) {
                checkIcon.getIcon().color(mThemeColor);
            }
            checkIcon.setVisibility(selectedResources.contains(resource) ? View.VISIBLE : View.GONE);

            // The toggled resource is the one bound here, while the row to redraw is looked up
            // from the holder at tap time.
            holder.itemView.setOnClickListener(v -> {
                if (selectedResources.contains(resource)) {
                    selectedResources.remove(resource);
                } else {
                    selectedResources.add(resource);
                }
                notifyItemChanged(holder.getAdapterPosition());
                updateActionButton();
            });
        }

        @Override
        public int getItemCount() {
            return resources.size();
        }
    }
}
