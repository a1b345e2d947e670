/*
 * Shows the user's coupons in a list, one row per MyCoupon from the custom_mycoupons layout. The
 * constructor reads the "lang" value from the "Storage" preferences once. getView uses it to fill
 * the row from either the English or the Arabic getters. The constructor also initialises the
 * shared Universal Image Loader and builds display options that cache in memory and on disk, which
 * showImage passes with each request. getDifference is separate from getView: it turns a
 * "yyyy-MM-dd HH:mm:ss" expiry string into an expired, today or days-remaining label on a TextView
 * it is given.
 */
package com.ZalleLix.Hardees.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalleLix.Hardees.R;
import com.ZalleLix.Hardees.model.MyCoupon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MyCouponAdapter extends BaseAdapter {
	ArrayList<MyCoupon> al;
	Activity activity;
	ImageLoader il;
	DisplayImageOptions options;
	SharedPreferences settingshare;
	/**
	 * Set from preferences in the constructor, with "English" when the key is absent; getView
	 * treats any other value as Arabic.
	 */
	String lang = "";

	public MyCouponAdapter(Activity activity, ArrayList<MyCoupon> al) {
		settingshare = activity.getSharedPreferences("Storage", Activity.MODE_PRIVATE);
		lang = settingshare.getString("lang", "English");
		this.al = al;
		this.activity = activity;
		il = ImageLoader.getInstance();
		// The loader is a process-wide singleton, and every adapter constructor here initialises
		// it again with the default configuration.
		il.init(ImageLoaderConfiguration.createDefault(activity));
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	}

	public int getCount() {
		return al.size();
	}

	public Object getItem(int position) {
		return al.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing parent with attachToRoot false applies the layout's parameters without adding
		// the row to the list.
		LinearLayout ll = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.custom_mycoupons, parent, false);
		
		TextView tv1 = (TextView) ll.findViewById(R.id.tv_coupon_name);
		TextView tv2 = (TextView) ll.findViewById(R.id.tv_coupon_desc);
		TextView expired_date = (TextView) ll.findViewById(R.id.expired_date);
		TextView tv_days_left = (TextView) ll.findViewById(R.id.tv_coupon_daysleft);
		
		// The font file is loaded from the assets on each call and applied to all four text views.
		Typeface typeface_m = Typeface.createFromAsset(activity.getAssets(), "ITCFranklinGothicStdMedium.ttf");
		tv1.setTypeface(typeface_m);
		tv2.setTypeface(typeface_m);
		expired_date.setTypeface(typeface_m);
		tv_days_left.setTypeface(typeface_m);

		if(lang.equals("English")){
			tv1.setText(al.get(position).getCoupon_name());
			tv2.setText(al.get(position).getDescription());
			expired_date.setText("Expiry date : " + al.get(position).getExpirydate());
			// The days-left value is concatenated as it stands, so 3 shows as "3 days left".
			tv_days_left.setText(al.get(position).getDaysleft() + " days left");
		}
		else{
			tv1.setText(al.get(position).getCouponname_arabic());
			tv2.setText(al.get(position).getDescription_arabic());
			expired_date.setText("تاريخ الانتهاء : " + al.get(position).getExpirydate());
			tv_days_left.setText(al.get(position).getDaysleft() + " أيام متبقية");
		}
		// The description is filled but hidden; INVISIBLE still reserves its space in the row,
		// unlike GONE.
		tv2.setVisibility(View.INVISIBLE);

		return ll;
	}

	/**
	 * Loads url into iv with the caching options. All listener callbacks are empty, so no failure
	 * type triggers any handling here.
	 */
	private void showImage(String url, ImageView iv) {
		il.displayImage(url, iv, options, new SimpleImageLoadingListener() {
			public void onLoadingStarted(String imageUri, View view) {
			}

			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				switch (failReason.getType()) {
				case IO_ERROR:
					break;
				case DECODING_ERROR:
					break;
				case NETWORK_DENIED:
					break;
				case OUT_OF_MEMORY:
					break;
				case UNKNOWN:
					break;
				}
			}

			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

		});

	}

	/**
	 * Parses my_date and compares it with the current time, then picks one of three labels and
	 * colours.
	 */
	public void getDifference(String my_date, TextView expired_date) {

		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date mydate = simpledateformat.parse(my_date);
			Calendar cal = Calendar.getInstance();
			Date currentdate = cal.getTime();

			// to compare expired date and current date
			if (mydate.compareTo(currentdate) < 0) {
				expired_date.setText("Expired");
				expired_date.setTextColor(Color.parseColor("#3E3E3E"));
			} else if (mydate.compareTo(currentdate) == 0) {
				expired_date.setText("Today it will get expired");
				expired_date.setTextColor(Color.parseColor("#CC3439"));
			} else if (mydate.compareTo(currentdate) > 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(mydate);
				// Whole days come from truncating integer division of the millisecond gap. For
				// example, an expiry 2.5 days ahead gives 216,000,000 ms / 86,400,000 = 2, which
				// shows as "Expires in 2 days".
				long days = (calendar.getTimeInMillis() - cal.getTimeInMillis()) / (1000l * 60l * 60l * 24l);
				expired_date.setText("Expires in " + days + " days");
				expired_date.setTextColor(Color.parseColor("#CC3439"));
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}
}
