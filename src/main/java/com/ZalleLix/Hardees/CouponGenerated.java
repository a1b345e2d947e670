/*
 * Builds a coupon result screen from a JSON string passed in the launching intent's "json" extra.
 * init clears the saved "coupons" preference, sets up the shared image loader, and hands the JSON
 * to parseResponse, which copies coupon_name into tv_offer. onCreate inflates the layout before
 * init because init looks views up by id, and the base class's setText runs after that. Both
 * analytics trackers then record a "FeedbackCompleted" view, and pressing back leads to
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

import com.ZalleLix.Hardees.model.CommonData;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponGenerated extends BaseActivity {

    TextView tv_offer;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String json = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_coupon_generated);
        init();
        setText();

		// The same screen name goes to two separate trackers, so each one records its own view
		// hit.
		Tracker t = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER);
		t.setScreenName("FeedbackCompleted");
		t.send(new HitBuilders.AppViewBuilder().build());

		Tracker te = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER_ESARAHA);
		te.setScreenName("FeedbackCompleted");
		te.send(new HitBuilders.AppViewBuilder().build());
    }

    private void init() {
        // "coupons" is overwritten with an empty string and committed synchronously, so the "sp"
        // file already holds the cleared value when init continues.
        prefs = getSharedPreferences("sp", MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("coupons", "");
        editor.commit();
        // The loader is a process-wide singleton, and the options below make it cache images in
        // memory and on disk.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();
        tv_offer = (TextView) findViewById(R.id.tv_offer);
        // Only when CommonData.lang equals 2 is the logo swapped for logobannergray_ar; any other
        // value keeps the layout's image.
        if(CommonData.lang==2){
            ImageView view1 = (ImageView) findViewById(R.id.img_logo);
            view1.setImageDrawable(getResources().getDrawable(R.drawable.logobannergray_ar));
        }

        Intent intent = getIntent();
        // getExtras() is used without a check, so this screen must be started with a bundle
        // carrying the "json" string.
        json = intent.getExtras().getString("json");
        parseResponse(json);
    }

    private void parseResponse(String jsonResponse) {
        try {
            // getString throws on a missing key, and the keys are read in order, so the first
            // absent key ends parsing: without "subtitle", tv_offer is never set, but a missing
            // "qrcode" comes after the text is already shown.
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
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(CouponGenerated.this, BeginActivity.class);
        // CLEAR_TOP removes activities stacked above an existing BeginActivity, and the intent
        // starts before super.onBackPressed finishes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        super.onBackPressed();
    }
}
