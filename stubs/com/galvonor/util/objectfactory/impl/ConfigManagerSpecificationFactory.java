/*
 * Stand-in for the maker's object factory component, which can't be had here: reads the specifications from a
 * configuration namespace.
 */
package com.galvonor.util.objectfactory.impl;

import com.galvonor.util.config.ConfigManager;
import com.galvonor.util.config.UnknownNamespaceException;

/**
 * <p>
 * Gives the object specifications of a configuration namespace. For a key K, the property "K.type" is the class
 * name and the optional property "K.param" is the one String argument of its constructor.
 * </p>
 */
public class ConfigManagerSpecificationFactory {
    /**
     * The namespace holding the specifications.
     */
    private final String namespace;

    /**
     * Creates a specification factory reading the given namespace.
     *
     * @param namespace
     *            the namespace holding the specifications.
     * @throws SpecificationConfigurationException
     *             if the namespace is not known.
     */
    public ConfigManagerSpecificationFactory(String namespace) throws SpecificationConfigurationException {
        this.namespace = namespace;
        // reading any property tells whether the namespace is known
        getProperty("type");
    }

    /**
     * Gets a property of the specification of a key.
     *
     * @param name
     *            the property name, such as "K.type".
     * @return the value, or null if there is none.
     * @throws SpecificationConfigurationException
     *             if the namespace is not known.
     */
    public String getProperty(String name) throws SpecificationConfigurationException {
        try {
            return ConfigManager.getInstance().getString(namespace, name);
        } catch (UnknownNamespaceException e) {
            throw new SpecificationConfigurationException("Unknown specification namespace: " + namespace, e);
        }
    }
}
