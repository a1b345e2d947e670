package com.ZalleLix.Hardees;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalleLix.Hardees.model.CommonData;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;

/**
 * Directions to a nearby store, opened from the store notification's Get Directions button
 * (StoreReceiver). It shows the store's name and the straight-line distance from the user's saved
 * position (lat1/long1) to the store (lat2/long2).
 */
public class NavigationListDirections extends Activity {

    ImageView img_back;
    TextView tv_store_name, tv_distance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_navigation);
        init();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Tracker t = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Directions");
        t.send(new HitBuilders.AppViewBuilder().build());

        Tracker t2 = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER_ESARAHA);
        t2.setScreenName("Directions");
        t2.send(new HitBuilders.AppViewBuilder().build());
    }

    private void init() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_distance = (TextView) findViewById(R.id.tv_distance);

        // All five extras are strings; the four coordinates must be numeric.
        Bundle b = getIntent().getExtras();
        tv_store_name.setText(b.getString("store_name"));
        String d = calculateDistance(b.getString("lat1"), b.getString("long1"), b.getString("lat2"), b.getString("long2"));

        if (CommonData.lang == 2) {
            ImageView logo = (ImageView) findViewById(R.id.tv_header);
            logo.setImageDrawable(getResources().getDrawable(R.drawable.logobannergray_ar));
            tv_distance.setText("المسافة إلى المطعم : " + d + " كم");
        } else {
            tv_distance.setText("Distance to the store : " + d + " km");
        }
    }

    /**
     * Straight-line distance from the first point to the second, in km with at most one decimal,
     * computed as StoresActivity computes store distances.
     */
    private String calculateDistance(String lat1, String long1, String lat2, String long2) {
        Location loc1 = new Location("mine");
        loc1.setLatitude(Double.parseDouble(lat1));
        loc1.setLongitude(Double.parseDouble(long1));

        Location loc2 = new Location("store");
        loc2.setLatitude(Double.parseDouble(lat2));
        loc2.setLongitude(Double.parseDouble(long2));

        double dis = loc1.distanceTo(loc2);

        // Metres to km, e.g. 12345 m gives "12.3".
        double distance_in_km = dis / 1000;

        DecimalFormat df = new DecimalFormat("###.#");

        return df.format(distance_in_km);
    }
}
