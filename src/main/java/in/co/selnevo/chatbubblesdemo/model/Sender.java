package in.co.selnevo.chatbubblesdemo.model;

/**
 * Who wrote a message. MessageAdapter uses the ordinals as its view types, so SELF stays 0 and
 * OTHER 1.
 */
public enum Sender {
	SELF, OTHER
}
