/*
 * Fills a store-detail screen from the launching intent and lets the user leave it or open
 * settings. onCreate prepares the window and layout, then init binds every view and writes the
 * extras into them, with Arabic labels and the Arabic header logo when CommonData.lang is 2 and
 * English labels otherwise. setText and setStores run only after that, and the screen view then
 * goes to both analytics trackers.
 */
package com.ZalleLix.Hardees;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalleLix.Hardees.model.CommonData;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Store details, opened from the store list. StoresActivity puts the chosen store's name and
 * address in the saved language, its phone numbers and its link into the extras.
 */
public class MainActivity extends BaseActivity {

    ImageView img_back, sett_icon;
    TextView tv_store_name, tv_store_address, tv_store_phone, tv_store_phone_direct, tv_store_link;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, because
        // Android refuses window features after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_store_details);
        // init finds its views with findViewById, so it only works once the layout above is set.
        init();
        setText();
        setStores();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sett_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        // Both trackers get the same screen name and one view hit each, as the other screens do.
        Tracker t = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER);
        t.setScreenName("StoreDetails");
        t.send(new HitBuilders.AppViewBuilder().build());

        Tracker t2 = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER_ESARAHA);
        t2.setScreenName("StoreDetails");
        t2.send(new HitBuilders.AppViewBuilder().build());
    }

    private void init() {
        img_back = (ImageView) findViewById(R.id.img_back);
        sett_icon = (ImageView) findViewById(R.id.sett_icon);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_store_address = (TextView) findViewById(R.id.tv_store_address);
        tv_store_phone = (TextView) findViewById(R.id.tv_store_phone);
        tv_store_phone_direct = (TextView) findViewById(R.id.tv_store_phone_direct);
        tv_store_link = (TextView) findViewById(R.id.tv_store_link);

        // The launching intent must carry the store extras; getExtras() is null without them.
        Bundle b = getIntent().getExtras();
        tv_store_name.setText(b.getString("store_name"));
        tv_store_address.setText(b.getString("adres"));

        // Only 2 selects Arabic; any other value falls to the English labels.
        if (CommonData.lang == 2) {
            ImageView logo = (ImageView) findViewById(R.id.tv_header);
            logo.setImageDrawable(getResources().getDrawable(R.drawable.logobannergray_ar));
            // Each line is a fixed label plus the raw extra; a missing extra comes back null and
            // shows as the text "null".
            tv_store_phone.setText("الهاتف : " + b.getString("phone"));
            tv_store_phone_direct.setText("الهاتف المباشر : " + b.getString("phone_direct"));
            tv_store_link.setText("الرابط : " + b.getString("link"));
        } else {
            tv_store_phone.setText("Phone : " + b.getString("phone"));
            tv_store_phone_direct.setText("Direct phone : " + b.getString("phone_direct"));
            tv_store_link.setText("Link : " + b.getString("link"));
        }
    }
}
