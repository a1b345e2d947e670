/*
 * Handles the buttons of a store notification. Both dismiss it, and ACTION_GET_DIRECTIONS also
 * opens NavigationListDirections with the user's saved position as the start and the store's
 * position from the extras as the destination.
 */
package com.ZalleLix.Hardees.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ZalleLix.Hardees.NavigationListDirections;
import com.ZalleLix.Hardees.model.NotificationControls;

public class StoreReceiver extends BroadcastReceiver {

    String store_lati, store_longi,store_name;

    SharedPreferences location_preferences;
    String lati,longi;

    @Override
    public void onReceive(Context context, Intent intent) {

        location_preferences= context.getSharedPreferences("location", Context.MODE_PRIVATE);
        // The saved position comes from the "location" preferences; missing keys yield empty
        // strings that are passed on unchanged.
        lati = location_preferences.getString("lat", "");
        longi = location_preferences.getString("longi", "");

        String action = intent.getAction();
        Bundle b = intent.getExtras();
        // Store coordinates and name arrive as string extras; a missing key gives null.
        store_lati = b.getString("lati");
        store_longi = b.getString("longi");
        store_name = b.getString("store_name");
        int noti_id = b.getInt("noti_id");


        if (action.equals("ACTION_GET_DIRECTIONS")) {

            NotificationControls.CancelNotification(context, noti_id);

            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);

            Intent in=new Intent(context,NavigationListDirections.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.putExtra("store_name",store_name);
            // lat1 and long1 are the start point and lat2 and long2 the store, all passed as
            // strings.
            in.putExtra("lat1",lati);
            in.putExtra("long1",longi);
            in.putExtra("lat2",store_lati);
            in.putExtra("long2",store_longi);
            context.startActivity(in);

        }

        if (action.equals("ACTION_NOT_NOW")) {

            // Not now only dismisses the notification and collapses the shade, opening nothing.
            NotificationControls.CancelNotification(context, noti_id);

            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);
        }
    }
}
