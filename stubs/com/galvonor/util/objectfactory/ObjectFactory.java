/*
 * Stand-in for the maker's object factory component, which can't be had here: creates objects by reflection from
 * their specifications.
 */
package com.galvonor.util.objectfactory;

import com.galvonor.util.objectfactory.impl.ConfigManagerSpecificationFactory;
import com.galvonor.util.objectfactory.impl.SpecificationConfigurationException;

/**
 * <p>
 * Creates objects from the specifications that a specification factory gives.
 * </p>
 */
public class ObjectFactory {
    /**
     * The specifications of the objects.
     */
    private final ConfigManagerSpecificationFactory specificationFactory;

    /**
     * Creates an object factory.
     *
     * @param specificationFactory
     *            the specifications of the objects.
     */
    public ObjectFactory(ConfigManagerSpecificationFactory specificationFactory) {
        this.specificationFactory = specificationFactory;
    }

    /**
     * Creates the object specified under the given key: an instance of the class "key.type", made with the String
     * "key.param" as its one constructor argument if that is given, else with no argument.
     *
     * @param key
     *            the specification key.
     * @return the new object.
     * @throws InvalidClassSpecificationException
     *             if the key has no specification, or its class can't be created.
     */
    public Object createObject(String key) throws InvalidClassSpecificationException {
        try {
            String type = specificationFactory.getProperty(key + ".type");
            if (type == null) {
                throw new InvalidClassSpecificationException("No specification for key: " + key, null);
            }
            String param = specificationFactory.getProperty(key + ".param");
            Class cls = Class.forName(type);
            if (param == null) {
                return cls.getConstructor().newInstance();
            }
            return cls.getConstructor(String.class).newInstance(param);
        } catch (SpecificationConfigurationException e) {
            throw new InvalidClassSpecificationException("The specification of key " + key + " can't be read.", e);
        } catch (ReflectiveOperationException e) {
            throw new InvalidClassSpecificationException("The object of key " + key + " can't be created.", e);
        }
    }
}
