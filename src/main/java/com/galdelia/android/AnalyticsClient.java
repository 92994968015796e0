/*
 * Singleton client that sends analytics events, purchases, ad impressions and conversion updates
 * to a tracking backend, and fetches install and attribution data for listener callbacks. Most
 * public calls validate their input, drop repeats of the same key within a short time window, and
 * then either start a background send task or, while no connect has succeeded, park the request in
 * an ordered pending map and start a connect. A successful ConnectTask sets the shared static
 * connected flag and replays the pending map through the same public methods, and failed live
 * sends of the simple event and purchase types go back into that map. All request parameters come
 * from one builder that runs the enrichers and adds session, deeplink, user, consent and signature
 * fields. Failed sends can be kept in a local event store and are resent before later live sends,
 * and startup work shares a lock with the connect send so the two never overlap.
 */
package com.galdelia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.galdelia.android.config.FeatureFlags;
import com.galdelia.android.config.FeatureKeys;
import com.galdelia.android.config.ValidationRules;
import com.galdelia.android.purchase.PurchaseStore;
import com.galdelia.android.events.EventKeys;
import com.galdelia.android.events.PendingRequest;
import com.galdelia.android.events.PurchaseData;
import com.galdelia.android.params.AdvertisingIdEnricher;
import com.galdelia.android.params.ConsentManager;
import com.galdelia.android.params.DeviceInfoEnricher;
import com.galdelia.android.params.InstallEnricher;
import com.galdelia.android.params.ReferrerEnricher;
import com.galdelia.android.params.StartupExtras;
import com.galdelia.android.params.StartupInfo;
import com.galdelia.android.params.base.ParamEnricher;
import com.galdelia.android.util.SignatureUtils;
import com.galdelia.android.util.StartupManager;
import com.galdelia.android.store.EventStore;
import com.galdelia.android.store.PrefsStore;
import com.galdelia.android.store.StoredEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only one instance is made, through getInstance. The connected, installInfoInFlight and storeType
 * fields are static, so their state is shared across the whole process.
 */
public class AnalyticsClient {

    private Context context;
    /**
     * Static, so this guard covers every deeplink task at once, not just one task.
     */
    private static final AtomicBoolean installInfoInFlight = new AtomicBoolean(false);
    /** Ids of the stored events whose retry is on its way. */
    private final Set<Integer> retryingEvents = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Set only by connect(deeplinkUrl, consent) when the argument is non-null, and kept
     * afterwards. Every request built later carries it, normalized, as deeplink_url.
     */
    private String deeplinkUrl = null;
    /**
     * Value handed to the install-info listener. notifyInstallInfo recomputes it from the stored
     * confirmation preference and the response's ad_network field.
     */
    private boolean installReferrerSent = false;
    private static AnalyticsClient instance;
    /**
     * optIn and optOut change its state, and buildParams lets it add to or replace the parameter
     * map.
     */
    private final ConsentManager consentManager = new ConsentManager();

    /**
     * isThrottled uses this window for the key "connect". At 0 it never blocks a connect; see
     * isThrottled.
     */
    private long connectDelayMs = 0;
    /**
     * Window, in milliseconds, used by isThrottled for every key other than "connect".
     */
    private long eventDelayMs = 1000;

    /**
     * Throttle stamps, mapping each key to the time its current window opened. An entry is removed
     * when a call arrives after the window, when a send succeeds, and before each replay in
     * flushQueue.
     */
    private Map<String, Long> lastSendTimes = Collections.synchronizedMap(new LinkedHashMap<String, Long>());
    private ConsentListener pendingDeeplinkListener;
    /**
     * Requests waiting for a successful connect, keyed as EventKeys.eventKey builds them, or by
     * the plain event name for simple events. The map keeps insertion order, so flushQueue replays
     * requests in the order they arrived. The queue methods lock on the map so that their
     * containsKey check and put happen as one step.
     */
    private Map<String, Object> pendingRequests = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    /**
     * Last install data handed to the deeplink listener. It is replaced only when a response
     * parses to a non-empty object.
     */
    private Map<String, String> installParams = new HashMap<>();
    /**
     * Last attribution data handed to the attribution listener. It starts empty and is replaced
     * only when a response has at least one key.
     */
    private Map<String, String> attributionParams = new HashMap<>();
    /**
     * Non-null while a connect is running. Callers check it before starting another connect, and
     * ConnectTask.onPostExecute sets it back to null.
     */
    private AsyncTask connectTask = null;
    /**
     * When true, addSandboxFlag adds sandbox=true after the signature has been computed.
     */
    private boolean sandboxMode = false;
    private String apiKey;
    /**
     * getInstance passes null here, so instances made there get no signature parameter from
     * addSignature.
     */
    private String signatureKey;
    /**
     * Sent as app_subversion only when non-null and non-zero. getInstance passes null.
     */
    private Integer appSubversion;
    /**
     * Written only by ConnectTask.onPostExecute. While it is false, track calls queue their
     * request and start a connect instead of sending.
     */
    private static final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * initStartup replaces this on every getInstance call.
     */
    private StartupManager startupManager;
    /**
     * Held by ConnectTask while it builds and posts its parameters, and by the async startup
     * release in initStartup, so those two steps never run at the same time.
     */
    private final Object startupLock;
    /**
     * A random UUID for each instance. It is sent as session_id and is part of every ad impression
     * key.
     */
    private String sessionId;
    /**
     * Gates the ad impression wrapper methods through isIlrdEnabled.
     */
    private FeatureFlags featureFlags;
    /**
     * Static store type, written by setListener and read by getListener.
     */
    private static StoreType storeType;

    /**
     * Applied in list order by enrich. The startup listener appends StartupInfo and StartupExtras
     * to it when startup completes.
     */
    private final List<ParamEnricher> enrichers;

    /**
     * The enrichers are built from the context passed in, but the client itself keeps only the
     * application context, so it holds no reference to a shorter-lived context.
     */
    private AnalyticsClient(Context context, String apiKey, String signatureKey, Integer subversion) {
        this(createEnrichers(context), apiKey, signatureKey, subversion);
        this.context = context.getApplicationContext();
    }

    /**
     * Fixed order: device info, referrer, advertising id, then install. Any enrichers added at
     * startup run after these four.
     */
    private static List<ParamEnricher> createEnrichers(Context context) {
        List<ParamEnricher> enrichers = new ArrayList<>();
        enrichers.add(new DeviceInfoEnricher(context));
        enrichers.add(new ReferrerEnricher(new PrefsStore(context)));
        enrichers.add(new AdvertisingIdEnricher(context));
        enrichers.add(new InstallEnricher(context));

        return enrichers;
    }

    /**
     * Sets the SignatureUtils.startTime static to the moment of construction. With getInstance
     * this happens once per process.
     */
    private AnalyticsClient(List<ParamEnricher> enrichers, String apiKey, String signatureKey, Integer subversion) {
        this.apiKey = apiKey;
        this.signatureKey = signatureKey;
        this.appSubversion = subversion;
        this.startupLock = new Object();
        this.sessionId = UUID.randomUUID().toString();
        this.featureFlags = new FeatureFlags();
        this.enrichers = enrichers;
        SignatureUtils.startTime = new Date().getTime();
    }

    /**
     * Returns null when either argument is null. Only the first call creates the instance, so a
     * later apiKey is ignored. Every call, including repeats, runs initStartup again.
     */
    public static AnalyticsClient getInstance(Context context, String apiKey) {
        if(context == null || apiKey == null) { return null; }
        if (instance == null) { instance = new AnalyticsClient(context, apiKey, null, null); }
        instance.initStartup();
        return instance;
    }

    /**
     * Called from AttributionTask.fetchAttribution on a background thread for each non-null
     * response, so the listener can be posted more than once across retry attempts.
     */
    private void notifyAttribution(final ParamsListener listener, String params) {

        Map<String, String> keys = new HashMap<>();

        if (params != null) {

            try {

                JSONObject jsonObject = new JSONObject(params);

                if (jsonObject.length() > 0) {
                    // optString with a null fallback maps each missing field to null rather than
                    // to an empty string. All nine keys are always present in the map.
                    keys.put("ad_network", jsonObject.optString("ad_network", null));
                    keys.put("campaign_name", jsonObject.optString("campaign_name", null));
                    keys.put("campaign_id", jsonObject.optString("campaign_id", null));
                    keys.put("advertising_id", jsonObject.optString("advertising_id", null));
                    keys.put("creative_name", jsonObject.optString("creative_name", null));
                    keys.put("site_id", jsonObject.optString("site_id", null));
                    keys.put("remote_campaign_id", jsonObject.optString("remote_campaign_id", null));
                    keys.put("deferred_deeplink_url", jsonObject.optString("deferred_deeplink_url", null));
                    keys.put("click_id", jsonObject.optString("click_id", null));

                    // A response that is empty, or that fails to parse, leaves the previous map in
                    // place, so the listener gets the earlier data, or an empty map on first use.
                    attributionParams = keys;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Posts to the main looper, so the listener runs on the UI thread whatever thread fetched
        // the response.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads the field when the runnable runs, so it sees the latest map even if
                // another response has replaced it in the meantime.
                listener.onParams(attributionParams);
            }
        };
        mainHandler.post(myRunnable);

    }

    /**
     * The static in-flight flag is set here and cleared once the listener has been told. A call
     * made while it is set returns without posting to its listener.
     */
    private void notifyInstallInfo(final ConsentListener listener, String params, final boolean firstLaunch) {
        if (installInfoInFlight.get()) {
            return;
        }
        installInfoInFlight.set(true);

        Map<String, String> keys = new HashMap<>();

        if (params != null) {

            try {

                JSONObject jsonObject = new JSONObject(params);

                if (jsonObject.length() > 0) {

                    // Copies every top-level key, reading each value with getString. If any read
                    // throws, copying stops there and installParams keeps its old value, but the
                    // keys copied so far are still used for the ad_network check below.
                    JSONArray jsonArray = jsonObject.names();

                    for(int i = 0; i < jsonArray.length(); i++) {
                        keys.put(jsonArray.getString(i), jsonObject.getString(jsonArray.getString(i)));
                    }

                    installParams = keys;
                }

            } catch (Exception e) {

                e.printStackTrace();

            }

            // Starts from the confirmation that ConnectTask stores. A present ad_network overrides
            // it: "organic" gives false and any other value gives true. For example, ad_network
            // "xyz" yields true even if the preference is false.
            SharedPreferences preferences = context.getSharedPreferences("galdeliaInstallPreferences", Context.MODE_PRIVATE);
            installReferrerSent = preferences.getBoolean("galdeliaInstallReferrerSent", false);

            if (keys.get("ad_network") != null) {
                installReferrerSent = !Objects.equals(keys.get("ad_network"), "organic");
            }
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // Uses the field values at run time, which here are the ones just computed.
                listener.onConsent(installReferrerSent, firstLaunch, installParams);
                installInfoInFlight.set(false);
            }
        };
        mainHandler.post(myRunnable);

    }

    /**
     * A response that parses to an object with at least one key removes any pending entry. A null,
     * empty, "{}" or unparsable response queues the request, so flushQueue retries it after the
     * next successful connect.
     */
    private void handleCallbackEvent(String response, String eventName, BaseListener listener) {
        if (hasJsonContent(response)) {
            removeQueued(eventName);
        } else {
            queueRequest(eventName, listener);
        }
    }

    private void addAppSubversion(Map<String, String> params) {
        // Zero is treated the same as unset.
        if (appSubversion != null && appSubversion != 0) {
            params.put("app_subversion", String.valueOf(appSubversion));
        }
    }

    /**
     * Rebuilds a pending entry from a failed task's fields, using its type. Any other type,
     * including every ad impression type, returns false, and the event is not queued again.
     * Receipt and signature are passed on still encoded, which matches what flushQueue expects.
     */
    private boolean requeue(EventSendTask task) {
        switch(task.eventType) {
            case "eventNameTransaction":
                return queueTransaction(task.productId, task.currency, task.quantity, task.price);
            case "eventNameTransactionData":
                return queueTransactionData(task.productId, task.currency, task.quantity, task.price,
                        task.receipt, task.signature);
            case "eventNameValue":
                return queueValueEvent(task.eventName, task.stringValue);
            case "eventNameIntValue":
                return queueIntValueEvent(task.eventName, task.intValue);
            case "eventName":
                return queueEvent(task.eventName);
            default:
                return false;
        }
    }

    /**
     * Returns false and keeps the first listener when the key is already queued, so a second
     * caller's listener is not stored.
     */
    private boolean queueRequest(String key, BaseListener listener) {
        synchronized (pendingRequests) {
            if (pendingRequests.containsKey(key)) {
                return false;
            } else {
                PendingRequest request = new PendingRequest(key, listener);
                pendingRequests.put(key, request);
                return true;
            }
        }
    }

    /**
     * A throttled call is dropped outright: it is not queued and its listener is never called.
     * When not connected, the request is queued and a connect starts only if none is running.
     */
    private void sendRequestWithCallback(String key, BaseListener listener) {
        if (isThrottled(key)) {
            return;
        }

        if (!connected.get()) {
            queueRequest(key, listener);
            if (connectTask == null) {
                connect();
            }
        } else {
            executeCallbackRequest(key, listener);
        }
    }

    private void addCustomerUserId(Map<String, String> params) {
        // Can be null when no id was ever set; the null is still put into the map.
        String customerUserId = getCustomerUserId();
        params.put("customer_user_id", customerUserId);
    }

    private boolean queueConversionUpdate(int conversionValue) {
        synchronized (pendingRequests) {

            // The key includes the value, so different values queue separately while a repeated
            // value is held only once.
            String key = EventKeys.eventKey("requestConversionUpdate", conversionValue);
            if (pendingRequests.containsKey(key)) {
                return false;
            } else {
                PendingRequest request = new PendingRequest("requestConversionUpdate", conversionValue);
                pendingRequests.put(key, request);
                return true;
            }
        }
    }

    private boolean queuePurchase(PurchaseData data) {
        synchronized (pendingRequests) {
            // Duplicate purchases, by EventKeys.eventKey(data), are rejected; the first entry
            // stays.
            String key = EventKeys.eventKey(data);
            if (pendingRequests.containsKey(key)) {
                return false;
            } else {
                PendingRequest request = new PendingRequest(data);
                pendingRequests.put(key, request);
                return true;
            }
        }
    }

    private boolean queueIntValueEvent(String name, int value) {
        synchronized (pendingRequests) {
            // The key combines name and value, so the same name with two values queues twice.
            String key = EventKeys.eventKey(name, value);
            if (pendingRequests.containsKey(key)) {
                return false;
            } else {
                PendingRequest request = new PendingRequest(name, value);
                pendingRequests.put(key, request);
                return true;
            }
        }
    }

    private boolean queueTransaction(String productId, String currencyCode, int quantity, double unitPrice) {
        synchronized (pendingRequests) {
            // The key covers all four fields, so the same product at another price is a separate
            // entry.
            String key = EventKeys.eventKey(productId, currencyCode, quantity, unitPrice);
            if (pendingRequests.containsKey(key)) {
                return false;
            } else {
                PendingRequest request = new PendingRequest(productId, currencyCode, quantity, unitPrice);
                pendingRequests.put(key, request);
                return true;
            }
        }
    }

    private boolean queueTransactionData(String productId, String currencyCode, int quantity, double unitPrice, String receiptData, String receiptSignature) {
        synchronized (pendingRequests) {
            // The receipt and signature arrive here already URL-encoded and are stored that way,
            // both in the key and in the request.
            String key = EventKeys.eventKey(productId, currencyCode, quantity, unitPrice, receiptData, receiptSignature);
            if (pendingRequests.containsKey(key)) {
                return false;
            } else {
                PendingRequest request = new PendingRequest(productId, currencyCode, quantity, unitPrice, receiptData, receiptSignature);
                pendingRequests.put(key, request);
                return true;
            }
        }
    }

    /**
     * The listener is cast to the type the key requires, so a listener of another type throws
     * ClassCastException. Any other key throws IllegalStateException.
     */
    private void executeCallbackRequest(String key, BaseListener listener) {
        switch(key) {
            case "eventGetAttributionInfo":
                new AttributionTask((ParamsListener) listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case "eventGetDeeplink":
                new DeeplinkTask((ConsentListener) listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            default:
                throw new IllegalStateException("Unexpected event name in executing request with callback: " + key);
        }
    }

    private void addDeeplink(Map<String, String> params) {
        if (deeplinkUrl != null) {
            // The URL is normalized again on every build, from the raw stored value.
            params.put("deeplink_url", normalizeUrl(deeplinkUrl));
        }
    }

    private boolean queueEvent(String eventName) {
        synchronized (pendingRequests) {
            // Simple events are keyed by their plain name.
            if (pendingRequests.containsKey(eventName)) {
                return false;
            } else {
                PendingRequest request = new PendingRequest(eventName);
                pendingRequests.put(eventName, request);
                return true;
            }
        }
    }

    private boolean queueValueEvent(String name, String value) {

        synchronized (pendingRequests) {
            String key = EventKeys.eventKey(name, value);
            if (pendingRequests.containsKey(key)) {
                return false;
            } else {
                PendingRequest request = new PendingRequest(name, value);
                pendingRequests.put(key, request);
                return true;
            }
        }

    }

    /**
     * Decodes up to three times and encodes the first level that stops changing. For example,
     * "a%2520b" gives "a%20b", then "a b", then "a b" again; the first two checks fail and the
     * third matches, so "a b" is encoded to "a+b". If all three decodes keep changing the text,
     * the original url is encoded as it is.
     */
    private String normalizeUrl(String url) {
        try {
            String step1 = URLDecoder.decode(url, "UTF-8");
            String step2 = URLDecoder.decode(step1, "UTF-8");
            String step3 = URLDecoder.decode(step2, "UTF-8");
            if (url.equals(step1)) {
                return URLEncoder.encode(step1, "UTF-8");
            } else if (step1.equals(step2)) {
                return URLEncoder.encode(step2, "UTF-8");
            } else if (step2.equals(step3)) {
                return URLEncoder.encode(step3, "UTF-8");
            } else {
                return URLEncoder.encode(url, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch returns the
            // empty string only if that lookup fails.
            e.printStackTrace();
            return "";
        }
    }

    private void addSessionInfo(Map<String, String> parameters) {
        parameters.put("session_id", this.sessionId);
        // Wall-clock time in milliseconds since the epoch, taken when the parameters are built,
        // not when they are sent.
        long timestamp = new Date().getTime();
        parameters.put("sent_at", String.valueOf(timestamp));
    }

    private void addRetryEnabled(Map<String, String> parameters) {
        EventStore store = new EventStore(this.context);
        // Reports the store's enabled setting as it is at build time.
        parameters.put("retry_enabled", String.valueOf(store.isEnabled()));
    }

    private boolean hasJsonContent(String response) {
        boolean hasContent = false;
        // For example, "{}" gives false, "[1]" fails to parse as an object and gives false, and
        // {"a":1} gives true.
        if(!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.length() > 0) {
                    hasContent = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasContent;
    }

    public static StoreType getListener() {
        // Returns null until setListener has been called.
        return storeType;
    }

    private void addSandboxFlag(Map<String, String> paramMap) {
        // This runs after addSignature, so the sandbox key is never part of the signed content.
        if (sandboxMode) {
            paramMap.put("sandbox", "true");
        }
    }

    private boolean isQueued(String eventCode) {
        // A single call on the synchronized map, so no outer lock is needed here.
        return pendingRequests.containsKey(eventCode);
    }

    private Map<String, String> buildBaseParams() {
        // Starts from a fresh map, so no fields from an earlier request carry over.
        return buildParams(new HashMap<String, String>());
    }

    private void addSignature(Map<String, String> paramMap) {
        // Signs only the keys present at this point. Keys added later, such as sandbox or the
        // event, value, purchase and ad fields that EventSendTask adds, are not covered by the
        // signature.
        if (signatureKey != null) {
            String signature = SignatureUtils.sign(paramMap, signatureKey);

            paramMap.put("signature", signature);
        }
    }

    private boolean recordSendTime(String eventCode) {
        long now = new Date().getTime();
        // Overwrites any earlier stamp and always returns true.
        lastSendTimes.put(eventCode, now);
        return true;
    }

    /**
     * Runs only when storage is enabled. Each loaded event whose retry is not already on its way
     * is resent with retry_items set to the size of the loaded batch, written into its own params.
     */
    private void retryStoredEvents() {
        EventStore store = new EventStore(this.context);
        if (!store.isEnabled()) { return; }
        store.loadEvents(new EventStore.EventStoreCallback() {
            @Override
            public void storeEventsCallback(List<StoredEvent> events) {
                // Nothing is sent for an empty store.
                if (events.isEmpty()) { return; }

                for (StoredEvent event : events) {
                    // add returns false for an id whose retry is still in flight, so a second
                    // trigger does not send the same stored event twice.
                    // EventSendTask.onPostExecute removes the id again.
                    if (!retryingEvents.add(event.getId())) { continue; }
                    event.getParams().put("retry_items", Integer.toString(events.size()));
                    new EventSendTask(event).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    private void enrich(Map<String, String> params) {
        // Each enricher writes into the same map in list order, so the startup enrichers appended
        // later see the fields of the first four.
        for (ParamEnricher enricher : enrichers) {
            enricher.enrich(params);
        }
    }

    private boolean clearSendTime(String eventCode) {
        // Returns whether a stamp was actually removed.
        if(lastSendTimes.containsKey(eventCode)) {
            lastSendTimes.remove(eventCode);
            return true;
        }
        return false;
    }

    /**
     * Order matters: consent is applied after the other fields so it can act on them, and the
     * signature comes after consent so it covers it. If any step throws, the steps after it are
     * skipped and the partly built map is returned.
     */
    private Map<String, String> buildParams(Map<String, String> paramMap) {
        try {
            enrich(paramMap);
            addSessionInfo(paramMap);
            addAppSubversion(paramMap);
            addDeeplink(paramMap);
            addCustomerUserId(paramMap);
            addRetryEnabled(paramMap);
            // addConsent may return a different map, so the later steps have to write into the
            // returned one.
            paramMap = this.consentManager.addConsent(paramMap);
            addSignature(paramMap);
            addSandboxFlag(paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramMap;
    }

    private boolean isIlrdEnabled() {
        // Logs and returns false when the flag is off, which makes every wrapper method drop its
        // impression.
        if(!this.featureFlags.isEnabled(FeatureKeys.ILRD)) {
            Log.d("GaldeliaSDK", "Received ILRD data, but ILRD feature is not enabled");
            return false;
        }
        return true;
    }

    private boolean removeQueued(String eventCode) {
        // Returns whether an entry was actually removed.
        if(pendingRequests.containsKey(eventCode)) {
            pendingRequests.remove(eventCode);
            return true;
        }
        return false;
    }

    private boolean isStartupDone() {
        // False until initStartup has created the manager; after that, the manager's done flag
        // decides.
        if (startupManager == null) {
            return false;
        }
        return startupManager.getDoneFlag().get();
    }

    /**
     * The first call with a key records the time and returns false. A call inside the window
     * returns true. A call after the window clears the stamp and returns false without recording a
     * new one. With a 1000 ms window: t=0 records 0; t=400 is blocked; t=1200 clears the stamp and
     * passes; t=1300 finds no stamp, records 1300 and passes. For "connect" the window is 0, so
     * the second call always clears the stamp and passes.
     */
    private boolean isThrottled(String eventCode) {

        if(this.lastSendTimes.containsKey(eventCode)) {
            long last = lastSendTimes.get(eventCode);
            long now = new Date().getTime();
            long limit = eventCode.equals("connect") ? connectDelayMs : eventDelayMs;

            if ((now - last) >= limit) {
                clearSendTime(eventCode);
                return false;
            } else {
                return true;
            }

        } else {
            this.recordSendTime(eventCode);
            return false;
        }
    }

    /**
     * Runs on the main thread from ConnectTask.onPostExecute while holding the pending map's lock.
     * connected is already true at that point, so replays that pass their checks start a send task
     * rather than going back into the map being iterated.
     */
    private void flushQueue() {
        synchronized (pendingRequests) {
            for (Map.Entry<String, Object> entry : pendingRequests.entrySet()) {

                PendingRequest request = (PendingRequest) entry.getValue();

                String type = request.getEventType();

                if (type.equals("eventName")) {
                    String originalKey = request.getKey();
                    // Each stamp is cleared before its replay, so the replay is not blocked by the
                    // stamp recorded when the request was first made.
                    clearSendTime(originalKey);
                    trackEvent(request.getKey());
                } else if (type.equals("eventNameValue")) {
                    String key = EventKeys.eventKey(request.getKey(), request.getStringValue());
                    clearSendTime(key);
                    trackEventValue(request.getKey(), request.getStringValue());
                } else if (type.equals("eventNameIntValue")) {
                    String key = EventKeys.eventKey(request.getKey(), request.getIntValue());
                    clearSendTime(key);
                    trackEventWithValue(request.getKey(), request.getIntValue());
                } else if (type.equals("eventNameTransaction")) {
                    String key = EventKeys.eventKey(request.getProductId(), request.getCurrency(), request.getQuantity(), request.getPrice());
                    clearSendTime(key);
                    trackPurchase(request.getProductId(), request.getCurrency(), request.getQuantity(), request.getPrice());
                } else if (type.equals("eventNameTransactionData")) {
                    String key = EventKeys.eventKey(request.getProductId(), request.getCurrency(), request.getQuantity(), request.getPrice(), request.getReceipt(), request.getSignature());
                    clearSendTime(key);
                    // The queued receipt and signature are already URL-encoded; the replay encodes them again.
                    trackPurchase(request.getProductId(), request.getCurrency(), request.getQuantity(), request.getPrice(), URLDecoder.decode(request.getReceipt(), StandardCharsets.UTF_8), URLDecoder.decode(request.getSignature(), StandardCharsets.UTF_8));
                } else if (type.equals("eventNameTransactionAmazon")) {
                    String key = EventKeys.eventKey(request.getProductId(), request.getCurrency(), request.getQuantity(), request.getPrice(), request.getReceiptId(), request.getUserId(), request.getReceipt());
                    clearSendTime(key);
                    // A null receipt is passed on as null, and a non-null one is decoded because
                    // trackAmazonPurchase encodes it again.
                    trackAmazonPurchase(request.getProductId(), request.getCurrency(), request.getQuantity(), request.getPrice(), request.getReceiptId(), request.getUserId(), request.getReceipt() == null ? null : URLDecoder.decode(request.getReceipt(), StandardCharsets.UTF_8));
                } else if (type.equals("eventGetDeeplink")) {
                    clearSendTime("eventGetDeeplink");
                    getDeeplink(request.getDeeplinkListener());
                } else if (type.equals("eventGetAttributionInfo")) {
                    clearSendTime("eventGetAttributionInfo");
                    getAttributionInfo(request.getAttributionListener());
                } else if (type.equals("eventAdImpressionDataAppLovin")) {
                    String key = EventKeys.eventKey(request.getAdNetwork(), request.getAdData(), sessionId);
                    clearSendTime(key);
                    trackAppLovinImpression(request.getAdData());
                } else if (type.equals("eventAdImpressionDataIronSource")) {
                    String key = EventKeys.eventKey(request.getAdNetwork(), request.getAdData(), sessionId);
                    clearSendTime(key);
                    trackIronSourceImpression(request.getAdData());
                } else if (type.equals("eventAdImpressionDataHyperBid")) {
                    String key = EventKeys.eventKey(request.getAdNetwork(), request.getAdData(), sessionId);
                    clearSendTime(key);
                    trackHyperBidImpression(request.getAdData());
                } else if (type.equals("eventAdImpressionDataAdMob")) {
                    String key = EventKeys.eventKey(request.getAdNetwork(), request.getAdData(), sessionId);
                    clearSendTime(key);
                    trackAdMobImpression(request.getAdData());
                } else if (type.equals("eventAdImpressionDataTopOn")) {
                    String key = EventKeys.eventKey(request.getAdNetwork(), request.getAdData(), sessionId);
                    clearSendTime(key);
                    trackTopOnImpression(request.getAdData());
                } else if (type.equals("eventAdImpressionData") && request.getAdNetwork() != null) {
                    String key = EventKeys.eventKey(request.getAdNetwork(), request.getAdData(), sessionId);
                    clearSendTime(key);
                    trackAdImpression(request.getAdNetwork(), request.getAdData());
                } else if (type.equals("requestConversionUpdate")) {
                    String originalKey = request.getKey();
                    clearSendTime(originalKey);
                    updateConversionValue(request.getIntValue());
                }
            }

            // Every entry is dropped after the loop, including entries with no matching branch and
            // replays that were throttled or failed validation. Failed sends come back only
            // through requeue.
            pendingRequests.clear();
        }
    }

    /**
     * Runs on every getInstance call, replacing the previous manager and scheduling another
     * release.
     */
    private void initStartup() {
        startupManager = new StartupManager(context, new PrefsStore(context));

        startupManager.startupListener = new StartupManager.StartupListener() {
            @Override
            public void onStartupComplete(StartupInfo startupInfo, StartupExtras extras) {
                Log.d("GaldeliaStartup", "Startup completed");
                if (startupInfo != null) {
                    // Enrichers added here apply to every request built afterwards, including a
                    // connect that builds its parameters after startup completes.
                    enrichers.add(startupInfo);
                }
                if (extras != null) {
                    enrichers.add(extras);
                }
            }
        };

        // The release takes startupLock, so it waits for a ConnectTask that is building or posting
        // its parameters, and a ConnectTask waits for it in turn.
        SignatureUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                synchronized (startupLock) {
                    startupManager.release();
                    Log.d("GaldeliaSDK", "Releasing startup lock");
                }
            }
        });

    }

    public void connect() {
        // Connects with no deeplink and no change to consent.
        connect(null, null);
    }

    public void updateConversionValue(int conversionValue) {

        Log.d("GaldeliaSDK", "update conversion value " + conversionValue);

        String eventKey = EventKeys.eventKey("requestConversionUpdate", conversionValue);

        // A throttled value still goes through if it is already queued, since
        // queueConversionUpdate ignores the duplicate and a connected client sends it.
        if (isThrottled(eventKey) && !isQueued(eventKey)) {
            return;
        }

        if (!connected.get()) {
            queueConversionUpdate(conversionValue);
            if (connectTask == null) {
                connect();
            }
        } else {
            // ConversionTask queues the value again if the post fails.
            new ConversionTask(conversionValue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void getAttributionInfo(ParamsListener listener) {
        // Routed through sendRequestWithCallback, which starts an AttributionTask once connected.
        sendRequestWithCallback("eventGetAttributionInfo", listener);
    }

    public static String sdkVersion = "";

    public void getDeeplink(ConsentListener listener) {
        // Routed through sendRequestWithCallback, which starts a DeeplinkTask once connected.
        sendRequestWithCallback("eventGetDeeplink", listener);
    }

    /**
     * Only stored by setListener and returned by getListener in this class.
     */
    public enum StoreType {
        unspecified,
        googleplay,
        amazon,
        other
    }

    public void setListener(StoreType type) {
        storeType = type;
    }

    public void trackPurchase(PurchaseData data) {
        // Forwards every field to trackAmazonPurchase, including the receipt exactly as
        // PurchaseData returns it.
        trackAmazonPurchase(data.getProductId(), data.getCurrency(), data.getQuantity(),
                data.getPrice(), data.getReceiptId(), data.getUserId(), data.getReceipt());
    }

    public void setTrackingEnabled(Boolean enabled) {
        // Toggles the event store's enabled setting. That setting controls retryStoredEvents,
        // failure storage in EventSendTask, and the retry_enabled parameter.
        EventStore store = new EventStore(context);
        store.setEnabled(enabled);
    }

    public void trackEvent(String eventName) {

        if (!TextUtils.isEmpty(eventName)) {

            String eventCode = eventName;

            // A throttled name is still sent if it is already queued. This lets flushQueue replays
            // through, and queueEvent ignores the duplicate anyway.
            if (isThrottled(eventCode) && !isQueued(eventCode)) {
                return;
            }

            if (!connected.get()) {
                queueEvent(eventName);
                if (connectTask == null) {
                    connect();
                }
            } else {
                // Every live send first resends any stored events.
                retryStoredEvents();
                new EventSendTask(eventName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } else {

            Log.d("GaldeliaSDK", "Galdelia WARNING: Your event was not sent because the eventName was not valid.");

        }

    }

    public void trackEventWithValue(String eventName, int eventValue) {

        if (!TextUtils.isEmpty(eventName)) {

            // Zero is a valid value here, but EventSendTask sends no value field for it.
            String key = EventKeys.eventKey(eventName, eventValue);

            if (isThrottled(key) && !isQueued(key)) {
                return;
            }

            if (!connected.get()) {
                queueIntValueEvent(eventName, eventValue);
                if (connectTask == null) {
                    connect();
                }
            } else {
                retryStoredEvents();
                new EventSendTask(eventName, eventValue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } else {

            Log.d("GaldeliaSDK", "Galdelia WARNING: Your event was not sent because the eventName or eventValue is not valid.");

        }

    }


    public void connect(String deeplinkUrl, String consent) {

        Log.d("GaldeliaSDK", "Connecting...");
        String eventCode = "connect";

        if(consent != null) {
            if (consent.toLowerCase().equals("optin")) {
                optIn();
            } else if (consent.toLowerCase().equals("optout")) {
                optOut();
            }
        }

        if (deeplinkUrl != null) {
            // A null deeplinkUrl keeps the one set by an earlier call.
            this.deeplinkUrl = deeplinkUrl;
        }

        // Since the "connect" window is 0, the throttle check does not block here, and duplicates
        // are dropped by the running-task check.
        if (isThrottled(eventCode) || connectTask != null) {
            Log.d("GaldeliaSDK", "Dropping duplicate connect call");
        } else {
            // executeOnExecutor returns the task itself, which marks a connect as running.
            connectTask = new ConnectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void trackPurchase(String productId, String currencyCode, int quantity, double unitPrice) {

        // A currency must be in ValidationRules.currencies. Quantity must be at least 1, while
        // unitPrice is not checked.
        boolean validCurrency = (currencyCode != null && ValidationRules.currencies.contains(currencyCode));

        if ((TextUtils.isEmpty(productId)) || (TextUtils.isEmpty(currencyCode)) || !validCurrency || quantity <= 0) {
            Log.d("GaldeliaSDK", "Galdelia WARNING: Your purchase was not sent because you didn't have valid parameters.");
            return;
        }

        String key = EventKeys.eventKey(productId, currencyCode, quantity, unitPrice);

        // Unlike trackEvent, this has no exemption for queued keys, so a throttled purchase is
        // dropped even if an equal one is queued. flushQueue clears the stamp first, so its replay
        // passes.
        if (isThrottled(key)) {
            return;
        }

        if (!connected.get()) {
            queueTransaction(productId, currencyCode, quantity, unitPrice);
            if(connectTask == null) {
                connect();
            }
        } else {
            retryStoredEvents();
            new EventSendTask(productId, currencyCode, quantity, unitPrice).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Receipt and signature are URL-encoded once here. The throttle key, the queue entry and the
     * sent parameters all use the encoded strings.
     */
    public void trackPurchase(String productId, String currencyCode, int quantity, double unitPrice, String receiptData, String receiptSignature) {

        String receipt = null;
        String signature = null;

        try {
            receipt = URLEncoder.encode(receiptData, "UTF-8");
            signature = URLEncoder.encode(receiptSignature, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If encoding fails, the purchase is sent without receipt data through the
            // four-argument overload.
            trackPurchase(productId, currencyCode, quantity, unitPrice);
            return;
        }

        boolean validCurrency = (currencyCode != null && ValidationRules.currencies.contains(currencyCode));

        if ((TextUtils.isEmpty(productId)) || (TextUtils.isEmpty(currencyCode)) || !validCurrency || quantity <= 0) {
            Log.d("GaldeliaSDK", "Galdelia WARNING: Your purchase was not sent because you didn't have valid parameters.");
            return;
        }

        String key = EventKeys.eventKey(productId, currencyCode, quantity, unitPrice, receipt, signature);

        if (isThrottled(key)) {
            return;
        }

        if (!connected.get()) {
            queueTransactionData(productId, currencyCode, quantity, unitPrice, receipt, signature);
            if(connectTask == null) {
                connect();
            }
        } else {
            retryStoredEvents();
            new EventSendTask(productId, currencyCode, quantity, unitPrice, receipt, signature).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void trackAmazonPurchase(String productId, String currencyCode, int quantity, double unitPrice, String receiptId, String userId, String receiptData) {

        // The raw receipt is kept as given. An encoded copy is added below only when the receipt
        // is non-empty.
        PurchaseData data = new PurchaseData(PurchaseStore.AMAZON, productId, currencyCode, quantity, unitPrice, receiptId, userId, receiptData, "");

        if(!TextUtils.isEmpty(receiptData)) {
            try {
                data.setEncodedReceipt(URLEncoder.encode(receiptData, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Despite the message, the method goes on and the purchase continues without an
                // encoded receipt.
                Log.d("GaldeliaSDK", "Galdelia WARNING: Your purchase was not sent because purchaseData failed to be encoded.");
            }
        }

        boolean validCurrency = (data.getCurrency() != null && ValidationRules.currencies.contains(data.getCurrency()));

        // Stricter than the other purchase paths: a receipt id and a user id are also required.
        if ((TextUtils.isEmpty(data.getProductId())) || (TextUtils.isEmpty(data.getCurrency())) || !validCurrency || data.getQuantity() <= 0 || TextUtils.isEmpty(data.getReceiptId()) || TextUtils.isEmpty(data.getUserId())) {
            Log.d("GaldeliaSDK", "Galdelia WARNING: Your purchase was not sent because you didn't have valid parameters.");
            return;
        }

        String key = EventKeys.eventKey(data);

        if (isThrottled(key)) {
            return;
        }

        if (!connected.get()) {
            queuePurchase(data);
            if(connectTask == null) {
                connect();
            }
        } else {
            retryStoredEvents();
            new EventSendTask(data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void trackAdImpression(String adNetwork, JSONObject adData) {
       // No throttle, queue or connect check: the send task starts at once, even before any
       // connect has succeeded.
       new EventSendTask(adNetwork, adData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void trackAdMobImpression(JSONObject adData) {
        // Dropped when the ILRD feature flag is off.
        if(!isIlrdEnabled()) {
            return;
        }
        trackAdImpression("admob", adData);
    }

    public String getCustomerUserId() {

        // Read from the install preferences file on each call; returns null when no id has been
        // set.
        SharedPreferences preferences = context.getSharedPreferences("galdeliaInstallPreferences", Context.MODE_PRIVATE);

        Log.d("GaldeliaSDK", "Get customer user id");

        return preferences.getString("customer_user_id", null);

    }

    public void setCustomerUserId(String customerUserId) {

        SharedPreferences preferences = context.getSharedPreferences("galdeliaInstallPreferences", Context.MODE_PRIVATE);

        Log.d("GaldeliaSDK", "Set customer user id " + customerUserId);

        // apply writes asynchronously, but later reads in this process see the new value at once.
        preferences.edit().putString("customer_user_id", customerUserId).apply();

    }

    @Deprecated
    public void trackEventValue(String eventName, String eventValue) {

        // Both name and value must be non-empty, unlike the int overload, which accepts any value.
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(eventValue)) {

            String key = EventKeys.eventKey(eventName, eventValue);

            if (isThrottled(key) && !isQueued(key)) {
                return;
            }

            if (!connected.get()) {
                queueValueEvent(eventName, eventValue);
                if (connectTask == null) {
                    connect();
                }
            } else {

                retryStoredEvents();
                new EventSendTask(eventName, eventValue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } else {

            Log.d("GaldeliaSDK", "Galdelia WARNING: Your event was not sent because the eventName or eventValue was not valid.");

        }

    }

    public void trackAppLovinImpression(JSONObject adData) {
        // Dropped when the ILRD feature flag is off.
        if(!isIlrdEnabled()) {
            return;
        }
        trackAdImpression("applovin", adData);
    }

    public void optIn() { this.consentManager.optIn(); }

    public void trackHyperBidImpression(JSONObject adData) {
        // Dropped when the ILRD feature flag is off.
        if(!isIlrdEnabled()) {
            return;
        }
        trackAdImpression("hyperbid", adData);
    }

    public void optOut() { this.consentManager.optOut(); }

    public void trackIronSourceImpression(JSONObject adData) {
        // Dropped when the ILRD feature flag is off.
        if(!isIlrdEnabled()) {
            return;
        }
        trackAdImpression("ironsource", adData);
    }

    public void trackTopOnImpression(JSONObject adData) {
        // Dropped when the ILRD feature flag is off.
        if (!isIlrdEnabled()) {
            return;
        }
        trackAdImpression("topon", adData);
    }

    /**
     * Posts one conversion value and, on failure, puts it back in the pending map for the next
     * flush.
     */
    private class ConversionTask extends AsyncTask<Void, Void, Boolean> {

        private Integer conversionValue;
        private String eventKey;
        private Map<String, String> params;

        private ConversionTask(Integer value) {
            this.conversionValue = value;
            // Same key as queueConversionUpdate builds, so removeQueued on success finds the
            // queued entry.
            this.eventKey = EventKeys.eventKey("requestConversionUpdate", value);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            boolean success = false;
            Log.d("GaldeliaSDK", "Starting conversion task");

            try {

                String url = "https://track.galdelia.com/v0/conversion-values";

                // The header carries the API key alone, Base64-encoded with the URL-safe alphabet
                // and no line breaks.
                String authString = "Basic " + Base64.encodeToString(apiKey.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", authString);


                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("conversion_value", conversionValue.toString());

                params = buildParams(paramMap);

                success = new HttpClient().post(url, params, headers);

            } catch (Exception e) {
                // Any exception, including one from the post, leaves success false, so the value
                // is queued again.
                e.printStackTrace();
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            if (success) {
                removeQueued(eventKey);
            } else {
                queueConversionUpdate(conversionValue);
            }

        }
    }

    /**
     * One task class for every send type. Each constructor fills only its own fields; the rest
     * keep their defaults, and doInBackground checks those defaults to decide which parameters to
     * add.
     */
    private class EventSendTask extends AsyncTask<Void, Void, Boolean> {
        private String url;
        private String eventType;
        private String eventKey;
        private String eventName;
        private String stringValue;
        private int intValue;
        private String productId;
        private String currency;
        private int quantity; 
        private double price;
        private String receipt; 
        private String receiptId;
        private String userId;
        private String signature;
        private String adNetwork;
        private JSONObject adData;

        private Map<String, String> params;
        private StoredEvent storedEvent;

        private EventSendTask(PurchaseData pd) {
            this.eventType = pd.getEventType();
            // The type is taken from the PurchaseData, so requeue can rebuild the task only if
            // that type is one of its five cases.
            this.eventKey = EventKeys.eventKey(pd);
            this.url = "https://track.galdelia.com/v0/purchase";

            this.productId = pd.getProductId();
            this.currency = pd.getCurrency();
            this.quantity = pd.getQuantity();
            this.price = pd.getPrice();
            this.receiptId = pd.getReceiptId();
            this.userId = pd.getUserId();
            this.receipt = pd.getReceipt();
        }

        /**
         * Params were fully built when the event was stored, so no new session_id or sent_at is
         * added on retry. The key is the stored id. eventType stays null, and onPostExecute never
         * passes a stored-event task to requeue.
         */
        private EventSendTask(StoredEvent model) {
            this.url = model.getUrl();
            this.params = model.getParams();
            this.storedEvent = model;
            this.eventKey = Integer.toString(model.getId());
        }

        /**
         * The key is the plain event name, matching queueEvent.
         */
        private EventSendTask(String eventName) {
            this.eventType = "eventName";
            this.eventKey = eventName;
            this.url = "https://track.galdelia.com/v0/event";
            this.eventName = eventName;
        }

        private EventSendTask(String eventName, String eventValue) {
            this.eventType = "eventNameValue";
            // The key combines name and string value, matching queueValueEvent.
            this.eventKey = EventKeys.eventKey(eventName, eventValue);
            this.url = "https://track.galdelia.com/v0/event";
            this.eventName = eventName;
            this.stringValue = eventValue;
        }

        private EventSendTask(String eventName, int eventValue) {
            this.eventType = "eventNameIntValue";
            // The key combines name and int value, matching queueIntValueEvent.
            this.eventKey = EventKeys.eventKey(eventName, eventValue);
            this.url = "https://track.galdelia.com/v0/event";
            this.eventName = eventName;
            this.intValue = eventValue;
        }

        private EventSendTask(String productId, String currencyCode, int quantity, double unitPrice) {
            this.eventType = "eventNameTransaction";
            // The key matches the one queueTransaction uses.
            this.eventKey = EventKeys.eventKey(productId, currencyCode, quantity, unitPrice);
            this.url = "https://track.galdelia.com/v0/purchase";

            this.productId = productId;
            this.currency = currencyCode;
            this.quantity = quantity;
            this.price = unitPrice;
        }

        private EventSendTask(String productId, String currencyCode, int quantity, double unitPrice, String receipt, String signature) {
            this.eventType = "eventNameTransactionData";
            // The receipt and signature arrive already encoded, as trackPurchase passed them.
            this.eventKey = EventKeys.eventKey(productId, currencyCode, quantity, unitPrice, receipt, signature);
            this.url = "https://track.galdelia.com/v0/purchase";

            this.productId = productId;
            this.currency = currencyCode;
            this.quantity = quantity;
            this.price = unitPrice;
            this.receipt = receipt;
            this.signature = signature;
        }

        private EventSendTask(String adNetwork, JSONObject adData) {
            // Any network without its own case goes to the generic impression endpoint with type
            // eventAdImpressionData.
            switch (adNetwork){
                case "hyperbid":
                    this.eventType = "eventAdImpressionDataHyperBid";
                    this.url = "https://track.galdelia.com/v0/ad_impressions/hyperbid";
                    break;
                case "ironsource":
                    this.eventType = "eventAdImpressionDataIronSource";
                    this.url = "https://track.galdelia.com/v0/ad_impressions/ironsource";
                    break;
                case "applovin":
                    this.eventType = "eventAdImpressionDataAppLovin";
                    this.url = "https://track.galdelia.com/v0/ad_impressions/max";
                    break;
                case "admob":
                    this.eventType = "eventAdImpressionDataAdMob";
                    this.url = "https://track.galdelia.com/v0/ad_impressions/admob";
                    break;
                case "topon":
                    this.eventType = "eventAdImpressionDataTopOn";
                    this.url = "https://track.galdelia.com/v0/ad_impressions/topon";
                    break;
                case "cas":
                    this.eventType = "eventAdImpressionDataCAS";
                    this.url = "https://track.galdelia.com/v0/ad_impressions/cas";
                    break;
                case "tradplus":
                    this.eventType = "eventAdImpressionDataTradPlus";
                    this.url = "https://track.galdelia.com/v0/ad_impressions/tradplus";
                    break;
                default:
                    this.eventType = "eventAdImpressionData";
                    this.url = "https://track.galdelia.com/v0/ad_impression";
                    break;
            }
            this.adNetwork = adNetwork;
            // The key includes sessionId, so the same ad data in a new session counts as a
            // distinct key.
            this.eventKey = EventKeys.eventKey(adNetwork, adData, sessionId);
            this.adData = adData;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {

                String event = "";

                if (eventName != null) {
                    event = eventName;
                }

                Map<String, String> paramMap;

                // Live sends build fresh parameters. Stored retries reuse their saved map, so
                // their session fields and signature stay as they were first built.
                if (params == null) {
                    paramMap = buildBaseParams();
                } else {
                    paramMap = params;
                }

                // Stored parameters already carry their event field, so it is set only for live
                // sends.
                if(params == null) paramMap.put("event", event);

                // An int value of 0 counts as absent. For example, trackEventWithValue("lvl", 0)
                // sends no value, while 5 sends value=5.
                if (stringValue == null && intValue != 0) {
                    paramMap.put("value", Integer.toString(intValue));
                }

                // A string value, when present, takes precedence over the int value.
                if (stringValue != null) {
                    paramMap.put("value", stringValue);
                }

                // The purchase fields are chosen by endpoint, so every purchase constructor gets
                // them.
                if (url.equals("https://track.galdelia.com/v0/purchase")) {
                    paramMap.put("currency", currency);
                    paramMap.put("product_id", productId);
                    paramMap.put("quantity", String.valueOf(quantity));
                    paramMap.put("price", String.valueOf(price));

                    if (signature != null) {
                        paramMap.put("signature", signature);
                    }

                    if (receipt != null) {
                        paramMap.put("receipt", receipt);
                    }
                    if (receiptId != null) {
                        paramMap.put("receipt_id", receiptId);
                    }
                    if (userId != null) {
                        paramMap.put("user_id", userId);
                    }
                }

                if (!TextUtils.isEmpty(adNetwork) && adData != null) {

                    // publisher_revenue is the revenue field for networks that do not override it,
                    // such as topon, hyperbid or any unknown network.
                    String revenueKey = "publisher_revenue";
                    String mediationPartnerName = adNetwork;
                    switch (adNetwork) {
                        case "applovin":
                            mediationPartnerName = "max";
                            revenueKey = "revenue";
                            break;
                        case "ironsource":
                            mediationPartnerName = "ironsource";
                            revenueKey = "revenue";
                            break;
                        case "admob":
                            mediationPartnerName = "admob";
                            revenueKey = "value_micros";
                            break;
                        case "topon":
                            mediationPartnerName = "topon";
                            break;
                        case "hyperbid":
                            mediationPartnerName = "hyperbid";
                            break;
                        case "cas":
                            mediationPartnerName = "cas";
                            revenueKey = "revenue";
                            break;
                        case "tradplus":
                            mediationPartnerName = "tradplus";
                            revenueKey = "revenue";
                            break;
                    }
                    // The raw network name is sent here, while the bracketed field names below use
                    // the mapped partner name.
                    paramMap.put("ad_revenue_mediation", adNetwork);

                    try {
                        Double publisherRevenueMicro;
                        Double publisherRevenueDecimal;
                        // This network reports its revenue in micros, so it is divided. For
                        // example, value_micros 2500 gives 0.0025. Other networks report a decimal
                        // that is multiplied: 0.0025 gives 2500.
                        if ("admob".equals(adNetwork)){
                            publisherRevenueMicro = adData.getDouble(revenueKey);
                            publisherRevenueDecimal = publisherRevenueMicro / 1_000_000;
                        }else{
                            publisherRevenueDecimal = adData.getDouble(revenueKey);
                            publisherRevenueMicro = publisherRevenueDecimal * 1_000_000;   // revenue in micros
                        }

                        // An English-locale DecimalFormat with only '#' digits writes a '.'
                        // separator, no grouping and no exponent. For example, 0.0025 formats as
                        // "0.0025" and 2500.0 as "2500".
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
                        formatter.applyPattern("################################################.###########################################");
                        String decimalValue = formatter.format(publisherRevenueDecimal);
                        if (decimalValue != null){
                            paramMap.put(mediationPartnerName + "[publisher_revenue_decimal]", decimalValue);
                        }
                        String microValue = formatter.format(publisherRevenueMicro);
                        if (microValue != null){
                            paramMap.put(mediationPartnerName + "[publisher_revenue_micro]", microValue);
                        }
                    }catch (Exception e){
                        // A missing or non-numeric revenue field skips only the two revenue
                        // fields; the raw fields below are still copied.
                        e.printStackTrace();
                    }

                    // Every ad data field is copied as partner[key]. A field with the same name as
                    // a revenue key replaces the computed value, since both write the same map
                    // key.
                    Iterator<String> keys = adData.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = adData.getString(key);
                        paramMap.put(mediationPartnerName + "[" + key +"]", value);
                    }

                }

                String authString = "Basic " + Base64.encodeToString(apiKey.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", authString);

                Pair<Boolean, Boolean> result = new HttpClient().send(url, paramMap, headers);

                EventStore store = new EventStore(context);

                // A stored event that was sent successfully is deleted from the store.
                if (result.first && store.isEnabled() && storedEvent != null) {
                    store.removeEvent(storedEvent);
                } else if (!result.first && result.second && store.isEnabled() && storedEvent == null) {
                    StoredEvent model = new StoredEvent();
                    model.setTimestamp(new Date());
                    model.setUrl(url);
                    model.setParams(paramMap);
                    storeEvent(model);
                }

                return result.first;

            } catch (Exception e) {
            }

            return false;
        }

        /**
         * Saves the event only when loading by these parameters returns an empty list.
         */
        void storeEvent(StoredEvent model) {
            EventStore store = new EventStore(context);
            store.loadEvents(model.getParams(), new EventStore.EventStoreCallback() {
                @Override
                public void storeEventsCallback(List<StoredEvent> events) {
                    if (events.isEmpty()) {
                        store.saveEvent(model);
                    }
                }
            });
        }

        /**
         * A failed live send is queued again by its type through requeue and waits for the
         * next flush. Success, and any outcome of a stored-event retry, clears both the queue
         * entry and the throttle stamp, so the same event can be sent again at once.
         */
        @Override
        protected void onPostExecute(Boolean success) {

            if (!success && storedEvent == null) {
                requeue(this);
            } else {
                removeQueued(eventKey);
                clearSendTime(eventKey);
                if (storedEvent != null) { retryingEvents.remove(storedEvent.getId()); }
            }
        }

    }

    /**
     * Sends the connect request; its result decides the connected flag and whether the pending map
     * is replayed.
     */
    private class ConnectTask extends AsyncTask<Void, Void, Boolean> {

        private Map<String, String> params;

        @Override
        protected Boolean doInBackground(Void... voids) {

            Log.d("GaldeliaSDK", "Starting connect task");

            boolean result = false;
            try {

                String url = "https://track.galdelia.com/v0/event";

                String authString = "Basic " + Base64.encodeToString(apiKey.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authString);

                // Only logs whether startup has finished. The send does not wait for the done
                // flag, only for startupLock.
                Log.d("GaldeliaSDK", "Ready to connect - lock available? " + isStartupDone());

                synchronized (startupLock) {
                    Log.d("GaldeliaSDK", "Acquired startup lock, sending connect.");
                    // Parameters are built inside the lock, so they include any enrichers that
                    // startup added before the lock was taken.
                    params = buildBaseParams();
                    result = new HttpClient().post(url, params, headers);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // The referral confirmation is stored only after a successful connect whose parameters
            // contained a referrer. notifyInstallInfo later reads it as the default.
            if(success && params != null && params.containsKey("referrer")) {

                SharedPreferences preferences = context.getSharedPreferences("galdeliaInstallPreferences", Context.MODE_PRIVATE);

                boolean confirmed = preferences.getBoolean("galdeliaInstallReferrerSent", false);

                if (!confirmed) {
                    Log.d("GaldeliaSDK", "Confirmed referral sent");
                    preferences.edit().putBoolean("galdeliaInstallReferrerSent", true).apply();
                }

            }

            synchronized (connected) {
                // A failed connect also writes false, so later track calls keep queueing and try
                // to connect again.
                connected.set(success);
            }

            // Cleared before the flush, so a later connect() or queued call can start a fresh
            // connect task.
            connectTask = null;
            if (success) {
                flushQueue();
            }

        }
    }

    /**
     * Fetches install data for the deeplink listener and queues the request again when no usable
     * response arrives.
     */
    private class DeeplinkTask extends AsyncTask<ConsentListener, Void, String> {

        private final ConsentListener listener;

        public DeeplinkTask(ConsentListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(ConsentListener... objects) {
            SharedPreferences preferences = context.getSharedPreferences("galdeliaInstallPreferences", Context.MODE_PRIVATE);

            // Read before it is cleared, so the listener is told firstLaunch=true on the first
            // fetch ever.
            boolean firstLaunch = preferences.getBoolean("galdeliaFirstLaunchKey", true);

            if (isStartupDone()) {

                if(firstLaunch) {
                  // commit writes synchronously on this background thread, so the next task reads
                  // false.
                  preferences.edit().putBoolean("galdeliaFirstLaunchKey", false).commit();
                }

                Map<String, String> params = buildBaseParams();
                params.put("api_key", apiKey);

                String url = "https://track.galdelia.com/v0/user";
                String result = new HttpClient().fetch(url, params);

                if(result != null) {
                    notifyInstallInfo(listener, result, firstLaunch);
                }

                return result;
            } else {
                // When startup is not done, the task waits 5 seconds and then fetches whether or
                // not startup has finished by then.
                pendingDeeplinkListener = listener;
            }

            try {
                Thread.sleep(5000);

                if(firstLaunch) {
                    preferences.edit().putBoolean("galdeliaFirstLaunchKey", false).commit();
                }

                Map<String, String> params = buildBaseParams();
                params.put("api_key", apiKey);

                String url = "https://track.galdelia.com/v0/user";
                String result = new HttpClient().fetch(url, params);

                if (result != null) {
                    notifyInstallInfo(listener, result, firstLaunch);
                }

                return result;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // An interrupted sleep returns null, which makes onPostExecute queue the request
            // again.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread. Only an object with at least one key removes the queued
            // request.
            handleCallbackEvent(s, "eventGetDeeplink", listener);
        }

    }

    /**
     * Polls for attribution data up to five times, backing off between empty results.
     */
    private class AttributionTask extends AsyncTask<ConsentListener, Void, String> {

        private final ParamsListener listener;

        public AttributionTask(ParamsListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(ConsentListener... objects) {
            String result = null;

            int i = 0;

            final int maxAttempts = 5;

            while(i < maxAttempts) {

                try {

                    int displayedAttempt = i + 1;

                    Log.d("GaldeliaSDK", "Attempting to retrieve getAttributionInfo, attempt " + displayedAttempt + " of 5");

                    // While startup is not done, no fetch happens and result keeps whatever an
                    // earlier attempt returned.
                    if (isStartupDone()) {
                        result = fetchAttribution();
                    }

                    // An empty result is either null or "{}" once all whitespace is removed.
                    if(result == null || result.replaceAll("[\\s]+","").equals("{}")) {

                        // exponential backoff with jitter, capped at 10 seconds
                        double jitterMultiplier = 0.5 + Math.random();
                        // The jitter falls in [0.5, 1.5). For example, attempt i=0 sleeps 500 to
                        // 1500 ms, and i=3 gives 4000 to 12000 ms, capped to 10000. If all five
                        // attempts are empty, the last result is returned after the final sleep.
                        long upperBound = (long) (1000 * Math.pow(2, i) * jitterMultiplier);
                        long cappedMillis = Math.min(upperBound, 10000);
                        Thread.sleep(cappedMillis);
                        ++i;
                    } else {
                        // Ends the loop with the first non-empty response.
                        i = maxAttempts;
                    }

                } catch(InterruptedException ex) {
                    ex.printStackTrace();

                    // An interrupted sleep returns null, so onPostExecute queues the request
                    // again.
                    return null;
                }

            }

            return result;
        }

        /**
         * Each non-null response notifies the listener, even "{}", so across attempts the listener
         * can be posted several times.
         */
        private String fetchAttribution() {

            Map<String, String> params = buildBaseParams();
            params.put("api_key", apiKey);

            String url = "https://track.galdelia.com/v0/user";

            String result = new HttpClient().fetch(url, params);

            if(result != null) {
                notifyAttribution(listener, result);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread. Only an object with at least one key removes the queued
            // request; anything else queues it again for the next flush.
            handleCallbackEvent(s, "eventGetAttributionInfo", listener);
        }
    }
}
