package in.co.selnevo.chatbubblesdemo.model;

/**
 * Delivery status of a message, in the order a tap steps through them.
 */
public enum MessageStatus {
	UNSENT, SENT, DELIVERED, SEEN
}
