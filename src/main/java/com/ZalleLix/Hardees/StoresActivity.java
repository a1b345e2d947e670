/*
 * Lists stores from a server JSON feed, sorted, under a map header, and opens MainActivity with
 * the chosen store's details and the full list. Once the map is ready and location permission is
 * held, the feed is read from the "stores" preference cache or, if that is empty, downloaded and
 * cached. refreshingList rebuilds the shared all_data list, the local store table and each store's
 * distance from the saved location. The first successful parse adds map markers and starts a
 * once-a-minute re-parse of the cached feed. onStop cancels that re-parse and onRestart resumes
 * it.
 */
package com.ZalleLix.Hardees;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ZalleLix.Hardees.adapter.StoreAdapter;
import com.ZalleLix.Hardees.custom.CustomSSLSocketFactory;
import com.ZalleLix.Hardees.database.eSarahDatabase;
import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.model.Links;
import com.ZalleLix.Hardees.model.SettingData;
import com.ZalleLix.Hardees.services.PermanentLocationService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoresActivity extends BaseActivity implements OnMapReadyCallback {

	ListView lv;

	public static final int HARDEES_PERMISSIONS_REQUEST_LOC = 201;

	/**
	 * Same list instance the adapter shows, so clearing or adding here followed by
	 * notifyDataSetChanged updates the screen.
	 */
	ArrayList<SettingData> all_data = new ArrayList<SettingData>();
	StoreAdapter sa;
	ImageView img_back, sett_icon;
	/**
	 * Counts addMarkers calls; refreshingList adds markers and starts the timer only while this is
	 * 0.
	 */
	int markers = 0;
	SharedPreferences settingshare;
	SharedPreferences.Editor editor;

	SharedPreferences sp;

	eSarahDatabase db;

	private GoogleMap googleMap;

	ProgressDialog progressdialog;

	SharedPreferences.Editor ed;
	String latitude, longitude;

	SharedPreferences location_preferences;

	/**
	 * Created on the UI thread, so the posted mRunnable runs there and may touch the list and
	 * adapter.
	 */
	Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stores);

		init();

		setText();

		setStores();

		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		sett_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(StoresActivity.this, SettingsActivity.class);
				startActivity(intent);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// the map header occupies list position 0
				int pos = arg2 - 1;

				Intent in = new Intent(StoresActivity.this, MainActivity.class);
				if (CommonData.lang == 1) {
					in.putExtra("store_name", all_data.get(pos).getStore_name());
					in.putExtra("adres", all_data.get(pos).getAddress());
				} else {
					in.putExtra("store_name", all_data.get(pos).getStore_name_arabic());
					in.putExtra("adres", all_data.get(pos).getAddress_arabic());
				}
				in.putExtra("lati", all_data.get(pos).getLatitude());
				in.putExtra("longi", all_data.get(pos).getLongitude());
				in.putExtra("phone", all_data.get(pos).getPhone());
				in.putExtra("phone_direct", all_data.get(pos).getPhone_direct());
				in.putExtra("link", all_data.get(pos).getLink());
				in.putExtra("pos", pos);
				in.putParcelableArrayListExtra("allstores", all_data);

				startActivity(in);

			}
		});

		// The same "StoresList" screen view is sent to two separate trackers.
		Tracker t = ((KioskApplication) this.getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName("StoresList");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		Tracker t2 = ((KioskApplication) this.getApplication())
				.getTracker(KioskApplication.TrackerName.APP_TRACKER_ESARAHA);

		// Set screen name.
		t2.setScreenName("StoresList");

		// Send a screen view.
		t2.send(new HitBuilders.AppViewBuilder().build());

	}

	private void init() {
		img_back = (ImageView) findViewById(R.id.img_back);

		// These fallback coordinates are used until a "lat"/"longi" pair has been saved under
		// "location".
		location_preferences = getSharedPreferences("location", MODE_PRIVATE);

		latitude = location_preferences.getString("lat", "25.047049");
		longitude = location_preferences.getString("longi", "55.134219");

		lv = (ListView) findViewById(R.id.listView1);
		sett_icon = (ImageView) findViewById(R.id.sett_icon);

		sa = new StoreAdapter(this, all_data);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mapView = inflater.inflate(R.layout.map_fragment, null);

		// adding view to the ListView
		lv.addHeaderView(mapView, null, false);

		lv.setAdapter(sa);

		if (CommonData.lang == 2) {
			ImageView logo = (ImageView) findViewById(R.id.tv_header);
			logo.setImageDrawable(getResources().getDrawable(R.drawable.logobannergray_ar));

		}

		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		// onMapReady is called back later; the store load starts there, not in onCreate.
		mapFragment.getMapAsync(this);

		db = new eSarahDatabase(this);

		// Opened once here and used by every refreshingList call to replace the store table.
		db.open();
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		ed = sp.edit();

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// The answer comes back in onRequestPermissionsResult, which continues the load.
				ActivityCompat.requestPermissions(this,
						new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
						HARDEES_PERMISSIONS_REQUEST_LOC);
		} else {
			fetchMapDetails();
		}
	}

	private void fetchMapDetails(){
		// Once a response has been cached, later visits parse the cache and make no network call.
		store_data = sp.getString("stores", "");

		if (store_data.equals("")) {
			getData();
		} else {
			parseResponse(store_data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case HARDEES_PERMISSIONS_REQUEST_LOC: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						// Permission is granted. Continue the action or workflow
						// in your app.
						googleMap.setMyLocationEnabled(true);
						fetchMapDetails();
						Intent intent = new Intent(this,PermanentLocationService.class);
						// Stopping before starting restarts the service so it runs with the newly
						// granted permission.
						stopService(intent);
						startService(intent);
					} else {
						finish();
					}
				}else{
					finish();
				}
				return;
			}
		}
	}

	private void addMarkers() {

		if (googleMap != null) {
			// refreshingList only calls this while markers is 0, so markers are added once per
			// activity instance.
			markers++;

			for (int i = 0; i < all_data.size(); i++) {

				// Centres on the middle entry of the sorted list; with 5 stores, 5 / 2 = 2, the
				// third. An empty list moves no camera and adds no markers.
				if (i == all_data.size() / 2) {
					double lati = Double.parseDouble(all_data.get(i).getLatitude());
					double longi = Double.parseDouble(all_data.get(i).getLongitude());

					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lati, longi), 10);
					googleMap.animateCamera(cameraUpdate);

				}

				SettingData settingdata = all_data.get(i);

				googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(Double.parseDouble(settingdata.getLatitude()),
								Double.parseDouble(settingdata.getLongitude())))
						.title(settingdata.getStore_name())
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.other_stores)));

			}
		}

	}

	/**
	 * Raw JSON of the last feed, from the cache or the network; the minute timer re-parses this
	 * string.
	 */
	String store_data;

	public void getData() {

		progressdialog = new ProgressDialog(this);
		progressdialog.setMessage("Loading...");
		// Stays on screen until onSuccess or onFailure dismisses it.
		progressdialog.setCancelable(false);

		progressdialog.show();

		RequestParams params = new RequestParams();

		AsyncHttpClient async = new AsyncHttpClient();
		try {
			async.setSSLSocketFactory(new SSLSocketFactory(CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));
		} catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | UnrecoverableKeyException e) {
			// If the keystore cannot be loaded, the request goes on with the client's default SSL
			// setup.
			e.printStackTrace();
		}
		async.get(Links.get_stores, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header headers[], byte[] resp) {
				String response = new String(resp);

				progressdialog.dismiss();

				// commit writes synchronously, so the cache is saved before parsing starts.
				ed.putString("stores", response);
				ed.commit();
				store_data = response;
				parseResponse(response);


			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Nothing is cached or listed, so the list stays empty until the screen is opened
				// again.
				progressdialog.dismiss();
			}
		});
	}

	private void parseResponse(String response) {

		refreshingList(response);

	}

	private void refreshingList(String response) {


		// Both the table and the list are rebuilt from scratch on every call, so repeated
		// refreshes never duplicate stores.
		db.deleteStores();
		all_data.clear();

		// Read again on every call so that each timed refresh measures distances from the latest
		// saved location.
		latitude = location_preferences.getString("lat", "25.047049");
		longitude = location_preferences.getString("longi", "55.134219");


		try {
			JSONObject jsonobject = new JSONObject(response);

			String flag_response = jsonobject.getString("response");

			// Any other "response" value leaves the list and table empty.
			if (flag_response.equals("ok")) {

				JSONArray jsondata = jsonobject.getJSONArray("result");

				for (int i = 0; i < jsondata.length(); i++) {

					JSONObject jsonobject12 = jsondata.getJSONObject(i);
					SettingData settingdata = new SettingData();

					// getString throws on any missing field; that store is left out of the list
					// and the database, and the others are still listed.
					try {
						settingdata.setStore_name(jsonobject12.getString("store_name"));
						settingdata.setStore_name_arabic(jsonobject12.getString("store_name_arabic"));
						settingdata.setLatitude(jsonobject12.getString("latitude"));
						settingdata.setLongitude(jsonobject12.getString("longitude"));
						settingdata.setImages(jsonobject12.getString("images"));
						settingdata.setPhone(jsonobject12.getString("phone"));
						settingdata.setAddress(jsonobject12.getString("address"));
						settingdata.setAddress_arabic(jsonobject12.getString("address_arabic"));
						settingdata.setPhone_direct(jsonobject12.getString("phone1"));
						settingdata.setLink(jsonobject12.getString("link"));

						db.insertStores(settingdata.getStore_name(), settingdata.getLatitude(), settingdata.getLongitude(),
								settingdata.getAddress());

						calculateDistance(settingdata);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// Ordered by SettingData's own comparison once every store has been added.
				Collections.sort(all_data);
				sa.notifyDataSetChanged();
				if (markers == 0) {
					// The runnable re-posts itself, so this first post starts a chain that runs
					// every 60 seconds.
					mHandler.postDelayed(mRunnable, 60 * 1000);
					addMarkers();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("deprecation")
	private void calculateDistance(SettingData sd) {
		Location loc1 = new Location("mine");
		loc1.setLatitude(Double.parseDouble(latitude));
		loc1.setLongitude(Double.parseDouble(longitude));
		System.out.println("dis" + latitude + "," + longitude);

		Location loc2 = new Location("store");
		loc2.setLatitude(Double.parseDouble(sd.getLatitude()));
		loc2.setLongitude(Double.parseDouble(sd.getLongitude()));

		// distanceTo returns metres; for example 12345 m becomes 12.345 km and formats as "12.3".
		double dis = loc1.distanceTo(loc2);

		double distance_in_km = dis / 1000;

		DecimalFormat df = new DecimalFormat("###.#");

		String d = df.format(distance_in_km);

		sd.setDistance(d);

		all_data.add(sd);
	}

	/**
	 * Posts the next run before refreshing, so the chain continues even while the list is rebuilt.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// repeat every 60 seconds
			mHandler.postDelayed(mRunnable, 60 * 1000);

			// Reuses the cached string, so this recomputes distances without a network request.
			refreshingList(store_data);

		}
	};

	@Override
	protected void onStop() {
		// Stops the repeat; onRestart posts it again.
		mHandler.removeCallbacks(mRunnable);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The minute refresh resumes when the screen comes back, once the list has stores.
		if (all_data.size() > 0)
			mHandler.postDelayed(mRunnable, 60 * 1000);
	}

}
