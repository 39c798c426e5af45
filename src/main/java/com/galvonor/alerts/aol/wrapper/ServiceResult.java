package com.galvonor.alerts.aol.wrapper;

import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * Represents the webservice call result, which may be a SubscriptionResult, UnsubscriptionResult or NotificationResult.
 * </p>
 */
public abstract class ServiceResult {
    /**
     * <p>
     * Represents the error code of the call. null indicates success and non-null string indicates failure.
     * </p>
     * <p>
     * It is set from constructor and never changed. Accessed from getErrorCode.
     * </p>
     */
    private final String errorCode;

    /**
     * <p>
     * Represents the error reason/message of the call.
     * </p>
     * <p>
     * It is set from constructor and never changed. Accessed from getErrorReason.
     * </p>
     */
    private final String errorReason;

    /**
     * <p>
     * Used to store details of service-specific errors between the caller and the service.
     * </p>
     * <p>
     * It is set from constructor and never changed. Accessed from getErrorDetail.
     * </p>
     * <p>
     * Its values are non-empty strings. It is null for a successful result.
     * </p>
     */
    private final Map errorDetail;

    /**
     * <p>
     * Creates a empty result. The properties of super class have default values.
     * </p>
     */
    protected ServiceResult() {
        this.errorCode = null;
        this.errorReason = null;
        this.errorDetail = null;
    }

    /**
     * <p>
     * Creates a ServiceResult representing a failure, with given parameters.
     * </p>
     *
     * @param errorCode
     *            The error code for this service result
     * @param errorReason
     *            The error reason for this service result
     * @param errorDetail
     *            Used to store details of service-specific errors between the caller and the service.
     * @throws IllegalArgumentException
     *             When errorCode, errorReason are null, empty string, and when any of the values among errorDetail are
     *             null, not a string, or empty string.
     */
    protected ServiceResult(String errorCode, String errorReason, Map errorDetail) {
        if (errorCode == null) {
            throw new IllegalArgumentException("errorCode should not be null.");
        }
        if (errorCode.trim().length() == 0) {
            throw new IllegalArgumentException("errorCode should not be empty string.");
        }
        if (errorReason == null) {
            throw new IllegalArgumentException("errorReason should not be null.");
        }
        if (errorReason.trim().length() == 0) {
            throw new IllegalArgumentException("errorReason should not be empty string.");
        }
        if (errorDetail == null) {
            throw new IllegalArgumentException("errorDetail should not be null.");
        }
        // Every value must be a non-empty string.
        Iterator iter = errorDetail.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object value = entry.getValue();
            if (!(value instanceof String)) {
                throw new IllegalArgumentException("value is not string type.");
            }
            if (((String) value).trim().length() == 0) {
                throw new IllegalArgumentException("empty string value is in errorDetail.");
            }
        }

        this.errorCode = errorCode;
        this.errorReason = errorReason;
        this.errorDetail = errorDetail;
    }

    /**
     * <p>
     * Gets the error code.
     * </p>
     *
     * @return the error code.
     */
    public String getErrorCode() {
        return this.errorCode;
    }

    /**
     * <p>
     * Gets the error reason/message of the call.
     * </p>
     *
     * @return the error reason/message of the call.
     */
    public String getErrorReason() {
        return this.errorReason;
    }

    /**
     * <p>
     * Gets the service-specific errors between the caller and the service.
     * </p>
     *
     * @return the service-specific errors, null for a successful result.
     */
    public Map getErrorDetail() {
        return this.errorDetail;
    }

}
