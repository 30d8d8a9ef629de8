/*
 * Tests the pay helper from its host's side. The helper is inited with the activity and given a
 * listener that records pay answers and product answers. It is then called directly, including
 * handleActivityResult with the request code that the pay request used. Answers can arrive later,
 * so the checks wait on the recorded list while the main looper runs.
 */
package com.tencent.imsdk.pay.sqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.GooglePlayBilling;
import com.mimetra.sdk.inappbilling.InAppBillingManager;
import com.tencent.imsdk.pay.api.IMPayExtendListener;
import com.tencent.killerplus.GameTestBase;
import com.ujoy.sdk.data.UserInformation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

/** Does IMSDK's part: creates the channel, inits it, sets the listener and calls it. */
public class SQWPayHelperTest extends GameTestBase {

    private final SQWPayHelper helper = new SQWPayHelper();
    /**
     * Holds pay answers in arrival order; answer takes the oldest one.
     */
    private final List<SQWPayInfo.IMSQWPayResponseInfo> paid = new ArrayList<SQWPayInfo.IMSQWPayResponseInfo>();
    /**
     * These hold the last product answer; products stays null until an answer arrives and is null
     * again when an answer carries no list.
     */
    private int productCode;
    private List<Object> products;

    @Before
    public void initChannel() {
        helper.init(activity, "sign");
        helper.setPayExtendListener(new IMPayExtendListener() {
            @Override
            public void onPayCallBack(Object result) {
                paid.add((SQWPayInfo.IMSQWPayResponseInfo) result);
            }

            @Override
            public void onGetProductCallBack(int retCode, String retMsg, List<Object> productList) {
                productCode = retCode;
                products = productList;
            }
        });
    }

    private Intent payExtend() throws Exception {
        // The method logs in as a guest first. It waits until a screen has been started for a
        // result, then takes that screen off the queue so later checks see only new screens.
        loginGuest();
        SQWPayInfo.IMSQWPayRequestInfo request = new SQWPayInfo.IMSQWPayRequestInfo();
        request.sku = GEM60;
        request.requestCode = "1001";
        request.price = "0.99";
        request.serverId = "3";
        request.roleName = "Ann";
        request.roleId = "r1";
        request.roleLevel = "12";
        request.numofCoins = "60";
        request.outOrderId = "game-order-1";
        request.extendParam = "note";
        helper.payExtend(request);
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private SQWPayInfo.IMSQWPayResponseInfo answer(int resultCode, Intent data) throws Exception {
        // The code 1001 equals the request's requestCode, and the result is handed over as the
        // host activity would hand it.
        helper.handleActivityResult(1001, resultCode, data);
        await(() -> !paid.isEmpty());
        return paid.remove(0);
    }

    @Test
    public void paidPurchaseAnswersSuccessWithTheUser() throws Exception {
        // The keys are set up before the request so the signed answer verifies, and the buy screen
        // must carry the asked product.
        KeyPair keys = newKeys();
        InAppBillingManager.getInstance().initialize(activity, null, publicKey(keys));
        Intent buyScreen = payExtend();
        assertEquals(GEM60, buyScreen.getStringExtra(GooglePlayBilling.EXTRA_SKU));
        SQWPayInfo.IMSQWPayResponseInfo response = answer(Activity.RESULT_OK, paidAnswer(buyScreen, GEM60, keys));
        assertEquals(1, response.retCode);
        assertEquals(UserInformation.getInstance().getUserId(), response.userId);
    }

    @Test
    public void cancelledAndUnsignedPurchasesAnswerTheirCodes() throws Exception {
        payExtend();
        assertEquals(10002, answer(Activity.RESULT_CANCELED, null).retCode);
        // The second payExtend logs in again, and an unsigned answer is answered with 10009.
        Intent buyScreen = payExtend();
        assertEquals(10009, answer(Activity.RESULT_OK, paidAnswer(buyScreen, GEM60, null)).retCode);
    }

    @Test
    public void malformedRequestGivesNoAnswer() {
        // With truncated JSON, the request is dropped. Even after the main looper has run its
        // queue, there is no answer and no store screen.
        helper.realPayExtend("{\"sku\":");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(paid.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void productsAreThoseOfTheSdkListThatTheStoreKnows() {
        // Three products are registered but only two come back, since com.other.sku is not in the
        // SDK's list. The first item carries GEM60's id and price. With no products, the answer is
        // code 3 with a null list.
        GooglePlayBilling.addProduct(GEM60, "$0.99");
        GooglePlayBilling.addProduct("com.tencent.killerplus.gem980", "$14.99");
        GooglePlayBilling.addProduct("com.other.sku", "$1.99");
        helper.getProductExtend(null);
        assertEquals(1, productCode);
        assertEquals(2, products.size());
        SQWPayInfo.IMSQWGetProductsResponseInfo first = (SQWPayInfo.IMSQWGetProductsResponseInfo) products.get(0);
        assertEquals(GEM60, first.productId);
        assertEquals("$0.99", first.price);

        GooglePlayBilling.clearProducts();
        helper.realGetProductExtend(null);
        assertEquals(3, productCode);
        assertNull(products);
    }

    @Test
    public void unsupportedCallsOnlyLog() {
        // Four calls are made, and exactly four lines starting with the unsupported message appear
        // under the tag.
        helper.setEnv("test");
        helper.pay(null);
        helper.restorePay(GEM60);
        helper.dispose();
        assertEquals(4, ShadowLog.getLogsForTag("IMSDK").stream().filter(item -> item.msg.startsWith("sqw pay not support")).count());
    }
}
