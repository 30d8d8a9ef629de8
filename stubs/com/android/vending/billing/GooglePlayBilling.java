package com.android.vending.billing;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play billing. Its catalogue is empty until a test adds products; it gives
 * SKU details as JSON and a buy screen intent, and never pays: a paid answer (purchase JSON and
 * its signature) only comes from a test.
 */
public class GooglePlayBilling {

    public static final String ACTION_BUY = "com.android.vending.billing.BUY";
    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_PAYLOAD = "developerPayload";
    public static final String RESPONSE_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private static final Map<String, String> CATALOGUE = new LinkedHashMap<String, String>();

    public static void addProduct(String sku, String price) {
        CATALOGUE.put(sku, price);
    }

    public static void clearProducts() {
        CATALOGUE.clear();
    }

    public static List<String> getSkuDetails(List<String> skus) throws JSONException {
        List<String> details = new ArrayList<String>();
        for (String sku : skus) {
            if (CATALOGUE.containsKey(sku)) {
                details.add(new JSONObject().put("productId", sku).put("price", CATALOGUE.get(sku)).toString());
            }
        }
        return details;
    }

    public static Intent getBuyIntent(String sku, String developerPayload) {
        return new Intent(ACTION_BUY).putExtra(EXTRA_SKU, sku).putExtra(EXTRA_PAYLOAD, developerPayload);
    }
}
