/*
 * Takes the channelId query parameter from the link an Intent carries and stores it in
 * UserInformation, where each later server request reads it.
 */
package com.mimetra.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mimetra.sdk.platform.Game37SDK;
import com.ujoy.sdk.data.UserInformation;
import com.ujoy.sdk.utils.StringVerifyUtil;

/**
 * Reads the link the game was opened with and keeps its channelId for login.
 */
public class IntentRequest {

    public IntentRequest(Activity activity) {
    }

    public void handleInboundIntent(Intent intent) {
        Uri link = intent == null ? null : intent.getData();
        // Opaque URIs stop here, since getQueryParameter throws on them.
        if (link == null || !link.isHierarchical()) {
            return;
        }
        String channelId = link.getQueryParameter(Game37SDK.CHANNELID);
        // An empty or absent parameter keeps any channelId already stored.
        if (!StringVerifyUtil.isEmpty(channelId)) {
            UserInformation.getInstance().setChannelId(channelId);
        }
    }
}
