/*
 * Drives the launcher, the chat list it shows and the chat editor CreateNew through their views
 * under Robolectric, and checks the results in the database. Chats are put in with store, and each
 * new activity is built from the intent the previous one started, via next. pick plays a photo
 * choice back to the editor through a content provider registered for the test.images authority.
 * ChatActivityTest shares these static helpers, so changing their signatures or the values store
 * writes affects both.
 */
package in.co.selnevo.chatbubblesdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.whatsprank.whatsfakechat.R;

import in.co.selnevo.chatbubblesdemo.db.ChatDatabase;
import in.co.selnevo.chatbubblesdemo.model.Chat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat list and the chat editor, driven through their screens from start.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

	// Answers an image query with the path of a real image file, as a gallery would, or with none,
	// as a document provider does.
	public static class ImageProvider extends ContentProvider {

		/**
		 * Static, because Robolectric builds the provider instance itself; null makes the single
		 * row hold no path.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String order) {
			// The projection must name exactly one column, since the row has a single value.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static ChatDatabase database() {
		return new ChatDatabase(RuntimeEnvironment.getApplication());
	}

	/**
	 * Returns the id the database assigned. Every chat gets "status of" plus its name as its
	 * status and "last seen at 9" as its last seen, which the editor and presence checks compare
	 * against.
	 */
	static long store(String name, int online, int typing, String photo) {
		Chat chat = new Chat();
		chat.setName(name);
		chat.setStatus("status of " + name);
		chat.setPhoto(photo);
		chat.setOnline(online);
		chat.setTyping(typing);
		chat.setLastSeen("last seen at 9");
		return database().addChat(chat);
	}

	// Follows the activity that from started last, as Android would open it.
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The started intent is reused unchanged, so extras such as chatID and from reach the new
		// activity. Each call removes the intent it reads from Robolectric's record of started
		// activities.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static ListView list(start activity) {
		// The list belongs to the fragment that start puts into its content view, so it is found
		// through the activity.
		return (ListView) activity.findViewById(R.id.listView);
	}

	static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// Rows use the two-line platform layout, with the chat name in text1.
		return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
	}

	static start launch() {
		return Robolectric.buildActivity(start.class).setup().get();
	}

	static CreateNew editor(Intent intent) {
		// No intent means no chatID, so the editor opens for a new chat.
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), CreateNew.class);
		}
		return Robolectric.buildActivity(CreateNew.class, intent).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void startShowsEmptyViewThenOneRowPerChat() {
		start activity = launch();
		// Chats stored after a launch show only in a new launch, which is why the list is read
		// again from a second launch below.
		assertEquals(0, list(activity).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyList).getVisibility());

		store("Ann", 0, 0, "");
		store("Bob", 0, 0, "");
		ListView list = list(launch());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Ann", row(list, 0));
		assertEquals("Bob", row(list, 1));
	}

	@Test
	public void composeAndEmptyViewCreateChatsThatSaveLandsInTheList() {
		start activity = launch();
		activity.findViewById(R.id.emptyList).performClick();
		CreateNew editor = next(activity, CreateNew.class);
		assertEquals("New chat", editor.getTitle().toString());
		type(editor, R.id.ChatName, "Ann");
		editor.findViewById(R.id.save).performClick();
		// Saving a new chat starts the launcher again, and its list now holds that chat.
		activity = next(editor, start.class);
		assertEquals("Ann", row(list(activity), 0));

		store("Bob", 0, 0, "");
		activity = launch();
		// With two chats the count is even, so compose opens the editor with no reward prompt.
		activity.findViewById(R.id.composeButton).performClick();
		editor = next(activity, CreateNew.class);
		type(editor, R.id.ChatName, "Cy");
		editor.findViewById(R.id.save).performClick();
		assertEquals("Cy", row(list(next(editor, start.class)), 2));
	}

	@Test
	public void composeWithOddCountShowsRewardPromptThatOpensTheEditor() {
		store("Ann", 0, 0, "");
		start activity = launch();
		// One stored chat makes the count odd, so compose shows the prompt instead of the editor.
		activity.findViewById(R.id.composeButton).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog button's click is handled through a message on the main looper, so the looper
		// has to run before the editor's intent exists.
		shadowOf(Looper.getMainLooper()).idle();
		// The editor opens whether or not an ad was shown.
		next(activity, CreateNew.class);
	}

	// A tap on the photo, then the chooser's answer.
	static void pick(CreateNew editor, int resultCode, String uri) {
		editor.findViewById(R.id.Photo).performClick();
		Intent chooser = null;
		// Drains every started intent and keeps the chooser, because only the chooser's result is
		// fed back.
		for (Intent started; (started = shadowOf(editor).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
				chooser = started;
			}
		}
		// A null uri sends a result with no data intent, as a cancelled choice does.
		shadowOf(editor).receiveResult(chooser, resultCode,
				uri == null ? null : new Intent().setData(Uri.parse(uri)));
	}

	@Test
	public void pickedPhotoIsStoredAndSavedWithTheChat() throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(image);
		// Writes a real 300 by 200 PNG, so both the picked uri and the provider's path lead to
		// readable image bytes.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG,
				100, out);
		out.close();
		ImageProvider.path = image.getPath();
		for (String uri : new String[] { "content://test.images/1", "content://test.images/2" }) {
			// Each uri gets its own stream, because a stream is used up once it is read.
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
					.registerInputStream(Uri.parse(uri), new FileInputStream(image));
		}
		Robolectric.setupContentProvider(ImageProvider.class, "test.images");

		CreateNew editor = editor(null);
		pick(editor, Activity.RESULT_OK, "content://test.images/1");
		type(editor, R.id.ChatName, "Ann");
		editor.findViewById(R.id.save).performClick();

		String photo = database().getAllChats().get(0).getPhoto();
		// The chat keeps a file name, not the uri, and that file sits in the app's private files
		// directory.
		assertTrue(photo.endsWith(".png"));
		assertTrue(editor.getFileStreamPath(photo).length() > 0);

		ImageProvider.path = null;
		// With no path from the provider, the image is still stored under a new name for the same
		// chat, since this editor now updates the chat it saved.
		pick(editor, Activity.RESULT_OK, "content://test.images/2");
		editor.findViewById(R.id.save).performClick();
		String picked = database().getAllChats().get(0).getPhoto();
		assertTrue(!picked.equals(photo) && editor.getFileStreamPath(picked).length() > 0);

		pick(editor, Activity.RESULT_CANCELED, null);
		assertEquals("You haven't picked an image", ShadowToast.getTextOfLatestToast());
		// No provider answers the nowhere authority, so the editor shows its error toast.
		pick(editor, Activity.RESULT_OK, "content://nowhere/1");
		assertEquals("Something went wrong, try picking another image",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editLoadsTheChatAndSaveUpdatesItKeepingThePhoto() {
		long id = store("Ann", 1, 0, "ann.png");
		start activity = launch();
		ListView list = list(activity);
		// A long press opens a dialog in which item 1 edits the chat and item 0 deletes it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		CreateNew editor = next(activity, CreateNew.class);

		assertEquals("Edit chat", editor.getTitle().toString());
		assertEquals("status of Ann", ((EditText) editor.findViewById(R.id.ChatStatus)).getText().toString());
		assertTrue(((android.widget.ToggleButton) editor.findViewById(R.id.Online)).isChecked());
		// The chat is online, so the typing row is hidden from the start.
		assertEquals(View.GONE, editor.findViewById(R.id.ViewUserType).getVisibility());
		type(editor, R.id.ChatName, "Anna");
		editor.findViewById(R.id.save).performClick();

		Chat chat = database().getChat(id);
		assertEquals("Anna", chat.getName());
		// Saving without picking a photo keeps the stored photo name, and it updates the chat
		// rather than adding one.
		assertEquals("ann.png", chat.getPhoto());
		assertEquals(1, database().getAllChats().size());
	}

	@Test
	public void deleteRemovesTheChatFromListAndDatabase() {
		long id = store("Ann", 0, 0, "");
		ListView list = list(launch());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(0, list.getAdapter().getCount());
		assertNull(database().getChat(id));
	}

	@Test
	public void tapOnARowOpensItsChat() {
		store("Ann", 0, 0, "");
		long id = store("Bob", 0, 0, "");
		start activity = launch();
		ListView list = list(activity);
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		// The extra holds Bob's database id, taken from the adapter's item id at position 1.
		assertEquals(id, intent.getLongExtra("chatID", 0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cancelAndBackGoToStartOrBackToTheChat() {
		CreateNew editor = editor(null);
		// Without a from extra, Cancel and Back both go to the launcher.
		editor.findViewById(R.id.cancel).performClick();
		next(editor, start.class);
		editor.onBackPressed();
		next(editor, start.class);

		// An extra that Android hands on is a copy of the string the chat put in.
		editor = editor(new Intent(editor, CreateNew.class).putExtra("from", new String("chat")));
		// With from equal to chat, Cancel and Back each start ChatActivity instead.
		editor.findViewById(R.id.cancel).performClick();
		String chat = ChatActivity.class.getName();
		assertEquals(chat, shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		editor.onBackPressed();
		assertEquals(chat, shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onlineHidesBothRowsAndTypingHidesLastSeen() {
		CreateNew editor = editor(null);
		View lastSeen = editor.findViewById(R.id.ViewUserLastSeen);
		View typing = editor.findViewById(R.id.ViewUserType);
		// Turning Online on hides both the last-seen and typing rows, and turning it off shows
		// both again; turning Typing on hides only last seen.
		editor.findViewById(R.id.Online).performClick();
		assertEquals(View.GONE, lastSeen.getVisibility());
		assertEquals(View.GONE, typing.getVisibility());
		editor.findViewById(R.id.Online).performClick();
		assertEquals(View.VISIBLE, lastSeen.getVisibility());
		assertEquals(View.VISIBLE, typing.getVisibility());
		editor.findViewById(R.id.Typing).performClick();
		assertEquals(View.GONE, lastSeen.getVisibility());
		assertEquals(View.VISIBLE, typing.getVisibility());
	}

	@Test
	public void lastSeenIsPrefilledOnceAndOnlyForANewChat() {
		CreateNew editor = editor(null);
		EditText lastSeen = (EditText) editor.findViewById(R.id.LastSeen);
		// Focusing the empty last-seen field of a new chat fills in the default text; once cleared
		// and focused again, it stays empty.
		lastSeen.requestFocus();
		assertEquals("last seen recently", lastSeen.getText().toString());
		lastSeen.setText("");
		editor.findViewById(R.id.ChatName).requestFocus();
		lastSeen.requestFocus();
		assertEquals("", lastSeen.getText().toString());

		Chat chat = database().getChat(store("Ann", 0, 0, ""));
		chat.setLastSeen("");
		database().updateChat(chat);
		// The cast puts a long extra, which getLongExtra needs; an int extra would be read back as
		// the default.
		Intent intent = new Intent(editor, CreateNew.class).putExtra("chatID", (long) chat.getId());
		lastSeen = (EditText) editor(intent).findViewById(R.id.LastSeen);
		lastSeen.requestFocus();
		// An existing chat with an empty last seen is not prefilled.
		assertEquals("", lastSeen.getText().toString());
	}

	@Test
	public void secondSaveUpdatesInsteadOfInserting() {
		CreateNew editor = editor(null);
		type(editor, R.id.ChatName, "Ann");
		editor.findViewById(R.id.save).performClick();
		// The second save on the same editor updates the chat the first save inserted, so there is
		// still only one row.
		type(editor, R.id.ChatName, "Anna");
		editor.findViewById(R.id.save).performClick();
		assertEquals(1, database().getAllChats().size());
		assertEquals("Anna", database().getAllChats().get(0).getName());
	}
}
