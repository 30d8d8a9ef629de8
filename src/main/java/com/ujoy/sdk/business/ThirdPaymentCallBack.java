package com.ujoy.sdk.business;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stores the server's third-party payment flag in the purchase cache, where the next purchase reads it.
 */
public class ThirdPaymentCallBack implements BussinessCallsUtils.RequestCallBack {

    public static final String THIRDPARTPAYMENTKEY = "thirdPartPayment";
    private final Activity activity;

    public ThirdPaymentCallBack(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnswer(JSONObject answer) {
        // Only a code 1 answer updates the flag; otherwise the cached value stays. A missing
        // status stores false.
        if (answer != null && answer.optInt("code") == 1) {
            // Mode 0 is MODE_PRIVATE; AwardActivity reads this same file.
            activity.getSharedPreferences("UpgradeAppBillingCache", 0).edit()
                    .putBoolean(THIRDPARTPAYMENTKEY, answer.optBoolean("status")).commit();
        }
    }
}
