/*
 * Provides the app-wide objects the component hands out: the Application and its Context, a Gson
 * set up for the backend's JSON, an OkHttpClient that adds identity headers to each request, the
 * Retrofit ApiService built from both, three EventBus instances, WeChat and MQTT clients, a
 * generated AES key and some helpers. Dagger builds the HTTP stack in dependency order: API_URL
 * from WebUrls and PrefKeys from AppDirectories, then the client, then ApiService. @Singleton
 * providers run once per component. The providers without a scope run again at every injection,
 * and of those only the MQTT client builds a new object each time.
 */
package com.velsavex.module;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velsavex.R;
import com.velsavex.network.ApiService;
import com.velsavex.util.CacheCleaner;
import com.velsavex.util.CartManager;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.SystemInfoUtils;
import com.welrorex.share.dto.NotificationActionDto;
import com.welrorex.share.dto.NotificationActionEcouponGiftDto;
import com.welrorex.share.dto.NotificationActionRackProductGiftDto;
import com.welrorex.share.dto.NotificationActionReservationConfirmDto;
import com.welrorex.share.dto.NotificationActionTicketConfirmDto;
import com.welrorex.share.dto.NotificationActionTurboTicketConfirmDto;
import com.welrorex.share.dto.mobile.MobileFolderSummaryDto;
import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.greenrobot.eventbus.EventBus;

import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Everything the app injects that has no @Inject constructor: the backend API, the event buses
 * and the app-wide helpers (the preference stores come from AppDirectories).
 */
@Module
public class AppModule {

    /**
     * The one Application instance, returned as both Application and Context. Long-lived
     * singletons that receive a Context therefore hold the application rather than an activity
     * that could be destroyed.
     */
    private final Application application;

    /**
     * Dagger cannot create this module by itself because there is no no-argument constructor.
     * Whoever builds the component must pass an instance.
     */
    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    Application provideApplication() {
        return application;
    }

    @Provides
    Context provideContext() {
        return application;
    }

    /** The NotificationActionDto subclass of each action type (the type each subclass sets for itself). */
    private static final Map<String, Class<? extends NotificationActionDto>> NOTIFICATION_ACTION_TYPES = Map.of(
            "TICKET_CONFIRM", NotificationActionTicketConfirmDto.class,
            "TURBO_TICKET_CONFIRM", NotificationActionTurboTicketConfirmDto.class,
            "RESERVATION_CONFIRM", NotificationActionReservationConfirmDto.class,
            "ECOUPON_GIFT", NotificationActionEcouponGiftDto.class,
            "RACK_PRODUCT_GIFT", NotificationActionRackProductGiftDto.class);

    /**
     * Dates travel as epoch milliseconds in both directions. A pending notification action is
     * read as the subclass its type names, and an entry of a folder's shop list that has a folder
     * code as the sub-folder it is.
     */
    @Provides
    @Singleton
    Gson provideGson() {
        // Date fields are written as epoch milliseconds and read back the same way, so 1000
        // round-trips as new Date(1000).
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) ->
                        new Date(json.getAsLong()))
                .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) ->
                        new JsonPrimitive(date.getTime()))
                .registerTypeAdapter(NotificationActionDto.class, (JsonDeserializer<NotificationActionDto>) (json, type, context) -> {
                    // The action's type string picks the subclass. For example, "ECOUPON_GIFT" is
                    // deserialized as NotificationActionEcouponGiftDto. The adapter is registered
                    // for the exact NotificationActionDto class, not its hierarchy, so
                    // context.deserialize with a subclass does not come back into this lambda.
                    String actionType = json.getAsJsonObject().has("type") ? json.getAsJsonObject().get("type").getAsString() : null;
                    Class<? extends NotificationActionDto> actionClass = NOTIFICATION_ACTION_TYPES.get(actionType);
                    if (actionClass != null) {
                        return context.deserialize(json, actionClass);
                    }
                    // An unmapped type is kept as a plain NotificationActionDto that carries only
                    // type and refId. Every other field in the JSON is dropped.
                    NotificationActionDto action = new NotificationActionDto();
                    action.setType(actionType);
                    action.setRefId(json.getAsJsonObject().has("refId") ? json.getAsJsonObject().get("refId").getAsString() : null);
                    return action;
                })
                .registerTypeAdapter(MobileRestaurantSummaryDto.class, (JsonDeserializer<Object>) (json, type, context) -> new Gson().fromJson(json,
                        json.getAsJsonObject().has("code") ? MobileFolderSummaryDto.class : MobileRestaurantSummaryDto.class))
                .create();
    }

    /**
     * Every request carries the device id and, once signed in, the session token, both read
     * when the request is sent.
     */
    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(PrefKeys prefs) {
        // The interceptor runs for every request and reads the device id and token at send time.
        // Signing in or out therefore takes effect on the next request without rebuilding the
        // client.
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    String deviceId = ListUtils.getDeviceId();
                    if (deviceId != null) {
                        request.header("X-Device-Id", deviceId);
                    }
                    // header() replaces any value of the same name already on the request. When no
                    // token is stored, the header is left off entirely rather than sent empty.
                    String sessionToken = prefs.get(PrefKeys.sessionToken);
                    if (sessionToken != null) {
                        request.header("X-Session-Token", sessionToken);
                    }
                    return chain.proceed(request.build());
                })
                .build();
    }

    @Provides
    @Singleton
    ApiService provideApiService(@Named("API_URL") String apiUrl, OkHttpClient client, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(apiUrl.endsWith("/") ? apiUrl : apiUrl + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * The default bus is the process-wide EventBus.getDefault(). The ticket-update and feed buses
     * are separate instances, so a post on one never reaches subscribers registered only on
     * another.
     */
    @Provides
    @Singleton
    @Named("DEFAULT_EVENT_BUS")
    EventBus provideDefaultEventBus() {
        return EventBus.getDefault();
    }

    @Provides
    @Singleton
    @Named("TICKET_UPDATE_EVENT_BUS")
    EventBus provideTicketUpdateEventBus() {
        return EventBus.builder().build();
    }

    @Provides
    @Singleton
    @Named("FEED_EVENT_BUS")
    EventBus provideFeedEventBus() {
        return EventBus.builder().build();
    }

    /**
     * A store of test overrides; this build has none.
     */
    @Provides
    @Nullable
    @Named("test")
    PrefKeys provideTestPrefKeys() {
        // Returns null. Because of @Nullable, Dagger allows this, but every place that injects
        // this binding must also be marked @Nullable or the build fails.
        return null;
    }

    @Provides
    @Singleton
    CacheCleaner provideCacheCleaner(PrefKeys prefs) {
        return new CacheCleaner(prefs);
    }

    @Provides
    @Singleton
    CartManager provideCartManager() {
        return new CartManager();
    }

    @Provides
    @Singleton
    ConfirmDialog provideConfirmDialog() {
        return new ConfirmDialog();
    }

    @Provides
    @Singleton
    SystemInfoUtils provideSystemInfoUtils() {
        return new SystemInfoUtils();
    }

    @Provides
    @Singleton
    IWXAPI provideWxApi() {
        // The IWXAPI is created with signature checking on and registered with the app id once,
        // since the binding is a singleton. Every injected user gets an API that is already
        // registered.
        String appId = application.getString(R.string.wechat_app_id);
        IWXAPI api = WXAPIFactory.createWXAPI(application, appId, true);
        api.registerApp(appId);
        return api;
    }

    @Provides
    @Singleton
    SecretKey provideSecretKey() {
        try {
            // A new random 256-bit AES key is generated each time this component is built, and
            // nothing here stores it. Data encrypted with it in one process cannot be decrypted
            // with the key of a later one. The checked exception is rethrown unchecked, so a
            // platform without AES fails at injection time.
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            return generator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A client for the feed broker of the server configuration, as last saved.
     */
    @Provides
    MqttAndroidClient provideMqttClient(PrefKeys prefs) {
        String host = prefs.get(PrefKeys.AppPrefKeys.mqttHost);
        Integer port = prefs.get(PrefKeys.AppPrefKeys.mqttPort);
        String serverUri = "tcp://" + host + ":" + (port != null ? port : 1883);
        // MqttClient.generateClientId() gives every injected client a fresh random client id. Two
        // injections therefore produce two separate connections to the broker.
        return new MqttAndroidClient(application, serverUri, MqttClient.generateClientId());
    }
}
