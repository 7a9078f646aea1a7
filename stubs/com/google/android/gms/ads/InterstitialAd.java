/*
 * Stand-in for the Google Mobile Ads service, which is not rebuilt here: no ad is ever available,
 * so every load fails and show does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	// ad unit id
	public void a(String adUnitId) {
	}

	// load: reports the failure to the listener on the main thread
	public void a(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.a(3);
				}
			}
		});
	}

	public void a(AdListener listener) {
		this.listener = listener;
	}

	// loaded
	public boolean a() {
		return false;
	}

	// loading
	public boolean b() {
		return false;
	}

	// show
	public void c() {
	}
}
