/*
 * Fetches this device's coupons from the server and raises a notification when one has one day
 * left before expiry. A start reschedules mRunnable to fire after 5 seconds and then every 24
 * hours; each run posts the device id, caches the raw JSON under "coupons" in "sp" and hands it to
 * parseResponse, which also reparses any cached copy at start. parseResponse fills al with
 * MyCoupon entries whose days-left value comes from calculateDiff, then checkPushNotiFication,
 * throttled by a "time" stamp in "sp_coupons", calls pushNotification. Expiry dates must be
 * dd-MM-yyyy, since " 23:00:00" is appended and parsed with the same pattern getStartDate writes.
 */
package com.ZalleLix.Hardees.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ZalleLix.Hardees.R;
import com.ZalleLix.Hardees.custom.CustomSSLSocketFactory;
import com.ZalleLix.Hardees.model.Links;
import com.ZalleLix.Hardees.model.MyCoupon;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponService extends Service {
	Handler mHandler = new Handler();
	/**
	 * Re-posting itself before sending keeps the daily chain alive however the request ends; only
	 * removeCallbacks in onStartCommand or onDestroy breaks it.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mHandler.postDelayed(this, 86400000); // repeat every 24 hours
			sendRequest();
		}
	};
	SharedPreferences sp;
	SharedPreferences.Editor ed;
	SharedPreferences sp_coupons;
	SharedPreferences.Editor editor;
	/**
	 * Coupons from the latest parse, replaced on each parse and read by checkPushNotiFication.
	 */
	ArrayList<MyCoupon> al;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		ed = sp.edit();
		sp_coupons = getSharedPreferences("sp_coupons", MODE_PRIVATE);
		editor = sp_coupons.edit();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start replaces the pending run, so one daily chain repeats however often it starts.
		mHandler.removeCallbacks(mRunnable);
		// The first run comes 5 seconds (5 * 1000 ms) after the start.
		mHandler.postDelayed(mRunnable, 5 * 1000);
		// Reparsing the previous response lets the expiry check run at once, before any network
		// reply; the string is empty when nothing was fetched yet or CouponRedeemService cleared
		// it.
		String coupon_old_response = sp.getString("coupons", "");
		if (!coupon_old_response.equals(""))
			parseResponse(coupon_old_response);
		return START_NOT_STICKY;
	}

	/*
	 * Requests for coupons
	 */
	private void sendRequest() {
		RequestParams params = new RequestParams();
		params.put("udid", sp.getString("deviceid", ""));
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		try {
			client.setSSLSocketFactory(new SSLSocketFactory(CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));
		} catch (NoSuchAlgorithmException | KeyManagementException
				| KeyStoreException | UnrecoverableKeyException e1) {
			e1.printStackTrace();
		}
		// onFailure does nothing: the cache is kept and the next try is the next daily run.
		client.post(Links.get_coupons, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] resp) {
						String response = new String(resp);
						// Storing before parsing means even a response that fails to parse is what
						// the next start rereads.
						ed.putString("coupons", response);
						ed.commit();
						parseResponse(response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	/*
	 * Parses Response received from server
	 */
	private void parseResponse(String s) {
		try {
			// Expects {"result":[...]} with every key below as a string; a missing key aborts the
			// loop and skips the notification check, leaving the coupons parsed so far in the list.
			JSONObject j = new JSONObject(s);
			JSONArray jresult = j.getJSONArray("result");
			// Each parse starts from an empty list, so yesterday's entries are not checked again.
			al = new ArrayList<MyCoupon>();
			for (int i = 0; i < jresult.length(); i++) {
				JSONObject index = jresult.getJSONObject(i);
				MyCoupon ma = new MyCoupon();
				ma.setCoupon_code(index.getString("coupon_code"));
				ma.setCoupon_code_id(index.getString("coupon_code_id"));
				ma.setCoupon_generate_date(index
						.getString("coupon_generate_date"));
				ma.setCoupon_image(index.getString("coupon_image"));
				ma.setCoupon_name(index.getString("coupon_name"));
				ma.setCoupon_parent_id(index.getString("coupon_parent_id"));
				ma.setCoupon_status(index.getString("coupon_status"));
				ma.setDescription(index.getString("description"));
				ma.setExpirydate(index.getString("coupon_exp_date"));
				ma.setQrcode(index.getString("qr"));
				// Type 0 counts from now to 23:00 on the expiry day; at 09:30 the day before, the
				// gap is 37.5 hours, truncated to "1".
				ma.setDaysleft(calculateDiff(index.getString("coupon_exp_date")
						+ " 23:00:00", 0));
				al.add(ma);
			}
			checkPushNotiFication();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * fires push notification if one day is left to expiry
	 */
	private void checkPushNotiFication() {
		// "time" holds when a notification last fired; checks run only if none is stored or at
		// least 24 hours have passed since.
		String lasttime = sp_coupons.getString("time", "");
		String daysleft = "-1";
		if (!lasttime.equals(""))
			daysleft = calculateDiff(lasttime, 1);
		if (lasttime.equals("") || Integer.parseInt(daysleft) >= 1) {
			for (int i = 0; i < al.size(); i++) {
				// The loop does not stop at a match, so two coupons with "1" day left give two
				// notifications in one pass; a coupon under 24 hours away reads "0" and never
				// matches.
				if (al.get(i).getDaysleft().equals("1")) {
					editor.putString("time", getStartDate());
					editor.commit();
					pushNotification();
				}
			}
		}

	}
	public static String calculateDiff(String dateStop, int type) {
		long diffDays = 0;
		// Unpadded fields from getStartDate, such as a one-digit minute, still parse under this
		// pattern.
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		try {
			Date d1 = null;
			Date d2 = null;
			d1 = format.parse(getStartDate());
			d2 = format.parse(dateStop);

			// in milliseconds
			long diff;
			if (type == 0)
				diff = d2.getTime() - d1.getTime();
			else
				diff = d1.getTime() - d2.getTime();

			long diffSeconds = diff / 1000 % 60;
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffHours = diff / (60 * 60 * 1000) % 24;
			// Division truncates toward zero, so 37.5 hours gives 1 and minus 5 hours gives 0.
			diffDays = diff / (24 * 60 * 60 * 1000);

			String s = diffDays + "," + diffHours + "," + diffMinutes + ","
					+ diffSeconds;
			// A negative minute remainder returns "-1": a diff of minus 90 minutes gives minutes
			// -30 and "-1", while minus 120 minutes gives minutes 0 and "0".
			if (diffMinutes < 0)
				return "-1";

		} catch (Exception e) {
			// After a parse failure diffDays is still 0, so "0" is returned, which never passes
			// the ">= 1" or "1" checks.
			e.printStackTrace();
		}
		return diffDays + "";
	}
	/**
	 * Returns the current local time as d-M-yyyy H:m:00 with seconds fixed at zero and no zero
	 * padding, so one-digit days, months, hours and minutes stay one digit.
	 */
	public static String getStartDate() {
		Calendar c1 = Calendar.getInstance(); // today

		int year = c1.get(Calendar.YEAR);
		int month = c1.get(Calendar.MONTH) + 1; // Note: zero based!
		int day = c1.get(Calendar.DAY_OF_MONTH);
		String date = day + "-" + month + "-" + year;

		// Get current time of the day
		Calendar rightNow = Calendar.getInstance();
		int hour = rightNow.get(Calendar.HOUR_OF_DAY);
		int minutes = rightNow.get(Calendar.MINUTE);

		String time = hour + ":" + minutes + ":00";
		return date + " " + time;
	}
	/*
	 * push notification if coupon expiry is one day
	 */
	private void pushNotification() {
		// The random id, 0 to 9999, is both the notification id and the request code for all three
		// PendingIntents, so each notification gets its own intents rather than having
		// FLAG_UPDATE_CURRENT rewrite the extras of an earlier one.
		int randomno = (int) (Math.random() * 10000);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);

		mBuilder.setContentTitle("Coupons Expiry");
		mBuilder.setSmallIcon(R.drawable.logo);
		mBuilder.setAutoCancel(true);
		mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		inboxStyle
				.setBigContentTitle("You have an unredeemed Hardee's Coupon that will expire in 1 day.");
		inboxStyle.addLine("Please visit a nearby Hardee's soon to use it.");
		mBuilder.setStyle(inboxStyle);

		Intent in = new Intent();
		// The intent names no component, so getActivity resolves it by the "ACTION_LAUNCH" action
		// alone.
		in.setAction("ACTION_LAUNCH");
		PendingIntent pi = PendingIntent.getActivity(this, randomno, in,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pi);

		// Yes button
		Intent getnearbyintent = new Intent();
		// The extra carries the notification id to whichever receiver handles this broadcast.
		getnearbyintent.putExtra("noti_id", randomno);
		getnearbyintent.setAction("ACTION_NEARBY_STORE");
		PendingIntent pendingIntentYes = PendingIntent.getBroadcast(this,
				randomno, getnearbyintent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.addAction(R.drawable.yes, "Find Nearby Store",
				pendingIntentYes);

		// Not now button
		Intent notnowintent = new Intent();
		notnowintent.putExtra("noti_id", randomno);
		notnowintent.setAction("ACTION_NEARBY_NOTNOW");
		PendingIntent pendingIntentMaybe = PendingIntent.getBroadcast(this,
				randomno, notnowintent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.addAction(R.drawable.no, "Not Now", pendingIntentMaybe);
		NotificationManager myNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		myNotificationManager.notify(randomno, mBuilder.build());

	}

	@Override
	public void onDestroy() {
		// Removing the pending run ends the daily request chain along with the service.
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}
}
