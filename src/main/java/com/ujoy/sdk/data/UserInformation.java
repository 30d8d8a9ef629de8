/*
 * Holds, in one shared instance, the device and game facts read by initCellPhoneInfo and the login
 * state set by setLoginInfo and cleared by initUserInformation. BussinessCallsUtils reads these
 * getters to fill each request.
 */
package com.ujoy.sdk.data;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ujoy.sdk.R;

/**
 * The device facts sent with each request and the logged-in user's data.
 */
public class UserInformation {

    private static final UserInformation instance = new UserInformation();

    private String mac;
    private String deviceId;
    /**
     * The app's package name, sent as the apps field.
     */
    private String apps;
    private String publishPlatform;
    private String gameCode;
    /**
     * Set through setChannelId, as IntentRequest does for an inbound link; null until then.
     */
    private String channelId;
    private String userId;
    private String token;
    /**
     * True from setLoginInfo until the next initUserInformation.
     */
    private boolean loginStatus;

    public static UserInformation getInstance() {
        return instance;
    }

    /**
     * Takes an Activity for its package name and string resources; a missing WiFi or telephony
     * service leaves mac or deviceId null instead of failing.
     */
    public void initCellPhoneInfo(Activity activity) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        mac = wifiInfo == null ? null : wifiInfo.getMacAddress();
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = telephonyManager == null ? null : telephonyManager.getDeviceId();
        apps = activity.getPackageName();
        // Read from the app's string resources, so these values are fixed for a given build.
        publishPlatform = activity.getString(R.string.sdk_publish_platform);
        gameCode = activity.getString(R.string.sdk_game_code);
    }

    /** Clears the logged-in user's data. */
    public void initUserInformation() {
        userId = null;
        token = null;
        loginStatus = false;
    }

    /**
     * Marks the user as logged in together with the id and token.
     */
    public void setLoginInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
        loginStatus = true;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getMAC() {
        return mac;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getApps() {
        return apps;
    }

    public String getPublishPlatform() {
        return publishPlatform;
    }

    public String getGameCode() {
        return gameCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public boolean getLoginStatus() {
        return loginStatus;
    }
}
