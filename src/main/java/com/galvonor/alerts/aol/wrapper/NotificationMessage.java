package com.galvonor.alerts.aol.wrapper;

/**
 * <p>
 * A NotificationMessage interface, which provides multiple content models for a single device.
 * </p>
 *
 */
public interface NotificationMessage {
    /**
     * <p>
     * Returns a string with online content model.
     * </p>
     *
     * @return the online content model.
     */
    public String getOnlineContent();

    /**
     * <p>
     * Returns a string with aol online content model.
     * </p>
     *
     * @return the aol online content model.
     */
    public String getAolOnlineContent();

    /**
     * <p>
     * Returns a string with email content model.
     * </p>
     *
     * @return the email content model.
     */
    public String getEmailContent();

    /**
     * <p>
     * Returns a string with device-specific content model. The device is typically a mobile phone or pager device.
     * </p>
     *
     * @return the device content model.
     */
    public String getDeviceContent();

}
