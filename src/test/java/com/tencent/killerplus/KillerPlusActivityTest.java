/*
 * Checks the game activity itself under Robolectric. It covers start-up and lifecycle forwarding,
 * seen through log lines and tracker recorders, and the behaviour when a second instance starts.
 * It also covers the exit dialog, device facts, store and restart intents, notifications, update
 * installs, input gating and alarm-driven notifications. Broadcasts are delivered by hand: the
 * test looks up the receiver that the manifest declares for an intent, creates it by reflection
 * and calls onReceive. This is how the alarm paths run without waiting for real time.
 */
package com.tencent.killerplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.FacebookSdk;
import com.google.analytics.GoogleAnalytics;
import com.ujoy.sdk.R;
import com.ujoy.sdk.data.UserInformation;
import com.ujoy.sdk.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class KillerPlusActivityTest extends GameTestBase {

    private static boolean logged(String tag, String msg) {
        // True when any line under the tag equals msg exactly.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    private List<Notification> notifications() {
        return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private String lastText() {
        List<Notification> all = notifications();
        // Returns the text of the most recently posted notification; fails if none has been
        // posted.
        return all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Hands a broadcast to the receiver that the manifest declares for it. */
    private void deliver(Intent broadcast) throws Exception {
        // Takes the first matching receiver and builds it through its no-argument constructor, so
        // the receiver must have one.
        String receiver = activity.getPackageManager().queryBroadcastReceivers(broadcast, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(activity.getApplicationContext(), broadcast);
    }

    private ShadowAlarmManager.ScheduledAlarm strengthAlarm(String text) throws Exception {
        // Sets the strength notification and delivers the last broadcast that this call sent. It
        // then returns the next alarm scheduled after that delivery.
        activity.SetLocalStrengthNotification(text);
        List<Intent> sent = shadowOf(activity).getBroadcastIntents();
        deliver(sent.get(sent.size() - 1));
        return nextAlarm();
    }

    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        return shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Fires an alarm by delivering the intent saved in its pending intent.
        deliver(shadowOf(alarm.operation).getSavedIntent());
    }

    @Test
    public void startInitialisesApolloImsdkAndTheSdk() {
        // Clearing the base URL first shows that start-up sets it again from the sdk_base_url
        // string.
        Constant.BASEURL = null;
        startGame(null);
        assertTrue(logged("Apollo", "Initialize"));
        assertTrue(logged("IMSDK", "IMConfig.initialize"));
        assertTrue(logged("IMSDK", "onCreate"));
        assertTrue(logged("IMSDK", "IMLogin.initialize SQW"));
        assertEquals(activity.getString(R.string.sdk_base_url), Constant.BASEURL);
        assertTrue(FacebookSdk.isInitialized());
        assertEquals(activity.getPackageName(), UserInformation.getInstance().getApps());
        // Only the immersive sticky bit is compared, so other UI flags may also be set.
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Test
    public void aSecondActivityFinishesWhileTheFirstLives() {
        // Only create runs for the second activity. That is enough for it to be finishing while
        // the first one is not.
        KillerPlusActivity second = Robolectric.buildActivity(KillerPlusActivity.class).create().get();
        assertTrue(second.isFinishing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesApolloImsdkAndTheSdk() {
        // Each controller step is checked by what it forwards. Pause is checked through log lines
        // and the Facebook deactivation, stop through the analytics stop record, and resume, new
        // intent, activity result code 7 and destroy through log lines.
        controller.pause();
        assertTrue(logged("Apollo", "OnPause") && logged("IMSDK", "onPause"));
        assertTrue(FacebookSdk.LOGGED_EVENTS.contains("deactivateApp"));
        controller.stop();
        assertTrue(GoogleAnalytics.RECORDED.contains("stop:KillerPlusActivity"));
        controller.restart().resume();
        assertTrue(logged("Apollo", "OnResume") && logged("IMSDK", "onResume"));
        controller.newIntent(new Intent());
        assertTrue(logged("Apollo", "HandleCallback") && logged("IMSDK", "onNewIntent"));
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        assertTrue(logged("Apollo", "OnActivityResult 7"));
        controller.pause().stop().destroy();
        assertTrue(logged("Apollo", "OnDestroy") && logged("IMSDK", "onDestroy"));
        // Once the first activity is destroyed, a new one no longer finishes itself.
        controller = Robolectric.buildActivity(KillerPlusActivity.class).setup();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void exitDialogShowsTheGameTextsAndOnlyOkFinishes() {
        // The third text is the message and the fourth is the title. The second labels the
        // positive button, which only dismisses the dialog, while the negative button finishes the
        // activity.
        activity.SetExitMsg("Yes", "No", "Quit now?", "Leaving");
        activity.exitDialog();
        // The main looper is run so the dialog is up before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit now?", shadowOf(dialog).getMessage().toString());
        assertEquals("Leaving", shadowOf(dialog).getTitle().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.exitDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceFactsComeFromTheDevice() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.lowMemory = true;
        // 300 << 20 is 300 MiB and 2048 << 20 is 2 GiB, and both are expected back unchanged.
        memory.availMem = 300L << 20;
        memory.totalMem = 2048L << 20;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // The stats register 1000 blocks, 600 free and 500 available. Available ROM is expected as
        // 500 × 4096, so it comes from the available blocks at the shadow's 4096-byte block size.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 500);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("355000000000001");
        // Country and language come from the default locale, which stopGame restores.
        Locale.setDefault(new Locale("ko", "KR"));

        assertTrue(activity.isLowMemory());
        assertEquals(300L << 20, activity.getAvailableMemory());
        assertEquals(2048L << 20, activity.getTotalMemory());
        assertEquals(500L * 4096, activity.getAvaliableROM());
        assertEquals("355000000000001", activity.getDeviceID());
        assertEquals("KR", activity.getCountry());
        assertEquals("ko", activity.getLanguageCode());
    }

    @Test
    public void storePageAndRestartOpenThisApp() {
        activity.UpdatePackgeInGooglePlay();
        // The store link is a market URI with this package's id.
        assertEquals("market://details?id=com.tencent.killerplus", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.RestartActivity();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(KillerPlusActivity.class.getName(), restart.getComponent().getClassName());
        // Restart starts this activity again with CLEAR_TOP set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void localNotificationShowsTheTextAndAppIcon() {
        activity.showLocalNotification("Supplies arrived");
        assertEquals("Supplies arrived", lastText());
        // The small icon is the app_icon resource.
        assertEquals(R.drawable.app_icon, notifications().get(0).getSmallIcon().getResId());
    }

    @Test
    public void downloadProgressThenCompleteNotificationOpensTheApk() throws Exception {
        activity.ShowProgressNotification("Downloading");
        // The fraction is scaled to a percent, so 0.5 gives 50 and 1 gives 100, on a single
        // progress notification updated in place. The updates show up later, so the test waits for
        // them.
        activity.SetDownloadPregress(0.5f);
        await(() -> notifications().size() == 1 && notifications().get(0).extras.getInt(Notification.EXTRA_PROGRESS) == 50);
        activity.SetDownloadPregress(1f);
        await(() -> notifications().get(0).extras.getInt(Notification.EXTRA_PROGRESS) == 100);
        assertEquals(1, notifications().size());

        // The complete notification replaces the progress one, so the count stays at one. Its
        // content intent carries the apk path under APK_PATH.
        activity.showDownloadApkCompleteNotification("Update ready", "/game/update.apk");
        assertEquals(1, notifications().size());
        assertEquals("Update ready", lastText());
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals("/game/update.apk", open.getStringExtra(KillerPlusActivity.APK_PATH));
    }

    private Intent resumeWithApk(String packageName, String signature) {
        // Sets the app's own signature and the archive's package and signature at the
        // external-storage path under which the extra's path lies. It then restarts the game with
        // the extra and returns the screen started, or null when none was started.
        String path = Environment.getExternalStorageDirectory() + "/game/update.apk";
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[]{new Signature(signature)};
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(path, archive);
        startGame(new Intent().putExtra(KillerPlusActivity.APK_PATH, "/game/update.apk"));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void updateApkIsOfferedOnlyWhenPackageAndSignatureMatch() {
        // The install is a view of the archive MIME type. A pause and resume does not offer it
        // again, and a different signature or a different package offers nothing.
        Intent install = resumeWithApk("com.tencent.killerplus", "0a0b0c");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/game/update.apk"));
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(resumeWithApk("com.tencent.killerplus", "0d0e0f"));
        assertNull(resumeWithApk("com.other.game", "0a0b0c"));
    }

    @Test
    public void inputReachesUnityOnlyAfterTouchIsEnabled() {
        // The first child of the content view is the view that receives keys, and the listener
        // records what reaches it.
        View player = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<KeyEvent> reached = new ArrayList<KeyEvent>();
        player.setOnKeyListener((view, keyCode, event) -> reached.add(event));
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // Before SetEnableTouch, every dispatch and handler reports the event as handled, yet
        // nothing reaches the view. After it, key events pass through.
        assertTrue(activity.dispatchKeyEvent(key));
        assertTrue(activity.dispatchTouchEvent(touch) && activity.onTouchEvent(touch) && activity.onKeyDown(29, key));
        assertTrue(reached.isEmpty());

        activity.SetEnableTouch();
        assertTrue(activity.dispatchKeyEvent(key));
        assertEquals(1, reached.size());
    }

    @Test
    public void showLocalNotificationPostsItsTextWhenTheAlarmFires() throws Exception {
        long now = System.currentTimeMillis();
        // The delay is in seconds: 60 schedules the alarm 60000 ms ahead, with 2000 ms of slack
        // for the test's own time.
        activity.ShowLocalNotification("Come back, commander", 60);
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertEquals(now + 60000, alarm.getTriggerAtMs(), 2000);
        fire(alarm);
        assertEquals("Come back, commander", lastText());
    }

    @Test
    public void strengthNotificationShowsTheGameTextOrTheLocaleText() throws Exception {
        // Under the default locale the game's text is shown; under tr-TR a text in the locale's
        // language replaces it.
        fire(strengthAlarm("AP is claimable"));
        assertEquals("AP is claimable", lastText());

        Locale.setDefault(new Locale("tr", "TR"));
        fire(strengthAlarm("AP is claimable"));
        assertEquals("Efendim, malzemeler geldi! AP alınabilir!", lastText());
    }

    @Test
    public void strengthAlarmTakesTheNextNoonOrSixPm() throws Exception {
        // Each case is {local hour now, expected alarm hour, days after today}. At 9 the next slot
        // is 12 today, at 15 it is 18 today, and at 20 it is 12 tomorrow.
        int[][] cases = {{9, 12, 0}, {15, 18, 0}, {20, 12, 1}};
        for (int[] c : cases) {
            // A zone offset is picked so that the local hour now equals c[0]. For example, UTC
            // hour 22 with c[0] = 9 gives floorMod(-13, 24) = 11, an offset of +11 h. Offsets
            // above 12 are turned negative, so 15 becomes -9.
            int offset = Math.floorMod(c[0] - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
            TimeZone zone = new SimpleTimeZone((offset > 12 ? offset - 24 : offset) * 3600000, "slot");
            TimeZone.setDefault(zone);
            Calendar at = Calendar.getInstance(zone);
            at.setTimeInMillis(strengthAlarm("AP").getTriggerAtMs());
            Calendar midnight = Calendar.getInstance(zone);
            // Midnight today in that zone, so the quotient below counts whole days: 0 for today
            // and 1 for tomorrow.
            midnight.set(midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH), midnight.get(Calendar.DATE), 0, 0, 0);
            assertEquals(c[1], at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            assertEquals(c[2], (at.getTimeInMillis() - midnight.getTimeInMillis()) / 86400000L);
        }
    }
}
