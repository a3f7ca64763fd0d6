/*
 * Shows a restaurant header, a list of coupons and a promotion code field, and returns the user's
 * choice to the caller. onCreate binds the views, then onAfterViewsReady reads the theme color,
 * coupon list and restaurant from the intent. After that onLoadData sets up the code field, the
 * list and the confirm button, and the header, colors and list are filled last. At most one
 * transferable coupon can be selected, and selecting one disables the code field. Typing a code
 * shows an overlay that blocks the list, so only one of the two can be chosen. Confirm finishes
 * with RESULT_OK and an intent holding the selected coupon, the code, or neither.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.cardview.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ListItem;
import com.velsavex.util.ListUtils;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.RecyclerView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.mobile.MobileEcouponDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import icepick.State;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EcouponPickerActivity extends VelsavexActivity implements ListItem.ItemBinder<MobileEcouponDto>, FlexibleAdapter.OnItemClickListener {

    /**
     * Intent extra names read by the static getters below; the starting screen must use the same
     * strings.
     */
    private static final String KEY_SERVICE_TYPE = "SERVICE_TYPE";
    private static final String KEY_THEME_COLOR = "THEME_COLOR";
    private static final String KEY_ECOUPON_LIST = "ECOUPON_LIST";
    private static final String KEY_RESTAURANT = "RESTAURANT";

    /**
     * Extra under which a tapped coupon's DTO is handed to EcouponDetailActivity.
     */
    private static final String EXTRA_KEY_ECOUPON = "ECOUPON_DETAIL";

    /**
     * Extra names the caller reads from the result intent; the confirm button adds the coupon, the
     * code, or neither.
     */
    public static final String RESULT_EXTRA_ECOUPON = "RESULT_EXTRA_ECOUPON";
    public static final String RESULT_EXTRA_PROMOTION_CODE = "RESULT_EXTRA_PROMOTION_CODE";

    /**
     * Visible only while the code field has text; its touch listener consumes every touch, so rows
     * beneath cannot be tapped.
     */
    @BindView(R.id.ecoupon_list_overlay)
    View ecouponListOverlay;

    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;

    @BindView(R.id.rest_icon)
    CircularImageView restIcon;

    @BindView(R.id.rest_name_tv)
    TextView restNameTv;

    @BindView(R.id.rest_address_tv)
    TextView restAddressTv;

    @BindView(R.id.header_layout)
    LinearLayout headerLayout;

    @BindView(R.id.promotion_code_et)
    EditText promotionCodeEt;

    @BindView(R.id.ecoupon_recycler_view)
    RecyclerView ecouponRecyclerView;

    @BindView(R.id.confirm_btn)
    ActionButton confirmBtn;

    @BindView(R.id.root_layout)
    CardView rootLayout;

    @BindView(R.id.header_title_tv)
    TextView headerTitleTv;

    @BindView(R.id.rest_info_header_layout)
    FrameLayout restInfoHeaderLayout;

    /**
     * Set from the intent's THEME_COLOR extra, with -1 when the extra is missing; also used as the
     * border color of the selected row.
     */
    @State
    int mThemeColor;

    /**
     * onAfterViewsReady replaces this with the intent's list only when that extra is present;
     * otherwise the current value stays.
     */
    @State
    ArrayList<MobileEcouponDto> mEcouponList;

    @State
    MobileRestaurantDto mRestaurant;

    /**
     * Created in initRecyclerView; the binder, click handler, confirm button and updateAdapter all
     * assume that has already run.
     */
    private FlexibleAdapter<ListItem<MobileEcouponDto>> adapter;

    /**
     * Returning true marks each touch as handled, so none reaches the views under the overlay.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Empty when the item carries no data, which lets bindViewHolder skip such rows.
     */
    private static Optional toOptional(ListItem item) {
        return Optional.ofNullable(item.getData());
    }

    /**
     * Left empty; each bind sets the row's views again.
     */
    @Override
    public void unbindViewHolder(ListItem<MobileEcouponDto> item, int layoutRes, FlexibleAdapter<eu.davidea.flexibleadapter.items.IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {
    }

    @Override
    public void bindViewHolder(ListItem<MobileEcouponDto> item, int layoutRes, FlexibleAdapter<eu.davidea.flexibleadapter.items.IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        // The row is bound only when the item holds a coupon. Otherwise the recycled holder keeps
        // what it last showed.
        Optional ecouponOptional = Optional.ofNullable(item).flatMap(it -> toOptional(it));
        if (ecouponOptional.isPresent()) {
            MobileEcouponDto ecoupon = (MobileEcouponDto) ecouponOptional.get();
            // Row views are found by id on every bind rather than cached in the holder.
            ConstraintLayout rootLayout = holder.itemView.findViewById(R.id.root_layout);
            CardView overlayLayout = holder.itemView.findViewById(R.id.overlay_layout);
            FrameLayout frameLayout = holder.itemView.findViewById(R.id.frame_layout);
            CardView cardLayout = holder.itemView.findViewById(R.id.card_layout);
            TextView titleTv = holder.itemView.findViewById(R.id.ecoupon_title_tv);
            TextView expiredDateTv = holder.itemView.findViewById(R.id.ecoupon_expired_date_tv);
            TextView detailTv = holder.itemView.findViewById(R.id.ecoupon_detail_tv);
            ImageView imageIv = holder.itemView.findViewById(R.id.ecoupon_image_iv);

            // White card and the item_spaces_normal padding are set on every bind, so recycled
            // rows start from the same look.
            cardLayout.setCardBackgroundColor(getResources().getColor(R.color.white));

            int itemSpace = getResources().getDimensionPixelSize(R.dimen.item_spaces_normal);
            frameLayout.setPadding(itemSpace, itemSpace, itemSpace, itemSpace);

            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) detailTv.getLayoutParams();
            // The margins are changed on the existing params object in place; no new params are
            // set.
            lp.setMargins(itemSpace, itemSpace, itemSpace, itemSpace);

            // A tap on the detail text opens the detail screen with this coupon, cast to
            // Serializable, as the ECOUPON_DETAIL extra.
            detailTv.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    Intent intent = new Intent(EcouponPickerActivity.this, EcouponDetailActivity.class);
                    intent.putExtra(EXTRA_KEY_ECOUPON, (Serializable) ecoupon);
                    startActivity(intent);
                }
            });

            // The rounded border in mThemeColor is drawn only when the position is selected.
            // Otherwise the background is set to null, so a reused row does not keep a stale
            // border.
            rootLayout.setBackground(adapter.isSelected(position)
                    ? PriceFormatter.createRoundedBackground(
                    getResources().getColor(R.color.white),
                    getResources().getDimension(R.dimen.corner_radius),
                    getResources().getDimensionPixelSize(R.dimen.item_spaces_extra_small),
                    mThemeColor
            )
                    : null);

            // Rows for coupons that cannot be transferred get the overlay shown; onItemClick also
            // refuses to select them.
            if (canTransfer(ecoupon)) {
                overlayLayout.setVisibility(View.GONE);
            } else {
                overlayLayout.setVisibility(View.VISIBLE);
            }

            titleTv.setText(ecoupon.getTitle());
            titleTv.setTextColor(getResources().getColor(R.color.primary_text_dark));
            expiredDateTv.setTextColor(getResources().getColor(R.color.primary_text_dark));
            // The expiry timestamp is turned into a Joda DateTime in the default zone and printed
            // as yyyy-MM-dd into the expire_date_format string.
            expiredDateTv.setText(String.format(getString(R.string.expire_date_format), new DateTime(ecoupon.getExpiredTimestamp()).toString("yyyy-MM-dd")));

            // Without an enlarge image URL the placeholder is loaded, which also replaces any
            // image a recycled row still shows.
            if (!TextUtils.isEmpty(ecoupon.getEnlargeImageUrl())) {
                ImageLoader.load(getContext(), item.getData().getEnlargeImageUrl(), imageIv);
            } else {
                ImageLoader.loadPlaceholder(getContext(), imageIv);
            }
        }
    }

    private static String getServiceType(Intent intent) {
        return intent.getStringExtra(KEY_SERVICE_TYPE);
    }

    /**
     * onCreate calls this with mRestaurant, the same field that is bound into the header, so the
     * header stays unbound when no restaurant was supplied.
     */
    public void showRestaurantInfo(final MobileRestaurantDto restaurant) {
        if (restaurant != null) {
            PriceFormatter.bindRestaurantHeader(getContext(), restInfoHeaderLayout, mRestaurant);
        }
    }

    /**
     * Coupons are emitted on a computation thread, but observeOn comes before map, so createItem,
     * toList and updateAdapter all run on the main thread. The adapter receives the whole list in
     * one update; an empty list clears it.
     */
    protected void showEcoupons(List<MobileEcouponDto> mobileEcouponDtoList) {
        Observable.from(mobileEcouponDtoList)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::createItem)
                .toList()
                .subscribe(this::updateAdapter);
    }

    /**
     * Every item uses the item_ecoupon layout, which the decoration in initRecyclerView targets,
     * and binds through this activity's bindViewHolder.
     */
    private ListItem createItem(MobileEcouponDto dto) {
        return new ListItem<MobileEcouponDto>().setData(dto).setLayoutRes(R.layout.item_ecoupon).setBinder(this);
    }

    private void updateAdapter(List list) {
        this.adapter.updateDataSet(list);
    }

    /**
     * One check gates both the row overlay and whether a row can be selected; subclasses may
     * override it.
     */
    protected boolean canTransfer(MobileEcouponDto ecoupon) {
        return ecoupon.isTransferAvailable();
    }

    /**
     * With the intent's default of -1, that int is the ARGB value 0xFFFFFFFF, so the header and
     * button become opaque white.
     */
    protected void applyThemeColor(int primaryColor) {
        headerTitleTv.setBackgroundColor(primaryColor);
        confirmBtn.setCardBackgroundColor(primaryColor);
    }

    @Override
    protected void trackScreen() {
        // track screen tag
        String serviceType = Optional.ofNullable(getIntent()).map(EcouponPickerActivity::getServiceType).orElse((String) null);
        this.analytics.logScreen(this, serviceType);
    }

    @Override
    protected void onLoadData() {
        // Order matters: initRecyclerView creates the adapter that showEcoupons, called later in
        // onCreate, fills.
        super.onLoadData();
        initPromotionCode();
        initRecyclerView();

        initConfirmButton();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onAfterViewsReady() {
        super.onAfterViewsReady();

        // getThemeColor never yields null because getIntExtra falls back to -1, so with an intent
        // the color always comes from it; for example, a missing extra gives -1.
        mThemeColor = Optional.ofNullable(getIntent()).map(EcouponPickerActivity::getThemeColor).orElse(-1);
        // When the extra is absent the getter returns null, map gives an empty Optional, and the
        // field keeps its current value. The same applies to mRestaurant on the next line.
        mEcouponList = Optional.ofNullable(getIntent()).map(EcouponPickerActivity::getEcouponList).orElse(mEcouponList);
        mRestaurant = Optional.ofNullable(getIntent()).map(EcouponPickerActivity::getRestaurant).orElse(mRestaurant);
    }

    private static ArrayList getEcouponList(Intent intent) {
        return (ArrayList) intent.getSerializableExtra(KEY_ECOUPON_LIST);
    }

    private static MobileRestaurantDto getRestaurant(Intent intent) {
        return (MobileRestaurantDto) intent.getSerializableExtra(KEY_RESTAURANT);
    }

    private static Integer getThemeColor(Intent intent) {
        return intent.getIntExtra(KEY_THEME_COLOR, -1);
    }

    protected void initRecyclerView() {
        // the overlay swallows touches so the list cannot be used while it is shown
        ecouponListOverlay.setOnTouchListener((view, event) -> consumeTouch(view, event));

        // The adapter starts with no items. Passing this registers onItemClick as its click
        // listener.
        adapter = new FlexibleAdapter<>(null, this);

        adapter.setAnimationOnForwardScrolling(false);
        adapter.setMode(1);
        ecouponRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        ecouponRecyclerView.setAdapter(adapter);
        // Without an item animator, the notifyDataSetChanged after a selection redraws rows
        // without change animations.
        ecouponRecyclerView.setItemAnimator(null);
        // Only item_ecoupon rows get 10 above and 10 below and nothing at the sides. Top and
        // bottom edges are included, so the first and last rows are spaced too.
        ecouponRecyclerView.addItemDecoration(
                new FlexibleItemDecoration(getContext())
                        .addItemViewType(R.layout.item_ecoupon, 0, 10, 0, 10)
                        .withLeftEdge(false)
                        .withRightEdge(false)
                        .withTopEdge(true)
                        .withBottomEdge(true)
        );
    }

    protected void initPromotionCode() {
        // White rounded background with a grey border 0.5 dp wide, converted to pixels.
        promotionCodeEt.setBackground(
                PriceFormatter.createRoundedBackground(
                        getResources().getColor(R.color.white),
                        getResources().getDimension(R.dimen.corner_radius),
                        ListUtils.dpToPx(0.5f),
                        getResources().getColor(R.color.grey_light))
        );
        promotionCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any text, even one character, shows the overlay and blocks the list; clearing
                // the field to length 0 hides it again.
                ecouponListOverlay.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ecoupon_picker);
        // Views must be bound before the calls below, since every one of them touches bound
        // fields.
        ButterKnife.bind(this);

        // Intent values are read first so the header, theme and list calls after it see them.
        onAfterViewsReady();
        onLoadData();
        showRestaurantInfo(mRestaurant);
        applyThemeColor(mThemeColor);
        showEcoupons(mEcouponList);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // An empty Optional, from a null item or an item without data, makes the click do nothing.
        Optional ecouponOptional = Optional.ofNullable(adapter.getItem(position))
                .map(ListItem::getData);
        // Example: row 2 is selected and row 4 is tapped, so row 2 is cleared and the selection
        // becomes {4}. Tapping row 4 again empties the selection and re-enables the code field.
        if (ecouponOptional.isPresent() && canTransfer((MobileEcouponDto) ecouponOptional.get())) {
            if (adapter.isSelected(position)) {
                adapter.removeSelection(position);
                promotionCodeEt.setEnabled(true);
            } else {
                adapter.clearSelection();
                adapter.addSelection(position);
                promotionCodeEt.setEnabled(false);
            }
            // A full refresh lets bindViewHolder redraw the border on both the old and the new
            // selected row.
            adapter.notifyDataSetChanged();
        }
        // Returning false leaves the selection exactly as set above.
        return false;
    }

    protected void initConfirmButton() {
        confirmBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                Intent intent = new Intent();
                List<Integer> selectedPositions = adapter.getSelectedPositions();
                // A coupon is returned only when exactly one position is selected, which
                // onItemClick guarantees at most.
                if (selectedPositions.size() == 1) {
                    Optional ecouponOptional = Optional.ofNullable(adapter.getItem(selectedPositions.get(0)))
                            .map(ListItem::getData);
                    if (ecouponOptional.isPresent()) {
                        intent.putExtra(RESULT_EXTRA_ECOUPON, (Serializable) ecouponOptional.get());
                    }
                }
                // The code is sent only while the field is enabled, meaning no coupon is selected,
                // and not empty. So the two extras are never both present.
                if (promotionCodeEt.isEnabled() && !TextUtils.isEmpty(promotionCodeEt.getText())) {
                    intent.putExtra(RESULT_EXTRA_PROMOTION_CODE, promotionCodeEt.getText().toString());
                }
                // RESULT_OK is set even when nothing was chosen; the caller then gets an intent
                // without either extra.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
