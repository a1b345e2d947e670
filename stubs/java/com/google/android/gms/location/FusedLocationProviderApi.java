// Stand-in for Google Play services' FusedLocationProviderApi: hands on to the platform LocationManager's GPS provider on the main looper; no fused service.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

	FusedLocationProviderApi() {
	}

	public Location getLastLocation(GoogleApiClient client) {
		return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	/** The request's fastest interval becomes the platform's minimum time between updates. */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		android.location.LocationListener platformListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getFastestInterval(), 0,
				platformListener, Looper.getMainLooper());
		client.keepUntilDisconnect(platformListener);
	}

	private LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
