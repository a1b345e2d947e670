/*
 * Posts a feedback-survey notification for the first receipt in the local database at most once
 * per whole day. onCreate opens the database and reads the store JSON and last location saved by
 * the location service. Each start then runs synchronously: getAllReceipts reads the first receipt
 * row and refreshingList parses the cached stores. calculateDistance gives each store a distance
 * in km from the saved location, and the list is sorted with SettingData's own ordering.
 * checkPushNotification names the first store of that list if no notification time is saved yet or
 * at least one whole day has passed since it.
 */
package com.ZalleLix.Hardees.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ZalleLix.Hardees.R;
import com.ZalleLix.Hardees.database.eSarahDatabase;
import com.ZalleLix.Hardees.model.SettingData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreReceiptService extends Service {

    /**
     * "sp" supplies the cached store JSON, "location" the last saved coordinates, and
     * "sp_store_receipt" the time of the last survey notification.
     */
    SharedPreferences sp, location_preferences, sp_store_receipt;
    SharedPreferences.Editor ed, editor;
    eSarahDatabase db;
    String receiptid, storeid, filepath;
    ArrayList<SettingData> all_data=new ArrayList<SettingData>();
    String store_data,latitude,longitude;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        db = new eSarahDatabase(this);
        db.open();
        sp = getSharedPreferences("sp", MODE_PRIVATE);
        ed = sp.edit();
        // Read once here, so a store list downloaded later is only seen after the service is
        // recreated.
        store_data = sp.getString("stores", "");
        location_preferences = getSharedPreferences("location", MODE_PRIVATE);
        sp_store_receipt = getSharedPreferences("sp_store_receipt", MODE_PRIVATE);
        editor = sp_store_receipt.edit();
        all_data=new ArrayList<>();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on the main thread and finishes before returning; START_NOT_STICKY means a killed
        // service is not recreated until it is started again.
        getAllReceipts();
        return START_NOT_STICKY;
    }

    private void getAllReceipts() {
        Cursor c = db.retrieveReceipts();
        // Only the first row is used; its id, store id and column 6 path are kept in fields for
        // the notification's broadcast extras. An empty table posts nothing.
        if (c.moveToNext()) {
            receiptid = c.getInt(0) + "";
            storeid = c.getString(1);
            filepath = c.getString(6);
            // An empty or invalid cached string makes the JSONObject constructor throw; the
            // exception is caught and the list stays empty, so nothing is posted.
            refreshingList(store_data);

            if (all_data.size()>0){
                checkPushNotification(all_data.get(0).getStore_name());
            }

        }
        c.close();
    }

    private void checkPushNotification(String store_name) {
        String lasttime = sp_store_receipt.getString("time", "");

        String daysdiff = "-1";
        if (!lasttime.equals("")) {
            daysdiff = calculateDiff(lasttime, 1);
        }

        // Notifies on the very first run, or when at least one whole day has passed, 30 hours or
        // 73 hours alike.
        if (lasttime.equals("") || Integer.parseInt(daysdiff) >= 1) {
            // The new time is saved before posting, so the next day counts from this notification.
            editor.putString("time", getStartDate());
            editor.commit();
            pushNotification(store_name);
        }
    }

    /**
     * Type 0 gives dateStop minus now and type 1 gives now minus dateStop; the result is whole
     * days, truncated. Saved at 10:30 and checked at 11:15 the next day: 24 h 45 min gives "1";
     * checked at 09:00 the next day: 22 h 30 min gives "0". A negative minute part returns "-1",
     * and a parse failure leaves diffDays at 0.
     */
    public String calculateDiff(String dateStop, int type) {
        String data = "";
        long diff = 0;
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        long diffSeconds = 0;
        long diffMinutes = 0;
        long diffHours = 0;
        long diffDays = 0;

        try {
            Date d1 = simpleDateFormat.parse(getStartDate());
            Date d2 = simpleDateFormat.parse(dateStop);

            // in milliseconds
            if (type == 0)
                diff = d2.getTime() - d1.getTime();
            else
                diff = d1.getTime() - d2.getTime();
            diffSeconds = diff / 1000 % 60;
            diffMinutes = diff / (60 * 1000) % 60;
            diffHours = diff / (60 * 60 * 1000) % 24;
            diffDays = diff / (24 * 60 * 60 * 1000);
            data = diffDays + "," + diffHours + "," + diffMinutes + "," + diffSeconds;

            if (diffMinutes < 0) {
                return "-1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return diffDays + "";
    }

    /**
     * Same unpadded "day-month-year hour:minute:00" text that calculateDiff parses with a padded
     * pattern.
     */
    public String getStartDate() {
        String startdate = "";
        Calendar dateCalendar = Calendar.getInstance();
        int year = dateCalendar.get(Calendar.YEAR);
        int month = dateCalendar.get(Calendar.MONTH);
        month++;
        int day = dateCalendar.get(Calendar.DAY_OF_MONTH);
        startdate = day + "-" + month + "-" + year;

        Calendar timeCalendar = Calendar.getInstance();
        int hour = timeCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = timeCalendar.get(Calendar.MINUTE);
        String time = hour + ":" + minute + ":00";

        startdate = startdate + " " + time;

        return startdate;
    }

    private void pushNotification(String store_name) {
        // A random id from 0 to 9999 is used as both the notification id and the request code, so
        // two notifications with the same draw replace each other.
        int randomno = (int) (Math.random() * 10000);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("Hardee's Discount");
        mBuilder.setSmallIcon(R.drawable.logo);
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle("You are near "+store_name);
        inboxStyle.addLine("You qualify for a discount if");
        inboxStyle.addLine("you complete our Customer Feedback Survey.");
        mBuilder.setStyle(inboxStyle);
        Intent in = new Intent();
        in.setAction("ACTION_LAUNCH");
        PendingIntent pi = PendingIntent.getActivity(this, randomno, in, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pi);

        // Both broadcasts carry the receipt and store ids and the file path. They share the
        // request code but differ in action, so they remain separate PendingIntents.
        Intent now = new Intent();
        now.putExtra("noti_id", randomno);
        now.putExtra("storeid", storeid);
        now.putExtra("filepath", filepath);
        now.putExtra("receipt_id", receiptid);
        now.setAction("ACTION_SURVEY_NOW_TWO");
        PendingIntent pendingIntentYes = PendingIntent.getBroadcast(this, randomno, now, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(R.drawable.yes, "Take Survey", pendingIntentYes);

        Intent snooze = new Intent();
        snooze.putExtra("noti_id", randomno);
        snooze.putExtra("storeid", storeid);
        snooze.putExtra("filepath", filepath);
        snooze.putExtra("receipt_id", receiptid);
        snooze.setAction("ACTION_SNOOZE_TWO");
        PendingIntent pendingIntentMaybe = PendingIntent.getBroadcast(this, randomno, snooze, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(R.drawable.no, "Not Now", pendingIntentMaybe);

        NotificationManager myNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        myNotificationManager.notify(randomno, mBuilder.build());

    }

    private void refreshingList(String response) {
        // Cleared so that repeated starts do not append the same stores again.
        all_data.clear();

        // get stored coordinates from shared preferences
        latitude  = location_preferences.getString("lat", "12.85");
        // These fallback coordinates are used until the location service has saved a position.
        longitude = location_preferences.getString("longi", "77.67");

        try {
            JSONObject jsonobject = new JSONObject(response);
            if (jsonobject.getString("response").equals("ok")) {
                JSONArray jsondata = jsonobject.getJSONArray("result");

                for (int l = 0; l < jsondata.length(); l++) {

                    JSONObject storeObject = jsondata.getJSONObject(l);
                    SettingData settingdata = new SettingData();

                    try {
                        settingdata.setStore_name(storeObject.getString("store_name"));
                        settingdata.setLatitude(storeObject.getString("latitude"));
                        settingdata.setLongitude(storeObject.getString("longitude"));
                        settingdata.setImages(storeObject.getString("images"));
                        settingdata.setPhone(storeObject.getString("phone"));
                        settingdata.setAddress(storeObject.getString("address"));

                        calculateDistance(settingdata);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Sorted with SettingData's natural ordering; the first element after sorting is
                // the store named in the notification.
                Collections.sort(all_data);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void calculateDistance(SettingData sd)
    {
        // create a location object for the user with current latitude and longitude
        Location loc1 = new Location("mine");
        // parseDouble throws NumberFormatException on a non-numeric coordinate, which the
        // JSONException handler in refreshingList does not catch.
        loc1.setLatitude(Double.parseDouble(latitude));
        loc1.setLongitude(Double.parseDouble(longitude));

        // create a location object for the current store based on its latitude and longitude
        Location loc2 = new Location("store");
        loc2.setLatitude(Double.parseDouble(sd.getLatitude()));
        loc2.setLongitude(Double.parseDouble(sd.getLongitude()));

        // calculate the distance between the two location objects in meters
        double dis = loc1.distanceTo(loc2);
        // For example, 1234.5 m becomes 1.2345 km, and the "###.#" pattern formats it to one
        // decimal, "1.2".
        dis = dis / 1000;   // convert distance to km

        DecimalFormat df = new DecimalFormat("###.#");
        String d = df.format(dis);

        sd.setDistance(d);
        all_data.add(sd);
    }

}
