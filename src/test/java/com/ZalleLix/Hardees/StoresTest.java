/*
 * Tests the store list opened from home: its location permission request and its map header,
 * nearest-first order from the position saved in "location", a refresh once a minute after the
 * screen comes back, and the details screen. setUp starts the AppHost portal, resets static state
 * and saves a position at store 103. openStores builds home, taps stores, builds StoresActivity
 * from the started intent and drains the main looper. The list's position 0 is the map header, so
 * name reads position row + 1.
 */
package com.ZalleLix.Hardees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.model.SettingData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The store list with its map header, opened from home, and a store's details. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

	private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

	@Before
	public void setUp() {
		AppHost.startPortal();
		CommonData.first_time = 1;
		CommonData.lang = 1;
		// From this point the stores sort 103, 104, 101, 102.
		savePosition("25.044721", "55.117612"); // at store 103: 103, 104, 101, 102 nearest first
	}

	private void savePosition(String lat, String longi) {
		RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).edit()
				.putString("lat", lat).putString("longi", longi).commit();
	}

	/** Home's stores button, as the user taps it. */
	private static ActivityController<StoresActivity> openStores() {
		BeginActivity home = Robolectric.buildActivity(BeginActivity.class).setup().get();
		home.onStoreClick(null);
		ActivityController<StoresActivity> stores = Robolectric.buildActivity(StoresActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return stores;
	}

	private static String name(StoresActivity stores, int row) {
		// Adds one to skip the map header at position 0.
		return ((SettingData) stores.lv.getItemAtPosition(row + 1)).getStore_name();
	}

	@Test
	public void storesNearestFirstOnTheMapAndRefreshedEveryMinute() {
		ActivityController<StoresActivity> screen = openStores();
		StoresActivity stores = screen.get();
		// The screen asks for fine location first; granting it below starts the store load.
		assertEquals(FINE, shadowOf(stores).getLastRequestedPermission().requestedPermissions[0]);
		stores.onRequestPermissionsResult(StoresActivity.HARDEES_PERMISSIONS_REQUEST_LOC, new String[] {FINE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		// Five items: the header plus four stores.
		AppHost.waitFor("the store list", () -> stores.lv.getCount() == 5);
		assertEquals("Ibn Battuta", name(stores, 0));
		assertEquals("Jebel Ali Village", name(stores, 1));
		assertEquals("The Gardens", name(stores, 2));
		assertEquals("Discovery Gardens", name(stores, 3));

		AtomicReference<GoogleMap> map = new AtomicReference<>();
		((MapFragment) stores.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, map.get().getMarkers().size());
		// The camera centres on the middle store of the four, The Gardens, at zoom 10 with the
		// user's location shown.
		assertEquals(25.049712, map.get().getCameraTarget().latitude, 1e-6); // the middle one: The Gardens
		assertEquals(10f, map.get().getCameraZoom(), 0f);
		assertTrue(map.get().isMyLocationEnabled());

		// Leaving and coming back to the screen, as when a store's details are opened and closed.
		screen.pause().stop(); // a store's details open, then back to the list
		screen.restart().resume();
		savePosition("25.047049", "55.134219"); // the user moved next to The Gardens
		// Advancing the clock one minute runs the refresh, which sorts by the newly saved
		// position.
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		assertEquals("The Gardens", name(stores, 0));
		assertEquals(4, map.get().getMarkers().size());
	}

	@Test
	public void cachedStoreLackingAFieldIsLeftOutAndTheRestListed() throws Exception {
		String list = new String(Files.readAllBytes(Paths.get("stubs/portal/stores.json")), StandardCharsets.UTF_8);
		RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0).edit().putString("stores",
				"{\"response\":\"ok\",\"result\":" + list.replace("\"phone1\": \"055 555 0103\", ", "") + "}").commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
		StoresActivity stores = openStores().get();
		// Header plus three: the store lacking phone1 is left out of the list.
		assertEquals(4, stores.lv.getCount());
		assertEquals("Jebel Ali Village", name(stores, 0));
		assertEquals("Discovery Gardens", name(stores, 2));
		// The store table also holds only the three complete stores.
		assertEquals(3, stores.db.retrieveStores().getCount());
	}

	@Test
	public void deniedLocationClosesTheScreen() {
		StoresActivity stores = openStores().get();
		stores.onRequestPermissionsResult(StoresActivity.HARDEES_PERMISSIONS_REQUEST_LOC, new String[] {FINE},
				new int[] {PackageManager.PERMISSION_DENIED});
		// Denying fine location finishes the screen.
		assertTrue(stores.isFinishing());
	}

	@Test
	public void tappedStoreOpensItsDetailsInTheSavedLanguage() {
		// Arabic saved in an earlier run; home reads it back at the start (CommonData.lang is 1 here).
		RuntimeEnvironment.getApplication().getSharedPreferences("Storage", 0).edit().putString("lang", "عربي").commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
		StoresActivity stores = openStores().get();
		AppHost.waitFor("the store list", () -> stores.lv.getCount() == 5);
		// Position 2 counts the header, so this is the second store, Jebel Ali Village.
		stores.lv.performItemClick(null, 2, 2);

		Intent intent = shadowOf(stores).getNextStartedActivity();
		MainActivity details = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The details show the store's Arabic name, address and both phone lines because Arabic is
		// the saved language.
		assertEquals("قرية جبل علي", text(details, R.id.tv_store_name));
		assertEquals("الطريق الرئيسي، قرية جبل علي، دبي", text(details, R.id.tv_store_address));
		assertEquals("الهاتف : 04 555 0104", text(details, R.id.tv_store_phone));
		assertEquals("الهاتف المباشر : 055 555 0104", text(details, R.id.tv_store_phone_direct));
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
