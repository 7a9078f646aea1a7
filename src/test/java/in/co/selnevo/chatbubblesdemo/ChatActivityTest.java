/*
 * Drives ChatActivity under Robolectric, opening it either from the chat list or straight from an
 * intent carrying a chatID, with chats put in through ChatListTest's helpers. Each check reads the
 * action bar, the message rows the list adapter builds, or the resources that row backgrounds and
 * status icons were loaded from. Opening a chat a second time shows what was written to the
 * database.
 */
package in.co.selnevo.chatbubblesdemo;

import static in.co.selnevo.chatbubblesdemo.ChatListTest.launch;
import static in.co.selnevo.chatbubblesdemo.ChatListTest.list;
import static in.co.selnevo.chatbubblesdemo.ChatListTest.next;
import static in.co.selnevo.chatbubblesdemo.ChatListTest.store;
import static in.co.selnevo.chatbubblesdemo.ChatListTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.whatsprank.whatsfakechat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * The conversation screen: bubbles from both sides, their ticks, and editing the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/**
	 * setup takes the activity through create, start and resume, so the action bar and message
	 * list are filled by the time this returns.
	 */
	static ChatActivity open(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		return Robolectric.buildActivity(ChatActivity.class, intent.putExtra("chatID", id))
				.setup().get();
	}

	static void send(ChatActivity chat, String text, int button) {
		type(chat, R.id.messageField, text);
		chat.findViewById(button).performClick();
	}

	static int background(View row, int id) {
		// Robolectric records which resource id a drawable was loaded from, which is how one
		// bubble background is told apart from another.
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void messagesFromBothSidesShowInBubblesAndTapStepsTheTick() {
		long id = store("Ann", 1, 0, "");
		start activity = launch();
		// Passing the row's item id, which is the chat id, makes this tap behave like a real one.
		list(activity).performItemClick(null, 0, list(activity).getItemIdAtPosition(0));
		ChatActivity chat = next(activity, ChatActivity.class);
		assertEquals("Ann", chat.getSupportActionBar().getTitle());
		assertEquals("online", chat.getSupportActionBar().getSubtitle());

		send(chat, "hi", R.id.sendSelf);
		send(chat, "again", R.id.sendSelf);
		// Two messages from SELF, then one from OTHER. The second SELF message has SELF as its
		// previous sender, so its arrow gets a different drawable from the first one's.
		send(chat, "hello", R.id.sendOther);
		ListView list = (ListView) chat.findViewById(R.id.messages);
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		View reply = list.getAdapter().getView(2, null, list);
		assertEquals("hi", ((TextView) first.findViewById(R.id.message_text)).getText().toString());
		assertEquals(R.drawable.balloon_incoming_normal_test, background(first, R.id.arrow));
		assertEquals(R.drawable.balloon_incoming_normal_ext, background(second, R.id.arrow));
		assertEquals(R.drawable.balloon_outgoing_normal_test, background(reply, R.id.bubble));
		assertEquals("", ((TextView) chat.findViewById(R.id.messageField)).getText().toString());

		// Tapping the reply steps it from SENT to DELIVERED (ordinal 1 plus 1 is 2). Opening the
		// chat again reads the status and the previous senders back from the database.
		list.performItemClick(null, 2, 0);
		list = (ListView) open(id).findViewById(R.id.messages);
		assertEquals(R.drawable.balloon_incoming_normal_ext,
				background(list.getAdapter().getView(1, null, list), R.id.arrow));
		reply = list.getAdapter().getView(2, null, list);
		assertEquals("hello", ((TextView) reply.findViewById(R.id.message_text)).getText().toString());
		assertEquals(R.drawable.message_got_receipt_from_target, shadowOf(
				((android.widget.ImageView) reply.findViewById(R.id.user_reply_status)).getDrawable())
				.getCreatedFromResId());
	}

	@Test
	public void editFromTheChatComesBackToIt() {
		long id = store("Ann", 0, 0, "");
		ChatActivity chat = open(id);
		Menu menu = new RoboMenu(chat);
		chat.onCreateOptionsMenu(menu);
		assertEquals("Edit", menu.getItem(0).getTitle());
		chat.onOptionsItemSelected(menu.getItem(0));
		CreateNew editor = next(chat, CreateNew.class);

		editor.findViewById(R.id.cancel).performClick();
		// Cancel starts ChatActivity without a chatID, so the title comes from the chat id that
		// ChatActivity kept from its last opening.
		assertEquals("Ann", next(editor, ChatActivity.class).getSupportActionBar().getTitle());
		editor.onBackPressed();
		assertEquals("Ann", next(editor, ChatActivity.class).getSupportActionBar().getTitle());
		type(editor, R.id.ChatName, "Anna");
		editor.findViewById(R.id.save).performClick();
		assertEquals("Anna", next(editor, ChatActivity.class).getSupportActionBar().getTitle());
	}

	@Test
	public void presenceLineShowsOnlineTypingOrLastSeen() {
		assertEquals("online", open(store("A", 1, 1, "")).getSupportActionBar().getSubtitle());
		// Online wins over typing, and typing wins over last seen; the last-seen text is the one
		// that store puts in every chat.
		assertEquals("typing…", open(store("B", 0, 1, "")).getSupportActionBar().getSubtitle());
		assertEquals("last seen at 9", open(store("C", 0, 0, "")).getSupportActionBar().getSubtitle());
	}

	@Test
	public void emptyFieldSendsNothing() {
		ChatActivity chat = open(store("Ann", 0, 0, ""));
		send(chat, "", R.id.sendOther);
		assertEquals(0, ((ListView) chat.findViewById(R.id.messages)).getAdapter().getCount());
	}
}
