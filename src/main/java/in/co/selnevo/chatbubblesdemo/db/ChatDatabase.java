/*
 * Keeps chats and their messages in two SQLite tables of one file, and turns rows into Chat and
 * ChatMessage objects and back. Reads run a query, walk the cursor by column position and close
 * it; writes build ContentValues, and inserts return the new row id. Messages belong to a chat
 * only through chatId. Sender and status are saved as enum ordinals, and the chain of previous
 * senders is rebuilt on every read rather than stored.
 */
package in.co.selnevo.chatbubblesdemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.co.selnevo.chatbubblesdemo.model.Chat;
import in.co.selnevo.chatbubblesdemo.model.ChatMessage;
import in.co.selnevo.chatbubblesdemo.model.MessageStatus;
import in.co.selnevo.chatbubblesdemo.model.Sender;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the chats and their messages. Ids start at 1, so 0 can mean no chat.
 */
public class ChatDatabase extends SQLiteOpenHelper {

	public ChatDatabase(Context context) {
		super(context, "chats.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This column order is the one readChats and getMessages read by index, since their
		// queries ask for all columns; adding or moving a column shifts those indexes.
		db.execSQL("CREATE TABLE chats (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
				+ "status TEXT, photo TEXT, online INTEGER, typing INTEGER, lastSeen TEXT)");
		db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, chatId INTEGER, "
				+ "message TEXT, time TEXT, sender INTEGER, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// every chat in the order added
	public List<Chat> getAllChats() {
		return readChats(null, null);
	}

	// the chat with this id, or null
	public Chat getChat(long id) {
		List<Chat> chats = readChats("id = ?", new String[] { String.valueOf(id) });
		return chats.isEmpty() ? null : chats.get(0);
	}

	private List<Chat> readChats(String where, String[] args) {
		List<Chat> chats = new ArrayList<Chat>();
		// Sorting by the autoincrement id gives the order of insertion; a null where and null args
		// select every row.
		Cursor cursor = getReadableDatabase().query("chats", null, where, args, null, null, "id");
		while (cursor.moveToNext()) {
			Chat chat = new Chat();
			chat.setId(cursor.getInt(0));
			chat.setName(cursor.getString(1));
			chat.setStatus(cursor.getString(2));
			chat.setPhoto(cursor.getString(3));
			chat.setOnline(cursor.getInt(4));
			chat.setTyping(cursor.getInt(5));
			chat.setLastSeen(cursor.getString(6));
			chats.add(chat);
		}
		cursor.close();
		return chats;
	}

	// inserts the chat and returns its new id
	public long addChat(Chat chat) {
		// The id is left out of the values, so SQLite assigns the next one; insert returns -1 if
		// the row cannot be added.
		return getWritableDatabase().insert("chats", null, values(chat));
	}

	public void updateChat(Chat chat) {
		getWritableDatabase().update("chats", values(chat), "id = ?",
				new String[] { String.valueOf(chat.getId()) });
	}

	// deletes the chat with its messages
	public void deleteChat(long id) {
		String[] args = { String.valueOf(id) };
		// Messages are matched by chatId, so no rows stay tied to a chat id that no longer exists.
		getWritableDatabase().delete("messages", "chatId = ?", args);
		getWritableDatabase().delete("chats", "id = ?", args);
	}

	private ContentValues values(Chat chat) {
		ContentValues values = new ContentValues();
		values.put("name", chat.getName());
		values.put("status", chat.getStatus());
		values.put("photo", chat.getPhoto());
		values.put("online", chat.getOnline());
		values.put("typing", chat.getTyping());
		values.put("lastSeen", chat.getLastSeen());
		return values;
	}

	// the chat's messages, oldest first, each with the sender of the one before it
	public ArrayList<ChatMessage> getMessages(long chatId) {
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
		Cursor cursor = getReadableDatabase().query("messages", null, "chatId = ?",
				new String[] { String.valueOf(chatId) }, null, null, "id");
		Sender previousSender = null;
		while (cursor.moveToNext()) {
			// Sender and status are indexes into each enum's values, so reordering or adding a
			// constant changes what every stored row means. For rows SELF, SELF, OTHER the
			// previous senders come out null, SELF, SELF.
			ChatMessage message = new ChatMessage(chatId, cursor.getString(2),
					cursor.getString(3), Sender.values()[cursor.getInt(4)],
					MessageStatus.values()[cursor.getInt(5)]);
			message.setId(cursor.getLong(0));
			message.setPreviousSender(previousSender);
			previousSender = message.getSender();
			messages.add(message);
		}
		cursor.close();
		return messages;
	}

	// inserts the message and returns its new id
	public long addMessage(ChatMessage message) {
		ContentValues values = new ContentValues();
		values.put("chatId", message.getChatId());
		values.put("message", message.getMessage());
		values.put("time", message.getTime());
		values.put("sender", message.getSender().ordinal());
		values.put("status", message.getStatus().ordinal());
		return getWritableDatabase().insert("messages", null, values);
	}

	public void updateMessageStatus(ChatMessage message) {
		ContentValues values = new ContentValues();
		values.put("status", message.getStatus().ordinal());
		getWritableDatabase().update("messages", values, "id = ?",
				new String[] { String.valueOf(message.getId()) });
	}
}
