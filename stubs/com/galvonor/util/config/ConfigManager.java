/*
 * Stand-in for the maker's configuration component, which can't be had here: a namespace N is the classpath
 * resource N.properties.
 */
package com.galvonor.util.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * <p>
 * Gives the properties of configuration namespaces. A namespace is loaded from the classpath resource named after
 * it, with the ".properties" suffix, the first time it is asked for.
 * </p>
 * <p>
 * <em>Thread safety:</em> This class is thread safe.
 * </p>
 */
public class ConfigManager {
    /**
     * The only instance.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * The loaded namespaces, from namespace to its properties.
     */
    private final Map namespaces = new HashMap();

    /**
     * Prevents instantiation from outside.
     */
    private ConfigManager() {
    }

    /**
     * Gets the only instance.
     *
     * @return the configuration manager.
     */
    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Gets a property value.
     *
     * @param namespace
     *            the namespace.
     * @param name
     *            the property name.
     * @return the value, or null if the namespace has no such property.
     * @throws UnknownNamespaceException
     *             if the namespace is not known.
     */
    public String getString(String namespace, String name) throws UnknownNamespaceException {
        return getProperties(namespace).getProperty(name);
    }

    /**
     * Gets a property value as the array of its comma separated parts.
     *
     * @param namespace
     *            the namespace.
     * @param name
     *            the property name.
     * @return the values, or null if the namespace has no such property.
     * @throws UnknownNamespaceException
     *             if the namespace is not known.
     */
    public String[] getStringArray(String namespace, String name) throws UnknownNamespaceException {
        String value = getString(namespace, name);
        if (value == null) {
            return null;
        }
        String[] values = value.split(",");
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i].trim();
        }
        return values;
    }

    /**
     * Gets the properties of a namespace, loading them when first asked for.
     *
     * @param namespace
     *            the namespace.
     * @return the properties.
     * @throws UnknownNamespaceException
     *             if the namespace is not known or can't be read.
     */
    private synchronized Properties getProperties(String namespace) throws UnknownNamespaceException {
        Properties properties = (Properties) namespaces.get(namespace);
        if (properties == null) {
            InputStream in = ConfigManager.class.getClassLoader().getResourceAsStream(namespace + ".properties");
            if (in == null) {
                throw new UnknownNamespaceException("Unknown namespace: " + namespace);
            }
            properties = new Properties();
            try {
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new UnknownNamespaceException("Namespace " + namespace + " can't be read: " + e);
            }
            namespaces.put(namespace, properties);
        }
        return properties;
    }
}
