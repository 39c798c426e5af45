/*
 * Stand-in for the maker's object factory component, which can't be had here.
 */
package com.galvonor.util.objectfactory.impl;

import com.galvonor.util.errorhandling.BaseException;

/**
 * <p>
 * The exception raised when the specifications can't be read from the configuration.
 * </p>
 */
public class SpecificationConfigurationException extends BaseException {
    /**
     * Constructor with error message and inner cause.
     *
     * @param msg
     *            the message.
     * @param cause
     *            the inner cause.
     */
    public SpecificationConfigurationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
