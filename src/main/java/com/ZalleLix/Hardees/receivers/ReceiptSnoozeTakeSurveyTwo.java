/*
 * Handles the buttons of the second receipt reminder. Now dismisses it and opens the survey screen
 * matching the stored language with the store, receipt and file extras. Snooze only dismisses it
 * and schedules nothing, ending the reminder chain.
 */
package com.ZalleLix.Hardees.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ZalleLix.Hardees.FeddbackActivityArabic;
import com.ZalleLix.Hardees.TestFeedBackActivity;
import com.ZalleLix.Hardees.model.NotificationControls;

public class ReceiptSnoozeTakeSurveyTwo extends BroadcastReceiver {


    String storeid, receiptid, filepath;
    SharedPreferences settingshare;


    @Override
    public void onReceive(Context context, Intent intent) {

        settingshare = context.getSharedPreferences("Storage", Context.MODE_PRIVATE);


        String action = intent.getAction();
        Bundle b = intent.getExtras();
        // Extras come from ReceiptReminderReceiverTwo's buttons; both actions need noti_id to
        // cancel the right notification.
        int noti_id = b.getInt("noti_id");
        storeid = b.getString("storeid");
        receiptid = b.getString("receipt_id");
        filepath = b.getString("filepath");

        if (action.equals("ACTION_SURVEY_NOW_TWO")) {

            NotificationControls.CancelNotification(context, noti_id);

            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);

            Intent in;
            String lang = settingshare.getString("lang", "English");
            // A missing lang value counts as English; any stored value other than "English" opens
            // the Arabic screen.
            if (lang.equals("English")) {
                in = new Intent(context, TestFeedBackActivity.class);
            } else {
                in = new Intent(context, FeddbackActivityArabic.class);
            }

            // NEW_TASK is needed because a receiver has no activity to start from.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.putExtra("storeid", storeid);
            in.putExtra("filepath", filepath);
            in.putExtra("receipt_id", receiptid);

            context.startActivity(in);
        }

        if (action.equals("ACTION_SNOOZE_TWO")) {

            NotificationControls.CancelNotification(context, noti_id);

            // Closing system dialogs collapses the shade once the notification is removed.
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);

        }
    }
}
