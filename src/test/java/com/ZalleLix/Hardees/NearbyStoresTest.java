package com.ZalleLix.Hardees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.services.PermanentLocationService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PermanentLocationService fed with positions raises the nearby-store notifications; their
 * buttons, sent to StoreReceiver as the system sends them, and the directions screen.
 * The wait period is the "time_intervals" setting ("<n> min", 5 at the least in the settings' list)
 * that the service's scheduler thread sleeps: the tests save "0 min", so the running scheduler marks
 * each period elapsed right after its 500 ms delay instead of after minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyStoresTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private long fixes;

	@Before
	public void setUp() {
		AppHost.startPortal();
		CommonData.lang = 1;
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Settings as the settings screen saves them, then the service as BeginActivity starts it. */
	private void startService(String status, String radius) {
		app.getSharedPreferences("Storage", 0).edit().putString("status", status).putString("radius", radius)
				.putString("time_intervals", "0 min").commit();
		Robolectric.buildService(PermanentLocationService.class).create().startCommand(0, 1);
		SharedPreferences sp = app.getSharedPreferences("sp", 0);
		AppHost.waitFor("stores and both surveys cached",
				() -> sp.contains("stores") && sp.contains("json") && sp.contains("arabic"));
	}

	/** One GPS fix, 6 s after the previous one (the request's fastest interval is 5 s). */
	private void fix(double lat, double longi) {
		fixes++;
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(longi);
		l.setTime(System.currentTimeMillis() + fixes * 6000);
		l.setElapsedRealtimeNanos(fixes * 6000000000L);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Keeps the position fed for ms of real time, a few turns of the scheduler. */
	private void stayAt(double lat, double longi, long ms) {
		long end = System.currentTimeMillis() + ms;
		AppHost.waitFor("time to pass", () -> {
			fix(lat, longi);
			return System.currentTimeMillis() > end;
		});
	}

	private List<String> nearby() {
		List<String> titles = new ArrayList<>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			titles.add(n.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
		}
		titles.sort(null);
		return titles;
	}

	@Test
	public void oneAlertPerStoreInTheRadiusOnlyWhileTheStatusIsOn() {
		startService("0", "2 km");
		stayAt(25.0445, 55.1245, 2000); // 694 m from Ibn Battuta, 1278 The Gardens, 1557 Jebel Ali, 2090 Discovery
		assertEquals(0, nearby().size());

		app.getSharedPreferences("Storage", 0).edit().putString("status", "1").commit();
		fix(25.0445, 55.1245);
		List<String> once = nearby();
		assertEquals(3, once.size());
		assertEquals("You are near Ibn Battuta", once.get(0));
		assertEquals("You are near Jebel Ali Village", once.get(1));
		assertEquals("You are near The Gardens", once.get(2));

		stayAt(25.0445, 55.1245, 1500);
		assertEquals(once, nearby());
	}

	@Test
	public void getDirectionsOpensTheWayToTheStoreAndNotNowDismisses() {
		startService("1", "1 km");
		AppHost.waitFor("the nearby alert", () -> {
			fix(25.047049, 55.134219); // 336 m from The Gardens, the only store within 1 km
			return nearby().size() == 1;
		});
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(BeginActivity.class.getName(), app.getPackageManager()
				.resolveActivity(shadowOf(n.contentIntent).getSavedIntent(), 0).activityInfo.name);

		app.sendBroadcast(shadowOf(n.actions[1].actionIntent).getSavedIntent()); // Not Now
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, nearby().size());
		assertNull(shadowOf(app).getNextStartedActivity());

		app.sendBroadcast(shadowOf(n.actions[0].actionIntent).getSavedIntent()); // Get Directions
		shadowOf(Looper.getMainLooper()).idle();
		Intent directions = shadowOf(app).getNextStartedActivity();
		assertEquals(NavigationListDirections.class.getName(), directions.getComponent().getClassName());
		NavigationListDirections screen = Robolectric.buildActivity(NavigationListDirections.class, directions).setup()
				.get();
		assertEquals("The Gardens", ((TextView) screen.findViewById(R.id.tv_store_name)).getText().toString());
		assertEquals("Distance to the store : 0.3 km",
				((TextView) screen.findViewById(R.id.tv_distance)).getText().toString());
	}
}
