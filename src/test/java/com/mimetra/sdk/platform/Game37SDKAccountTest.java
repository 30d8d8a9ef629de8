/*
 * Drives the SDK's account calls through the game activity under Robolectric and checks each
 * answer map handed to the collecting callback. It covers guest and Facebook login, the login
 * screen, binding a guest to a Facebook id, server choice, logout, tracking events and inbound
 * channel links. Each answered call appends one map to results, so the tests count maps to tell
 * which answer belongs to which call. Facebook answers are made by delivering an activity result
 * to the screen the SDK started, and state on the server side is read back through SdkServer.
 */
package com.mimetra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.analytics.GoogleAnalytics;
import com.mimetra.sdk.ui.SDKLoginActivity;
import com.tencent.killerplus.GameTestBase;
import com.ujoy.sdk.R;
import com.ujoy.sdk.data.UserInformation;
import com.ujoy.sdk.data.UserType;
import com.ujoy.sdk.server.SdkServer;
import com.ujoy.sdk.utils.Constant;
import com.ujoy.sdk.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Map;

public class Game37SDKAccountTest extends GameTestBase {

    private Map<String, Object> loginFacebook(String fbid) throws Exception {
        // The count is taken before the request, so the wait is for exactly the map this login
        // adds. answerFacebook must come after the request because it takes the sign-in screen
        // that the request started.
        int count = results.size() + 1;
        sdk.sqSDKRequestFacebookLogin(activity, collect);
        answerFacebook(activity, fbid);
        return awaitResult(count);
    }

    @Test
    public void guestLoginWithAMacReturnsTheSameUserForTheDevice() throws Exception {
        Map<String, Object> login = loginGuest();
        assertEquals(1, login.get(Game37SDK.STATUSCODE));
        assertEquals("ANYNOMOUS_TYPE", login.get(Game37SDK.ACCOUNTTYPE));
        // Each of these values must be a non-empty string; the cast fails the test if any of them
        // is not a String.
        for (String key : new String[]{Game37SDK.USERID, Game37SDK.ACCESS_TOKEN, Game37SDK.TIMESTAMP, Game37SDK.SIGN}) {
            assertFalse(key, ((String) login.get(key)).isEmpty());
        }
        // Logging out and logging in as a guest again must return the same user id.
        sdk.sqSDKRequestLogOut();
        assertEquals(login.get(Game37SDK.USERID), loginGuest().get(Game37SDK.USERID));
    }

    @Test
    public void withoutAMacTheLoginScreenOpensAndAFacebookUserSignsIn() {
        // An empty MAC is set on the Wi-Fi shadow and initCellPhoneInfo reads it again, so the
        // next login call opens the SDK login screen and does not log in as a guest.
        WifiInfo noMac = ShadowWifiInfo.newInstance();
        shadowOf(noMac).setMacAddress("");
        shadowOf(activity.getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(noMac);
        UserInformation.getInstance().initCellPhoneInfo(activity);
        sdk.sqSDKRequestLogin(activity, false, collect);
        assertEquals(SDKLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once the stored last login type is Facebook, the same call goes straight to the Facebook
        // sign-in screen, started for a result.
        SharedPreferencesHelper.getInstance().setUserType(activity, UserType.FACEBOOK_TYPE);
        sdk.sqSDKRequestLogin(activity, false, collect);
        assertEquals(LoginManager.ACTION_LOGIN, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void loginScreenLogsInAndCloses() throws Exception {
        // With a null callback nothing starts. With a callback, the login screen is built from the
        // started intent and run through setup so that its button can be clicked.
        sdk.sqSDKPresentLoginView(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        sdk.sqSDKPresentLoginView(activity, collect);
        SDKLoginActivity screen = Robolectric.buildActivity(SDKLoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.sdk_login_facebook).performClick();
        // The sign-in answer goes to the login screen, which started the sign-in, and not to the
        // game activity. On success that screen finishes itself.
        answerFacebook(screen, "fb-screen");
        assertEquals(1, awaitResult(1).get(Game37SDK.STATUSCODE));
        assertEquals("FACEBOOK_TYPE", results.get(0).get(Game37SDK.ACCOUNTTYPE));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void facebookLoginSignsInThenLogsInByFbid() throws Exception {
        Map<String, Object> login = loginFacebook("fb-1");
        assertEquals(1, login.get(Game37SDK.STATUSCODE));
        assertEquals("FACEBOOK_TYPE", login.get(Game37SDK.ACCOUNTTYPE));
        assertEquals(UserType.FACEBOOK_TYPE, SharedPreferencesHelper.getInstance().getUserType(activity));
        // A second sign-in with the same Facebook id maps to the same user id.
        assertEquals(login.get(Game37SDK.USERID), loginFacebook("fb-1").get(Game37SDK.USERID));
    }

    @Test
    public void facebookLoginReportsCancelAndServerDown() throws Exception {
        // A null id cancels the sign-in and is answered with 10002. With the server stopped, the
        // login is answered with 10000 and the user stays logged out.
        assertEquals(10002, loginFacebook(null).get(Game37SDK.STATUSCODE));
        SdkServer.stop();
        assertEquals(10000, loginFacebook("fb-1").get(Game37SDK.STATUSCODE));
        assertFalse(UserInformation.getInstance().getLoginStatus());
    }

    @Test
    public void bindTiesTheGuestToFacebookAndStatusReportsIt() throws Exception {
        // The guest login adds map 1, so the first status query is map 2, the bind is map 3 and
        // the second query is map 4, at index 3, which holds the bound id.
        loginGuest();
        sdk.sqSDKQueryAccountBindStatus(activity, collect);
        assertEquals(0, awaitResult(2).get(Game37SDK.STATUSCODE));
        sdk.sqSDKRequestFacebookBind(activity, collect);
        answerFacebook(activity, "fb-9");
        assertEquals(1, awaitResult(3).get(Game37SDK.STATUSCODE));
        sdk.sqSDKQueryAccountBindStatus(activity, collect);
        assertEquals(1, awaitResult(4).get(Game37SDK.STATUSCODE));
        assertEquals("fb-9", results.get(3).get(Game37SDK.FBID));
    }

    @Test
    public void bindingAnFbidThatAnotherUserHoldsFails() throws Exception {
        // fb-5 first gets its own user. The stored type is then reset so that the next login is a
        // guest login, and binding that guest to fb-5 is refused with status 0 and the server's
        // message.
        loginFacebook("fb-5");
        SharedPreferencesHelper.getInstance().setUserType(activity, UserType.ANYNOMOUS_TYPE);
        loginGuest();
        sdk.sqSDKRequestFacebookBind(activity, collect);
        answerFacebook(activity, "fb-5");
        Map<String, Object> bind = awaitResult(3);
        assertEquals(0, bind.get(Game37SDK.STATUSCODE));
        assertEquals("this facebook account is bound to another user", bind.get(Game37SDK.MESSAGE));
    }

    @Test
    public void serverChoiceIsRecordedAndHelpPageIsThisUsers() throws Exception {
        String userId = (String) loginGuest().get(Game37SDK.USERID);
        sdk.sqSDKReportServerCode(activity, 3);
        // The report takes no callback, so the test polls the server's record for this user until
        // it shows server 3.
        await(() -> Integer.valueOf(3).equals(SdkServer.getChosenServer(userId)));
        // The help page is the base URL plus "help", with the game code and this user's id as
        // query values.
        assertEquals(Constant.BASEURL + "help?gameCode=killerplus&userId=" + userId, sdk.sqSDKGetServiceURL(activity));
    }

    @Test
    public void logoutClearsTheUserSignsOutOfFacebookAndStopsPurchases() throws Exception {
        loginFacebook("fb-2");
        sdk.sqSDKRequestLogOut();
        assertFalse(UserInformation.getInstance().getLoginStatus());
        assertNull(LoginManager.getCurrentUserId());
        // After logout, a purchase starts no store screen and adds no answer map, so results still
        // holds only the Facebook login's map.
        sdk.googlePlayInAppBilling(GEM60, 1, "0.99", "3", "Ann", "r1", "12", "60", "o-1", "", collect);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, results.size());
    }

    @Test
    public void eventsReachFacebookAndGoogle() {
        sdk.sqwSDKInitFBEvents("USD", 4.99, "fb_mobile_purchase");
        sdk.sqwSDKInitGoogleEvents("level_up", "12");
        // Only the last logged Facebook event is checked: it starts with the code and the value
        // and carries the currency after them.
        String event = FacebookSdk.LOGGED_EVENTS.get(FacebookSdk.LOGGED_EVENTS.size() - 1);
        assertTrue(event, event.startsWith("fb_mobile_purchase:4.99:") && event.contains("USD"));
        assertTrue(GoogleAnalytics.RECORDED.contains("event:game:level_up:12"));
    }

    @Test
    public void inboundChannelReachesLoginAndRestartRebuildsTheSettings() throws Exception {
        // The game is restarted from a view link that carries channelId, and the next guest login
        // reports that channel.
        startGame(new Intent(Intent.ACTION_VIEW, Uri.parse("killerplus://open?channelId=ads-7")));
        assertEquals("ads-7", loginGuest().get(Game37SDK.CHANNELID));
        // Clearing the base URL first shows that onRestart reads the settings again.
        Constant.BASEURL = null;
        sdk.onRestart(activity);
        assertNotNull(Constant.BASEURL);
    }
}
