/*
 * Turns a list of ChatMessage into list rows, inflating one of two layouts chosen by sender.
 * getItemViewType returns the sender's ordinal, so a recycled view is handed back only for rows of
 * the same sender. Each new row stores a holder of its child views as the view tag. A row's bubble
 * background depends on whether the previous message had the same sender, and OTHER rows also show
 * a status icon.
 */
package in.co.selnevo.chatbubblesdemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vanniktech.emoji.EmojiTextView;
import com.whatsprank.whatsfakechat.R;

import in.co.selnevo.chatbubblesdemo.model.ChatMessage;
import in.co.selnevo.chatbubblesdemo.model.MessageStatus;
import in.co.selnevo.chatbubblesdemo.model.Sender;
import in.co.selnevo.chatbubblesdemo.widgets.ChatLayout;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Overwritten at the start of every getView call and read only within that call.
	 */
	private ChatMessage currentMessage;
	/**
	 * The caller's list is kept by reference, so adding to it and calling notifyDataSetChanged
	 * refreshes the rows.
	 */
	private ArrayList<ChatMessage> messages;

	public MessageAdapter(ArrayList<ChatMessage> messages, Context context) {
		this.messages = messages;
		this.context = context;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item clicks on the list receive the message id as their id argument.
		return messages.get(position).getId();
	}

	@Override
	public int getViewTypeCount() {
		// Every value getItemViewType returns must be below this count, so the Sender ordinals it
		// uses must be 0 or 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With the type keyed to sender, a convertView passed in for a SELF row came from the SELF
		// layout, which the tag casts below rely on.
		return messages.get(position).getSender().ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SelfViewHolder holder1 = null;
		OtherViewHolder holder2 = null;

		currentMessage = messages.get(position);

		if (currentMessage.getSender() == Sender.SELF) {

			if (convertView == null) {

				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.chat_user1_item,
						parent, false);

				holder1 = new SelfViewHolder();
				holder1.messageText = (EmojiTextView) convertView
						.findViewById(R.id.message_text);
				// Set only when the row is first inflated; a recycled row keeps the size it
				// already has.
				holder1.messageText
						.setEmojiSize((int) ChatLayout.dpToPx(18f, context));
				holder1.timeText = (TextView) convertView
						.findViewById(R.id.time_text);
				holder1.arrow = (RelativeLayout) convertView
						.findViewById(R.id.arrow);

				convertView.setTag(holder1);

			} else {

				holder1 = (SelfViewHolder) convertView.getTag();
			}

			holder1.messageText.setText(currentMessage.getMessage());
			holder1.timeText.setText(currentMessage.getTime());

			// Within a run of SELF messages the later ones get the _ext background with zero
			// padding, and the first of a run gets the other background.
			if (currentMessage.getPreviousSender() == Sender.SELF) {
				holder1.arrow
						.setBackgroundResource(R.drawable.balloon_incoming_normal_ext);
				holder1.arrow.setPadding(0, 0, 0, 0);

			} else {

				holder1.arrow
						.setBackgroundResource(R.drawable.balloon_incoming_normal_test);

			}

		}

		else if (currentMessage.getSender() == Sender.OTHER) {

			if (convertView == null) {

				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.chat_user2_item, null,
						false);

				holder2 = new OtherViewHolder();
				holder2.messageText = (EmojiTextView) convertView
						.findViewById(R.id.message_text);
				holder2.messageText
						.setEmojiSize((int) ChatLayout.dpToPx(18f, context));
				holder2.timeText = (TextView) convertView
						.findViewById(R.id.time_text);
				holder2.replyStatus = (ImageView) convertView
						.findViewById(R.id.user_reply_status);
				holder2.bubble = (ChatLayout) convertView
						.findViewById(R.id.bubble);

				convertView.setTag(holder2);

			} else {

				holder2 = (OtherViewHolder) convertView.getTag();
			}

			// Same rule for OTHER messages: a message following another from OTHER gets the _ext
			// bubble.
			if (currentMessage.getPreviousSender() == Sender.OTHER) {
				holder2.bubble
						.setBackgroundResource(R.drawable.balloon_outgoing_normal_ext_test);
				holder2.bubble.setPadding(0, 0, 0, 0);

			} else {

				holder2.bubble
						.setBackgroundResource(R.drawable.balloon_outgoing_normal_test);

			}

			holder2.messageText.setText(currentMessage.getMessage());
			holder2.timeText.setText(currentMessage.getTime());

			// A status other than these four sets no icon, so a recycled row keeps the icon it
			// showed before.
			if (currentMessage.getStatus() == MessageStatus.DELIVERED) {

				holder2.replyStatus.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.message_got_receipt_from_target));

			} else if (currentMessage.getStatus() == MessageStatus.SENT) {

				holder2.replyStatus.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.message_got_receipt_from_server));

			} else if (currentMessage.getStatus() == MessageStatus.SEEN) {
				holder2.replyStatus.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.message_got_read_receipt_from_target));

			} else if (currentMessage.getStatus() == MessageStatus.UNSENT) {
				holder2.replyStatus.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.message_unsent));

			}

		} else {
			// A sender that is neither SELF nor OTHER makes this row's view null.
			convertView = null;
		}

		return convertView;
	}

	/**
	 * Child views of a SELF row, looked up once at inflation so later binds skip findViewById.
	 */
	private class SelfViewHolder {

		public EmojiTextView messageText;
		public TextView timeText;
		public RelativeLayout arrow;

	}

	/**
	 * Child views of an OTHER row, with the status icon and the ChatLayout bubble whose background
	 * changes with the previous sender.
	 */
	private class OtherViewHolder {

		public EmojiTextView messageText;
		public TextView timeText;
		public ImageView replyStatus;
		public ChatLayout bubble;

	}

}
