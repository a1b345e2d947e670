/*
 * Fills a coupon result screen from the activity_coupon_notgenerated layout with a JSON string
 * taken from the intent's "json" extra. init clears the stored "coupons" preference, prepares the
 * image loader, and passes the JSON to parseResponse, which writes coupon_name into tv_offer.
 * Views are looked up inside init, so init must run after setContentView and before the base
 * class's setText. Two trackers log a "FeedbackCompleted" view, and back navigation returns to
 * BeginActivity.
 */
package com.ZalleLix.Hardees;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponNotGenerated extends BaseActivity {

    TextView tv_offer;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String json = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede setContentView, because Android rejects feature requests once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_coupon_notgenerated);
        init();
        setText();

        // Each of the two trackers receives its own app-view hit under the same screen name.
        Tracker t = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER);
        t.setScreenName("FeedbackCompleted");
        t.send(new HitBuilders.AppViewBuilder().build());

        Tracker te = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER_ESARAHA);
        te.setScreenName("FeedbackCompleted");
        te.send(new HitBuilders.AppViewBuilder().build());
    }

    private void init() {
        prefs = getSharedPreferences("sp", MODE_PRIVATE);
        editor = prefs.edit();
        // commit writes synchronously, so "coupons" is already empty in the "sp" file before the
        // loader is set up.
        editor.putString("coupons", "");
        editor.commit();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a shared singleton, and these options cache loaded images both in memory
        // and on disk.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();
        tv_offer = (TextView) findViewById(R.id.tv_offer);
        Intent intent = getIntent();
        // The extras bundle is dereferenced directly, so starting this activity without extras
        // fails here.
        json = intent.getExtras().getString("json");
        parseResponse(json);
    }


    private void parseResponse(String jsonResponse) {
        try {
            // Parsing stops at the first missing key, since getString throws: an absent "title"
            // leaves tv_offer untouched, while an absent "coupon_desc" only stops after the name
            // has been set.
            JSONObject obj = new JSONObject(jsonResponse);
            String status = obj.getString("status");
            String title = obj.getString("title");
            String subtitle = obj.getString("subtitle");
            String coupon_name = obj.getString("coupon_name");
            tv_offer.setText(coupon_name);
            String coupon_desc = obj.getString("coupon_desc");
            String coupon_image = obj.getString("coupon_image");
            String qrcode = obj.getString("qrcode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the image asynchronously from the shared loader into imgview, using the caching
     * options built in init.
     */
    private void showImage(String image, ImageView imgview) {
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
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(CouponNotGenerated.this, BeginActivity.class);
        // With CLEAR_TOP, an existing BeginActivity in the task has every activity above it
        // removed; super then finishes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        super.onBackPressed();
    }
}
