package in.co.selnevo.chatbubblesdemo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.one.EmojiOneProvider;
import com.whatsprank.whatsfakechat.R;

import in.co.selnevo.chatbubblesdemo.db.ChatDatabase;
import in.co.selnevo.chatbubblesdemo.model.Chat;
import in.co.selnevo.chatbubblesdemo.model.ChatMessage;
import in.co.selnevo.chatbubblesdemo.model.MessageStatus;
import in.co.selnevo.chatbubblesdemo.model.Sender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A conversation: the chat's messages as bubbles, sent from either side. A tap on a message steps
 * its status, and the menu edits the chat.
 */
public class ChatActivity extends AppCompatActivity {

	// CreateNew's Cancel and Back come back without an id, to the chat shown last.
	private static long lastChatId = 0;

	private ChatDatabase database;
	private long chatId;
	private ArrayList<ChatMessage> messages;
	private MessageAdapter adapter;
	private EditText messageField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// EmojiTextView throws unless a provider is installed before a bubble inflates.
		EmojiManager.install(new EmojiOneProvider());
		setContentView(R.layout.activity_chat);

		chatId = getIntent().getLongExtra("chatID", lastChatId);
		lastChatId = chatId;
		database = new ChatDatabase(this);
		Chat chat = database.getChat(chatId);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(chat.getName());
		if (chat.getOnline() == 1) {
			actionBar.setSubtitle(R.string.online);
		} else if (chat.getTyping() == 1) {
			actionBar.setSubtitle(R.string.typing);
		} else {
			actionBar.setSubtitle(chat.getLastSeen());
		}

		messages = database.getMessages(chatId);
		adapter = new MessageAdapter(messages, this);
		ListView listView = (ListView) findViewById(R.id.messages);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// UNSENT, SENT, DELIVERED, SEEN, then UNSENT again
				ChatMessage message = messages.get(position);
				MessageStatus[] statuses = MessageStatus.values();
				message.setStatus(statuses[(message.getStatus().ordinal() + 1) % statuses.length]);
				database.updateMessageStatus(message);
				adapter.notifyDataSetChanged();
			}
		});

		messageField = (EditText) findViewById(R.id.messageField);

		findViewById(R.id.sendSelf).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send(Sender.SELF);
			}
		});

		findViewById(R.id.sendOther).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send(Sender.OTHER);
			}
		});
	}

	// Stores the field's text as a sent message and shows it at the end. An empty field sends
	// nothing.
	private void send(Sender sender) {
		String text = messageField.getText().toString();
		if (text.isEmpty()) {
			return;
		}
		ChatMessage message = new ChatMessage(chatId, text,
				new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()), sender,
				MessageStatus.SENT);
		if (!messages.isEmpty()) {
			message.setPreviousSender(messages.get(messages.size() - 1).getSender());
		}
		message.setId(database.addMessage(message));
		messages.add(message);
		adapter.notifyDataSetChanged();
		messageField.setText("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.Edit);
		return true;
	}

	// The only item is Edit.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent(this, CreateNew.class);
		intent.putExtra("chatID", chatId);
		intent.putExtra("from", "chat");
		startActivity(intent);
		return true;
	}
}
