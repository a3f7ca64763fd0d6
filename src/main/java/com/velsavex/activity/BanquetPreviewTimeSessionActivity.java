/*
 * Shows a restaurant header and a list of banquet time sessions fetched for the dates, table count
 * and preview session held in a shared BanquetInfoWrapper, and lets the user pick one to go on to
 * the banquet form. The wrapper comes from an intent extra or saved state on creation and is then
 * filled in place: the preview reply is stored on it, and a tapped session writes its date, id and
 * label before the whole wrapper is passed on. This activity binds each row itself and colours it
 * by session status. A named close-all broadcast and the close menu item let open screens in the
 * flow finish together, and the form's result is passed back before this screen closes.
 */
package com.velsavex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.util.ListUtils;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityRefreshListener;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.BanquetInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileBanquetPreviewDto;
import com.welrorex.share.dto.mobile.MobileBanquetTimeSessionDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.schedulers.Schedulers;

import com.mikepenz.iconics.IconicsDrawable;
import rx.android.schedulers.AndroidSchedulers;

public class BanquetPreviewTimeSessionActivity extends VelsavexActivity implements ListItem.ItemBinder<MobileBanquetTimeSessionDto>, ActivityRefreshListener {

    /**
     * Kept across recreation through the state bundle, and changed in place by the preview reply
     * and by session taps.
     */
    @State
    BanquetInfoWrapper mBanquetInfoWrapper;
    CircularImageView restIcon;
    TextView restNameTv;
    TextView restAddressTv;
    LinearLayout headerLayout;
    RecyclerView timeSessionRecyclerView;
    LinearLayout bottomLayout;
    CardView rootLayout;
    TextView titleTv;
    TextView specialResponseTv;
    ImageView availableIcon;
    ImageView smallAmountIcon;
    ImageView fullIcon;
    @Inject
    ApiService banquetService;

    /**
     * Created empty in initViews and refilled in one step by showTimeSessions.
     */
    private FlexibleAdapter<ListItem<MobileBanquetTimeSessionDto>> adapter;
    /**
     * Finishes this screen with the fade-down animation when the close-all action is broadcast,
     * removing its own registration first.
     */
    private BroadcastReceiver closeAllReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(this);
            setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
            finish();
        }
    };

    /**
     * Each session becomes a row with the time-session layout and this activity as binder, and the
     * adapter's whole data set is replaced. A null or empty list returns early, so earlier rows
     * stay; an empty reply on first load leaves the list blank.
     */
    private void showTimeSessions(List<MobileBanquetTimeSessionDto> timeSessions) {
        if (timeSessions == null || timeSessions.isEmpty()) {
            return;
        }

        List<ListItem<MobileBanquetTimeSessionDto>> items = new ArrayList<>();

        for (MobileBanquetTimeSessionDto dto : timeSessions) {
            ListItem<MobileBanquetTimeSessionDto> item = new ListItem<>();
            item.setLayoutRes(R.layout.item_banquet_preivew_time_session);
            item.setData(dto);
            item.setBinder(this);
            items.add(item);
        }

        adapter.updateDataSet(items);
    }

    /**
     * The request runs on the io scheduler and its reply is handled on the main thread because
     * both callbacks touch views. It reads restaurant, dates, preview session and table count from
     * the wrapper, so readIntentExtras and initViews must run first.
     */
    private void loadBanquetPreview() {

        String deviceId = ListUtils.getDeviceId();

        banquetService
                .fetchBanquetPreview(mBanquetInfoWrapper.restaurant.getRestUrlId(), mBanquetInfoWrapper.newSelectedDateList, mBanquetInfoWrapper.previewTimeSessionId, mBanquetInfoWrapper.numberOfTables, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileBanquetPreviewDto>>(this, false) {

                    @Override
                    public boolean onFailure(GenericReplyData<MobileBanquetPreviewDto> profileDtoGenericReplyData, int responseCode) {

                        // The server's message takes the title's place, and the base subscriber's
                        // handling decides the return value.
                        specialResponseTv.setVisibility(View.VISIBLE);
                        specialResponseTv.setText(profileDtoGenericReplyData.getMessage());
                        titleTv.setVisibility(View.GONE);
                        return super.onFailure(profileDtoGenericReplyData, responseCode);
                    }

                    @Override
                    public void onSuccess(GenericReplyData<MobileBanquetPreviewDto> genericReplyData) {

                        // Stored on the wrapper so the preview travels on with it when a session
                        // is tapped; a null payload leaves the list as it was.
                        mBanquetInfoWrapper.mobileBanquetPreviewDto = genericReplyData.getPayload();

                        if (mBanquetInfoWrapper.mobileBanquetPreviewDto != null) {
                            showTimeSessions(mBanquetInfoWrapper.mobileBanquetPreviewDto.getTimeSessionList());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the form started with request code 5 is handled. If it ends with -4 (the code the
        // close item sets), -3 or RESULT_OK, the same code and data go back to this screen's
        // caller and this screen finishes too; any other result, such as cancel, keeps the user
        // here to choose again.
        if (requestCode == 5) {
            if (resultCode == -4 || resultCode == -3 || resultCode == RESULT_OK) {

                setResult(resultCode, data);
                setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before anything else so a close-all broadcast from later screens reaches this
        // one; the receiver itself or onDestroy removes it.
        registerReceiver(closeAllReceiver, new IntentFilter("banquet_close_all"));

        // The wrapper must be set before the request and header read it, and the views and adapter
        // must exist before the reply callbacks fill them.
        readIntentExtras();

        initViews();

        loadBanquetPreview();

        showRestaurantHeader(mBanquetInfoWrapper.restaurant);

        setTitle(getString(R.string.banquet));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_close, menu);

        MenuItem closeMenuItem = menu.findItem(R.id.action_close);
        // The inflated close item gets a white close glyph sized for the action bar.
        IconicsDrawable icon = new IconicsDrawable(this, SvgFont.Icon.svg_close);
        icon.color(Color.WHITE);
        icon.actionBar();
        icon.paddingRes(R.dimen.item_spaces_extra_small);
        closeMenuItem.setIcon(icon);
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(closeAllReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver unregisters itself when the close-all broadcast arrives
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {

        switch (i.getItemId()) {
            case R.id.action_close:

                // Every screen listening for close-all is told to finish, and this one leaves with
                // result -4, the same code onActivityResult forwards upward.
                sendBroadcast(new Intent("banquet_close_all"));
                setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
                setResult(-4);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(i);
        }
    }

    @Override
    protected void readIntentExtras() {

        // A wrapper in the extra wins. Without one the current field is kept, which may hold a
        // value restored from saved state, and if that is null as well a fresh empty wrapper is
        // used, so the field is never null afterwards.
        BanquetInfoWrapper wrapper = (BanquetInfoWrapper) Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent()
                .getSerializableExtra("EXTRA_BANQUET_INFO_WRAPPER"))
                .map(holder -> (BanquetInfoWrapper) holder.getValue())
                .orElse(mBanquetInfoWrapper);

        if (wrapper != null) {
            mBanquetInfoWrapper = wrapper;
        } else {
            mBanquetInfoWrapper = new BanquetInfoWrapper();
        }
    }

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_banquet_preview_time_session);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout and used just below.
        ButterKnife.bind(this);

        adapter = new FlexibleAdapter<>(null, getContext());

        timeSessionRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        timeSessionRecyclerView.setAdapter(adapter);

        FlexibleItemDecoration itemDecoration = new FlexibleItemDecoration(getContext());
        // The divider is limited to rows with the time-session layout, which every row here uses.
        itemDecoration.withDivider(R.drawable.divider, Integer.valueOf(R.layout.item_banquet_preivew_time_session));
        itemDecoration.withDrawOver(true);
        timeSessionRecyclerView.addItemDecoration(itemDecoration);

        // The legend dots use half the extra-small icon size as the rounding value, in the same
        // three colours bindViewHolder gives the time labels by status.
        availableIcon.setImageDrawable(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.banquet_many_seat_available_color), getAppResources().getDimension(R.dimen.icon_size_extra_small) / 2, null, null));
        smallAmountIcon.setImageDrawable(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.banquet_little_seat_available_color), getAppResources().getDimension(R.dimen.icon_size_extra_small) / 2, null, null));
        fullIcon.setImageDrawable(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.banquet_full_color), getAppResources().getDimension(R.dimen.icon_size_extra_small) / 2, null, null));
    }

    @Override
    protected void injectDependencies() {

        MainApplication.getAppComponent().inject(this);
    }

    @Override
    public void unbindViewHolder(ListItem<MobileBanquetTimeSessionDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder viewHolder, int position) {
    }

    @Override
    public void bindViewHolder(ListItem<MobileBanquetTimeSessionDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder viewHolder, int position, List<Object> payload) {
        final MobileBanquetTimeSessionDto dto = item.getData();

        TextView dateTextView = viewHolder.itemView.findViewById(R.id.date_tv);
        TextView timeSessionTv = viewHolder.itemView.findViewById(R.id.time_session_tv);
        ActionButton applyBtn = viewHolder.itemView.findViewById(R.id.apply_btn);

        // Shows year-month-day followed by the short weekday name.
        dateTextView.setText(new DateTime(dto.getDate()).toString("yyyy-MM-dd EE"));
        timeSessionTv.setText(dto.getLabel());

        // Statuses G and Y get their own colours and a working apply button; any other value gets
        // the full colour and a half-transparent, disabled button.
        switch (dto.getStatus()) {

            case "G":
                timeSessionTv.setTextColor(ContextCompat.getColor(this, R.color.banquet_many_seat_available_color));
                applyBtn.setAlpha(1f);
                applyBtn.setEnabled(true);
                break;

            case "Y":
                timeSessionTv.setTextColor(ContextCompat.getColor(this, R.color.banquet_little_seat_available_color));
                applyBtn.setAlpha(1f);
                applyBtn.setEnabled(true);
                break;

            default:
                timeSessionTv.setTextColor(ContextCompat.getColor(this, R.color.banquet_full_color));
                applyBtn.setAlpha(0.5f);
                applyBtn.setEnabled(false);
                break;
        }

        // Set again on every bind so a recycled row's button acts on the session that row now
        // shows.
        applyBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {

                // The chosen session overwrites any earlier pick in the shared wrapper, which is
                // then wrapped and sent to the form with request code 5 so its result comes back
                // to onActivityResult.
                mBanquetInfoWrapper.banquetDateTimestamp = dto.getDate().getTime();
                mBanquetInfoWrapper.timeSessionId = dto.getSessionId();
                mBanquetInfoWrapper.timeSessionLabel = dto.getLabel();

                Intent intent = new Intent(BanquetPreviewTimeSessionActivity.this, BanquetFormActivity.class);
                intent.putExtra("RESTAURANT", mBanquetInfoWrapper.restaurant);
                intent.putExtra("EXTRA_BANQUET_INFO_WRAPPER", SerializableWrapper.wrap(mBanquetInfoWrapper));
                startActivityForResult(intent, 5);

                analytics.logEvent(BanquetPreviewTimeSessionActivity.this, "BANQUET_APPLY");
            }
        });
    }

    public void showRestaurantHeader(MobileRestaurantDto restaurant) {
        PriceFormatter.bindRestaurantHeader(getContext(), headerLayout, restaurant);
    }
}
