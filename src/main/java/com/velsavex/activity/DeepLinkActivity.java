/*
 * Turns an incoming link into a screen launch. The activity reads the data Uri of its starting or
 * new Intent, picks a branch by the Uri host, and builds an Intent for the matching screen with
 * extras taken from query parameters or path segments. Most branches launch that Intent and then
 * finish this activity. Paper-ticket links instead call the ticket API asynchronously and leave
 * the activity open, so the callbacks open a ticket or home screen. Most branches pass a FROM
 * extra, which defaults to DEEPLINK, and Intents sent through launchIntent also carry
 * FROM_DEEP_LINK.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velsavex.util.ListUtils;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.model.custom.SearchWrapper;
import com.velsavex.module.WebUrls;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileQueueTicketDto;

import java.util.Optional;

import java.util.Arrays;
import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.EnumUtils;
import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeepLinkActivity extends VelsavexActivity {

    /**
     * Named bus on which a successful paper-ticket lookup posts a TicketUpdateEvent. It is filled
     * by injectDependencies.
     */
    @Inject
    @Named("TICKET_UPDATE_EVENT_BUS")
    EventBus ticketEventBus;

    /**
     * Client for the paper-ticket lookup in loadPaperTicket. It stays null until
     * injectDependencies has run.
     */
    @Inject
    ApiService ticketApi;

    /**
     * Exact host names, compared case-sensitively through List.contains, whose last path segment
     * is treated as a paper ticket number.
     */
    private static final String[] allowedHosts = {"fm.dining.example", "dev-fm.dining.example"};
    /**
     * Despite its name, this map is keyed by the value of the action query parameter, not by the
     * host. It maps that value to the Intent action the detail or search screens receive, is
     * filled once in the static block and is only read afterwards.
     */
    private static HashMap<String, String> actionByHost = new HashMap<>();

    static {
        actionByHost.put("getRestInfo", "com.velsavex.ACTION_INFO");
        actionByHost.put("getRestQueue", "com.velsavex.ACTION_QUEUE");
        actionByHost.put("getRestReserve", "com.velsavex.ACTION_RESERVATION");
        actionByHost.put("getRestWall", "com.velsavex.ACTION_WALL");
        actionByHost.put("getRestTakeaway", "com.velsavex.ACTION_TAKEAWAY");
        actionByHost.put("getRestMenu", "com.velsavex.ACTION_MENU");
        actionByHost.put("getRestOrderAtTheTable", "com.velsavex.ACTION_ORDER_AT_THE_TABLE");
        actionByHost.put("NEW_REVIEW", "com.velsavex.ACTION_NEW_REVIEW");
        actionByHost.put("callback", "com.velsavex.ACTION_CALLBACK");
    }

    /**
     * Requires startingIntent to carry a data Uri, since getHost is called on it without a null
     * check. The three locals decide the outcome. intent is the screen to open, and null means
     * nothing is launched. replaceOldActivity chooses IntentLauncher over launchIntent. handled
     * decides whether this activity finishes.
     */
    private void handleDeepLink(Intent startingIntent) {

        Uri uri = startingIntent.getData();

        String host = uri.getHost();

        Intent intent = null;
        boolean replaceOldActivity = false;
        boolean handled = true;

        // A missing from parameter becomes DEEPLINK; for example ?from=push gives push.
        String from = Optional.ofNullable(uri.getQueryParameter("from")).orElse("DEEPLINK");

        // The springboard host and the allowed hosts are tested before the custom hosts, so their
        // path-based handling wins. Both helpers return false when they started an asynchronous
        // ticket lookup.
        if (isSpringBoardHost(host)) {
            // [springboard host]/.../ticket/.../[ticketId] or [springboard host]/restaurant/[restUrlId][/queue]

            handled = handleSpringBoardUri(uri);
        } else if (isAllowedHost(host)) {
            // [allowed host]/[paperTicketNumber]

            handled = handleHostPath(uri);
        } else if ("rest".equals(host)) {
            // [deeplink]/rest?restUrlId=[restUrlId]&action=[action]

            String restUrlId = uri.getQueryParameter("restUrlId");
            // An action found in actionByHost is translated, so getRestQueue becomes
            // com.velsavex.ACTION_QUEUE. Any other value, including null when the parameter is
            // absent, is set as the action unchanged. Without restUrlId no Intent is built and the
            // activity just finishes.
            String action = uri.getQueryParameter("action");
            String tableNo = uri.getQueryParameter("tableNumber");
            if (restUrlId != null) {
                String intentAction = actionByHost.get(action);
                intent = new Intent(this, RestDetailActivity.class);
                intent.putExtra("REST_URL_ID", restUrlId);
                intent.putExtra("FROM", from);
                if (intentAction != null) {
                    intent.setAction(intentAction);
                } else {
                    intent.setAction(action);
                }
                // The table number is forwarded only for the order-at-the-table action, and only
                // when the link supplies it.
                if ("getRestOrderAtTheTable".equals(action)) {
                    if (tableNo != null) {
                        intent.putExtra("TABLE_NUMBER", tableNo);
                    }
                }
            }
        } else if ("folder".equals(host)) {
            // [deeplink]/folder?folderCode

            String folderCode = uri.getQueryParameter("folderCode");
            // folderCode is required; without it nothing is launched.
            if (folderCode != null) {
                intent = new Intent(this, FolderActivity.class);
                intent.putExtra("FOLDER_CODE", folderCode);
                intent.putExtra("FROM", from);
            }
        } else if ("web".equals(host)) {
            // [deeplink]/web?type=CAMPAIGN&action=[url] (style 1)
            // [deeplink]/web?type=[type]&action=[url] (style 2)
            // [deeplink]/web?type=CLP (style 3)

            String url = uri.getQueryParameter("action");
            // CAMPAIGN and CLP are matched exactly. Any other type, or none, falls through to the
            // generic web view with the action parameter as URL, which may be null.
            String type = uri.getQueryParameter("type");
            if ("CAMPAIGN".equals(type)) {
                intent = new Intent(this, CampaignWebViewActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("FROM", from);
                replaceOldActivity = true;
            } else if ("CLP".equals(type)){
                intent = new Intent(getContext(), ClpWebViewActivity.class);
                // CLP ignores the action parameter and always loads the fixed entry at index 1 of
                // WebUrls.CLP_URLS.
                intent.putExtra("URL", WebUrls.CLP_URLS[1]);
                intent.putExtra("FROM", from);
            }else {
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("FROM", from);
                replaceOldActivity = false;
            }
        } else if ("ecoupon".equals(host)) {
            // [deeplink]/ecoupon?ecouponId=[ecouponId]

            String ecouponId = uri.getQueryParameter("ecouponId");
            // ecouponId is required; without it no screen opens.
            if (ecouponId != null) {
                intent = new Intent(this, EcouponDetailActivity.class);
                intent.putExtra("ECOUPON_ID", ecouponId);
                intent.putExtra("FROM", from);
            }
        } else if ("review".equals(host)) {
            // [deeplink]/review?restUrlId=[restUrlId]&action=[action] (style 1)
            // [deeplink]/review?action=[action] (style 2)

            String restUrlId = uri.getQueryParameter("restUrlId");
            String action = uri.getQueryParameter("action");
            // Only NEW_REVIEW is handled, and it maps to com.velsavex.ACTION_NEW_REVIEW. With a
            // restUrlId the restaurant detail screen opens; otherwise the search screen receives
            // the same action.
            if ("NEW_REVIEW".equals(action)) {
                String intentAction = actionByHost.get(action);

                if (restUrlId != null) {
                    intent = new Intent(this, RestDetailActivity.class);
                    intent.putExtra("REST_URL_ID", restUrlId);
                    intent.putExtra("FROM", from);
                    intent.setAction(intentAction);
                } else {
                    intent = new Intent(this, SearchActivity.class);
                    intent.putExtra("FROM", from);
                    intent.setAction(intentAction);
                }
            }
        } else if ("campaign".equals(host)) {
            // [deeplink]/campaign?promotionCode=[promotionCode] (style 1, ecoupon)
            // [deeplink]/campaign?serviceType=[RACK_PRODUCT]&refId=[refId] (style 2, product)

            replaceOldActivity = true;
            // promotionCode takes precedence, so when both it and serviceType are present the
            // ecoupon ticket opens.
            String promotionCode = uri.getQueryParameter("promotionCode");
            String serviceTypeCode = uri.getQueryParameter("serviceType");

            if (promotionCode != null) {
                intent = new Intent(this, EcouponTicketActivity.class);
                intent.putExtra("PROMOTION_CODE", promotionCode);
                intent.putExtra("FROM", from);
            } else if (serviceTypeCode != null && EnumUtils.isValidEnum(ServiceType.class, serviceTypeCode)) {

                // isValidEnum is checked first, so valueOf never sees an unknown name and cannot
                // throw IllegalArgumentException. Only RACK_PRODUCT yields an Intent, and refId is
                // passed even if absent.
                ServiceType serviceType = ServiceType.valueOf(serviceTypeCode);
                if (serviceType == ServiceType.RACK_PRODUCT) {
                    String refId = uri.getQueryParameter("refId");
                    intent = new Intent(this, CampaignProductDetailActivity.class);
                    intent.putExtra("REF_ID", refId);
                    intent.putExtra("FROM", from);
                }
            }
        } else if ("gift".equals(host)) {
            // [deeplink]/gift?serviceType=[serviceType]&refId=&code=&type=

            replaceOldActivity = true;
            String serviceTypeCode = uri.getQueryParameter("serviceType");
            String refId = uri.getQueryParameter("refId");
            String code = uri.getQueryParameter("code");
            String orderType = uri.getQueryParameter("type");

            // All three of serviceType, refId and code must be present. ECOUPON opens the ecoupon
            // ticket, and RACK_PRODUCT needs type ECOUPON or ORDER to pick a screen. Anything else
            // leaves intent null.
            if (serviceTypeCode != null && refId != null && code != null) {
                if (ServiceType.ECOUPON.name().equals(serviceTypeCode)) {
                    intent = new Intent(this, EcouponTicketActivity.class);
                    intent.putExtra("TRANSACTION", code);
                    intent.putExtra("TICKET_ID", refId);
                    intent.putExtra("FROM", from);
                } else if (ServiceType.RACK_PRODUCT.name().equals(serviceTypeCode)) {
                    if ("ECOUPON".equals(orderType)) {
                        intent = new Intent(this, ProductEcouponTicketActivity.class);
                        intent.putExtra("TRANSACTION", code);
                        intent.putExtra("TICKET_ID", refId);
                        intent.putExtra("FROM", from);
                    } else if ("ORDER".equals(orderType)) {
                        intent = new Intent(this, ProductOrderTicketActivity.class);
                        intent.putExtra("TRANSACTION", code);
                        intent.putExtra("TICKET_ID", refId);
                        intent.putExtra("FROM", from);
                    }
                }
            }
        } else if ("share".equals(host)) {
            // [deeplink]/share?serviceType=[serviceType]&refId=

            replaceOldActivity = true;
            String serviceTypeCode = uri.getQueryParameter("serviceType");
            String refId = uri.getQueryParameter("refId");
            if (serviceTypeCode != null && refId != null) {

                // QUEUE opens the queue ticket, and every other service type string, including
                // unknown ones, opens the reservation ticket.
                if (ServiceType.QUEUE.name().equals(serviceTypeCode)) {
                    intent = new Intent(this, QueueTicketActivity.class);
                    intent.setAction("ACTION_SHARE_TICKET");
                    intent.putExtra("TICKET_ID", refId);
                    intent.putExtra("FROM", from);
                } else {
                    intent = new Intent(this, ReservationTicketActivity.class);
                    intent.setAction("ACTION_SHARE_TICKET");
                    intent.putExtra("TICKET_ID", refId);
                    intent.putExtra("FROM", from);
                }
            }
        } else if ("search".equals(host)) {
            // [deeplink]/search?query=[serviceType]&subQuery=[subQuery]&name=[name]

            String serviceTypeCode = uri.getQueryParameter("query");
            String subQuery = uri.getQueryParameter("subQuery");

            String name = uri.getQueryParameter("name");

            // The query parameter carries a ServiceType name, and each known name opens
            // HomeActivity with a landing action and FLAG_ACTIVITY_CLEAR_TOP. For RACK_PRODUCT,
            // subQuery CASH_COUPON selects the cash-coupon landing and any other value the product
            // landing.
            if (ServiceType.QUEUE.name().equals(serviceTypeCode)) {
                intent = new Intent(this, HomeActivity.class);
                intent.setAction("ACTION_REDIRECT_QUEUE_LANDING");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("FROM", from);

            }else if (ServiceType.RESERVE.name().equals(serviceTypeCode)) {
                intent = new Intent(this, HomeActivity.class);
                intent.setAction("ACTION_REDIRECT_RESERVATION_LANDING");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("FROM", from);


            } else if (ServiceType.TAKEAWAY.name().equals(serviceTypeCode)) {
                intent = new Intent(this, HomeActivity.class);
                intent.setAction("ACTION_REDIRECT_TAKEAWAY_LANDING");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("FROM", from);

            } else if (ServiceType.APPOINTMENT.name().equals(serviceTypeCode)) {
                intent = new Intent(this, HomeActivity.class);
                intent.setAction("ACTION_REDIRECT_APPOINTMENT_LANDING");
                intent.putExtra("FROM", from);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            } else if (ServiceType.BANQUET.name().equals(serviceTypeCode)) {
                intent = new Intent(this, HomeActivity.class);
                intent.setAction("ACTION_REDIRECT_BANQUET_LANDING");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            } else if (ServiceType.RACK_PRODUCT.name().equals(serviceTypeCode)) {
                if ("CASH_COUPON".equals(subQuery)) {
                    intent = new Intent(this, HomeActivity.class);
                    intent.setAction("ACTION_REDIRECT_CASH_COUPON_LANDING");
                    intent.putExtra("FROM", from);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    intent = new Intent(this, HomeActivity.class);
                    intent.setAction("ACTION_REDIRECT_PRODUCT_LANDING");
                    intent.putExtra("FROM", from);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else if (ServiceType.ECOUPON.name().equals(serviceTypeCode)) {
                intent = new Intent(this, HomeActivity.class);
                intent.setAction("ACTION_REDIRECT_ECOUPON_LANDING");
                intent.putExtra("FROM", from);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                // A missing or unknown query falls back to the search screen. The keyword and
                // ACTION_SEARCH are added only when name is non-empty, so ?name=noodles presets
                // the keyword while a bare search link opens plain search.
                intent = new Intent(this, SearchActivity.class);
                if (!TextUtils.isEmpty(name)) {
                    SearchWrapper criteria = new SearchWrapper();
                    criteria.setKeyword(name);
                    intent.putExtra("EXTRA_SEARCH_WRAPPER", criteria);
                    intent.setAction("ACTION_SEARCH");
                }

                intent.putExtra("FROM", from);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

        } else if ("searchNearby".equals(host)) {
            // [deeplink]/searchNearby

            intent = new Intent(this, SearchResultActivity.class);
            // No query parameters are read for nearby search.
            intent.setAction("ACTION_LOCATION_SEARCH");
            intent.putExtra("FROM", from);
        } else if ("sf".equals(host)) {
            // [deeplink]/sf?shortCode=[shortCode]

            replaceOldActivity = true;
            String shortCode = uri.getQueryParameter("shortCode");
            // shortCode is required, and this Intent carries no FROM extra.
            if (shortCode != null) {
                intent = new Intent(this, RestDetailActivity.class);
                intent.putExtra("SHORT_CODE", shortCode);
                intent.setAction("com.velsavex.ACTION_SF_RESERVATION");
            }
        } else if ("product".equals(host)) {
            // [deeplink]/product?productCode=[productCode]&categoryCode=[categoryCode]

            String productCode = uri.getQueryParameter("productCode");
            String categoryCode = uri.getQueryParameter("categoryCode");
            // The Intent is built even without parameters, so both codes may be passed as null
            // extras. ACTION_OPEN_PRODUCT_DETAIL is set only when productCode is present.
            intent = new Intent(this, ProductActivity.class);

            intent.putExtra("CATEGORY_CODE", categoryCode);
            intent.putExtra("PRODUCT_CODE", productCode);
            intent.putExtra("FROM", from);

            if (productCode != null) {
                intent.setAction("ACTION_OPEN_PRODUCT_DETAIL");
            }
        } else if ("transformTicketFromPaper".equals(host)) {
            // [deeplink]/transformTicketFromPaper?ticketId=[ticketId]

            String paperTicketNumber = uri.getQueryParameter("ticketId");
            // handled is false, so the activity is not finished here and the lookup's callbacks
            // start the next screen. intent stays null, so launchIntent does nothing.
            handled = false;
            replaceOldActivity = false;
            loadPaperTicket(paperTicketNumber);
        } else if ("expressTicketVoucher".equals(host)) {
            // [deeplink]/expressTicketVoucher?groupCode=[groupCode]

            replaceOldActivity = true;
            String expressTVGroupCode = uri.getQueryParameter("groupCode");
            // An empty or missing groupCode opens the voucher group list instead of a single
            // group.
            if (!TextUtils.isEmpty(expressTVGroupCode)) {
                intent = new Intent(this, ExpressTicketVoucherGroupActivity.class);
                intent.putExtra("EXPRESS_TICKET_VOUCHER_CODE", expressTVGroupCode);
                intent.putExtra("FROM", from);
            } else {
                intent = new Intent(this, ExpressTicketVoucherGroupListActivity.class);
                intent.putExtra("FROM", from);
            }
        } else if ("myTicket".equals(host)) {
            // [deeplink]/ myTicket?refId=[refId]&serviceType=[serviceType]&type=[type]

            String refId = uri.getQueryParameter("refId");
            String serviceType = uri.getQueryParameter("serviceType");
            String type = uri.getQueryParameter("type");

            // All three parameters are forwarded as given, possibly null, to the ticket list on
            // HomeActivity.
            intent = new Intent(this, HomeActivity.class);
            intent.setAction("ACTION_REDIRECT_TICKET_LIST");
            intent.putExtra("TICKET_ID", refId);
            intent.putExtra("SERVICE_TYPE", serviceType);
            intent.putExtra("TYPE", type);


            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if ("bookmark".equals(host)) {
            // [deeplink]/ bookmark

            replaceOldActivity = true;
            // The bookmark list needs no parameters and replaces the old activity.
            intent = new Intent(getContext(), BookmarkListActivity.class);
            intent.putExtra("FROM", from);
        } else if ("scanQrCode".equals(host)) {
            // [deeplink]/ scanQrCode

            intent = new Intent(getContext(), QrCodeScannerActivity.class);
        }

        // Branches that set replaceOldActivity go through IntentLauncher. The rest go through
        // launchIntent, which skips a null intent and adds FROM_DEEP_LINK and
        // FLAG_ACTIVITY_NEW_TASK.
        if (replaceOldActivity) {
            IntentLauncher.start(this, intent);
        } else {
            launchIntent(intent);
        }

        // Finishing after the launch closes this routing screen. It stays open only when a paper
        // ticket lookup was started.
        if (handled) {
            finish();
        }
    }

    /**
     * Looks up the ticket by number with the language from ListUtils. The request runs on the IO
     * scheduler and callbacks arrive on the main thread, where they can start activities. The
     * lambda passed to the subscriber receives a dialog and button index and opens HomeActivity.
     */
    private void loadPaperTicket(String number) {
        ticketApi.transformTicketFromPaper(number, ListUtils.getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileQueueTicketDto>>(this, (dialog, which) -> {
                    Intent intent = new Intent(DeepLinkActivity.this, HomeActivity.class);
                    startActivity(intent);
                }) {


                    // Opens HomeActivity, marked as coming from a deep link, when the subscriber
                    // reports completion.
                    @Override
                    public void onFinish() {

                        Intent intent = new Intent(DeepLinkActivity.this, HomeActivity.class);
                        intent.putExtra("FROM_DEEP_LINK", true);
                        startActivity(intent);
                    }

                    @Override
                    public void onSuccess(GenericReplyData<MobileQueueTicketDto> dto) {
                        // A reply without a payload opens nothing here. Otherwise the ticket id is
                        // posted as a QUEUE update on the ticket bus before the queue ticket
                        // screen starts with FROM set to QRCODE.
                        if (dto.getPayload() != null) {
                            ticketEventBus.post(new TicketUpdateEvent(dto.getPayload().getId(), ServiceType.QUEUE));

                            Intent ticketIntent = new Intent(DeepLinkActivity.this, QueueTicketActivity.class);
                            ticketIntent.putExtra("TICKET_ID", dto.getPayload().getId());
                            ticketIntent.putExtra("FROM", "QRCODE");
                            ticketIntent.putExtra("FROM_DEEP_LINK", true);
                            startActivity(ticketIntent);
                        }
                    }

                    @Override
                    public boolean onFailure(GenericReplyData<MobileQueueTicketDto> dto, int responseCode) {
                        // An empty server message is replaced with the local network-error text
                        // before the base handling runs. The value returned by super therefore
                        // applies to the filled-in reply.
                        if (TextUtils.isEmpty(dto.getMessage())) {
                            dto.setMessage(getString(R.string.msg_network_error));
                        }

                        return super.onFailure(dto, responseCode);
                    }
                });
    }

    /**
     * Public, so other code can route Intents the same way. A null Intent is ignored, and every
     * non-null one gets FLAG_ACTIVITY_NEW_TASK and FROM_DEEP_LINK.
     */
    public void launchIntent(Intent intent) {
        if (intent != null) {
            intent.putExtra("FROM_DEEP_LINK", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the setting is already in place when the base class's
        // onCreate runs.
        setUseDefaultTheme(false);
        super.onCreate(savedInstanceState);
        handleDeepLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When this instance receives another link, the new Intent is routed directly. getIntent()
        // still returns the original one, because setIntent is not called here.
        super.onNewIntent(intent);

        handleDeepLink(intent);
    }

    @Override
    protected void injectDependencies() {
        // Fills ticketEventBus and ticketApi from the application component; loadPaperTicket needs
        // both.
        MainApplication.getAppComponent().inject(this);
    }

    private boolean handleHostPath(Uri uri) {
        // Any non-empty path counts. For a link on an allowed host with path /12345, the last
        // segment 12345 is looked up and false keeps the activity open. With no path nothing is
        // launched, and true lets the caller finish.
        if (uri.getPathSegments() != null && !uri.getPathSegments().isEmpty()) {
            loadPaperTicket(uri.getLastPathSegment());
            return false;
        }

        return true;
    }

    /**
     * A null host matches no entry, so the result is false.
     */
    private boolean isAllowedHost(String host) {
        return Arrays.asList(allowedHosts).contains(host);
    }

    private boolean handleSpringBoardUri(Uri uri) {
        // ticket may appear anywhere in the path, and the last segment is used rather than the one
        // after ticket, so /a/ticket/b/42 looks up 42.
        if (uri.getPathSegments().contains("ticket")) {
            loadPaperTicket(uri.getLastPathSegment());
            return false;
        } else if (uri.getPathSegments().contains("restaurant")
                && uri.getPathSegments().indexOf("restaurant") + 1 < uri.getPathSegments().size()) {
            // This branch needs a segment after restaurant. /restaurant/abc/queue gives restUrlId
            // abc with the queue action, and a queue segment anywhere in the path sets that
            // action. /restaurant alone, or a path with neither keyword, launches nothing and
            // still returns true.
            Intent intent = new Intent(this, RestDetailActivity.class);
            int position = uri.getPathSegments().indexOf("restaurant");
            String restUrlId = uri.getPathSegments().get(position + 1);
            if (uri.getPathSegments().contains("queue")) {
                intent.setAction("com.velsavex.ACTION_QUEUE");
            }
            intent.putExtra("REST_URL_ID", restUrlId);
            intent.putExtra("FROM", "springBoard");

            launchIntent(intent);
        }
        return true;
    }

    /**
     * Exact, case-sensitive match against the single springboard host; a null host gives false.
     */
    private boolean isSpringBoardHost(String host) {
        return "sb.dining.example".equals(host);
    }
}
