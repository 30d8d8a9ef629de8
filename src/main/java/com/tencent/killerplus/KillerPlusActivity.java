/*
 * Hosts the Unity player. It forwards Android lifecycle callbacks to the Apollo, IMSDK and
 * UJoyHelper libraries, and exposes public methods the game calls for device info, the exit
 * dialog, notifications, download progress and installing a downloaded update. Local push works
 * through AlarmManager: startLocalPush broadcasts to BootBroadcastReceiver, ShowLocalNotification
 * sets an alarm directly, and both end in AlarmBroadcastReceiver, which reads the static
 * notification text kept here. Key and touch input is dropped until the game calls SetEnableTouch.
 * The download progress notification is updated from a background thread that shares the progress,
 * showProgress, id, builder and nManager fields with the game-facing setters.
 */
package com.tencent.killerplus;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.tencent.imsdk.IMConfig;
import com.tencent.imsdk.api.IMSDKApi;
import com.tencent.imsdk.sns.api.IMLogin;
import com.tencent.imsdk.unity.ujoy.UJoyHelper;
import com.tsf4g.apollo.Apollo;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class KillerPlusActivity extends UnityPlayerActivity {

	// Passed to Apollo.Instance.Initialize in onCreate. It is null there unless setAppInfo was
	// called before onCreate runs.
	private Object mObjAppInfo;
	
    private String LOG_TAG = "KillerPlus";
    // Exit-dialog texts, replaced by SetExitMsg. strOkBtn labels the negative (finishing) button,
    // strCancelBtn the positive (dismissing) one, strExit is the message and strExitTips the
    // title.
    private String strOkBtn = "OK";
    private String strCancelBtn = "Cancel";
    private String strExit = "Exit";
    private String strExitTips = "Exit From Fusion War?";
    // Shared static id counter for the notifications posted from this class. It is pre-incremented
    // before use, so the first id is 10002.
    private static int notificationId = 10001;
    // The id of the current progress notification, read by the progress thread on each update.
    private int id;
    public static class MessageID {

        public final static int SHOW_EXIT_DIALOG = 0;
    }
    // Intent extra key that carries custom notification text from ShowLocalNotification to
    // AlarmBroadcastReceiver.
    public static String STRENGTH_TIPS = "STRENGTH_TIPS";

    public static String LOCAL_NOTIFICATION = "localnotification";
    public static String APK_PATH = "ApkPath";

    // Static default text for the alarm notification. SetLocalStrengthNotification sets it here,
    // and AlarmBroadcastReceiver reads it and may overwrite it for TR or KR locales.
    public static String Strenth_Notification = "Soldier, the supplies have arrived! AP is claimable!";

    // Set by ShowProgressNotification and then used by its background thread to rebuild and repost
    // the progress notification.
    private NotificationManager nManager;
    private Notification.Builder builder;
	
	static {
		// Loads the native "apollo" library when the class is initialized, before any Apollo call
		// in the lifecycle methods.
		System.loadLibrary("apollo");
	}
	
	public void setAppInfo(Object objAppInfo) {
		mObjAppInfo = objAppInfo;
	}
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        Log.i(LOG_TAG, "KillerPlusActivity onCreate");
        super.onCreate(savedInstanceState);

        Log.i("onCreate", "onCreate:startLocalPush");

        // If Initialize returns false, the activity finishes and none of the IMSDK or UJoy setup
        // below runs.
        if(!Apollo.Instance.Initialize(this, mObjAppInfo)) {
            Log.i("Apollo", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            this.finish();
        } else {
            IMConfig.initialize(this); // 初始化IMSDK，仅需要调用一次。
            IMSDKApi.onCreate(this);
            UJoyHelper.initialize(this);
            IMLogin.initialize(this, "SQW");
            setImmersiveMode();
        }
    }

    // Hide navigation and status bars in sticky immersive mode (API 19+)
    public void setImmersiveMode() {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19. OR-ing with the current flags
        // keeps any that are already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            int iStyle = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(iStyle | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d(LOG_TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result to Apollo and UJoyHelper after the superclass has handled it.
        Apollo.Instance.OnActivityResult(requestCode, resultCode, data);
        UJoyHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        Log.i(LOG_TAG, "KillerPlusActivity onStart");
        super.onStart();
        UJoyHelper.onStart();
    }

    @Override
    protected void onStop() {
        Log.i(LOG_TAG, "KillerPlusActivity onStop");
        super.onStop();
        UJoyHelper.onStop();
    }

    @Override
    protected void onPause() {
        Log.i(LOG_TAG, "KillerPlusActivity onPause");
        super.onPause();
        Apollo.Instance.OnPause();
        IMSDKApi.onPause(this);
        UJoyHelper.onPause();
    }

    @Override
    protected void onResume() {
        // Install the downloaded apk whose path was passed in by the notification
        String strApkFileName = this.getIntent().getStringExtra(KillerPlusActivity.APK_PATH);
        // The extra is only present when the activity was opened from the download-complete
        // notification. It is removed once read, so a later resume doesn't offer the install again.
        if (strApkFileName != null && !strApkFileName.isEmpty()) {
            this.getIntent().removeExtra(KillerPlusActivity.APK_PATH);
            Log.i("onResume", strApkFileName);
            // The extra is appended directly to the external storage path with no separator added,
            // so it must start with "/". For example, "/game/update.apk" becomes "<external
            // storage>/game/update.apk".
            strApkFileName = Environment.getExternalStorageDirectory() + strApkFileName;
            File apkFile = new File(strApkFileName);
            if (isSignedLikeThisApp(apkFile)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A file URI with the package-archive MIME type asks the system installer to open
                // the apk.
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                startActivity(intent);
            } else {
                Log.w(LOG_TAG, "Apk package or signature does not match this app: " + strApkFileName);
            }
        }

        Log.i(LOG_TAG, "KillerPlusActivity onResume");

        // Immersive mode is applied again on every resume as well as in onCreate.
        setImmersiveMode();

        super.onResume();
        Apollo.Instance.OnResume();
        IMSDKApi.onResume(this);
        UJoyHelper.onResume();
    }

    // An update package must be this app, signed with the same certificates
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            // getPackageArchiveInfo returns null when the file can't be parsed as an apk, which is
            // treated as a mismatch.
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || installed.signatures == null) {
                return false;
            }
            // Arrays.equals compares the two signature arrays element by element in order. Both
            // the package name and every certificate must match. Any exception, such as a missing
            // package, also yields false.
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Apollo.Instance.OnDestroy(this);
        IMSDKApi.onDestroy(this);
        UJoyHelper.onDestroy();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // 屏幕Configuration改变
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("Apollo", "onNewIntent");
        super.onNewIntent(intent);
        Apollo.Instance.HandleCallback(intent);
        IMSDKApi.onNewIntent(intent);
    }

    // Runs on the thread of msgHandler. "OK" is attached as the negative button and finishes the
    // activity, while "Cancel" is the positive button and only dismisses the dialog.
    protected void exitDialogMsgHandler() {
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // 关闭Dialog
                finish();
            }
        };

        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // 关闭Dialog
            }
        };
		
		Resources res = getResources();
	    // Looks up the dialog style by name. If it is not found, getIdentifier returns 0 and the
	    // builder falls back to the default alert-dialog theme.
	    int nDialogId = res.getIdentifier("CustomDialog", "style", getPackageName());
        AlertDialog.Builder builder = new AlertDialog.Builder(this, nDialogId);
        builder.setMessage(strExit).setTitle(strExitTips);
        builder.setNegativeButton(strOkBtn, yesListener);
        builder.setPositiveButton(strCancelBtn, noListener);
        AlertDialog dialog = builder.create();
         dialog.show();

        // Buttons exist only after show(), hence the null checks.
        final Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if(null != btnPositive) {
        	btnPositive.setTextSize(16);
        }
        if(null != btnNegative) {
        	btnNegative.setTextSize(16);
        }
    }

    // 退出对话框消息处理
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MessageID.SHOW_EXIT_DIALOG:
                    exitDialogMsgHandler();
                    break;

            }
            super.handleMessage(msg);
        }
    };
	
	//供游戏调用，弹出退出对话框
	public void exitDialog()
	{
		// The request is posted instead of showing the dialog directly, so the game can call this
		// from a non-UI thread.
		Message msg = msgHandler.obtainMessage(MessageID.SHOW_EXIT_DIALOG);
        msgHandler.sendMessage(msg);
        return;
	}

    //供游戏调用，设置退出对话框的各个文字
    public void SetExitMsg(String okMsg, String cancelMsg, String quitMsg, String quitMsgTips){
        strOkBtn = okMsg;
        strCancelBtn = cancelMsg;
        strExit = quitMsg;
        strExitTips = quitMsgTips;
    }
    //供游戏调用，是否低内存
    public boolean isLowMemory()
    {
        // Starts at true, so a failure to read memory info reports low memory.
        boolean bRet = true;
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);

            bRet = mi.lowMemory;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return  bRet;
    }


    //供游戏调用，获取可用内存
    public long getAvailableMemory()
    {
        // Returns 0 bytes if memory info can't be read.
        long lRet = 0;
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);

            lRet = mi.availMem;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return  lRet;
    }

    @SuppressLint("NewApi")
    public long getTotalMemory()
    {
        // Falls back to 1 on failure. totalMem needs API 16, which is why NewApi is suppressed.
        long lRet = 1;
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);

            lRet = mi.totalMem;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return  lRet;
    }

    //供游戏调用，获取机器的DeviceID
    public String getDeviceID()
    {
        // Returns "" when the telephony service is unavailable or getDeviceId returns null, so
        // callers never receive null.
        String strDeviceID = "";

        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        if(null != telephonyManager) {
            strDeviceID = telephonyManager.getDeviceId();
            if(null == strDeviceID) {
                strDeviceID = "";
            }
        }

        return strDeviceID;
    }

    //供游戏调用，获取可用空间，单位为Byte
    public long getAvaliableROM ()
    {
        long availableSpare = -1L;
        try{
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            stat.restat(Environment.getDataDirectory().getPath());
            // Both factors are cast to long before multiplying to avoid int overflow. For example,
            // 1,000,000 blocks × 4096 bytes is 4,096,000,000, which exceeds the int maximum of
            // 2,147,483,647. The method returns -1 if StatFs fails.
            availableSpare = ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize());
        }catch(Exception e){
            e.printStackTrace();
        }


        return availableSpare;
    }

    //供游戏调用，从Google Play更新游戏
    public void UpdatePackgeInGooglePlay()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
        startActivity(intent);
    }

    //供游戏调用，显示本地通知
    public void showLocalNotification(String message)
    {

        Resources res = getResources();
        int notificationIcon = res.getIdentifier("app_icon", "drawable", getPackageName());

        CharSequence notificationTitle = "FusionWar";

        Intent intent = new Intent(this, KillerPlusActivity.class);

        PendingIntent contentIntent = PendingIntent
                .getActivity(this, 0, intent, 0);

        Notification.Builder builder = new Notification.Builder(this);
        Notification notification = builder.setContentIntent(contentIntent)
                .setSmallIcon(notificationIcon)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(notificationTitle)
                .setContentText(message)
                .build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND; // 声音默认
        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Each call posts a new notification with the next shared id, shown immediately with
        // default sound.
        nManager.notify(++notificationId, notification);

        return;
    }

    private float progress = 0;
    // Volatile so the progress thread sees showDownloadApkCompleteNotification's write. progress
    // is written by the game through SetDownloadPregress.
    private volatile boolean showProgress = true ;
    public void SetDownloadPregress(float fProgress) {
        Log.i("SetDownloadPregress", "progress is" + fProgress);
        // The value is a fraction from 0 to 1. For example, 0.5 is shown as 50 of 100.
        progress = fProgress;
    }

    //供游戏调用，显示下载apk包进度的通知
    public void ShowProgressNotification(String message){
        // Each call takes a fresh id and restarts progress at 0 before a new thread starts.
        id = ++notificationId;
        progress = 0f;
        showProgress = true ;
        Resources res = getResources();
        int notificationIcon = res.getIdentifier("app_icon", "drawable", getPackageName());

        CharSequence notificationTitle = "FusionWar";

        Intent intent = new Intent(this, KillerPlusActivity.class);

        PendingIntent contentIntent = PendingIntent
                .getActivity(this, 0, intent, 0);

        nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new Notification.Builder(this);
        builder.setContentIntent(contentIntent)
                .setSmallIcon(notificationIcon)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(notificationTitle)
                .setContentText(message);
        Thread downLoadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs until progress is within 0.001 of 1.0 or showProgress turns false.
                // For example, 0.9995 stops the loop and 0.998 does not. Each pass sets the bar,
                // sleeps 2 s, then builds and posts.
                while (Math.abs(progress - 1.0f) > 0.001 &&  showProgress) {
                    Log.i("ShowProgressNotification", "progress is:" + progress);
                    int total = 100;
                    // The cast truncates toward zero. For example, 0.379 gives 37 and 0.999 gives
                    // 99.
                    int downloadProgress = (int)(progress*total);
                    builder.setProgress(total, downloadProgress, false);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Notification note = builder.build();
                    note.flags = Notification.FLAG_AUTO_CANCEL;
                    // showProgress is checked again after the sleep, so a completion that arrives
                    // during the 2 s wait is not overwritten by a stale progress update.
                    if (showProgress) {
                        nManager.notify(id, note);
                    }
                }
                // One final update after the loop ends, with the last progress value, unless
                // showDownloadApkCompleteNotification has already replaced the notification.
                int total = 100;
                int downloadProgress = (int)(progress*total);
                builder.setProgress(total, downloadProgress, false);
                Notification note =  builder.build();
                note.flags = Notification.FLAG_AUTO_CANCEL;
                if (showProgress) {
                    nManager.notify(id, note);
                }

            }
        });
        downLoadThread.start();

        return;
    }

	//供游戏调用，显示下载完apk包的通知
	public void showDownloadApkCompleteNotification(String message, String apkfile)
	{
        // The progress loop posts nothing more after this and ends on its next check, which can be
        // up to about 2 s later.
        showProgress = false;
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, including the progress
        // notification and any local-push notifications.
        nm.cancelAll();

		Resources res = getResources();
		int notificationIcon = res.getIdentifier("app_icon", "drawable", getPackageName());
			
		CharSequence notificationTitle = "FusionWar";

			Intent myintent = new Intent(this, KillerPlusActivity.class);
			// The apk path, relative to external storage, that onResume reads and then removes.
			myintent.putExtra(KillerPlusActivity.APK_PATH, apkfile);

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					myintent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification.Builder builder = new Notification.Builder(this);
			// 设置跳转
			Notification notification = builder.setContentIntent(contentIntent)
					.setSmallIcon(notificationIcon)
					.setTicker(message)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true)
					.setContentTitle(notificationTitle)
					.setContentText(message).build();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND; // 声音默认
			NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nManager.notify(++notificationId, notification);
		return;
	}

	//供游戏调用，获取国家代码
	public String getCountry()
	{
		// Returns the default locale's country code, for example "TR" or "KR" as checked by
		// AlarmBroadcastReceiver.
		return Locale.getDefault().getCountry();
	}

    //供游戏调用，获取语言类型
    public String getLanguageCode()
    {
        String ret = Locale.getDefault().getLanguage();
        Log.i("getLanguageCode", ret);
        return ret;
    }
	
	// Starts false and is only ever set to true. Until SetEnableTouch is called, the key and touch
	// overrides below consume every event.
	boolean bEnableTouch = false;
	public void SetEnableTouch() {
		bEnableTouch = true;
		Log.i("ApolloTest", "Test setEnableTouch");
	}

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent paramKeyEvent)
    {
        // Returning true marks the event as handled, so it goes neither to Unity nor to the
        // default activity handling.
        if (!bEnableTouch) {
        	Log.i("ApolloTest", "Test fake onKeyUp");
            return  true;
        }
        else {
        	Log.i("ApolloTest", "Test UnityPlayer onKeyUp");
            // Forwards the event to the mUnityPlayer inherited from UnityPlayerActivity.
            return mUnityPlayer.onKeyUp(keyCode, paramKeyEvent);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent)
    {
        if (!bEnableTouch) {
        	Log.i("ApolloTest", "Test fake onKeyDown");
            return  true;
        }
        else {
        	Log.i("ApolloTest", "Test UnityPlayer onKeyDown");
            return mUnityPlayer.onKeyDown(keyCode, paramKeyEvent);
        }
    }
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        if (!bEnableTouch) {
        	Log.i("ApolloTest", "Test fake onTouchEvent");
            return  true;
        }
        else {
        	Log.i("ApolloTest", "Test UnityPlayer onTouchEvent");
            return mUnityPlayer.onTouchEvent(paramMotionEvent);
        }
    }

    public boolean onGenericMotionEvent(MotionEvent paramMotionEvent)
    {
        if (!bEnableTouch) {
        	Log.i("ApolloTest", "Test fake onGenericMotionEvent");
            return  true;
        }
        else {
        	Log.i("ApolloTest", "Test UnityPlayer onTouchEvent");
            return mUnityPlayer.onGenericMotionEvent(paramMotionEvent);
        }
    }
    
    public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
    {
        // Key events are dispatched here before onKeyDown and onKeyUp, so while input is disabled
        // they are dropped at this first stage.
        if (!bEnableTouch) {
        	Log.i("ApolloTest", "Test fake paramKeyEvent");
            return  true;
        }
        else {
        	Log.i("ApolloTest", "Test UnityPlayer paramKeyEvent");
            return mUnityPlayer.dispatchKeyEvent(paramKeyEvent);
        }
    }
	public boolean dispatchTouchEvent(MotionEvent ev) {		
        if (!bEnableTouch) {
        	Log.i("ApolloTest", "Test fake dispatchTouchEvent");
            return  true;
        }
        else {
        	Log.i("ApolloTest", "Test Native dispatchTouchEvent");
            // When enabled, touch dispatch goes to the superclass, unlike the other overrides that
            // call mUnityPlayer directly.
            return super.dispatchTouchEvent(ev);
        }
	}

    // Schedules one wake-up alarm pushTime seconds from now that posts pushTips. For example, 3600
    // fires in one hour. The PendingIntent matches BootBroadcastReceiver's, so whichever of the
    // two sets its alarm last replaces the other's alarm and extras.
    public void ShowLocalNotification(String pushTips, int pushTime)
    {
        // 创建Intent
        Intent intent = new Intent(this, AlarmBroadcastReceiver.class);
        intent.putExtra(KillerPlusActivity.STRENGTH_TIPS, pushTips);

        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Log.i("ShowLocalNotification", pushTips);
        Calendar nextCalendar = Calendar.getInstance();
        nextCalendar.add(Calendar.SECOND, pushTime);
        AlarmManager am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, nextCalendar.getTimeInMillis(), //触发器毫秒 ms
                sender);

    }

    // 供u3d调用，设置本地推送体力通知字符串
    public void SetLocalStrengthNotification(String strMessage){
        Log.i("SetLocalStrengthNotification", strMessage);
        // Stores the text in the static field that AlarmBroadcastReceiver reads, then schedules
        // the next 12:00 or 18:00 alarm.
        Strenth_Notification = strMessage;
        startLocalPush();
    }


    private void startLocalPush()
    {
        Log.i("startLocalPush", "startLocalPush");
        Intent intent = new Intent(this, BootBroadcastReceiver.class);
        // The explicit component plus this exact action is the only combination that
        // BootBroadcastReceiver acts on.
        intent.setAction("com.tencent.killerplus.localnotification");
        this.sendBroadcast(intent);

    }

    public void RestartActivity()
    {
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of the launch
        // activity, which then receives the intent.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

}
