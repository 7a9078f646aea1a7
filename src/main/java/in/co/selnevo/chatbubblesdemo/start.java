package in.co.selnevo.chatbubblesdemo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.whatsprank.whatsfakechat.R;

/**
 * Launcher: shows the chat list tab, and offers one more chat in return for watching an ad.
 */
public class start extends AppCompatActivity {

	private InterstitialAd adService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adService = new InterstitialAd(this);
		adService.a(getString(R.string.interstitial_fullscreen));
		adService.a(new AdRequest.Builder().build());

		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new ChatListFragment()).commit();
	}

	// ChatListFragment calls this when the chat count is odd.
	public void showRewardPrompt() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.WatchAdForChat)
				.setPositiveButton(R.string.WatchAd, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (adService.a()) {
							adService.c();
						}
						startActivity(new Intent(start.this, CreateNew.class));
					}
				})
				.setNegativeButton(R.string.Cancel, null).show();
	}
}
