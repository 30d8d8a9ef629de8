/*
 * Checks in-app purchase through the SDK. A purchase call reaches the SDK server before the
 * store's buy screen opens. The test then answers that screen as the store would and reads the
 * status code from the collected map. It also covers the server's third-party payment flag, which
 * puts a choice dialog in front of the store, and SKU detail queries against products added to
 * GooglePlayBilling.
 */
package com.mimetra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.GooglePlayBilling;
import com.mimetra.iab.util.SkuDetails;
import com.mimetra.sdk.inappbilling.InAppBillingManager;
import com.tencent.killerplus.GameTestBase;
import com.ujoy.sdk.R;
import com.ujoy.sdk.business.ThirdPaymentCallBack;
import com.ujoy.sdk.data.UserInformation;
import com.ujoy.sdk.server.SdkServer;
import com.ujoy.sdk.utils.Constant;
import com.ujoy.sdk.ui.AwardActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPair;
import java.util.Arrays;
import java.util.List;

/** Purchases run after a guest login, with the store's answers signed by a key made for the test. */
public class Game37SDKPurchaseTest extends GameTestBase {

    private KeyPair keys;

    @Before
    public void loginWithATestKey() throws Exception {
        // The billing manager gets this pair's public key, so answers signed with the private key
        // verify. results is cleared so the guest login's map does not count, and each test's
        // first answer is at index 0.
        keys = newKeys();
        InAppBillingManager.getInstance().initialize(activity, null, publicKey(keys));
        loginGuest();
        results.clear();
    }

    private void purchase() {
        sdk.googlePlayInAppBilling(GEM60, 1001, "0.99", "3", "Ann", "r1", "12", "60", "game-order-1", "note", collect);
    }

    /** Waits for the store's buy screen, passing the other screens started. */
    private Intent buyScreen() throws Exception {
        // A one-slot array lets the lambda keep the buy intent. Other screens started for a result
        // are taken off the queue and dropped until one carries the buy action.
        Intent[] buy = new Intent[1];
        await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && GooglePlayBilling.ACTION_BUY.equals(next.intent.getAction())) {
                buy[0] = next.intent;
            }
            return buy[0] != null;
        });
        return buy[0];
    }

    private Object answer(Intent buyScreen, int resultCode, Intent data) throws Exception {
        // The count is taken before the result is delivered, so awaitResult waits for the map that
        // this result adds.
        int count = results.size() + 1;
        shadowOf(activity).receiveResult(buyScreen, resultCode, data);
        return awaitResult(count).get(Game37SDK.STATUSCODE);
    }

    private Object purchaseAnswer(String paidProduct, KeyPair signer) throws Exception {
        purchase();
        Intent buyScreen = buyScreen();
        return answer(buyScreen, Activity.RESULT_OK, paidAnswer(buyScreen, paidProduct, signer));
    }

    @Test
    public void paidPurchaseIsReportedAndAnswersTheUser() throws Exception {
        assertEquals(1, purchaseAnswer(GEM60, keys));
        // The answer carries the logged-in guest's user id.
        assertEquals(UserInformation.getInstance().getUserId(), results.get(0).get(Game37SDK.USERID));
    }

    @Test
    public void cancelledUnsignedOrUnreportedPurchasesAnswerTheirCodes() throws Exception {
        // A cancelled buy screen is answered with 10002. No signature, or a signature from another
        // key pair, is answered with 10009. A correctly signed answer for a product other than the
        // one bought is answered with 10011.
        purchase();
        assertEquals(10002, answer(buyScreen(), Activity.RESULT_CANCELED, null));
        assertEquals(10009, purchaseAnswer(GEM60, null));
        assertEquals(10009, purchaseAnswer(GEM60, newKeys()));
        assertEquals(10011, purchaseAnswer("com.tencent.killerplus.gem300", keys));
    }

    @Test
    public void refusedOrUnreachableServerAnswersTheirCodes() throws Exception {
        // After the server restarts on the same port, the purchase is answered with 10010. With
        // the server down, it is answered with 10000. Neither purchase starts a buy screen, or the
        // final check would find one.
        SdkServer.stop();
        SdkServer.start(serverPort());
        purchase();
        assertEquals(10010, awaitResult(1).get(Game37SDK.STATUSCODE));
        SdkServer.stop();
        purchase();
        assertEquals(10000, awaitResult(2).get(Game37SDK.STATUSCODE));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void thirdPartyFlagShowsTheRechargeChoice() throws Exception {
        // With the flag set, the first purchase still opens the buy screen. The flag is then saved
        // in the billing cache preferences, and the test waits for it before the next purchase,
        // which shows the choice dialog instead.
        SdkServer.setThirdPayment(true);
        purchase();
        buyScreen();
        await(() -> activity.getSharedPreferences("UpgradeAppBillingCache", 0).getBoolean(ThirdPaymentCallBack.THIRDPARTPAYMENTKEY, false));

        String userId = UserInformation.getInstance().getUserId();
        purchase();
        Dialog choice = ShadowDialog.getLatestDialog();
        // The top button closes the dialog and starts the award page. The page's web view, the
        // first child of its content view, loads the pay page for this user and product.
        choice.findViewById(R.id.dialog_btn_top).performClick();
        assertFalse(choice.isShowing());
        AwardActivity page = Robolectric.buildActivity(AwardActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Constant.BASEURL + "pay/page?userId=" + userId) && url.contains("productId=" + GEM60));

        purchase();
        // The bottom button goes on to the store's buy screen for the same product.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_bottom).performClick();
        assertEquals(GEM60, buyScreen().getStringExtra(GooglePlayBilling.EXTRA_SKU));

        purchase();
        choice = ShadowDialog.getLatestDialog();
        // Back dismisses the dialog and answers with the cancel code 10002.
        choice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(choice.isShowing());
        assertEquals(10002, results.get(results.size() - 1).get(Game37SDK.STATUSCODE));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void skuDetailsComeFromTheStoreForTheAskedOrTheSdkList() {
        // Before sqSDKInit, the query fails with status 0 and a message. After it, a null list
        // returns both registered products, and an explicit list returns details for the asked
        // product with status 1. A null callback adds no map, so results stays at three.
        GooglePlayBilling.addProduct(GEM60, "$0.99");
        GooglePlayBilling.addProduct("com.tencent.killerplus.gem980", "$14.99");
        sdk.sqSDKrequestGoogleSkuDetails(null, collect);
        assertEquals(0, results.get(0).get(Game37SDK.STATUSCODE));
        assertFalse(((String) results.get(0).get(Game37SDK.MESSAGE)).isEmpty());

        sdk.sqSDKInit(activity);
        sdk.sqSDKrequestGoogleSkuDetails(null, collect);
        assertEquals(2, ((List<SkuDetails>) results.get(1).get(Game37SDK.SKUDETAILS)).size());
        sdk.sqSDKrequestGoogleSkuDetails(Arrays.asList(GEM60, "com.other.sku"), collect);
        List<SkuDetails> details = (List<SkuDetails>) results.get(2).get(Game37SDK.SKUDETAILS);
        assertEquals(1, results.get(2).get(Game37SDK.STATUSCODE));
        assertEquals(GEM60 + " $0.99", details.get(0).getSku() + " " + details.get(0).getPrice());
        sdk.sqSDKrequestGoogleSkuDetails(null, null);
        assertEquals(3, results.size());
    }
}
