/*
 * Application class that builds the Dagger graph in onCreate, injects the shared services into
 * itself, and exposes them through static getters that read the instance stored there. A process
 * lifecycle observer sets the started flag on foreground and clears it on background. On each
 * start it reapplies the locale, posts a sticky ad event and checks the daily ticket update; when
 * campaigns are disabled it also refreshes config, notification actions and device info. Each
 * fetch method cancels its previous request through cancelSubscription, calls ApiService on a
 * background scheduler and handles the reply on the main thread, writing preferences and posting
 * sticky or plain events on the default bus. Server configuration is kept in preferences with a
 * 30-minute reuse window, and a built-in default is used when a request fails and nothing was ever
 * saved.
 */
package com.velsavex;

import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.velsavex.event.ActionListEvent;
import com.velsavex.event.AppUpdateEvent;
import com.velsavex.event.CrazyAdEvent;
import com.velsavex.event.LandingEvent;
import com.velsavex.event.MyBadgeEvent;
import com.velsavex.event.NotificationEvent;
import com.velsavex.event.ServerConfigEvent;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.model.UserType;
import com.velsavex.module.AppComponent;
import com.velsavex.module.AppDirectories;
import com.velsavex.module.AppModule;
import com.velsavex.module.DaggerAppComponent;
import com.velsavex.module.WebUrls;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.Analytics;
import com.velsavex.util.CacheCleaner;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.ListUtils;
import com.velsavex.util.LocaleContextWrapper;
import com.velsavex.util.LocationHelper;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.RealmProvider;
import com.velsavex.util.SystemInfoUtils;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.firebase.FirebaseApp;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.Iconics;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.constants.I18nLang;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.LandingDto;
import com.welrorex.share.dto.MemberDto;
import com.welrorex.share.dto.NotificationActionDto;
import com.welrorex.share.dto.NotificationActionListDto;
import com.welrorex.share.dto.NotificationDto;
import com.welrorex.share.dto.NotificationListDto;
import com.welrorex.share.dto.ServerConfigDto;
import com.welrorex.share.dto.mobile.MobileMyBadgesDto;

import io.realm.Realm;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;

import javax.crypto.SecretKey;
import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class MainApplication extends MultiDexApplication implements LifecycleObserver {

    /**
     * Built and assigned once in onCreate, so getAppComponent returns null if it is called before
     * then.
     */
    private static AppComponent appComponent;

    /**
     * Assigned to this at the start of onCreate. Every static getter reads fields through it, so
     * they need onCreate to have run and appComponent.inject to have filled those fields.
     */
    private static MainApplication instance;

    /**
     * Handles of in-flight requests, one per fetch method. Each method passes its handle to
     * cancelSubscription before starting a new request, so only the latest reply of that kind is
     * handled.
     */
    private Subscription actionSubscription;

    private Subscription notificationSubscription;

    private Subscription badgeSubscription;

    private Subscription syncSubscription;

    private Subscription configSubscription;

    /**
     * True between ON_START and ON_STOP of the process lifecycle; isStarted and
     * canShowInterstitialAd both return it.
     */
    private boolean started = false;

    /**
     * Only read and written through isSessionFlag and setSessionFlag; nothing in this class
     * changes it.
     */
    private boolean sessionFlag = false;

    /**
     * Injected fields stay null until appComponent.inject(this) runs in onCreate. oldPrefs is a
     * second PrefKeys binding; this class uses it for the cached landing JSON and as the source of
     * the device token copied at startup.
     */
    @Inject
    SecretKey secretKey;

    @Inject
    CacheCleaner loginManager;

    @Inject
    ConfirmDialog localStore;

    @Inject
    ApiService apiService;

    @Inject
    PrefKeys prefs;

    @Inject
    @Named("old")
    PrefKeys oldPrefs;

    /**
     * Ticket updates go to ticketEventBus; every other event posted by this class goes to
     * eventBus.
     */
    @Inject
    @Named("DEFAULT_EVENT_BUS")
    EventBus eventBus;

    @Inject
    @Named("TICKET_UPDATE_EVENT_BUS")
    EventBus ticketEventBus;

    @Inject
    Gson gson;

    @Inject
    RealmProvider appUtils;

    @Inject
    SystemInfoUtils deviceInfo;

    /**
     * Set to the inverse of campaignAvailable from a server config reply and forced to true when
     * the config request fails. onLifecycleStart checks it to decide whether to run the foreground
     * refreshes.
     */
    private boolean campaignDisabled = false;

    /**
     * getPendingNames returns this list itself rather than a copy, so all callers share and mutate
     * the one instance.
     */
    private List<String> pendingNames = new ArrayList<>();

    public static CacheCleaner getLoginManager() {
        return instance.loginManager;
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static RealmProvider getAppUtils() {
        return instance.appUtils;
    }

    public static EventBus getEventBus() {
        return instance.eventBus;
    }

    public static ConfirmDialog getLocalStore() {
        return instance.localStore;
    }

    public static List<String> getPendingNames() {
        return instance.pendingNames;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static ApiService getApiService() {
        return instance.apiService;
    }

    public static PrefKeys getPrefs() {
        return instance.prefs;
    }

    public static EventBus getTicketEventBus() {
        return instance.ticketEventBus;
    }

    /**
     * Posts a QUEUE ticket update at most once per calendar day, comparing dates in the default
     * zone that onCreate sets. A missing or non-Long stored value becomes 0, whose date falls in
     * 1970, so the first call always posts. Example: stored 23:50 yesterday and now 00:10 gives
     * different dates, so the event is posted.
     */
    private void postTicketUpdateIfNewDay() {
        Long lastTicketUpdate = Optional.ofNullable(prefs)
                .map(p -> p.get(PrefKeys.ticketUpdateTime))
                .map(v -> v instanceof Long ? (Long) v : null)
                .orElse(0L);
        boolean isSameDate = new DateTime(lastTicketUpdate).toLocalDate().equals(new LocalDate());
        if (!isSameDate) {
            TicketUpdateEvent event = new TicketUpdateEvent(ServiceType.QUEUE);
            ticketEventBus.post(event);
            // The time is stored after posting, so later starts on the same day skip the post.
            prefs.put(PrefKeys.ticketUpdateTime, System.currentTimeMillis());
        }
    }

    /**
     * Posted sticky, so a subscriber that registers after this call still receives the event.
     */
    private void postCrazyAdEvent() {
        eventBus.postSticky(new CrazyAdEvent());
    }

    /**
     * Writes a built-in configuration only when no MQTT host is stored, which means no
     * configuration has been saved yet. It is called from the config request's error path, so the
     * config keys are filled even when the server cannot be reached.
     */
    private void applyDefaultServerConfig() {
        Object mqttHost = prefs.get(PrefKeys.AppPrefKeys.mqttHost);
        if (mqttHost == null) {
            String jsonStr = " {\"appVersion\": \"212\",\n" +
                    "        \"minVersion\": \"212\",\n" +
                    "        \"mobileAuthenPhoneNoumber\": \"55501234\",\n" +
                    "        \"mqttHost\": \"msg2.dining.example\",\n" +
                    "        \"mqttPort\": 1883,\n" +
                    "        \"queueAdsText\": null,\n" +
                    "        \"reservationAdsText\": null,\n" +
                    "        \"appointmentAdsText\": null,\n" +
                    "        \"takeawayAdsText\": null,\n" +
                    "        \"shareRestaurantAdsText\": null,\n" +
                    "        \"shareQueueAdsText\": null,\n" +
                    "        \"shareReservationAdsText\": null,\n" +
                    "        \"giftProductAdsText\": null,\n" +
                    "        \"giftCouponAdsText\": null,\n" +
                    "        \"crazyAdLimitSecond\": 60,\n" +
                    "        \"crazyAdUnitId\": \"YOUR_CRAZY_AD_UNIT_ID\",\n" +
                    "        \"transitionAdUnitId\": \"YOUR_TRANSITION_AD_UNIT_ID\",\n" +
                    "        \"crazyAdSID\": \"YOUR_CRAZY_AD_SID\",\n" +
                    "        \"transitionAdSID\": \"YOUR_TRANSITION_AD_SID\",\n" +
                    "        \"homePageFirstBannerAdUnitId\": \"YOUR_HOME_PAGE_FIRST_BANNER_AD_UNIT_ID\",\n" +
                    "        \"homePageSecondBannerAdUnitId\": \"YOUR_HOME_PAGE_SECOND_BANNER_AD_UNIT_ID\",\n" +
                    "        \"serviceHomePageFirstBannerAdUnitId\": null,\n" +
                    "        \"serviceHomePageSecondBannerAdUnitId\": null,\n" +
                    "        \"restaurantInfoBannerAdUnitId\": \"YOUR_RESTAURANT_INFO_BANNER_AD_UNIT_ID\",\n" +
                    "        \"searchPageFirstBannerAdUnitId\": \"YOUR_SEARCH_PAGE_FIRST_BANNER_AD_UNIT_ID\",\n" +
                    "        \"searchPageSecondBannerAdUnitId\": \"YOUR_SEARCH_PAGE_SECOND_BANNER_AD_UNIT_ID\",\n" +
                    "        \"folderPageFirstBannerAdUnitId\": \"YOUR_FOLDER_PAGE_FIRST_BANNER_AD_UNIT_ID\",\n" +
                    "        \"folderPageSecondBannerAdUnitId\": \"YOUR_FOLDER_PAGE_SECOND_BANNER_AD_UNIT_ID\",\n" +
                    "        \"ticketListBannerAdUnitId\": \"YOUR_TICKET_LIST_BANNER_AD_UNIT_ID\",\n" +
                    "        \"campaignAvailable\": false,\n" +
                    "        \"campaignHost\": \"https://lb.dining.example/api-rest/\",\n" +
                    "        \"campaignLandingType\": \"WEB\",\n" +
                    "        \"campaignLandingUrl\": \"https://vwr.dining.example/campaign-calendar.html\",\n" +
                    "        \"campaignLandingObj\": null,\n" +
                    "        \"smsAvailable\": true\n" +
                    "\t\t}";
            // Parsed with the same Gson mapping as a server reply. saveServerConfig also stamps
            // serverConfigSyncTime, so a fetchServerConfig call with reuse=true in the next 30
            // minutes keeps these defaults instead of requesting.
            ServerConfigDto configDto = gson.fromJson(jsonStr, ServerConfigDto.class);
            saveServerConfig(configDto);
        }
    }

    public boolean isSessionFlag() {
        return sessionFlag;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Interstitial ads open only while the app is in the foreground.
     */
    public boolean canShowInterstitialAd() {
        return started;
    }

    public boolean isCampaignDisabled() {
        return campaignDisabled;
    }

    /**
     * True while the request started by fetchLanding has neither terminated nor been cancelled.
     */
    public boolean isLandingInProgress() {
        return landingSubscription != null && !landingSubscription.isUnsubscribed();
    }

    /**
     * Skipped for guests (UserType.NONE). Sends the stored action-list token and the fixed
     * notification action type. On success it posts a sticky ActionListEvent, which carries no
     * data, only when the payload holds at least one action or at least one notification.
     */
    public void fetchNotificationActions() {
        if (loginManager.getUserType() == UserType.NONE) {
            return;
        }
        String token = (String) prefs.get(PrefKeys.actionListKey);
        cancelSubscription(actionSubscription);
        actionSubscription = apiService.getNotificationActions(prefs.getLanguage(), token, AppConstants.NOTIFICATION_ACTION_TYPE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<NotificationActionListDto>>() {
                    @Override
                    public void onSuccess(GenericReplyData<NotificationActionListDto> data) {
                        List<NotificationActionDto> actionList = data.getPayload()
                                .getNotificationActionList();
                        List<NotificationDto> notificationList = data.getPayload()
                                .getNotificationList();
                        if (!CollectionUtils.isEmpty(actionList) ||
                                !CollectionUtils.isEmpty(notificationList)) {
                            eventBus.postSticky(new ActionListEvent());
                        }
                    }
                });
    }

    /**
     * Skipped for guests. The stored start and end times are cast to Long and unboxed, so both
     * keys must hold values. A sticky MyBadgeEvent is posted only when both the reply and its
     * payload are non-null.
     */
    public void fetchMyBadges() {
        if (loginManager.getUserType() == UserType.NONE) {
            return;
        }
        cancelSubscription(badgeSubscription);
        // Unlike the other fetches, this one subscribes on the computation scheduler rather than
        // io.
        long startTime = (Long) prefs.get(PrefKeys.myBadgesStartTime);
        long endTime = (Long) prefs.get(PrefKeys.myBadgesEndTime);
        String language = prefs.getLanguage();
        badgeSubscription = apiService.getMyBadges(startTime, endTime, language)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileMyBadgesDto>>() {
                    @Override
                    public void onSuccess(GenericReplyData<MobileMyBadgesDto> data) {
                        MobileMyBadgesDto badgesDto = Optional.ofNullable(data)
                                .map(GenericReplyData::getPayload)
                                .orElse(null);
                        if (badgesDto != null) {
                            eventBus.postSticky(new MyBadgeEvent(badgesDto));
                        }
                    }
                });
    }

    /**
     * Skipped for guests. The sync time is recorded only for a non-null payload. The unread count
     * is posted as a plain, non-sticky NotificationEvent, so only subscribers registered at that
     * moment receive it.
     */
    public void fetchNotifications() {
        if (loginManager.getUserType() == UserType.NONE) {
            return;
        }
        String memberId = (String) prefs.get(PrefKeys.memberId);
        String lang = prefs.getLanguage();
        cancelSubscription(notificationSubscription);
        notificationSubscription = apiService.getNotifications(memberId, lang)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<NotificationListDto>>() {
                    @Override
                    public void onSuccess(GenericReplyData<NotificationListDto> data) {
                        if (data == null || data.getPayload() == null) {
                            return;
                        }
                        prefs.put(PrefKeys.notificationsSyncTime, System.currentTimeMillis());
                        eventBus.post(new NotificationEvent(data.getPayload()
                                .getUnreadCount()));
                    }
                });
    }

    /**
     * Refreshes the stored profile with no caller subscriber; see fetchMember.
     */
    public void refreshMember() {
        fetchMember(null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so static getters called during the rest of startup find the
        // instance.
        instance = this;

        // Below API 19, the bundled BouncyCastle provider is inserted at priority 1, so it is
        // chosen ahead of the platform providers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
        }

        FirebaseApp.initializeApp(this);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        Iconics.init(getApplicationContext());
        Iconics.registerFont(new SvgFont());
        Iconics.registerFont(new CommunityMaterial());

        Realm.init(this);

        // Builds the component from its three modules and injects this object's @Inject fields.
        // Every later use of prefs, loginManager and the buses depends on this step.
        DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
        builder.appModule(new AppModule(this));
        builder.webUrls(new WebUrls());
        builder.appDirectories(new AppDirectories());
        appComponent = builder.build();
        appComponent.inject(this);

        // Guests get a null analytics user id; signed-in users get the stored member id.
        Analytics.setUserId(UserType.NONE.equals(loginManager.getUserType()) ?
                null : (String) prefs.get(PrefKeys.memberId));
        // Sets both the Joda and the java.util default zones to Asia/Hong_Kong. All LocalDate and
        // DateTime math in this class, such as the daily ticket check, then uses that zone.
        TimeZone hongKong = TimeZone.getTimeZone("Asia/Hong_Kong");
        DateTimeZone.setDefault(org.joda.time.DateTimeZone.forTimeZone(hongKong));
        TimeZone.setDefault(hongKong);

        // Copies the device token from oldPrefs only when the current store has none, so an
        // existing token is never overwritten.
        if (prefs.get(PrefKeys.deviceToken) == null &&
                oldPrefs.get(PrefKeys.UserPrefKeys.deviceToken) != null) {
            prefs.put(PrefKeys.deviceToken, (String) oldPrefs.get(PrefKeys.UserPrefKeys.deviceToken));
        }
        // Marks the user as long-term once more than 30 whole days have passed since first launch.
        // toStandardDays truncates, so 31 days sets the flag but 30 days and 23 hours does not.
        // This method only sets the flag and never clears it.
        Long firstTime = (Long) prefs.get(PrefKeys.firstLaunchTime);
        DateTime date = new DateTime(firstTime.longValue());
        Duration period = new Duration(date, new DateTime());
        Days days = period.toStandardDays();
        if (days.isGreaterThan(Days.days(30))) {
            prefs.put(PrefKeys.longTermUser, true);
        }

        // Maps the stored language code to an I18nLang constant; valueOf throws if the stored text
        // matches no constant.
        setLocale(LocaleContextWrapper.getLocaleFor(I18nLang.valueOf(prefs.getLanguage())));

        // Registers this object with the process lifecycle, which drives onLifecycleStart and
        // onMoveToBackground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }

        LocationHelper.init(this);

        SystemInfoUtils.getSystemInfo();
    }

    /**
     * Runs each time the app as a whole comes to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onLifecycleStart() {
        started = true;

        // Reapplies the stored language on every start, so a language saved in the meantime takes
        // effect when the app returns.
        setLocale(LocaleContextWrapper.getLocaleFor(I18nLang.valueOf(prefs.getLanguage())));

        postCrazyAdEvent();

        // These refreshes run only while campaignDisabled is true. The config refetch also needs a
        // ServerConfigEvent that is already sticky on the bus, and it uses reuse=true, so a config
        // saved in the last 30 minutes is not requested again.
        if (isCampaignDisabled()) {
            if (eventBus.getStickyEvent(ServerConfigEvent.class) != null) {
                fetchServerConfig(true, null);
            }
            fetchNotificationActions();
            syncDeviceInfo(false);
        }

        // Runs on every start, whatever the campaign state.
        postTicketUpdateIfNewDay();
    }

    /**
     * Clears started, which also makes canShowInterstitialAd return false.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        started = false;
    }

    public void setSessionFlag(boolean sessionFlag) {
        this.sessionFlag = sessionFlag;
    }

    public void setCampaignDisabled(boolean campaignDisabled) {
        this.campaignDisabled = campaignDisabled;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Stores the locale and applies it to the application context through LocaleContextWrapper;
     * onCreate and each start call this.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
        LocaleContextWrapper.apply(getApplicationContext(), this.locale);
    }

    /**
     * Initialised at construction from the system default, before onCreate replaces it with the
     * stored language.
     */
    private Locale locale = Locale.getDefault();

    /**
     * Sends one getMember reply to two subscribers through a PublishSubject: first an internal one
     * that copies the profile into prefs, then the optional caller subscriber. Both are attached
     * before the request is subscribed, because a PublishSubject does not replay earlier items. No
     * handle is stored, so repeated calls do not cancel each other.
     */
    public void fetchMember(@Nullable ApiSubscriber<GenericReplyData<MemberDto>> subscriber) {
        // Relays the member reply to the profile updater and the optional caller subscriber
        PublishSubject<GenericReplyData<MemberDto>> relay = PublishSubject.create();
        relay.subscribe(new ApiSubscriber<GenericReplyData<MemberDto>>() {
            @Override
            public void onError(String errorMsg, Throwable t) {
                super.onError(errorMsg, t);
            }

            @Override
            public void onSuccess(GenericReplyData<MemberDto> result) {
                // A null reply or a null payload leaves prefs and the bus untouched.
                Optional<MemberDto> payload = Optional.ofNullable(result).map(GenericReplyData::getPayload);
                if (payload.isPresent()) {
                    MemberDto member = payload.get();
                    if (member != null) {
                        instance.prefs.put(PrefKeys.PrefKey.countryCode, member.getCountryCode());
                        instance.prefs.put(PrefKeys.PrefKey.mobile, member.getMobile());
                        instance.prefs.put(PrefKeys.PrefKey.email, member.getEmail());
                        instance.prefs.put(PrefKeys.PrefKey.gender, member.getGender());
                        instance.prefs.put(PrefKeys.PrefKey.nickname, member.getNickname());
                        instance.prefs.put(PrefKeys.PrefKey.imageUrl, member.getImageUrl());
                        instance.prefs.put(PrefKeys.PrefKey.ageGroup, member.getAgeGroup());
                        instance.prefs.put(PrefKeys.PrefKey.bio, member.getBio());

                        // Birthday is stored as epoch milliseconds and only when present, so a
                        // missing birthday keeps any earlier value. The other fields are written
                        // even when null.
                        if (member.getBirthday() != null) {
                            instance.prefs.put(PrefKeys.PrefKey.birthday, member.getBirthday().getTime());
                        }
                        instance.prefs.put(PrefKeys.PrefKey.averageDinePerWeek, member.getAverageDinePerWeek());
                        // Posted sticky after all the prefs writes, so a listener that reads prefs
                        // on this event sees the new profile.
                        instance.eventBus.postSticky(member);
                    }
                }
            }
        });
        if (subscriber != null) {
            relay.subscribe(subscriber);
        }
        instance.apiService.getMember(instance.prefs.getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(relay);
    }

    /**
     * When reuse is true and the last sync is within 30 minutes (1,800,000 ms) either side of now,
     * no request is made: the stored version strings are rechecked and the caller subscriber is
     * never called. Example: synced 10 minutes ago, so the stored values are reused; synced 40
     * minutes ago, or reuse false, so a new request is made.
     */
    public void fetchServerConfig(boolean reuse, @Nullable ApiSubscriber<GenericReplyData<ServerConfigDto>> subscriber) {
        Long lastSyncTime = Optional.ofNullable(prefs)
                .map(p -> p.get(PrefKeys.serverConfigSyncTime))
                .map(v -> v instanceof Long ? (Long) v : null)
                .orElse(null);

        if (lastSyncTime != null &&
                Math.abs(lastSyncTime - System.currentTimeMillis()) <= 30 * 60 * 1000 &&
                reuse) {
            checkAppVersion((String) prefs.get(PrefKeys.AppPrefKeys.minVersion), (String) prefs.get(PrefKeys.AppPrefKeys.appVersion));
            return;
        }

        // Cancels a pending config request, so two replies do not both write prefs.
        cancelSubscription(configSubscription);
        PublishSubject<GenericReplyData<ServerConfigDto>> relay = PublishSubject.create();
        relay.subscribe(new ApiSubscriber<GenericReplyData<ServerConfigDto>>() {
            @Override
            public void onSuccess(GenericReplyData<ServerConfigDto> result) {
                // A null payload ends here without changing the campaign flag or prefs.
                ServerConfigDto dto = result.getPayload();
                if (dto == null) {
                    return;
                }
                // The flag and prefs are updated and the version is checked before the sticky
                // ServerConfigEvent goes out, so its listeners see the new values.
                setCampaignDisabled(!dto.isCampaignAvailable());
                saveServerConfig(dto);
                checkAppVersion(dto.getMinVersion(), dto.getAppVersion());
                eventBus.postSticky(new ServerConfigEvent(dto));
            }

            @Override
            public void onError(String errorMsg, Throwable t) {
                super.onError(errorMsg, t);
                setCampaignDisabled(true);
                String minVersionCode = (String) prefs.get(PrefKeys.AppPrefKeys.minVersion);
                String appVersionCode = (String) prefs.get(PrefKeys.AppPrefKeys.appVersion);
                checkAppVersion(minVersionCode, appVersionCode);
                eventBus.postSticky(new ServerConfigEvent());
                applyDefaultServerConfig();
            }
        });

        if (subscriber != null) {
            relay.subscribe(subscriber);
        }

        // Sends the platform string Android and the current language; the caller subscriber
        // receives the same reply after the internal handler.
        configSubscription = apiService.getServerConfig("Android", prefs.getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(relay);
    }

    /**
     * Stamps the sync time first, then copies each config field into prefs under its AppPrefKeys
     * entry, passing null fields through unchanged. The landing object is stored as Gson JSON
     * text, so readers must parse it back.
     */
    private void saveServerConfig(ServerConfigDto dto) {
        prefs.put(PrefKeys.serverConfigSyncTime, System.currentTimeMillis());
        prefs.put(PrefKeys.AppPrefKeys.mqttHost, dto.getMqttHost());
        prefs.put(PrefKeys.AppPrefKeys.mqttPort, dto.getMqttPort());
        prefs.put(PrefKeys.AppPrefKeys.mobileAuthPhoneNo, dto.getMobileAuthenPhoneNoumber());
        prefs.put(PrefKeys.AppPrefKeys.queueAdsText, dto.getQueueAdsText());
        prefs.put(PrefKeys.AppPrefKeys.reservationAdsText, dto.getReservationAdsText());
        prefs.put(PrefKeys.AppPrefKeys.appointmentAdsText, dto.getAppointmentAdsText());
        prefs.put(PrefKeys.AppPrefKeys.takeawayAdsText, dto.getTakeawayAdsText());
        prefs.put(PrefKeys.AppPrefKeys.crazyAdLimitSecond, dto.getCrazyAdLimitSecond());
        prefs.put(PrefKeys.AppPrefKeys.crazyAdUnitId, dto.getCrazyAdUnitId());
        prefs.put(PrefKeys.AppPrefKeys.transitionAdUnitId, dto.getTransitionAdUnitId());
        prefs.put(PrefKeys.AppPrefKeys.crazyAdSid, dto.getCrazyAdSID());
        prefs.put(PrefKeys.AppPrefKeys.transitionAdSid, dto.getTransitionAdSID());
        prefs.put(PrefKeys.AppPrefKeys.restaurantInfoBannerAdUnitId, dto.getRestaurantInfoBannerAdUnitId());
        prefs.put(PrefKeys.AppPrefKeys.searchPageFirstBannerAdUnitId, dto.getSearchPageFirstBannerAdUnitId());
        prefs.put(PrefKeys.AppPrefKeys.searchPageSecondBannerAdUnitId, dto.getSearchPageSecondBannerAdUnitId());
        prefs.put(PrefKeys.AppPrefKeys.folderPageFirstBannerAdUnitId, dto.getFolderPageFirstBannerAdUnitId());
        prefs.put(PrefKeys.AppPrefKeys.folderPageSecondBannerAdUnitId, dto.getFolderPageSecondBannerAdUnitId());
        prefs.put(PrefKeys.AppPrefKeys.ticketListBannerAdUnitId, dto.getTicketListBannerAdUnitId());
        prefs.put(PrefKeys.AppPrefKeys.homePageFirstBannerAdUnitId, dto.getHomePageFirstBannerAdUnitId());
        prefs.put(PrefKeys.AppPrefKeys.homePageSecondBannerAdUnitId, dto.getHomePageSecondBannerAdUnitId());
        prefs.put(PrefKeys.AppPrefKeys.serviceHomePageFirstBannerAdUnitId, dto.getServiceHomePageFirstBannerAdUnitId());
        prefs.put(PrefKeys.AppPrefKeys.serviceHomePageSecondBannerAdUnitId, dto.getServiceHomePageSecondBannerAdUnitId());
        prefs.put(PrefKeys.AppPrefKeys.shareRestaurantAdsText, dto.getShareRestaurantAdsText());
        prefs.put(PrefKeys.AppPrefKeys.shareQueueAdsText, dto.getShareQueueAdsText());
        prefs.put(PrefKeys.AppPrefKeys.shareReservationAdsText, dto.getShareReservationAdsText());
        prefs.put(PrefKeys.AppPrefKeys.giftCouponAdsText, dto.getGiftCouponAdsText());
        prefs.put(PrefKeys.AppPrefKeys.giftProductAdsText, dto.getGiftProductAdsText());
        prefs.put(PrefKeys.AppPrefKeys.minVersion, dto.getMinVersion());
        prefs.put(PrefKeys.AppPrefKeys.appVersion, dto.getAppVersion());
        prefs.put(PrefKeys.AppPrefKeys.campaignAvailable, dto.isCampaignAvailable());
        prefs.put(PrefKeys.AppPrefKeys.campaignHost, dto.getCampaignHost());
        prefs.put(PrefKeys.AppPrefKeys.campaignLandingType, dto.getCampaignLandingType());
        prefs.put(PrefKeys.AppPrefKeys.campaignLandingUrl, dto.getCampaignLandingUrl());
        prefs.put(PrefKeys.AppPrefKeys.campaignLandingObj, gson.toJson(dto.getCampaignLandingObj()));
        prefs.put(PrefKeys.AppPrefKeys.smsAvailable, dto.isSmsAvailable());
    }

    /**
     * Skipped for guests. Without force, it sends at most once per 24 hours (86,400,000 ms) after
     * the last successful sync; a missing stamp reads as 0, so the first call goes through. The
     * stamp is written only in onSuccess, so after a failed request the next call tries again.
     */
    public void syncDeviceInfo(boolean force) {
        if (loginManager.getUserType() == UserType.NONE) {
            return;
        }

        Long lastSyncTime = Optional.ofNullable(prefs)
                .map(p -> p.get(PrefKeys.deviceSyncTime))
                .map(v -> v instanceof Long ? (Long) v : null)
                .orElse(0L);

        if (!force && Math.abs(System.currentTimeMillis() - lastSyncTime) < 24 * 60 * 60 * 1000) {
            return;
        }
        // Device, app, time zone and network details are collected again on every sync.
        String deviceId = ListUtils.getDeviceId();
        String app = ListUtils.getAppVersionName(this);
        String version = SystemInfoUtils.getSystemInfo();
        String device = SystemInfoUtils.getDeviceInfo();
        String model = ListUtils.getDeviceModel();
        String timeZone = ListUtils.getTimeZoneId();
        String networkType = ListUtils.getNetworkType();
        String lang = prefs.getLanguage();
        cancelSubscription(syncSubscription);
        syncSubscription = apiService.registerDevice("Android", deviceId, app, version, device,
                model, timeZone, networkType, lang)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MemberDto>>() {
                    @Override
                    public void onSuccess(GenericReplyData<MemberDto> result) {
                        prefs.put(PrefKeys.deviceSyncTime, System.currentTimeMillis());
                    }
                });
    }

    /**
     * isLandingInProgress reads this handle, and fetchLanding cancels it before each new request.
     */
    public Subscription landingSubscription;

    /**
     * Coordinates may be null; they go to the API as given and are copied into the posted
     * LandingEvent. On success the payload is cached as JSON in oldPrefs and posted sticky. On
     * failure the cached JSON, if any, is parsed and posted instead with the current coordinates,
     * so listeners still get the last known landing data.
     */
    public void fetchLanding(@Nullable Double latitude, @Nullable Double longitude) {
        String lang = prefs.getLanguage();
        Integer clientType = AppConstants.CLIENT_TYPE;
        cancelSubscription(landingSubscription);
        landingSubscription = apiService.getLanding(clientType, latitude, longitude, lang)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<LandingDto>>() {
                    @Override
                    public void onSuccess(GenericReplyData<LandingDto> data) {
                        if (data.getPayload() != null) {

                            LandingDto dto = data.getPayload();
                            // A serialisation error is printed and swallowed, so the event below
                            // is still posted.
                            try {
                                String json = gson.toJson(dto);
                                oldPrefs.put(PrefKeys.landingJson, json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            LandingEvent event = new LandingEvent();
                            event.setLandingDto(dto);
                            event.setLatitude(latitude);
                            event.setLongitude(longitude);
                            eventBus.postSticky(event);
                        }
                    }

                    @Override
                    public void onError(String errorMsg, Throwable t) {
                        super.onError(errorMsg, t);
                        String json = (String) oldPrefs.get(PrefKeys.landingJson);
                        if (json != null) {
                            try {
                                LandingDto landingDto = gson.fromJson(json, LandingDto.class);
                                LandingEvent event = new LandingEvent();
                                event.setLandingDto(landingDto);
                                event.setLatitude(latitude);
                                event.setLongitude(longitude);
                                eventBus.postSticky(event);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Compares the installed version code with the minimum and latest codes, which arrive as
     * strings. Below the minimum, it posts a sticky FORCE_UPDATE and stops. Below only the latest,
     * it posts RECOMMEND_UPDATE unless that version or a later one was ignored. Example: installed
     * 212, min 200, latest 215; ignored 215 posts nothing, ignored 214 posts a recommendation. Any
     * parse failure, including a null string, is caught and only logged.
     */
    private void checkAppVersion(String min, String current) {
        final int currentVersionCode = ListUtils.getAppVersionCode(this);

        try {
            int minCode = Integer.parseInt(min);
            int currentCode = Integer.parseInt(current);

            if (currentVersionCode < minCode) {
                eventBus.postSticky(new AppUpdateEvent(minCode, currentCode, AppUpdateEvent.Type.FORCE_UPDATE));
                return;
            }

            if (currentVersionCode < currentCode) {
                int ignoredId = (Integer) prefs.get(PrefKeys.ignoredVersion);
                // A value of 0 or below means no version has been ignored.
                if (ignoredId > 0 && ignoredId >= currentCode) {
                    return;
                }
                eventBus.postSticky(new AppUpdateEvent(minCode, currentCode, AppUpdateEvent.Type.RECOMMEND_UPDATE));
            }
        } catch (Exception e) {
            Log.d("Error", "ServerConfig config version format invalid");
        }
    }

    /**
     * Accepts null and already finished handles and leaves them alone, so it is safe to call on
     * any stored handle.
     */
    public void cancelSubscription(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
