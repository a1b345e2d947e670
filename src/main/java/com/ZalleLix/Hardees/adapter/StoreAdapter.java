/*
 * Shows stores in a list, one row per SettingData from the custom_stores layout, with name,
 * distance in km and an image. The constructor reads the "lang" preference once, and getView uses
 * it to pick the English or the Arabic store name. Images go through the Universal Image Loader
 * singleton, which the constructor initialises with memory and disk caching. Rows that repeat a
 * URL can therefore reuse a cached bitmap.
 */
package com.ZalleLix.Hardees.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalleLix.Hardees.R;
import com.ZalleLix.Hardees.model.SettingData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class StoreAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<SettingData> al;
	ImageLoader il;
	DisplayImageOptions options;
	SharedPreferences settingshare;
	/**
	 * Filled in the constructor, defaulting to "English"; getView shows the Arabic name for any
	 * other value.
	 */
	String lang = "";

	public StoreAdapter(Activity activity, ArrayList<SettingData> al) {
		settingshare = activity.getSharedPreferences("Storage", Activity.MODE_PRIVATE);
		lang = settingshare.getString("lang", "English");
		this.activity = activity;
		this.al = al;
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
		LinearLayout ll = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.custom_stores, parent, false);

		ImageView iv = (ImageView) ll.findViewById(R.id.img_stores);
		TextView tv_store_name = (TextView) ll.findViewById(R.id.tv_store_name);
		TextView tv_dis = (TextView) ll.findViewById(R.id.tv_distance_value);

		if(lang.equals("English")){
			tv_store_name.setText(al.get(position).getStore_name());
		}else{
			tv_store_name.setText(al.get(position).getStore_name_arabic());
		}
		
		// The distance is appended as returned, so 2.5 shows as "2.5 km".
		tv_dis.setText(al.get(position).getDistance() + " km");

		showImage(al.get(position).getImages(), iv);
		return ll;
	}

	/**
	 * The callbacks are empty, so a failed load is not handled here.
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
