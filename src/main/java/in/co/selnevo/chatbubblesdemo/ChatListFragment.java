/*
 * Shows the chats stored in ChatDatabase in a list, with an empty view and a compose button that
 * open CreateNew, and a long-press menu that deletes or edits a chat. A row tap stores the row id
 * in selectedChatId and shows a spinner. It then either posts a delayed adService.c() call or sets
 * pendingAd, and opens the chat at once when neither ad check passes. The AdListener callbacks
 * hide the spinner; three of them call openChat when a row has been tapped. openChat sends
 * selectedChatId to ChatActivity as "chatID".
 */
package in.co.selnevo.chatbubblesdemo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import co.mobiwise.materialintro.view.MaterialIntroView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melnykov.fab.FloatingActionButton;
import com.whatsprank.whatsfakechat.R;

import in.co.selnevo.chatbubblesdemo.db.ChatDatabase;

import java.util.ArrayList;
import java.util.List;

public class ChatListFragment extends Fragment {


	ListView listView;
	private FloatingActionButton composeButton;
	private ChatDatabase database;
	private int chatCount;
	private InterstitialAd adService;
	/**
	 * Zero until a row is tapped; the listener callbacks test it, so before the first tap they
	 * open nothing.
	 */
	private long selectedChatId = 0;
	private ProgressDialog progressDialog;
	/**
	 * Set by a tap when adService.a() returns false, so the listener's a() callback calls
	 * adService.c() later instead of the delayed runnable.
	 */
	private boolean pendingAd = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.chat_tab, container, false);

		progressDialog = new ProgressDialog(getContext());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.LoadingAds));
		progressDialog.setIndeterminate(true);
		// The spinner can only be hidden by the ad callbacks, the delayed runnable or a chat that
		// opens at once, not by tapping outside it.
		progressDialog.setCanceledOnTouchOutside(false);

		listView = (ListView) v.findViewById(R.id.listView);

		adService = new InterstitialAd(getContext());

		adService.a(getString(R.string.interstitial_fullscreen));
		AdRequest adRequest = new AdRequest.Builder().build();
		adService.a(adRequest);
		adService.a(new AdListener() {

			@Override
			public void a() {
				super.a();
				// Only a tap that came before this callback set pendingAd, and only then is
				// adService.c() called from here.
				if (pendingAd) {
					adService.c();
				}

				progressDialog.hide();
			}

			@Override
			public void a(int errorCode) {

				progressDialog.hide();
				super.a(errorCode);
				// This callback and the c() and d() callbacks below all end by opening the chat
				// from the last tap.
				if (selectedChatId != 0) {
					openChat();
				}
			}

			@Override
			public void b() {

				progressDialog.hide();
				super.b();

			}

			@Override
			public void c() {
				super.c();
				progressDialog.hide();
				if (selectedChatId != 0) {
					openChat();
				}

			}

			@Override
			public void d() {
				progressDialog.hide();
				super.d();
				if (selectedChatId != 0) {
					openChat();
				}
			}

		});

		database = new ChatDatabase(getActivity());
		// The adapter holds one read of the chats; the delete branch below builds a new adapter
		// rather than changing this one.
		ChatListAdapter adapter = new ChatListAdapter(
				getActivity(), database.getAllChats());

		listView.setAdapter(adapter);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		TextView emptyView = (TextView) v.findViewById(R.id.emptyList);

		composeButton = (FloatingActionButton) v
				.findViewById(R.id.composeButton);

		// The empty view shows while the adapter has no rows, and its click opens CreateNew
		// directly, without the odd-count check the compose button makes.
		listView.setEmptyView(emptyView);

		new MaterialIntroView.a(getActivity())
				.c(false).d(false)
				.a(co.mobiwise.materialintro.c.c.CENTER)
				.a(co.mobiwise.materialintro.c.b.MINIMUM)
				.a(500).b(20)
				.a(true).e(true).b(true)
				.a(getResources().getString(R.string.ClickToCreateYourFirstConversation))
				.a(co.mobiwise.materialintro.c.f.CIRCLE).a(composeButton)
				.b("click_to_make_new_chat").b();

		composeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chatCount = database.getAllChats().size();

				// For a non-negative count the ceil changes nothing, so odd counts show the reward
				// prompt and even counts open the editor: 0 and 2 create, 1 and 3 prompt. The cast
				// requires getActivity() to return a start.
				if ((chatCount != 0) && (Math.ceil(chatCount % 2) == 1)) {

					((start) getActivity())
							.showRewardPrompt();

				} else {

					Intent intent = new Intent(getActivity(),
							CreateNew.class);
					startActivity(intent);
				}
			}
		});

		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CreateNew.class);
				startActivity(intent);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Kept in a field because the listener callbacks, not this method, may be the ones
				// that call openChat.
				selectedChatId = id;

				// Only a listener callback, the delayed runnable or the direct open below hides
				// the spinner again.
				progressDialog.show();

				if (adService.a()) {

					Handler handler = new Handler();
					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							// Show the ad after the delay
							adService.c();
							progressDialog.hide();
						}
					};

					// Handler() binds to the looper of the calling thread, so the runnable runs on
					// the UI thread 3000 ms after the tap.
					handler.postDelayed(runnable, 3000);

				} else {
					pendingAd = true;
				}

				// When adService.a() returned false, pendingAd was set above, yet if adService.b()
				// is also false the chat still opens here at once.
				if (!adService.b() && (!adService.a())) {
					progressDialog.hide();
					openChat();
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, final long id) {

				// The list order fixes the indices the switch below receives: 0 deletes, 1 edits.
				List<String> itemValue = new ArrayList<String>();

				itemValue.add(getResources().getString(
						R.string.Delete));
				itemValue.add(getResources().getString(R.string.Edit));

				final CharSequence[] items = itemValue
						.toArray(new String[itemValue.size()]);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());

				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {

						Intent intent = null;

						switch (item) {
						case 0: // Delete chat
							// id is the long-pressed row's id, captured through the final
							// parameter; after the delete the list gets a fresh adapter read from
							// the database.
							database.deleteChat(id);
							ChatListAdapter adapter = new ChatListAdapter(
									getActivity(),
									database.getAllChats());
							listView.setAdapter(adapter);
							break;
						case 1: // Edit chat

							intent = new Intent(getActivity(), CreateNew.class);
							// With a non-zero chatID, CreateNew fills its fields from the stored
							// chat and its save updates that chat instead of inserting a new one.
							intent.putExtra("chatID", id);
							startActivity(intent);

							break;
						default:
							break;
						}

					}
				});
				AlertDialog alert = builder.create();
				alert.show();

				// Returning true consumes the long press, so the row's item click is not also
				// fired.
				return true;
			}
		});

		return v;
	}

	@Override
	public void onDestroyView() {
		// dismiss, not hide, removes the dialog window along with the fragment's view.
		progressDialog.dismiss();
		super.onDestroyView();
	}

	// open a conversation
	public void openChat() {

		// selectedChatId is read at call time, so the most recently tapped row opens.
		Intent intent = new Intent(getActivity(), ChatActivity.class);

		intent.putExtra("chatID", selectedChatId);

		startActivity(intent);

	}
}
