package com.galvonor.alerts.aol.wrapper;

/**
 * <p>
 * The interface for subscribing/unsubscriping messaging notification events.
 * </p>
 * 
 */
public interface MessagingRegistration {
    /**
     * <p>
     * Subscribes the user for the alert with the given name.
     * </p>
     *
     * @param alertName
     *            the name of alert into which to subscribe.
     * @param encUserToken
     *            the encoded user token who wishes to be subscribed to the alert.
     * @return the subscription result.
     *
     * @throws AlertWrapperException
     *             if the subscription fails.
     */
	public SubscriptionResult subscribe(String alertName, String encUserToken)throws AlertWrapperException;

    /**
     * <p>
     * Subscribes for notification messages of the given alert.
     * </p>
     *
     * @param alertId
     *            the alert identifier.
     * @param validationToken
     *            the validation token.
     * @param topicId
     *            the topic identifier.
     * @param encUserToken
     *            the encoded user token.
     * @param isBroadSubscribe
     *            whether it is broad subscription.
     * @return the subscription result.
     *
     * @throws AlertWrapperException
     *             if the subscription fails.
     */
	public SubscriptionResult subscribe(String alertId, String validationToken,
			String topicId,String encUserToken, boolean isBroadSubscribe) throws AlertWrapperException;

    /**
     * <p>
     * Unsubscribes from the notification messages.
     * </p>
     *
     * @param subId
     *            the subscription identifier.
     * @param validationToken
     *            the validation token.
     * @param encUserToken
     *            the encoded user token.
     * @return the unsubscription result.
     *
     * @throws AlertWrapperException
     *             if the unsubscription fails.
     */
	public UnsubscriptionResult unsubscribe(String subId, String validationToken, String encUserToken)
    throws AlertWrapperException;
}
