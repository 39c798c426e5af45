/*
 * Stand-in for the maker's logging component, which can't be had here.
 */
package com.galvonor.util.log;

import com.galvonor.util.errorhandling.BaseException;

/**
 * <p>
 * The exception raised when a log can't be created.
 * </p>
 */
public class LogException extends BaseException {
}
