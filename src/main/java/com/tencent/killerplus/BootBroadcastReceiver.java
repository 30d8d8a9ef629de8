/*
 * Turns the custom local-notification broadcast into one wake-up alarm at the next 12:00 or 18:00
 * local time. When that alarm fires, it reaches AlarmBroadcastReceiver. Each broadcast of the
 * action schedules a single alarm; nothing here repeats it.
 */
package com.tencent.killerplus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent mintent) {
        Log.i("BootBroadcast ",mintent.getAction());
        // Broadcasts with any other action are only logged and otherwise ignored.
        if ("com.tencent.killerplus.localnotification".equals(mintent.getAction())) {

            Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
            // This PendingIntent matches the one from KillerPlusActivity.ShowLocalNotification,
            // because both use the same receiver and request code 0, and extras don't count for
            // matching. FLAG_UPDATE_CURRENT replaces its extras with this intent's, which has
            // none. AlarmManager.set then replaces any alarm already set with it, so the alarm
            // fires without STRENGTH_TIPS.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar rightNow = Calendar.getInstance();
            Calendar nextCalendar = Calendar.getInstance();
            rightNow.setTimeInMillis(System.currentTimeMillis());
            nextCalendar.setTimeInMillis(System.currentTimeMillis());
            rightNow.setTimeZone(TimeZone.getDefault());
            nextCalendar.setTimeZone(TimeZone.getDefault());
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);

            // Before noon the target is 12:00 today. From 12:00 to 17:59 it is 18:00 today. For
            // example, at 14:10 the target is 18:00.
            if (hour < 12) {
                nextCalendar.set(Calendar.HOUR_OF_DAY, 12);
                nextCalendar.set(Calendar.MINUTE, 0);
            } else if (hour < 18) {
                nextCalendar.set(Calendar.HOUR_OF_DAY, 18);
                nextCalendar.set(Calendar.MINUTE, 0);
            } else {
                // From 18:00 on, the hour is set to 12:00 today and then 24 hours are added. For
                // example, at 20:30 the target becomes 12:00 tomorrow.
                nextCalendar.set(Calendar.HOUR_OF_DAY, 12);
                nextCalendar.set(Calendar.MINUTE, 0);
                nextCalendar.add(Calendar.HOUR_OF_DAY, 24);
            }

            // Seconds and milliseconds are zeroed so the alarm lands exactly on the hour.
            nextCalendar.set(Calendar.SECOND, 0);
            nextCalendar.set(Calendar.MILLISECOND, 0);
            Log.i("BootBroadcastReceiver", "nextCalendar:" + nextCalendar.get(Calendar.HOUR_OF_DAY) + ":" + nextCalendar.get(Calendar.MINUTE) + ":" + nextCalendar.get(Calendar.SECOND));

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device if it is asleep.
            am.set(AlarmManager.RTC_WAKEUP, nextCalendar.getTimeInMillis(), //触发器毫秒 ms
                    sender);
        }
    }
}
