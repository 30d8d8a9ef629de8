/*
 * Posts a status-bar notification when the local-push alarm fires. The text comes from the
 * STRENGTH_TIPS extra if the alarm's intent carries one, and otherwise from the static
 * KillerPlusActivity.Strenth_Notification. The notification is built one of three ways, chosen by
 * the device API level. Tapping it opens KillerPlusActivity.
 */
package com.tencent.killerplus;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

/**
 * Fires when the alarm set by BootBroadcastReceiver or ShowLocalNotification goes off, and posts
 * one notification with the STRENGTH_TIPS text of ShowLocalNotification, or else the shared
 * Strenth_Notification text.
 */
@SuppressLint("NewApi")
public class AlarmBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Process-wide counter for notification ids. It is pre-incremented before each post, so ids
	 * start at 1 and every alarm adds a new notification instead of replacing the last one.
	 */
	private static int id = 0;

    @Override
    public void onReceive(Context context, Intent broadintent) {


		Resources res = context.getResources();
		int notificationIcon = res.getIdentifier("app_icon", "drawable",
				context.getPackageName());

		CharSequence notificationTitle = "Fusion War";
		int currentapiVersion = Build.VERSION.SDK_INT;

		// Logs the shared text before any locale override below changes it.
		Log.i("AlarmBroadcastReceiver", KillerPlusActivity.Strenth_Notification);
		String country = Locale.getDefault().getCountry();
		// For Turkey (TR) and Korea (KR), the static shared text is overwritten with a fixed
		// string. The change lasts for the rest of the process, so it also replaces whatever
		// SetLocalStrengthNotification stored.
		if (country.equals("TR")) {
			KillerPlusActivity.Strenth_Notification = "Efendim, malzemeler geldi! AP alınabilir!";
		} else if (country.equals("KR")) {
			KillerPlusActivity.Strenth_Notification = "장관님, 보급시간입니다! 전장으로 돌아가 체력을 수령하세요!";
		}
		String tips = broadintent.getStringExtra(KillerPlusActivity.STRENGTH_TIPS);
		// An alarm set by BootBroadcastReceiver carries no extra, so it falls through to the
		// shared text.
		String text = tips != null ? tips : KillerPlusActivity.Strenth_Notification;

		// Below API 11 the Notification.Builder class is unavailable, so fields are set directly
		// and setLatestEventInfo attaches the title, text and tap intent.
		if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {

			Notification myNotification = new Notification();
			myNotification.when = System.currentTimeMillis();
			myNotification.icon = notificationIcon;
			myNotification.tickerText = notificationTitle;
			myNotification.flags = Notification.FLAG_AUTO_CANCEL;
			myNotification.defaults |= Notification.DEFAULT_SOUND;

			Intent myintent = new Intent(context, KillerPlusActivity.class);

			// Request code 0 with no flags reuses any existing matching PendingIntent for the
			// activity.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					myintent, 0);
			myNotification.setLatestEventInfo(context, notificationTitle,
					text, contentIntent);
			NotificationManager nManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nManager.notify(++id, myNotification);

		} else if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {

			Intent myintent = new Intent(context, KillerPlusActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					myintent, 0);
			Notification.Builder builder = new Notification.Builder(context)
					.setAutoCancel(true)
					.setContentTitle(notificationTitle)
					.setContentText(text)
					.setContentIntent(contentIntent)
					.setSmallIcon(notificationIcon)
					.setWhen(System.currentTimeMillis()).setOngoing(false)
					.setAutoCancel(true);
			Notification myNotification = builder.getNotification();
			NotificationManager nManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nManager.notify(++id, myNotification);
		} else {
			Intent myintent = new Intent(context, KillerPlusActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					myintent, 0);

			Notification.Builder builder = new Notification.Builder(context);
			// 设置跳转
			Notification notification = builder
					.setContentIntent(contentIntent)
					.setSmallIcon(notificationIcon)
					.setTicker(text)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setContentTitle(notificationTitle)
					.setContentText(text)
					.build();
			// Assigning flags replaces any flags build() set, and leaves only auto-cancel.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND; // 声音默认
			NotificationManager nManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nManager.notify(++id, notification);
		}


        Log.i("AlarmBroadcastReceiver", "onReceive called!");
    }
}
