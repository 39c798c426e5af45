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
 * A concrete implementation of MessagingRegistration interface. Provides methods
 * for performing subscriptions and unsubscriptions from messaging service. It
 * makes use of a SOAPServiceEngine (by default the AXIS based one) to perform
 * web service calls against messaging service.
 * </p>
 * <p>
 * <em>Thread safety:</em> The implementation is thread-safe provided that
 * components it relies on (NamedAlertRegistry, SOAPServiceEngine, Log,
 * ConfigurationManager) are thread-safe.
 * </p>
 * 
 */
public class MessagingRegistrationManager implements MessagingRegistration {

    /**
     * <p>
     * Represents a NamedAlertRegistry instance, which can be set from
     * constructor. It is used by subscribe method to obtain the alert data
     * corresponding to the alert name.
     * </p>
     * <p>
     * It will not be NULL once it is set from configuration or constructors.
     * </p>
     * <p>
     * Its reference can be changed by the following methods:constructors
     * </p>
     */
    private NamedAlertRegistry namedAlertRegistry = null;

    /**
     * <p>
     * Represents the log instance, which can be set from constructor. Used for
     * logging exceptions and/or other events during execution of its methods.
     * </p>
     * <p>
     * It can be NULL. All methods which write to the log should check for
     * logger for NULL.
     * </p>
     * <p>
     * It may be NULL if it is not set from configuration and from constructor.
     * </p>
     * <p>
     * Its reference can be changed by the following methods:constructors
     * </p>
     */
    private Log logger = null;

    /**
     * <p>
     * Represents a SOAPServiceEngine instance, which can be set from
     * constructor. It is used by subscribe/unsubscribe methods to perform a web
     * service call.
     * </p>
     * <p>
     * It will not be NULL once it is set from configuration or constructors.
     * </p>
     * <p>
     * Its reference can be changed by the following methods:constructors
     * </p>
     */
    private SOAPServiceEngine serviceEngine = null;

    /**
     * <p>
     * Represents the service end point for the subscription (both broad and
     * narrow) operation. The wrapper will utilize this end_point in its
     * subscription methods to perform web service calls.
     * </p>
     * <p>
     * It can be set from config and manipulated/accessed from its
     * getter/setter.
     * </p>
     * <p>
     * It may be NULL if it is not set from configuration or setter.
     * </p>
     * <p>
     * Its reference can be changed by the following methods:
     * setSubscriptionEndPoint
     * </p>
     * <p>
     * Its accessors are in getSubscriptionEndPoint
     * </p>
     */
    private String subscriptionEndPoint = null;

    /**
     * <p>
     * Represents the service end point for the unsubscription operation. The
     * wrapper will utilize this end_point in its unsubscription method to
     * perform web service call.
     * </p>
     * <p>
     * It can be set from config and manipulated/accessed from its
     * getter/setter.
     * </p>
     * <p>
     * It may be NULL if it is not set from configuration or setter.
     * </p>
     * <p>
     * Its reference can be changed by the following methods:
     * setUnsubscriptionEndPoint
     * </p>
     * <p>
     * Its accessors are in getUnsubscriptionEndPoint
     * </p>
     */
    private String unsubscriptionEndPoint = null;

    /**
     * <p>
     * Creates a new instance of MessagingRegistrationManager, loading the
     * configuration from the namespace named after this class.
     * </p>
     * 
     * @throws AlertWrapperConfigurationException
     *             if any error occurs while loading configuration.
     */
    public MessagingRegistrationManager()
        throws AlertWrapperConfigurationException {
        // The default namespace is the fully qualified name of this class.
        this(MessagingRegistrationManager.class.getName());
    }

    /**
     * <p>
     * Creates a new instance of MessagingRegistrationManager whose members are
     * loaded from the given config namespace. This namespace is used to read
     * the end points, the log instance, the service engine and the named
     * alert registry.
     * </p>
     * 
     * @param namespace
     *            The namespace to be used for loading log and service engine.
     * @throws AlertWrapperConfigurationException
     *             if any error occurs while loading configuration.
     * @throws IllegalArgumentException
     *             if the namespace is null or empty string.
     */
    public MessagingRegistrationManager(String namespace)
        throws AlertWrapperConfigurationException {
        if (namespace == null) {
            throw new IllegalArgumentException(
                "namespace should not be null.");
        }
        // A whitespace-only namespace counts as empty, for example "  " is rejected.
        if (namespace.trim().length() == 0) {
            throw new IllegalArgumentException(
                "namespace should not be empty.");
        }
        ConfigManager cm = ConfigManager.getInstance();
        this.subscriptionEndPoint = getProperty(cm, namespace,
            "subscription_end_point_uri", true);
        this.unsubscriptionEndPoint = getProperty(cm, namespace,
            "unsubscription_end_point_uri", true);
        // The object factory namespace is required even when both keys below are blank and the
        // factory is never used.
        String objectFactoryNamespace = getProperty(
            cm,
            namespace,
            "service_engine_key_objectfactory_namespace", true);
        // The service engine key and the registry key are optional; a blank or missing value
        // selects the built-in default instead.
        String serviceEngineKey = getProperty(cm, namespace,
            "service_engine_key", false);
        String namedAlertRegistryKey = getProperty(cm, namespace,
            "namedAlert_registry_key", false);
        try {
            // The factory is built before either key is checked, so a bad factory namespace fails
            // the constructor even when neither key is set.
            ObjectFactory factory = new ObjectFactory(
                new ConfigManagerSpecificationFactory(
                    objectFactoryNamespace));
            if (serviceEngineKey != null
                && serviceEngineKey.trim().length() != 0) {
                this.serviceEngine = (SOAPServiceEngine) factory
                    .createObject(serviceEngineKey);
            } else {
                this.serviceEngine = new AXISSoapServiceEngine();
            }
            if (namedAlertRegistryKey != null
                && namedAlertRegistryKey.trim().length() != 0) {
                this.namedAlertRegistry = (NamedAlertRegistry) factory
                    .createObject(namedAlertRegistryKey);
            } else {
                this.namedAlertRegistry = new NamedAlertRegistry();
            }
        } catch (SpecificationConfigurationException sce) {
            throw new AlertWrapperConfigurationException(
                "the object cannot be instantiated caused by spec configuration.",
                sce);
        } catch (IllegalReferenceException ire) {
            throw new AlertWrapperConfigurationException(
                "the object cannot be instantiated caused by illegal refer.",
                ire);
        } catch (InvalidClassSpecificationException icse) {
            throw new AlertWrapperConfigurationException(
                "the object cannot be instantiated caused by invalid class spec.",
                icse);
        } catch (ClassCastException cce) {
            throw new AlertWrapperConfigurationException(
                "the object cannot be instantiated caused by class cast.",
                cce);
        }
        // The log is configured last, so any engine or registry failure above is reported before
        // log problems. A missing or blank log_name leaves the logger null, and logging is then
        // skipped.
        String logName = getProperty(cm, namespace, "log_name", false);
        try {
            if (logName != null && logName.trim().length() != 0) {
                this.logger = LogFactory.getLog(logName);
            }
        } catch (LogException le) {
            // A log that cannot be created fails the whole constructor instead of falling back to
            // no logging.
            throw new AlertWrapperConfigurationException(
                "Could not create the specified log: " + le);
        }
    }

    /**
     * <p>
     * Creates a new instance of MessagingRegistrationManager whose members are
     * loaded from the given config namespace, except for namedAlertRegistry,
     * which is the given one.
     * </p>
     * 
     * @param namespace
     *            The namespace to be used for loading log and service engine.
     * @param namedAlertRegistry
     *            the named alert registry.
     * @throws AlertWrapperConfigurationException
     *             if any error occurs while the object instances through config
     *             manager.
     * @throws IllegalArgumentException
     *             if any arguments is null or namespace is empty.
     */
    public MessagingRegistrationManager(String namespace,
        NamedAlertRegistry namedAlertRegistry)
        throws AlertWrapperConfigurationException {
        // The full namespace constructor runs first, so configuration errors surface before the
        // null check below, and a registry built from configuration (or the default one) is
        // created and then replaced by the given one.
        this(namespace);
        if (namedAlertRegistry == null) {
            throw new IllegalArgumentException(
                "namedAlertRegistry should not be null.");
        }
        this.namedAlertRegistry = namedAlertRegistry;
    }

    /**
     * <p>
     * Creates a new instance of MessagingRegistrationManager with the given
     * namedAlertRegistry and an AXIS based service engine. No end point and
     * no log are set.
     * </p>
     * 
     * @param namedAlertRegistry
     *            the namedAlerts to be mapped and used.
     */
    public MessagingRegistrationManager(NamedAlertRegistry namedAlertRegistry) {
        // Each instance gets its own AXIS engine; none is shared between managers.
        this(namedAlertRegistry, new AXISSoapServiceEngine());
    }

    /**
     * <p>
     * Creates a new instance of MessagingRegistrationManager with the given
     * namedAlertRegistry and service engine. No end point and no log are set.
     * </p>
     * 
     * @param namedAlertRegistry
     *            the namedAlerts to be mapped and used.
     * @param soapServiceEngine
     *            the soapService with axis API support.
     */
    public MessagingRegistrationManager(NamedAlertRegistry namedAlertRegistry,
        SOAPServiceEngine soapServiceEngine) {
        // This constructor leaves both end points null, so subscribe and unsubscribe throw
        // IllegalStateException until the setters are called.
        if (namedAlertRegistry == null) {
            throw new IllegalArgumentException(
                "namedAlertRegistry should not be null.");
        }
        if (soapServiceEngine == null) {
            throw new IllegalArgumentException(
                "soapServiceEngine should not be null.");
        }
        this.namedAlertRegistry = namedAlertRegistry;
        this.serviceEngine = soapServiceEngine;
    }

    /**
     * <p>
     * Creates a new instance of MessagingRegistrationManager with the given
     * namedAlertRegistry, log and service engine. No end point is set.
     * </p>
     * 
     * @param namedAlertRegistry
     *            the namedAlerts to be mapped and used.
     * @param logger
     *            the log instance.
     * @param soapServiceEngine
     *            the soapService with axis API support.
     */
    public MessagingRegistrationManager(NamedAlertRegistry namedAlertRegistry,
        Log logger, SOAPServiceEngine soapServiceEngine) {
        // Registry and engine are checked by the delegated constructor first, so with several null
        // arguments the registry error is reported.
        this(namedAlertRegistry, soapServiceEngine);
        if (logger == null) {
            throw new IllegalArgumentException("logger should not be null.");
        }
        this.logger = logger;
    }

    /**
     * <p>
     * Get property value based on namespace and property key name.
     * </p>
     * 
     * @param cm
     *            the configuration manager instance.
     * @param namespace
     *            the namespace.
     * @param propName
     *            the property name.
     * @param isRequired
     *            the flag which indicate whether the property is required.
     * @return the value of property.
     * @throws AlertWrapperConfigurationException
     *             if it failed to get property.
     */
    private String getProperty(ConfigManager cm, String namespace,
        String propName, boolean isRequired)
        throws AlertWrapperConfigurationException {
        try {
            // Optional properties are returned as read, possibly null or whitespace only, so
            // callers must do their own blank checks. A required property that is null or
            // whitespace only is rejected.
            String value = cm.getString(namespace, propName);
            if (isRequired) {
                if (value == null || value.trim().length() == 0) {
                    throw new AlertWrapperConfigurationException(
                        "the property is missing in configurable file.");
                }
            }
            return value;
        } catch (UnknownNamespaceException e) {
            throw new AlertWrapperConfigurationException(
                "fails to retrieve the property : " + propName);
        }
    }

    /**
     * <p>
     * Performs the subscription operation for a given alert. The given name is
     * used to retrieve the corresponding AlertData from NamedAlertRegistry.
     * This AlertData is used to obtain the alert and topic ids, validation
     * token and the broadAlert flag. subscribe(String alertId, String
     * validationToken, String topicId, String securityToken, boolean
     * isBroadAlert) is used to perform the subscription.
     * </p>
     * <p>
     * If logger has been set, some debug-info would be written to it.
     * </p>
     * 
     * @param alertName
     *            The name of the alert which is retrieved from NamedAlertRegistry.
     * @param securityToken
     *            The security token to use for authentication when making
     *            webservice call.
     * @return The corresponding subscription result obtained after performing
     *         the subscription.
     * @throws IllegalArgumentException
     *             If name or token is null or empty string.
     * @throws AlertWrapperException
     *             if any error occurs during subscribing.
     */
    public SubscriptionResult subscribe(String alertName, String securityToken)
        throws AlertWrapperException {
        // Field validation is left to the five-argument subscribe, so a registered alert with a
        // null or blank id, topic or validation token also ends in IllegalArgumentException. A
        // null or blank security token is rejected there as well.
        AlertData alertData = this.namedAlertRegistry
            .getMappedAlertData(alertName);
        // An unknown alert name is treated as a caller error, not as an AlertWrapperException.
        if (alertData == null) {
            throw new IllegalArgumentException("alertName does not exist.");
        }
        String alertId = alertData.getAlertId();
        String topicId = alertData.getTopicId();
        String token = alertData.getValidationToken();
        boolean isBroadAlert = alertData.isBroadAlert();
        try {
            logMsg("Running subscribe(alertName, securityToken) : alertId = "
                + alertId + " topicId = " + topicId + " ValidationToken = "
                + token + " isBroadAlert = " + isBroadAlert);
            return subscribe(alertId, token, topicId, securityToken,
                isBroadAlert);
        } finally {
            logMsg("Exit subscribe(alertName, securityToken) : alertId = "
                + alertId + " topicId = " + topicId + " ValidationToken = "
                + token + " isBroadAlert = " + isBroadAlert);
        }
    }

    /**
     * <p>
     * Performs the subscription operation against the given webservice method.
     * It also logs the message to the logger.
     * </p>
     * 
     * @param alertId
     *            the alert Id to be used to map with a sub Id during subscription.
     * @param validationToken
     *            the validation Token to be used to map with a sub Id during
     *            subscription.
     * @param topicId
     *            the topic Id as topic threshold.
     * @param securityToken
     *            The security token to use for authentication when making
     *            web-service calls.
     * @param isBroadAlert
     *            value indicating broad or narrow subscription.
     * @return the webservice result.
     * @throws IllegalArgumentException
     *             If any of the requirements above are not met.
     * @throws AlertWrapperException
     *             if there are errors occurred while performing the service
     *             call
     */
    public SubscriptionResult subscribe(String alertId, String validationToken,
        String topicId, String securityToken, boolean isBroadAlert)
        throws AlertWrapperException {
        if (alertId == null) {
            throw new IllegalArgumentException("alertId should not be null.");
        }
        if (alertId.trim().length() == 0) {
            throw new IllegalArgumentException(
                "alertId should not be empty.");
        }
        if (validationToken == null) {
            throw new IllegalArgumentException(
                "validationToken should not be null.");
        }
        if (validationToken.trim().length() == 0) {
            throw new IllegalArgumentException(
                "validationToken should not be empty.");
        }
        if (topicId == null) {
            throw new IllegalArgumentException("topicId should not be null.");
        }
        if (topicId.trim().length() == 0) {
            throw new IllegalArgumentException("topicId should not be empty.");
        }
        if (securityToken == null) {
            throw new IllegalArgumentException(
                "securityToken should not be null.");
        }
        if (securityToken.trim().length() == 0) {
            throw new IllegalArgumentException(
                "securityToken should not be empty.");
        }
        try {
            logMsg("Running subscribe(alertId, validationToken, topicId, securityToken, isBroadAlert) : alertId = "
                + alertId
                + " topicId = "
                + topicId
                + " ValidationToken = "
                + validationToken + " isBroadAlert = " + isBroadAlert);

            // This check sits inside the try, so the exit message is still logged when it throws.
            // The setters never accept null, so once this read sees a value, the second read below
            // cannot be null, though a concurrent setter may make it a different end point.
            if (getSubscriptionEndPoint() == null) {
                throw new IllegalStateException(
                    "subscriptionEndPoint is not set.");
            }
            // The action entry alone selects broad or narrow subscription; the other entries are
            // identical for both.
            Map data = new HashMap();
            data.put(EnvelopeDataConstants.ACTION, isBroadAlert
                ? EnvelopeDataConstants.BROAD_SUBSCRIPTION_ACTION
                : EnvelopeDataConstants.NARROW_SUBSCRIPTION_ACTION);
            data.put(EnvelopeDataConstants.ALERT_ID, alertId);
            data.put(EnvelopeDataConstants.VALIDATION_TOKEN, validationToken);
            data.put(EnvelopeDataConstants.TOPIC_ID, topicId);
            data.put(EnvelopeDataConstants.SECURITY_TOKEN, securityToken);
            // Only ServiceCallException is wrapped; if the engine returns a result of another
            // type, the ClassCastException propagates unwrapped.
            return (SubscriptionResult) serviceEngine.callService(
                getSubscriptionEndPoint(), data);
        } catch (ServiceCallException e) {
            throw new AlertWrapperException(
                "error occurs during subscribing.", e);
        } finally {
            logMsg("Exit subscribe(alertId, validationToken, topicId, securityToken, isBroadAlert) : alertId = "
                + alertId
                + " topicId = "
                + topicId
                + " ValidationToken = "
                + validationToken + " isBroadAlert = " + isBroadAlert);
        }
    }

    /**
     * <p>
     * Performs the unsubscription operation for a given subId. It also logs the
     * message to the logger; the security token itself is not logged.
     * </p>
     * 
     * @param subId
     *            the subscription Id.
     * @param validationToken
     *            the validation Token to be validated against with subId and SecurityToken.
     * @param securityToken
     *            The security token to use for authentication when making
     *            web-service calls.
     * @return the webservice result.
     * @throws IllegalArgumentException
     *             If any of the requirements above are not met.
     * @throws AlertWrapperException
     *             if there are errors occurred while performing the service
     *             call
     */
    public UnsubscriptionResult unsubscribe(String subId,
        String validationToken, String securityToken)
        throws AlertWrapperException {
        if (subId == null) {
            throw new IllegalArgumentException("subId should not be null.");
        }
        if (subId.trim().length() == 0) {
            throw new IllegalArgumentException("subId should not be empty.");
        }
        if (validationToken == null) {
            throw new IllegalArgumentException(
                "validationToken should not be null.");
        }
        if (validationToken.trim().length() == 0) {
            throw new IllegalArgumentException(
                "validationToken should not be empty.");
        }
        if (securityToken == null) {
            throw new IllegalArgumentException(
                "securityToken should not be null.");
        }
        if (securityToken.trim().length() == 0) {
            throw new IllegalArgumentException(
                "securityToken should not be empty.");
        }
        // Unlike subscribe, this check runs before the try, so a missing end point throws without
        // any entry or exit log message.
        if (getUnsubscriptionEndPoint() == null) {
            throw new IllegalStateException(
                "unsubscriptionEndPoint is not set.");
        }
        // The security token goes into the request data but not into the log messages below.
        Map data = new HashMap();
        data.put(EnvelopeDataConstants.SUB_ID, subId);
        data.put(EnvelopeDataConstants.ACTION,
            EnvelopeDataConstants.UNSUBSCRIPTION_ACTION);
        data.put(EnvelopeDataConstants.VALIDATION_TOKEN, validationToken);
        data.put(EnvelopeDataConstants.SECURITY_TOKEN, securityToken);
        try {
            logMsg("Running unsubscribe(subId, validationToken, securityToken) : subId = "
                + subId
                + " validationToken = "
                + validationToken);
            // The cast is unchecked in the same way as in subscribe; any result other than an
            // UnsubscriptionResult escapes as a ClassCastException.
            return (UnsubscriptionResult) serviceEngine.callService(
                getUnsubscriptionEndPoint(), data);
        } catch (ServiceCallException e) {
            throw new AlertWrapperException(
                "Error occurs during unsubscribing.", e);
        } finally {
            logMsg("Exit unsubscribe(subId, validationToken, securityToken) : subId = "
                + subId
                + " validationToken = "
                + validationToken);
        }
    }

    /**
     * <p>
     * Sets the subscription end point uri. Setting this value as null, an empty
     * string and any white space string would trigger an exception.
     * </p>
     * 
     * @param endpoint
     *            the end point uri.
     * @throws IllegalArgumentException
     *             if the endpoint is null, empty string or white space string.
     */
    public void setSubscriptionEndPoint(String endpoint) {
        if (endpoint == null) {
            throw new IllegalArgumentException("endpoint should not be null.");
        }
        // Whitespace-only values are refused, so once set an end point is never null or blank.
        if (endpoint.trim().length() == 0) {
            throw new IllegalArgumentException(
                "endpoint should not be empty.");
        }
        // Setters and getters share the monitor of this instance, so an end point set on one
        // thread is seen by calls on another. The other fields are assigned only in constructors
        // and are not guarded.
        synchronized (this) {
            this.subscriptionEndPoint = endpoint;
        }
    }

    /**
     * <p>
     * Sets the unsubscription end point uri. Setting this value as null, an
     * empty string and white space string would trigger an exception.
     * </p>
     * 
     * @param endpoint
     *            the end point uri.
     * @throws IllegalArgumentException
     *             if the endpoint is null, empty string or white space string.
     */
    public void setUnsubscriptionEndPoint(String endpoint) {
        if (endpoint == null) {
            throw new IllegalArgumentException("endpoint should not be null.");
        }
        if (endpoint.trim().length() == 0) {
            throw new IllegalArgumentException(
                "endpoint should not be empty.");
        }
        synchronized (this) {
            this.unsubscriptionEndPoint = endpoint;
        }
    }

    /**
     * <p>
     * Gets the subscription end point uri.
     * </p>
     * 
     * @return the end point uri.
     */
    public String getSubscriptionEndPoint() {
        // Reading under the lock gives callers the latest value, but two calls may still see
        // different end points if a setter runs between them.
        synchronized (this) {
            return this.subscriptionEndPoint;
        }
    }

    /**
     * <p>
     * Gets the unsubscription end point uri.
     * </p>
     * 
     * @return the end point uri.
     */
    public String getUnsubscriptionEndPoint() {
        synchronized (this) {
            return this.unsubscriptionEndPoint;
        }
    }

    /**
     * <p>
     * Gets the named alert registry instance.
     * </p>
     * 
     * @return the named alert registry instance.
     */
    public NamedAlertRegistry getNamedAlertRegistry() {
        // The instance held by this manager is returned, and no copy is made here.
        return this.namedAlertRegistry;
    }

    /**
     * <p>
     * Logs the given message to log. If a log was set,
     * log.log(Level.INFO, message) would be invoked to log the given message.
     * </p>
     * 
     * @param msg
     *            the message.
     */
    private void logMsg(String msg) {
        // A null logger makes every log call a no-op, which the constructors without a log and
        // configurations without log_name rely on.
        if (this.logger != null) {
            this.logger.log(Level.INFO, msg);
        }
    }
}
