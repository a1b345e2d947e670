// Stand-in for Google Play services' MapFragment: shows a plain coloured view with the word "Map" and hands out a recording GoogleMap; no real map rendering.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class MapFragment extends android.app.Fragment {

	private final GoogleMap map = new GoogleMap();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(inflater.getContext());
		frame.setBackgroundColor(Color.rgb(170, 211, 223));
		// A map takes the taps on it, so they don't reach a list that holds it as a header.
		frame.setClickable(true);
		TextView word = new TextView(inflater.getContext());
		word.setText("Map");
		frame.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return frame;
	}

	/** Hands this fragment's map to the callback on the main thread. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
