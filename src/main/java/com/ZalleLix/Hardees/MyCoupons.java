package com.ZalleLix.Hardees;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ZalleLix.Hardees.adapter.MyCouponAdapter;
import com.ZalleLix.Hardees.custom.CustomSSLSocketFactory;
import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.model.Links;
import com.ZalleLix.Hardees.model.MyCoupon;
import com.ZalleLix.Hardees.services.CouponService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists this device's coupons. The rows come from the coupon list cached in "sp" under "coupons"
 * (kept by CouponService); when that cache is empty the list is asked from the server for this
 * device and cached the same way. Tapping a coupon opens CouponsDetails.
 */
public class MyCoupons extends BaseActivity {

    ImageView img_back, sett_icon;
    ListView lv_coupons;
    ArrayList<MyCoupon> al;
    MyCouponAdapter mca;
    SharedPreferences sp, settingshare;
    SharedPreferences.Editor ed;
    ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_coupons);
        init();
        setText();
        setCoupon();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sett_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCoupons.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        lv_coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyCoupon coupon = al.get(position);
                // Extras "a" to "d" are what CouponsDetails reads: name, description, code and the
                // QR image URL that RedeemFullScreenActivity shows. The texts are in the language
                // the list shows.
                Intent in = new Intent(MyCoupons.this, CouponsDetails.class);
                if (settingshare.getString("lang", "English").equals("English")) {
                    in.putExtra("a", coupon.getCoupon_name());
                    in.putExtra("b", coupon.getDescription());
                } else {
                    in.putExtra("a", coupon.getCouponname_arabic());
                    in.putExtra("b", coupon.getDescription_arabic());
                }
                in.putExtra("c", coupon.getCoupon_code());
                in.putExtra("d", coupon.getQrcode());
                startActivity(in);
            }
        });

        Tracker t = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER);
        t.setScreenName("MyCoupons");
        t.send(new HitBuilders.AppViewBuilder().build());

        Tracker t2 = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER_ESARAHA);
        t2.setScreenName("MyCoupons");
        t2.send(new HitBuilders.AppViewBuilder().build());
    }

    private void init() {
        img_back = (ImageView) findViewById(R.id.img_back);
        sett_icon = (ImageView) findViewById(R.id.sett_icon);
        lv_coupons = (ListView) findViewById(R.id.lv_coupons);
        if (CommonData.lang == 2) {
            ImageView logo = (ImageView) findViewById(R.id.tv_header);
            logo.setImageDrawable(getResources().getDrawable(R.drawable.logobannergray_ar));
        }
        settingshare = getSharedPreferences("Storage", MODE_PRIVATE);
        sp = getSharedPreferences("sp", MODE_PRIVATE);
        ed = sp.edit();
        al = new ArrayList<MyCoupon>();
        mca = new MyCouponAdapter(MyCoupons.this, al);
        lv_coupons.setAdapter(mca);

        // An empty cache (never filled, or cleared after a new coupon or a redeem) is filled from
        // the server; otherwise the cached answer is shown without a request.
        String coupons = sp.getString("coupons", "");
        if (coupons.equals(""))
            sendRequest();
        else
            parseResponse(coupons);
    }

    /**
     * Asks the coupon list for this device. The raw answer is cached under "coupons" before it is
     * parsed, as CouponService does.
     */
    private void sendRequest() {
        pDialog = new ProgressDialog(MyCoupons.this);
        pDialog.setMessage("Please Wait ...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        RequestParams params = new RequestParams();
        params.put("udid", sp.getString("deviceid", ""));
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        try {
            client.setSSLSocketFactory(new SSLSocketFactory(CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        client.post(Links.get_coupons, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] resp) {
                pDialog.dismiss();
                String response = new String(resp);
                ed.putString("coupons", response);
                ed.commit();
                parseResponse(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please check network settings.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Expects {"result":[...]} with the keys CouponService reads plus coupon_name_arabic and
     * description_arabic. A missing key stops the loop; the coupons read before it are shown.
     */
    private void parseResponse(String s) {
        try {
            JSONObject j = new JSONObject(s);
            JSONArray jresult = j.getJSONArray("result");
            for (int i = 0; i < jresult.length(); i++) {
                JSONObject index = jresult.getJSONObject(i);
                MyCoupon ma = new MyCoupon();
                ma.setCoupon_code(index.getString("coupon_code"));
                ma.setCoupon_code_id(index.getString("coupon_code_id"));
                ma.setCoupon_generate_date(index.getString("coupon_generate_date"));
                ma.setCoupon_image(index.getString("coupon_image"));
                ma.setCoupon_name(index.getString("coupon_name"));
                ma.setCoupon_parent_id(index.getString("coupon_parent_id"));
                ma.setCoupon_status(index.getString("coupon_status"));
                ma.setDescription(index.getString("description"));
                ma.setExpirydate(index.getString("coupon_exp_date"));
                ma.setQrcode(index.getString("qr"));
                ma.setCouponname_arabic(index.getString("coupon_name_arabic"));
                ma.setDescription_arabic(index.getString("description_arabic"));
                // Counted to 23:00 on the expiry day, as CouponService counts it.
                ma.setDaysleft(CouponService.calculateDiff(index.getString("coupon_exp_date") + " 23:00:00", 0));
                al.add(ma);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mca.notifyDataSetChanged();
    }
}
