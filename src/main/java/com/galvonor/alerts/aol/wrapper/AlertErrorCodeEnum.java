package com.galvonor.alerts.aol.wrapper;

/**
 * <p>
 * The enum contains constants that represent the error codes returned by Alerts API. The static fields in this class
 * are
 * enum constants.
 * </p>
 * 
 */
public class AlertErrorCodeEnum {

	/**
	 * <p>
	 * An error code indicates the host is not in trusted host list.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum NOT_TRUSTED_HOST = new AlertErrorCodeEnum(
			"AlertsAPIExceptions.NotTrustedHost");

	/**
	 * <p>
	 * An error code indicates the alert definition does not exist.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum DEFINITION_DOES_NOT_EXIST = new AlertErrorCodeEnum(
			"AlertsAPIExceptions.DefinitionDoesNotExist");

	/**
	 * <p>
	 * An error code indicates the mandatory field is missing.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum MISSING_ELEMENT = new AlertErrorCodeEnum(
			"AlertsAPIExceptions.MissingElement");

	/**
	 * <p>
	 * An error code indicates the token is not valid.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum NOT_AUTHENTICATED = new AlertErrorCodeEnum(
			"AlertsAPIExceptions.NotAuthenticated");

	/**
	 * <p>
	 * An error code indicates the specified alert already exists and cannot be added again.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum ALERT_ALREADY_EXISTS = new AlertErrorCodeEnum(
			"AlertsAPIExceptions.AlertExistAlready");

	/**
	 * <p>
	 * An error code indicates the partner is disabled.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum PARTNER_DISABLED = new AlertErrorCodeEnum(
			"AlertsAPIExceptions.PartnerDisabled");

	/**
	 * <p>
	 * An error code indicates the user is not subscribed for the alert.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum USER_NOT_SUBSCRIBED_FOR_ALERT = new AlertErrorCodeEnum(
			"AlertsAPIExceptions.UserNotSubscribeForAlert");

	/**
	 * <p>
	 * An error code indicates the validation token is not valid.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum INVALID_VALIDATION_TOKEN = new AlertErrorCodeEnum(
			"AlertsAPIExceptions.InvalidValiationToken");

	/**
	 * <p>
	 * An error code indicates the register alert is disabled in the partner definition.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum REG_ALERT_DISABLED = new AlertErrorCodeEnum(
			"AlertsAPIExceptions.RegAlertDisabled");

	/**
	 * <p>
	 * An error code indicates the trigger alert is disabled in the partner definition.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum TRIG_ALERT_DISABLED = new AlertErrorCodeEnum(
			"AlertsAPIExceptions.TrigAlertDisabled");

	/**
	 * <p>
	 * An error code indicates the parent alert is not inheritable.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum PARENT_ALERT_NOT_INHERITABLE = new AlertErrorCodeEnum(
			"AlertsAPIExceptions.ParentAlertNotInheritable");

	/**
	 * <p>
	 * An error code indicates the document could not be validated.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum SCHEMA_VALIDATION_FAILED = new AlertErrorCodeEnum(
			"AlertsAPIExceptions.SchemaValidationFailed");

	/**
	 * <p>
	 * An error code indicates the user is not authorized to perform the operation.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum NOT_AUTHORIZED = new AlertErrorCodeEnum("AlertsAPIExceptions.NotAuthorized");

	/**
	 * <p>
	 * An error code indicates unknown service error raised.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum UNKNOWN_ERROR = new AlertErrorCodeEnum("AlertsAPIExceptions.UnknowError");

	/**
	 * <p>
	 * An error code indicates server error raised.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum SERVER_ERROR = new AlertErrorCodeEnum("AlertsAPIExceptions.ServerError");

	/**
	 * <p>
	 * An error code indicates client error raised.
	 * </p>
	 * 
	 */
	public static final AlertErrorCodeEnum CLIENT_ERROR = new AlertErrorCodeEnum("AlertsAPIExceptions.ClientError");
	
	/**
	 * <p>
	 * The error code.
	 * </p>
	 * 
	 * <p>
	 * It is set in the private constructor {@link #AlertErrorCodeEnum(String)} and read by {@link #getErrorCode()}.
	 * </p>
	 * 
	 */
	private String errorCode;

	/**
	 * Private constructor with argument.
	 * 
	 * @param errorCode
	 *            the error code.
	 * 
	 * @throws IllegalArgumentException
	 *             if errorCode is null or emtpy.
	 */
	private AlertErrorCodeEnum(String errorCode) {
		if (errorCode == null) {
			throw new IllegalArgumentException("errorCode should not be null.");
		}
		if (errorCode.trim().length() == 0) {
			throw new IllegalArgumentException("errorCode should not be empty.");
		}
		this.errorCode = errorCode;
	}

	/**
	 * Gets the error code.
	 * 
	 * @return the error code.
	 */
	public String getErrorCode() {
		return errorCode;
	}
}
