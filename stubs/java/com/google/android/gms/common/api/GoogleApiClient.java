// Stand-in for Google Play services' GoogleApiClient: plain, reports connected through its callbacks on the main looper; no real service.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {

		void onConnected(Bundle bundle);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {

		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {

		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		/** Kept for the caller's sake only: the stand-in never fails to connect. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<android.location.LocationListener> locationListeners = new ArrayList<android.location.LocationListener>();

	private final Runnable reportConnected = new Runnable() {
		@Override
		public void run() {
			for (ConnectionCallbacks c : callbacks) {
				c.onConnected(null);
			}
		}
	};

	private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		handler.post(reportConnected);
	}

	/** Drops a pending connected report and stops the location updates asked for through this client. */
	public void disconnect() {
		handler.removeCallbacks(reportConnected);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (android.location.LocationListener l : locationListeners) {
			lm.removeUpdates(l);
		}
		locationListeners.clear();
	}

	/** Stand-in only: the location stand-in hands over each platform listener it registers, for disconnect() to remove. */
	public void keepUntilDisconnect(android.location.LocationListener listener) {
		locationListeners.add(listener);
	}
}
