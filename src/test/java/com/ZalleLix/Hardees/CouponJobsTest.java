package com.ZalleLix.Hardees;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalleLix.Hardees.custom.CustomSSLSocketFactory;
import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.model.Links;
import com.ZalleLix.Hardees.services.CouponRedeemService;
import com.ZalleLix.Hardees.services.CouponService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Coupons the portal stand-in issues after a final survey post, listed, redeemed on the
 * redeem screen or by CouponRedeemService, and synced by CouponService with its expiry alert.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	/** How CouponService stores the time of its last alert. */
	static final DateTimeFormatter ALERT_TIME = DateTimeFormatter.ofPattern("d-M-yyyy H:m:00");
	SharedPreferences sp;
	JSONObject coupon;

	@BeforeClass
	public static void portal() {
		AppHost.startPortal();
	}

	@Before
	public void device() throws Exception {
		CommonData.lang = 1;
		CommonData.first_time = 1;
		String device = "t-" + UUID.randomUUID();
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0);
		sp.edit().putString("deviceid", device).commit();
		coupon = finalSurveyPost(device);
	}

	/** Posts a final survey step for the device as the survey screens do; the portal issues a coupon. */
	static JSONObject finalSurveyPost(String device) throws Exception {
		RequestParams params = new RequestParams();
		params.put("data", "{\"answer_data\":[{\"qid\":\"12\",\"answerid\":\"\",\"answer\":\"Sam\"}],\"surveyid\":\"1\"}");
		params.put("udid", device);
		params.put("store", "101");
		params.put("coupon", "1");
		params.put("lang", "1");
		SyncHttpClient client = new SyncHttpClient();
		client.setSSLSocketFactory(new MySSLSocketFactory(CustomSSLSocketFactory.getKeystoreOfCA(RuntimeEnvironment.getApplication())));
		String[] answer = new String[1];
		client.post(Links.submit, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				answer[0] = new String(body, UTF_8);
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
			}
		});
		assertNotNull("survey_submit answered", answer[0]);
		return new JSONObject(answer[0]);
	}

	/** Home, my coupons: the list once the device's coupons are cached and shown. */
	MyCoupons openList() {
		BeginActivity home = Robolectric.buildActivity(BeginActivity.class).setup().get();
		home.onMyCoupons(null);
		MyCoupons list = Robolectric.buildActivity(MyCoupons.class, shadowOf(home).getNextStartedActivity()).setup().get();
		AppHost.waitFor("the coupon list", () -> !sp.getString("coupons", "").isEmpty());
		shadowOf((ListView) list.findViewById(R.id.lv_coupons)).populateItems();
		return list;
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String rowText(MyCoupons list, int id) {
		return ((TextView) ((ListView) list.findViewById(R.id.lv_coupons)).getChildAt(0).findViewById(id)).getText().toString();
	}

	static CouponsDetails openDetails(MyCoupons list) {
		shadowOf((ListView) list.findViewById(R.id.lv_coupons)).performItemClick(0);
		return Robolectric.buildActivity(CouponsDetails.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	static Dialog redeem(CouponsDetails details) {
		details.findViewById(R.id.btn_redeem).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** The issued coupon with its days left, in English and (from the cache) in Arabic; a tap opens its details. */
	@Test
	public void issuedCouponListedWithDaysLeftAndOpensDetails() throws Exception {
		String code = coupon.getString("coupon_code");
		String expiry = coupon.getString("coupon_exp_date");
		long days = Duration.between(LocalDateTime.now().withSecond(0).withNano(0), LocalDate.parse(expiry, DATE).atTime(23, 0)).toDays();
		MyCoupons list = openList();
		assertEquals(1, ((ListView) list.findViewById(R.id.lv_coupons)).getCount());
		assertEquals("Free Small Fries", rowText(list, R.id.tv_coupon_name));
		assertEquals("Expiry date : " + expiry, rowText(list, R.id.expired_date));
		assertEquals(days + " days left", rowText(list, R.id.tv_coupon_daysleft));
		CouponsDetails details = openDetails(list);
		assertEquals("Free Small Fries", text(details, R.id.tv_offer));
		assertEquals(code, text(details, R.id.tv_coupon_code));

		RuntimeEnvironment.getApplication().getSharedPreferences("Storage", 0).edit().putString("lang", "عربي").commit();
		CommonData.lang = 2;
		list = openList();
		assertEquals(coupon.getString("coupon_name_arabic"), rowText(list, R.id.tv_coupon_name));
		assertEquals(coupon.getString("coupon_desc_arabic"), rowText(list, R.id.tv_coupon_desc));
		assertEquals(days + " أيام متبقية", rowText(list, R.id.tv_coupon_daysleft));
		assertEquals(coupon.getString("coupon_name_arabic"), text(openDetails(list), R.id.tv_offer));
	}

	/** Redeem declined, then confirmed; the countdown runs out, the redeem is posted, the list is empty. */
	@Test
	public void redeemDeclinedThenConfirmedCountsDownAndDropsCoupon() throws Exception {
		MyCoupons list = openList();
		CouponsDetails details = openDetails(list);
		redeem(details).findViewById(R.id.btn_no).performClick();
		assertTrue(details.isFinishing());
		assertNull(shadowOf(details).getNextStartedActivity());

		details = openDetails(list);
		redeem(details).findViewById(R.id.btn_yes).performClick();
		assertTrue(details.isFinishing());
		Intent shown = shadowOf(details).getNextStartedActivity();
		ActivityController<RedeemFullScreenActivity> closed = Robolectric.buildActivity(RedeemFullScreenActivity.class, shown).setup();
		TextView closedTime = closed.get().findViewById(R.id.textViewTime);
		closed.pause().stop().destroy(); // turned before the countdown ends
		RedeemFullScreenActivity screen = Robolectric.buildActivity(RedeemFullScreenActivity.class, shown).setup().get();
		assertEquals(coupon.getString("coupon_code"), text(screen, R.id.tv_coupon_code));
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		TextView time = screen.findViewById(R.id.textViewTime);
		ShadowLooper.idleMainLooper(80, TimeUnit.SECONDS);
		assertFalse(time.getCurrentTextColor() == screen.getColor(R.color.red_colour_code));
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertEquals(screen.getColor(R.color.red_colour_code), time.getCurrentTextColor());

		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		Intent[] next = new Intent[1];
		AppHost.waitFor("the redeem", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals("Completed.", time.getText().toString());
		assertFalse("the closed screen's countdown stopped", "Completed.".equals(closedTime.getText().toString()));
		assertEquals("", sp.getString("coupons", null));
		list = Robolectric.buildActivity(MyCoupons.class, next[0]).setup().get();
		AppHost.waitFor("the coupon list", () -> !sp.getString("coupons", "").isEmpty());
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_coupons)).getCount());
	}

	/** The redeem post fails with the portal down; the service takes the code and the list opens. */
	@Test
	public void failedRedeemHandsTheCodeToTheServiceAndOpensTheList() throws Exception {
		CouponsDetails details = openDetails(openList());
		redeem(details).findViewById(R.id.btn_yes).performClick();
		RedeemFullScreenActivity screen = Robolectric.buildActivity(RedeemFullScreenActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // those home started
		AppHost.stopPortal();
		try {
			ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
			Intent[] next = new Intent[1];
			AppHost.waitFor("the failed redeem", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
			assertEquals(MyCoupons.class.getName(), next[0].getComponent().getClassName());
			assertTrue(screen.isFinishing());
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(CouponRedeemService.class.getName(), service.getComponent().getClassName());
			assertEquals(coupon.getString("coupon_code"), service.getStringExtra("coupon_code"));
		} finally {
			AppHost.startPortal();
		}
	}

	/** With the portal down the service tries again a minute later; it redeems the code, clears the coupon cache and stops itself. */
	@Test
	public void redeemServicePostsCodeAndStops() throws Exception {
		sp.edit().putString("coupons", "{\"result\":[]}").commit();
		AppHost.stopPortal();
		CouponRedeemService service;
		try {
			service = Robolectric.buildService(CouponRedeemService.class,
					new Intent().putExtra("coupon_code", coupon.getString("coupon_code"))).create().startCommand(0, 1).get();
			AppHost.waitFor("the retry a minute later",
					() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= SystemClock.uptimeMillis() + 60000);
			assertFalse(shadowOf(service).isStoppedBySelf());
		} finally {
			AppHost.startPortal();
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		AppHost.waitFor("the service to stop", () -> shadowOf(service).isStoppedBySelf());
		assertEquals("", sp.getString("coupons", null));
		assertEquals(0, ((ListView) openList().findViewById(R.id.lv_coupons)).getCount());
	}

	/**
	 * The service caches this device's list; a coupon with one day left raises one alert a
	 * day, also after days without one, whose Not Now dismisses it and Find Nearby Store opens the
	 * stores; the next day's refresh checks only the new list. The stand-in issues
	 * coupons 14 days ahead and the app reads the wall clock, so "13 days later" is the cached
	 * answer with its expiry moved back to the day whose 23:00 is 24-48 h away (one day left), fed
	 * to the service as its own fetch caches it.
	 */
	@Test
	public void couponServiceCachesListAndAlertsOnceOnLastDay() throws Exception {
		String code = coupon.getString("coupon_code");
		ServiceController<CouponService> service = Robolectric.buildService(CouponService.class).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		AppHost.waitFor("the cached coupon list", () -> sp.getString("coupons", "").contains(code));
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		assertEquals(0, shadowOf(nm).size());

		String lastDay = LocalDateTime.now().plusDays(1).plusMinutes(59).format(DATE);
		sp.edit().putString("coupons", sp.getString("coupons", "").replace(coupon.getString("coupon_exp_date"), lastDay)).commit();
		SharedPreferences alerted = RuntimeEnvironment.getApplication().getSharedPreferences("sp_coupons", 0);
		alerted.edit().putString("time", LocalDateTime.now().minusDays(3).format(ALERT_TIME)).commit(); // three days without one
		service.startCommand(0, 2).startCommand(0, 3);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		assertEquals("one daily run however often it starts", looper.getNextScheduledTaskTime(), looper.getLastScheduledTaskTime());
		assertEquals(1, shadowOf(nm).size());
		Notification alert = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Not Now", alert.actions[1].title.toString());
		alert.actions[1].actionIntent.send();
		ShadowLooper.idleMainLooper();
		assertEquals(0, shadowOf(nm).size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		assertEquals("Find Nearby Store", alert.actions[0].title.toString());
		alert.actions[0].actionIntent.send();
		ShadowLooper.idleMainLooper();
		assertEquals(StoresActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// The next day's refresh brings the portal's list, 13 days ahead: yesterday's entry raises nothing.
		alerted.edit().putString("time", LocalDateTime.now().minusDays(1).format(ALERT_TIME)).commit();
		ShadowLooper.idleMainLooper(1, TimeUnit.DAYS);
		String expiry = coupon.getString("coupon_exp_date");
		AppHost.waitFor("the next day's list", () -> sp.getString("coupons", "").contains(expiry));
		assertEquals(0, shadowOf(nm).size());
	}
}
