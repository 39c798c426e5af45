package com.galvonor.alerts.aol.wrapper;

/**
 * <p>
 * The exception indicating an error occurs when configuring an instance of a class specified in the Alerts Wrapper Framework.
 * </p>
 *
 */
public class AlertWrapperConfigurationException extends AlertWrapperException {
	/**
	 * Default constructor.
	 */
	public AlertWrapperConfigurationException() {
	}

	/**
	 * Constructor with error message.
	 * 
	 * @param msg
	 *            the message.
	 */
	public AlertWrapperConfigurationException(String msg) {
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
	public AlertWrapperConfigurationException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
