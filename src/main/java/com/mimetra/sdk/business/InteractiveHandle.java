/*
 * Links the current user's account to Facebook and reads whether it is linked, turning each server
 * answer into a result map for the callback given at construction. A bind first runs Facebook
 * sign-in through FBUtils and only then posts the Facebook id and token to the server. The bind
 * and the status query both pass their answers through report, so they share one result shape. A
 * cancelled sign-in answers the callback directly without reaching the server.
 */
package com.mimetra.sdk.business;

import android.app.Activity;

import com.facebook.login.LoginManager;
import com.mimetra.sdk.platform.Game37Callback;
import com.mimetra.sdk.platform.Game37SDK;
import com.ujoy.sdk.business.BussinessCallsUtils;
import com.ujoy.sdk.utils.FBUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user's Facebook bind and its status; each answers the given callback.
 */
public class InteractiveHandle {

    private final Activity activity;
    private final Game37Callback<Object> callback;

    public InteractiveHandle(Activity activity, Game37Callback<Object> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void SDKrequestBindAction() {
        FBUtils.getInstance().loginByFB(activity, new LoginManager.Callback() {
            @Override
            public void onSuccess(String userId, String token) {
                BussinessCallsUtils.doBindFacebook(activity, userId, token, new BussinessCallsUtils.RequestCallBack() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        report(answer);
                    }
                });
            }

            @Override
            public void onCancel() {
                // A cancel is reported as status 10002, the same code the login and purchase flows
                // use with this message.
                Map<String, Object> result = new HashMap<String, Object>();
                result.put(Game37SDK.STATUSCODE, 10002);
                result.put(Game37SDK.MESSAGE, "user cancelled");
                callback.callback(result);
            }
        });
    }

    /** Answers 1 with the fbid when the user is bound, 0 when not. */
    public void getFacebookStatus() {
        BussinessCallsUtils.doGetBindStatus(activity, new BussinessCallsUtils.RequestCallBack() {
            @Override
            public void onAnswer(JSONObject answer) {
                report(answer);
            }
        });
    }

    private void report(JSONObject answer) {
        Map<String, Object> result = new HashMap<String, Object>();
        // A null answer means the request failed before a JSON body was parsed.
        if (answer == null) {
            result.put(Game37SDK.STATUSCODE, 10000);
            result.put(Game37SDK.MESSAGE, "network exception");
        } else if (answer.has("bound") && !answer.optBoolean("bound")) {
            // Reached only when bound is present and false; a true or absent bound goes to the
            // last branch with the server's own code and msg.
            result.put(Game37SDK.STATUSCODE, 0);
            result.put(Game37SDK.MESSAGE, "not bound");
        } else {
            result.put(Game37SDK.STATUSCODE, answer.optInt("code"));
            result.put(Game37SDK.MESSAGE, answer.optString("msg"));
            // fbid stays null in the map when the answer has none, since null is the optString
            // fallback.
            result.put(Game37SDK.FBID, answer.optString("fbid", null));
        }
        callback.callback(result);
    }
}
