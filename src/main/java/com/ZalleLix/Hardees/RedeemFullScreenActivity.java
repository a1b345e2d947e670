/*
 * Shows a coupon's QR image and code on a full-screen, title-less screen with a two-minute
 * countdown, then asks the server to redeem the coupon when the countdown ends. init reads the
 * image URL and coupon code from the launching intent, holds a full wake lock, starts CounterClass
 * and loads the image. Each tick rewrites the clock text, and onFinish calls sendRedeemRequest.
 * Both outcomes of that POST open MyCoupons and finish this screen, and onDestroy releases the
 * wake lock and cancels the timer.
 */
package com.ZalleLix.Hardees;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalleLix.Hardees.custom.CustomSSLSocketFactory;
import com.ZalleLix.Hardees.model.Links;
import com.ZalleLix.Hardees.services.CouponRedeemService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.concurrent.TimeUnit;

public class RedeemFullScreenActivity extends Activity {

    ImageView iv_qr_code;
    String img_url;
    ImageLoader il;
    DisplayImageOptions options;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    String coupon_code;
    TextView tv_couponcode;
    ProgressDialog pDialog;
    TextView textViewTime;
    PowerManager pm;
    PowerManager.WakeLock wl;
    /**
     * Created and started once in init and cancelled in onDestroy; its callbacks use this
     * activity's views.
     */
    CounterClass timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_redeem_full);
        init();
        // Both application trackers record their own "RedeemCoupon" screen view, so each gets a
        // separate hit.
        Tracker t = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER);
        t.setScreenName("RedeemCoupon");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        Tracker t2 = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER_ESARAHA);
        t2.setScreenName("RedeemCoupon");
        // Send a screen view.
        t2.send(new HitBuilders.AppViewBuilder().build());
    }

    private void init() {

        pm = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen lit while the countdown runs, so the code stays visible;
        // the lock is held from here until onDestroy.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "mywakelock");
        wl.acquire();

        sp = getSharedPreferences("sp", MODE_PRIVATE);
        iv_qr_code = (ImageView) findViewById(R.id.img_qr);
        textViewTime = (TextView) findViewById(R.id.textViewTime);
        // Matches the 120000 ms timer below, so the clock already reads two minutes before the
        // first tick arrives.
        textViewTime.setText("00:02:00");
        tv_couponcode = (TextView) findViewById(R.id.tv_coupon_code);
        ed = sp.edit();
        Intent in = getIntent();
        Bundle b = in.getExtras();
        // The launching intent must carry "img" (image URL) and "cc" (coupon code) extras; if it
        // has no extras at all, getExtras returns null and this line throws.
        img_url = b.getString("img");
        coupon_code = b.getString("cc");
        tv_couponcode.setText(coupon_code);
        il = ImageLoader.getInstance();
        il.init(ImageLoaderConfiguration.createDefault(this));
        // Images are cached in memory and on disk, so reopening the same coupon can show the QR
        // code without downloading it again.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // 120000 ms in total with a 1000 ms interval: about 120 onTick calls, then onFinish starts
        // the redeem.
        timer = new CounterClass(120000, 1000);

        timer.start();
        showImage(img_url, iv_qr_code);
    }

    private void showImage(String url, final ImageView iv) {

        // Loading runs asynchronously and the listener callbacks take no action, so the result of
        // the image load has no effect on the countdown.
        il.displayImage(url, iv, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                switch (failReason.getType()) {
                    default:
                        break;
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {

            }
        });

    }

    /**
     * Posts the device id and coupon code. The progress dialog cannot be cancelled, so the screen
     * stays blocked until a response or the 60 s timeout. On success, the stored "coupons" value
     * is set to "" and this screen is replaced by MyCoupons; on failure, CouponRedeemService takes
     * over the coupon code and MyCoupons opens as well.
     */
    private void sendRedeemRequest() {

        pDialog = new ProgressDialog(RedeemFullScreenActivity.this);
        pDialog.setMessage("Please Wait ...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        RequestParams params = new RequestParams();
        // The device id comes from the same "sp" preferences; if none is stored, an empty udid is
        // sent.
        params.put("udid", sp.getString("deviceid", ""));
        params.put("coupon_code", coupon_code);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);

        try {
            // Uses the CA keystore from CustomSSLSocketFactory for the HTTPS connection; if
            // building it throws one of these exceptions, the trace is printed and the post still
            // goes out with the client's default factory.
            client.setSSLSocketFactory(new SSLSocketFactory(CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        client.post(Links.get_redeem, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // The response body is not read: any response the library reports as success
                // counts as redeemed. The dialog is dismissed before finish so it does not outlive
                // the activity.
                pDialog.dismiss();
                ed.putString("coupons", "");
                ed.commit();
                Intent in = new Intent(RedeemFullScreenActivity.this, MyCoupons.class);
                startActivity(in);
                finish();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                // Reached on a timeout, network error or non-success status; the code is passed to
                // CouponRedeemService in the "coupon_code" extra before the screen is left.
                pDialog.dismiss();
                // CouponRedeemService retries the redeem until the portal takes it.
                Intent service = new Intent(RedeemFullScreenActivity.this, CouponRedeemService.class);
                service.putExtra("coupon_code", coupon_code);
                startService(service);
                Intent in = new Intent(RedeemFullScreenActivity.this, MyCoupons.class);
                startActivity(in);
                finish();
            }
        });
    }

    /**
     * Drives the clock text and triggers the redeem from onFinish; it touches the outer activity's
     * views, so it must only run while this activity exists.
     */
    public class CounterClass extends CountDownTimer {

        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            textViewTime.setText("Completed.");
            sendRedeemRequest();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Splits the remaining time into hours, minutes within the hour and seconds within the
            // minute; for example, 95000 ms gives 0 h, 1 min and 95 - 60 = 35 s, shown as
            // "00:01:35".
            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
            // Below 30 s the clock turns red; nothing resets the color, because the timer runs
            // only once per screen.
            if (millisUntilFinished < 30000) {
                textViewTime.setTextColor(getResources().getColor(R.color.red_colour_code));
            }

            textViewTime.setText(hms);
        }
    }

    /**
     * The back key does nothing here, so it cannot leave the screen during the countdown or the
     * redeem.
     */
    @Override
    public void onBackPressed() {


    }


    @Override
    protected void onDestroy() {
        // Releases the wake lock acquired in init and stops the countdown, so a closed screen
        // posts no redeem.
        wl.release();
        timer.cancel();
        super.onDestroy();
    }

}
