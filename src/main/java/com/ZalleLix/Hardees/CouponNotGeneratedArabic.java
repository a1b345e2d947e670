/*
 * Fills a coupon result screen from a JSON string in the intent's "json" extra and then puts fixed
 * Arabic text into tv_thanks. init clears the stored "coupons" preference, sets up the shared
 * image loader, optionally swaps the logo, and passes the JSON to parseResponse, which copies
 * coupon_name into tv_offer. onCreate must inflate the layout first because init finds its views
 * by id, and the base class's setText runs after init. Two trackers record a "FeedbackCompleted"
 * view, and back leads to BeginActivity.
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

public class CouponNotGeneratedArabic extends BaseActivity {

    TextView tv_offer;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String json = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature requests have to happen before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_coupon_notgenerated);
        init();
        setText();

        // The same screen name is reported on both trackers, giving one hit on each.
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
        // The empty value is committed synchronously, so the cleared "coupons" entry is on disk
        // before init goes on.
        editor.putString("coupons", "");
        editor.commit();
        imageLoader = ImageLoader.getInstance();
        // The shared singleton loader is configured here, and the options below cache images in
        // memory and on disk.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();
        tv_offer = (TextView) findViewById(R.id.tv_offer);
        // A CommonData.lang value of exactly 2 replaces the logo with logobannergray_ar; every
        // other value leaves the layout's image.
        if(CommonData.lang==2){
            ImageView view1 = (ImageView) findViewById(R.id.img_logo);
            view1.setImageDrawable(getResources().getDrawable(R.drawable.logobannergray_ar));
        }

        Intent intent = getIntent();
        // Extras are read without a null check, so this activity needs a bundle with a "json"
        // string.
        json = intent.getExtras().getString("json");
        parseResponse(json);
        // This runs after parseResponse, so the fixed string replaces the layout's tv_thanks text
        // whether or not parsing succeeded.
        TextView tv = (TextView)findViewById(R.id.tv_thanks);
        tv.setText("نشكرك على تقييمنا ونقدر رأيك. الرجاء اعادة تقييمنا بعد شهر لتستلم خصم اخر");
    }


    private void parseResponse(String jsonResponse) {
        try {
            // Each getString throws on a missing key, so the first absent key aborts the rest:
            // missing "status" means tv_offer stays unset, and missing "coupon_image" happens
            // after it is filled.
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
     * Hands the URI and target view to the shared loader, which loads it asynchronously with the
     * caching options from init.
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
        Intent intent = new Intent(CouponNotGeneratedArabic.this, BeginActivity.class);
        // CLEAR_TOP drops any activities above an existing BeginActivity, and super.onBackPressed
        // then finishes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        super.onBackPressed();
    }
}
