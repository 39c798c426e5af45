package com.galvonor.alerts.aol.wrapper;

/**
 * <p>
 * The interface for sending notification messages to users subscribed for alerts.
 * </p>
 * 
 */
public interface MessagingNotification {

    /**
     * <p>
     * Sends notification message to the users who subscribe for the target alert.
     * </p>
     * 
     * <p>
     * The alert identifier, topic identifier and validation token for the alert name are looked up and then the call
     * is delegated to {@link #notify(String, String, String, String[], NotificationMessage)}.
     * </p>
     * 
     * @param alertName
     *            the alert name.
     * @param encUserToken
     *            the array of encoded user tokens who subscribed for the target alert.
     * @param message
     *            the associated message.
     * 
     * @return an array of result.
     * 
     * @throws IllegalArgumentException
     *             if any argument is invalid or the alert name does not exist.
     */
    public NotificationResult[] notify(String alertName, String[] encUserToken, NotificationMessage message);

    /**
     * <p>
     * Sends notification message to the users who subscribe for the target alert (used by
     * {@link #notify(String, String[], NotificationMessage)}).
     * </p>
     * 
     * <p>
     * The notification is sent in a loop, one envelope per user token, with following data:
     * <ul>
     * <li>action: narrow_notification</li>
     * <li>AlertId: the alert identifier</li>
     * <li>ValidationToken: the corresponding validation token</li>
     * <li>TopicId: the topic identifier</li>
     * <li>message.onlineContent</li>
     * <li>message.emailContent</li>
     * <li>message.aolOnlineContent</li>
     * <li>message.deviceContent</li>
     * <li>UserToken: the loop counter item</li>
     * </ul>
     * </p>
     * 
     * <p>
     * If an envelope cannot be sent, a result with the server error code and the exception message is used for it.
     * </p>
     * 
     * @param alertId
     *            the alert identifier.
     * @param validationToken
     *            the validation token for the alert.
     * @param topicId
     *            the topic identifier.
     * @param encUserToken
     *            the array of encoded user tokens who subscribed for the target alert.
     * @param message
     *            the associated message.
     * 
     * @return an array of result.
     * 
     * @throws IllegalArgumentException
     *             if any argument is null or empty.
     */
    public NotificationResult[] notify(String alertId, String validationToken, String topicId, String[] encUserToken,
            NotificationMessage message);

    /**
     * <p>
     * Send static notification message to all users who are subscribed for the target alert name. The alert identifier,
     * validation token and topic identifier are looked up by the alert name and then the call is delegated to
     * {@link #notify(String, String, String, NotificationMessage)}.
     * </p>
     * 
     * @param alertName
     *            the alert name.
     * @param message
     *            the associated message.
     * 
     * @return the result.
     * 
     * @throws IllegalArgumentException
     *             if the alert name does not exist or message is invalid.
     */
    public NotificationResult notify(String alertName, NotificationMessage message);

    /**
     * <p>
     * Send static notification message to all users who are subscribe for the target alert name (used by
     * {@link #notify(String, NotificationMessage)}).
     * </p>
     * 
     * <p>
     * An envelope with the following data is created:
     * <ul>
     * <li>action: broad_notification</li>
     * <li>AlertId: the alert identifier</li>
     * <li>ValidationToken: the corresponding validation token</li>
     * <li>TopicId: the topic id</li>
     * <li>message.onlineContent</li>
     * <li>message.emailContent</li>
     * <li>message.aolOnlineContent</li>
     * <li>message.deviceContent</li>
     * </ul>
     * </p>
     * 
     * <p>
     * If the envelope cannot be sent, a result with the server error code and the exception message is returned.
     * </p>
     * 
     * @param alertId
     *            the alert identifier.
     * @param validationToken
     *            the validation token.
     * @param topicId
     *            the topic identifier.
     * @param message
     *            the associated message.
     * 
     * @return the result.
     * 
     * @throws IllegalArgumentException
     *             if any argument is null or empty.
     */
    public NotificationResult notify(String alertId, String validationToken, String topicId,
            NotificationMessage message);
}
