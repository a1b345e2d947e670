/*
 * The "headings" object supplies the two header texts from its "survey page validation" array. A
 * camera capture is written as a JPEG to a timestamped file on external storage, and its path is
 * kept in file_path. Validate needs a non-empty store id and a saved photo, then posts both ids
 * and on an "ok" reply opens the next screen and closes this one. fileUri is saved across
 * recreation, because the camera may outlive this activity.
 */
package com.ZalleLix.Hardees;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZalleLix.Hardees.custom.CustomSSLSocketFactory;
import com.ZalleLix.Hardees.model.Headings;
import com.ZalleLix.Hardees.model.Links;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a store id with the server, then opens TestFeedBackActivity with that id and the receipt
 * photo path.
 * Headings come from the "json" extra.
 */
public class ValidateActivity extends Activity {

	TextView tv_header1, tv_header2;
	Button btn_takepic, btn_validate;

	ArrayList<Headings> al_headings;

	EditText ed_storeid;

	String store_id;

	Uri fileUri;
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

	public static final int MEDIA_TYPE_IMAGE = 1;

	/**
	 * Stays empty until a capture returns RESULT_OK, which keeps the validate button blocked until
	 * then.
	 */
	String file_path = "";

	ImageView img_back;

	ProgressDialog pDialog;

	String json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_validate);

		init();
		// The photo's path outlives a screen recreated while the camera is open.
		if (savedInstanceState != null)
			fileUri = savedInstanceState.getParcelable("file_uri");

		btn_validate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				store_id = ed_storeid.getText().toString();

				// The store id is checked before the photo, so only one message shows per tap.
				if (ed_storeid.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "Please provide store id !!", Toast.LENGTH_SHORT).show();
				} else if (file_path.equals("")) {
					Toast.makeText(getApplicationContext(), "Please take a picture of your receipt!!",
							Toast.LENGTH_SHORT).show();
				} else {
					sendValidationRequest();
				}
			}
		});

		btn_takepic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// The path is fixed before launch; onActivityResult writes the returned photo
				// there.
				fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

				startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
			}
		});

		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {

		tv_header1 = (TextView) findViewById(R.id.tv_header1);
		tv_header2 = (TextView) findViewById(R.id.tv_header2);
		btn_validate = (Button) findViewById(R.id.btn_validate);
		btn_takepic = (Button) findViewById(R.id.btn_takepic);
		ed_storeid = (EditText) findViewById(R.id.ed_storeid);
		img_back = (ImageView) findViewById(R.id.img_back);

		al_headings = new ArrayList<Headings>();

		Intent in = getIntent();

		// parseResponse must fill al_headings before the two headers below are set.
		json = in.getExtras().getString("json");

		parseResponse(json);

		// Needs at least two entries in "survey page validation"; with fewer, get(1) throws.
		tv_header1.setText(al_headings.get(0).getIntroduction());
		tv_header2.setText(al_headings.get(1).getIntroduction());

	}

	private void parseResponse(String s) {

		JSONObject jobj = null;
		try {
			jobj = new JSONObject(s);
			JSONObject js = jobj.getJSONObject("headings");

			JSONArray jvalidate = js.getJSONArray("survey page validation");

			// A missing key throws JSONException and ends the loop; headings parsed before it are
			// kept.
			for (int i = 0; i < jvalidate.length(); i++) {
				JSONObject index = jvalidate.getJSONObject(i);

				Headings h = new Headings();

				h.setHeaders(index.getString("heading"));
				h.setIntroduction(index.getString("introduction"));
				h.setImg(index.getString("img"));

				al_headings.add(h);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void sendValidationRequest() {
		pDialog = new ProgressDialog(ValidateActivity.this);
		pDialog.setMessage("Please Wait ...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();

		RequestParams params = new RequestParams();

		params.put("storeid", store_id);
		// Sent as a fixed value on every request.
		params.put("clientid", "2");

		AsyncHttpClient client = new AsyncHttpClient();
		// Allows up to 60 seconds before onFailure fires.
		client.setTimeout(60 * 1000);
		try {
			client.setSSLSocketFactory(new SSLSocketFactory(CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));
		} catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | UnrecoverableKeyException e) {
			e.printStackTrace();
		}
		client.post(Links.get_validate, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header headers[], byte[] resp) {
				String response = new String(resp);

				pDialog.dismiss();
				String res = "";
				try {
					JSONObject jobj = new JSONObject(response);
					res = jobj.getString("response");

					// Case-insensitive, so "OK" also passes; any other value keeps the user here
					// to correct the id.
					if (res.equalsIgnoreCase("ok")) {
						Intent in = new Intent(ValidateActivity.this, TestFeedBackActivity.class);
						in.putExtra("filepath", file_path);
						in.putExtra("storeid", store_id);

						startActivity(in);
						// Closing here means Back from the next screen skips this one.
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "Invalid store id !!", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Only the dialog is closed, and the user can tap validate again.
				pDialog.dismiss();
			}
		});

	}

	private static Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	private static File getOutputMediaFile(int type) {

		String path = Environment.getExternalStorageDirectory().getPath();

		Date date = new Date();

		// Seconds precision, so two captures within the same second map to the same file name and
		// the second overwrites the first.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());

		// Create a media file name
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(path + File.separator + "IMG_" + timeStamp + ".jpg");
		} else {
			// Only MEDIA_TYPE_IMAGE yields a file.
			return null;
		}

		return mediaFile;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("file_uri", fileUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {

				// A cancelled capture skips this block, leaving any earlier file_path in place.
				file_path = fileUri.getPath();
				final File imgFile = new File(file_path);
				// The capture intent sets no output file, so the camera returns a small bitmap in
				// the "data" extra.
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				// Try-with-resources closes the stream even when compress or the write fails.
				try (FileOutputStream out = new FileOutputStream(imgFile)) {
					// Quality 100 keeps the most detail JPEG allows from the returned bitmap.
					photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
