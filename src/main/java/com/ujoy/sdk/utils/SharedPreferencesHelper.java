/*
 * Stores the login type under one key in a private preferences file, as the enum constant's name,
 * and reads it back through valueOf.
 */
package com.ujoy.sdk.utils;

import android.content.Context;

import com.ujoy.sdk.data.UserType;

/**
 * Keeps the type of the last successful login, which decides how the next automatic login runs.
 */
public class SharedPreferencesHelper {

    private static final String PREFERENCES = "UjoySDK";
    private static final String USER_TYPE = "userType";
    private static final SharedPreferencesHelper instance = new SharedPreferencesHelper();

    public static SharedPreferencesHelper getInstance() {
        return instance;
    }

    public UserType getUserType(Context context) {
        // With nothing stored, the anonymous type is returned.
        String type = context.getSharedPreferences(PREFERENCES, 0).getString(USER_TYPE, UserType.ANYNOMOUS_TYPE.name());
        // valueOf throws if the stored text names no constant.
        return UserType.valueOf(type);
    }

    public void setUserType(Context context, UserType type) {
        // commit writes synchronously, so a read made right after this sees the new type.
        context.getSharedPreferences(PREFERENCES, 0).edit().putString(USER_TYPE, type.name()).commit();
    }
}
