/*
 * Watches the device location through the fused location provider and posts a notification when
 * the user comes within a configured radius of a store held in the local database. On creation it
 * opens the database and connects the API client. It downloads the store list into the database
 * and the "sp" preferences, fetches survey JSON in two languages, and starts a background
 * scheduler. The scheduler sets a volatile flag after sleeping for the configured interval. Each
 * location update saves the coordinates and, only when the "status" setting is "1" and the flag is
 * set, clears the flag and checks every stored store. Stores named in the list saved by an earlier
 * check are not notified again.
 */
package com.ZalleLix.Hardees.services;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;

import com.ZalleLix.Hardees.R;
import com.ZalleLix.Hardees.custom.CustomSSLSocketFactory;
import com.ZalleLix.Hardees.database.eSarahDatabase;
import com.ZalleLix.Hardees.model.Links;
import com.ZalleLix.Hardees.model.SettingData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermanentLocationService extends Service implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * "location" holds lat, longi, time and pushed_stores; "Storage" is only read here for
     * settings; "sp" holds the raw store JSON, survey JSON and coupons.
     */
    SharedPreferences location_preferences,settingshare,sp;
    SharedPreferences.Editor editor,ed;

    eSarahDatabase db;
    private LocationRequest locationrequest;
    GoogleApiClient mGoogleApiClient;
    String radius,timeinterval,status;
    double latitude,longitude;
    private ScheduledExecutorService scheduleTaskExecutor;
    /**
     * Volatile because the scheduler thread writes it while location callbacks read and clear it
     * on another thread.
     */
    private volatile boolean timeElapsed = false;
    static int feedback=0;
    double last_latitude,last_longitude;
    /** interval between location updates, in milliseconds */
    private long MIN_INTERVAL = 30 * 1000;
    /** fastest interval between location updates, in milliseconds */
    private long MIN_INTERVAL_FASTEST = 5 * 1000;
    /**
     * Returned from onBind so that a client bound in the same process can reach this instance
     * through getService, for example to call restartScheduler.
     */
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;

    }

	public class LocalBinder extends Binder {
		public PermanentLocationService getService() {
			return PermanentLocationService.this;
		}
	}

	/**
	 * Clears the flag first so a wait that finished earlier cannot trigger a check right after the
	 * restart. Needs startScheduler to have run, since stopScheduler dereferences the executor.
	 * shutdownNow interrupts the sleeping task, whose catch leaves the flag false.
	 */
	public void restartScheduler() {
        timeElapsed = false;
		stopScheduler();
		startScheduler();
	}

	private void stopScheduler() {
		scheduleTaskExecutor.shutdownNow();
		scheduleTaskExecutor = null;
	}

	private void startScheduler() {
		// Runs the task 500 ms after start, then 500 ms after each run ends, so with "5 min" the
		// flag is set about every 300.5 s. The flag is a single boolean, so several elapsed
		// periods without a location update still allow only one check.
		scheduleTaskExecutor = Executors.newSingleThreadScheduledExecutor();

		// Waits for the configured interval, then marks the wait period as elapsed
		scheduleTaskExecutor.scheduleWithFixedDelay(new Runnable() {

			@Override
			public void run() {

				try {
					// The wait is re-read from settings on every cycle, so a changed interval
					// applies from the next cycle. An exception other than InterruptedException,
					// such as one thrown by getWaitTime, escapes run, and the executor then
					// schedules no further runs.
					Thread.sleep(getWaitTime());
                    timeElapsed = true;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}, 500, 500, TimeUnit.MILLISECONDS);
	}

    @Override
    public void onCreate() {
        // init must come first because getData's callback uses db and ed, and getWaitTime in the
        // scheduler reads settingshare. sendRequest("1") chains into the second language itself.
        init();
        getData();
        sendRequest("1");
        startScheduler();
        super.onCreate();
    }

    /**
     * The time in milliseconds to wait
     * @return the wait time in milliseconds
     */
    private long getWaitTime() {
        long min    = 0;
        long millis = 0;


        // get the time from the settings
        String sTemp = "";
        // Only the " min" suffix is stripped: "5 min" becomes "5", then 5 × 60 × 1000 = 300000 ms.
        // Any other form, such as "1 hour", makes Long.valueOf throw NumberFormatException.
        String setinterval = settingshare.getString("time_intervals", "5 min");
        sTemp = setinterval.replace(" min", "");
        min = Long.valueOf(sTemp);
        millis = min * 60 * 1000;

        return millis;
    }

    private void init() {
        location_preferences = getSharedPreferences("location", MODE_PRIVATE);
        editor               = location_preferences.edit();
        settingshare         = getSharedPreferences("Storage", MODE_PRIVATE);
        sp                   = getSharedPreferences("sp", MODE_PRIVATE);
        ed                   = sp.edit();
        db=new eSarahDatabase(this);
        db.open();

        // The client is built once and connect is asynchronous; location updates are requested
        // later in onConnected.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }

        mGoogleApiClient.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and repeats both downloads.
        return START_STICKY;
    }


    @Override
    public void onLocationChanged(Location location) {

        latitude  = location.getLatitude();
        longitude = location.getLongitude();

        // store current lat and long in preferences
        editor.putString("lat", ""+latitude);
        // commit writes synchronously; StoreReceiptService reads these same "lat" and "longi" keys
        // as its current position.
        editor.putString("longi", ""+longitude);
        editor.commit();

        status = settingshare.getString("status", "1");

        radius = settingshare.getString("radius", "1 km");
        // A setting such as "2 km" splits into ["2", "km"]. Appending "000" below gives "2000"
        // metres. A decimal like "1.5 km" gives "1.5000", which Integer.parseInt rejects.
        String[] arr = radius.split("\\s+");

        timeinterval = settingshare.getString("time_intervals","5 min");

        // Any status other than "1" still records the coordinates above but never checks stores.
        if (status.equals("1")) {

            // hasTimeElapsed clears the flag, so at most one store check runs per interval, on the
            // first update after the wait ends.
            if(hasTimeElapsed()) {
                calculateDistance(arr[0] + "000");
            }

        }

    }

    private boolean hasTimeElapsed() {

        boolean bReturn = false;

        if (timeElapsed) {
            bReturn = true;
            timeElapsed = false;
        }

        return bReturn;
    }
    /**
     * Determines if any notifications need to be sent out
     * @param radius radius in meters
     */
    private void calculateDistance(String radius)
    {

        // retrieve all stores from the database
        Cursor c = db.retrieveStores();

        // get the last push time from preferences
        String time = location_preferences.getString("time","");
        // The saved list has the form "~A~B", one entry per store notified by the last check that
        // notified any.
        String lastpushedstores = location_preferences.getString("pushed_stores","");
        // Built only from stores notified in this call. Each write below replaces the preference,
        // so afterwards it names just this call's notified stores, or is left unchanged when none
        // were notified.
        String pushed_stores="";

        // loop through each store retrieved from the database
        while(c.moveToNext())
        {
            // Columns 1 to 4 are read as name, latitude, longitude and address. Latitude and
            // longitude must parse as doubles or parseDouble throws.
            String storename = c.getString(1);
            String lati      = c.getString(2);
            String longi     = c.getString(3);
            String address   = c.getString(4);

            // create a location object for the user with current latitude and longitude
            Location loc1 = new Location("mine");
            loc1.setLatitude(latitude);
            loc1.setLongitude(longitude);

            // create a location object for the current store based on its latitude and longitude
            Location loc2 = new Location("store");
            loc2.setLatitude(Double.parseDouble(lati));
            loc2.setLongitude(Double.parseDouble(longi));

            // calculate the distance between the two location objects in meters
            double dis = loc1.distanceTo(loc2);
            int r = Integer.parseInt(radius);

            if (dis <= r) {

                // notification needs to be sent out

                editor.putString("time", getStartDate());
                editor.commit();

                // With no earlier list, every store within the radius is notified.
                if (lastpushedstores.equals("")) {

                    // call push notification method

                    pushNotification(storename, address, lati, longi);

                    // add currently pushed store name in string
                    pushed_stores = pushed_stores + "~" + storename;

                    editor.putString("pushed_stores", pushed_stores);
                    editor.commit();

                } else {
                    // 100 means the store was absent from the earlier list and a notification was
                    // posted.
                    int result = checkLastPushedStores(lastpushedstores, storename, address, lati, longi);
                    if (result == 100) {
                        // store was not pushed last time so add it to pushed stores
                        pushed_stores = pushed_stores + "~" + storename;
                        editor.putString("pushed_stores", pushed_stores);
                        editor.commit();
                    }
                }
            }
        }
        c.close();
    }

    /**
     * Matches names exactly and case-sensitively. For "~A~B" the split gives ["", "A", "B"]: "B"
     * is found and -1 is returned, while "C" is notified and 100 is returned.
     */
    private int checkLastPushedStores(String last_pushed_stores, String storename, String address, String lati, String longi) {
        int bReturn = -1;

        String[] arr_last_pushed = last_pushed_stores.split("~");

        int found = 0;
        for (int t = 0; t < arr_last_pushed.length; t++) {
            if (arr_last_pushed[t].equals(storename)) {
                found =1;
            }
        }

        if (found ==0 ) {
            pushNotification(storename, address, lati, longi);
            bReturn = 100;
        }

        return bReturn;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {

        // Without fine location permission no updates are requested, so onLocationChanged never
        // runs for this connection.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            LocationRequest mLocationRequest = new LocationRequest();
            // Asks for an update about every 30 s, accepting them as often as every 5 s.
            mLocationRequest.setInterval(MIN_INTERVAL);
            mLocationRequest.setFastestInterval(MIN_INTERVAL_FASTEST);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Send request for location updates
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Gets all the stores for the application and saves them to the db
     */
    private void getData() {

        RequestParams requestParams = new RequestParams();

        AsyncHttpClient async = new AsyncHttpClient();

        try{
            // If building the factory from CustomSSLSocketFactory's keystore throws, the error is
            // only printed and the client keeps its default socket factory.
            async.setSSLSocketFactory(new SSLSocketFactory(CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));
        }catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | UnrecoverableKeyException e) {
            e.printStackTrace();
        }

        // Success replaces the store table; a failed request leaves the existing rows and "stores"
        // value untouched.
        async.get(Links.get_stores, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String response = new String(bytes);
                // clear db
                db.deleteStores();
                // The raw body is cached so StoreReceiptService can rebuild its store list without
                // a request.
                ed.putString("stores", response);
                ed.commit();

                try {
                    JSONObject jsonobject = new JSONObject(response);
                    if (jsonobject.getString("response").equals("ok")) {
                        JSONArray jsondata = jsonobject.getJSONArray("result");

                        for (int l = 0; l < jsondata.length(); l++) {

                            JSONObject storeObject = jsondata.getJSONObject(l);
                            
                            SettingData settingdata = new SettingData();
                            try {
                                // All six keys must be present; a missing "images" or "phone"
                                // skips that store even though only name, coordinates and address
                                // are inserted.
                                settingdata.setStore_name(storeObject.getString("store_name"));
                                settingdata.setLatitude(storeObject.getString("latitude"));
                                settingdata.setLongitude(storeObject.getString("longitude"));
                                settingdata.setImages(storeObject.getString("images"));
                                settingdata.setPhone(storeObject.getString("phone"));
                                settingdata.setAddress(storeObject.getString("address"));

                                // insert store data into database
                                db.insertStores(settingdata.getStore_name(), settingdata.getLatitude(), settingdata.getLongitude(), settingdata.getAddress());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    private void pushNotification(String storename, String address, String lati,String longi)
    {

        // A value from 0 to 9999 serves as the notification id and the PendingIntent request code.
        // A later notification that draws the same value replaces the earlier one.
        int randomno = (int) (Math.random() * 10000);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("Hardee's Nearby");
        mBuilder.setSmallIcon(R.drawable.logo);
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // get coupon data from shared preferences
        String coupon = sp.getString("coupons", "");

        // coupon check
        if (coupon.equals("")) {
            // An empty coupon and one of 100 characters or fewer produce the same text; only a
            // coupon longer than 100 characters adds the reminder lines.
            inboxStyle.setBigContentTitle("You are near " + storename);
            inboxStyle.addLine("Come over and grab a bite");
        } else if (coupon.length() > 100) {
            inboxStyle.setBigContentTitle("You are near " + storename);
            inboxStyle.addLine("Drop by!");
            inboxStyle.addLine("Don't forget to use your coupon for a discount!");
        } else {
            inboxStyle.setBigContentTitle("You are near " + storename);
            inboxStyle.addLine("Come over and grab a bite");
        }

        // Each comma-separated part of the address becomes its own trimmed line, so "12 Main St,
        // City" adds two lines.
        String[] arr=address.split(",");
        for(int i=0;i<arr.length;i++){
            inboxStyle.addLine(arr[i].trim());
        }

        mBuilder.setStyle(inboxStyle);

        Intent in = new Intent();
        in.setAction("ACTION_LAUNCH");
        PendingIntent pi = PendingIntent.getActivity(this, randomno, in, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pi);

        // Both action intents share the request code but have different actions, so they stay
        // separate PendingIntents and each carries the notification id and the store coordinates.
        Intent getdirectionintent = new Intent();
        getdirectionintent.putExtra("store_name",storename);
        getdirectionintent.putExtra("noti_id",randomno);
        getdirectionintent.putExtra("lati",lati);
        getdirectionintent.putExtra("longi",longi);
        getdirectionintent.setAction("ACTION_GET_DIRECTIONS");
        PendingIntent pendingIntentYes = PendingIntent.getBroadcast(this, randomno, getdirectionintent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(R.drawable.yes, "Get Directions", pendingIntentYes);

        Intent laterintent = new Intent();
        laterintent.putExtra("store_name",storename);
        laterintent.putExtra("noti_id",randomno);
        laterintent.putExtra("lati",lati);
        laterintent.putExtra("longi",longi);
        laterintent.setAction("ACTION_NOT_NOW");
        PendingIntent pendingIntentMaybe = PendingIntent.getBroadcast(this, randomno, laterintent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(R.drawable.no, "Not Now", pendingIntentMaybe);

        NotificationManager myNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        myNotificationManager.notify(randomno, mBuilder.build());

    }

    private String calculateDiff(String dateStop) {
        String data = "";
        long diff = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        long diffSeconds = 0;
        long diffMinutes = 0;
        long diffHours = 0;
        long diffDays;

        try {
            Date d1 = simpleDateFormat.parse(getStartDate());
            Date d2 = simpleDateFormat.parse(dateStop);

            // in milliseconds
            diff = d1.getTime() - d2.getTime();
            diffSeconds = diff / 1000 % 60;
            diffMinutes = diff / (60 * 1000) % 60;
            diffHours = diff / (60 * 60 * 1000) % 24;
            diffDays = diff / (24 * 60 * 60 * 1000);
            data = diffDays+","+diffHours+","+diffMinutes+","+diffSeconds;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return diffMinutes+"";
    }

    /**
     * Fields are not zero-padded and seconds are always 00. For example, 09:07 on day 5 of month 3
     * gives "5-3-<year> 9:7:00".
     */
    private String getStartDate() {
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

        startdate= startdate+" " + time;

        return startdate;
    }

    /**
     * Posts id "1" with the language code and waits up to 60 s. Language "1" is saved under "json"
     * and then triggers language "2", saved under "arabic". A failure is ignored, so a failed
     * first call also prevents the second.
     */
    private void sendRequest(final String lang) {
        RequestParams params = new RequestParams();

        params.put("id", "1");
        params.put("lang", lang);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);

        try {
            client.setSSLSocketFactory(new SSLSocketFactory(CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | UnrecoverableKeyException e) {
            e.printStackTrace();
        }

        client.post(Links.get_new_survey, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String response = new String(bytes);

                if (lang.equals("1")) {
                    // Takes a new editor on the same "sp" file that init opened.
                    ed = sp.edit();
                    ed.putString("json", response);
                    ed.commit();

                    sendRequest("2");
                } else {
                    ed = sp.edit();
                    ed.putString("arabic", response);
                    ed.commit();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }

    @Override
    public void onDestroy() {
        // Assumes onCreate ran, since both the client and the executor are dereferenced here.
        mGoogleApiClient.disconnect();
        scheduleTaskExecutor.shutdownNow();
        super.onDestroy();
    }
}
