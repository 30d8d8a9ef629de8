/*
 * Shows the login screen with a guest button and a Facebook button. Each one builds a
 * LoginCallBack that holds this activity, so a successful login closes it, and runs the chosen
 * login through UserInteractive. Activity results go to the Facebook callback manager so that
 * sign-in can complete.
 */
package com.mimetra.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mimetra.sdk.business.UserInteractive;
import com.ujoy.sdk.R;
import com.ujoy.sdk.business.LoginCallBack;
import com.ujoy.sdk.data.UserType;
import com.ujoy.sdk.utils.FBUtils;

/**
 * The login screen: guest or Facebook login; it closes once the login succeeded.
 */
public class SDKLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_login);
        findViewById(R.id.sdk_login_guest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(UserType.ANYNOMOUS_TYPE);
            }
        });
        findViewById(R.id.sdk_login_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(UserType.FACEBOOK_TYPE);
            }
        });
    }

    private void login(UserType type) {
        // This activity serves as both the preferences context and the screen to finish; setting
        // the type makes the stored type and the reported ACCOUNTTYPE match the button.
        LoginCallBack loginCallBack = new LoginCallBack(this, this);
        loginCallBack.setLoginType(type);
        new UserInteractive(this).loginAction(null, type, loginCallBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FBUtils.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
}
