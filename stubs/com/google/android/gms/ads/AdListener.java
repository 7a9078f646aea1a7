/*
 * Stand-in for the Google Mobile Ads service, which is not rebuilt here: the ad callbacks, which do
 * nothing unless overridden.
 */
package com.google.android.gms.ads;

public class AdListener {

	// loaded
	public void a() {
	}

	// failed to load, with an error code
	public void a(int errorCode) {
	}

	// opened
	public void b() {
	}

	// closed
	public void c() {
	}

	// left the application
	public void d() {
	}
}
