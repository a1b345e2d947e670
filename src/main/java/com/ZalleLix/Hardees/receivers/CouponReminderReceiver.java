/*
 * Handles the two buttons of the nearby-store notification. Both dismiss it and collapse the
 * notification shade, and ACTION_NEARBY_STORE also opens StoresActivity.
 */
package com.ZalleLix.Hardees.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ZalleLix.Hardees.StoresActivity;
import com.ZalleLix.Hardees.model.NotificationControls;

public class CouponReminderReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent must carry extras and an action, or these reads throw.
        int noti_id = intent.getExtras().getInt("noti_id");

        String action = intent.getAction();

        if (action.equals("ACTION_NEARBY_STORE")) {

            NotificationControls.CancelNotification(context, noti_id);
            // Closing system dialogs collapses the shade so that the opened screen is visible.
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);

            Intent in=new Intent(context,StoresActivity.class);
            // NEW_TASK is required to start an activity from a receiver's non-activity context.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);

        }

        if (action.equals("ACTION_NEARBY_NOTNOW")) {

            NotificationControls.CancelNotification(context, noti_id);

            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);
        }
    }
}
