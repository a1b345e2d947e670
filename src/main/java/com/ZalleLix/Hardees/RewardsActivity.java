/*
 * Shows the rewards layout with a back icon that finishes the screen and a settings icon that
 * opens SettingsActivity on top of it.
 */
package com.ZalleLix.Hardees;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class RewardsActivity extends BaseActivity {
    ImageView sett_icon, img_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rewards);
        setText();
        img_back = (ImageView) findViewById(R.id.img_back);
        sett_icon = (ImageView) findViewById(R.id.sett_icon);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sett_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rewards screen stays in the back stack, so leaving settings returns here.
                Intent intent = new Intent(RewardsActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
    }
}
