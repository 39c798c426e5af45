package com.galvonor.alerts.aol.wrapper;

import com.galvonor.util.errorhandling.BaseException;

/**
 * <p>
 * The superclass of the exceptions raised by the Alerts Wrapper Framework.
 * </p>
 * 
 */
public class AlertWrapperException extends BaseException {
	/**
	 * Default constructor.
	 */
	public AlertWrapperException() {
	}

	/**
	 * Constructor with error message.
	 * 
	 * @param msg
	 *            the message.
	 */
	public AlertWrapperException(String msg) {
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
	public AlertWrapperException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
