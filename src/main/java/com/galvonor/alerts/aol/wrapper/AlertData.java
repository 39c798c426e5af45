package com.galvonor.alerts.aol.wrapper;

/**
 * <p>
 * An instance of this immutable class consists of alert identifier, a validation token, topic identifier and a flag
 * indicating whether or not the alert is broad. Being immutable, it is thread safe.
 * </p>
 * 
 */
public class AlertData {
	/**
	 * <p>
	 * represents the unique alert identifier within the partner's account.
	 * </p>
	 * 
	 * <p>
	 * It is set in the constructor {@link #AlertData(String, String, String, boolean)} and read by
	 * {@link #getAlertId()}.
	 * </p>
	 * 
	 */
	private final String alertId;

	/**
	 * <p>
	 * represents the validation token for the alert.
	 * </p>
	 * 
	 * <p>
	 * It is set in the constructor {@link #AlertData(String, String, String, boolean)} and read by
	 * {@link #getValidationToken()}.
	 * </p>
	 * 
	 */
	private final String validationToken;

	/**
	 * <p>
	 * represents the unique topic identifier within the partner's account for the alert.
	 * </p>
	 * 
	 * <p>
	 * It is set in the constructor {@link #AlertData(String, String, String, boolean)} and read by
	 * {@link #getTopicId()}.
	 * </p>
	 * 
	 */
	private final String topicId;

	/**
	 * <p>
	 * represents whether or not the alert is broad.
	 * </p>
	 * 
	 * <p>
	 * It is set in the constructor {@link #AlertData(String, String, String, boolean)} and read by
	 * {@link #isBroadAlert()}.
	 * </p>
	 * 
	 */
	private final boolean isBroad;

	/**
	 * Constructor with arguments.
	 * 
	 * @param alertId
	 *            the alert identifier.
	 * @param validationToken
	 *            the validation token.
	 * @param topicId
	 *            the topic identifier.
	 * @param isBroadAlert
	 *            broad or not.
	 * 
	 * @throws IllegalArgumentException
	 *             if alertId/validationToken/topicId is not valid (null, emtpy string).
	 */
	public AlertData(String alertId, String validationToken, String topicId, boolean isBroadAlert) {

		if (alertId == null) {
			throw new IllegalArgumentException("alertId should not be null.");
		}
		if (alertId.trim().length() == 0) {
			throw new IllegalArgumentException("alertId should not be empty.");
		}
		if (validationToken == null) {
			throw new IllegalArgumentException("validationToken should not be null.");
		}
		if (validationToken.trim().length() == 0) {
			throw new IllegalArgumentException("validationToken should not be empty.");
		}
		if (topicId == null) {
			throw new IllegalArgumentException("topicId should not be null.");
		}
		if (topicId.trim().length() == 0) {
			throw new IllegalArgumentException("topicId should not be empty.");
		}

		this.alertId = alertId;
		this.validationToken = validationToken;
		this.topicId = topicId;
		this.isBroad = isBroadAlert;
	}

	/**
	 * Gets the alert identifier within partner's account.
	 * 
	 * @return the alert identifier.
	 */
	public String getAlertId() {
		return alertId;
	}

	/**
	 * Gets the validation token for the alert.
	 * 
	 * @return the validation token for the alert.
	 */
	public String getValidationToken() {
		return validationToken;
	}

	/**
	 * Gets the topic identifier.
	 * 
	 * @return the topic identifier.
	 */
	public String getTopicId() {
		return topicId;
	}

	/**
	 * Gets the flag indicating whether or not the alert is broad or narrow alert.
	 * 
	 * @return the broad or not.
	 */
	public boolean isBroadAlert() {
		return isBroad;
	}
}
