package com.tencent.killerplus;

import com.ujoy.sdk.data.UserInformation;
import com.ujoy.sdk.server.SdkServer;
import com.ujoy.sdk.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app: the SDK server stand-in, then the game activity under Robolectric through
 * onCreate..onResume, printing what started. Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Sends Robolectric's log output to the console so the startup steps are visible.
        ShadowLog.stream = System.out;
        // Started before the activity so the port taken from sdk_base_url is listening when the
        // game starts.
        SdkServer.start(GameTestBase.serverPort());
        KillerPlusActivity activity = Robolectric.buildActivity(KillerPlusActivity.class).setup().get();
        System.out.println("Started " + activity.getLocalClassName() + " (finishing: " + activity.isFinishing() + "); SDK server "
                + Constant.BASEURL + ", publish platform " + UserInformation.getInstance().getPublishPlatform());
        // Stopped so the port is free for the next run.
        SdkServer.stop();
    }
}
