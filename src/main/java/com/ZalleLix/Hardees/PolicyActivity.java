/*
 * Shows the fixed policy text from resources on a screen with no title bar. It swaps in the Arabic
 * header logo when CommonData.lang is 2 and reports a PrivacyPolicy view to both analytics
 * trackers. The back image only finishes the activity, which returns to whichever screen opened
 * it.
 */
package com.ZalleLix.Hardees;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalleLix.Hardees.model.CommonData;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Privacy policy, opened from Settings. It shows the policy_text string resource; back closes the
 * screen.
 */
public class PolicyActivity extends Activity {

    ImageView img_back;
    TextView tv_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features can't be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_policy);

        img_back = (ImageView) findViewById(R.id.img_back);
        tv_policy = (TextView) findViewById(R.id.tv_policy);
        tv_policy.setText(R.string.policy_text);
        // Only the logo changes for Arabic; the policy text is the resource as it is.
        if (CommonData.lang == 2) {
            ImageView logo = (ImageView) findViewById(R.id.tv_header);
            logo.setImageDrawable(getResources().getDrawable(R.drawable.logobannergray_ar));
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One hit per tracker, both under the same screen name.
        Tracker t = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER);
        t.setScreenName("PrivacyPolicy");
        t.send(new HitBuilders.AppViewBuilder().build());

        Tracker t2 = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER_ESARAHA);
        t2.setScreenName("PrivacyPolicy");
        t2.send(new HitBuilders.AppViewBuilder().build());
    }
}
