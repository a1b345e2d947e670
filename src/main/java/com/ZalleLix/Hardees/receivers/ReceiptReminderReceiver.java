/*
 * Posts the first reminder for an unused receipt. onReceive copies the store, receipt and file
 * extras into fields and scans the stored receipts. pushNotification builds a notification whose
 * Now and Snooze buttons carry those fields as extras. The buttons broadcast ACTION_SURVEY_NOW and
 * ACTION_SNOOZE, which ReceiptSnooozeTakeSurvey handles; its snooze schedules
 * ReceiptReminderReceiverTwo an hour later.
 */
package com.ZalleLix.Hardees.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.ZalleLix.Hardees.R;
import com.ZalleLix.Hardees.database.eSarahDatabase;

public class ReceiptReminderReceiver extends BroadcastReceiver {


    eSarahDatabase db;
    String storeid, receiptid,filepath;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle b=intent.getExtras();
        // pushNotification reads these fields, so they must be set before the scan below.
        storeid=b.getString("storeid");
        receiptid=b.getString("receipt_id");
        filepath=b.getString("filepath");
        db = new eSarahDatabase(context);
        db.open();
        Cursor c = db.retrieveReceipts();

        while (c.moveToNext()) {

            // Only a row whose first column, as a decimal string, equals receipt_id triggers a
            // notice. Each matching row posts its own notification, and no match posts nothing.
            if (receiptid.equals("" + c.getInt(0))) {

                pushNotification(context);

            }
        }
        c.close();


    }


    private void pushNotification(Context context) {

        // The value, from 0 to 9999, serves as notification id, PendingIntent request code and
        // noti_id extra, so the button handler can cancel this exact notification.
        int randomno = (int) (Math.random() * 10000);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("Don't Forget");
        mBuilder.setSmallIcon(R.drawable.logo);
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);


        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle("You have an unused Sample Diner receipt.");
        inboxStyle.addLine("Do you want to take survey ?");
        mBuilder.setStyle(inboxStyle);


        // This intent has no extras. Tapping the body opens BeginActivity through ACTION_LAUNCH.
        Intent in = new Intent();
        in.setAction("ACTION_LAUNCH");
        PendingIntent pi = PendingIntent.getActivity(context, randomno, in,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pi);

        Intent now = new Intent();
        now.putExtra("noti_id", randomno);
        now.putExtra("storeid", storeid);
        now.putExtra("filepath", filepath);
        now.putExtra("receipt_id", receiptid);
        now.setAction("ACTION_SURVEY_NOW");
        // Both buttons share the request code yet remain separate PendingIntents, because their
        // actions differ.
        PendingIntent pendingIntentYes = PendingIntent.getBroadcast(context, randomno, now, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(R.drawable.yes, "Now", pendingIntentYes);

        Intent snooze = new Intent();
        snooze.putExtra("noti_id", randomno);
        snooze.putExtra("storeid", storeid);
        snooze.putExtra("filepath", filepath);
        snooze.putExtra("receipt_id", receiptid);
        snooze.setAction("ACTION_SNOOZE");
        PendingIntent pendingIntentMaybe = PendingIntent.getBroadcast(context, randomno, snooze, PendingIntent.FLAG_UPDATE_CURRENT);
        // Each button passes the same store, file and receipt values, so either path keeps the
        // receipt context.
        mBuilder.addAction(R.drawable.no, "Snooze", pendingIntentMaybe);


        NotificationManager myNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        myNotificationManager.notify(randomno, mBuilder.build());
    }


}
