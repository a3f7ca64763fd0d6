/*
 * Shows a pull-to-refresh list of express-ticket voucher group summaries fetched for the current
 * device, and opens a detail screen when a row is tapped. onCreate reads extras, builds the views
 * (layout, view binding, toolbar, recycler view) and then starts the first load, and every
 * swipe-to-refresh runs the same load again. A successful reply's payload is wrapped into list
 * items on a computation thread and handed to the shared adapter on the main thread. The activity
 * acts as the binder that fills each card from its summary and as the listener that handles row
 * clicks, while the subscriber's start, finish and error callbacks drive the refresh spinner.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.velsavex.util.ListUtils;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.RecyclerView;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.welrorex.share.dto.ExpressTicketVoucherGroupSummaryDto;
import com.welrorex.share.dto.GenericReplyData;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

import java.util.Optional;

public class ExpressTicketVoucherGroupListActivity extends VelsavexActivity
        implements ListItem.ItemBinder<ExpressTicketVoucherGroupSummaryDto>,
        FlexibleAdapter.OnItemClickListener {

    /**
     * Filled through the application component in injectDependencies; loadSummaries dereferences
     * it, so it must be injected before the first load.
     */
    @Inject
    ApiService apiService;

    /**
     * These view fields carry no annotations here; the binding class assigns them when
     * ButterKnife.bind runs in initViews, so they stay null until then.
     */
    RecyclerView expressTicketVoucherGroupRecyclerView;

    LinearLayout emptyListLayout;

    SwipeRefreshLayout swipeRefreshLayout;

    Toolbar toolbar;
    Button rightBtn;

    /**
     * Created with no items in setupRecyclerView, fully replaced by updateDataSet after each
     * non-empty load and cleared when a load returns nothing.
     */
    private FlexibleAdapter<ListItem<ExpressTicketVoucherGroupSummaryDto>> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: loadSummaries and its callbacks use swipeRefreshLayout, adapter and
        // emptyListLayout, which exist only after initViews has run.
        readIntentExtras();
        initViews();
        loadSummaries();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout must be inflated before binding, because the binding looks up every required
        // view by id and fails on any that is missing.
        setContentView(R.layout.activity_express_ticket_voucher_group_list);
        ButterKnife.bind(this);
        setupToolbar();
        setupRecyclerView();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    protected void setupToolbar() {
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.other_express_ticket));
        // getSupportActionBar can return null, so the up-button setup is skipped rather than
        // crashing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0f);
        }

        if (rightBtn != null && getContext() != null) {
            Drawable background = PriceFormatter.createRoundedBackground(
                    ContextCompat.getColor(getContext(), R.color.black),
                    getAppResources().getDimension(R.dimen.image_icon_size_extra_small) / 2,
                    getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_ultra_small),
                    ContextCompat.getColor(getContext(), R.color.express_ticket)
            );

            // The button shows a "?" on a rounded background built from two colour resources and
            // two dimensions, the first dimension halved.
            rightBtn.setBackground(background);
            rightBtn.setText("?");
            rightBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // 說明頁面
                    Intent intent = new Intent(ExpressTicketVoucherGroupListActivity.this, WebViewActivity.class);
                    // The "URL" key has to match the extra WebViewActivity reads; the tutorial
                    // address is fixed in code, not taken from resources.
                    intent.putExtra("URL", "http://lb.ticketing.example/express_ticket/tutorial/index.html");
                    startActivity(intent);
                }
            });
        }
    }

    private void setupRecyclerView() {
        // Passing null starts the adapter with no items; addListener(this) is what routes row taps
        // to onItemClick.
        adapter = new FlexibleAdapter<>(null);
        adapter.addListener(this);

        expressTicketVoucherGroupRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        expressTicketVoucherGroupRecyclerView.setAdapter(adapter);
        // With no item animator, each full replacement by updateDataSet swaps rows without change
        // animations.
        expressTicketVoucherGroupRecyclerView.setItemAnimator(null);
        expressTicketVoucherGroupRecyclerView.addItemDecoration(new FlexibleItemDecoration(this)
                .withOffset(10));

        // Each pull simply reissues the same request; the spinner is reset by the request's own
        // callbacks, not here.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadSummaries();
        });
    }

    private void loadSummaries() {
        // The request is keyed only by this device id, so the list shown is the one the server
        // holds for this device.
        String deviceId = ListUtils.getDeviceId();

        // Work runs on the io scheduler and results are observed on the main thread, so the
        // callbacks below may touch views.
        apiService
                .getExpressTicketVoucherGroupList(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<ExpressTicketVoucherGroupSummaryDto>>>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();

                        if (swipeRefreshLayout != null) {
                            // Posting queues the change on the view's UI thread; the inner null
                            // check re-reads the field because the binding may have cleared it
                            // before the runnable runs.
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }

                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        if (swipeRefreshLayout != null) {
                            // Same posting pattern as onFinish, turning the spinner on when the
                            // request begins.
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(String errorMsg, Throwable throwable) {
                        super.onError(errorMsg, throwable);
                        // On error the spinner is stopped but showSummaries is not called, so the
                        // rows and empty layout keep their previous state.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<List<ExpressTicketVoucherGroupSummaryDto>> reply) {
                        // A null reply leaves the list untouched, while a reply with a null
                        // payload reaches showSummaries and clears the list.
                        if (reply != null) {
                            showSummaries(reply.getPayload());
                        }
                    }
                });
    }

    private void showSummaries(List<ExpressTicketVoucherGroupSummaryDto> summaries) {

        // CollectionUtils.isEmpty treats null as empty, so a missing payload and an empty list
        // both clear the list and show the empty layout.
        if (!CollectionUtils.isEmpty(summaries)) {
            // Wrap each summary in a list item off the main thread, then hand the items to the adapter
            Observable.from(summaries)
                    .subscribeOn(Schedulers.computation())
                    .map((dto) -> {
                        ListItem<ExpressTicketVoucherGroupSummaryDto> listItem = new ListItem<>();
                        listItem.setData(dto);
                        listItem.setLayoutRes(R.layout.item_express_ticket_voucher_group_summary);
                        // Registering the activity as binder is what makes bindViewHolder run for
                        // every row of this layout.
                        listItem.setBinder(ExpressTicketVoucherGroupListActivity.this);

                        return listItem;
                    })
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        // updateDataSet replaces the whole data set, so rows from an earlier load
                        // do not linger.
                        adapter.updateDataSet(list);
                    });
            // This runs immediately, while the adapter is filled later on the main thread, so for
            // a moment neither the empty layout nor the new rows are shown.
            emptyListLayout.setVisibility(View.GONE);
        } else {
            // Clearing removes rows from a previous load so an empty reply does not leave stale
            // vouchers on screen.
            adapter.clear();
            emptyListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindViewHolder(ListItem<ExpressTicketVoucherGroupSummaryDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        CardView cardLayout = holder.itemView.findViewById(R.id.card_layout);
        ImageView imageView = holder.itemView.findViewById(R.id.image_iv);
        TextView titleTV = holder.itemView.findViewById(R.id.title_tv);
        TextView subTitleTV = holder.itemView.findViewById(R.id.subtitle_tv);
        TextView expiredDateTV = holder.itemView.findViewById(R.id.expired_date_tv);
        TextView quantityTV = holder.itemView.findViewById(R.id.quantity_tv);
        TextView groupCodeTV = holder.itemView.findViewById(R.id.group_code_tv);

        // A null item or null data skips all binding, leaving the recycled row's earlier content
        // in place.
        ExpressTicketVoucherGroupSummaryDto voucherSummaryDto = Optional.ofNullable(item)
                .map(ListItem::getData)
                .orElse(null);

        if (voucherSummaryDto != null) {

            // Both null and empty image strings fall back to the placeholder.
            if (!TextUtils.isEmpty(voucherSummaryDto.getImage())) {
                ImageLoader.load(getContext(), voucherSummaryDto.getImage(), imageView);
            } else {
                ImageLoader.loadPlaceholder(getContext(), imageView);
            }

            if (voucherSummaryDto.getBackgroundColor() != null) {
                // Color.parseColor accepts forms such as "#FF8800" or "#80FF8800" and throws
                // IllegalArgumentException on an unparseable string, including an empty one.
                cardLayout.setCardBackgroundColor(Color.parseColor(voucherSummaryDto.getBackgroundColor()));
            } else {
                cardLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.express_ticket));
            }


            titleTV.setText(voucherSummaryDto.getName());
            subTitleTV.setText(voucherSummaryDto.getSubTitle());
            // Each timestamp goes through Joda's DateTime in the default time zone and is rendered
            // day/month/year, then both strings fill period_format in order: start first, expiry
            // second.
            String periodString = String.format(
                    getString(R.string.period_format),
                    new DateTime(voucherSummaryDto.getStartTimestamp()).toString("dd/MM/yyyy"),
                    new DateTime(voucherSummaryDto.getExpiredTimestamp()).toString("dd/MM/yyyy")
            );
            expiredDateTV.setText(periodString);

            // A count of 3 shows as "x3"; zero or a negative count hides the label entirely.
            if (voucherSummaryDto.getCount() > 0) {
                quantityTV.setText(String.format(Locale.getDefault(), "x%d", voucherSummaryDto.getCount()));
                quantityTV.setVisibility(View.VISIBLE);
            } else {
                quantityTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void unbindViewHolder(ListItem<ExpressTicketVoucherGroupSummaryDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Each step of the chain may yield null (no adapter, no item at that position, no data),
        // and any of them ends in no navigation.
        ExpressTicketVoucherGroupSummaryDto voucherSummaryDto = Optional.ofNullable(this.adapter)
                .map((adapter) -> adapter.getItem(position))
                .map(ListItem::getData)
                .orElse(null);

        if (voucherSummaryDto != null) {
            Intent intent = new Intent(this, ExpressTicketVoucherGroupActivity.class);
            intent.putExtra("EXPRESS_TICKET_VOUCHER_CODE", voucherSummaryDto.getCode());
            // Both the code and the whole summary are passed; putExtra accepts the summary only
            // because its type is Serializable or Parcelable.
            intent.putExtra("EXPRESS_TICKET_VOUCHER_GROUP_SUMMARY", voucherSummaryDto);
            this.startActivity(intent);

            // Returning false when nothing was opened tells the adapter the click went unhandled.
            return true;
        } else {
            return false;
        }
    }
}
