/*
 * Groups the SQW channel's payment data as JsonSerializable types whose public fields hold the
 * request and answer values.
 */
package com.tencent.imsdk.pay.sqw;

import com.tencent.imsdk.tool.json.JsonSerializable;

import org.json.JSONException;

/**
 * The SQW channel's request and answers, as JSON through their public fields.
 */
public class SQWPayInfo {

    /**
     * Purchase request; the String constructor hands a JSON string to JsonSerializable and may
     * throw JSONException.
     */
    public static class IMSQWPayRequestInfo extends JsonSerializable {
        public String sku;
        /**
         * Held as a String here, unlike the int request code that InAppBillingManager.buy takes.
         */
        public String requestCode;
        public String serverId;
        public String price;
        public String roleName;
        public String roleId;
        public String roleLevel;
        public String numofCoins;
        public String outOrderId;
        public String extendParam;

        public IMSQWPayRequestInfo() {
        }

        public IMSQWPayRequestInfo(String json) throws JSONException {
            super(json);
        }
    }

    public static class IMSQWPayResponseInfo extends JsonSerializable {
        public int retCode;
        public String retMsg;
        public String userId;
    }

    public static class IMSQWGetProductsResponseInfo extends JsonSerializable {
        public String productId;
        public String price;
    }
}
