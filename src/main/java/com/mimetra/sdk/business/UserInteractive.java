/*
 * Starts a login of the requested type and hands the server's answer to the given LoginCallBack.
 * Facebook runs FBUtils sign-in first and posts the Facebook id and token; any other type posts a
 * guest login with the device facts. It also builds the help center address from the stored game
 * code and user id.
 */
package com.mimetra.sdk.business;

import android.app.Activity;

import com.facebook.login.LoginManager;
import com.ujoy.sdk.business.BussinessCallsUtils;
import com.ujoy.sdk.business.LoginCallBack;
import com.ujoy.sdk.data.UserInformation;
import com.ujoy.sdk.data.UserType;
import com.ujoy.sdk.utils.Constant;
import com.ujoy.sdk.utils.FBUtils;

import java.util.Map;

/**
 * Runs a login of the given type: a guest login with the device's facts, or Facebook sign-in and
 * then the server login with the Facebook id.
 */
public class UserInteractive {

    private final Activity activity;

    public UserInteractive(Activity activity) {
        this.activity = activity;
    }

    public void loginAction(final Map<String, String> extra, UserType type, final LoginCallBack callBack) {
        // Any type other than FACEBOOK_TYPE, including ANYNOMOUS_TYPE, takes the guest path.
        if (type == UserType.FACEBOOK_TYPE) {
            FBUtils.getInstance().loginByFB(activity, new LoginManager.Callback() {
                @Override
                public void onSuccess(String userId, String token) {
                    BussinessCallsUtils.doFacebookLogin(activity, extra, userId, token, callBack);
                }

                @Override
                public void onCancel() {
                    callBack.onFailure(10002, "user cancelled");
                }
            });
        } else {
            BussinessCallsUtils.doGuestLogin(activity, extra, callBack);
        }
    }

    public String getHelpCenterURL() {
        UserInformation info = UserInformation.getInstance();
        // Constant.initBasicURL must have run first; userId is null before a login, so the address
        // then carries userId=null.
        return Constant.BASEURL + "help?gameCode=" + info.getGameCode() + "&userId=" + info.getUserId();
    }
}
