/*
 * Stand-in for the maker's logging component, which can't be had here: writes through java.util.logging.
 */
package com.galvonor.util.log;

/**
 * <p>
 * Gives named logs.
 * </p>
 */
public class LogFactory {
    /**
     * Prevents instantiation.
     */
    private LogFactory() {
    }

    /**
     * Gets the log of the given name.
     *
     * @param name
     *            the log name.
     * @return the log.
     * @throws LogException
     *             if the log can't be created.
     */
    public static Log getLog(String name) throws LogException {
        return new Log(name);
    }
}
