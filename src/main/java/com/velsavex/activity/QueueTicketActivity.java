/*
 * Shows one queue ticket and keeps it live: onResume either resubscribes an already known ticket
 * or fetches it by the intent's "TICKET_ID". A successful fetch stores the payload, then
 * onTicketLoaded renders QR code, labels, status overlay, buttons, tags and product sections, and
 * subscribeQueueDetails starts FeedService and asks for the current queue position. Position
 * changes then arrive as FeedEvents on feedEventBus and from the details request, and both feed
 * updateLiveViews. The fields mTicket, batchMode and themeColor are shared state: loadThemeColor
 * and onTicketLoaded set them, and almost every view helper reads them. onPause cancels the
 * details request, unregisters the bus and stops the service, and onDestroy cancels all three
 * requests.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.injection.TicketPromotionListener;
import com.velsavex.annotation.Persisted;
import com.velsavex.event.FeedEvent;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.item.ListItem;
import com.velsavex.item.SectionItem;
import com.velsavex.model.custom.ShareInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.service.FeedService;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.ProductManager;
import com.velsavex.util.QrCodeGenerator;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.ChipView;
import com.velsavex.view.CounterNameSpan;
import com.velsavex.view.QueueLiveView;
import com.velsavex.view.QueueLiveViewBatch;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.SpaceItemDecoration;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.common.util.CollectionUtils;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RackProductSummaryDto;
import com.welrorex.share.dto.SelectTagDto;
import com.welrorex.share.dto.mobile.MobileQueueDetailDto;
import com.welrorex.share.dto.mobile.MobileQueueTicketDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QueueTicketActivity extends NewTicketActivity implements TicketPromotionListener, ListItem.ItemBinder, SectionItem.CategoryBindListener, FlexibleAdapter.OnItemClickListener {
    @Inject
    ApiService queueService;

    /**
     * Live queue view used in place of queueLiveLayout when batchMode is true; getLiveView picks
     * between them.
     */
    QueueLiveViewBatch queueLiveLayoutBatch;

    /**
     * Visible only when the ticket carries both a previous and a current ticket number.
     */
    TextView ticketCongratulationTv;

    /**
     * Rebuilt on every showSelectTags call; stays null when the ticket has no tag list.
     */
    private FlexboxLayout selectTagLayout;
    /**
     * Created in setupActionButtons only if ticketActionButtonLayout exists, so
     * updateActionButtons checks both buttons for null.
     */
    private IconicsButton shareButton;
    private IconicsButton preorderButton;

    /**
     * Card that slides in once the page is scrolled past its own height; its view tag holds a
     * Boolean that is true while a slide animation runs.
     */
    CardView summaryLayout;
    TextView summaryLabelTv;
    QueueLiveView summaryQueueLiveLayout;
    /**
     * May be null, so getSummaryLiveView can return null in batch mode and callers check it.
     */
    @Nullable
    QueueLiveViewBatch summaryQueueLiveLayoutBatch;

    TextView summaryRestNameTv;

    /**
     * The ticket being shown; kept across recreation through the saved-state helper, and null
     * until the intent extra, saved state or a request supplies it, which is why most handlers
     * check it first.
     */
    @Persisted
    @State
    MobileQueueTicketDto mTicket;

    /**
     * Bus that FeedService events arrive on; registered in startFeedService and unregistered in
     * onPause.
     */
    @Inject
    @Named("FEED_EVENT_BUS")
    EventBus feedEventBus;

    /**
     * True when the restaurant type is "BATCH"; selects the batch live views, hides the size text
     * and shows the bare ticket number as the label.
     */
    private boolean batchMode;
    /**
     * Kept so onPause can stop the same service that startFeedService started.
     */
    private Intent feedServiceIntent;

    @Inject
    ProductManager productManager;

    /**
     * Holds the related and recommended product sections shown in productRecyclerView.
     */
    private FlexibleAdapter adapter;

    /**
     * Colour used for labels, chips and the T&C screen; grey for confirmed tickets without a
     * confirm time or with status "I", otherwise the batch or table type colour.
     */
    private int themeColor;

    /**
     * Queue position request; cancelled before each resubscribe, in onPause and in onDestroy.
     */
    protected Subscription ticketDetailRequest;

    /**
     * Pending server fetch of related products, cancelled by loadProducts before it clears the
     * adapter and in onDestroy.
     */
    private Subscription relatedProductsRequest;

    /**
     * Pending server fetch of recommended products, cancelled the same way as
     * relatedProductsRequest.
     */
    private Subscription recommendProductsRequest;

    /**
     * Batch or normal live view by batchMode; the result can be null when the layout lacks that
     * view.
     */
    private QueueLiveView getLiveView() {
        return batchMode ? queueLiveLayoutBatch : queueLiveLayout;
    }

    /**
     * Summary-card counterpart of getLiveView; may return null when the batch summary view is
     * absent.
     */
    private QueueLiveView getSummaryLiveView() {
        return batchMode ? summaryQueueLiveLayoutBatch : summaryQueueLiveLayout;
    }

    /**
     * Sets up the four-column product grid and the scroll listener that shows or hides the summary
     * card.
     */
    private void setupRecyclerView() {
        adapter = new FlexibleAdapter<>(null, this);

        // Four spans per row; the span lookup below decides how many each item takes.
        GridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(this, 4);

        // Section headers, horizontal related products and the round "more" button fill all 4
        // spans, while vertical recommended products take 2, so two fit in a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                IFlexible item = adapter.getItem(position);
                //section header full
                if(item instanceof SectionItem) {
                    return 4;
                } else if(item instanceof ListItem && ((ListItem) item).getLayoutRes() == R.layout.item_landing_item_product_vertical) {
                    //recommend products: two per row
                    return 2;
                } else if(item instanceof ListItem && ((ListItem) item).getLayoutRes() == R.layout.item_product_horizontal) {
                    return 4;
                }
                return 4;
            }
        });

        // The layout may not contain a product list, so all list setup is skipped then.
        if (productRecyclerView != null) {
            productRecyclerView.setLayoutManager(layoutManager);
            productRecyclerView.setAdapter(adapter);
            productRecyclerView.setItemAnimator(null);
            // Nested scrolling is off so the outer scroll view scrolls the grid along with the
            // rest of the ticket.
            productRecyclerView.setNestedScrollingEnabled(false);
            // Spacing decoration built for the same 4-span grid as the layout manager.
            productRecyclerView.addItemDecoration(new SpaceItemDecoration(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_small), 4, true));
        }

        if (scrollView != null) {
            // Drives the summary card from the outer scroll position.
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // With no products the page stays short, so the card is never toggled.
                    if(adapter.getItemCount() > 0) {
                        // A missing tag counts as not animating; setupSummaryLayout sets it to
                        // false after the first layout.
                        boolean summaryViewAnimating = summaryLayout.getTag() != null && (boolean) summaryLayout.getTag();
                        // Threshold is the card's own height: with a 200 px card, scrollY 250
                        // slides it in and scrollY 150 slides it out.
                        if(scrollY > summaryLayout.getHeight()) {
                            // The animating flag stops a second animation from starting while one
                            // is running, since visibility only changes when an animation ends.
                            if (!summaryViewAnimating && summaryLayout.getVisibility() != View.VISIBLE) {
                                Animation anim = AnimationUtils.loadAnimation(QueueTicketActivity.this, R.anim.slide_down_in);
                                anim.setDuration(getAppResources().getInteger(R.integer.ticket_summary_view_animation_duration));
                                anim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        summaryLayout.setTag(true);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The card becomes VISIBLE only at the end, so until then
                                        // repeated scroll events are filtered by the flag, not by
                                        // visibility.
                                        summaryLayout.setVisibility(View.VISIBLE);
                                        summaryLayout.setTag(false);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                summaryLayout.startAnimation(anim);
                            }
                        } else {
                            // Mirror of the slide-in case: only hides a card that is not already
                            // GONE and not animating.
                            if (!summaryViewAnimating && summaryLayout.getVisibility() != View.GONE) {
                                Animation anim = AnimationUtils.loadAnimation(QueueTicketActivity.this, R.anim.slide_up_out);
                                anim.setDuration(getAppResources().getInteger(R.integer.ticket_summary_view_animation_duration));
                                anim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        summaryLayout.setTag(true);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        summaryLayout.setVisibility(View.GONE);
                                        summaryLayout.setTag(false);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                summaryLayout.startAnimation(anim);
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Hides the summary card after the first layout pass and resets its animating flag.
     */
    private void setupSummaryLayout() {
        summaryLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run only once, not on every later layout.
                summaryLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                summaryLayout.setVisibility(View.GONE);
                summaryLayout.setTag(false);
            }
        });
    }

    /**
     * Message is the formatted header with the user's nickname, a download link carrying service
     * type QUEUE and the ticket id, a dashed divider, then the ads text from prefs or a default
     * when that pref is null.
     */
    private String buildShareText() {
        String headerText = String.format(getString(R.string.share_text_ticket), MainApplication.getPrefs().get(PrefKeys.PrefKey.nickname), getString(R.string.queue));
        String ticketLink = String.format("http://www.app.example/download.html?share=serviceType=%s&refId=%s",
                ServiceType.QUEUE.name(), mTicket.getId());
        String adsText = (String) MainApplication.getPrefs().get(PrefKeys.AppPrefKeys.shareQueueAdsText);
        if(adsText == null) {
            adsText =  String.format("%s %s", getString(R.string.share_text_ads), "http://www.app.example/download.html?");
        }

        return headerText + ticketLink + "\n--------------------\n" + adsText;
    }

    /**
     * Rebuilds the product grid from scratch: related products come from the ticket or the server,
     * recommended ones from the ticket, the ProductManager cache or the server.
     */
    private void loadProducts() {
        if(mTicket != null) {
            //reset adapter
            unsubscribe(relatedProductsRequest);
            unsubscribe(recommendProductsRequest);
            adapter.clear();
            /****************** related products start ****************/
            if(!CollectionUtils.isEmpty(mTicket.getRelatedProductList())) {
                // More than 3 related products keeps the first 3 and adds a "more" button; for
                // example 5 products give 3 items plus the button.
                if(mTicket.getRelatedProductList().size() > 3) {
                    //load locally
                    productManager.setRelatedProducts(mTicket.getRestUrlId(), mTicket.getRelatedProductList().subList(0, 3));
                    addRelatedSection(true);
                } else {
                    //load locally
                    productManager.setRelatedProducts(mTicket.getRestUrlId(), mTicket.getRelatedProductList());
                    addRelatedSection(false);
                }
            } else {
                //fetch related products from server
                final String restUrlId = mTicket.getRestUrlId();
                String deviceId = ListUtils.getDeviceId();
                relatedProductsRequest = queueService.getRelatedProducts(restUrlId, null, 4, deviceId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<GenericReplyData<ArrayList<RackProductSummaryDto>>>() {
                            @Override
                            public void onSuccess(GenericReplyData<ArrayList<RackProductSummaryDto>> data) {
                                // An empty or null payload adds no related section.
                                if(!CollectionUtils.isEmpty(data.getPayload())) {
                                    if(data.getPayload().size() > 3) {
                                        //load locally
                                        productManager.setRelatedProducts(restUrlId, data.getPayload().subList(0, 3));
                                        addRelatedSection(true);
                                    } else {
                                        //load locally
                                        productManager.setRelatedProducts(restUrlId, data.getPayload());
                                        addRelatedSection(false);
                                    }
                                }
                            }
                        });
            }
            /****************** related products end ****************/

            /****************** recommend products start ****************/
            if(!CollectionUtils.isEmpty(mTicket.getRecommendProductList())) {
                // Compares list references, so a list equal in content but held in another object
                // is stored again; both branches add the section.
                if(mTicket.getRecommendProductList() != productManager.getRecommendProducts()) {
                    //load local
                    productManager.setRecommendProducts(mTicket.getRecommendProductList());
                    addRecommendSection();
                } else {
                    //local list already loaded, just add section
                    addRecommendSection();
                }
            } else {
                //check if local copy empty
                if(CollectionUtils.isEmpty(productManager.getRecommendProducts())) {
                    //fetch recommend products from server
                    String deviceId = ListUtils.getDeviceId();
                    // Asks for 4 recommended products; every returned item is shown, two per grid
                    // row.
                    recommendProductsRequest = queueService.getRecommendProducts(4, deviceId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiSubscriber<GenericReplyData<ArrayList<RackProductSummaryDto>>>() {
                                @Override
                                public void onSuccess(GenericReplyData<ArrayList<RackProductSummaryDto>> data) {
                                    if(!CollectionUtils.isEmpty(data.getPayload())) {
                                        //add to local copy
                                        productManager.setRecommendProducts(data.getPayload());
                                        addRecommendSection();
                                    }
                                }
                            });
                } else {
                    //local copy not empty
                    addRecommendSection();
                }
            }
            /****************** recommend products end ****************/
        }
    }

    /**
     * Builds the recommended section from the ProductManager cache and places it after anything
     * already in the adapter.
     */
    private void addRecommendSection() {
        SectionItem<String> recommendSection = new SectionItem<>();
        recommendSection.setData(getString(R.string.product_recommend));
        recommendSection.setLayoutRes(R.layout.item_landing_section_header_items);
        recommendSection.setBinder(this);
        recommendSection.setExpanded(true);
        recommendSection.setSelectable(false);

        /************** recommend loading start *****************/
        List<ListItem> recommendProductItems = ListUtils.map(productManager.getRecommendProducts(), new ListUtils.Mapper<RackProductSummaryDto, ListItem>() {
            @Override
            public ListItem map(RackProductSummaryDto object) {
                ListItem recommendProductItem = new ListItem<>();
                recommendProductItem.setData(object);
                recommendProductItem.setHeader(recommendSection);
                //bind layout
                recommendProductItem.setLayoutRes(R.layout.item_landing_item_product_vertical);
                recommendProductItem.setBinder(QueueTicketActivity.this);
                return recommendProductItem;
            }

        });
        //add to recommend section
        recommendSection.setSubItems(recommendProductItems);

        /************** recommend loading end *****************/
        if(adapter.getItemCount() > 0) {
            // The header goes at the current end; for example a related section of 3 products plus
            // the "more" button fills 5 positions, so this header lands at 5 and its items follow.
            int sectionAddPos = adapter.getItemCount();
            adapter.addItem(recommendSection);
            adapter.addSubItems(sectionAddPos, 0, recommendProductItems);
        } else {
            // With an empty adapter the section starts at position 0.
            adapter.addItem(0, recommendSection);
            adapter.addSubItems(0, 0, recommendProductItems);
        }

    }

    /**
     * Replaces the tag chips at the top of the description area with one chip per selected tag,
     * coloured with themeColor.
     */
    private void showSelectTags() {
        if(descriptionLayout != null) {
            //reset
            if(selectTagLayout != null) {
                // Removing the old layout keeps repeated ticket loads from stacking tag rows.
                descriptionLayout.removeView(selectTagLayout);
                selectTagLayout = null;
            }
            //show tags
            if (mTicket.getSelectTagList() != null) {
                selectTagLayout = new FlexboxLayout(descriptionLayout.getContext());
                //add to top of the description view
                descriptionLayout.addView(selectTagLayout, 0);
                int padding = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal);

                // Layout params are edited after addView because the parent assigns default params
                // only when the view is added.
                selectTagLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                selectTagLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                selectTagLayout.setPadding(padding, 0, padding, 0);
                selectTagLayout.setFlexDirection(FlexDirection.ROW);
                selectTagLayout.setAlignItems(AlignItems.CENTER);
                selectTagLayout.setDividerDrawable(getAppResources().getDrawable(R.drawable.space));
                selectTagLayout.setShowDividerHorizontal(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
                selectTagLayout.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
                selectTagLayout.setFlexWrap(FlexWrap.WRAP);
                // Each chip keeps its SelectTagDto as the view tag and is neither closable nor
                // selectable.
                for(SelectTagDto selectTag : mTicket.getSelectTagList()) {
                    ChipView chipView = new ChipView(descriptionLayout.getContext());
                    chipView.setChipText(selectTag.getName());
                    chipView.setBackgroundColor(themeColor);
                    chipView.setTag(selectTag);
                    chipView.setHasBadge(false);
                    chipView.setHasIcon(false);
                    chipView.setClosable(false);
                    chipView.setSelectable(false);
                    selectTagLayout.addView(chipView);
                }

            }
        }
    }

    /**
     * Shows share and pre-order buttons only when ticket actions are enabled in prefs and the
     * ticket status is not "D".
     */
    private void updateActionButtons() {
        if(shareButton != null && preorderButton != null) {
            //actions hidden when disabled or for deleted tickets
            if(!(boolean) MainApplication.getPrefs().get(PrefKeys.TICKET_ACTION_ENABLED)|| "D".equals(mTicket.getStatus())) {
                shareButton.setVisibility(View.GONE);
                preorderButton.setVisibility(View.GONE);
                return;
            }
            //host
            shareButton.setText(getString(MainApplication.getPrefs().get(PrefKeys.memberId).equals(mTicket.getHostMemberId()) ? R.string.share_ticket : R.string.share_members));
            // Share is hidden for "SERVICE_COUNTER" restaurants and when the ticket says sharing
            // is not available.
            shareButton.setVisibility(!"SERVICE_COUNTER".equals(mTicket.getRestType()) && mTicket.isShareAvailable() ?  View.VISIBLE : View.GONE);

            // Pre-order needs a non-null host id equal to the current member id, plus pre-order
            // availability on the ticket.
            preorderButton.setVisibility(mTicket.getHostMemberId() != null&& mTicket.getHostMemberId().equals(MainApplication.getPrefs().get(PrefKeys.memberId)) && mTicket.isPreOrderAvailable() ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Selectable sizes show a people icon and the table size; otherwise the counter name is drawn
     * as a coloured span after "> ", or the text is cleared when there is no counter name.
     */
    private void updateTicketSize() {
        if(ticketSizeTv != null) {
            if(batchMode) {
                ticketSizeTv.setVisibility(View.GONE);
            }
            if(mTicket.isSizeSelectable()) {
                ticketSizeTv.setText(String.format("%s %s", SvgFont.Icon.svg_people.getFormattedName(), mTicket.getTableSize()));
            } else {
                //show counter name
                if(TextUtils.isEmpty(mTicket.getCounterName())) {
                    ticketSizeTv.setText("");
                } else {
                    SpannableString counterName = new SpannableString(mTicket.getCounterName());
                    // The span covers the whole counter name, drawn white on themeColor.
                    counterName.setSpan(new CounterNameSpan(getAppResources().getColor(R.color.white), themeColor, 15), 0, counterName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ticketSizeTv.setText(TextUtils.concat("> " , counterName));
                }
            }
        }
    }

    /**
     * Statuses "I" and "A" hide the live views and show the type icon; other statuses show the
     * live views and hide the icon.
     */
    private void updateTicketStatus() {
        applyThemeColor(themeColor);

        if(getLiveView() != null && ticketTypeIcon != null) {
            if("I".equals(mTicket.getStatus()) || "A".equals(mTicket.getStatus())) {
                getLiveView().setVisibility(View.GONE);
                // In batch mode INVISIBLE hides the icon but keeps its space in the layout.
                ticketTypeIcon.setVisibility(batchMode ? View.INVISIBLE : View.VISIBLE);
                if (getSummaryLiveView() != null) getSummaryLiveView().setVisibility(View.GONE);
            } else {
                getLiveView().setVisibility(View.VISIBLE);
                ticketTypeIcon.setVisibility(View.GONE);
                if (getSummaryLiveView() != null) getSummaryLiveView().setVisibility(View.VISIBLE);
            }
            // Batch mode uses the batch summary view, so the normal one is always hidden.
            if(batchMode) {
                summaryQueueLiveLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Batch tickets show only the number; others show the table type followed by the number in the
     * ticket format string.
     */
    private void updateSummaryLabels() {
        //set summary labels
        summaryRestNameTv.setText(mTicket.getRestName());
        summaryLabelTv.setText(batchMode ? String.valueOf(mTicket.getTicketNumber()) :
                String.format("%s%s",
                        mTicket.getTableType(), String.format(getString(R.string.ticket_number_format_string),
                                mTicket.getTicketNumber())));
        summaryLabelTv.setTextColor(themeColor);
    }

    /**
     * Renders a freshly loaded ticket; batchMode and themeColor are set first because every helper
     * called below reads them.
     */
    @Override
    protected void onTicketLoaded() {
        if(mTicket != null) {
            batchMode = "BATCH".equals(mTicket.getRestType());
            // Grey applies when confirm status is "A" and either there is no confirm time or the
            // status is "I".
            if("A".equals(mTicket.getConfirmStatus()) && (mTicket.getConfirmTimestamp() == null || "I".equals(mTicket.getStatus()))) {
                themeColor = getAppResources().getColor(R.color.grey);
            } else {
                themeColor = batchMode ? getResources().getColor(R.color.fm_greem) : PriceFormatter.getTableTypeColor(this, mTicket.getTableType(), mTicket.getExpressTicket())  ;
            }

            // The QR code encodes the ticket's encrypted string.
            showQrCode(mTicket.getEncryptedString());
            updateRestInfo(mTicket.getRestName(), mTicket.getRestImageUrl(), mTicket.getRestAddress());

            String title = String.format("%s%s",
                    mTicket.getTableType(), String.format(getString(R.string.ticket_number_format_string),
                            mTicket.getTicketNumber()));
            // Description reads as the creation date in "yyyy-MM-dd EE" form followed by the time
            // session label and description in brackets.
            String description = String.format("%s (%s %s)",
                    new DateTime(mTicket.getCreateTimestamp()).toString(String.format("%s %s", "yyyy-MM-dd", "EE")),
                    mTicket.getTimeSessionLabel(), mTicket.getTimeSessionDesc());

            // Batch mode forces the icon visible; otherwise its current visibility is kept.
            fmlPplIco.setVisibility(batchMode? View.VISIBLE : fmlPplIco.getVisibility());
            setTicketLabel(batchMode ? String.valueOf(mTicket.getTicketNumber()) : title);
            setTicketDescription(description);

            updateTicketSize();
            setTypeIcon(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_queue));

            // Each status picks the QR overlay: "A" shows assigned, or processed for counter and
            // "SF" types; "D" deleted; "I" waived; any other status hides it.
            switch (mTicket.getStatus()) {
                case "A":
                    showQrOverlay(getString(!"SERVICE_COUNTER".equals(mTicket.getRestType()) && !"SF".equals(mTicket.getRestType()) ? R.string.queue_status_assigned : R.string.queue_status_processed), View.VISIBLE, null);
                    break;
                case "D":
                    showQrOverlay(getString(R.string.queue_status_deleted), View.VISIBLE, null);
                    break;
                case "I":
                    showQrOverlay(getString(R.string.queue_ticket_confirm_waived), View.VISIBLE, null);
                    break;
                case "P":
                    showQrOverlay(null, View.GONE, null);

                    break;
                default:
                    showQrOverlay(null, View.GONE, null);
            }

            // The promotion is told whether the ticket is already assigned.
            applyPromotion(mTicket.getTicketPromotion(), "A".equals(mTicket.getStatus()));
            updateTicketStatus();
            updateActionButtons();
            showSelectTags();
            // loadProducts clears the adapter, so each ticket load rebuilds the product sections.
            loadProducts();
            updateSummaryLabels();
            //show congratulation if applicable
            if(mTicket.getPreviousTicketNumber() != null && mTicket.getTicketNumber() != null) {
                ticketCongratulationTv.setTextColor(themeColor);
                ticketCongratulationTv.setText(
                        String.format(
                                getString(R.string.turbo_ticket_congratulation_format),
                                mTicket.getPreviousTicketNumber()- mTicket.getTicketNumber()
                        )
                );
                ticketCongratulationTv.setVisibility(View.VISIBLE);
            } else {
                ticketCongratulationTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds share and pre-order buttons in code, both hidden until updateActionButtons decides,
     * and styles and wires the T&C button.
     */
    protected void setupActionButtons() {
        if (ticketActionButtonLayout != null) {
            //share button
            shareButton = new IconicsButton(ticketActionButtonLayout.getContext());
            shareButton.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0);
            shareButton.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));

            shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
            shareButton.setGravity(Gravity.CENTER_VERTICAL);

            // Icons take the button's current text colour so they match the label.
            IconicsDrawable shareIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_share);
            shareIcon.sizeRes(R.dimen.icon_size_normal);
            shareIcon.color(shareButton.getCurrentTextColor());

            IconicsDrawable rightArrowIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
            rightArrowIcon.sizeRes(R.dimen.icon_size_small);
            rightArrowIcon.color(shareButton.getCurrentTextColor());

            shareButton.setCompoundDrawablesWithIntrinsicBounds(shareIcon, null , rightArrowIcon, null);
            shareButton.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));

            // Share opens ShareTicketActivity with the restaurant, session and ticket id, and the
            // table size as the share limit.
            shareButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if(mTicket != null) {
                        ShareInfoWrapper shareInfoWrapper = new ShareInfoWrapper();
                        shareInfoWrapper.maxShare = mTicket.getTableSize();
                        shareInfoWrapper.shareMessage = buildShareText();
                        shareInfoWrapper.restName = mTicket.getRestName();
                        shareInfoWrapper.restAddress = mTicket.getRestAddress();
                        shareInfoWrapper.timeSession = String.format("%s (%s %s)",
                                new DateTime(mTicket.getCreateTimestamp()).toString(String.format("%s %s", "yyyy-MM-dd", "EE")),
                                mTicket.getTimeSessionLabel(),
                                mTicket.getTimeSessionDesc());
                        shareInfoWrapper.serviceType = ServiceType.QUEUE;
                        shareInfoWrapper.refId = mTicket.getId();

                        Intent i = new Intent(QueueTicketActivity.this, ShareTicketActivity.class);
                        // The info object is wrapped before being put as an extra.
                        i.putExtra("SHARE_INFO_WRAPPER", SerializableWrapper.wrap(shareInfoWrapper));
                        // Share screens use the fixed queue colour, not the ticket's themeColor.
                        i.putExtra("THEME_COLOR", getAppResources().getColor(R.color.queue));
                        startActivity(i);

                        analytics.logEvent(QueueTicketActivity.this, "SHARE_TICKET_VIA_TICKET");
                    }
                }
            });
            shareButton.setVisibility(View.GONE);

            //pre-order button
            preorderButton = new IconicsButton(ticketActionButtonLayout.getContext());
            preorderButton.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0);
            preorderButton.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));

            preorderButton.setText(getString(R.string.queue_preorder));
            preorderButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
            preorderButton.setGravity(Gravity.CENTER_VERTICAL);

            IconicsDrawable preorderIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_pre_order);
            preorderIcon.sizePx(getAppResources().getDimensionPixelSize(R.dimen.icon_size_normal));
            preorderIcon.color(preorderButton.getCurrentTextColor());

            IconicsDrawable rightArrowIcon2 = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
            rightArrowIcon2.sizeRes(R.dimen.icon_size_small);
            rightArrowIcon2.color(preorderButton.getCurrentTextColor());

            preorderButton.setCompoundDrawablesWithIntrinsicBounds(preorderIcon, null , rightArrowIcon2, null);
            preorderButton.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));

            // Pre-order passes the ticket id, restaurant details and session description to the
            // pre-order menu.
            preorderButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if(mTicket != null) {
                        //go to pre-order
                        Intent intent = new Intent(getContext(), QueuePreorderMenuActivity.class);
                        intent.putExtra("TICKET_ID", mTicket.getId());
                        intent.putExtra("RESTAURANT_NAME", mTicket.getRestName());
                        intent.putExtra("RESTAURANT_ADDRESS", mTicket.getRestAddress());
                        intent.putExtra("RESTAURANT_IMAGE_URL", mTicket.getRestImageUrl());
                        intent.putExtra("TIME_SECTION", mTicket.getTimeSessionDesc());

                        startActivity(intent);

                        analytics.logEvent(getContext(), "PREORDER_VIA_TICKET");
                    }
                }
            });
            //default hide
            preorderButton.setVisibility(View.GONE);

            // Both are inserted at index 0, so share, added last, comes before pre-order.
            ticketActionButtonLayout.addView(preorderButton, 0);
            ticketActionButtonLayout.addView(shareButton, 0);
            // T&C opens TncActivity with the ticket's terms, themeColor and a restaurant DTO built
            // from the ticket fields.
            if(ticketTncBtn != null) {
                IconicsDrawable docIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_document);
                docIcon.sizeRes(R.dimen.icon_size_normal);
                docIcon.color(ticketTncBtn.getCurrentTextColor());

                IconicsDrawable rightArrowIcon3 = new IconicsDrawable(this, SvgFont.Icon.svg_chevron_right);
                rightArrowIcon3.sizeRes(R.dimen.icon_size_small);
                rightArrowIcon3.colorRes(R.color.secondary_text_dark);

                ticketTncBtn.setCompoundDrawablesWithIntrinsicBounds(docIcon, null, rightArrowIcon3, null);
                ticketTncBtn.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));

                ticketTncBtn.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if(mTicket != null) {
                            //go to tnc
                            MobileRestaurantDto mobileRestaurantDto = new MobileRestaurantDto();
                            mobileRestaurantDto.setRestUrlId(mTicket.getRestUrlId());
                            mobileRestaurantDto.setName(mTicket.getRestName());
                            mobileRestaurantDto.setImageUrl(mTicket.getRestImageUrl());
                            mobileRestaurantDto.setAddress(mTicket.getRestAddress());
                            Intent i = new Intent(QueueTicketActivity.this, TncActivity.class);
                            i.putExtra("TNC", mTicket.getTermsAndConditions());
                            i.putExtra("THEME_COLOR", themeColor);
                            i.putExtra("RESTAURANT", mobileRestaurantDto);
                            startActivity(i);
                        }
                    }
                });
            }
        }

        // The more-detail button from the parent layout is never used on this screen.
        if(ticketMoreDetailBtn != null) {
            ticketMoreDetailBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the restaurant header opens its detail page by restUrlId.
     */
    protected void setupRestInfoClick() {
        if(restInfoLayout != null) {
            restInfoLayout.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if(mTicket != null) {
                        openRestDetail(mTicket.getRestUrlId());
                    }
                }
            });
        }
    }

    /**
     * Cancels all three requests so no reply updates views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        unsubscribe(ticketDetailRequest);
        unsubscribe(relatedProductsRequest);
        unsubscribe(recommendProductsRequest);
        super.onDestroy();
    }

    /**
     * Handles live queue updates from FeedService on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedEvent(FeedEvent event) {
        if (mTicket == null) return;
        if (event.getEventActon().equals("FEED_ACTION_TAG_UPDATE")) {
            // For tag update actions the feed item is cast to TicketInfo.
            FeedService.TicketInfo info = (FeedService.TicketInfo) event.getFeedItem();
            // only interested in the ticket for current restaurant and current table
            if (info.restUrlId.equals(mTicket.getRestUrlId()) &&
                    (info.ticketCode.equals(mTicket.getTableType()) ||
                            (mTicket.getExpressTicket() && info.ticketCode.equals(mTicket.getExpressTicketVirtualTableType())))) {
                updateLiveViews(info.ticketCode, info.queueIndex, info.ticketNumber, info.timestamp, null);
            }
        }
    }

    /**
     * Stops live updates while the screen is paused; onResume starts them again.
     */
    @Override
    protected void onPause() {
        unsubscribe(ticketDetailRequest);
        unregisterEventBus(feedEventBus, this);
        // The service is stopped on versions below O, or on O and above only while FeedService
        // reports it is running.
        if (feedServiceIntent != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || FeedService.isRunning))
            stopService(feedServiceIntent);
        super.onPause();
    }

    /**
     * With a known ticket only live updates are restarted; otherwise the ticket is fetched by the
     * intent's "TICKET_ID".
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mTicket != null)
            subscribeQueueDetails(mTicket);
        else
            requestTicket(getIntent().getStringExtra("TICKET_ID"));
    }

    /**
     * Picks the ticket early so the theme colour is known before views are drawn.
     */
    @Override
    protected void loadThemeColor() {
        super.loadThemeColor();

        // The intent's "QUEUE" extra wins; when it is absent the map yields empty and the restored
        // mTicket is kept.
        mTicket = (MobileQueueTicketDto) Optional.ofNullable(getIntent())
                .map(i -> (MobileQueueTicketDto) i.getSerializableExtra("QUEUE"))
                .orElse(mTicket);

        // Same batch and colour rule as onTicketLoaded.
        if(mTicket != null) {
            batchMode = "BATCH".equals(mTicket.getRestType());
            if("A".equals(mTicket.getConfirmStatus()) && (mTicket.getConfirmTimestamp() == null || "I".equals(mTicket.getStatus()))) {
                themeColor = getAppResources().getColor(R.color.grey);
            } else {
                themeColor = batchMode ? getResources().getColor(R.color.fm_greem) : PriceFormatter.getTableTypeColor(this, mTicket.getTableType(), mTicket.getExpressTicket())  ;
            }
        }

    }

    @Override
    protected void initViews() {
        // The parent binds the shared views first, since every setup step below checks those
        // fields.
        super.initViews();
        setupRestInfoClick();
        setupActionButtons();

        if(ticketChargePriceTv != null) {
            ticketChargePriceTv.setVisibility(View.GONE);
        }
        setupRecyclerView();
        setupSummaryLayout();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * A shared-ticket action first registers the ticket for this user, and only then loads it;
     * other intents use the parent's load.
     */
    @Override
    protected void initTicket() {
        String ticketId = getIntent().getStringExtra("TICKET_ID");

        if("ACTION_SHARE_TICKET".equals(getIntent().getAction())) {
            //shared ticket - register it, then refresh
            shareTicket(ticketId);
        } else {
            //refresh ticket
            super.initTicket();
        }
    }

    /**
     * Builds the related section and always inserts it at position 0, so it sits above the
     * recommended section even when its reply arrives later.
     */
    @SuppressWarnings("unchecked")
    private void addRelatedSection(boolean hasMore) {
        SectionItem<String> relatedSection = new SectionItem<>();
        relatedSection.setData(getString(R.string.product_related));
        relatedSection.setLayoutRes(R.layout.item_landing_section_header_items);
        relatedSection.setBinder(this);
        relatedSection.setExpanded(true);
        relatedSection.setSelectable(false);

        /************** related loading start *****************/
        List<ListItem> relatedProductItems = ListUtils.map(productManager.getRelatedProducts(mTicket.getRestUrlId()), new ListUtils.Mapper<RackProductSummaryDto, ListItem>() {
            @Override
            public ListItem map(RackProductSummaryDto object) {
                ListItem relatedProductItem = new ListItem<>();
                relatedProductItem.setData(object);
                relatedProductItem.setHeader(relatedSection);
                //bind layout
                relatedProductItem.setLayoutRes(R.layout.item_product_horizontal);
                relatedProductItem.setBinder(QueueTicketActivity.this);
                return relatedProductItem;
            }

        });
        // When there are more than 3 products, a round button item is appended to the section's
        // items.
        if(hasMore) {
            //additional view all item
            ListItem hasMoreItem = new ListItem<>();
            // The button text is the "{svg_product}" token followed by the discover-more string.
            hasMoreItem.setData(String.format("%s %s", "{svg_product}", getString(R.string.product_discover_more_items)));
            hasMoreItem.setHeader(relatedSection);
            //bind layout
            hasMoreItem.setLayoutRes(R.layout.item_round_button);
            hasMoreItem.setBinder(this);
            //add additional view more item
            relatedProductItems.add(hasMoreItem);

        }
        //add to related section
        relatedSection.setSubItems(relatedProductItems);

        /************** related loading end *****************/

        adapter.addItem(0, relatedSection);
        // Sub-items are added under the header at position 0, matching where the section was
        // inserted.
        adapter.addSubItems(0, 0, relatedProductItems);
    }

    /**
     * Registers a shared ticket; success loads it, while a server failure or network error shows a
     * dialog whose dismissal finishes the activity.
     */
    private void shareTicket(String ticketId) {
        String serviceType = ServiceType.QUEUE.name();
        String deviceId = ListUtils.getDeviceId();
        queueService.useSharedTicket(serviceType, ticketId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>() {
                    @Override
                    public void onSuccess(GenericReplyData<String> data) {
                        //refresh ticket
                        requestTicket(ticketId);
                    }

                    @Override
                    public boolean onFailure(GenericReplyData<String> messageResponse, int returnCode) {
                        confirmDialog.show(QueueTicketActivity.this, messageResponse.getMessage(), dialog -> {
                            finish();
                        });
                        // The parent failure handling still runs after the dialog is shown.
                        return super.onFailure(messageResponse, returnCode);
                    }

                    @Override
                    public void onError(String msg, Throwable e) {
                        //show network error
                        confirmDialog.show(QueueTicketActivity.this, getString(R.string.msg_network_error), dialog -> {
                            finish();
                        });
                        super.onError(msg, e);
                    }

                });
    }

    /**
     * Replaces any pending ticket request; the subscriber's dialog callback finishes the activity
     * when the return code is 1.
     */
    @Override
    protected void requestTicket(String ticketId) {
        unsubscribe(subscription);
        Observable ticketRequest = createTicketRequest(ticketId);
        if (ticketRequest != null)
            subscription = ticketRequest
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData>(this, 0L, (dialog, which) -> {
                        if (which.getReturnCode() == 1) {
                            finish();
                        }
                    }) {
                        @Override
                        public void onSuccess(GenericReplyData data) {
                            // The payload is written through the field findStateField returns;
                            // when that returns null nothing is rendered and live updates do not
                            // start.
                            Field stateField = findStateField();
                            if (stateField != null) {
                                try {
                                    stateField.set(QueueTicketActivity.this, data.getPayload());
                                    // Rendering runs before subscribeQueueDetails so the live
                                    // views already match the new ticket's mode.
                                    onTicketLoaded();
                                    subscribeQueueDetails(mTicket);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
    }

    /**
     * Draws the QR image for the given string into ticketQrCode.
     */
    public void showQrCode(String url) {
        QrCodeGenerator.generate(url, ticketQrCode);
    }

    public void setTicketDescription(String description) {
        if (ticketDescriptionTv != null) {
            ticketDescriptionTv.setText(description);
        }
    }

    /**
     * Also paints the label background with the current themeColor, so it must be set first.
     */
    public void setTicketLabel(String label) {
        if (ticketLabelTv != null) {
            ticketLabelTv.setText(label);
        }
        if (ticketLabelLayout != null) {
            ticketLabelLayout.setBackgroundColor(themeColor);
        }
    }

    /**
     * Registers for feed events and starts FeedService for the ticket's restaurant and time
     * session; a null ticket does nothing.
     */
    private void startFeedService(MobileQueueTicketDto ticket) {
        if (ticket != null) {
            registerEventBus(feedEventBus, this);
            feedServiceIntent = new Intent(this, FeedService.class)
                    .putExtra("REST_URL_ID", ticket.getRestUrlId())
                    .putExtra("TIME_SECTION", ticket.getTimeSessionId());
            // If starting the service throws, it is started as a foreground service instead.
            try {
                getContext().startService(feedServiceIntent);
            } catch (Exception e) {
                e.printStackTrace();
                ContextCompat.startForegroundService(this, feedServiceIntent);
            }
        }
    }

    /**
     * Ticket fetch used by requestTicket, sending the device id with the ticket id.
     */
    @Override
    protected Observable createTicketRequest(String ticketId) {
        String deviceId = ListUtils.getDeviceId();
        return queueService.getQueueTicket(ticketId, deviceId);
    }

    /**
     * Requests the current queue position for the ticket's tag and starts the live feed.
     */
    private void subscribeQueueDetails(MobileQueueTicketDto ticket) {
        unsubscribe(ticketDetailRequest);
        // Tag id is restaurant:session:table type; express tickets add the ticket id as a fourth
        // part.
        String tagId = String.format("%s:%s:%s", ticket.getRestUrlId(), ticket.getTimeSessionId(), ticket.getTableType());
        if (ticket.getExpressTicket()) {
            tagId = String.format("%s:%s:%s:%s", ticket.getRestUrlId(), ticket.getTimeSessionId(), ticket.getTableType(), ticket.getId());
        }
        String deviceId = ListUtils.getDeviceId();
        // The feed starts on every call; onPause stops it again.
        startFeedService(ticket);
        ticketDetailRequest = queueService.getQueueDetails(tagId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<MobileQueueDetailDto>>>(this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<List<MobileQueueDetailDto>> data) {
                        List<MobileQueueDetailDto> payload = data.getPayload();
                        // Only the first detail entry is used; an empty or null payload changes
                        // nothing.
                        if(payload != null && !payload.isEmpty()) {
                            MobileQueueDetailDto first = payload.get(0);
                            Integer queueNumber;
                            if (first.getTicketRemain() != null) {
                                // With a remaining count the number is derived from the virtual
                                // ticket number: virtual number 20 with 3 remaining gives 18.
                                queueNumber = mTicket.getExpressTicketVirtualTicketNumber() - first.getTicketRemain() + 1;
                            } else
                                queueNumber = first.getTagSequence();
                            // ticketRemain is passed on so express tickets show the ahead count
                            // instead of a status.
                            updateLiveViews(first.getTableType(), first.getPreviousTagSequence(), queueNumber, first.getTagUpdateTimestamp(), first.getTicketRemain());
                        }
                    }
                });
    }

    public void updateRestInfo(String name, String imgUrl, String address) {
        if (restInfoLayout != null)
            PriceFormatter.bindRestaurantHeader(this, restInfoLayout, name, address, imgUrl);
    }

    /**
     * Overlay visibility and message are set separately, so each view is updated only if present.
     */
    public void showQrOverlay(@Nullable String msg, int visibility, @Nullable SafeClickListener listener) {
        if (ticketQrCodeOverlayLayout != null)
            ticketQrCodeOverlayLayout.setVisibility(visibility);
        if (ticketQrCodeOverlayTv != null)
            ticketQrCodeOverlayTv.setText(msg);

    }

    private void bindRecommendProduct(RackProductSummaryDto productSummary, View view) {
        if(productSummary != null) {
            PriceFormatter.bindProduct(this, productSummary, view);
        }
    }

    /**
     * Reloads only when the update event names the ticket being shown.
     */
    @Override
    protected void onTicketUpdated(TicketUpdateEvent event) {
        if(mTicket != null && mTicket.getId().equals(event.getTicketId())) {
            //refresh ticket
            requestTicket(mTicket.getId());
        }
    }

    public void setTypeIcon(Drawable icon) {
        if (ticketTypeIcon != null) {
            ticketTypeIcon.setImageDrawable(icon);
        }
    }

    /**
     * Routes a queue update to the main and summary live views in one of three ways: batch detail,
     * plain queue number, or express ticket status.
     */
    private void updateLiveViews(String tableType, Integer previousTagSequence, Integer tagSequence, Date timestamp, Integer ticketRemain) {
        if (getLiveView() != null) {
            if (!mTicket.getExpressTicket()) {
                if (batchMode) {
                    ((QueueLiveViewBatch) getLiveView()).updateTicketDetail(mTicket.getTableType(), previousTagSequence, tagSequence, timestamp);
                    if (getSummaryLiveView() != null) {
                        ((QueueLiveViewBatch) getSummaryLiveView()).updateTicketDetail(mTicket.getTableType(), previousTagSequence, tagSequence, timestamp);
                    }
                } else {
                    getLiveView().setQueueNumber(mTicket.getTableType(), tagSequence, timestamp);
                    getSummaryLiveView().setQueueNumber(mTicket.getTableType(), tagSequence, timestamp);
                }
            } else {
                // Express tickets ignore updates for their own real table type unless the sequence
                // equals their number; with ticket 30, sequence 25 is dropped and 30 is shown.
                if (tableType.equals(mTicket.getTableType()) && !tagSequence.equals(mTicket.getTicketNumber())) return;

                // A remaining count takes priority and is shown as the number ahead.
                if (ticketRemain != null) {
                    getLiveView().setAheadCount(ticketRemain);
                    if (getSummaryLiveView() != null) getSummaryLiveView().setAheadCount(ticketRemain);
                } else {
                    // Without a remaining count the view gets both real and virtual type and
                    // number, plus the reported type and sequence.
                    getLiveView().setQueueStatus(mTicket.getTableType(), mTicket.getExpressTicketVirtualTableType(), tableType, mTicket.getTicketNumber(), mTicket.getExpressTicketVirtualTicketNumber(), tagSequence, timestamp);
                    if (getSummaryLiveView() != null) getSummaryLiveView().setQueueStatus(mTicket.getTableType(), mTicket.getExpressTicketVirtualTableType(), tableType, mTicket.getTicketNumber(), mTicket.getExpressTicketVirtualTicketNumber(), tagSequence, timestamp);
                }
            }
        }
    }

    /**
     * Section headers show their title and never the view-more icon; an empty title hides the
     * whole header.
     */
    @Override
    public void bindViewHolder(SectionItem item, int layoutRes, FlexibleAdapter adapter, SectionItem.CategoryViewHolder holder, int position, List payloads) {
        if(item != null) {
            LinearLayout rootView = holder.itemView.findViewById(R.id.root_layout);
            ConstraintLayout header = holder.itemView.findViewById(R.id.section_header_layout);
            ImageView headerIcon = holder.itemView.findViewById(R.id.section_header_iv);
            TextView headerTitle = holder.itemView.findViewById(R.id.section_header_title_tv);
            IconicsImageView headerViewMore = holder.itemView.findViewById(R.id.section_header_action_iv);
            String sectionTitle = (String) item.getData();
            if(!TextUtils.isEmpty(sectionTitle)) {
                headerViewMore.setVisibility(View.GONE);
                rootView.setVisibility(View.VISIBLE);
                headerTitle.setText(sectionTitle);
            } else {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void unbindViewHolder(SectionItem section, int layoutRes, FlexibleAdapter adapter, SectionItem.CategoryViewHolder holder, int position) {

    }

    /**
     * Dispatches by layout: horizontal related products, the "more" button, and vertical
     * recommended products.
     */
    @Override
    public void bindViewHolder(ListItem item, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder holder, int position, List payloads) {
        if(item != null) {
            switch (layoutRes) {
                case R.layout.item_product_horizontal:
                    bindProductView((RackProductSummaryDto) item.getData(), holder.itemView);
                    break;
                case R.layout.item_round_button:
                    bindActionButton((String) item.getData(), holder.itemView);
                    break;
                case R.layout.item_landing_item_product_vertical:
                    bindRecommendProduct((RackProductSummaryDto)item.getData(), holder.itemView);
                    break;
            }
        }
    }

    @Override
    public void unbindViewHolder(ListItem item, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder holder, int position) {

    }

    private void bindProductView(RackProductSummaryDto productSummary, View view) {
        if(productSummary != null) {
            PriceFormatter.bindProduct(this, productSummary, view);
        }
    }

    /**
     * The "more" button opens the restaurant's related product list through a specific action.
     */
    private void bindActionButton(String text, View view) {
        ActionButton actionButton = view.findViewById(R.id.action_button);
        actionButton.setText(text);
        actionButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if(mTicket != null) {
                    Intent i = new Intent(QueueTicketActivity.this, RelatedProductActivity.class);
                    i.putExtra("REST_URL_ID", mTicket.getRestUrlId());
                    i.putExtra("TITLE", mTicket.getRestName());
                    //specify action
                    i.setAction("ACTION_GET_RESTAURANT_RELATED_PRODUCT_LIST");
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Only product items with a remaining quota above 0 open the product page; returning true
     * marks the click as handled.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        Object item = adapter.getItem(position);
        if(item instanceof ListItem && ((ListItem) item).getData() instanceof RackProductSummaryDto) {
            RackProductSummaryDto productSummary = (RackProductSummaryDto) ((ListItem) item).getData();
            if(productSummary != null && productSummary.getRemainingQuota() > 0) {
                //open product detail page
                String catCode = productSummary.getCategoryCode();
                String pCode = productSummary.getProductCode();
                Intent i = new Intent(getContext(), ProductActivity.class);
                if(catCode != null) {
                    i.putExtra("CATEGORY_CODE", catCode);
                }
                if(pCode != null) {
                    i.putExtra("PRODUCT_CODE", pCode);
                    // The detail action is set only when a product code exists; otherwise just the
                    // category code is passed.
                    i.setAction("ACTION_OPEN_PRODUCT_DETAIL");
                }
                i.putExtra("FROM", "TICKET");
                startActivity(i);
                return true;
            }
        }
        return false;
    }
}
