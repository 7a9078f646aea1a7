/*
 * Feeds a ListView one two-line row per Chat from the list it is given, name on top and status
 * below, reusing a recycled row whenever the ListView hands one back.
 */
package in.co.selnevo.chatbubblesdemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.co.selnevo.chatbubblesdemo.model.Chat;

import java.util.List;

/**
 * One row per chat, with its name and status. The item id is the chat's id.
 */
public class ChatListAdapter extends BaseAdapter {

	private Context context;
	private List<Chat> chats;

	public ChatListAdapter(Context context, List<Chat> chats) {
		this.context = context;
		this.chats = chats;
	}

	@Override
	public int getCount() {
		return chats.size();
	}

	@Override
	public Object getItem(int position) {
		return chats.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the stored chat id, so a click listener gets the chat's id directly as
		// the id argument; the chat list passes it on as the chatID extra.
		return chats.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_2, parent, false);
		}
		Chat chat = chats.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(chat.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(chat.getStatus());
		return convertView;
	}
}
