/*
 * Handles the Now and Snooze buttons of the first receipt reminder. Now dismisses the notification
 * and opens the survey screen for the stored language, passing on the store, receipt and file
 * extras. Snooze dismisses it and sets a wake-up alarm that fires ReceiptReminderReceiverTwo with
 * the same extras.
 */
package com.ZalleLix.Hardees.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ZalleLix.Hardees.FeddbackActivityArabic;
import com.ZalleLix.Hardees.TestFeedBackActivity;
import com.ZalleLix.Hardees.model.NotificationControls;

public class ReceiptSnooozeTakeSurvey extends BroadcastReceiver {

    AlarmManager am;
    String storeid, receiptid, filepath;
    SharedPreferences settingshare;


    @Override
    public void onReceive(Context context, Intent intent) {

        settingshare = context.getSharedPreferences("Storage", Context.MODE_PRIVATE);

        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        String action = intent.getAction();
        Bundle b = intent.getExtras();
        // noti_id is the id pushNotification posted under, so cancelling with it removes that
        // exact notification.
        int noti_id = b.getInt("noti_id");
        storeid = b.getString("storeid");
        receiptid = b.getString("receipt_id");
        filepath = b.getString("filepath");

        if (action.equals("ACTION_SURVEY_NOW")) {

            NotificationControls.CancelNotification(context, noti_id);

            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);

            Intent in;
            // Only the exact value "English", or no stored value, picks the English screen;
            // anything else opens the Arabic one.
            String lang = settingshare.getString("lang", "English");
            if (lang.equals("English")) {
                in = new Intent(context, TestFeedBackActivity.class);
            } else {
                in = new Intent(context, FeddbackActivityArabic.class);
            }

            // NEW_TASK is needed to start an activity from a receiver.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            in.putExtra("storeid", storeid);
            in.putExtra("filepath", filepath);
            in.putExtra("receipt_id", receiptid);

            context.startActivity(in);
        }

        if (action.equals("ACTION_SNOOZE")) {

            NotificationControls.CancelNotification(context, noti_id);

            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);

            // Random request code from 0 to 99; with flags 0, a PendingIntent matching an existing
            // one is returned as it stands, extras included.
            int random = (int) (Math.random() * 100);

            Intent in1 = new Intent(context, ReceiptReminderReceiverTwo.class);
            in1.putExtra("storeid",storeid);
            in1.putExtra("filepath",filepath);
            in1.putExtra("receipt_id",receiptid);

            // remind again in one hour
            PendingIntent pi = PendingIntent.getBroadcast(
                    context, random, in1, 0);
            // 1 * 60 * 60 * 1000 = 3,600,000 ms; RTC_WAKEUP fires at that wall-clock time even
            // when the device sleeps.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                    + (1 * 60 * 60 * 1000), pi);


        }
    }
}
