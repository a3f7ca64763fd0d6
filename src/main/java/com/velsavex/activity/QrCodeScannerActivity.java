/*
 * Scans QR codes continuously and sends each decoded text to another screen or to a server lookup.
 * startScanning registers a callback that drops results arriving too close together and passes the
 * text to handleScanResult. There, http(s) URLs go to routeScannedUrl, Base64 text is decoded and
 * checked for an FG1 or FG2 prefix to fetch a queue ticket or e-coupon, app-scheme links go to
 * DeepLinkActivity, and anything else shows a toast. While a ticket lookup is pending, busy stops
 * the callback from scheduling its own resume, and the ApiSubscriber callbacks resume the scanner
 * instead. A WebView created in code follows mapping-redirect URLs; handleUrlIntent intercepts its
 * page changes, and onDestroy destroys it.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.BannerItemClickListener;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileEcouponDto;
import com.welrorex.share.dto.mobile.MobileQueueTicketDto;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Base64;
import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class QrCodeScannerActivity extends VelsavexActivity {

    /**
     * Group 1 is an optional subdomain prefix; group 2 is the query text starting with R, used as
     * the map key.
     */
    private static final Pattern reservationPattern = Pattern.compile("^https?://([^/?#@:]+\\.)*mealapp\\.example/\\?(R.*)");
    /**
     * Same shape as the reservation pattern, but the query must start with F.
     */
    private static final Pattern folderPattern = Pattern.compile("^https?://([^/?#@:]+\\.)*mealapp\\.example/\\?(F.*)");
    /**
     * The lookahead means the host must be followed by a path, query, fragment or the end of the
     * text, so a longer host name that only begins with this one does not match.
     */
    private static final Pattern qFoodCourtPattern = Pattern.compile("^https?://([^/?#@:]+\\.)*qhall\\.tablehub\\.example(?::\\d+)?(?=[/?#]|$)");
    private static final Pattern campaignPattern = Pattern.compile("^https?://([^/?#@:]+\\.)*tablehub\\.example/campaign/.*");
    /**
     * Used with find, so the prefix may appear anywhere in the decoded text; group 1 runs to the
     * end of that line because the dot does not match line breaks.
     */
    private static final Pattern fg1Pattern = Pattern.compile("FG1:(.*)");
    private static final Pattern fg2Pattern = Pattern.compile("FG2:(.*)");
    private static final Pattern mappingRedirectPattern = Pattern.compile("^https?://([^/?#@:]+\\.)*(mealapp|tablehub)\\.example/tablehub-rest/mapping/redirect/(.*)");
    /**
     * Group 3 holds everything after the final marker and is used as the queue ticket id.
     */
    private static final Pattern transformTicketPattern = Pattern.compile("^https?://([^/?#@:]+\\.)*(mealapp|tablehub)\\.example/.*\\?transformTicketFromPaper=ticketId=(.+)");
    /**
     * The greedy groups split at the last slash: for a path of a/b/c, group 2 is a/b and group 3
     * is c.
     */
    private static final Pattern fmPattern = Pattern.compile("^https?://(fm|dev-fm)\\.tablehub\\.example/(.*)/(.*)");

    /**
     * Filled by QrCodeScannerActivity_ViewBinding during ButterKnife.bind in onCreate.
     */
    CompoundBarcodeView barcodeScanner;

    @Inject
    ApiService apiService;
    @Inject
    @Named("TICKET_UPDATE_EVENT_BUS")
    EventBus eventBus;

    /**
     * True from the start of a ticket lookup until its onFinish, so the scan callback skips its
     * automatic pause and resume meanwhile.
     */
    private boolean busy = false;

    private WebView webView;

    /**
     * Time of the latest scan callback, accepted or not; -1 makes the very first result pass the
     * gap check.
     */
    private long lastScanTime = -1;

    /**
     * Posted with a 500 ms delay after a handled scan and removed in onPause, so a paused activity
     * does not restart the camera.
     */
    private final Runnable resumeScanTask = () -> {
        if (barcodeScanner != null) {
            barcodeScanner.resume();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Add fade animation to activity
        setFinishAnimation(R.anim.hold, R.anim.fade_down_out);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scanner);
        // Must run before startScanning and onResume, because both use barcodeScanner, which this
        // call assigns.
        ButterKnife.bind(this);
        startScanning();
    }

    @Override
    protected void onDestroy() {
        // Properly destroy webview when not in use
        if (webView != null) {
            // Releases the WebView made for mapping-redirect scans; the null assignment keeps
            // later code from using a destroyed instance.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (barcodeScanner != null) {
            // Cancels a delayed resume first, otherwise it could resume the scanner after this
            // pause.
            barcodeScanner.removeCallbacks(resumeScanTask);
            barcodeScanner.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // No null check here, unlike onPause, because onCreate has always bound the view before
        // the first onResume.
        barcodeScanner.resume();
        super.onResume();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    protected void startScanning() {
        barcodeScanner.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Because lastScanTime is updated on every callback, a result is only handled
                // after a gap of over 500 ms since the previous callback; callbacks at 0, 300 and
                // 600 ms handle only the first. Math.abs also lets a backwards clock change
                // through.
                if(Math.abs(lastScanTime - System.currentTimeMillis()) > 500 ) {
                    if (result.getText() != null) {
                        handleScanResult(result.getText());
                        // pause the scanner and resume it shortly after
                        if(barcodeScanner != null && !busy) {
                            barcodeScanner.pause();
                            barcodeScanner.postDelayed(resumeScanTask, 500);
                        }

                    }
                }

                lastScanTime = System.currentTimeMillis();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });
    }


    protected void handleScanResult(String encodeContents) {

        // True only for http and https text.
        boolean isHttpUrl = URLUtil.isNetworkUrl(encodeContents);
        // Converts with the platform default charset; only the byte values matter for the Base64
        // check.
        byte[] bytes = encodeContents.getBytes();

        try {
            if (isHttpUrl) {
                routeScannedUrl(encodeContents);
            }

            else if ((Base64.isArrayByteBase64(bytes))) {
                handleBase64Payload(bytes);
            } else if (isDeepLinkScheme(encodeContents)){
                // handles app deep links
                Intent deepLinkActivity = new Intent(this, DeepLinkActivity.class);
                deepLinkActivity.setData(Uri.parse(encodeContents));
                // The scanner screen is closed first so that Back from the opened screen does not
                // return to it.
                finish();
                startActivity(deepLinkActivity);

            }else {
                // Unrecognised text: report it and restart the scanner.
                Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
                barcodeScanner.resume();
            }
        }catch (Exception e){
            // Any exception from routing is only printed; the scanner keeps the state the callback
            // left it in.
            e.printStackTrace();
        }

    }

    private void routeScannedUrl(String encodeContents) {
        // check if QR code is a reservation pattern, if so parse the QR code map key and go directly to restdetail activity
        Matcher matcher = reservationPattern.matcher(encodeContents);
        // Every matcher is built in advance, but find runs only in the order of the branches
        // below, so the first matching pattern wins.
        Matcher matcher2 = folderPattern.matcher(encodeContents);
        Matcher matcher3 = qFoodCourtPattern.matcher(encodeContents);
        Matcher matcher4 = campaignPattern.matcher(encodeContents);
        Matcher matcher5 = mappingRedirectPattern.matcher(encodeContents);
        Matcher matcher6 = transformTicketPattern.matcher(encodeContents);
        Matcher matcher7 = fmPattern.matcher(encodeContents);
        if (matcher.find()  && matcher.groupCount() >= 1) {
            // found match
            String qrMapKey = matcher.group(2);
            openRestDetail(qrMapKey);
        } else if (matcher2.find()  && matcher2.groupCount() >= 1) {
            String qrMapKey = matcher2.group(2);
            openFolder(qrMapKey);
        } else if (matcher3.find()) {
            openWebView(encodeContents);
        } else if (matcher4.find()) {
            // add from & memberId to url
            openWebView(encodeContents + (encodeContents.contains("?") ? "&" : "?") +
                    String.format("from=TABLEHUB&memberId=%s", (String) MainApplication.getPrefs().get(PrefKeys.memberId)));
        } else if(matcher5.find()) {

            // A previous mapping WebView is destroyed before being replaced, so at most one exists
            // at a time.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            // handle mapping code scanning
            webView = new WebView(getContext());
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setSaveFormData(false);

            // setMixedContentMode exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webView.setWebChromeClient(new WebChromeClient());

            // Each page change is offered to handleUrlIntent; returning true stops the WebView
            // from loading that URL itself.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return handleUrlIntent(url);
                }
            });
            // Passing true also clears the disk cache, so the redirect is fetched again from the
            // server.
            webView.clearCache(true);
            webView.loadUrl(encodeContents);

        } else if (matcher6.find()) {
            // Group 3 is the ticket id after the transform marker.
            requestQueueTicket(matcher6.group(3));
        } else if (matcher7.find() && matcher5.groupCount() >= 2) {
            requestQueueTicket(matcher7.group(3));
        } else {
            // Unmatched web links open in WebViewActivity without a FROM extra, and the scanner
            // stays open behind it.
            Intent intent = new Intent(this.getContext(), WebViewActivity.class);
            intent.putExtra("URL", encodeContents);
            startActivity(intent);
        }
    }

    private boolean isDeepLinkScheme(String encodeContents) {

        // The scheme comparison is case-sensitive, so only the two lowercase app schemes count as
        // deep links.
        Uri uri = Uri.parse(encodeContents);

        // app deep link schemes
        if("tablehub".equals(uri.getScheme()) || "mealapp".equals(uri.getScheme())){
            return true;
        }

        return false;
    }

    private boolean handleUrlIntent(String url) {
        Matcher matcher = BannerItemClickListener.ticketPattern.matcher(url);
        Matcher matcher2 = BannerItemClickListener.deepLinkPattern.matcher(url);
        Matcher matcher3 = BannerItemClickListener.schemeRewritePattern.matcher(url);
        Uri u = Uri.parse(url);

        Intent intent = null;
        if (matcher.find()) {
            // The ticket id is the last path segment of the intercepted URL.
            String ticketId = u.getLastPathSegment();
            // Runs asynchronously: this branch leaves intent null, so the method returns false at
            // once and the WebView keeps loading the URL while the request runs.
            apiService.getRedirectUrl(ticketId, ListUtils.getDeviceId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response-> {
                // route the ticket redirect url here
                if (!TextUtils.isEmpty(response.getPayload())) {
                    // The returned redirect URL is routed through this same method, so it can lead
                    // to a deep link or another ticket lookup.
                    handleUrlIntent(response.getPayload());
                }
            }, Throwable::printStackTrace);
        } else if (matcher2.find()) {
            intent = new Intent(this, DeepLinkActivity.class);
            intent.setData(u);
        } else if (matcher3.find()) {
            intent = new Intent(this, DeepLinkActivity.class);
            String rewrittenUrl = ListUtils.toDeepLinkUrl(u);
            intent.setData(Uri.parse(rewrittenUrl));
        }

        if (intent != null) {
            try {
                finish();
                startActivity(intent);
                // Tells the WebView the URL was handled by opening DeepLinkActivity.
                return true;
            } catch (Exception e) {
                // If starting the activity fails, false is returned and the WebView loads the URL
                // itself.
                e.printStackTrace();
            }
        }
        return false;
    }

    private void requestEcouponTicket(String ticketId) {
        // Set before subscribing so the scan callback for this code does not schedule its own
        // resume.
        busy = true;

        apiService.getEcouponByCode(ticketId, ListUtils.getDeviceId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<GenericReplyData<MobileEcouponDto>>(this, (dialog, which) -> {
            // Handed to ApiSubscriber as a dialog click listener; it restarts the scanner.
            barcodeScanner.resume();
        }) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after super.onFinish, then allows timed resumes again.
                busy = false;
            }

            @Override
            public void onSuccess(GenericReplyData<MobileEcouponDto> response) {
                if (response.getPayload() != null) {
                    String directory = response.getPayload().getInfoId();
                    // The update event is posted before navigating, keyed by the payload's info id
                    // and the e-coupon service type.
                    eventBus.post(new TicketUpdateEvent(directory, ServiceType.ECOUPON));
                    Intent intent = new Intent(QrCodeScannerActivity.this, EcouponTicketActivity.class);
                    intent.putExtra("TICKET_ID", response.getPayload().getInfoId());
                    intent.putExtra("FROM", "QRCODE");
                    finish();
                    startActivity(intent);
                }
            }

            @Override
            public boolean onFailure(GenericReplyData<MobileEcouponDto> replyData, int serverCode) {
                // Keeps the scanner paused while the failure is reported.
                barcodeScanner.pause();
                if (TextUtils.isEmpty(replyData.getMessage())) {
                    // Supplies a default network-error text when the server sent none, before the
                    // base class handles the reply.
                    replyData.setMessage(getString(R.string.msg_network_error));
                }
                return super.onFailure(replyData, serverCode);
            }

            @Override
            public void onRequestError(String message, Throwable e) {
                super.onRequestError(message, e);
                // After a request error the scanner is restarted straight away.
                barcodeScanner.resume();
            }
        });

    }

    // Override configuration is only applied from Android N on
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Returning without calling super drops the override on versions before N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }

    private void openFolder(String qrMapKey) {
        Intent intent = new Intent(this, FolderActivity.class);
        intent.putExtra("QR_MAP_KEY", qrMapKey);
        intent.putExtra("FROM", "QRCODE");
        // Like the other open methods, tags the launch with FROM=QRCODE and closes the scanner
        // before starting the next screen.
        finish();
        startActivity(intent);
    }

    private void openRestDetail(String qrMapKey) {
        Intent intent = new Intent(this, RestDetailActivity.class);
        intent.putExtra("QR_MAP_KEY", qrMapKey);
        intent.putExtra("FROM", "QRCODE");
        finish();
        startActivity(intent);
    }

    private void openWebView(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("FROM", "QRCODE");
        finish();
        startActivity(intent);
    }

    private void requestQueueTicket(final String ticketId) {
        // Marks a lookup as pending, as in requestEcouponTicket.
        busy = true;

        apiService.getQueueTicketByCode(ticketId, ListUtils.getDeviceId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<GenericReplyData<MobileQueueTicketDto>>(this, (dialog, which) -> {
            barcodeScanner.resume();
        }) {
            @Override
            public void onFinish() {
                super.onFinish();

                busy = false;
            }

            @Override
            public void onSuccess(GenericReplyData<MobileQueueTicketDto> response) {
                if (response.getPayload() != null) {
                    // The ticket's own id is posted with the queue service type, so listeners can
                    // refresh that ticket.
                    eventBus.post(new TicketUpdateEvent(response.getPayload().getId(), ServiceType.QUEUE));
                    Intent intent = new Intent(QrCodeScannerActivity.this, QueueTicketActivity.class);
                    intent.putExtra("TICKET_ID",response.getPayload().getId());
                    intent.putExtra("FROM", "QRCODE");
                    // Unlike the e-coupon path, the next screen is started before this one
                    // finishes.
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public boolean onFailure(GenericReplyData<MobileQueueTicketDto> replyData, int serverCode) {
                // Pauses the scanner while the failure is reported, and supplies a default message
                // if the server sent none.
                barcodeScanner.pause();
                if (TextUtils.isEmpty(replyData.getMessage())) {
                    replyData.setMessage(getString(R.string.msg_network_error));
                }
                return super.onFailure(replyData, serverCode);
            }

            @Override
            public void onRequestError(String message, Throwable e) {
                super.onRequestError(message, e);
                barcodeScanner.resume();
            }
        });
    }

    private void handleBase64Payload(byte[] encodeContentsBytes) {
        // Decoded with the platform default charset. For decoded text FG1:12345, the FG1 branch
        // below runs with ticket id 12345.
        String base64DecodedString = new String(Base64.decodeBase64(encodeContentsBytes));
        Matcher matcher = fg1Pattern.matcher(base64DecodedString);
        Matcher matcher2 = fg2Pattern.matcher(base64DecodedString);
        // FG1 is checked first, so text that contains both prefixes is treated as a queue ticket.
        if (matcher.find()  && matcher.groupCount() >= 1) {
            String ticketId = matcher.group(1);
            requestQueueTicket(ticketId);
        } else if(matcher2.find() && matcher2.groupCount() >= 1) {
            String ticketCode = matcher2.group(1);
            // FG2 codes are looked up as e-coupons by code.
            requestEcouponTicket(ticketCode);
        } else {
            // Base64-looking text without either prefix is reported as an error and scanning
            // restarts.
            Toast.makeText(QrCodeScannerActivity.this,"Error" , Toast.LENGTH_LONG).show();
            barcodeScanner.resume();
        }
    }

}
