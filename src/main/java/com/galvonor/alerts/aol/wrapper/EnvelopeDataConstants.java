package com.galvonor.alerts.aol.wrapper;

/**
 * <p>
 * The class that contains constant data of envelope fields.
 * </p>
 * 
 */
public class EnvelopeDataConstants {

	/**
	 * Prevents instantiation.
	 */
	private EnvelopeDataConstants() {
	}

	/**
	 * <p>
	 * Represents action name.
	 * </p>
	 * 
	 */
	public static final String ACTION = "action";

	/**
	 * <p>
	 * Represents the name of subscription id field.
	 * </p>
	 * 
	 */
	public static final String SUB_ID = "SubId";

	/**
	 * <p>
	 * Represents the name of alert id field.
	 * </p>
	 * 
	 */
	public static final String ALERT_ID = "AlertId";

	/**
	 * <p>
	 * Represents the name of validation token field.
	 * </p>
	 * 
	 */
	public static final String VALIDATION_TOKEN = "ValidationToken";

	/**
	 * <p>
	 * Represents the name of topic id field.
	 * </p>
	 * 
	 */
	public static final String TOPIC_ID = "TopicId";

	/**
	 * <p>
	 * Represents the name of security token field.
	 * </p>
	 * 
	 */
	public static final String SECURITY_TOKEN = "SecurityToken";

	/**
	 * <p>
	 * Represents the name of an encoded user token field.
	 * </p>
	 * 
	 */
	public static final String USER_TOKEN = "UserToken";

	/**
	 * <p>
	 * Represents the name of online content field.
	 * </p>
	 * 
	 */
	public static final String ONLINE_CONTENT = "OnlineContent";

	/**
	 * <p>
	 * Represents the name of aol online data field.
	 * </p>
	 * 
	 */
	public static final String AOLONLINE_DATA = "AolOnlineData";

	/**
	 * <p>
	 * Represents the name of email content field.
	 * </p>
	 * 
	 */
	public static final String EMAIL_CONTENT = "EmailContent";

	/**
	 * <p>
	 * Represents the name of device content field.
	 * </p>
	 * 
	 */
	public static final String DEVICE_CONTENT = "DeviceContent";

	/**
	 * <p>
	 * Represents the name of broad subscription action.
	 * </p>
	 * 
	 */
	public static final String BROAD_SUBSCRIPTION_ACTION = "broad_subscribe";

	/**
	 * <p>
	 * Represents the name of narrow subscription action.
	 * </p>
	 * 
	 */
	public static final String NARROW_SUBSCRIPTION_ACTION = "narrow_subscribe";

	/**
	 * <p>
	 * Represents the name of unsubscription action.
	 * </p>
	 * 
	 */
	public static final String UNSUBSCRIPTION_ACTION = "unsubscribe";

	/**
	 * <p>
	 * Represents the name of broad notification action.
	 * </p>
	 * 
	 */
	public static final String BROAD_NOTIFICATION_ACTION = "broad_notification";

	/**
	 * <p>
	 * Represents the name of narrow notification action.
	 * </p>
	 * 
	 */
	public static final String NARROW_NOTIFICATION_ACTION = "narrow_notification";
}
