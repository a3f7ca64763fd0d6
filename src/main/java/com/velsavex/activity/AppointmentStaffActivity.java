/*
 * Shows the staff of one appointment service as a list, filtered by the service tag when one is
 * set, and lets the user tick a row before confirming. onCreate reads the extras, binds the views,
 * applies the theme color, then fills the header and list from mAppointmentInfoWrapper, so the
 * wrapper must hold a restaurant and a service detail by then. Row taps toggle the adapter's
 * selection, which both bindViewHolder and the action button read. What the action button does is
 * fixed once in initViews from getRequestCode(). Each row's detail button opens
 * AppointmentStaffDetailActivity with the same restaurant and theme color.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityRefreshListener;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.AppointmentInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.AppointmentSelectedStaffDto;
import com.welrorex.share.dto.AppointmentServiceTagDto;
import com.welrorex.share.dto.AppointmentStaffDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

/**
 * Lets the user pick one staff member for an appointment service. Depending on getRequestCode(), the pick
 * is either forwarded with the appointment info to AppointmentResourceActivity or returned to the
 * caller.
 */
public class AppointmentStaffActivity extends VelsavexActivity implements FlexibleAdapter.OnItemClickListener, ListItem.ItemBinder<AppointmentStaffDto>, ActivityRefreshListener {

    /**
     * Theme color for the header title, action button, detail buttons and check marks; kept across
     * recreation by the state helper.
     */
    @ColorInt
    @State
    protected int mThemeColor;

    /**
     * Carries the restaurant, the service detail whose staff list is shown, and selectedStaffList,
     * which the request-code-3 path writes before forwarding.
     */
    @State
    AppointmentInfoWrapper mAppointmentInfoWrapper;

    /**
     * When set, limits the list to staff whose codes it lists and is copied into the picked staff;
     * when null, every staff is shown and no tag is copied.
     */
    @State
    AppointmentServiceTagDto mServiceTag;

    /**
     * These view fields are filled by the view binding inside initViews and are null before it
     * runs.
     */
    RecyclerView staffRecyclerView;

    CircularImageView restIcon;

    TextView restNameTv;

    TextView restAddressTv;

    LinearLayout headerRestInfoLayout;

    TextView headerTitleTv;

    ActionButton actionBtn;

    CardView rootLayout;

    LinearLayout headerLayout;

    LinearLayout bottomLayout;

    /**
     * Filled by injectDependencies through the app component.
     */
    @Inject
    ApiService apiService;

    /**
     * Holds one ListItem per shown staff and owns the selection state; it starts empty in
     * initViews until loadStaffList supplies rows.
     */
    private FlexibleAdapter<ListItem<AppointmentStaffDto>> staffAdapter;

    /**
     * Nothing is released on unbind; the next bind sets every view again and replaces the detail
     * listener when the button is shown.
     */
    @Override
    public void unbindViewHolder(ListItem<AppointmentStaffDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder vh, int position) {

    }

    /**
     * Reached for each staff row because loadStaffList sets this activity as every item's binder;
     * the views are found by id on each bind, so the row layout must contain all five ids.
     */
    @Override
    public void bindViewHolder(ListItem<AppointmentStaffDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder vh, int position, List<Object> payloads) {
        AppointmentStaffDto staff = item.getData();

        // A row whose item has no data is left as it is.
        if (staff != null) {

            TextView nameTv = vh.itemView.findViewById(R.id.name_tv);
            TextView titleTv = vh.itemView.findViewById(R.id.title_tv);
            ImageView photoIv = vh.itemView.findViewById(R.id.photo_iv);
            IconicsImageView checkIcon = vh.itemView.findViewById(R.id.check_icon);
            Button detailBtn = vh.itemView.findViewById(R.id.detail_btn);

            nameTv.setText(staff.getName());

            // The title collapses when it is null or empty.
            if (!TextUtils.isEmpty(staff.getTitle())) {
                titleTv.setText(staff.getTitle());
                titleTv.setVisibility(View.VISIBLE);
            } else {
                titleTv.setVisibility(View.GONE);
            }

            // Only a null URL falls back to the placeholder; an empty string is still handed to
            // the loader.
            if (staff.getImageUrl() != null) {
                ImageLoader.load(getContext(), staff.getImageUrl(), photoIv);
            } else {
                ImageLoader.loadPlaceholder(getContext(), photoIv);
            }

            // The detail button appears only for staff with a non-empty description and is tinted
            // to the theme.
            if (!TextUtils.isEmpty(staff.getDesc())) {
                detailBtn.setTextColor(mThemeColor);
                // The listener captures this row's staff, so a recycled row gets a fresh listener
                // for its new data on each bind.
                detailBtn.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        openStaffDetail(staff);
                    }
                });
                detailBtn.setVisibility(View.VISIBLE);
            } else {
                detailBtn.setVisibility(View.GONE);
            }

            checkIcon.getIcon().color(mThemeColor);

            // The check mark follows the adapter's state for position. Because onItemClick
            // rebinds every row, all check marks are re-read after each tap.
            if (staffAdapter.isSelected(position)) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Sends the restaurant, the tapped staff and the theme color under the same keys
     * AppointmentStaffDetailActivity.readIntentExtras reads; no result is expected back.
     */
    public void openStaffDetail(final AppointmentStaffDto staff) {
        Intent intent = new Intent(getContext(), AppointmentStaffDetailActivity.class);
        intent.putExtra("RESTAURANT", mAppointmentInfoWrapper.restaurant);
        intent.putExtra("APPOINTMENT_STAFF", staff);
        intent.putExtra("THEME_COLOR", mThemeColor);
        startActivity(intent);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Taps on rows without data change nothing. Tapping the same row twice clears it: one tap
     * leaves one selected item and enables confirm, a second tap leaves zero and disables it.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        ListItem<AppointmentStaffDto> item = staffAdapter.getItem(position);
        if (item != null && item.getData() != null) {
            staffAdapter.toggleSelection(position);
            // Confirm is enabled only while staffAdapter.getSelectedItemCount() returns exactly 1.
            this.setActionEnabled(staffAdapter.getSelectedItemCount() == 1);
            staffAdapter.notifyDataSetChanged();
        }

        return false;
    }

    public void showRestaurantInfo(MobileRestaurantDto restaurant) {
        PriceFormatter.bindRestaurantHeader(getContext(), headerRestInfoLayout, restaurant);
    }

    private void applyThemeColor(@ColorInt int themeColor) {
        headerTitleTv.setBackgroundColor(themeColor);
        actionBtn.setCardBackgroundColor(themeColor);
    }

    /**
     * Request code 2 is the one used when starting AppointmentResourceActivity; when that screen
     * ends with RESULT_OK, its data Intent goes unchanged to this screen's caller and this screen
     * closes. Any other result leaves the user on the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        initViews();
        applyThemeColor(mThemeColor);

        showRestaurantInfo(mAppointmentInfoWrapper.restaurant);
        // With a null or empty staff list the adapter keeps no rows.
        loadStaffList(mAppointmentInfoWrapper.appointmentServiceDetail.getStaffList());
    }

    /**
     * Each extra replaces its field only when present; otherwise the field keeps whatever it
     * already holds.
     */
    @Override
    protected void readIntentExtras() {
        // Without a THEME_COLOR extra the appointment color resource is used.
        mThemeColor = getIntent().getIntExtra("THEME_COLOR", ContextCompat.getColor(getContext(), R.color.appointment));

        mServiceTag = Optional.ofNullable((AppointmentServiceTagDto) getIntent().getSerializableExtra("SERVICE_TAG")).orElse(mServiceTag);

        // The wrapper arrives inside a SerializableWrapper holder, the same form initViews sends
        // onward, and is unwrapped by casting getValue().
        AppointmentInfoWrapper appointmentInfo = Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("EXTRA_APPOINTMENT_INFO_WRAPPER"))
                .map(holder -> (AppointmentInfoWrapper) holder.getValue())
                .orElse(mAppointmentInfoWrapper);

        if (appointmentInfo != null) {
            mAppointmentInfoWrapper = appointmentInfo;
        } else {
            MobileRestaurantDto restaurant = (MobileRestaurantDto) getIntent().getSerializableExtra("RESTAURANT");
            mAppointmentInfoWrapper = new AppointmentInfoWrapper();
            mAppointmentInfoWrapper.restaurant = restaurant;
        }
    }

    @Override
    protected void initViews() {
        // setContentView must come before ButterKnife.bind, which looks up the required views in
        // this layout and throws if one is missing.
        setContentView(R.layout.activity_appointment_staff);
        ButterKnife.bind(this);

        // No items yet; loadStaffList later replaces them with a single updateDataSet call.
        staffAdapter = new FlexibleAdapter<>(null, getContext());
        staffAdapter.setMode(1);
        staffAdapter.addListener(this);

        staffRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        staffRecyclerView.setAdapter(staffAdapter);
        staffRecyclerView.setItemAnimator(null);

        FlexibleItemDecoration divider = new FlexibleItemDecoration(getContext());
        // Dividers are drawn only for rows that use the staff item layout.
        divider.withDivider(R.drawable.divider, Integer.valueOf(R.layout.item_appointment_staff));
        staffRecyclerView.addItemDecoration(divider);

        // Request code 3 forwards the pick to the resource screen and request code 1 returns it to
        // the caller; with any other code the action button gets no listener.
        if (getRequestCode() == 3) {
            actionBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The chosen row is taken from the first selected position.
                    ListItem<AppointmentStaffDto> item = staffAdapter.getItem(staffAdapter.getSelectedPositions().get(0));

                    final AppointmentStaffDto staff = item != null ? item.getData() : null;

                    if (staff != null) {
                        // Only the staff code and name are copied, together with the current
                        // service tag's code and name when a service tag is set.
                        AppointmentSelectedStaffDto selectedStaff = new AppointmentSelectedStaffDto();
                        selectedStaff.setCode(staff.getCode());
                        selectedStaff.setName(staff.getName());
                        if (mServiceTag != null) {
                            selectedStaff.setServiceTagCode(mServiceTag.getCode());
                            selectedStaff.setServiceTagName(mServiceTag.getName());
                        }

                        // Only index 0 of selectedStaffList is written: a null list is created
                        // with the pick, an empty list gets it appended, and otherwise the first
                        // entry is replaced, leaving later entries untouched.
                        if (mAppointmentInfoWrapper.selectedStaffList == null) {
                            mAppointmentInfoWrapper.selectedStaffList = new ArrayList<>();
                            mAppointmentInfoWrapper.selectedStaffList.add(selectedStaff);
                        } else if (mAppointmentInfoWrapper.selectedStaffList.isEmpty()) {
                            mAppointmentInfoWrapper.selectedStaffList.add(selectedStaff);
                        } else {
                            mAppointmentInfoWrapper.selectedStaffList.set(0, selectedStaff);
                        }

                        Intent intent = new Intent(AppointmentStaffActivity.this, AppointmentResourceActivity.class);
                        // Sent in the same holder form that this screen's readIntentExtras
                        // accepts.
                        intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(mAppointmentInfoWrapper));
                        intent.putExtra("THEME_COLOR", mThemeColor);
                        // Request code 2 ties the outcome to onActivityResult, which passes an OK
                        // result on to this screen's caller.
                        startActivityForResult(intent, 2);

                        // The event is logged only after a staff was found and the next screen was
                        // started.
                        analytics.logEvent(AppointmentStaffActivity.this, "APPOINTMENT_STAFF_CONFIRM");
                    }

                }
            });
        } else if (getRequestCode() == 1) {
            actionBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    ListItem<AppointmentStaffDto> item = staffAdapter.getItem(staffAdapter.getSelectedPositions().get(0));

                    final AppointmentStaffDto staff = item != null ? item.getData() : null;

                    if (staff != null) {

                        AppointmentSelectedStaffDto selectedStaff = new AppointmentSelectedStaffDto();
                        selectedStaff.setCode(staff.getCode());
                        selectedStaff.setName(staff.getName());
                        if (mServiceTag != null) {
                            selectedStaff.setServiceTagCode(mServiceTag.getCode());
                            selectedStaff.setServiceTagName(mServiceTag.getName());
                        }

                        // Unlike the code-3 path, mAppointmentInfoWrapper is left unchanged; the
                        // pick travels only in RESULT_EXTRA_SELECTED_STAFF.
                        Intent intent = new Intent();
                        intent.putExtra("RESULT_EXTRA_SELECTED_STAFF", selectedStaff);

                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    }
                }
            });
        }
    }

    /**
     * A disabled button is also drawn at half opacity.
     */
    private void setActionEnabled(boolean enabled) {
        actionBtn.setEnabled(enabled);
        actionBtn.setAlpha(enabled ? 1.0f : 0.5f);
    }

    private void loadStaffList(List<AppointmentStaffDto> staffList) {
        if (staffList != null && !staffList.isEmpty()) {
            // observeOn comes before filter, so filtering, mapping and the adapter update all run
            // on the main thread; only the emission starts on a computation thread.
            Observable.from(staffList)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1<AppointmentStaffDto, Boolean>() {
                        @Override
                        public Boolean call(AppointmentStaffDto staff) {
                            // For example, a tag listing codes A and C over staff A, B and C
                            // leaves rows A and C; a tag whose code list is null leaves no rows,
                            // and no tag keeps every staff.
                            if (mServiceTag != null) {
                                if (mServiceTag.getStaffCodeList() == null) {
                                    return false;
                                } else {
                                    for (String code : mServiceTag.getStaffCodeList()) {
                                        if (code.equals(staff.getCode())) {
                                            return true;
                                        }
                                    }

                                    return false;
                                }
                            } else {
                                return true;
                            }
                        }
                    })
                    .map(new Func1<AppointmentStaffDto, ListItem<AppointmentStaffDto>>() {
                        @Override
                        public ListItem<AppointmentStaffDto> call(AppointmentStaffDto staff) {
                            // Each row uses the staff item layout and this activity as binder,
                            // which routes its drawing to bindViewHolder.
                            ListItem<AppointmentStaffDto> item = new ListItem<>();
                            item.setLayoutRes(R.layout.item_appointment_staff);
                            item.setData(staff);
                            item.setBinder(AppointmentStaffActivity.this);
                            return item;
                        }
                    })
                    .toList()
                    .subscribe(new Action1<List<ListItem<AppointmentStaffDto>>>() {
                        @Override
                        public void call(List<ListItem<AppointmentStaffDto>> items) {
                            staffAdapter.updateDataSet(items);
                        }
                    });

        }
    }
}
