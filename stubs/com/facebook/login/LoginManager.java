/*
 * Unlike the real SDK, which uses LoginManager.getInstance(), requested permissions and an
 * AccessToken, sign-in here is static, asks for no permissions and keeps only the user id string.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Facebook sign-in: it starts the sign-in screen for result; the answer comes back
 * through CallbackManager.onActivityResult (RESULT_OK with the user's id and token: signed in;
 * anything else: cancelled).
 */
public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "access_token";

    private static String currentUserId;

    public interface Callback {
        void onSuccess(String userId, String token);

        void onCancel();
    }

    public static class CallbackManager {
        private Callback pending;

        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return false;
            }
            Callback callback = pending;
            pending = null;
            String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
            if (resultCode == Activity.RESULT_OK && userId != null) {
                currentUserId = userId;
                callback.onSuccess(userId, data.getStringExtra(EXTRA_TOKEN));
            } else {
                callback.onCancel();
            }
            return true;
        }
    }

    public static void logIn(Activity activity, CallbackManager manager, Callback callback) {
        manager.pending = callback;
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public static void logOut() {
        currentUserId = null;
    }

    public static String getCurrentUserId() {
        return currentUserId;
    }
}
