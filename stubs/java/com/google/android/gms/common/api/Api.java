// Stand-in for Google Play services' Api: plain marker naming an API a client asks for; no real service.
package com.google.android.gms.common.api;

public final class Api {

	public Api() {
	}
}
