package com.galvonor.alerts.aol.wrapper;

import java.util.Map;

/**
 * An UnsubscriptionResult class, which provides the subscriptionId.
 */
public class UnsubscriptionResult extends ServiceResult {

    /**
     * <p>
     * Represents the unsubscribed subscription Id.
     * </p>
     */
    private final String subscriptionId;

    /**
     * <p>
     * Creates a UnsubscriptionResult representing a success, with given subscriptionId.
     * </p>
     *
     * @param subscriptionId
     *            The subscription Id for this unsubscription result
     * @throws IllegalArgumentException
     *             if any arguments are null or empty.
     */
    public UnsubscriptionResult(String subscriptionId) {
        if (subscriptionId == null) {
            throw new IllegalArgumentException("subscriptionId should not be null.");
        }
        if (subscriptionId.trim().length() == 0) {
            throw new IllegalArgumentException("subscriptionId should not be empty.");
        }
        this.subscriptionId = subscriptionId;
    }

    /**
     * <p>
     * Creates a UnsubscriptionResult representing a failure, with given parameters.
     * </p>
     *
     * @param errorCode
     *            The error code for this unsubscription result
     * @param errorReason
     *            The error reason for this unsubscription result
     * @param errorDetail
     *            Used to store details of service-specific errors between the caller and the service.
     * @throws IllegalArgumentException
     *             When errorCode, errorReason are null, empty string, and when any of the values among errorDetail are
     *             null, not a string, or empty string.
     */
    public UnsubscriptionResult(String errorCode, String errorReason, Map errorDetail) {
        super(errorCode, errorReason, errorDetail);
        this.subscriptionId = null;
    }

    /**
     * <p>
     * Gets the unsubscribed subscription Id.
     * </p>
     *
     * @return the unsubscribed subscription Id if no error occurred during unsubscription. Otherwise return null.
     */
    public String[] getSubscriptionId() {
        if (this.getErrorCode() != null) {
            return null;
        }
        return new String[] {this.subscriptionId};
    }

}
