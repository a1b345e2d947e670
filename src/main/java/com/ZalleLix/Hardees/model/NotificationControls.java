/*
 * Cancels a posted notification by its id; the receivers call it with the noti_id extra that the
 * notification was posted under.
 */
package com.ZalleLix.Hardees.model;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationControls {

    public static void CancelNotification(Context ctx, int notifyId) {

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNM = (NotificationManager) ctx.getSystemService
                (ns);

        mNM.cancel(notifyId);
    }
}
