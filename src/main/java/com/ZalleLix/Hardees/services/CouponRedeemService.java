/*
 * Redeems a single coupon code with the server from a background service: each start takes the
 * "coupon_code" extra and posts it with the device id stored in the "sp" preferences. The cached
 * "coupons" response in those preferences, which CouponService reparses when it starts, is emptied
 * both when this service is created and after a successful redemption, and success then stops the
 * service.
 */
package com.ZalleLix.Hardees.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.ZalleLix.Hardees.custom.CustomSSLSocketFactory;
import com.ZalleLix.Hardees.model.Links;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

public class CouponRedeemService extends Service {
	SharedPreferences sp;
	SharedPreferences.Editor ed;
	String coupon_code;
	Handler mHandler = new Handler();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		ed = sp.edit();
		// Emptying "coupons" here means a CouponService start finds no cached response to reparse
		// until its next successful fetch.
		ed.putString("coupons", "");
		ed.commit();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle b = intent.getExtras();
		coupon_code = b.getString("coupon_code");
		sendRedeemRequest(coupon_code);
		// With START_NOT_STICKY the system does not recreate this service after its process is
		// killed, so pending handler retries are lost then.
		return START_NOT_STICKY;
	}

	/*
	 * Code Redemption Coupon
	 */
	private void sendRedeemRequest(final String coupon_code) {
		RequestParams params = new RequestParams();
		params.put("udid",sp.getString("deviceid", ""));
		params.put("coupon_code", coupon_code);
		AsyncHttpClient client = new AsyncHttpClient();
		// The timeout is given in milliseconds, so 60000 is one minute.
		client.setTimeout(60000);
		try {
			// If building the keystore-based factory throws, the trace is printed and the request
			// still goes out with the client's default factory.
			client.setSSLSocketFactory(new SSLSocketFactory(CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));
		} catch (NoSuchAlgorithmException | KeyManagementException
				| KeyStoreException | UnrecoverableKeyException e1) {
			e1.printStackTrace();
		}
		client.post(Links.get_redeem, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] resp) {
						// The response body is not read; clearing "coupons" drops the whole cached
						// list, not just the redeemed code, before stopSelf ends the service.
						ed.putString("coupons","");
						ed.commit();
						stopSelf();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Every failure resends the same code a minute later, until a success
						// calls stopSelf.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								sendRedeemRequest(coupon_code);
							}
						}, 60000);
					}
				});
	}
}
