/*
 * Lets the user record a photographed receipt: it shows the image whose path arrives in the
 * launching intent, pre-fills today's date and the current time, and lets the user change them
 * through dialogs. Saving writes a row through eSarahDatabase and then either asks whether to give
 * feedback now or later, or goes straight to feedback when the incoming "tag" is "1". Feedback
 * needs the survey JSON cached under "json" in the "sp" preferences; sendRequest fetches and
 * caches it when absent before opening the language-specific feedback screen. "Later" instead
 * schedules a reminder broadcast through AlarmManager. Back navigation always returns to
 * MyReceiptsActivity with the same tag.
 */
package com.ZalleLix.Hardees;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZalleLix.Hardees.custom.CustomSSLSocketFactory;
import com.ZalleLix.Hardees.database.eSarahDatabase;
import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.model.Links;
import com.ZalleLix.Hardees.receivers.ReceiptReminderReceiver;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.File;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddReceiptsActivity extends BaseActivity{
	EditText ed_store;
	TextView ed_date;
	TextView ed_time;
	Button btn_save;
	ImageView snap_image;
	ImageView img_back;
	ImageView sett_icon;
	Uri fileUri;
	/**
	 * Request code matched in onActivityResult to recognise a camera result.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	public static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Absolute path of the receipt image; it starts as the "file_path" extra and is replaced by a
	 * camera result. Saving is refused while it is empty.
	 */
	String file_path="";
	eSarahDatabase db;
	RelativeLayout rl;
	FrameLayout fm;
	ImageLoader il;
	DisplayImageOptions options;
	
	ProgressDialog pDialog;
	/**
	 * Survey JSON from the last successful sendRequest; the copy that is read back is the one
	 * persisted under "json" in sp.
	 */
	String json="";
	SharedPreferences sp;
	SharedPreferences.Editor ed;
	/**
	 * Id of the newest receipt row, filled by getReceiptId just before it is passed to the
	 * feedback screen or to the reminder.
	 */
	String receipt_id;
	/**
	 * Receipt date as yyyy-MM-dd, set by the date picker and recomputed on save from the
	 * dd-MM-yyyy text in ed_date.
	 */
	String receipt_date;
	/**
	 * Navigation marker from the launching intent; "1" skips the now/later dialog and is passed
	 * back to MyReceiptsActivity.
	 */
	String tag;
	/**
	 * "Storage" preferences; its "lang" key picks the English or Arabic feedback screen,
	 * defaulting to English.
	 */
	SharedPreferences settingshare;
	String logo;
	AlarmManager am;
	String avg_time;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The language is switched before setContentView so the layout inflates with the matching
		// resources.
		if(CommonData.lang==1)
			SettingsActivity.changeLanguage("English");
		else
			SettingsActivity.changeLanguage("Arabic");
		setContentView(R.layout.activity_rece);
		init();
		setText();
		
		fm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
			}
		});
		// Any touch on the image frame closes the soft keyboard; returning false lets the touch
		// carry on to other handlers.
		fm.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rl.getWindowToken(), 0);
				return false;
			}
		});
		
		// The store field shows the blue box while focused and the yellow box otherwise; the date
		// and time clicks also reset it to yellow.
		ed_store.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					ed_store.setBackgroundResource(R.drawable.editbox_sky_blue);
				}
				else
				{
					ed_store.setBackgroundResource(R.drawable.yellow_square);
				}
				
			}
		});
		ed_store.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ed_store.setBackgroundResource(R.drawable.editbox_sky_blue);
			}
		});
		
		ed_date.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ed_store.setBackgroundResource(R.drawable.yellow_square);
				// With managed dialogs, onCreateDialog runs on the first showDialog for an id, and
				// later calls reuse that dialog.
				showDialog(1);
			}
		});
		ed_time.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ed_store.setBackgroundResource(R.drawable.yellow_square);
				showDialog(2);
			}
		});
		
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String store_id    = ed_store.getText().toString();
				String date        = ed_date.getText().toString();
				
				// ed_date holds dd-MM-yyyy, so arr is {day, month, year}; the date is split before
				// the empty-field check.
				String[] arr       = date.split("-");
				int d = Integer.parseInt(arr[0]);
				// The expiry keeps the month and year and adds 3 to the day number only, so a day
				// of 07 becomes 10.
				d = d + 3;
				
				// Reorders to yyyy-MM-dd: "07-04-Y" becomes "Y-04-07".
				receipt_date = arr[2] + "-" + arr[1] + "-" + arr[0];
				String time        = ed_time.getText().toString();
				String expiredate =  d + "-" + arr[1] + "-" + arr[2]+ " "+time +":00"; 
				
				
				if(!store_id.equals("") && !date.equals("") && !time.equals("") && !file_path.equals(""))
				{
					// The stored timestamp appends ":00" seconds to the HH:mm time, giving the
					// form dd-MM-yyyy HH:mm:00, like expiredate.
					db.insertReceipts(store_id, date, time, file_path,date + " "+time +":00",expiredate );
					Toast.makeText(getApplicationContext(), "Receipts saved successfully !!",
							Toast.LENGTH_SHORT).show();
					
					if(!tag.equals("1"))
					{
						showCustomDialog();
					}
					else
					{
						// Empties the shared survey lists so the feedback screen starts without
						// data from an earlier survey.
						CommonData.al_headings.clear();
					    CommonData.al_questions.clear();
					    CommonData.al_types.clear();
					    CommonData.allHeadingList.clear();
						CommonData.al_hiderules.clear();
						CommonData.al_visiblerules.clear();
						CommonData.al_nextpage.clear();
												
						
						String json = sp.getString("json", "");
						// Without a cached survey, sendRequest fetches it and opens the feedback
						// screen itself on success.
						if(json.equals(""))
							sendRequest();
						else
						{
							Intent in;
							if(!settingshare.getString("lang","English").equals("English"))
								in = new Intent(AddReceiptsActivity.this,FeddbackActivityArabic.class);
							
							else
								 in = new Intent(AddReceiptsActivity.this,TestFeedBackActivity.class);
							
							
							in.putExtra("storeid", ed_store.getText().toString());
							in.putExtra("filepath", file_path);
							// getReceiptId must run after the insert so receipt_id refers to the
							// newly saved row.
							getReceiptId();
							in.putExtra("receipt_id", receipt_id);
							in.putExtra("receipt_date", receipt_date);
							
							startActivity(in);
							overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
						}
					}
					
				}
				else
				{
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.toast_store_id), Toast.LENGTH_LONG).show();
				}
				
			}
		});
		img_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				universalBack();
				
			}
		});
		sett_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddReceiptsActivity.this, SettingsActivity.class);
	           	startActivity(intent);	
				
			}
		});
		rl.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rl.getWindowToken(), 0);	
				
				return false;
			}
		});
		
		// Get tracker.
		Tracker t = ((KioskApplication) getApplication()).getTracker(
				KioskApplication.TrackerName.APP_TRACKER);
		
		// Set screen name.
		t.setScreenName("AddReceipt");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		
		// Get tracker.
		Tracker t1 = ((KioskApplication) getApplication()).getTracker(
				KioskApplication.TrackerName.APP_TRACKER_ESARAHA);

		// Set screen name.
		t1.setScreenName("AddReceipt");
		
		
		

		// Send a screen view.
		t1.send(new HitBuilders.AppViewBuilder().build());
		
		
	}
	private void init()
	{
		// All preference handles and the database are opened here, before any click handler can
		// use them.
		settingshare = getSharedPreferences("Storage", MODE_PRIVATE);
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		ed = sp.edit();
		
		db = new eSarahDatabase(this);
		db.open();
		
		Intent in = getIntent();
		Bundle b = in.getExtras();
		
		// Requires the launching intent to carry extras; "tag" must be non-null because the save
		// handler calls tag.equals.
		tag = b.getString("tag");
		file_path = b.getString("file_path");
		
		rl = (RelativeLayout) findViewById(R.id.rel_receipt);
		  fm = (FrameLayout) findViewById(R.id.frame_capture);
		ed_store = (EditText)findViewById(R.id.ed_storeid);
		ed_date = (TextView)findViewById(R.id.ed_date);
		ed_time = (TextView)findViewById(R.id.ed_time);
		btn_save = (Button)findViewById(R.id.btn_save);
		snap_image = (ImageView)findViewById(R.id.snap_image);
		img_back = (ImageView)findViewById(R.id.img_back);
		sett_icon = (ImageView)findViewById(R.id.sett_icon);
		
		if(CommonData.lang==2)
		{
			ImageView logo = (ImageView) findViewById(R.id.tv_header);
			logo.setImageDrawable(getResources().getDrawable(R.drawable.logobannergray_ar));
		}
		
		// The image loader is configured before showImage, which depends on il and options.
		il = ImageLoader.getInstance();
		il.init(ImageLoaderConfiguration.createDefault(this));
		
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		
		showImage("file://" + file_path, snap_image);
		
		// Pre-fills the date and time so saving works without opening the pickers.
		setDate();
		setTime();
		
	}
	/**
	 * Wraps getOutputMediaFile in a file Uri; a type other than MEDIA_TYPE_IMAGE makes that method
	 * return null.
	 */
	private static Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/*
	 * returning image
	 */
	private static File getOutputMediaFile(int type) {

		// Builds a path such as IMG_yyyyMMdd_HHmmss.jpg at the root of external storage; only
		// MEDIA_TYPE_IMAGE yields a File.
		String file_path = Environment.getExternalStorageDirectory().getPath();
		File mediaFile = null;

		@SuppressLint("SimpleDateFormat")
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date().getTime());

		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(file_path + File.separator + "IMG_"
					 + timeStamp + ".jpg");
		}

		else {
			return null;
		}

		return mediaFile;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// if the result is capturing Image
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			// On a successful capture the path of fileUri replaces file_path and the preview is
			// reloaded from it.
			if (resultCode == RESULT_OK) {

				
				file_path = fileUri.getPath();
				File ff = new File(file_path);
				
				showImage("file://" + file_path, snap_image);
				
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void showImage(String url,ImageView iv) {
		
		il.displayImage(url, iv, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				switch (failReason.getType()) {
				default:
					break;
				}
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
			}
		});
	}
	
	/**
	 * Builds the now/later choice shown after a save when tag is not "1".
	 */
	private void showCustomDialog() {
		/*
		 * dialog asking whether to give feedback now or be reminded later
		 */

		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.custom_confirm_dialog);

		Button now = (Button) d.findViewById(R.id.btn_now);
		Button later = (Button) d.findViewById(R.id.btn_later);
		
		
		now.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same flow as the tag "1" branch of the save handler: clear the survey lists,
				// then fetch the survey or open the feedback screen.
				String json = sp.getString("json", "");
				
				CommonData.al_headings.clear();
			    CommonData.al_questions.clear();
			    CommonData.al_types.clear();
			    CommonData.allHeadingList.clear();
				CommonData.al_hiderules.clear();
				CommonData.al_visiblerules.clear();
				CommonData.al_nextpage.clear();

				d.dismiss();
				if(json.equals(""))
					sendRequest();
				else
				{
					Intent in;
					if(!settingshare.getString("lang", "English").equals("English"))
							in = new Intent(AddReceiptsActivity.this,FeddbackActivityArabic.class);
					else
						 in = new Intent(AddReceiptsActivity.this,TestFeedBackActivity.class);
					
					in.putExtra("storeid", ed_store.getText().toString());
					in.putExtra("filepath", file_path);
					getReceiptId();
					in.putExtra("receipt_id", receipt_id);
					in.putExtra("receipt_date", receipt_date);
					startActivity(in);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			}
		});
		later.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				d.dismiss();
				// A request code from 0 to 99 keeps separate reminders from mostly matching and
				// replacing one another's PendingIntent.
				int rand = (int) (Math.random() * 100);
				
				Intent in1 = new Intent(AddReceiptsActivity.this,
						ReceiptReminderReceiver.class);
				
				getReceiptId();
				in1.putExtra("storeid", ed_store.getText().toString());
				in1.putExtra("filepath", file_path);
				in1.putExtra("receipt_id", receipt_id);
				
				PendingIntent pi = PendingIntent.getBroadcast(
						AddReceiptsActivity.this, rand, in1, 0);
				
				// Wakes the device 30 minutes later (30 * 60 * 1000 = 1,800,000 ms) to deliver the
				// receipt extras to ReceiptReminderReceiver.
				am.set(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + (30 * 60 * 1000), pi);
				
				Intent in = new Intent(AddReceiptsActivity.this,MyReceiptsActivity.class);
				in.putExtra("tag", tag);
				startActivity(in);
				finish();
			}
		});
		
		

		d.show();
	}
	
	/*
	 * date picker (id 1) or time picker
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Id 1 builds the date picker; any other id builds the time picker. Both start at the
		// current moment.
		final Calendar c = Calendar.getInstance();

		Dialog d = null;
		if (id == 1) {
			int day = c.get(Calendar.DAY_OF_MONTH);
			int month = c.get(Calendar.MONTH);
			int year = c.get(Calendar.YEAR);

			d = new DatePickerDialog(this, dsl, year, month, day);
			String string_date1 = day+"-"+(month+1)+"-"+year;
			
			// The selectable range runs from three days back to today: day 10 of month index 3
			// gives "10-4-Y" as max and "7-4-Y" as min.
			day = day-3;
			String string_date2 = day+"-"+(month+1)+"-"+year;
			
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			
			Date date1 = null;
			Date date2 = null;
			try {
				date1 = sdf.parse(string_date1);
				date2 = sdf.parse(string_date2);
				
			} catch (ParseException e) {
				
				e.printStackTrace();
			}
			
			
			((DatePickerDialog) d).getDatePicker().setMinDate(date2.getTime());
			((DatePickerDialog) d).getDatePicker().setMaxDate(date1.getTime());
		}

		else {
			int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
			int min = c.get(Calendar.MINUTE);
			// false selects the 12-hour picker layout; onTimeSet still receives a 24-hour hour.
			d = new TimePickerDialog(this, tsl, hourOfDay, min, false);
		}

		return d;
	}

	DatePickerDialog.OnDateSetListener dsl = new DatePickerDialog.OnDateSetListener() {

		@SuppressLint("NewApi")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are 0-based, so one is added before formatting.
			monthOfYear = monthOfYear + 1;

			String d = dayOfMonth + "";
			if (dayOfMonth < 10) {
				d = "0" + dayOfMonth;
			}

			String m = monthOfYear + "";
			if (monthOfYear < 10) {
				m = "0" + monthOfYear;
			}

			// Keeps the dd-MM-yyyy form that the save handler splits on "-", and also sets
			// receipt_date in yyyy-MM-dd.
			ed_date.setText(d + "-" + m + "-" + year);
			receipt_date = year+"-"+m+"-"+d;

		}
	};

	TimePickerDialog.OnTimeSetListener tsl = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(android.widget.TimePicker view, int hourOfDay,
				int minute) {
			String h = hourOfDay + "";
			if (hourOfDay < 10) {
				h = "0" + hourOfDay;
			}

			String m = minute + "";
			if (minute < 10) {
				m = "0" + minute;
			}

			// Zero-padded 24-hour HH:mm, e.g. 9 and 5 become "09:05"; the save handler appends
			// ":00".
			String s = h + ":" + m;
			ed_time.setText(s);

		}
	};

	/**
	 * Writes today as zero-padded dd-MM-yyyy, the same format as the picker, so both paths parse
	 * the same way on save.
	 */
	private void setDate() {

		String date;

		Calendar c = Calendar.getInstance();

		int day = c.get(Calendar.DAY_OF_MONTH);
		String d = day + "";
		if (day < 10) {
			d = "0" + day;
		}
		int month = c.get(Calendar.MONTH);
		month++;
		String m = month + "";
		if (month < 10) {
			m = "0" + month;
		}

		int year = c.get(Calendar.YEAR);

		date = d + "-" + m + "-" + year;
		ed_date.setText(date);

	}

	/**
	 * Writes the current time as zero-padded 24-hour HH:mm, matching onTimeSet.
	 */
	private void setTime() {

		String time;

		Calendar c = Calendar.getInstance();

		int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
		String h = hourOfDay + "";
		if (hourOfDay < 10) {
			h = "0" + hourOfDay;
		}

		int min = c.get(Calendar.MINUTE);
		String m = min + "";
		if (min < 10) {
			m = "0" + min;
		}
		time = h + ":" + m;
		ed_time.setText(time);

	}

	@Override
	public void onBackPressed() {

		universalBack();
	}
	
	
	/**
	 * Returns to the receipts list with the same tag and finishes this screen so it is not left on
	 * the back stack.
	 */
	public void universalBack() {
		
		Intent in = new Intent(AddReceiptsActivity.this,MyReceiptsActivity.class);
		in.putExtra("tag", tag);
		startActivity(in);
		finish();
			
		}
	private void sendRequest(){
		
		
		// The progress dialog cannot be cancelled; it is dismissed only in onSuccess or onFailure.
		pDialog = new ProgressDialog(AddReceiptsActivity.this); 
		pDialog.setMessage("Please Wait ...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
		
		RequestParams params = new RequestParams();
		params.put("id", "1");
		params.put("lang", "1");
		
		
		AsyncHttpClient client = new AsyncHttpClient();
		// The timeout is 60000 ms; if the keystore cannot be built the exception is printed and
		// the request still goes out without the custom socket factory.
		client.setTimeout(60000);
		try { 
			 
			// validate the server against the bundled CA keystore
			KeyStore keyStore = CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext());
			client.setSSLSocketFactory(new SSLSocketFactory(keyStore));
			}
			catch (NoSuchAlgorithmException | KeyManagementException
					| KeyStoreException | UnrecoverableKeyException exception) {
				exception.printStackTrace();
			}
		// Posts id=1 and lang=1 to the survey link; the response body is treated as the survey
		// JSON.
		client.post(Links.get_new_survey,params,new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] resp) {
				String response = new String(resp);
				pDialog.dismiss();		
				json=response;
				
				// Caching the body under "json" lets later saves skip this request and open the
				// feedback screen at once.
				ed.putString("json", json);
				
				ed.commit();
				
				Intent in;
				// Checks for English directly, so English goes to TestFeedBackActivity and any
				// other value to the Arabic screen, the same choice as the other branches.
				if(settingshare.getString("lang","English").equals("English"))
					 in = new Intent(AddReceiptsActivity.this,TestFeedBackActivity.class);
				else
					in = new Intent(AddReceiptsActivity.this,FeddbackActivityArabic.class);
					
					in.putExtra("storeid", ed_store.getText().toString());
					in.putExtra("filepath", file_path);
					getReceiptId();
					in.putExtra("receipt_id", receipt_id);
					in.putExtra("receipt_date", receipt_date);
					startActivity(in);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// On failure only a toast is shown, and the user stays on this screen.
				Toast.makeText(getApplicationContext(), "fail",
						Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
				
				
			}
		
		 });
		
	}
	/**
	 * Goes through every row the cursor returns and keeps column 0 of the last one; with no rows
	 * receipt_id keeps its previous value.
	 */
	private void getReceiptId(){
		
		Cursor c = db.retrieveReceipts();
		
		while(c.moveToNext()){
			
			receipt_id = c.getInt(0)+"";
		}
		c.close();
	}
}
