/*
 * Stand-in for the maker's configuration component, which can't be had here.
 */
package com.galvonor.util.config;

import com.galvonor.util.errorhandling.BaseException;

/**
 * <p>
 * The exception raised when a configuration namespace is not known.
 * </p>
 */
public class UnknownNamespaceException extends BaseException {
    /**
     * Constructor with error message.
     *
     * @param msg
     *            the message.
     */
    public UnknownNamespaceException(String msg) {
        super(msg);
    }
}
