/*
 * Lets the user pick a radius, a check interval and a language from list dialogs and switch a
 * "status" flag with a toggle, storing each value in the "Storage" preferences. Clicking a field
 * calls showMyDialog with a type key; picking a row writes it into the field and calls
 * checkDistance, which saves all three fields together. Between onStart and onStop the activity
 * stays bound to PermanentLocationService, so a saved change can restart its scheduler. A language
 * pick also switches the app locale through changeLanguage and reopens BeginActivity via refresh.
 */
package com.ZalleLix.Hardees;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.model.SettingData;
import com.ZalleLix.Hardees.services.PermanentLocationService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsActivity extends BaseActivity{

    EditText radius_spinner, check_spinner, language_spinner;
    ToggleButton chkState;
    ImageView img_settings,img_back;
    /**
     * Holds the rows of whichever dialog is open, whatever its type; showMyDialog refills it on
     * each call.
     */
    ArrayList<String> miles = new ArrayList<String>();
    ArrayList<String> minutes = new ArrayList<String>();
    ArrayList<String> lang_array = new ArrayList<String>();
    ArrayList<SettingData> all_data = new ArrayList<SettingData>();
    SharedPreferences settingshare;
    SharedPreferences.Editor editor;
    Dialog builder;
    ProgressDialog progressdialog;
    /**
     * isConnected and mService are set by mConnection; checkDistance calls the service only while
     * isConnected is true.
     */
    private boolean isConnected = false;
    private PermanentLocationService mService;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        setText();
        settingshare = getSharedPreferences("Storage", MODE_PRIVATE);
        editor = settingshare.edit();
        radius_spinner = (EditText) findViewById(R.id.radius_spinner);
        check_spinner = (EditText) findViewById(R.id.check_spinner);
        language_spinner = (EditText) findViewById(R.id.language_spinner);
        img_settings = (ImageView) findViewById(R.id.img_settings);
        chkState = (ToggleButton) findViewById(R.id.chkState);
        img_back = (ImageView) findViewById(R.id.img_back);
        // CommonData.lang 2 is the value changeLanguage sets for Arabic, so the header shows the
        // Arabic logo.
        if (CommonData.lang == 2) {
            ImageView logo = (ImageView) findViewById(R.id.tv_header);
            logo.setImageDrawable(getResources().getDrawable(R.drawable.logobannergray_ar));
        }
        // Runs before the toggle listener is attached, so restoring the saved state here does not
        // write "status" back.
        getLastData();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radius_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showMyDialog("mile");
            }
        });
        check_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showMyDialog("min");
            }
        });
        language_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showMyDialog("lang");
            }
        });
        chkState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


                // A fresh editor is taken on each change; "status" is saved immediately and is not
                // part of checkDistance.
                editor = settingshare.edit();
                if (b == true) {

                    radius_spinner.setEnabled(true);
                    check_spinner.setEnabled(true);
                    language_spinner.setEnabled(true);
                    editor.putString("status", "1");
                    editor.commit();

                } else {

                    // Turning the toggle off disables the radius and interval fields but leaves
                    // the language field usable.
                    radius_spinner.setEnabled(false);
                    check_spinner.setEnabled(false);
                    editor.putString("status", "0");
                    editor.commit();
                }
            }
        });

        lang_array.add("English");
        lang_array.add("عربي");
        // Each of the two trackers gets its own "Settings" screen view.
        Tracker t = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Settings");
        t.send(new HitBuilders.AppViewBuilder().build());

        Tracker t2 = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER_ESARAHA);
        t2.setScreenName("Settings");
        // Send a screen view.
        t2.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void getLastData() {

        // Defaults apply when nothing is stored yet: "1 km", "5 min" and "English", and a missing
        // "status" counts as on.
        radius_spinner.setText(settingshare.getString("radius", "1 km"));
        check_spinner.setText(settingshare.getString("time_intervals", "5 min"));
        language_spinner.setText(settingshare.getString("lang", "English"));
        if (settingshare.getString("status", "1").equals("0")) {

            chkState.setChecked(false);
            radius_spinner.setEnabled(false);
            check_spinner.setEnabled(false);
        } else {
            chkState.setChecked(true);
        }
    }

    public void checkDistance() {
        // Saves all three displayed values at once, so a pick in one dialog also rewrites the
        // other two with whatever their fields show.
        editor.putString("radius", radius_spinner.getText().toString());
        editor.putString("time_intervals", check_spinner.getText().toString());
        editor.putString("lang", language_spinner.getText().toString());
        editor.commit();
        Toast.makeText(getApplicationContext(), "Successfully Saved", Toast.LENGTH_SHORT).show();
        // If the service is not bound yet, the values are still stored but the scheduler is not
        // restarted from here.
        if (isConnected) {
            mService.restartScheduler();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(this, PermanentLocationService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the binding is paired with
        // the unbindService call in onStop.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        unbindService(mConnection);
    }

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to the location service; cast the IBinder and get the service instance
            PermanentLocationService.LocalBinder binder = (PermanentLocationService.LocalBinder) service;
            mService = binder.getService();
            isConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // mService keeps its old reference, but checkDistance ignores it once this flag is
            // false.
            isConnected = false;
        }
    };

    public void showMyDialog(final String type) {
        // Cleared first so reopening a dialog does not append a second copy of the rows; a type
        // other than "mile", "min" or "lang" gives an empty list.
        miles.clear();
        // Both branches add the same km and minute labels, so the stored strings do not depend on
        // the current language.
        if (CommonData.lang == 1) {
            if (type.equals("mile")) {
                miles.add("1 km");
                miles.add("2 km");
                miles.add("5 km");
                miles.add("10 km");
            }
            if (type.equals("min")) {
                miles.add("5 min");
                miles.add("15 min");
                miles.add("30 min");
                miles.add("60 min");
            }

        } else {
            if (type.equals("mile")) {
                miles.add("1 km");
                miles.add("2 km");
                miles.add("5 km");
                miles.add("10 km");
            }
            if (type.equals("min")) {
                miles.add("5 min");
                miles.add("15 min");
                miles.add("30 min");
                miles.add("60 min");
            }
        }
        if (type.equals("lang")) {
            miles.add("English");
            miles.add("عربي");
        }

        // A plain Dialog wrapping a ListView backed by miles; the click listener uses type to
        // decide which field receives the choice.
        builder = new Dialog(SettingsActivity.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listview = new ListView(this);
        listview.setBackgroundColor(Color.WHITE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(listview);
        builder.setContentView(layout);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, miles);
        listview.setAdapter(adapter);
        builder.show();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes miles, which stays unchanged while this dialog is open because
                // only showMyDialog refills it.
                if (type.equals("mile")) {
                    radius_spinner.setText(miles.get(position));
                    builder.dismiss();
                    checkDistance();
                } else if (type.equals("min")) {
                    check_spinner.setText(miles.get(position));
                    builder.dismiss();
                    checkDistance();
                } else if (type.equals("lang")) {
                    language_spinner.setText(miles.get(position));
                    builder.dismiss();
                    checkDistance();
                    // The pick is saved before the locale changes; changeLanguage reads the field
                    // text, so "English" selects English and the other row selects Arabic.
                    changeLanguage(language_spinner.getText().toString());
                    refresh();

                }
            }
        });

    }

    /**
     * Updates the app-wide resources obtained from BeginActivity's context, so screens inflated
     * afterwards use the new locale; "English" sets CommonData.lang to 1, and any other value
     * selects Arabic and sets it to 2.
     */
    public static void changeLanguage(String language) {
        if (language.equals("English")) {
            Resources res = BeginActivity.getAppContext().getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale("en");
            res.updateConfiguration(conf, dm);
            CommonData.lang = 1;

        } else {
            Resources res = BeginActivity.getAppContext().getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale("ar");
            res.updateConfiguration(conf, dm);
            CommonData.lang = 2;
        }

    }

    public void onPolicyClicked(View view) {
        // With FLAG_ACTIVITY_CLEAR_TOP, if PolicyActivity is already in the task, the activities
        // above it are closed rather than stacking another copy.
        Intent intent = new Intent(getApplicationContext(), PolicyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);


    }

    /**
     * Reopens BeginActivity with FLAG_ACTIVITY_CLEAR_TOP; when it is already in the task, this
     * settings screen and any others above it are closed, so the screens are rebuilt with the
     * locale just set.
     */
    private void refresh() {
        Intent intent = new Intent(getApplicationContext(), BeginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
