package com.ujoy.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDK's game server: HTTP on this machine, answering the SDK's form posts with
 * JSON computed from what it keeps (guest accounts by device, Facebook accounts by fbid, binds,
 * chosen servers, issued orders). The third-party payment flag is off unless a test turns it on.
 */
public class SdkServer {

    private static HttpServer server;
    private static int nextId;
    private static boolean thirdPayment;
    private static final Map<String, String> GUESTS = new HashMap<String, String>();
    private static final Map<String, String> FACEBOOK = new HashMap<String, String>();
    private static final Map<String, String> BOUND = new HashMap<String, String>();
    private static final Map<String, String> TOKENS = new HashMap<String, String>();
    private static final Map<String, Integer> SERVERS = new HashMap<String, Integer>();
    private static final Map<String, Map<String, String>> ORDERS = new HashMap<String, Map<String, String>>();

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                String body = read(exchange.getRequestBody()) + "&" + (query == null ? "" : query);
                byte[] answer;
                try {
                    answer = answer(exchange.getRequestURI().getPath(), parse(body)).getBytes("UTF-8");
                } catch (Exception e) {
                    answer = e.toString().getBytes("UTF-8");
                }
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    /** Stops the server and forgets everything it kept. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        thirdPayment = false;
        GUESTS.clear();
        FACEBOOK.clear();
        BOUND.clear();
        TOKENS.clear();
        SERVERS.clear();
        ORDERS.clear();
    }

    public static synchronized void setThirdPayment(boolean on) {
        thirdPayment = on;
    }

    public static synchronized Integer getChosenServer(String userId) {
        return SERVERS.get(userId);
    }

    private static synchronized String answer(String path, Map<String, String> p) throws Exception {
        String userId = p.get("userId");
        boolean session = userId != null && TOKENS.containsKey(userId) && TOKENS.get(userId).equals(p.get("accessToken"));
        JSONObject ok = new JSONObject().put("code", 1).put("msg", "ok");
        if (path.endsWith("/login/guest")) {
            String device = p.get("mac") + "/" + p.get("deviceId");
            if (!GUESTS.containsKey(device)) {
                GUESTS.put(device, newUserId());
            }
            return login(GUESTS.get(device), p.get("gameCode"));
        } else if (path.endsWith("/login/facebook")) {
            String fbid = p.get("fbid");
            if (fbid == null || fbid.isEmpty()) {
                return fail("no facebook id");
            }
            if (!FACEBOOK.containsKey(fbid)) {
                FACEBOOK.put(fbid, newUserId());
                BOUND.put(FACEBOOK.get(fbid), fbid);
            }
            return login(FACEBOOK.get(fbid), p.get("gameCode"));
        } else if (!session && !path.endsWith("/pay/page")) {
            return fail("not logged in");
        } else if (path.endsWith("/bind/facebook")) {
            String holder = FACEBOOK.get(p.get("fbid"));
            if (holder != null && !holder.equals(userId)) {
                return fail("this facebook account is bound to another user");
            }
            FACEBOOK.put(p.get("fbid"), userId);
            BOUND.put(userId, p.get("fbid"));
            return ok.put("fbid", p.get("fbid")).toString();
        } else if (path.endsWith("/bind/status")) {
            return ok.put("bound", BOUND.containsKey(userId)).put("fbid", BOUND.get(userId)).toString();
        } else if (path.endsWith("/server/select")) {
            SERVERS.put(userId, Integer.valueOf(p.get("serverCode")));
            return ok.toString();
        } else if (path.endsWith("/payment/third")) {
            return ok.put("status", thirdPayment).toString();
        } else if (path.endsWith("/order/create")) {
            String orderId = "GPA" + System.currentTimeMillis() + (++nextId);
            ORDERS.put(orderId, p);
            return ok.put("orderId", orderId).toString();
        } else if (path.endsWith("/order/report")) {
            Map<String, String> order = ORDERS.get(p.get("orderId"));
            JSONObject purchase = new JSONObject(p.get("purchaseData"));
            if (order == null || !userId.equals(order.get("userId"))
                    || !order.get("productId").equals(purchase.optString("productId"))
                    || !p.get("orderId").equals(purchase.optString("developerPayload"))) {
                return fail("purchase does not match the order");
            }
            ORDERS.remove(p.get("orderId"));
            return ok.toString();
        } else if (path.endsWith("/pay/page")) {
            return "<html><body>Order " + p.get("productId") + " of user " + userId + "</body></html>";
        }
        return fail("unknown request " + path);
    }

    private static String login(String userId, String gameCode) throws Exception {
        String token = UUID.randomUUID().toString();
        TOKENS.put(userId, token);
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        byte[] digest = MessageDigest.getInstance("MD5").digest((userId + timeStamp + gameCode).getBytes("UTF-8"));
        StringBuilder sign = new StringBuilder();
        for (byte b : digest) {
            sign.append(String.format("%02x", b));
        }
        return new JSONObject().put("code", 1).put("msg", "ok").put("userId", userId).put("accessToken", token)
                .put("timeStamp", timeStamp).put("sign", sign.toString()).toString();
    }

    private static String newUserId() {
        return String.valueOf(100000 + (++nextId));
    }

    private static String fail(String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg).toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
