/*
 * Posts form requests to the SDK server and returns each JSON answer to a callback on the UI
 * thread. Every request method starts from params, which copies the caller's fields and adds the
 * stored user, game, channel and package fields from UserInformation. It then adds its own fields
 * and calls request with a path under Constant.BASEURL. request does the network work on a new
 * thread and turns any failure into a null answer, so callbacks see either a parsed JSON object or
 * null.
 */
package com.ujoy.sdk.business;

import android.app.Activity;

import com.mimetra.sdk.utils.LogUtils;
import com.ujoy.sdk.data.UserInformation;
import com.ujoy.sdk.utils.Constant;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The SDK server's client. Each request is posted off the UI thread with the user's and the game's
 * fields; its JSON answer is handed back on the UI thread.
 */
public class BussinessCallsUtils {

    private static final String TAG = LogUtils.makeLogTag(BussinessCallsUtils.class.getSimpleName());

    /** Gets the server's answer, or null when the server could not be reached. */
    public interface RequestCallBack {
        /**
         * Runs on the UI thread; null also covers an empty or non-JSON body and an HTTP error
         * status.
         */
        void onAnswer(JSONObject answer);
    }

    public static void doGuestLogin(Activity activity, Map<String, String> extra, RequestCallBack callBack) {
        Map<String, String> params = params(extra);
        // A guest is identified by MAC address and device id; either may be null and is then left
        // out of the form.
        params.put("mac", UserInformation.getInstance().getMAC());
        params.put("deviceId", UserInformation.getInstance().getDeviceId());
        request(activity, "login/guest", params, callBack);
    }

    public static void doFacebookLogin(Activity activity, Map<String, String> extra, String fbid, String fbToken, RequestCallBack callBack) {
        Map<String, String> params = params(extra);
        params.put("fbid", fbid);
        params.put("fbToken", fbToken);
        request(activity, "login/facebook", params, callBack);
    }

    public static void doBindFacebook(Activity activity, String fbid, String fbToken, RequestCallBack callBack) {
        Map<String, String> params = params(null);
        params.put("fbid", fbid);
        params.put("fbToken", fbToken);
        request(activity, "bind/facebook", params, callBack);
    }

    public static void doGetBindStatus(Activity activity, RequestCallBack callBack) {
        request(activity, "bind/status", params(null), callBack);
    }

    /**
     * With a null callback the answer is discarded.
     */
    public static void doSendSelectSever(Activity activity, int serverCode) {
        Map<String, String> params = params(null);
        params.put("serverCode", String.valueOf(serverCode));
        request(activity, "server/select", params, null);
    }

    public static void doGetThirdPaymentStatus(Activity activity, String roleLevel, ThirdPaymentCallBack callBack) {
        Map<String, String> params = params(null);
        params.put("roleLevel", roleLevel);
        request(activity, "payment/third", params, callBack);
    }

    public static void doCreateOrder(Activity activity, Map<String, String> order, RequestCallBack callBack) {
        // params copies the order map, so adding the user fields leaves the caller's map
        // unchanged.
        request(activity, "order/create", params(order), callBack);
    }

    public static void doReportPurchase(Activity activity, Map<String, String> purchase, RequestCallBack callBack) {
        request(activity, "order/report", params(purchase), callBack);
    }

    private static Map<String, String> params(Map<String, String> extra) {
        // A copy is made in both branches; the stored fields are put after the caller's, so they
        // overwrite any caller value under the same key, such as a userId in extra.
        Map<String, String> params = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
        UserInformation info = UserInformation.getInstance();
        params.put("userId", info.getUserId());
        params.put("accessToken", info.getToken());
        params.put("gameCode", info.getGameCode());
        params.put("channelId", info.getChannelId());
        // apps holds the package name set by initCellPhoneInfo.
        params.put("apps", info.getApps());
        return params;
    }

    private static void request(final Activity activity, final String path, final Map<String, String> params, final RequestCallBack callBack) {
        // Each request gets its own thread with no queue or limit, so concurrent calls run in
        // parallel and their answers may arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // Null values are skipped, so unknown fields such as userId before a login
                        // are left out rather than sent empty; pairs are URL-encoded and end with
                        // &, e.g. gameCode=g1&fbid=123&.
                        if (param.getValue() != null) {
                            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
                        }
                    }
                    // BASEURL ends with a slash, so the path is appended directly, e.g. BASEURL +
                    // "login/guest".
                    HttpURLConnection connection = (HttpURLConnection) new URL(Constant.BASEURL + path).openConnection();
                    // Connecting and reading each wait up to 10000 ms before failing into the
                    // catch.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // With doOutput set, HttpURLConnection sends the written body as a POST.
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    // The \A delimiter makes the Scanner return the whole body as one token; an
                    // empty body gives "", which JSONObject rejects, so answer stays null.
                    Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                    answer = new JSONObject(scanner.hasNext() ? scanner.next() : "");
                    scanner.close();
                } catch (Exception e) {
                    // Each failure is only logged, and the callback still runs, with null.
                    LogUtils.LOGD(TAG, path + " failed: " + e);
                }
                final JSONObject result = answer;
                // With no callback, as for server/select, nothing is posted to the UI thread.
                if (callBack != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onAnswer(result);
                        }
                    });
                }
            }
        }).start();
    }
}
