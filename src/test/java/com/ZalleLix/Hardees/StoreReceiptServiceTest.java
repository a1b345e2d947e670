/*
 * Tests StoreReceiptService's nearby-store alert for a saved receipt. The test seeds a two-store
 * list in "sp", a position in "location" and one receipt row, then starts the service twice on the
 * same day. It checks that a single notification names the nearest store and that tapping it opens
 * home. The Not Now action clears the notification, and Take Survey starts the survey for the
 * receipt. Last, it backdates the time of the last alert stored in "sp_store_receipt" and expects
 * the next start to post an alert again.
 */
package com.ZalleLix.Hardees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ZalleLix.Hardees.database.eSarahDatabase;
import com.ZalleLix.Hardees.services.StoreReceiptService;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** StoreReceiptService's "Take Survey" alert for a saved receipt, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class StoreReceiptServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A store entry in the shape the service reads; images, phone and address are left empty.
	 */
	private static String store(String name, String lat, String longi) {
		return "{\"store_name\":\"" + name + "\",\"latitude\":\"" + lat + "\",\"longitude\":\"" + longi
				+ "\",\"images\":\"\",\"phone\":\"\",\"address\":\"\"}";
	}

	@Test
	public void nearestStoreNamedOnceADayAndItsButtonsWork() {
		app.getSharedPreferences("sp", 0).edit().putString("stores", "{\"response\":\"ok\",\"result\":["
				+ store("Jebel Ali Village", "25.058330", "55.126940") + "," + store("The Gardens", "25.049712", "55.135804")
				+ "]}").commit();
		// The position is about 0.003 degrees from The Gardens and 0.011 degrees of latitude from
		// Jebel Ali Village, so The Gardens is nearest.
		app.getSharedPreferences("location", 0).edit().putString("lat", "25.047049").putString("longi", "55.134219")
				.commit();
		eSarahDatabase db = new eSarahDatabase(app);
		db.open();
		// The first row in a fresh table, so the survey below gets receipt id "1"; its expiry is
		// empty.
		db.insertReceipts("101", "1-1-2030", "10:00", "/sdcard/receipt.jpg", "1-1-2030 10:00:00", "");

		ServiceController<StoreReceiptService> service = Robolectric.buildService(StoreReceiptService.class).create()
				.startCommand(0, 1);
		service.startCommand(0, 2); // the same day: no second alert
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> alerts = shadowOf(nm).getAllNotifications();
		// Two starts on the same day post one alert.
		assertEquals(1, alerts.size());
		Notification n = alerts.get(0);
		assertEquals("You are near The Gardens", n.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
		assertTrue(shadowOf(n.contentIntent).isActivityIntent());
		assertEquals(BeginActivity.class.getName(), app.getPackageManager()
				.resolveActivity(shadowOf(n.contentIntent).getSavedIntent(), 0).activityInfo.name);

		app.sendBroadcast(shadowOf(n.actions[1].actionIntent).getSavedIntent()); // Not Now
		shadowOf(Looper.getMainLooper()).idle();
		// Not Now clears the alert and opens nothing.
		assertEquals(0, shadowOf(nm).size());
		assertNull(shadowOf(app).getNextStartedActivity());

		app.sendBroadcast(shadowOf(n.actions[0].actionIntent).getSavedIntent()); // Take Survey
		shadowOf(Looper.getMainLooper()).idle();
		Intent survey = shadowOf(app).getNextStartedActivity();
		assertEquals(TestFeedBackActivity.class.getName(), survey.getComponent().getClassName());
		assertEquals("101", survey.getStringExtra("storeid"));
		assertEquals("/sdcard/receipt.jpg", survey.getStringExtra("filepath"));
		// The survey intent carries the store, photo path and row id of the saved receipt.
		assertEquals("1", survey.getStringExtra("receipt_id"));

		Calendar dayBefore = Calendar.getInstance(); // three days without an alert
		// 73 hours back is just over three days before now.
		dayBefore.add(Calendar.HOUR_OF_DAY, -73);
		// The stored time is written as d-M-yyyy H:m:00 with no zero padding, e.g. 5-3-2030
		// 9:7:00.
		app.getSharedPreferences("sp_store_receipt", 0).edit().putString("time", dayBefore.get(Calendar.DAY_OF_MONTH)
				+ "-" + (dayBefore.get(Calendar.MONTH) + 1) + "-" + dayBefore.get(Calendar.YEAR) + " "
				+ dayBefore.get(Calendar.HOUR_OF_DAY) + ":" + dayBefore.get(Calendar.MINUTE) + ":00").commit();
		service.startCommand(0, 3);
		// With the last alert that old, a new one is posted.
		assertEquals(1, shadowOf(nm).size());
	}
}
