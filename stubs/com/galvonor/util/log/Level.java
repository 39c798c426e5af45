/*
 * Stand-in for the maker's logging component, which can't be had here: writes through java.util.logging.
 */
package com.galvonor.util.log;

/**
 * <p>
 * A level of log messages.
 * </p>
 */
public class Level {
    /**
     * The level of informational messages.
     */
    public static final Level INFO = new Level(java.util.logging.Level.INFO);

    /**
     * The java.util.logging level it writes at.
     */
    private final java.util.logging.Level level;

    /**
     * Creates a level.
     *
     * @param level
     *            the java.util.logging level it writes at.
     */
    private Level(java.util.logging.Level level) {
        this.level = level;
    }

    /**
     * Gets the java.util.logging level it writes at.
     *
     * @return the java.util.logging level.
     */
    java.util.logging.Level getLevel() {
        return level;
    }
}
