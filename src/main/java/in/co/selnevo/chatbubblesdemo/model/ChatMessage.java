package in.co.selnevo.chatbubblesdemo.model;

/**
 * One message of a chat. The previous sender is not stored: it is the sender of the message
 * before this one, or null for the first.
 */
public class ChatMessage {

	private long id;
	private long chatId;
	private String message;
	private String time;
	private Sender sender;
	private Sender previousSender;
	private MessageStatus status;

	public ChatMessage(long chatId, String message, String time, Sender sender,
			MessageStatus status) {
		this.chatId = chatId;
		this.message = message;
		this.time = time;
		this.sender = sender;
		this.status = status;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getChatId() {
		return chatId;
	}

	public String getMessage() {
		return message;
	}

	public String getTime() {
		return time;
	}

	public Sender getSender() {
		return sender;
	}

	public Sender getPreviousSender() {
		return previousSender;
	}

	public void setPreviousSender(Sender previousSender) {
		this.previousSender = previousSender;
	}

	public MessageStatus getStatus() {
		return status;
	}

	public void setStatus(MessageStatus status) {
		this.status = status;
	}
}
