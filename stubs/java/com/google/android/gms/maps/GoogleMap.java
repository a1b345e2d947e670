// Stand-in for Google Play services' GoogleMap: records the markers added, the camera target and zoom and the my-location flag; no real map rendering.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private LatLng cameraTarget;
	private float cameraZoom;
	private boolean myLocationEnabled;

	GoogleMap() {
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void animateCamera(CameraUpdate update) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The markers added, in order. */
	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	/** Where the last camera update pointed; null before any. */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getCameraZoom() {
		return cameraZoom;
	}
}
