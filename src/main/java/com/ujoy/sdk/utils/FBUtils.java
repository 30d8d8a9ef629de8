package com.ujoy.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

/**
 * Facebook set-up and sign-in. The sign-in answer arrives through getCallbackManager(), which the
 * activity that started it hands its results to.
 */
public class FBUtils {

    private static final FBUtils instance = new FBUtils();
    /**
     * Shared by every sign-in, so all loginByFB calls report through this one manager.
     */
    private static final LoginManager.CallbackManager callbackManager = new LoginManager.CallbackManager();

    public static FBUtils getInstance() {
        return instance;
    }

    public static LoginManager.CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void initFacebookSDK(Context context) {
        FacebookSdk.sdkInitialize(context);
    }

    /**
     * The callback runs only once the starting activity forwards its activity result to
     * getCallbackManager().
     */
    public void loginByFB(Activity activity, LoginManager.Callback callback) {
        LoginManager.logIn(activity, callbackManager, callback);
    }

    public void logoutByFB() {
        LoginManager.logOut();
    }
}
