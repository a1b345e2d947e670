// Stand-in for Google Play services' OnMapReadyCallback: plain interface, no real map service.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

	void onMapReady(GoogleMap googleMap);
}
