/*
 * Opens the server's payment page in a WebView as the activity's only view, with the user id and
 * the cached order fields as query parameters.
 */
package com.ujoy.sdk.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.ujoy.sdk.data.UserInformation;
import com.ujoy.sdk.utils.Constant;

/**
 * The third-party payment page: the server's page for the cached order and the user.
 */
public class AwardActivity extends Activity {

    /**
     * Read from the UpgradeAppBillingCache preferences; a missing field is sent as an empty
     * parameter, e.g. remark=.
     */
    private static final String[] ORDER_FIELDS = {"productId", "price", "serverId", "roleId", "roleName", "roleLevel",
            "numofCoins", "outOrderId", "remark"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("UpgradeAppBillingCache", 0);
        // appendQueryParameter encodes each value, so spaces or & in a role name cannot break the
        // query.
        Uri.Builder page = Uri.parse(Constant.BASEURL + "pay/page").buildUpon()
                .appendQueryParameter("userId", UserInformation.getInstance().getUserId());
        for (String field : ORDER_FIELDS) {
            page.appendQueryParameter(field, sp.getString(field, ""));
        }
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(page.build().toString());
    }
}
