/*
 * Parses one store SKU details JSON string into its product id and price.
 */
package com.mimetra.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details, read from the store's SKU details JSON.
 */
public class SkuDetails {

    private final String mSku;
    private final String mPrice;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        // getString throws JSONException when productId is missing, so construction fails;
        // optString gives an empty string for a missing price.
        mSku = o.getString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mSku + " " + mPrice;
    }
}
