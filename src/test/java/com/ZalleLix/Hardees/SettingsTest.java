/*
 * Tests the settings screen, reached through home's settings button, and the privacy policy it
 * opens. setUp starts the AppHost portal, resets static state, builds the location service and
 * routes bindService to its binder, waits until that service has cached "stores" and "arabic" in
 * "sp", then builds home. openSettings and pick drive the UI; the tests then check what reaches
 * the "Storage" preferences, field enablement, the app locale and the intent that restarts home.
 * tearDown sets CommonData.lang back to English because the Arabic test leaves it at 2.
 */
package com.ZalleLix.Hardees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.services.PermanentLocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings and the privacy policy, reached from home's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences storage = app.getSharedPreferences("Storage", 0);
	private PermanentLocationService service;
	private BeginActivity home;

	@Before
	public void setUp() {
		// The portal must answer before the location service below starts its downloads.
		AppHost.startPortal();
		CommonData.lang = 1;
		CommonData.first_time = 1;
		// Clears the cached banner so a home built here loads its banner again.
		LaunchTest.clearBannerCache();
		// A wait period of nothing: the location service's scheduler marks it elapsed at once.
		storage.edit().putString("time_intervals", "0 min").commit();
		service = Robolectric.buildService(PermanentLocationService.class).create().get();
		// Any bindService call for the location service from the app gets this service's binder,
		// so settings reach the same instance the test drives.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PermanentLocationService.class),
				service.onBind(null));
		SharedPreferences sp = app.getSharedPreferences("sp", 0);
		// Home is built only after both downloads are stored in preferences.
		AppHost.waitFor("the location service's downloads", () -> sp.contains("stores") && sp.contains("arabic"));
		home = Robolectric.buildActivity(BeginActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		CommonData.lang = 1;
	}

	private SettingsActivity openSettings() {
		home.onSettingsClick(null);
		Intent next = shadowOf(home).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
		// Drains posted work, such as the binding, before the test reads the fields.
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	/** Clicks a field and picks the option with the given text from the list it opens. */
	private static void pick(EditText field, String option) {
		field.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The chooser dialog's list sits two levels under the content view, as the first child of
		// the first child.
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		for (int i = 0; i < list.getCount(); i++) {
			if (option.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				// Picking an option closes the chooser.
				assertFalse(dialog.isShowing());
				return;
			}
		}
		// Fails the test when the option is not listed.
		throw new AssertionError(option + " is not offered");
	}

	@Test
	public void pickedRadiusAndIntervalAreSavedAndRestartTheLocationScheduler() {
		SettingsActivity settings = openSettings();
		// "1 km" is the radius shown when none has been picked.
		assertEquals("1 km", settings.radius_spinner.getText().toString());

		pick(settings.radius_spinner, "2 km");
		pick(settings.check_spinner, "30 min");
		assertEquals("2 km", storage.getString("radius", null));
		assertEquals("30 min", storage.getString("time_intervals", null));
		// Picking any field also stores the current language, English here.
		assertEquals("English", storage.getString("lang", null));

		// The old period had run out; the restarted scheduler starts a new 30 minute one, so a
		// position near store 101 raises no nearby alert yet.
		Location here = new Location("gps");
		// Near store 101, which would otherwise raise a nearby alert.
		here.setLatitude(25.047049);
		here.setLongitude(55.134219);
		service.onLocationChanged(here);
		NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void onOffToggleEnablesTheFieldsAndIsKept() {
		SettingsActivity settings = openSettings();
		settings.chkState.performClick();
		assertEquals("0", storage.getString("status", null));
		// Off writes status "0" and disables radius and interval; language stays editable.
		assertFalse(settings.radius_spinner.isEnabled());
		assertFalse(settings.check_spinner.isEnabled());
		assertTrue(settings.language_spinner.isEnabled());

		// A second screen reads the saved status back, so it starts unchecked with the fields
		// disabled.
		SettingsActivity again = openSettings();
		assertFalse(again.chkState.isChecked());
		assertFalse(again.radius_spinner.isEnabled());
		again.chkState.performClick();
		assertEquals("1", storage.getString("status", null));
		assertTrue(again.radius_spinner.isEnabled());
		assertTrue(again.check_spinner.isEnabled());
	}

	@Test
	public void arabicSwitchesLanguageAndRestartsHome() {
		SettingsActivity settings = openSettings();
		pick(settings.language_spinner, "عربي");

		assertEquals("عربي", storage.getString("lang", null));
		// The Arabic pick sets CommonData.lang to 2 and switches the app's locale to "ar".
		assertEquals(2, CommonData.lang);
		assertEquals("ar", app.getResources().getConfiguration().locale.getLanguage());
		Intent restart = shadowOf(settings).getNextStartedActivity();
		assertEquals(BeginActivity.class.getName(), restart.getComponent().getClassName());
		// Home is restarted with CLEAR_TOP so screens above it are dropped.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Home in a new process: CommonData.lang and the locale are back at English, the choice is saved.
		CommonData.lang = 1;
		SettingsActivity.changeLanguage("English");
		LaunchTest.clearBannerCache();
		BeginActivity arabicHome = Robolectric.buildActivity(BeginActivity.class, restart).setup().get();
		// Home reads the saved choice back and sets lang to 2 again.
		assertEquals(2, CommonData.lang);
		// The third child of the logo's parent holds the heading text, shown in Arabic.
		assertEquals("شاركنا رأيك", ((TextView) ((ViewGroup) arabicHome.findViewById(R.id.img_logo).getParent()).getChildAt(2)).getText().toString());
		ImageView banner = (ImageView) arabicHome.findViewById(R.id.img_banner);
		AppHost.waitFor("the Arabic banner", () -> banner.getDrawable() instanceof BitmapDrawable);
		// The banner requested must be the Arabic file.
		LaunchTest.assertBannerLoaded("banner_ar.png");
	}

	@Test
	public void policyOpensFromSettingsWithItsText() {
		SettingsActivity settings = openSettings();
		settings.onPolicyClicked(null);
		Intent next = shadowOf(settings).getNextStartedActivity();
		PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, next).setup().get();
		// The policy screen shows the policy_text string resource.
		assertEquals(app.getString(R.string.policy_text), ((TextView) policy.findViewById(R.id.tv_policy)).getText().toString());
	}
}
