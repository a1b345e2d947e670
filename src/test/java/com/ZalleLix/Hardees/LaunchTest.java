package com.ZalleLix.Hardees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.services.CouponService;
import com.ZalleLix.Hardees.services.PermanentLocationService;
import com.ZalleLix.Hardees.services.StoreReceiptService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Launch and the analytics screen views. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		// This returns at once when both ports already answer, so running it before every test
		// costs little.
		AppHost.startPortal();
		CommonData.lang = 1;
		// These shared values are set before every test so an earlier test's settings cannot
		// change what home does.
		CommonData.first_time = 0;
		clearBannerCache();
	}

	@Test
	public void launcherOpensHomeWithBannerWaitDialogServicesAndScreenViews() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity home = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
				.setup().get();

		// The newest dialog is the one home showed during setup.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please Wait ...", shadowOf(wait).getMessage());

		ImageView banner = (ImageView) home.findViewById(R.id.img_banner);
		AppHost.waitFor("the banner", () -> banner.getDrawable() instanceof BitmapDrawable);
		// Language 1 asks for the English banner image.
		assertBannerLoaded("banner_en.png");

		// After 9 s of looper time the dialog must still show, and one more second must close it,
		// which pins the timeout at 10 s.
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertTrue("still up before 10 s", wait.isShowing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(wait.isShowing());

		// getNextStartedService hands out started services in order, so this also checks the order
		// in which they started.
		assertEquals(CouponService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(PermanentLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(StoreReceiptService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		KioskApplication kiosk = (KioskApplication) app;
		for (KioskApplication.TrackerName name : KioskApplication.TrackerName.values()) {
			// Each tracker must have been sent exactly one screen name, "Home"; the tracker name
			// is the failure message so it tells which one failed.
			assertEquals(name.name(), Arrays.asList("Home"), kiosk.getTracker(name).getSentScreenNames());
		}
	}

	/** Home closed within its first 10 s takes the wait dialog along. */
	@Test
	public void homeClosedBeforeTheWaitEndsTakesItsDialog() {
		ActivityController<BeginActivity> home = Robolectric.buildActivity(BeginActivity.class).setup();
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Destroying home well inside the 10 s must dismiss the dialog at once.
		home.pause().stop().destroy();
		assertFalse(wait.isShowing());
		// Running past 10 s afterwards lets the delayed close fire with home gone; the test fails
		// if that throws.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
	}

	/** The image loader is one object for the whole JVM: forget banners loaded by earlier tests. */
	static void clearBannerCache() {
		// Before the app sets up the loader there is nothing cached, so nothing is cleared.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	/** The banner image the home screen asked for is the one for the given language. */
	static void assertBannerLoaded(String image) {
		// The key list doubles as the failure message, so a failure shows which images were
		// loaded.
		String keys = ImageLoader.getInstance().getMemoryCache().keys().toString();
		// The leading "/" matches the file name only as a whole path part.
		assertTrue(keys, keys.contains("/" + image));
	}
}
