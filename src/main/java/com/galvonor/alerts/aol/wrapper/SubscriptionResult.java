package com.galvonor.alerts.aol.wrapper;

import java.util.Map;

/**
 * A SubscriptionResult class, which provides userGuid and subscriptionId, which are required to track and unsubscribe
 * the subscription.
 */
public class SubscriptionResult extends ServiceResult {
    /**
     * The user Guid to store.
     */
    private final String userGuid;

    /**
     * <p>
     * Represents the subscription Id, which is required to unsubscribe.
     * </p>
     */
    private final String subscriptionId;

    /**
     * <p>
     * Creates a SubscriptionResult representing a success, with given userGuid and subscriptionId.
     * </p>
     *
     * @param userGuid
     *            The user Guid for this subscription result
     * @param subscriptionId
     *            The subscription Id for this subscription result
     * @throws IllegalArgumentException
     *             if any arguments are null or empty.
     */
    public SubscriptionResult(String userGuid, String subscriptionId) {
        if (userGuid == null) {
            throw new IllegalArgumentException("userGuid should not be null.");
        }
        if (userGuid.trim().length() == 0) {
            throw new IllegalArgumentException("userGuid should not be empty.");
        }
        if (subscriptionId == null) {
            throw new IllegalArgumentException("subscriptionId should not be null.");
        }
        if (subscriptionId.trim().length() == 0) {
            throw new IllegalArgumentException("subscriptionId should not be empty.");
        }
        this.userGuid = userGuid;
        this.subscriptionId = subscriptionId;
    }

    /**
     * <p>
     * Creates a SubscriptionResult representing a failure, with given parameters.
     * </p>
     *
     * @param errorCode
     *            The error code for this subscription result
     * @param errorReason
     *            The error reason for this subscription result
     * @param errorDetail
     *            Used to store details of service-specific errors between the caller and the service.
     * @throws IllegalArgumentException
     *             When errorCode, errorReason are null, empty string, and when any of the values among errorDetail are
     *             null, not a string, or empty string.
     */
    public SubscriptionResult(String errorCode, String errorReason, Map errorDetail) {
        super(errorCode, errorReason, errorDetail);
        this.userGuid = null;
        this.subscriptionId = null;
    }

    /**
     * <p>
     * Gets the user Guid.
     * </p>
     *
     * @return the user Guid.
     */
    public String getUserGuid() {
        return this.userGuid;
    }

    /**
     * <p>
     * Gets the subscription Id.
     * </p>
     *
     * @return the subscription Id.
     */
    public String getSubscriptionId() {
        return this.subscriptionId;
    }

}
