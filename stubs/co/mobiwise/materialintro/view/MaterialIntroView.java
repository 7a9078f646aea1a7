/*
 * Stand-in for the MaterialIntroView library, which no registry here serves: the builder `a` with
 * only the members the app calls. b() shows the text as an overlay on the activity after the
 * delay, once per usage id: a tap dismisses it, and the id is remembered so it never shows again.
 */
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MaterialIntroView extends TextView {

	public MaterialIntroView(Context context) {
		super(context);
	}

	public static class a {

		private final Activity activity;
		private int delay;
		private String text;
		private String usageId;

		public a(Activity activity) {
			this.activity = activity;
		}

		public a a(int delay) {
			this.delay = delay;
			return this;
		}

		public a a(String text) {
			this.text = text;
			return this;
		}

		public a b(String usageId) {
			this.usageId = usageId;
			return this;
		}

		// Settings the overlay here does not use.
		public a a(co.mobiwise.materialintro.c.b gravity) {
			return this;
		}

		public a a(co.mobiwise.materialintro.c.c focus) {
			return this;
		}

		public a a(co.mobiwise.materialintro.c.f shape) {
			return this;
		}

		public a a(View target) {
			return this;
		}

		public a b(int padding) {
			return this;
		}

		public a a(boolean value) {
			return this;
		}

		public a b(boolean value) {
			return this;
		}

		public a c(boolean value) {
			return this;
		}

		public a d(boolean value) {
			return this;
		}

		public a e(boolean value) {
			return this;
		}

		public void b() {
			final SharedPreferences shown = activity.getSharedPreferences("material_intro",
					Context.MODE_PRIVATE);
			if (shown.getBoolean(usageId, false)) {
				return;
			}
			final MaterialIntroView overlay = new MaterialIntroView(activity);
			overlay.setText(text);
			overlay.setGravity(Gravity.CENTER);
			overlay.setTextColor(Color.WHITE);
			overlay.setBackgroundColor(0xCC000000);
			overlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((ViewGroup) v.getParent()).removeView(v);
					shown.edit().putBoolean(usageId, true).apply();
				}
			});
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					activity.addContentView(overlay, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}, delay);
		}
	}
}
