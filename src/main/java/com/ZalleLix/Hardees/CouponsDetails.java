/*
 * Shows one coupon's name and code, passed in as intent extras, and lets the user redeem it. A tap
 * on btn_redeem opens a yes/no dialog: yes forwards the image URL and code to
 * RedeemFullScreenActivity, and both choices finish this screen. sendRequest posts the device id
 * and coupon code over HTTPS with a custom trust store, blocks the UI with a progress dialog, and
 * on success moves to MyCoupons. Both analytics trackers log a "RedeemCoupon" view when the screen
 * is created.
 */
package com.ZalleLix.Hardees;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalleLix.Hardees.custom.CustomSSLSocketFactory;
import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.model.Links;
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

public class CouponsDetails extends BaseActivity {
    TextView tv_offer, tv_coupon_code;
    SharedPreferences prefs;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    String coupon_code, img_url;
    ProgressDialog pDialog;
    int i = 120;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting no title must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_coupon_details);
        init();
        setText();
        // The listener only opens the confirmation dialog; nothing is sent until the user picks an
        // option there.
        findViewById(R.id.btn_redeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });

        // One app-view hit named "RedeemCoupon" goes to each of the two trackers.
        Tracker t = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER);
        t.setScreenName("RedeemCoupon");
        t.send(new HitBuilders.AppViewBuilder().build());

        Tracker te = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER_ESARAHA);
        te.setScreenName("RedeemCoupon");
        te.send(new HitBuilders.AppViewBuilder().build());
    }

    private void init() {
        prefs = getSharedPreferences("sp", MODE_PRIVATE);
        Intent i = getIntent();
        // Extras are dereferenced directly, so the activity needs a bundle; keys "a" and "c" fill
        // the two text views, "c" and "d" are kept in fields for the redeem step, and "b" is read
        // into a local.
        Bundle extras = i.getExtras();
        String coupon_name = extras.getString("a");
        String coupon_desc = extras.getString("b");
        coupon_code = extras.getString("c");
        img_url = extras.getString("d");
        // The loader is a shared singleton, and these options cache images in memory and on disk.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();
        tv_offer = (TextView) findViewById(R.id.tv_offer);
        tv_coupon_code = (TextView) findViewById(R.id.tv_coupon_code);
        tv_coupon_code.setText(coupon_code);
        tv_offer.setText(coupon_name);
        // Only when CommonData.lang equals 2 does the logo switch to logobannergray_ar.
        if (CommonData.lang == 2) {
            ImageView view1 = (ImageView) findViewById(R.id.img_logo);
            view1.setImageDrawable(getResources().getDrawable(R.drawable.logobannergray_ar));
        }
    }

    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    private void showConfirmDialog() {
        // The dialog is tied to this activity and takes its layout from custom_redeem_dialog,
        // where btn_yes and btn_no must exist or the listener calls below throw.
        final Dialog dialog = new Dialog(CouponsDetails.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_redeem_dialog);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);

        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // img_url and coupon_code travel under the keys "img" and "cc", which the
                // receiving activity has to read with the same names.
                Intent i = new Intent(CouponsDetails.this, RedeemFullScreenActivity.class);
                i.putExtra("img", img_url);
                i.putExtra("cc", coupon_code);
                startActivity(i);
                // The dialog is dismissed before finish so its window does not outlive the
                // activity, and finishing means back from the next screen skips this one.
                dialog.dismiss();
                finish();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining also closes the screen instead of returning to the coupon details.
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();

    }

    private void showImage(String image, ImageView imgview) {
        // Loads the image URI into imgview asynchronously through the shared loader with the
        // caching options from init.
        imageLoader.displayImage(image, imgview, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                break;
                            case DECODING_ERROR:
                                break;
                            case NETWORK_DENIED:
                                break;
                            case OUT_OF_MEMORY:
                                break;
                            case UNKNOWN:
                                break;
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }
                });
    }

    private void sendRequest() {
        // The progress dialog is not cancelable, so the user cannot dismiss it; only the two
        // response callbacks close it.
        pDialog = new ProgressDialog(CouponsDetails.this);
        pDialog.setMessage("Please Wait ...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        RequestParams params = new RequestParams();
        // udid comes from the "deviceid" preference and falls back to an empty string when that
        // key was never stored.
        params.put("udid", prefs.getString("deviceid", ""));
        params.put("coupon_code", coupon_code);
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is given in milliseconds, so 60000 allows 60 seconds.
        client.setTimeout(60000);
        try {
            // Trust only the app's bundled CA
            client.setSSLSocketFactory(new SSLSocketFactory(CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));
        } catch (NoSuchAlgorithmException | KeyManagementException
                | KeyStoreException | UnrecoverableKeyException e) {
            // If building the trust store fails, the exception is only printed and the client
            // keeps its previous socket factory.
            e.printStackTrace();
        }
        client.post(Links.get_redeem, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                pDialog.dismiss();
                Intent i = new Intent(CouponsDetails.this, MyCoupons.class);
                startActivity(i);
                finish();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only the dialog closes, and the user stays on this screen with no
                // message shown.
                pDialog.dismiss();
            }
        });
    }
}
