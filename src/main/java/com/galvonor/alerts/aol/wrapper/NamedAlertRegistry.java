package com.galvonor.alerts.aol.wrapper;

import com.galvonor.util.config.ConfigManager;
import com.galvonor.util.config.UnknownNamespaceException;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * <em>Thread safety:</em> This class is thread safe.
 * </p>
 */
public class NamedAlertRegistry {

    /**
     * <p>
     * Represents the default namespace of config manager.
     * </p>
     */
    public static final String DEFAULT_CONFIG_NAME_SPACE = "com.galvonor.alerts.aol.wrapper.NamedRegistry";

    /**
     * <p>
     * Represents the mapping between the alert names and AlertData instances. DO NOT start with an initial capacity.
     * Mapping from non-empty string to AlertData node.
     * </p>
     */
    private final Map alertIdMappings = new HashMap();

    /**
     * Create an empty NamedAlertRegistry instance. No configuration is loaded.
     */
    public NamedAlertRegistry() {
    }

    /**
     * Create a NamedAlertRegistry with given namespace and load the properties from configuration manager using
     * given namespace.
     * 
     * @param namespace
     *            the namespace.
     * @throws AlertWrapperConfigurationException
     *             if it failed to load property due unknown namespace.
     * @throws IllegalArgumentException
     *             if the given namespace is null or empty string.
     */
    public NamedAlertRegistry(String namespace) throws AlertWrapperConfigurationException {
        if (namespace == null) {
            throw new IllegalArgumentException("namespace should not be null.");
        }
        if (namespace.trim().length() == 0) {
            throw new IllegalArgumentException("namespace should not be empty.");
        }

        ConfigManager cm = ConfigManager.getInstance();
        try {
            String[] alerts = cm.getStringArray(namespace, "alerts");
            if (alerts == null) {
                throw new AlertWrapperConfigurationException("alerts property is missing.");
            }
            for (int i = 0; i < alerts.length; i++) {
                // Get the alert_name which needs to exists in configuration.
                String alertName = getRequiredProperty(cm, namespace, "alerts_" + alerts[i]
                        + ".alert_name_" + alerts[i]);
                String alertValidationToken = getRequiredProperty(cm, namespace,
                        "alerts_" + alerts[i] + ".alert_validation_token_"
                                + alerts[i]);
                String alertId = getRequiredProperty(cm, namespace, "alerts_" + alerts[i]
                        + ".alert_id_" + alerts[i]);
                String alertTopicId = getRequiredProperty(cm, namespace,
                        "alerts_" + alerts[i] + ".alert_topic_id_" + alerts[i]);
                boolean isBroadAlert = Boolean.valueOf(
                        getRequiredProperty(cm, namespace, "alerts_" + alerts[i]
                                + ".alert_is_broad_alert_" + alerts[i])).booleanValue();
                alertIdMappings.put(alertName, new AlertData(alertId, alertValidationToken, alertTopicId,
                    isBroadAlert));
            }
        } catch (UnknownNamespaceException e) {
            throw new AlertWrapperConfigurationException("Fails to load alerts via configmanager.", e);
        }
    }

    /**
     * <p>
     * Load property from configuration manager using specified namespace and propName.
     * </p>
     * 
     * @param cm
     *            the configuration instance.
     * @param namespace
     *            the namespace.
     * @param propName
     *            the property name.
     * @return the property value.
     * @throws AlertWrapperConfigurationException
     *             if it failed to get property.
     */
    private String getRequiredProperty(ConfigManager cm, String namespace, String propName)
            throws AlertWrapperConfigurationException {
        try {
            String value = cm.getString(namespace, propName);
            if (value == null || value.trim().length() == 0) {
                throw new AlertWrapperConfigurationException("the property is missing in configurable file.");
            }
            return value;
        } catch (UnknownNamespaceException e) {
            throw new AlertWrapperConfigurationException("fails to retrieve the property : "
                    + propName);
        }
    }

    /**
     * Add the alert id mapping from specified names and token. And the alert ID is used to map a sub ID in
     * subscription. And the alert ID can be shared by several alert names.
     * 
     * @param alertName
     *            The readable name of the alert. A non-empty string.
     * @param alertId
     *            the alert ID.
     * @param validationToken
     *            the validation token.
     * @param topicId
     *            The topic ID as topic threshold.
     * @param isBroadAlert
     *            The flag value for referencing broad subscription.
     * @throws IllegalArgumentException
     *             if alertName, alertId, validationToken or topicId is null or empty or white space string.
     */
    public void addAlertIDMapping(String alertName, String alertId, String validationToken, String topicId,
            boolean isBroadAlert) {
        if (alertName == null) {
            throw new IllegalArgumentException("alertName should not be null.");
        }
        if (alertName.trim().length() == 0) {
            throw new IllegalArgumentException("alertName should not be empty.");
        }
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

        synchronized (alertIdMappings) {
            alertIdMappings.put(alertName, new AlertData(alertId, validationToken, topicId, isBroadAlert));
        }
    }

    /**
     * Get all alert names.
     * 
     * @return the alert names.
     */
    public String[] getAllAlertNames() {
        synchronized (alertIdMappings) {
            return (String[]) alertIdMappings.keySet().toArray(new String[0]);
        }
    }

    /**
     * Remove alert ID mapping for the given alert name. If name does not exist, no action would be taken.
     * 
     * @param alertName
     *            The name of the specified alert.
     * @throws IllegalArgumentException
     *             If the name is null or empty string.
     */
    public void removeAlertIdMapping(String alertName) {
        if (alertName == null) {
            throw new IllegalArgumentException("alertName should not be null.");
        }
        if (alertName.trim().length() == 0) {
            throw new IllegalArgumentException("alertName should not be empty.");
        }

        synchronized (alertIdMappings) {
            alertIdMappings.remove(alertName);
        }
    }

    /**
     * Obtain the alert ID mapped to the use provided alert name, and return it. If the specified name does not
     * exist, null would be returned.
     * 
     * @param alertName
     *            The name of the specified alert.
     * @return The AlertData obtained for the given name if exists, otherwise NULL.
     * @throws IllegalArgumentException
     *             If the name is null or empty.
     */
    public AlertData getMappedAlertData(String alertName) {
        if (alertName == null) {
            throw new IllegalArgumentException("alertName should not be null.");
        }
        if (alertName.trim().length() == 0) {
            throw new IllegalArgumentException("alertName should not be empty.");
        }
        synchronized (alertIdMappings) {
            return (AlertData) alertIdMappings.get(alertName);
        }
    }
}
