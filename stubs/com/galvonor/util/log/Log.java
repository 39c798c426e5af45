/*
 * Stand-in for the maker's logging component, which can't be had here: writes through java.util.logging.
 */
package com.galvonor.util.log;

import java.util.logging.Logger;

/**
 * <p>
 * A named log, writing through the java.util.logging logger of the same name.
 * </p>
 */
public class Log {
    /**
     * The java.util.logging logger it writes to.
     */
    private final Logger logger;

    /**
     * Creates a log.
     *
     * @param name
     *            the log name.
     */
    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    /**
     * Writes a message.
     *
     * @param level
     *            the level of the message.
     * @param msg
     *            the message.
     */
    public void log(Level level, String msg) {
        logger.log(level.getLevel(), msg);
    }
}
