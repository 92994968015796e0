package standin;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the three servers the code names, which can't be had here: track.galdelia.com (the
 * attribution client's tracking server), iap.example:8443 (PurchaseUploader's upload and check) and
 * ordercheck.example (AppsFlyerManager's order check). HTTPS on 127.0.0.1 ports 443 and 8443, each
 * serving every endpoint; stubs/hosts points the names here, and the key is the build's key store
 * (the trust store that surefire's argLine names). What arrives is kept in this process.
 */
public final class StandInServer {

    private static final String TAG = "StandInServer";
    private static final List<HttpsServer> servers = new ArrayList<>();
    /** Per path, what arrived: form and query params, "Authorization", and a JSON body as "body". */
    private static final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    /** Uploaded purchases (JSON) by purchase token. */
    private static final Map<String, JSONObject> uploads = new ConcurrentHashMap<>();
    private static final Set<String> checkedOrders = ConcurrentHashMap.newKeySet();

    private StandInServer() {
    }

    /** Starts serving; does nothing when already up. */
    public static synchronized void start() {
        if (!servers.isEmpty()) {
            return;
        }
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);
            for (int port : new int[] {443, 8443}) {
                HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", StandInServer::handle);
                server.start();
                servers.add(server);
            }
            Log.d(TAG, "Serving on 127.0.0.1:443 and 127.0.0.1:8443");
        } catch (IOException | GeneralSecurityException e) {
            stop();
            throw new IllegalStateException("The stand-in server could not start", e);
        }
    }

    /** Takes the servers down (what was kept stays); start() brings them up again. */
    public static synchronized void stop() {
        for (HttpsServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        Log.d(TAG, "Stopped");
    }

    /** Forgets everything that arrived. */
    public static void reset() {
        received.clear();
        uploads.clear();
        checkedOrders.clear();
    }

    /** What arrived at this path, in order. */
    public static List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null) {
            params.put("Authorization", authorization);
        }
        int status = 200;
        String answer = "";
        try {
            if (path.startsWith("/v0/")) {
                parseForm(body, params);
            } else {
                params.put("body", body);
            }
            switch (path.startsWith("/v0/ad_impressions/") ? "/v0/ad_impressions/*" : path) {
                case "/v0/event": case "/v0/purchase": case "/v0/conversion-values":
                case "/v0/ad_impression": case "/v0/ad_impressions/*":
                    break;
                case "/v0/user":
                    answer = attribution(params.get("advertising_id"));
                    break;
                case "/iap/upload":
                    for (Object purchase : JSON.parseArray(body)) {
                        uploads.put(((JSONObject) purchase).getString("purchaseToken"), (JSONObject) purchase);
                    }
                    break;
                case "/iap/check":
                    JSONArray orders = new JSONArray();
                    for (Object purchase : JSON.parseArray(body)) {
                        if (uploads.containsKey(((JSONObject) purchase).getString("purchaseToken"))) {
                            orders.add(purchase);
                        }
                    }
                    JSONObject checked = new JSONObject();
                    checked.put("orders", orders);
                    answer = checked.toJSONString();
                    break;
                case "/ordercheck":
                    answer = checkedOrders.add(JSON.parseObject(body).getString("orderId")) ? "0" : "1";
                    break;
                default:
                    status = 404;
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = String.valueOf(e);
        }
        if (status == 200) {
            received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(params);
        }
        Log.d(TAG, exchange.getRequestMethod() + " " + path + " " + params + " -> " + status + " " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * The device's attribution from its last connect (an /v0/event without "event"): utm_source
     * and utm_campaign of the referrer it carried, else "organic". "{}" for a device not seen.
     */
    private static String attribution(String advertisingId) {
        Map<String, String> connect = null;
        for (Map<String, String> sent : received("/v0/event")) {
            if (advertisingId != null && advertisingId.equals(sent.get("advertising_id")) && !sent.containsKey("event")) {
                connect = sent;
            }
        }
        if (connect == null) {
            return "{}";
        }
        Map<String, String> referrer = new HashMap<>();
        parseForm(connect.get("referrer"), referrer);
        JSONObject answer = new JSONObject();
        answer.put("ad_network", referrer.getOrDefault("utm_source", "organic"));
        answer.put("campaign_name", referrer.getOrDefault("utm_campaign", "organic"));
        answer.put("advertising_id", advertisingId);
        return answer.toJSONString();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] parts = pair.split("=", 2);
            into.put(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
