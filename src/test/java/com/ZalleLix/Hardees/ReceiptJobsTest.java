/*
 * Runs the receipt flows end to end under Robolectric. Each test builds real activities from the
 * intents the previous screen started, clicks views and dialog buttons, then checks the next
 * started intent, the receipt rows in the local database, the "sp" and "Storage" preferences and
 * the shadow alarm and notification managers. The class hook starts the AppHost portal once so
 * survey fetches get an answer, and setUp resets shared static flags and opens a database handle
 * before every test. The helpers chain screens: open checks and builds the next screen, capture
 * answers the camera, assertSurvey matches a survey intent to its stored row, and fire and press
 * deliver alarm and notification intents.
 */
package com.ZalleLix.Hardees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalleLix.Hardees.database.eSarahDatabase;
import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.receivers.ReceiptReminderReceiver;
import com.ZalleLix.Hardees.receivers.ReceiptReminderReceiverTwo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Feedback from home, the receipt list, adding a receipt, its reminders, back on home. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptJobsTest {

	/**
	 * One hour in milliseconds; expiry offsets and alarm times are built from it, e.g. 2 * 24 *
	 * HOUR is two days.
	 */
	private static final long HOUR = 3600000L;

	private Application app;
	private SharedPreferences sp;
	private eSarahDatabase db;

	@BeforeClass
	public static void portal() {
		AppHost.startPortal();
	}

	@Before
	public void setUp() {
		// CommonData fields are static and outlive a test, so they are reset before any activity
		// is built.
		CommonData.lang = 1;
		CommonData.first_time = 1;
		app = RuntimeEnvironment.getApplication();
		// Granted before any screen exists so screens that check these permissions go on without
		// prompting.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The survey body is cached in this file under the key "json"; the tests read and seed it
		// there.
		sp = app.getSharedPreferences("sp", 0);
		db = new eSarahDatabase(app);
		db.open();
	}

	@Test
	public void feedbackFetchesTheSurveyOnceThenUsesTheCache() {
		// Expires two days from now, so the row stays listed.
		receipt("101", 2 * 24 * HOUR);
		BeginActivity home = home();
		home.onFeedbackClick(null);
		// peek does not consume the intent, so the open call below still receives the same one
		// once the fetch is done.
		assertNull("nothing cached: it waits for the fetch", shadowOf(home).peekNextStartedActivity());
		AppHost.waitFor("the survey fetch", () -> shadowOf(home).peekNextStartedActivity() != null);
		assertTrue(sp.getString("json", "").contains("survey page Questions"));
		// The fetched survey is expected to parse into three headings, and the first heading has
		// questions.
		assertEquals(3, CommonData.allHeadingList.size());
		assertFalse(CommonData.allHeadingList.get(0).getQuestions().isEmpty());

		// Tag "1" marks the list opened for feedback; the receipts button opens it with "0".
		MyReceiptsActivity receipts = open(home, MyReceiptsActivity.class, "1");
		assertEquals("Choose Your Receipt", text(receipts, R.id.tv_seconheader));
		// The feedback list opens over a dialog; its my-receipts button closes it so a row can be
		// tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_myReceipts).performClick();
		tap(receipts, 0);
		assertSurvey(open(receipts), TestFeedBackActivity.class, "101");

		// With "json" cached, the second tap starts the list at once, so no waitFor is needed
		// before open.
		home.onFeedbackClick(null);
		open(home, MyReceiptsActivity.class, "1");
		assertEquals("parsed once more from the cache", 3, CommonData.al_headings.size());
	}

	@Test
	public void receiptListShowsDaysLeftDropsExpiredAndOpensTheSurveyInTheSavedLanguage() {
		// Worked expiries: 2 days + 1 hour shows "3 days left", 1 hour shows "1 days left", and -2
		// hours is already past.
		receipt("101", 2 * 24 * HOUR + HOUR);
		receipt("102", -2 * HOUR);
		receipt("103", HOUR);
		BeginActivity home = home();
		home.onMyReceiptsClick(null);
		MyReceiptsActivity receipts = open(home, MyReceiptsActivity.class, "0");

		ListView list = (ListView) receipts.findViewById(R.id.my_receipts_list);
		// Only the two unexpired receipts remain: row 0 is store 103 and row 1 is store 101.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("1 days left", daysLeft(list, 0));
		assertEquals("3 days left", daysLeft(list, 1));
		// The count in the database drops too, so the expired row is deleted, not just hidden.
		assertEquals("the expired row is deleted", 2, db.retrieveReceipts().getCount());

		// The saved "lang" value picks the survey screen: "Arabic" leads to FeddbackActivityArabic
		// and "English" to TestFeedBackActivity.
		app.getSharedPreferences("Storage", 0).edit().putString("lang", "Arabic").commit();
		tap(receipts, 0);
		AppHost.waitFor("the survey fetch", () -> shadowOf(receipts).peekNextStartedActivity() != null);
		Intent survey = assertSurvey(open(receipts), FeddbackActivityArabic.class, "103");
		// From the list, receipt_date is today as yyyyMMdd; from the add screen it is yyyy-MM-dd.
		assertEquals(format("yyyyMMdd", System.currentTimeMillis()), survey.getStringExtra("receipt_date"));

		app.getSharedPreferences("Storage", 0).edit().putString("lang", "English").commit();
		tap(receipts, 1);
		// No waitFor here: the survey fetched for the first tap is cached, so this intent is
		// already started.
		assertSurvey(open(receipts), TestFeedBackActivity.class, "101");
	}

	@Test
	public void addedReceiptIsSavedThenSurveyedNowOrRemindedLater() {
		// Taken before the screen opens so the prefilled fields can match either side of a minute
		// or day boundary.
		long before = System.currentTimeMillis();
		AddReceiptsActivity add = addFromHome();
		ImageView photo = (ImageView) add.findViewById(R.id.snap_image);
		AppHost.waitFor("the photo", () -> photo.getDrawable() != null);
		assertTrue(text(add, R.id.ed_date).equals(format("dd-MM-yyyy", before))
				|| text(add, R.id.ed_date).equals(format("dd-MM-yyyy", System.currentTimeMillis())));
		assertTrue(text(add, R.id.ed_time).equals(format("HH:mm", before))
				|| text(add, R.id.ed_time).equals(format("HH:mm", System.currentTimeMillis())));

		// Saving with no store id only shows the toast; the table stays empty.
		add.findViewById(R.id.btn_save).performClick();
		assertEquals(app.getString(R.string.toast_store_id), ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.retrieveReceipts().getCount());

		((EditText) add.findViewById(R.id.ed_storeid)).setText("102");
		add.findViewById(R.id.btn_save).performClick();
		Cursor c = db.retrieveReceipts();
		assertTrue(c.moveToNext());
		// Column 1 holds the store id; assertSurvey also reads column 0 as the row id and column 6
		// as the file path.
		assertEquals("102", c.getString(1));
		// After a save, a dialog offers to survey now or later; "now" starts the survey once it
		// has been fetched.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_now).performClick();
		AppHost.waitFor("the survey fetch", () -> shadowOf(add).peekNextStartedActivity() != null);
		Intent survey = assertSurvey(open(add), TestFeedBackActivity.class, "102");
		assertEquals(format("yyyy-MM-dd", before), survey.getStringExtra("receipt_date"));

		add.findViewById(R.id.btn_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_later).performClick();
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// "Later" schedules the reminder 30 minutes on: before + 1,800,000 ms, within one minute.
		assertEquals(before + 30 * 60000L, alarm.getTriggerAtMs(), 60000L);
		Intent reminder = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ReceiptReminderReceiver.class.getName(), reminder.getComponent().getClassName());
		// The reminder carries the id of the last row in the table and the store id it was saved
		// with.
		assertEquals(lastReceiptId(), reminder.getStringExtra("receipt_id"));
		assertEquals("102", reminder.getStringExtra("storeid"));
		// After scheduling, the add screen opens the receipts list with tag "0" and finishes
		// itself.
		open(add, MyReceiptsActivity.class, "0");
		assertTrue(add.isFinishing());
	}

	@Test
	public void receiptFromTheFeedbackTabGoesStraightToTheSurvey() {
		app.getSharedPreferences("Storage", 0).edit().putString("lang", "Arabic").commit();
		BeginActivity home = home();
		home.onMyReceiptsClick(null);
		MyReceiptsActivity list = open(home, MyReceiptsActivity.class, "0");
		list.findViewById(R.id.feedback_text).performClick();
		MyReceiptsActivity receipts = open(list, MyReceiptsActivity.class, "1");
		// The yes button of the feedback list's dialog starts the camera for a new receipt.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		// capture passes on the list's own tag, so this add screen gets "1" and its save goes
		// straight to the survey without the now/later dialog.
		AddReceiptsActivity add = capture(receipts);

		((EditText) add.findViewById(R.id.ed_storeid)).setText("104");
		add.findViewById(R.id.btn_save).performClick();
		AppHost.waitFor("the survey fetch", () -> shadowOf(add).peekNextStartedActivity() != null);
		assertSurvey(open(add), FeddbackActivityArabic.class, "104");
	}

	@Test
	public void reminderPostedOnlyWhileItsReceiptExistsAndItsButtonsWork() throws Exception {
		AddReceiptsActivity add = addFromHome();
		((EditText) add.findViewById(R.id.ed_storeid)).setText("103");
		add.findViewById(R.id.btn_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_later).performClick();
		// Consumes the list intent so the intents read from the application later come from the
		// notification.
		shadowOf(add).getNextStartedActivity(); // the receipts list
		ScheduledAlarm first = alarms().getNextScheduledAlarm();

		Notification n = fire(first);
		// The notification body opens home.
		n.contentIntent.send();
		Intent tapped = shadowOf(app).getNextStartedActivity();
		assertEquals(BeginActivity.class.getName(),
				app.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
		press(n, "Now");
		Intent now = assertSurvey(shadowOf(app).getNextStartedActivity(), TestFeedBackActivity.class, "103");
		// Nothing cached here, so the survey screen loads its questions itself; the wait below
		// sees row "3" appear.
		assertFalse("no survey cached", sp.contains("json"));
		TestFeedBackActivity survey = Robolectric.buildActivity(TestFeedBackActivity.class, now).setup().get();
		AppHost.waitFor("the survey's questions", () -> SurveyTest.row(survey, "3") != null);

		long snoozed = System.currentTimeMillis();
		// Sending the first alarm again posts the same reminder; Snooze clears it and schedules a
		// second alarm.
		press(fire(first), "Snooze"); // the same reminder, posted once more
		ScheduledAlarm second = alarms().getNextScheduledAlarm();
		// The snoozed alarm fires an hour after the press, within one minute, and goes to the
		// second receiver.
		assertEquals(snoozed + HOUR, second.getTriggerAtMs(), 60000L);
		assertEquals(ReceiptReminderReceiverTwo.class.getName(),
				shadowOf(second.operation).getSavedIntent().getComponent().getClassName());

		press(fire(second), "Now");
		assertSurvey(shadowOf(app).getNextStartedActivity(), TestFeedBackActivity.class, "103");
		// Snoozing the second reminder starts nothing and schedules no further alarm.
		press(fire(second), "Snooze");
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(alarms().peekNextScheduledAlarm());

		// With the receipt row gone, neither receiver posts anything when its alarm fires.
		db.deleteReceipts(lastReceiptId());
		first.operation.send();
		second.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no reminder for a receipt already surveyed", 0, notifications().size());
	}

	@Test
	public void backOnHomeDropsTheCachedSurveySoTheNextTapFetchesIt() {
		// "{}" is stored where a survey body is expected; it does not parse into a survey.
		sp.edit().putString("json", "{}").commit(); // a cached body that does not parse
		BeginActivity home = home();
		home.onFeedbackClick(null);
		// A cached body that fails to parse only shows this toast; no screen is started.
		assertEquals("Please wait", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// Back on home clears the cache and finishes, so a new home fetches again below.
		home.onBackPressed();
		assertFalse(sp.contains("json"));
		assertTrue(home.isFinishing());
		BeginActivity again = home();
		again.onFeedbackClick(null);
		AppHost.waitFor("the survey fetch", () -> shadowOf(again).peekNextStartedActivity() != null);
		open(again, MyReceiptsActivity.class, "1");
	}

	/**
	 * Builds a fresh home screen through its whole start-up lifecycle.
	 */
	private BeginActivity home() {
		return Robolectric.buildActivity(BeginActivity.class).setup().get();
	}

	/** The add button on the receipts list opened from home, answered by the camera. */
	private AddReceiptsActivity addFromHome() {
		BeginActivity home = home();
		home.onMyReceiptsClick(null);
		MyReceiptsActivity receipts = open(home, MyReceiptsActivity.class, "0");
		receipts.findViewById(R.id.img_add).performClick();
		return capture(receipts);
	}

	/**
	 * Checks that the list asked for a photo, then answers with an 8x8 bitmap in the "data" extra;
	 * the list is expected to finish and start the add screen with its own tag.
	 */
	private AddReceiptsActivity capture(MyReceiptsActivity receipts) {
		Intent camera = shadowOf(receipts).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(receipts).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(receipts.isFinishing());
		return (AddReceiptsActivity) open(receipts, AddReceiptsActivity.class, receipts.getIntent().getStringExtra("tag"));
	}

	/**
	 * Consumes the next started intent, checks its screen class and "tag" extra, and builds that
	 * screen from it.
	 */
	private <T extends Activity> T open(Activity from, Class<T> screen, String tag) {
		Intent in = open(from);
		assertEquals(screen.getName(), in.getComponent().getClassName());
		assertEquals(tag, in.getStringExtra("tag"));
		return Robolectric.buildActivity(screen, in).setup().get();
	}

	private Intent open(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Looks up the row whose column 1 equals store; if several rows match, the last one sets the
	 * expected id, and with no match the id must be null.
	 */
	private Intent assertSurvey(Intent in, Class<?> screen, String store) {
		assertEquals(screen.getName(), in.getComponent().getClassName());
		assertEquals(store, in.getStringExtra("storeid"));
		Cursor c = db.retrieveReceipts();
		String id = null;
		while (c.moveToNext()) {
			if (store.equals(c.getString(1))) {
				id = "" + c.getInt(0);
				assertEquals(c.getString(6), in.getStringExtra("filepath"));
			}
		}
		assertEquals(id, in.getStringExtra("receipt_id"));
		return in;
	}

	private void tap(MyReceiptsActivity receipts, int row) {
		ListView list = (ListView) receipts.findViewById(R.id.my_receipts_list);
		// Clicks the row at this position, using the same number as the item id.
		list.performItemClick(null, row, row);
	}

	private String daysLeft(ListView list, int row) {
		// Builds the row's view fresh from the adapter instead of reading one already laid out.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_daysleft)).getText().toString();
	}

	/** A saved row as AddReceiptsActivity stores it, expiring expiresIn ms from now. */
	private void receipt(String store, long expiresIn) {
		long now = System.currentTimeMillis();
		db.insertReceipts(store, format("dd-MM-yyyy", now), format("HH:mm", now), "/sdcard/" + store + ".jpg",
				format("dd-MM-yyyy HH:mm:00", now), format("dd-MM-yyyy HH:mm:00", now + expiresIn));
	}

	/**
	 * The id of the last row in the cursor, as used for the newest receipt.
	 */
	private String lastReceiptId() {
		Cursor c = db.retrieveReceipts();
		c.moveToLast();
		return "" + c.getInt(0);
	}

	/** Sends the alarm's broadcast as the system does when it goes off. */
	private Notification fire(ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notifications().size());
		return notifications().getAllNotifications().get(0);
	}

	/** Sends the notification button's broadcast as the system does; the notification goes away. */
	private void press(Notification n, String button) throws Exception {
		for (Notification.Action a : n.actions) {
			if (a.title.equals(button)) {
				a.actionIntent.send();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications().size());
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Formats in the default locale and time zone.
	 */
	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
