/*
 * Runs a Google Play purchase in three steps that share the singleton's fields. buy posts the
 * order fields to the server; on a code 1 answer it stores the order, now with the server's
 * orderId, in mOrder, and the request code in mRequestCode, then starts the store's buy screen for
 * result. The host must forward onActivityResult here. That call consumes the stored order, checks
 * the RSA signature of the purchase data against the key given to initialize, and reports the
 * purchase to the server. Purchase results go to the INAPPBILLING_TYPE callback, while SKU queries
 * answer the callback passed to them.
 */
package com.mimetra.sdk.inappbilling;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.GooglePlayBilling;
import com.mimetra.iab.util.SkuDetails;
import com.mimetra.sdk.platform.Game37Callback;
import com.mimetra.sdk.platform.Game37SDK;
import com.mimetra.sdk.platform.UjoyCallbackInstance;
import com.mimetra.sdk.platform.UjoyCallbackType;
import com.mimetra.sdk.utils.LogUtils;
import com.ujoy.sdk.business.BussinessCallsUtils;
import com.ujoy.sdk.data.UserInformation;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play purchases: the server issues the order id, the store's buy screen is started for
 * result, and a paid purchase whose signature matches the key is reported to the server. Each
 * answer goes to the INAPPBILLING callback.
 */
public class InAppBillingManager {

    private static final String TAG = LogUtils.makeLogTag(InAppBillingManager.class.getSimpleName());
    /**
     * Eagerly built singleton; mOrder holds a single pending order, so a later successful buy
     * replaces an earlier one whose result has not arrived.
     */
    private static final InAppBillingManager instance = new InAppBillingManager();

    /**
     * Set by initialize; buy refuses to run while it is null, and it is used to post requests and
     * start the buy screen.
     */
    private Activity mActivity;
    /**
     * Product ids used by requestAllSKUDetails when it is given a null list.
     */
    private List<String> mProducts;
    /**
     * Base64 of an X.509-encoded RSA public key, decoded on each verifyPurchase call.
     */
    private String mBase64Key;
    /**
     * Order awaiting its activity result; null when none is pending, and cleared as soon as a
     * matching result arrives.
     */
    private Map<String, String> mOrder;
    /**
     * Request code of the pending buy screen; results with any other code are ignored.
     */
    private int mRequestCode;

    public static InAppBillingManager getInstance() {
        return instance;
    }

    /**
     * Must run before buy: without it buy answers 10007, and requestAllSKUDetails with a null list
     * fails.
     */
    public void initialize(Activity activity, List<String> products, String base64Key) {
        mActivity = activity;
        mProducts = products;
        mBase64Key = base64Key;
    }

    public void buy(final String productId, final int requestCode, String price, String serverId, String roleName, String roleId,
                    String roleLevel, String numofCoins, String outOrderId, String remark) {
        if (mActivity == null) {
            answer(10007, "in-app billing is not initialized");
            return;
        }
        // Sent as form fields to order/create and, once extended with orderId, purchaseData and
        // signature, to order/report; null values are dropped when the form is built.
        final Map<String, String> order = new HashMap<String, String>();
        order.put("productId", productId);
        order.put("price", price);
        order.put("serverId", serverId);
        order.put("roleName", roleName);
        order.put("roleId", roleId);
        order.put("roleLevel", roleLevel);
        order.put("numofCoins", numofCoins);
        order.put("outOrderId", outOrderId);
        order.put("remark", remark);
        BussinessCallsUtils.doCreateOrder(mActivity, order, new BussinessCallsUtils.RequestCallBack() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (answer == null) {
                    answer(10000, "network exception");
                } else if (answer.optInt("code") != 1) {
                    // Any code other than 1 is a refusal; the server's msg is passed on under
                    // status 10010.
                    answer(10010, answer.optString("msg"));
                } else {
                    // mOrder and mRequestCode are set before the buy screen starts, so they are in
                    // place before its result can arrive.
                    order.put("orderId", answer.optString("orderId"));
                    mOrder = order;
                    mRequestCode = requestCode;
                    mActivity.startActivityForResult(GooglePlayBilling.getBuyIntent(productId, order.get("orderId")), requestCode);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or arriving when no order is pending, are left alone
        // and answer nothing.
        if (mOrder == null || requestCode != mRequestCode) {
            return;
        }
        final Map<String, String> order = mOrder;
        // The order is consumed before any check, so a repeated or late result with the same code
        // is ignored.
        mOrder = null;
        if (resultCode != Activity.RESULT_OK) {
            answer(10002, "user cancelled");
            return;
        }
        String purchaseData = data == null ? null : data.getStringExtra(GooglePlayBilling.RESPONSE_PURCHASE_DATA);
        String signature = data == null ? null : data.getStringExtra(GooglePlayBilling.RESPONSE_SIGNATURE);
        // Missing purchase data, a missing signature or a mismatch all answer 10009;
        // verifyPurchase turns any exception into false.
        if (purchaseData == null || !verifyPurchase(purchaseData, signature)) {
            answer(10009, "purchase signature verification failed");
            return;
        }
        order.put("purchaseData", purchaseData);
        order.put("signature", signature);
        // Only a verified purchase is reported, and only the server's code 1 answer turns it into
        // a success for the game.
        BussinessCallsUtils.doReportPurchase(mActivity, order, new BussinessCallsUtils.RequestCallBack() {
            @Override
            public void onAnswer(JSONObject answer) {
                // A failed report answers 10011, with "network exception" when no answer came
                // back.
                if (answer == null || answer.optInt("code") != 1) {
                    answer(10011, answer == null ? "network exception" : answer.optString("msg"));
                    return;
                }
                Map<String, Object> result = new HashMap<String, Object>();
                result.put(Game37SDK.STATUSCODE, 1);
                // The success map takes the user id from UserInformation and the product id from
                // the consumed order.
                result.put(Game37SDK.USERID, UserInformation.getInstance().getUserId());
                result.put(Game37SDK.PRODUCTID, order.get("productId"));
                result.put(Game37SDK.MESSAGE, "ok");
                deliver(result);
            }
        });
    }

    /** Asks the store for the given products, or for the initialized list when null. */
    public void requestAllSKUDetails(List<String> skus, Game37Callback<Object> callback) {
        // An empty but non-null list is used as given rather than falling back to mProducts.
        List<String> asked = skus != null ? skus : mProducts;
        Map<String, Object> result = new HashMap<String, Object>();
        // Any failure, whether a missing list, a store error or a malformed JSON entry, yields
        // status 0 with the exception message and no partial list.
        try {
            if (asked == null) {
                throw new IllegalStateException("in-app billing is not initialized");
            }
            ArrayList<SkuDetails> details = new ArrayList<SkuDetails>();
            for (String json : GooglePlayBilling.getSkuDetails(asked)) {
                details.add(new SkuDetails(json));
            }
            result.put(Game37SDK.STATUSCODE, 1);
            result.put(Game37SDK.SKUDETAILS, details);
        } catch (Exception e) {
            LogUtils.LOGD(TAG, "SKU details query failed: " + e);
            result.put(Game37SDK.STATUSCODE, 0);
            result.put(Game37SDK.MESSAGE, e.getMessage());
        }
        // Answers the callback passed in, on the calling thread once the query has returned,
        // rather than the registered purchase callback.
        callback.callback(result);
    }

    private boolean verifyPurchase(String purchaseData, String signature) {
        try {
            // The key is decoded and rebuilt on every check; a malformed key lands in the catch
            // and fails verification.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mBase64Key, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature is checked over the UTF-8 bytes of the purchase data string exactly as
            // taken from the intent.
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtils.LOGD(TAG, "signature check failed: " + e);
            return false;
        }
    }

    /**
     * Failure results carry only a status code and a message.
     */
    private void answer(int statusCode, String msg) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(Game37SDK.STATUSCODE, statusCode);
        result.put(Game37SDK.MESSAGE, msg);
        deliver(result);
    }

    private void deliver(Map<String, Object> result) {
        // Results are dropped when the game has registered no INAPPBILLING_TYPE callback.
        Game37Callback<Object> callback = UjoyCallbackInstance.getInstance().getUjoyCallback(UjoyCallbackType.INAPPBILLING_TYPE);
        if (callback != null) {
            callback.callback(result);
        }
    }
}
