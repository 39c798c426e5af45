package com.galvonor.alerts.aol.wrapper;

import java.util.Map;

/**
 * A NotificationResult class, which provides the transaction Id for the ability to track a notification.
 */
public class NotificationResult extends ServiceResult {
    /**
     * The transaction Id for the ability to track a notification.
     */
    private final String transactionId;

    /**
     * <p>
     * Create the result with transaction Id.
     * </p>
     *
     * @param transactionId
     *            the transaction Id to store.
     * @throws IllegalArgumentException
     *             If transactionId is null or empty.
     */
    public NotificationResult(String transactionId) {
        if (transactionId == null) {
            throw new IllegalArgumentException("transactionId should not be null.");
        }
        if (transactionId.trim().length() == 0) {
            throw new IllegalArgumentException("transactionId should not be empty.");
        }
        this.transactionId = transactionId;
    }

    /**
     * <p>
     * Creates a NotificationResult representing a failure, with given parameters.
     * </p>
     *
     * @param errorCode
     *            The error code for this notification result
     * @param errorReason
     *            The error reason for this notification result
     * @param errorDetail
     *            Used to store details of service-specific errors between the caller and the service.
     * @throws IllegalArgumentException
     *             When errorCode, errorReason are null, empty string, and when any of the values among errorDetail are
     *             null, not a string, or empty string.
     */
    public NotificationResult(String errorCode, String errorReason, Map errorDetail) {
        super(errorCode, errorReason, errorDetail);
        this.transactionId = null;
    }

    /**
     * <p>
     * Gets the transaction Id.
     * </p>
     *
     * @return the transaction Id.
     */
    public String getTransactionId() {
        return this.transactionId;
    }
}
