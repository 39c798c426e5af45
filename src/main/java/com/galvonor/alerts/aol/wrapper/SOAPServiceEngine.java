package com.galvonor.alerts.aol.wrapper;

import java.util.Map;

/**
 * Defines a method to make SOAP web-service calls on behalf of the MessagingRegistrationManager.
 *
 * Thread Safety: Implementations will be utilized in a thread-safe context.
 *
 */
public interface SOAPServiceEngine {
    /**
     * Executes a web-service method.
     *
     * @param wsdURI
     *            The Web Service URI of the service being called.
     * @param serviceData
     *            a map contains the data used to call the certain web service.
     * @return The result object for the service call.
     * @throws ServiceCallException
     *             if there are errors occurs during service call.
     */
    public ServiceResult callService(String wsdURI, Map serviceData) throws ServiceCallException;
}
