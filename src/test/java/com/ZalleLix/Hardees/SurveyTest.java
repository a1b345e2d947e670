/*
 * Drives the survey flow end to end: each test starts from a receipt row in the app's database or
 * from a survey intent built by hand, answers the rendered questions by their tags, submits, and
 * follows the started intents to the coupon or thanks screens. Several tests first start
 * PermanentLocationService so that it fills the "json" and "arabic" survey cache in the "sp"
 * preferences, which the survey screens and ValidateActivity read. Static CommonData fields and
 * the preferences are reset or rewritten in device() before each test, while the portal is started
 * once for the whole class.
 */
package com.ZalleLix.Hardees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ZalleLix.Hardees.database.eSarahDatabase;
import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.services.PermanentLocationService;

import java.io.File;
import java.time.Duration;
import java.util.UUID;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The survey screens in English and Arabic, their result screens and the
 * store-id check, run against the portal stand-in as the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

	/**
	 * Stored as the "auto_form" phone by the tests; takeSurvey then expects question 13 to come up
	 * already holding it.
	 */
	static final String PHONE = "501234567";
	Context app;
	SharedPreferences sp;

	/**
	 * Runs once, before any test of the class.
	 */
	@BeforeClass
	public static void portal() {
		AppHost.startPortal();
	}

	@Before
	public void device() {
		// CommonData.lang is static, so it is set back to 1 here; otherwise the Arabic test's
		// value of 2 would leak into later tests.
		CommonData.lang = 1;
		CommonData.first_time = 1;
		app = RuntimeEnvironment.getApplication();
		sp = app.getSharedPreferences("sp", 0);
		// Each test gets its own random device id, so no test runs under an id that an earlier
		// test already used.
		sp.edit().putString("deviceid", "t-" + UUID.randomUUID()).commit();
		// The photo check in the validate test needs external storage to be writable.
		shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Home's feedback button, then the first saved receipt tapped on the receipts screen. */
	Activity surveyFromHome() {
		eSarahDatabase db = new eSarahDatabase(app);
		db.open();
		// takeSurvey waits for the receipts table to reach 0 rows after page one is posted, so
		// this row must be the only one present when a survey starts.
		db.insertReceipts("101", "05-03-2025", "10:30", "/sdcard/IMG_1.jpg", "05-03-2025 10:30:00", "05-03-2099 10:30:00");
		BeginActivity home = Robolectric.buildActivity(BeginActivity.class).setup().get();
		// The click handler is called directly, with no view.
		home.onFeedbackClick(null);
		Intent in = started(home);
		MyReceiptsActivity receipts = Robolectric.buildActivity(MyReceiptsActivity.class, in).setup().get();
		ListView list = (ListView) receipts.findViewById(R.id.my_receipts_list);
		// Taps row 0, the receipt just inserted.
		list.performItemClick(null, 0, 0);
		in = started(receipts);
		// The receipts screen picks the survey class, English or Arabic; the tests then check
		// which one they got.
		return Robolectric.buildActivity(classOf(in), in).setup().get();
	}

	/** The survey cache ("json" and "arabic") filled as PermanentLocationService fills it. */
	void cacheSurvey() {
		Robolectric.buildService(PermanentLocationService.class).create();
		AppHost.waitFor("the cached surveys", () -> !sp.getString("arabic", "").isEmpty());
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent in) {
		try {
			// The unchecked cast is sound only if the intent targets an Activity class.
			return (Class<? extends Activity>) Class.forName(in.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A missing class fails the test outright instead of forcing callers to handle a
			// checked exception.
			throw new AssertionError(e);
		}
	}

	static Intent started(Activity from) {
		// A one-slot array, because the lambda can't assign a local variable.
		Intent[] in = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so successive calls on the same
		// activity yield successive starts. Polling covers starts that only happen after
		// background work finishes.
		AppHost.waitFor("a started activity", () -> (in[0] = shadowOf(from).getNextStartedActivity()) != null);
		return in[0];
	}

	static View row(Activity survey, String qid) {
		// Each question row carries its question id as its tag inside the R.id.ll container.
		return survey.findViewById(R.id.ll).findViewWithTag(qid);
	}

	static void type(Activity survey, String qid, String text) {
		((EditText) row(survey, qid).findViewById(R.id.editText)).setText(text);
	}

	/**
	 * Runs everything posted to the main looper, so click handlers' follow-up work completes
	 * before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void submit(Activity survey) {
		survey.findViewById(R.id.btn_submit).performClick();
		idle();
	}

	static int section(Activity survey, int i) {
		// Child i of R.id.ll is one section of the form; in takeSurvey, index 2 is the second
		// page.
		return ((ViewGroup) survey.findViewById(R.id.ll)).getChildAt(i).getVisibility();
	}

	/** Answers page one of the cached survey (types 1, 10, 3, 9, 2, 7, 6), checking the hide and show rules on the way. */
	static void answerPageOne(Activity survey) {
		SeekBar slider = (SeekBar) row(survey, "2").findViewById(R.id.seekBar1);
		slider.setProgress(36);
		// setProgress alone never calls onStopTrackingTouch, so the listener is invoked by hand;
		// it moves 36 to 40.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		assertEquals(40, slider.getProgress());

		row(survey, "3").findViewById(R.id.spinner1).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The spinner's picker is a dialog whose content view wraps a layout with the list as its
		// first child.
		ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		ListView meals = (ListView) layout.getChildAt(0);
		meals.performItemClick(null, 1, 1);
		// The selection is handled through posted work, so the looper runs before the spinner's
		// text is read.
		idle();
		assertEquals(meals.getAdapter().getItem(1).toString(), ((TextView) row(survey, "3").findViewById(R.id.spinner1)).getText().toString());

		type(survey, "4", "3");
		// Answering yes on question 5 must open its child layout.
		row(survey, "5").findViewById(R.id.img_yes).performClick();
		assertEquals(View.VISIBLE, row(survey, "5").findViewById(R.id.yesno_child_ll).getVisibility());
		type(survey, "6", "A burger");

		RadioGroup how = (RadioGroup) row(survey, "7").findViewById(R.id.radio_group);
		((RadioButton) how.getChildAt(1)).performClick();
		// The hide rule only takes effect after a delay, so the clock is moved 200 ms ahead rather
		// than just idled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("the hide rule of answer 72", View.GONE, row(survey, "8").getVisibility());

		// Question 10 starts hidden and appears only after yes on question 9.
		assertEquals(View.GONE, row(survey, "10").getVisibility());
		row(survey, "9").findViewById(R.id.img_yes).performClick();
		assertEquals("the visible rule of answer 91", View.VISIBLE, row(survey, "10").getVisibility());
		type(survey, "10", "Cold fries");
	}

	/**
	 * Answers every question of the cached survey (page one, then types 14, 4, 5 on page two) and
	 * returns the screen the final submit opens.
	 */
	Intent takeSurvey(Activity survey) {
		answerPageOne(survey);
		submit(survey);
		// After the first submit, sections 0 and 1 hide and section 2, the second page, shows.
		assertEquals(View.GONE, section(survey, 0));
		assertEquals(View.GONE, section(survey, 1));
		assertEquals(View.VISIBLE, section(survey, 2));
		// Page one is posted in the background; this wait ends once the surveyed receipt's row has
		// been deleted.
		AppHost.waitFor("the first page posted and its receipt row deleted", () -> receipts() == 0);

		assertEquals(PHONE, ((EditText) row(survey, "13").findViewById(R.id.editText)).getText().toString());
		type(survey, "12", "Sam");
		type(survey, "14", "sam@example.com");
		// The second submit starts the result screen, which the caller hands to result().
		submit(survey);
		return started(survey);
	}

	/** A result screen: opens from the survey's intent, clears the coupon cache, back goes home. */
	Activity result(Intent in, Class<? extends Activity> expected) {
		assertEquals(expected.getName(), in.getComponent().getClassName());
		// A non-empty value is seeded first, so the empty string read afterwards proves the screen
		// cleared it; a missing key would read as null instead.
		sp.edit().putString("coupons", "[cached]").commit();
		Activity screen = Robolectric.buildActivity(expected, in).setup().get();
		assertEquals("", sp.getString("coupons", null));
		// Back must start BeginActivity and finish the result screen.
		screen.onBackPressed();
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(BeginActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		return screen;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	int receipts() {
		eSarahDatabase db = new eSarahDatabase(app);
		db.open();
		// The cursor is closed by try-with-resources once it has been counted.
		try (Cursor c = db.retrieveReceipts()) {
			return c.getCount();
		}
	}

	@Test
	public void englishSurveyGivesCouponOnceThenNotApplicable() {
		app.getSharedPreferences("auto_form", 0).edit().putString("phone", PHONE).commit();
		Activity survey = surveyFromHome();
		assertTrue(survey instanceof TestFeedBackActivity);
		Intent in = takeSurvey(survey);
		assertEquals("the prefilled phone stays saved", PHONE, app.getSharedPreferences("auto_form", 0).getString("phone", null));
		assertEquals("Free Small Fries", text(result(in, CouponGenerated.class), R.id.tv_offer));

		in = takeSurvey(surveyFromHome());
		Activity thanks = result(in, CouponNotGenerated.class);
		assertTrue(text(thanks, R.id.tv_offer).startsWith("You already got a coupon"));
	}

	@Test
	public void emptyRequiredAnswerShowsToastAndPostsNothing() {
		cacheSurvey();
		// Builds the survey intent directly, skipping home and the receipts list, with the extras
		// the survey screen reads.
		Intent in = new Intent(app, TestFeedBackActivity.class).putExtra("storeid", "101").putExtra("filepath", "/sdcard/IMG_1.jpg")
				.putExtra("receipt_id", "1").putExtra("receipt_date", "20250305");
		Activity survey = Robolectric.buildActivity(TestFeedBackActivity.class, in).setup().get();
		assertEquals("Your Visit", text(survey, R.id.tv_header));
		submit(survey);
		assertEquals("Some fields are empty !! Please fill...", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, row(survey, "3").findViewById(R.id.tv_spinner_error).getVisibility());
		assertEquals(View.GONE, section(survey, 2));
		// The latest dialog is null, meaning no dialog has been shown during this test.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Both survey screens take their pages from the next-page list: the section holding its
	 * question starts hidden wherever it lies, and with an empty list the form goes in one step.
	 */
	@Test
	public void nextPageListSetsTheSecondPage() {
		cacheSurvey();
		app.getSharedPreferences("auto_form", 0).edit().putString("phone", PHONE).commit();
		for (String cache : new String[] { "json", "arabic" }) {
			Class<? extends Activity> screen = cache.equals("json") ? TestFeedBackActivity.class : FeddbackActivityArabic.class;
			Intent in = new Intent(app, screen).putExtra("storeid", "101").putExtra("filepath", "/sdcard/IMG_1.jpg")
					.putExtra("receipt_id", "1").putExtra("receipt_date", "20250305");
			// The original cache text is kept, so the second rewrite starts from it and not from
			// the "6" version.
			String survey = sp.getString(cache, "");
			// The pattern only matches the exact spacing "nextpage": [ ... ]; if the cache is
			// written differently, replaceAll changes nothing and the assertions below fail.
			sp.edit().putString(cache, survey.replaceAll("\"nextpage\": \\[[^\\]]*\\]", "\"nextpage\": [\"6\"]")).commit();
			Activity form = Robolectric.buildActivity(screen, in).setup().get();
			// With "6" as the next page, section 1 starts hidden while section 2 shows.
			assertEquals(cache, View.GONE, section(form, 1));
			assertEquals(cache, View.VISIBLE, section(form, 2));

			sp.edit().putString(cache, survey.replaceAll("\"nextpage\": \\[[^\\]]*\\]", "\"nextpage\": []")).commit();
			form = Robolectric.buildActivity(screen, in).setup().get();
			answerPageOne(form);
			type(form, "12", "Sam");
			type(form, "14", "sam@example.com");
			// With an empty list, a single submit carries page one and page two together and
			// starts a Coupon screen; question 13 is filled from the saved phone.
			submit(form);
			assertTrue(cache, classOf(started(form)).getSimpleName().startsWith("Coupon"));
		}
	}

	@Test
	public void arabicSurveyGivesCouponThenArabicThanks() {
		cacheSurvey();
		CommonData.lang = 2;
		// Both the static language and the "Storage" setting are switched to Arabic before home is
		// opened.
		app.getSharedPreferences("Storage", 0).edit().putString("lang", "عربي").commit();
		app.getSharedPreferences("auto_form", 0).edit().putString("phone", PHONE).commit();
		Activity survey = surveyFromHome();
		assertTrue(survey instanceof FeddbackActivityArabic);
		Intent in = takeSurvey(survey);
		assertEquals(PHONE, app.getSharedPreferences("auto_form", 0).getString("phone", null));
		assertEquals("بطاطس صغيرة مجاناً", text(result(in, CouponGenerated.class), R.id.tv_offer));

		in = takeSurvey(surveyFromHome());
		Activity thanks = result(in, CouponNotGeneratedArabic.class);
		assertTrue(text(thanks, R.id.tv_thanks).startsWith("نشكرك على تقييمنا"));
		assertTrue(text(thanks, R.id.tv_offer).startsWith("لقد حصلت على قسيمة"));
	}

	@Test
	public void validateRefusesUnknownStoreAndOpensSurveyForKnownOne() {
		cacheSurvey();
		Intent in = new Intent(app, ValidateActivity.class).putExtra("json", sp.getString("json", ""));
		ActivityController<ValidateActivity> screen = Robolectric.buildActivity(ValidateActivity.class, in).setup();
		Activity validate = screen.get();
		assertEquals("Enter the store ID printed at the top of your receipt.", text(validate, R.id.tv_header1));
		assertEquals("Take a clear photo of your receipt.", text(validate, R.id.tv_header2));
		EditText store = (EditText) validate.findViewById(R.id.ed_storeid);
		View check = validate.findViewById(R.id.btn_validate);

		check.performClick();
		// The checks run in order: an empty store id is refused first, then a missing photo, and
		// only then the store id itself.
		assertEquals("Please provide store id !!", ShadowToast.getTextOfLatestToast());
		store.setText("999");
		check.performClick();
		assertEquals("Please take a picture of your receipt!!", ShadowToast.getTextOfLatestToast());

		validate.findViewById(R.id.btn_takepic).performClick();
		Intent camera = started(validate);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// recreate() replaces the activity the way a device rotation does, so the view references
		// are fetched again from the new instance.
		validate = screen.recreate().get(); // turned while the camera is open
		store = (EditText) validate.findViewById(R.id.ed_storeid);
		check = validate.findViewById(R.id.btn_validate);
		store.setText("999");
		// The camera result, an 8×8 bitmap under "data", reaches the recreated activity.
		shadowOf(validate).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		check.performClick();
		// Store 999 is refused only after an asynchronous check, so the test polls for the toast.
		AppHost.waitFor("the refusal", () -> "Invalid store id !!".equals(ShadowToast.getTextOfLatestToast()));

		store.setText("104");
		check.performClick();
		Intent survey = started(validate);
		assertEquals(TestFeedBackActivity.class.getName(), survey.getComponent().getClassName());
		assertEquals("the store the survey posts", "104", survey.getStringExtra("storeid"));
		String photo = survey.getStringExtra("filepath");
		// Store 104 is accepted; the photo is saved under external storage as an IMG_ file ending
		// in .jpg, and its path goes to the survey as "filepath".
		assertTrue(photo, photo.startsWith(Environment.getExternalStorageDirectory().getPath() + "/IMG_") && photo.endsWith(".jpg"));
		assertTrue("the photo is written there", new File(photo).length() > 0);
		assertTrue(validate.isFinishing());
	}
}
