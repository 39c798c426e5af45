package com.galvonor.alerts.aol.wrapper;

/**
 * <p>
 * The exception indicating that a web-service call of the Alerts Wrapper Framework could not be made or its reply
 * could not be understood.
 * </p>
 *
 */
public class ServiceCallException extends AlertWrapperException {
	/**
	 * Constructor with error message.
	 * 
	 * @param msg
	 *            the message.
	 */
	public ServiceCallException(String msg) {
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
	public ServiceCallException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
