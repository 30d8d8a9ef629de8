/*
 * Turns the server's login answer into the result map for the LOGIN_TYPE callback, in a fixed
 * order. On a code 1 answer it first stores the user id and token in UserInformation and the login
 * type in shared preferences. It then reports success, and only after that finishes the login
 * screen. Any other answer, as well as a cancelled Facebook sign-in through onFailure, reports
 * just a status and message and leaves stored user data untouched.
 */
package com.ujoy.sdk.business;

import android.app.Activity;

import com.mimetra.sdk.platform.Game37Callback;
import com.mimetra.sdk.platform.Game37SDK;
import com.mimetra.sdk.platform.UjoyCallbackInstance;
import com.mimetra.sdk.platform.UjoyCallbackType;
import com.ujoy.sdk.data.UserInformation;
import com.ujoy.sdk.data.UserType;
import com.ujoy.sdk.utils.SharedPreferencesHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the server's login answer: keeps the user, stores the login type, reports to the LOGIN
 * callback and closes the login screen when one is given.
 */
public class LoginCallBack implements BussinessCallsUtils.RequestCallBack {

    private final Activity activity;
    private final Activity loginView;
    /**
     * Defaults to ANYNOMOUS_TYPE when setLoginType is not called; the value is both stored and
     * reported by name.
     */
    private UserType loginType = UserType.ANYNOMOUS_TYPE;

    public LoginCallBack(Activity activity, Activity loginView) {
        this.activity = activity;
        this.loginView = loginView;
    }

    public void setLoginType(UserType loginType) {
        this.loginType = loginType;
    }

    @Override
    public void onAnswer(JSONObject answer) {
        if (answer == null) {
            onFailure(10000, "network exception");
            return;
        }
        if (answer.optInt("code") != 1) {
            // The server's own code becomes the status, e.g. a code 0 answer yields status 0 with
            // its msg.
            onFailure(answer.optInt("code"), answer.optString("msg"));
            return;
        }
        UserInformation info = UserInformation.getInstance();
        // Stored before the result is built, so the getters below return the values just received,
        // and later requests carry them through params.
        info.setLoginInfo(answer.optString("userId"), answer.optString("accessToken"));
        SharedPreferencesHelper.getInstance().setUserType(activity, loginType);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(Game37SDK.STATUSCODE, 1);
        result.put(Game37SDK.USERID, info.getUserId());
        result.put(Game37SDK.ACCESS_TOKEN, info.getToken());
        // name() gives the constant's name, e.g. "FACEBOOK_TYPE".
        result.put(Game37SDK.ACCOUNTTYPE, loginType.name());
        result.put(Game37SDK.TIMESTAMP, answer.optString("timeStamp"));
        result.put(Game37SDK.SIGN, answer.optString("sign"));
        result.put(Game37SDK.CHANNELID, info.getChannelId());
        result.put(Game37SDK.GAMECODE, info.getGameCode());
        // The game's callback runs before the login screen finishes.
        deliver(result);
        if (loginView != null) {
            loginView.finish();
        }
    }

    /**
     * Public so that UserInteractive can report a cancelled Facebook sign-in through the same
     * callback.
     */
    public void onFailure(int statusCode, String msg) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(Game37SDK.STATUSCODE, statusCode);
        result.put(Game37SDK.MESSAGE, msg);
        deliver(result);
    }

    private void deliver(Map<String, Object> result) {
        Game37Callback<Object> callback = UjoyCallbackInstance.getInstance().getUjoyCallback(UjoyCallbackType.LOGIN_TYPE);
        if (callback != null) {
            callback.callback(result);
        }
    }
}
