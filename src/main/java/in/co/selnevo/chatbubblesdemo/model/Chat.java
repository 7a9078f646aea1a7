package in.co.selnevo.chatbubblesdemo.model;

/**
 * A chat with an invented contact. Online and typing are 0 or 1, and photo is a file name in
 * app-private storage, "" for the default avatar.
 */
public class Chat {

	private int id;
	private String name;
	private String status;
	private String photo;
	private int online;
	private int typing;
	private String lastSeen;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getTyping() {
		return typing;
	}

	public void setTyping(int typing) {
		this.typing = typing;
	}

	public String getLastSeen() {
		return lastSeen;
	}

	public void setLastSeen(String lastSeen) {
		this.lastSeen = lastSeen;
	}
}
