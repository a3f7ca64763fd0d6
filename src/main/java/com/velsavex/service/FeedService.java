/*
 * Runs a foreground service that keeps an MQTT connection open and turns ticket-queue messages
 * into FeedEvents on the injected feed event bus. onStartCommand stores the FeedServiceParameter
 * list from the intent and calls startFeed, which registers the client and connects. A successful
 * connect subscribes a feed topic and a batch topic for each parameter. messageArrived picks a
 * handler by topic, parses the payload text with the regexes below and posts TicketInfo events.
 * Lost connections and subscribe attempts made while disconnected route back to startFeed, and
 * failed connects retry after 2 seconds.
 */
package com.velsavex.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.event.FeedEvent;
import com.velsavex.model.FeedServiceParameter;
import com.velsavex.util.ListUtils;
import com.velsavex.util.SystemInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import rx.Observable;
import rx.Subscription;

import rx.schedulers.Schedulers;

public class FeedService extends Service implements MqttCallback {
    /**
     * Splits a ticket code at its last uppercase letter, and the rest must end in a digit: AB12
     * gives group 1 AB and group 2 12, and A1B2 gives A1B and 2. Callers parse group 2 as an int.
     */
    private static final Pattern ticketNumberPattern = Pattern.compile("(.*[A-Z])+(.*[0-9])");
    /**
     * Topic layout VELSAVEX_V3/<restUrlId>/<timeSessionId>, the same format that resubscribeAll
     * builds.
     */
    private static final Pattern feedPattern = Pattern.compile("VELSAVEX_V3/(.*)/(.*)");
    /**
     * Topic layout WELROREX/<restUrlId>/BATCH, as subscribed in resubscribeAll.
     */
    private static final Pattern batchPattern = Pattern.compile("WELROREX/(.*)/BATCH");

    /**
     * Two-field tag payload, for example TAG,A12,1000 gives A12 and 1000; both groups are greedy,
     * so group 1 runs to the last comma.
     */
    private static final Pattern tagPattern = Pattern.compile("TAG,(.*),(.*)");
    /**
     * Three-field tag payload whose first two fields contain no comma and whose third field is
     * JSON, for example TAG,A12,1000,{"k":"v"} gives A12, 1000 and the JSON text.
     */
    private static final Pattern tagDataPattern = Pattern.compile("TAG,([^,]*),([^,]*),(.*)");
    /**
     * Batch payload of ticket code, queue index, ticket number and epoch milliseconds, for example
     * TAG_BATCH,A,0,12,1000.
     */
    private static final Pattern tagBatchPattern = Pattern.compile("TAG_BATCH,(.*),(.*),(.*),(.*)");
    /**
     * Next-ticket payload with a literal dollar sign before the code, for example TIC,$B7,1000
     * gives text B7 and time 1000.
     */
    private static final Pattern ticPattern = Pattern.compile("TIC,\\$(.*),(.*)");
    private boolean autoReconnect = true;
    /**
     * Pending 2-second reconnect timer; it is replaced on each connect failure and unsubscribed in
     * onDestroy, so at most one retry waits at a time.
     */
    private Subscription reconnectTask;
    /**
     * Parameters from the latest start intent; resubscribeAll reads them after every successful
     * connect.
     */
    private List<FeedServiceParameter> parameters;
    /**
     * Set true only after startForeground on Android O and later, and set false in onDestroy on
     * the same versions, so on older versions it stays false.
     */
    public static boolean isRunning = false;

    /**
     * Binding is not supported; the service is driven only through start intents.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Inject @Named("FEED_EVENT_BUS") org.greenrobot.eventbus.EventBus eventBus;
    @Inject
    org.eclipse.paho.android.service.MqttAndroidClient mqttClient;
    @Inject Gson gson;

    /**
     * Subscribes two topics per parameter at QoS 2: restUrlId r1 with session s1 gives
     * VELSAVEX_V3/r1/s1 and WELROREX/r1/BATCH. It does nothing when parameters is null or empty.
     */
    private void resubscribeAll() {
        if (parameters != null && !parameters.isEmpty()) {
            for (FeedServiceParameter parameter : parameters) {
                String restUrlId = parameter.getRestUrlId();
                subscribeTopic(String.format("VELSAVEX_V3/%s/%s", restUrlId, parameter.getTimeSessionId()), 2);
                subscribeTopic(String.format("WELROREX/%s/BATCH", restUrlId), 2);
            }
        }
    }

    @Override
    public void connectionLost(Throwable throwable) {
        Log.d("Mqtt service", "service connection lost");
        // Reconnects through startFeed, which also re-registers the callback and resubscribes once
        // connected.
        if (autoReconnect) startFeed();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        // Each topic is matched whole against both layouts. Messages on any other topic, and
        // payloads that match none of the content patterns, are dropped without an event.
        Matcher feedMatcher = feedPattern.matcher(topic);
        Matcher batchMatcher = batchPattern.matcher(topic);

        if (feedMatcher.matches()) {
            String restUrlId = feedMatcher.group(1);
            String timeSession = feedMatcher.group(2);
            String contentString = new String(message.getPayload());

            Matcher tagDataMatcher = tagDataPattern.matcher(contentString);
            Matcher tagMatcher = tagPattern.matcher(contentString);
            Matcher ticMatcher = ticPattern.matcher(contentString);

            // tagDataPattern is tried first because tagPattern would also accept the three-field
            // form, with the extra fields merged into group 1.
            if (tagDataMatcher.matches()) {
                // The TypeToken carries the generic HashMap<String, String> type, so Gson builds
                // that map from the JSON field.
                Type type = new TypeToken<HashMap<String, String>>() {}.getType();
                handleTagUpdate(
                        restUrlId,
                        timeSession,
                        tagDataMatcher.group(1),
                        new Date(Long.valueOf(tagDataMatcher.group(2))),
                        gson.fromJson(tagDataMatcher.group(3), type));
            } else if (tagMatcher.matches()) {
                handleTagUpdate(
                        restUrlId,
                        timeSession,
                        tagMatcher.group(1),
                        new Date(Long.valueOf(tagMatcher.group(2))),
                        null
                );
            } else if (ticMatcher.matches()) {
                // TIC payloads skip handleTagUpdate and post a next-ticket event rather than a tag
                // update, with queue index -1 and no extras.
                String text = ticMatcher.group(1);
                Date timestamp = new Date(Long.valueOf(ticMatcher.group(2)));
                Matcher match = ticketNumberPattern.matcher(text);
                match.matches();
                String ticketCode = match.group(1);
                int ticketNumber = Integer.valueOf(match.group(2));
                TicketInfo ticketInfo = new TicketInfo(restUrlId, timeSession, -1, ticketNumber, ticketCode, timestamp, null);

                // The event time is the moment of receipt, while TicketInfo.timestamp comes from
                // the payload.
                FeedEvent event = new FeedEvent<>(
                        "FEED_TYPE_TICKET_QUEUE",
                        "FEED_ACTION_NEXT_TICKET_UPDATE",
                        ticketInfo,
                        System.currentTimeMillis()
                );
                eventBus.post(event);
            }


        } else if (batchMatcher.matches()) {
            String contentString = new String(message.getPayload());
            Matcher match = tagBatchPattern.matcher(contentString);
            if (match.matches()) {
                    new TypeToken<HashMap<String, String>>() {}.getType();

                // restUrlId comes from the topic and the other values from the payload; the epoch
                // field is converted here, outside handleBatchUpdate's try block.
                handleBatchUpdate(
                        batchMatcher.group(1),
                        match.group(1),
                        match.group(2),
                        match.group(3),
                        new Date(Long.valueOf(match.group(4)))
                );
            }
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }



    /**
     * Ticket update carried as the FeedEvent payload; queueIndex is -1 for entries from feed
     * topics and the parsed index for batch entries.
     */
    public class TicketInfo {
        public String restUrlId;
        public int queueIndex, ticketNumber;
        public String ticketCode;
        public Date timestamp;
        /* extras for queue specify */
        public HashMap<String, String> extras;

        TicketInfo(String restUrlId, String queueCode, int queueIndex, int ticketNumber, String ticketCode, Date timestamp, HashMap<String, String> extras) {
            this.restUrlId=restUrlId;
            this.queueIndex = queueIndex;
            this.ticketNumber = ticketNumber;
            this.ticketCode = ticketCode;
            this.timestamp = timestamp;
            this.extras = extras;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android O and later, a silent channel with no vibration and no sound is created, and
        // the service enters the foreground with notification id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "welrorexFeedServiceChannel";
            NotificationChannel chan = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

            chan.enableVibration(false);
            chan.setSound(null, null);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(chan);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
                Notification notification = notificationBuilder.setVibrate(new long[]{0})
                        .setSmallIcon(SystemInfoUtils.getNotificationIcon(this))
                        .setSound(null)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.msg_real_time_update))
                        .build();
                startForeground(1, notification);
                isRunning = true;
            }
        }

        // Fills mqttClient, eventBus and gson. Android calls onStartCommand only after onCreate,
        // so these are set before startFeed uses them.
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The retry timer is cancelled first so that it cannot reconnect after the client is torn
        // down.
        if (reconnectTask != null && !reconnectTask.isUnsubscribed()) {
            reconnectTask.unsubscribe();
        }
        if(mqttClient != null){
            try {
                if (mqttClient.isConnected()) mqttClient.disconnect();
            } catch (MqttException e) {
                e.printStackTrace();
            }
            mqttClient.unregisterResources();
            // Clearing the callback stops a late connectionLost from calling startFeed on a
            // destroyed service.
            mqttClient.setCallback(null);
            mqttClient.setTraceEnabled(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            isRunning = false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Repeats the foreground steps from onCreate with the same channel id and notification id
        // 1, so the existing notification is replaced, this time with text resolved for the
        // default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "welrorexFeedServiceChannel";
            NotificationChannel chan = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

            chan.enableVibration(false);
            chan.setSound(null, null);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(chan);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
                Notification notification = notificationBuilder.setVibrate(new long[]{0})
                        .setSmallIcon(SystemInfoUtils.getNotificationIcon(this))
                        .setSound(null)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(ListUtils.getLocalizedString(this, R.string.msg_real_time_update, Locale.getDefault()))
                        .build();
                startForeground(1, notification);
                isRunning = true;
            }
        }
        // A null intent leaves parameters as this instance already had them; if they are still
        // null, resubscribeAll subscribes nothing.
        if (intent != null) {
            // Each start that carries an intent replaces the whole list rather than adding to it.
            parameters = (List<FeedServiceParameter>) intent.getSerializableExtra("FEED_SERVICE_PARAMETER_LIST");
            // Falls back to one restUrlId/timeSession pair. A missing extra becomes "null" in the
            // topic, e.g. VELSAVEX_V3/null/null.
            if (parameters == null) {
                String restUrlId = intent.getStringExtra("REST_URL_ID");
                String timeSession = intent.getStringExtra("TIME_SECTION");
                parameters = new ArrayList<>();
                parameters.add(new FeedServiceParameter(restUrlId, timeSession));
            }
        }
        startFeed();



        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * When already connected, this only resubscribes. Otherwise it connects asynchronously and
     * lets the action callback choose between resubscribing and a timed retry.
     */
    private void connectToBroker() {
        if (null != mqttClient) {
            if (!mqttClient.isConnected()) {
                MqttConnectOptions options = new MqttConnectOptions();
                options.setUserName("MQTT_USERNAME");
                options.setPassword("MQTT_PASSWORD".toCharArray());
                // Paho reads this value in seconds.
                options.setKeepAliveInterval(240);
                // A clean session drops earlier subscriptions on the broker, which is why
                // onSuccess resubscribes every topic.
                options.setCleanSession(true);

                IMqttActionListener callback = new IMqttActionListener() {
                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        if (reconnectTask != null && !reconnectTask.isUnsubscribed()) {
                            reconnectTask.unsubscribe();
                        }

                        // Retries after 2000 ms on an io thread and keeps retrying on each failure
                        // until a connect succeeds or onDestroy unsubscribes the timer.
                        reconnectTask = Observable.timer(2000, TimeUnit.MILLISECONDS)
                                .observeOn(Schedulers.io())
                                .subscribe((tick) -> {
                                    connectToBroker();
                                });
                    }

                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        resubscribeAll();
                    }
                };

                try {
                    mqttClient.connect(options).setActionCallback(callback);
                } catch (MqttException e) {
                    e.printStackTrace();
                }

            } else {
                resubscribeAll();
            }
        }
    }

    /**
     * Runs on every startFeed, including reconnects, so the callback and resources are set again
     * each time; it is synchronized with startFeed, so concurrent restarts run one after another.
     */
    private synchronized void initClient() {
        if (mqttClient != null) {
            mqttClient.setCallback(this);
            mqttClient.setTraceEnabled(true);
            mqttClient.registerResources(this);
        }
        connectToBroker();
    }

    public synchronized void startFeed() {
        initClient();
    }

    /**
     * While disconnected, the topic is not queued; startFeed reconnects, and the next successful
     * connect subscribes every topic again through resubscribeAll.
     */
    private void subscribeTopic(String topic, int qos) {
        if (mqttClient.isConnected()) {
            try {
                mqttClient.subscribe(topic, qos);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else if (autoReconnect) {
            startFeed();
        }
    }

    /**
     * handle tag data in struct forms
     */
    private void handleTagUpdate(String restUrlId, String timeSessionId, String ticketCode, Date timestamp, HashMap<String, String> extras) {
        // Splits the code with ticketNumberPattern, so AB12 becomes code AB and number 12, then
        // posts a tag-update event with queue index -1.
        Matcher match = ticketNumberPattern.matcher(ticketCode);
        match.matches();
        ticketCode = match.group(1);
        int ticketNumber = Integer.valueOf(match.group(2));

        TicketInfo ticketInfo = new TicketInfo(restUrlId, timeSessionId, -1, ticketNumber, ticketCode, timestamp, extras);

        FeedEvent event = new FeedEvent<>(
                "FEED_TYPE_TICKET_QUEUE",
                "FEED_ACTION_TAG_UPDATE",
                ticketInfo,
                System.currentTimeMillis()
        );
        eventBus.post(event);
    }

    private void handleBatchUpdate(String restUrlId, String ticketCode, String queueIndex, String ticketNumber, Date timestamp) {
        // Index and number are parsed inside the try. A non-numeric value throws
        // NumberFormatException, which is caught and logged, so that batch entry posts no event.
        try {
            /* handle mix tags in batch */
            TicketInfo ticketInfo = new TicketInfo(restUrlId, "A", Integer.valueOf(queueIndex), Integer.valueOf(ticketNumber), ticketCode, timestamp, null);

            FeedEvent event = new FeedEvent<>(
                    "FEED_TYPE_TICKET_QUEUE",
                    "FEED_ACTION_TAG_UPDATE",
                    ticketInfo,
                    System.currentTimeMillis()
            );

            eventBus.post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
