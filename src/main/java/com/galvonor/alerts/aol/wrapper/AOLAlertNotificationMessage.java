package com.galvonor.alerts.aol.wrapper;

/**
 * <p>
 * An instance of this class contain the information of the notification message.It is the realization of NotificationMessage for AOL Alerts API.
 * </p>
 * 
 * <p>
 * <strong>Thread Safety</strong>: This class is mutable and NOT thread safe.
 * </p>
 */
public class AOLAlertNotificationMessage implements NotificationMessage {

	/**
	 * <p>
	 * Represents online content of the message.
	 * </p>
	 * 
	 * <p>
	 * Once set, the value is a non-null, non-empty string.
	 * </p>
	 * 
	 */
	private String onlineContent = null;

	/**
	 * <p>
	 * Represents aol online content (xml format).
	 * </p>
	 * 
	 * <p>
	 * Once set, the value is a non-null, non-empty string.
	 * </p>
	 * 
	 */
	private String aolOnlineContent = null;
	
	/**
	 * <p>
	 * Represents email content of the message.
	 * </p>
	 * 
	 * <p>
	 * Once set, the value is a non-null, non-empty string.
	 * </p>
	 * 
	 */
	private String emailContent = null;
	
	/**
	 * <p>
	 * Represents device content (xml format).
	 * </p>
	 * 
	 * <p>
	 * Once set, the value is a non-null, non-empty string.
	 * </p>
	 * 
	 */
	private String deviceContent = null;
	
	/**
	 * <p>
	 * The empty constructor.
	 * </p>
	 * 
	 */
	public AOLAlertNotificationMessage() {
	}

	/**
	 * Creation constructor.
	 * 
	 * @param onlineContent
	 *            the online content.
	 * @param aolOnlineContent
	 *            the aolOnline content.
	 * @param emailContent
	 *            the email content.
	 * @param deviceContent
	 *            the device content. 
	 * 
	 * @throws IllegalArgumentException
	 *             if any argument is null or emtpy.
	 */
	public AOLAlertNotificationMessage(String onlineContent,
			String aolOnlineContent, String emailContent, String deviceContent) {
		// Each setter rejects null or whitespace-only text. Construction therefore stops at the
		// first bad argument, in this order, and never yields a half-filled instance.
		setOnlineContent(onlineContent);
		setAolOnlineContent(aolOnlineContent);
		setEmailContent(emailContent);
		setDeviceContent(deviceContent);
	}

	/**
	 * Gets the online content.
	 * 
	 * @return the content.
	 */
	public String getOnlineContent() {
		// Returns null when the instance came from the empty constructor and this setter was never
		// called. The same holds for every getter.
		return onlineContent;
	}

	/**
	 * Sets the online content.
	 * 
	 * @param onlineContent
	 *            the online content.
	 * 
	 * @throws IllegalArgumentException
	 *             if onlineContent is null or emtpy.
	 */
	public void setOnlineContent(String onlineContent) {
		if (onlineContent == null) {
			throw new IllegalArgumentException(
					"onlineContent should not be null.");
		}
		// The trim is only used for the emptiness check; the value is stored as given. For
		// example, " " is rejected but " a " is kept as " a ", spaces included.
		if (onlineContent.trim().length() == 0) {
			throw new IllegalArgumentException(
					"onlineContent should not be empty.");
		}
		this.onlineContent = onlineContent;
	}

	/**
	 * Gets the aol online content (xml format).
	 * 
	 * @return the content.
	 */
	public String getAolOnlineContent() {
		return aolOnlineContent;
	}

	/**
	 * Sets the aol online content (xml format).
	 * 
	 * @param aolOnlineContent
	 *            the aol online content.
	 * 
	 * @throws IllegalArgumentException
	 *             if aolOnlineContent is null or emtpy.
	 */
	public void setAolOnlineContent(String aolOnlineContent) {
		if (aolOnlineContent == null) {
			throw new IllegalArgumentException(
					"aolOnlineContent should not be null.");
		}
		if (aolOnlineContent.trim().length() == 0) {
			throw new IllegalArgumentException(
					"aolOnlineContent should not be empty.");
		}
		this.aolOnlineContent = aolOnlineContent;
	}

	/**
	 * Gets the email content.
	 * 
	 * @return the content.
	 */
	public String getEmailContent() {
		return emailContent;
	}

	/**
	 * Sets the email content.
	 * 
	 * @param emailContent
	 *            the email content.
	 * 
	 * @throws IllegalArgumentException
	 *             if emailContent is null or emtpy.
	 */
	public void setEmailContent(String emailContent) {
		if (emailContent == null) {
			throw new IllegalArgumentException(
					"emailContent should not be null.");
		}
		if (emailContent.trim().length() == 0) {
			throw new IllegalArgumentException(
					"emailContent should not be empty.");
		}
		this.emailContent = emailContent;
	}
	
	/**
	 * Sets the device content.
	 * 
	 * @param deviceContent
	 *            the device content.
	 * 
	 * @throws IllegalArgumentException
	 *             if deviceContent is null or emtpy.
	 */
	public void setDeviceContent(String deviceContent) {
		if (deviceContent == null) {
			throw new IllegalArgumentException(
					"deviceContent should not be null.");
		}
		if (deviceContent.trim().length() == 0) {
			throw new IllegalArgumentException(
					"deviceContent should not be empty.");
		}
		this.deviceContent = deviceContent;
	}

	/**
	 * Gets the device content.
	 * 
	 * @return the content.
	 */
	public String getDeviceContent() {
		return deviceContent;
	}
	
	/**
	 * Clones this object.
	 * 
	 * @return a clone of this object.
	 */
	public Object clone() {
		// Fields are copied directly rather than through the setters. A copy of a partly filled
		// message therefore keeps its null fields instead of throwing. Sharing the String
		// references is enough because strings are immutable.
		AOLAlertNotificationMessage copy = new AOLAlertNotificationMessage();
		copy.onlineContent = onlineContent;
		copy.aolOnlineContent = aolOnlineContent;
		copy.emailContent = emailContent;
		copy.deviceContent = deviceContent;
		return copy;
	}
}
