/*
 * Posts the second reminder for a receipt, fired by the alarm that ReceiptSnooozeTakeSurvey sets
 * an hour after the first reminder is snoozed. It repeats the first reminder's lookup and
 * notification but tags its buttons ACTION_SURVEY_NOW_TWO and ACTION_SNOOZE_TWO, which
 * ReceiptSnoozeTakeSurveyTwo handles. There Snooze only dismisses, so no third reminder follows.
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

public class ReceiptReminderReceiverTwo extends BroadcastReceiver {


    eSarahDatabase db;
    String storeid, receiptid, filepath;


    @Override
    public void onReceive(Context context, Intent intent) {

        db = new eSarahDatabase(context);
        db.open();

        Bundle b = intent.getExtras();
        // These extras come from the alarm intent built on snooze; receipt_id must be present for
        // the comparison below.
        storeid = b.getString("storeid");
        receiptid = b.getString("receipt_id");
        filepath = b.getString("filepath");

        Cursor c = db.retrieveReceipts();

        while (c.moveToNext()) {

            // One notification posts per receipt row whose first column matches receipt_id, so a
            // receipt that retrieveReceipts no longer returns gets no reminder.
            if (receiptid.equals("" + c.getInt(0))) {

                pushNotification(context);

            }
        }
        c.close();


    }


    private void pushNotification(Context context) {

        // A random value from 0 to 9999 is reused as notification id, request code and noti_id;
        // repeating an id that is still shown replaces that notification.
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

        // The _TWO suffix routes this button to the second-round handler rather than the first.
        now.setAction("ACTION_SURVEY_NOW_TWO");
        PendingIntent pendingIntentYes = PendingIntent.getBroadcast(context, randomno, now, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(R.drawable.yes, "Now", pendingIntentYes);

        Intent snooze = new Intent();
        snooze.putExtra("noti_id", randomno);
        snooze.putExtra("storeid", storeid);
        snooze.putExtra("filepath", filepath);
        snooze.putExtra("receipt_id", receiptid);

        // Snooze from here only leads to dismissal in ReceiptSnoozeTakeSurveyTwo, with no new
        // alarm.
        snooze.setAction("ACTION_SNOOZE_TWO");
        PendingIntent pendingIntentMaybe = PendingIntent.getBroadcast(context, randomno, snooze, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(R.drawable.no, "Snooze", pendingIntentMaybe);


        NotificationManager myNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        myNotificationManager.notify(randomno, mBuilder.build());
    }


}
