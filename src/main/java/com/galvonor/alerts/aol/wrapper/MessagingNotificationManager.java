package com.galvonor.alerts.aol.wrapper;

import com.galvonor.alerts.aol.wrapper.service.AXISSoapServiceEngine;
import com.galvonor.util.config.ConfigManager;
import com.galvonor.util.config.UnknownNamespaceException;
import com.galvonor.util.log.Level;
import com.galvonor.util.log.Log;
import com.galvonor.util.log.LogException;
import com.galvonor.util.log.LogFactory;
import com.galvonor.util.objectfactory.InvalidClassSpecificationException;
import com.galvonor.util.objectfactory.ObjectFactory;
import com.galvonor.util.objectfactory.impl.ConfigManagerSpecificationFactory;
import com.galvonor.util.objectfactory.impl.IllegalReferenceException;
import com.galvonor.util.objectfactory.impl.SpecificationConfigurationException;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * An implementation of the MessagingNotification interface. It sends notification envelopes to the configured
 * notification end point through a SOAP service engine.
 * </p>
 */
public class MessagingNotificationManager implements MessagingNotification {

	/**
	 * <p>
	 * This field holds the alerts registry to get alerts data.
	 * </p>
	 * 
	 * <p>
	 * It can be initialized by passing an instance to one of constructors or can be created from the given namespace
	 * in configurable file. It is not null after construction.
	 * </p>
	 * 
	 */
	private NamedAlertRegistry namedAlertRegistry;

	/**
	 * <p>
	 * This field is the logger used for logging.
	 * </p>
	 * 
	 * <p>
	 * The logger will be initialized during construction. The field may be null, which indicates that no log should be written.
	 * </p>
	 * 
	 */
	private Log logger = null;

	/**
	 * <p>
	 * This field is the soap service engine used for calling web services.
	 * </p>
	 * 
	 * <p>
	 * default value is an instance of {@link AXISSoapServiceEngine}. It is not null after construction.
	 * </p>
	 * 
	 */
	private SOAPServiceEngine serviceEngine = null;

	/**
	 * <p>
	 * This field is the end point uri of Alerts AOLIM Messaging API.
	 * </p>
	 * 
	 * <p>
	 * It can be initialized in {@link #MessagingNotificationManager(String)} via parsing given namespace and changed by
	 * {@link #setNotificationEndPoint(String)}. Access is synchronized in {@link #getNotificationEndPoint()} and
	 * {@link #setNotificationEndPoint(String)}.
	 * </p>
	 * 
	 */
	private String notificationEndPoint = null;

	/**
	 * <p>
	 * Constructor that creates a new MessagingNotificationManager instance using the full class name as namespace.
	 * </p>
	 * 
	 * @throws AlertWrapperConfigurationException
	 *             if the configuration is invalid.
	 */
	public MessagingNotificationManager() throws AlertWrapperConfigurationException {
		// The class's fully qualified name is used as the configuration namespace.
		this(MessagingNotificationManager.class.getName());
	}

	/**
	 * <p>
	 * Constructor with config namespace.
	 * </p>
	 * 
	 * <p>
	 * The other configurable properties take default values.
	 * </p>
	 * 
	 * @param namespace
	 *            the config namespace.
	 * 
	 * @throws IllegalArgumentException
	 *             if namespace is null or empty string.
	 * @throws AlertWrapperConfigurationException
	 *             if namespace has invalid values in config manager or fails to retrieve property values or fails to
	 *             create instances from object factory.
	 */
	public MessagingNotificationManager(String namespace) throws AlertWrapperConfigurationException {

		if (namespace == null) {
			throw new IllegalArgumentException("namespace should not be null.");
		}
		if (namespace.trim().length() == 0) {
			throw new IllegalArgumentException("namespace should not be empty.");
		}

		ConfigManager cm = ConfigManager.getInstance();

		// configure notificationEndPoint of Alerts AOLIM Messaging API
		notificationEndPoint = getProperty(cm, namespace, "notification_end_point_uri", true);

		// configure ObjectFactory to create internal objects
		String ns = getProperty(cm, namespace, "service_engine_key_objectfactory_namespace", true);
		// Both keys are optional, and a missing or blank key selects the built-in default below.
		// The object factory namespace is still required because the factory is built whatever the
		// keys hold.
		String serviceEngineKey = getProperty(cm, namespace, "service_engine_key", false);
		String namedAlertRegistryKey = getProperty(cm, namespace, "namedAlert_registry_key", false);

		try {
			// The factory is created before either branch, so a bad factory namespace fails
			// construction even when both defaults are used.
			ObjectFactory factory = new ObjectFactory(new ConfigManagerSpecificationFactory(ns));
			if (serviceEngineKey == null || serviceEngineKey.trim().length() == 0) {
				serviceEngine = new AXISSoapServiceEngine();
			} else {
				serviceEngine = (SOAPServiceEngine) factory.createObject(serviceEngineKey);
			}
			if (namedAlertRegistryKey == null || namedAlertRegistryKey.trim().length() == 0) {
				namedAlertRegistry = new NamedAlertRegistry();
			} else {
				namedAlertRegistry = (NamedAlertRegistry) factory.createObject(namedAlertRegistryKey);
			}
		} catch (SpecificationConfigurationException sce) {
			throw new AlertWrapperConfigurationException(
					"the object cannot be instantiated caused by spec configuration.", sce);
		} catch (IllegalReferenceException ire) {
			throw new AlertWrapperConfigurationException(
					"the object cannot be instantiated caused by illegal refer.", ire);
		} catch (InvalidClassSpecificationException icse) {
			throw new AlertWrapperConfigurationException(
					"the object cannot be instantiated caused by invalid class spec.", icse);
		} catch (ClassCastException cce) {
			// Thrown when a configured key produces an object that is not of the expected type.
			throw new AlertWrapperConfigurationException(
					"the object cannot be instantiated caused by class cast.", cce);
		}

		// configure logger
		String logName = getProperty(cm, namespace, "log_name", false);

		try {
			// With no log name the logger stays null, and logMsg then writes nothing.
			if (logName != null && logName.trim().length() != 0) {
				logger = LogFactory.getLog(logName);
			}
		} catch (LogException le) {
			throw new AlertWrapperConfigurationException("Could not create the specified log: " + le);
		}
	}

	/**
	 * <p>
	 * Constructor with config namespace and alert registry.
	 * </p>
	 * 
	 * <p>
	 * The other configurable properties take default values.
	 * </p>
	 * 
	 * @param namespace
	 *            the config namespace.
	 * @param namedAlertRegistry
	 *            the alert registry.
	 * 
	 * @throws IllegalArgumentException
	 *             if any argument is null or namespace is empty string.
	 * @throws AlertWrapperConfigurationException
	 *             if namespace has invalid values in config manager or fails to retrieve property values or fails to
	 *             create instances from object factory.
	 */
	public MessagingNotificationManager(String namespace, NamedAlertRegistry namedAlertRegistry)
			throws AlertWrapperConfigurationException {

		// This call validates the namespace first, so a bad namespace is reported before a null
		// registry. It also builds a registry from configuration, which is replaced here by the
		// one passed in.
		this(namespace);

		if (namedAlertRegistry == null) {
			throw new IllegalArgumentException("namedAlertRegistry should not be null.");
		}
		this.namedAlertRegistry = namedAlertRegistry;
	}

	/**
	 * <p>
	 * Constructor with alert registry.
	 * </p>
	 * 
	 * <p>
	 * The other configurable properties take default values.
	 * </p>
	 * 
	 * @param namedAlertRegistry
	 *            the alert registry.
	 */
	public MessagingNotificationManager(NamedAlertRegistry namedAlertRegistry) {
		// This path never reads configuration. The endpoint stays null until
		// setNotificationEndPoint is called, and until then every notify throws
		// IllegalStateException.
		this(namedAlertRegistry, new AXISSoapServiceEngine());
	}

	/**
	 * <p>
	 * Constructor with alert registry, logger and soap service engine.
	 * </p>
	 * 
	 * <p>
	 * The other configurable properties take default values.
	 * </p>
	 * 
	 * @param namedAlertRegistry
	 *            the alert registry.
	 * @param logger
	 *            the logger.
	 * @param soapServiceEngine
	 *            the soap service engine.
	 * 
	 * @throws IllegalArgumentException
	 *             if any argument is null.
	 */
	public MessagingNotificationManager(NamedAlertRegistry namedAlertRegistry, Log logger,
			SOAPServiceEngine soapServiceEngine) {

		// The registry and engine are checked first, so a call with all three arguments null
		// reports the registry.
		this(namedAlertRegistry, soapServiceEngine);

		if (logger == null) {
			throw new IllegalArgumentException("logger should not be null.");
		}
		this.logger = logger;
	}

	/**
	 * <p>
	 * Constructor with alert registry and soap service engine.
	 * </p>
	 * 
	 * <p>
	 * The other configurable properties take default values.
	 * </p>
	 * 
	 * @param namedAlertRegistry
	 *            the alert registry.
	 * @param soapServiceEngine
	 *            the soap service engine.
	 * 
	 * @throws IllegalArgumentException
	 *             if any argument is null.
	 */
	public MessagingNotificationManager(NamedAlertRegistry namedAlertRegistry, SOAPServiceEngine soapServiceEngine) {
		if (namedAlertRegistry == null) {
			throw new IllegalArgumentException("namedAlertRegistry should not be null.");
		}
		if (soapServiceEngine == null) {
			throw new IllegalArgumentException("soapServiceEngine should not be null.");
		}

		this.serviceEngine = soapServiceEngine;
		this.namedAlertRegistry = namedAlertRegistry;
	}

	/**
	 * <p>
	 * Gets configuration property.
	 * </p>
	 * 
	 * @param cm
	 *            the config manager.
	 * @param namespace
	 *            the config namespace.
	 * @param propName
	 *            the property name.
	 * @param isRequired
	 *            required or not.
	 * 
	 * @return the retrieved property value.
	 * 
	 * @throws AlertWrapperConfigurationException
	 *             if a required property is missing or empty, or the namespace is unknown.
	 */
	private String getProperty(ConfigManager cm, String namespace, String propName, boolean isRequired)
			throws AlertWrapperConfigurationException {

		try {
			String value = cm.getString(namespace, propName);

			// Optional properties are returned unchanged, including null or blank values, and the
			// callers decide what those mean.
			if (isRequired && (value == null || value.trim().length() == 0)) {
				throw new AlertWrapperConfigurationException("the property is missing in configurable file.");
			}

			return value;
		} catch (UnknownNamespaceException e) {
			throw new AlertWrapperConfigurationException("fails to retrieve the property : " + propName);
		}
	}

	/**
	 * <p>
	 * Sends notification message to the users who subscribed for the target alert.
	 * </p>
	 * 
	 * <p>
	 * The alert identifier, topic identifier and validation token for the alert name are retrieved from the registry
	 * and then the call is delegated to {@link #notify(String, String, String, String[], NotificationMessage)}.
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
	 *             if the alert name does not exist or any other argument is invalid.
	 */
	public NotificationResult[] notify(String alertName, String[] encUserToken, NotificationMessage message) {

		// retrive alert data from registry
		AlertData alertData = namedAlertRegistry.getMappedAlertData(alertName);
		// This only catches unknown names. The alert's own fields are checked by the delegate,
		// which throws IllegalArgumentException after the Running line has been logged.
		if (alertData == null) {
			throw new IllegalArgumentException("alertName does not exist.");
		}

		// get alert id, topic id and validation token
		String alertId = alertData.getAlertId();
		String topicId = alertData.getTopicId();
		String vToken = alertData.getValidationToken();

		// The finally block logs the Exit line on both a normal return and an exception.
		try {
			logMsg("Running notify(alertName, encUserToken, message) : alertId = " + alertId + " topicId = " + topicId);

			return notify(alertId, vToken, topicId, encUserToken, message);
		} finally {
			logMsg("Exit notify(alertName, encUserToken, message) : alertId = " + alertId + " topicId = " + topicId);
		}
	}

	/**
	 * <p>
	 * Sends notification message to the users who subscribed for the target alert (used by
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
	 * 
	 * <p>
	 * If an envelope cannot be sent, a result with the server error code, the exception message and an empty map is
	 * used for it.
	 * </p>
	 * 
	 * @param alertId
	 *            the associated alert identifier.
	 * @param validationToken
	 *            the validation token for the alert name.
	 * @param topicId
	 *            the associated topic identifier.
	 * @param encUserToken
	 *            the array of encoded user tokens who subscribed for the target alert.
	 *            Elements should be non-null, non-emtpy strings.
	 * @param message
	 *            the associated message.
	 * 
	 * @return an array of result.
	 * 
	 * @throws IllegalArgumentException
	 *             if any argument is null or empty.
	 * @throws IllegalStateException
	 *             if the notification end point is not set.
	 */
	public NotificationResult[] notify(String alertId, String validationToken, String topicId, String[] encUserToken,
			NotificationMessage message) {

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
		if (message == null) {
			throw new IllegalArgumentException("message should not be null.");
		}
		if (encUserToken == null) {
			throw new IllegalArgumentException("encUserToken should not be null.");
		}
		// All tokens are checked before any envelope is sent, so one null or blank token means
		// nothing is sent for the whole array. An empty array passes and returns an empty result
		// array without calling the service.
		for (int i = 0; i < encUserToken.length; i++) {
			if (encUserToken[i] == null) {
				throw new IllegalArgumentException("null record is in encUserToken.");
			}
			if (encUserToken[i].trim().length() == 0) {
				throw new IllegalArgumentException("empty record is in encUserToken.");
			}
		}

		try {
			logMsg("Running notify : alertId = " + alertId + " topicId = " + topicId);

			// The endpoint is null only when the instance was built without configuration and no
			// endpoint was set afterwards.
			if (getNotificationEndPoint() == null) {
				throw new IllegalStateException("notificationEndPoint is not set.");
			}

			// Result i always belongs to token i, including failed sends.
			NotificationResult[] notificationResult = new NotificationResult[encUserToken.length];

			// form notify envelope for given request
			Map data = new HashMap();
			data.put(EnvelopeDataConstants.ACTION, EnvelopeDataConstants.NARROW_NOTIFICATION_ACTION);
			data.put(EnvelopeDataConstants.ALERT_ID, alertId);
			data.put(EnvelopeDataConstants.VALIDATION_TOKEN, validationToken);
			data.put(EnvelopeDataConstants.TOPIC_ID, topicId);
			// A message built with the empty constructor can return null here. HashMap accepts
			// null values, so those keys go into the envelope with null.
			data.put(EnvelopeDataConstants.DEVICE_CONTENT, message.getDeviceContent());
			data.put(EnvelopeDataConstants.ONLINE_CONTENT, message.getOnlineContent());
			data.put(EnvelopeDataConstants.EMAIL_CONTENT, message.getEmailContent());
			data.put(EnvelopeDataConstants.AOLONLINE_DATA, message.getAolOnlineContent());

			// the same envelope is reused, only the user token changes per call
			for (int i = 0; i < encUserToken.length; i++) {
				data.put(EnvelopeDataConstants.USER_TOKEN, encUserToken[i]);
				try {
					// A failed call becomes a SERVER_ERROR result for that token, and the loop
					// goes on with the remaining tokens. The endpoint is read again on each call,
					// so a concurrent change applies to the tokens still to be sent.
					notificationResult[i] = (NotificationResult) serviceEngine.callService(getNotificationEndPoint(),
							data);
				} catch (ServiceCallException e) {
					// fails to send the envelope
					notificationResult[i] = new NotificationResult(
							AlertErrorCodeEnum.SERVER_ERROR.getErrorCode(), e.getMessage(), new HashMap());
				}
			}

			return notificationResult;
		} finally {
			logMsg("Exit notify : alertId = " + alertId + " topicId = " + topicId);
		}
	}

	/**
	 * <p>
	 * Send static notification message to all users who are subscribed for the target alert name. The alert identifier,
	 * validation token and topic identifier are retrieved from the registry using the alert name as key, and then the
	 * call is delegated to {@link #notify(String, String, String, NotificationMessage)}.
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
	public NotificationResult notify(String alertName, NotificationMessage message) {
		// retrive alert data from registry
		AlertData alertData = namedAlertRegistry.getMappedAlertData(alertName);
		if (alertData == null) {
			throw new IllegalArgumentException("alertName does not exist.");
		}

		// get alert id, validation token and topic id
		String alertId = alertData.getAlertId();
		String token = alertData.getValidationToken();
		String topicId = alertData.getTopicId();

		try {
			logMsg("Running notify(alertName, message) : alertId = " + alertId + " TopicId = " + topicId);

			return notify(alertId, token, topicId, message);
		} finally {
			logMsg("Exit notify(alertName, message) : alertId = " + alertId + " TopicId = " + topicId);
		}
	}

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
	 * 
	 * <p>
	 * If the envelope cannot be sent, a result with the server error code, the exception message and an empty map is
	 * returned.
	 * </p>
	 * 
	 * @param alertId
	 *            the associated alert identifier.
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
	 * @throws IllegalStateException
	 *             if the notification end point is not set.
	 */
	public NotificationResult notify(String alertId, String validationToken, String topicId,
			NotificationMessage message) {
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
		if (message == null) {
			throw new IllegalArgumentException("message should not be null.");
		}

		try {
			logMsg("Running notify(alertId, validationToken, topicId, message) : alertId = " + alertId
					+ " topicId = " + topicId);

			// The result stays null only if the service engine itself returns null.
			NotificationResult result = null;

			if (getNotificationEndPoint() == null) {
				throw new IllegalStateException("notificationEndPoint is not set.");
			}

			// form notify envelope for given request
			Map data = new HashMap();
			// This is a single envelope without a UserToken entry, sent once for the whole alert
			// rather than once per user.
			data.put(EnvelopeDataConstants.ACTION, EnvelopeDataConstants.BROAD_NOTIFICATION_ACTION);
			data.put(EnvelopeDataConstants.ALERT_ID, alertId);
			data.put(EnvelopeDataConstants.VALIDATION_TOKEN, validationToken);
			data.put(EnvelopeDataConstants.TOPIC_ID, topicId);
			data.put(EnvelopeDataConstants.DEVICE_CONTENT, message.getDeviceContent());
			data.put(EnvelopeDataConstants.ONLINE_CONTENT, message.getOnlineContent());
			data.put(EnvelopeDataConstants.EMAIL_CONTENT, message.getEmailContent());
			data.put(EnvelopeDataConstants.AOLONLINE_DATA, message.getAolOnlineContent());

			try {
				result = (NotificationResult) serviceEngine.callService(getNotificationEndPoint(), data);
			} catch (ServiceCallException e) {
				// fails to send the envelope
				result = new NotificationResult(
						AlertErrorCodeEnum.SERVER_ERROR.getErrorCode(), e.getMessage(), new HashMap());
			}

			return result;
		} finally {
			logMsg("Exit notify(alertId, validationToken, topicId, message) : alertId = " + alertId
					+ " topicId = " + topicId);
		}
	}

	/**
	 * Gets the notification end point.
	 * 
	 * @return the notification end point.
	 */
	public String getNotificationEndPoint() {
		// The getter and setter both lock on this instance, so an endpoint set in one thread is
		// visible to notify calls in another.
		synchronized (this) {
			return notificationEndPoint;
		}
	}

	/**
	 * Sets the notification end point.
	 * 
	 * @param endpoint
	 *            the end point.
	 * 
	 * @throws IllegalArgumentException
	 *             if endpoint is null or empty string.
	 */
	public void setNotificationEndPoint(String endpoint) {
		if (endpoint == null) {
			throw new IllegalArgumentException("endpoint should not be null.");
		}
		// Whitespace-only text is rejected, but an accepted value is stored untrimmed.
		if (endpoint.trim().length() == 0) {
			throw new IllegalArgumentException("endpoint should not be empty.");
		}
		synchronized (this) {
			this.notificationEndPoint = endpoint;
		}
	}

	/**
	 * <p>
	 * Logs the info message.
	 * </p>
	 * 
	 * @param msg
	 *            the info message.
	 */
	private void logMsg(String msg) {
		if (logger != null) {
			logger.log(Level.INFO, msg);
		}
	}
}
