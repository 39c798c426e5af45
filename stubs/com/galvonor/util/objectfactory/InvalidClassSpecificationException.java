/*
 * Stand-in for the maker's object factory component, which can't be had here.
 */
package com.galvonor.util.objectfactory;

import com.galvonor.util.errorhandling.BaseException;

/**
 * <p>
 * The exception raised when an object can't be created from its specification.
 * </p>
 */
public class InvalidClassSpecificationException extends BaseException {
    /**
     * Constructor with error message and inner cause.
     *
     * @param msg
     *            the message.
     * @param cause
     *            the inner cause, may be null.
     */
    public InvalidClassSpecificationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
