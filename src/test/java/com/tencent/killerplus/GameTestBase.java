/*
 * Shared Robolectric fixture. Before each test it starts the SDK server on the port of the
 * configured base URL and builds the game activity through setup. After each test it takes both
 * down and resets the singletons and recorders that outlive a test. Subclasses call the SDK
 * through sdk with collect, which appends each answer map to results, and then wait with
 * awaitResult while the main looper runs. Helpers also build the Facebook sign-in result and
 * signed store purchase answers.
 */
package com.tencent.killerplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.GooglePlayBilling;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.analytics.GoogleAnalytics;
import com.mimetra.sdk.platform.Game37Callback;
import com.mimetra.sdk.platform.Game37SDK;
import com.ujoy.sdk.R;
import com.ujoy.sdk.data.UserInformation;
import com.ujoy.sdk.server.SdkServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** Starts the SDK server stand-in and the game activity as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected static final String GEM60 = "com.tencent.killerplus.gem60";
    protected ActivityController<KillerPlusActivity> controller;
    protected KillerPlusActivity activity;
    /**
     * The SDK is a process-wide singleton, so state it keeps between tests is cleared in stopGame.
     */
    protected final Game37SDK sdk = Game37SDK.getInstance();
    protected final List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
    /**
     * Answers land in results in arrival order, and awaitResult counts on that.
     */
    protected final Game37Callback<Object> collect = results::add;

    /**
     * The default locale and time zone are captured at construction and restored after each test,
     * since some tests change them.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startGame() throws Exception {
        SdkServer.start(serverPort());
        startGame(null);
    }

    protected static int serverPort() {
        // The port is taken from the sdk_base_url string, so a URL with ":8080" gives 8080. A URL
        // without an explicit port gives -1.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.sdk_base_url)).getPort();
    }

    protected void startGame(Intent intent) {
        // The running activity is taken down first, which keeps a single live game activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(KillerPlusActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void stopGame() {
        controller.pause().stop().destroy();
        SdkServer.stop();
        // Resets the user, the event and analytics records and the store's products, so the next
        // test starts logged out with empty recorders.
        UserInformation.getInstance().initUserInformation();
        FacebookSdk.LOGGED_EVENTS.clear();
        GoogleAnalytics.RECORDED.clear();
        GooglePlayBilling.clearProducts();
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    /** Runs the UI thread until done holds, for 10 s at most. */
    protected void await(Callable<Boolean> done) throws Exception {
        // Each pass runs the main looper's queue and sleeps 5 ms, which gives other threads time
        // to finish. The final call asserts the condition, so the check fails with "timed out"
        // after 10000 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.call());
    }

    protected Map<String, Object> awaitResult(int count) throws Exception {
        await(() -> results.size() >= count);
        // count is 1-based: awaitResult(3) waits for three maps and returns results.get(2).
        return results.get(count - 1);
    }

    protected Map<String, Object> loginGuest() throws Exception {
        sdk.sqSDKRequestLogin(activity, false, collect);
        // Waits for the map that comes after those already collected.
        return awaitResult(results.size() + 1);
    }

    /** Answers the Facebook sign-in screen that from started; a null id cancels it. */
    protected void answerFacebook(Activity from, String fbid) {
        // The answer goes to the next screen that from started for a result. With a null fbid the
        // result code is cancel.
        Intent answer = new Intent().putExtra(LoginManager.EXTRA_USER_ID, fbid).putExtra(LoginManager.EXTRA_TOKEN, "token-" + fbid);
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, fbid == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    protected static KeyPair newKeys() throws Exception {
        return KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    protected static String publicKey(KeyPair keys) {
        // The X.509 encoded public key as unwrapped Base64, the form that the billing manager's
        // initialize is given in these tests.
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** The store's paid answer to a buy screen: the purchase JSON signed with keys, or unsigned when keys is null. */
    protected static Intent paidAnswer(Intent buyScreen, String productId, KeyPair keys) throws Exception {
        // The purchase JSON echoes the developer payload that the buy screen carried.
        String purchase = new JSONObject().put("productId", productId)
                .put("developerPayload", buyScreen.getStringExtra(GooglePlayBilling.EXTRA_PAYLOAD)).toString();
        Intent answer = new Intent().putExtra(GooglePlayBilling.RESPONSE_PURCHASE_DATA, purchase);
        if (keys != null) {
            // SHA1withRSA signs the UTF-8 bytes of the exact JSON string placed in the intent.
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(keys.getPrivate());
            signer.update(purchase.getBytes("UTF-8"));
            answer.putExtra(GooglePlayBilling.RESPONSE_SIGNATURE, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        }
        return answer;
    }
}
