/*
 * Stand-in for the maker's error handling component, which can't be had here: the base checked exception.
 */
package com.galvonor.util.errorhandling;

/**
 * <p>
 * The base of the checked exceptions of the components.
 * </p>
 */
public class BaseException extends Exception {
    /**
     * Default constructor.
     */
    public BaseException() {
    }

    /**
     * Constructor with error message.
     *
     * @param msg
     *            the message.
     */
    public BaseException(String msg) {
        super(msg);
    }

    /**
     * Constructor with error message and inner cause.
     *
     * @param msg
     *            the message.
     * @param cause
     *            the inner cause.
     */
    public BaseException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
