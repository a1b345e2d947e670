/*
 * Shows saved receipts in a list, one row per MyReceipts from the custom_receipts layout, with
 * store id, date, time and days left. Each row also gets the receipt image, which the shared
 * Universal Image Loader reads from a local file path. The label language comes from the static
 * CommonData.lang, not from preferences. The constructor initialises the loader and its memory-
 * and disk-caching options, and showImage relies on both.
 */
package com.ZalleLix.Hardees.adapter;

import android.app.Activity;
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
import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.model.MyReceipts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class MyReceiptAdapter extends BaseAdapter {

	ArrayList<MyReceipts> al;
	Activity activity;
	ImageLoader il;
	DisplayImageOptions options;

	public MyReceiptAdapter(Activity activity, ArrayList<MyReceipts> al) {
		this.al = al;
		this.activity = activity;
		il = ImageLoader.getInstance();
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
		LinearLayout ll = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.custom_receipts, parent, false);
		TextView tv1 = (TextView) ll.findViewById(R.id.tv_storeid);
		TextView tv2 = (TextView) ll.findViewById(R.id.tv_date);
		TextView tv3 = (TextView) ll.findViewById(R.id.tv_time);
		TextView tv4 = (TextView) ll.findViewById(R.id.tv_daysleft);
		ImageView iv = (ImageView) ll.findViewById(R.id.img_receipts);

		Typeface typeface_m = Typeface.createFromAsset(activity.getAssets(), "ITCFranklinGothicStdMedium.ttf");
		tv1.setTypeface(typeface_m);
		tv2.setTypeface(typeface_m);
		tv3.setTypeface(typeface_m);
		tv4.setTypeface(typeface_m);

		tv1.setText(al.get(position).getStore_id());
		tv2.setText(al.get(position).getDate());
		tv3.setText(al.get(position).getTime());
		// The days-left string must hold integer text, or parseInt throws and the row is never
		// returned. The parsed number is used only for the colour check below.
		int daysleft = Integer.parseInt(al.get(position).getDaysleft());

		// Only a value of 1 selects the English suffix; any other value uses the Arabic one.
		if (CommonData.lang == 1) {

			tv4.setText(al.get(position).getDaysleft() + " days left");
		} else {
			tv4.setText(al.get(position).getDaysleft() + " أيام متبقية");

		}

		// To set red color when days going to expire today
		if (daysleft == 0) {
			tv4.setTextColor(Color.RED);
		}

		showImage("file://" + String.valueOf(al.get(position).getImage()), iv);
		return ll;
	}

	/**
	 * Requests the image with the shared caching options; the failure callback matches each
	 * failure type but does nothing for any of them.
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

}
