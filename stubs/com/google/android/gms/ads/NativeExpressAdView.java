/*
 * Stand-in for the Google Mobile Ads service, which is not rebuilt here: an ad view that stays
 * empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// load
	public void a(AdRequest request) {
	}

	// resume
	public void a() {
	}

	// pause
	public void b() {
	}
}
