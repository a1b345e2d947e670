/*
 * Lists the user's stored receipts, lets the user photograph a new one, and opens a survey screen
 * for a chosen receipt. onCreate asks for phone-state and storage permissions, then init loads
 * rows from eSarahDatabase through fetcHAllReceipts, dropping and deleting those whose expiry has
 * passed, and may prompt for a photo when the "tag" extra is "1". A camera result goes through
 * onActivityResult to onCaptureImageResult, which saves the image and hands its path to
 * AddReceiptsActivity. Tapping a row sends that receipt's store id, image path, id and reordered
 * date to an English or Arabic feedback screen. When neither CommonData's headings nor a cached
 * copy exist, the survey JSON is first fetched into the "sp" preferences.
 */
package com.ZalleLix.Hardees;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZalleLix.Hardees.adapter.MyReceiptAdapter;
import com.ZalleLix.Hardees.custom.CustomSSLSocketFactory;
import com.ZalleLix.Hardees.database.eSarahDatabase;
import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.model.Links;
import com.ZalleLix.Hardees.model.MyReceipts;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class MyReceiptsActivity extends BaseActivity{

    ImageView iv_back,sett_icon;
    ListView my_receipts_list;
    ImageView iv_add;
    public static final int MEDIA_TYPE_IMAGE = 1;
    eSarahDatabase db;
    String logo, receipt_id, avg_time;
    MyReceiptAdapter mra;
    Uri fileUri;
    /**
     * sp is the "sp" preferences file, which holds the cached survey under "json" and the device
     * id under "deviceid"; settingshare is the "Storage" file, whose "lang" key picks the English
     * or Arabic feedback screen.
     */
    SharedPreferences sp,settingshare;
    SharedPreferences.Editor ed;
    ArrayList<MyReceipts> al;
    /**
     * storeid, file_path and dateofreceipt are set when a row is tapped, so that sendRequest's
     * asynchronous success callback can still read the tapped row's values after the click handler
     * has returned.
     */
    String storeid, file_path,dateofreceipt;
    TextView tv_secondheader;
    /**
     * Copied from the launching intent in init and forwarded unchanged to AddReceiptsActivity
     * after a capture.
     */
    String tag;
    ProgressDialog pDialog;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int HARDEES_PERMISSIONS_REQUEST = 200;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_myreceipts);

        // Collects only the permissions not yet granted, so the system prompt lists just the
        // missing ones.
        ArrayList<String> arrPerm=new ArrayList<String>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            arrPerm.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            arrPerm.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // The request is asynchronous: init and the rest of onCreate run at once without waiting,
        // and the answer arrives later in onRequestPermissionsResult under
        // HARDEES_PERMISSIONS_REQUEST.
        if(!arrPerm.isEmpty()){
            String[] permissions = new String[arrPerm.size()];
            permissions = arrPerm.toArray(permissions);
            ActivityCompat.requestPermissions(this,permissions, HARDEES_PERMISSIONS_REQUEST);
        }


        init();

        setText();

        setFeedback_text();

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no output extra, the camera app returns a small bitmap in the result's
                // "data" extra, which is what onCaptureImageResult reads.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        });

        sett_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyReceiptsActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        my_receipts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The stored date is split on dashes and its three parts are joined in reverse
                // order, so a value shaped dd-mm-yyyy becomes yyyymmdd. A value with fewer than
                // three parts would throw here.
                String[] arr= al.get(position).getDate().split("-");
                dateofreceipt=arr[2]+arr[1]+arr[0];
                // Non-empty headings mean the survey is already loaded in the shared CommonData
                // lists, so the row's values are passed straight on without touching the cache or
                // network.
                if(CommonData.al_headings.size()>0) {
                    Intent in;
                    if (settingshare.getString("lang", "English").equals("English"))
                        in = new Intent(MyReceiptsActivity.this, TestFeedBackActivity.class);
                    else
                        in = new Intent(MyReceiptsActivity.this, FeddbackActivityArabic.class);

                    in.putExtra("storeid", al.get(position).getStore_id());
                    in.putExtra("filepath", al.get(position).getImage());
                    in.putExtra("receipt_id", al.get(position).getReceipt_id());
                    in.putExtra("receipt_date",dateofreceipt);

                    startActivity(in);
                }
                else{

                    // The shared survey lists are emptied before reloading. The activity's own
                    // storeid, file_path and receipt_id fields take the tapped row's values, as
                    // dateofreceipt does, for both the cached and the fetched survey.
                    storeid = al.get(position).getStore_id();
                    file_path = al.get(position).getImage();
                    receipt_id = al.get(position).getReceipt_id();
                    CommonData.al_headings.clear();
                    CommonData.al_questions.clear();
                    CommonData.al_types.clear();
                    CommonData.allHeadingList.clear();
                    CommonData.al_hiderules.clear();
                    CommonData.al_visiblerules.clear();
                    CommonData.al_nextpage.clear();
                    // An empty or missing cached "json" string sends the user to the network
                    // first; sendRequest then opens the same feedback screen once the response
                    // arrives.
                    if(sp.getString("json","").equals("")) {
                        sendRequest();
                    }else
                    {
                        Intent in;
                        if (settingshare.getString("lang", "English").equals("English"))
                            in = new Intent(MyReceiptsActivity.this, TestFeedBackActivity.class);
                        else
                            in = new Intent(MyReceiptsActivity.this, FeddbackActivityArabic.class);

                        in.putExtra("storeid", storeid);
                        in.putExtra("filepath", file_path);
                        in.putExtra("receipt_id", receipt_id);
                        in.putExtra("receipt_date",dateofreceipt);

                        startActivity(in);
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                    }

                }

            }
        });

        // The same screen view is reported to two separate trackers from KioskApplication under
        // the same screen name.
        Tracker t = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER);
        t.setScreenName("MyReceipts");
        t.send(new HitBuilders.AppViewBuilder().build());

        //Google Analytics 2nd Id
        Tracker t1 = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER_ESARAHA);
        t1.setScreenName("MyReceipts");
        t1.send(new HitBuilders.AppViewBuilder().build());
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case HARDEES_PERMISSIONS_REQUEST: {

                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0 ) {
                    for(int i=0;i<grantResults.length;i++) {
                        String perm= permissions[i];
                        if(Manifest.permission.READ_PHONE_STATE.equals(perm)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                // Only reached once READ_PHONE_STATE is granted. The device id is
                                // then stored under "deviceid" in the "sp" preferences for use
                                // elsewhere.
                                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                                sp = getSharedPreferences("sp", MODE_PRIVATE);
                                ed = sp.edit();
                                ed.putString("deviceid", tm.getDeviceId());
                                ed.commit();
                                Log.d("Permission", "Phone state granted");
                            } else {
                                Log.d("Permission", "Phone state not granted");
                                // Refusing either permission closes the activity; an empty result
                                // array, as on a cancelled prompt, closes it too.
                                finish();
                            }
                        }
                        if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                Log.d("Permission", "write not granted");
                                finish();
                            } else {
                                Log.d("Permission", "write granted");
                            }
                        }
                    }
                } else {
                    finish();
                }
                return;
            }
        }
    }
    private void init() {

        settingshare= getSharedPreferences("Storage", MODE_PRIVATE);
        Intent in = getIntent();
        // The launching intent must carry extras with a "tag" string, since a missing bundle or
        // tag throws here or at the tag comparison below.
        tag = in.getExtras().getString("tag");
        db = new eSarahDatabase(MyReceiptsActivity.this);
        db.open();
        iv_add = (ImageView) findViewById(R.id.img_add);
        iv_back = (ImageView) findViewById(R.id.img_back);
        sett_icon = (ImageView) findViewById(R.id.sett_icon);
        my_receipts_list = (ListView) findViewById(R.id.my_receipts_list);
        tv_secondheader = (TextView) findViewById(R.id.tv_seconheader);
        // CommonData.lang 2 swaps in the Arabic logo; below, lang 1 selects the English header
        // text and any other value the Arabic one.
        if(CommonData.lang == 2) {
            ImageView logo = (ImageView) findViewById(R.id.tv_header);
            logo.setImageDrawable(getResources().getDrawable(R.drawable.logobannergray_ar));
        }
        al = new ArrayList<MyReceipts>();
        // The adapter is bound to al itself, so fetcHAllReceipts fills that same list and then
        // only needs notifyDataSetChanged.
        mra = new MyReceiptAdapter(MyReceiptsActivity.this, al);
        my_receipts_list.setAdapter(mra);
        sp = getSharedPreferences("sp", MODE_PRIVATE);
        ed = sp.edit();
        // Must run after the adapter and preferences are set up, because it fills al and notifies
        // mra.
        int count = fetcHAllReceipts();

        // Tag "1" means the list was opened to choose a receipt: with no rows the user is offered
        // a photo, otherwise the choose-or-new dialog appears.
        if (tag.equals("1")) {
            if(CommonData.lang == 1)
                tv_secondheader.setText("Choose Your Receipt");
            else
                tv_secondheader.setText("اختار وصلك");

            if (count == 0)
                noReceiptsDialog();
            else
                showConfirmDialog();
        }
    }
    private int fetcHAllReceipts() {
        Cursor c = db.retrieveReceipts();
        while (c.moveToNext()) {
            MyReceipts mr = new MyReceipts();

            // Columns are read by position: 0 id, 1 store id, 2 date, 3 time, 4 date-time, 5
            // expiry, 6 image path.
            mr.setReceipt_id("" + c.getInt(0));
            mr.setStore_id(c.getString(1));
            mr.setDate(c.getString(2));

            mr.setTime(c.getString(3));

            mr.setDatetime(c.getString(4));
            mr.setExpirydatetime(c.getString(5));
            String daysleft = calculateDiff(c.getString(5));

            mr.setDaysleft(daysleft);
            mr.setImage(c.getString(6));
            // calculateDiff returns "-1" only for an expiry already past, so such rows are removed
            // from the database instead of listed; an expiry later today gives "1" and is kept.
            if (Integer.parseInt(daysleft) >= 0)
                al.add(mr);
            else
                deleteReceipt(mr.getReceipt_id());

        }
        // Orders the list by MyReceipts' own comparison before the adapter redraws.
        Collections.sort(al);
        mra.notifyDataSetChanged();
        // The count covers every row the cursor held, including expired rows just deleted. So init
        // can show the confirm dialog even when the visible list is empty.
        int count = c.getCount();
        c.close();
        return count;
    }

    private void deleteReceipt(String receiptid) {
        db.deleteReceipts(receiptid);
    }

    /**
     * Returns whole days until dateStop plus one, as a string. Both times parse as dd-MM-yyyy
     * HH:mm:ss. A gap of 36 hours gives 1 day and returns "2"; any expiry in the past, 30 minutes
     * or 2 hours ago, returns "-1". If parsing throws, diffDays stays 0 and the result
     * is "1".
     */
    public String calculateDiff(String dateStop) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String diff = "";
        long diffDays = 0;
        try {
            // getStartDate builds unpadded fields, for example "5-3-yyyy 9:7:00" at 9:07 on the
            // 5th of March; the default lenient parser reads single digits in the two-digit fields
            // as the same numbers.
            Date d1 = format.parse(getStartDate());
            Date d2 = format.parse(dateStop);

            //in milliseconds
            long diffg = d2.getTime() - d1.getTime();

            // Seconds, minutes and hours only feed the diff string, which is never returned; the
            // result depends only on diffDays.
            long diffSeconds = diffg / 1000 % 60;
            long diffMinutes = diffg / (60 * 1000) % 60;
            long diffHours = diffg / (60 * 60 * 1000) % 24;
            // Integer division truncates, so 36 hours gives 1 day; a negative gap is caught just
            // below before the increment.
            diffDays = diffg / (24 * 60 * 60 * 1000);

            diff = diffDays + "," + diffHours + "," + diffMinutes + "," + diffSeconds;
            // Checked after the parts are computed, so any past expiry, however small, returns
            // "-1" rather than a truncated 0 plus one.
            if (diffg < 0) {
                return "-1";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adding one makes any future expiry within the first day count as 1, which keeps it
        // visible in fetcHAllReceipts.
        diffDays++;
        return diffDays + "";
    }
    public String getStartDate()
    {
        Calendar c1 =Calendar.getInstance();
        int year =c1.get(c1.YEAR);
        int month =c1.get(c1.MONTH);
        // Calendar.MONTH counts from 0, so January becomes 1 to match the MM field of the parse
        // pattern.
        month = month+1;
        int day =c1.get(c1.DAY_OF_MONTH) ;

        String date = day+ "-"+ month + "-" +year ;


        // A second Calendar instance is read for the time, so the date and time come from two
        // separate clock reads.
        Calendar c2 =Calendar.getInstance();
        int hour =c2.get(c2.HOUR_OF_DAY);
        int minute =c2.get(c2.MINUTE)  ;

        // Seconds are fixed at 00, so the start time is truncated to the whole minute.
        String time = hour+":"+minute+":00";

        return date+" "+time;
    }
    private void showConfirmDialog() {
        final Dialog d = new Dialog(MyReceiptsActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.custom_feedback_dialog);

        Button btn_myreceipts = (Button) d.findViewById(R.id.btn_myReceipts);
        Button btn_newone = (Button) d.findViewById(R.id.btn_newone);

        // Choosing the existing receipts only closes the dialog and leaves the list showing.
        btn_myreceipts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        // Choosing a new receipt starts the same capture request code as the add button, so both
        // results go through onActivityResult.
        btn_newone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        });

        d.show();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    private static Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }
    private static File getOutputMediaFile(int type) {

        String path = Environment.getExternalStorageDirectory().getPath();
        // Create a media file name
        Date date = new Date();

        // Names the file IMG_ followed by a yyyyMMdd_HHmmss stamp, in the root of external
        // storage.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date
                .getTime());
        File mediaFile;
        // Only MEDIA_TYPE_IMAGE yields a file; any other type returns null.
        if (type == MEDIA_TYPE_IMAGE) {

            mediaFile = new File(path + File.separator + "IMG_" + timeStamp
                    + ".jpg");
        } else
            return null;

        return mediaFile;
    }
    private void noReceiptsDialog() {
        final Dialog d = new Dialog(MyReceiptsActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.custom_myrecipts_dialog);
        Button btn_yes = (Button) d.findViewById(R.id.btn_yes);
        Button btn_no = (Button) d.findViewById(R.id.btn_no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                // Declining to add a receipt when none are stored closes the list entirely.
                MyReceiptsActivity.this.finish();
            }
        });

        d.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // A cancelled capture or any other request code leaves the activity as it is; the
            // super call still runs for every result.
            if (resultCode == RESULT_OK)
            {
                onCaptureImageResult(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void onCaptureImageResult(Intent data) {
        // This is the thumbnail-sized bitmap the camera returns in the "data" extra, re-encoded as
        // JPEG at quality 100.
        Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // Named by the current time in milliseconds, in the root of external storage, so
        // successive captures get distinct names.
        File destination = new File(Environment.getExternalStorageDirectory(),
          System.currentTimeMillis() + ".jpg");

        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

           // If creating or writing the file threw, the exception is only printed and this path is
           // still passed on to AddReceiptsActivity.
           file_path = destination.getPath();
            Intent in = new Intent(MyReceiptsActivity.this, AddReceiptsActivity.class);
        in.putExtra("tag", tag);
        in.putExtra("file_path",file_path);
            startActivity(in);
           // Finishing here takes the list off the back stack, so returning from
           // AddReceiptsActivity does not land on this stale list.
           finish();
        }


    private void sendRequest() {

        pDialog = new ProgressDialog(MyReceiptsActivity.this);
        pDialog.setMessage("Please Wait ...");
        pDialog.setIndeterminate(false);
        // Not cancellable, so the user waits until one of the two callbacks below dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();
        RequestParams params = new RequestParams();
        // The survey request always sends id 1 and lang 1, whatever language is set in
        // settingshare.
        params.put("id", "1");
        params.put("lang", "1");

        AsyncHttpClient client = new AsyncHttpClient();

        // 1 * 60 * 1000 gives a 60000 ms timeout.
        client.setTimeout(1*60*1000);
        try {
            // Trust only the app's bundled CA keystore
            client.setSSLSocketFactory(new SSLSocketFactory(CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        // The handler runs after the click handler has returned, which is why it reads the
        // storeid, file_path, receipt_id and dateofreceipt fields instead of locals.
        client.post(Links.get_new_survey, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] resp) {
                // Decodes the body with the platform default charset.
                String response = new String(resp);
                pDialog.dismiss();
                // Caching the body under "json" makes later taps take the cached branch in
                // onItemClick instead of calling the server again.
                ed.putString("json", response);
                ed.commit();

                Intent in;
                if (settingshare.getString("lang", "English").equals("English"))
                    in = new Intent(MyReceiptsActivity.this, TestFeedBackActivity.class);
                else
                    in = new Intent(MyReceiptsActivity.this, FeddbackActivityArabic.class);
                in.putExtra("storeid", storeid);
                in.putExtra("filepath", file_path);
                in.putExtra("receipt_id", receipt_id);
                in.putExtra("receipt_date",dateofreceipt);

                startActivity(in);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // Nothing is cached on failure, so the next tap on a row tries the request again.
                Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
    }

}
