package in.co.selnevo.chatbubblesdemo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The bubble of an outgoing message, holding its text, time and status icon.
 */
public class ChatLayout extends RelativeLayout {

	public ChatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Converts dp to pixels for the screen's density: at density 2, 18 dp is 36 px.
	public static float dpToPx(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
