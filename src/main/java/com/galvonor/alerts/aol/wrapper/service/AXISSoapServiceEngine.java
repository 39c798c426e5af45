/*
 * Sends one alert web-service request per call and turns the reply into a result object.
 * callService picks a builder using the trimmed 'action' entry of the envelope map. Each builder
 * assembles a complete SOAP envelope string from map values; the string is parsed into a
 * SOAPMessage and posted to the endpoint with SAAJ. The reply body then goes to the parser that
 * matches the same action. Subscribe and notification parsers route a Fault element through
 * parsingFailureNode and parsingAlertsWSFaultDetail, while the unsubscribe parser reads a Failure
 * element itself. The class keeps no fields, so calls share no state, and every call to
 * callService creates its own factory, message and connection.
 */
package com.galvonor.alerts.aol.wrapper.service;

import com.galvonor.alerts.aol.wrapper.AlertErrorCodeEnum;
import com.galvonor.alerts.aol.wrapper.EnvelopeDataConstants;
import com.galvonor.alerts.aol.wrapper.NotificationResult;
import com.galvonor.alerts.aol.wrapper.SOAPServiceEngine;
import com.galvonor.alerts.aol.wrapper.ServiceCallException;
import com.galvonor.alerts.aol.wrapper.ServiceResult;
import com.galvonor.alerts.aol.wrapper.SubscriptionResult;
import com.galvonor.alerts.aol.wrapper.UnsubscriptionResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

/**
 * <p>
 * This is the implementation of the SOAPServiceEngine interface that access AOL SOAP service using AXIS APIs.
 * </p>
 * <p>
 * Also this class provides methods to build SOAP messages with XML templates and required data given.
 * </p>
 * <p>
 * <strong>Thread Safety:</strong> This class is immutable thus it is thread safe.
 * </p>
 *
 */
public class AXISSoapServiceEngine implements SOAPServiceEngine {
    /**
     * <p>
     * This method gives the implementation on how to call a SOAP service and return the result.
     * </p>
     * <p>
     * <strong>NOTE:</strong> The 'action' key can be set to be 'broad_subscribe', 'narrow_subscribe',
     * 'unsubscribe', 'broad_notification', 'narrow_notification'. This AXISSoapServiceEngine implements all these
     * actions. Note that the real implementation of other components may want to only support some of these actions.
     * </p>
     *
     * @param targetEndPoint
     *            the target end point for the SOAP service
     * @param envelopeData
     *            the envelope data for the SOAP message
     *
     * @return the result from the SOAP service, the real type of the returned object depends on the action in the
     *         envelope data
     *
     * @throws ServiceCallException
     *             if any error occurs calling the SOAP service
     * @throws IllegalArgumentException
     *             if the targetEndPoint is null or empty string, or the envelopeData is null
     */
    public ServiceResult callService(String targetEndPoint, Map envelopeData) throws ServiceCallException {
        // Argument checks come first and raise IllegalArgumentException. A blank endpoint such as
        // "  " is rejected too, because trim() leaves it with length 0.
        if (targetEndPoint == null) {
            throw new IllegalArgumentException("targetEndPoint should not be null.");
        }
        if (targetEndPoint.trim().length() == 0) {
            throw new IllegalArgumentException("targetEndPoint should not be empty.");
        }
        if (envelopeData == null) {
            throw new IllegalArgumentException("envelopeData should not be null.");
        }

        // The value is cast to String, so a non-String value under this key ends in
        // ClassCastException rather than ServiceCallException.
        String action = (String) envelopeData.get(EnvelopeDataConstants.ACTION);

        // A missing action is reported as ServiceCallException, unlike the argument checks above.
        if (action == null) {
            throw new ServiceCallException("envelopeData does not have 'action' section.");
        }

        String envelope = null;
        // Matching trims the action first, so an action with surrounding spaces selects the same
        // builder as the exact constant. The envelope is built before any stream or connection
        // exists, so a failure during building needs no cleanup.
        if (action.trim().equals(EnvelopeDataConstants.BROAD_SUBSCRIPTION_ACTION)) {
            envelope = buildBroadSubscriptionCall(envelopeData);
        } else if (action.trim().equals(EnvelopeDataConstants.NARROW_SUBSCRIPTION_ACTION)) {
            envelope = buildNarrowSubscriptionCall(envelopeData);
        } else if (action.trim().equals(EnvelopeDataConstants.UNSUBSCRIPTION_ACTION)) {
            envelope = buildUnsubscriptionCall(envelopeData);
        } else if (action.trim().equals(EnvelopeDataConstants.BROAD_NOTIFICATION_ACTION)) {
            envelope = buildBroadNotificationCall(envelopeData);
        } else if (action.trim().equals(EnvelopeDataConstants.NARROW_NOTIFICATION_ACTION)) {
            envelope = buildNarrowNotificationCall(envelopeData);
        } else {
            // An action that matches none of the five constants stops here, before any network
            // call is made.
            throw new ServiceCallException("the action value is missing.");
        }

        InputStream stream = null;
        SOAPConnection conn = null;
        SOAPBody soapBody = null;
        try {
            // The envelope is encoded as UTF-8 bytes and handed to MessageFactory with empty MIME
            // headers, so SAAJ parses the string into a SOAPMessage. XML it cannot parse surfaces
            // as a SOAPException and is wrapped below.
            stream = new ByteArrayInputStream(envelope.getBytes("UTF-8"));
            MessageFactory mf = MessageFactory.newInstance();
            SOAPMessage smsg = mf.createMessage(new MimeHeaders(), stream);

            // A new connection is created for each call and closed in the finally block. conn.call
            // is a synchronous request and response exchange with the endpoint.
            conn = SOAPConnectionFactory.newInstance().createConnection();

            SOAPMessage response = conn.call(smsg, targetEndPoint);
            SOAPPart respPart = response.getSOAPPart();

            // Only the reply body is kept; the reply header is not read.
            SOAPEnvelope env = respPart.getEnvelope();
            soapBody = env.getBody();
        } catch (IOException e) {
            throw new ServiceCallException("I/O error occurs during calling soap service.", e);
        } catch (SOAPException e) {
            throw new ServiceCallException("Soap Error occurs during calling soap service.", e);
        } finally {
            // Closing runs on success and failure alike. Both helpers accept null, which covers a
            // failure that happens before the stream or connection was assigned.
            closeStream(stream);
            closeConn(conn);
        }

        // The action is tested again to choose a parser. Both subscription kinds share
        // parsingSubscribe and both notification kinds share parsingNotification, so the runtime
        // type of the result is SubscriptionResult, UnsubscriptionResult or NotificationResult.
        if (action.trim().equals(EnvelopeDataConstants.BROAD_SUBSCRIPTION_ACTION)) {
            return parsingSubscribe(soapBody);
        } else if (action.trim().equals(EnvelopeDataConstants.NARROW_SUBSCRIPTION_ACTION)) {
            return parsingSubscribe(soapBody);
        } else if (action.trim().equals(EnvelopeDataConstants.UNSUBSCRIPTION_ACTION)) {
            return parsingUnsubscribe(soapBody);
        } else if (action.trim().equals(EnvelopeDataConstants.BROAD_NOTIFICATION_ACTION)) {
            return parsingNotification(soapBody);
        } else if (action.trim().equals(EnvelopeDataConstants.NARROW_NOTIFICATION_ACTION)) {
            return parsingNotification(soapBody);
        } else {
            throw new ServiceCallException("the result is not correct.");
        }

    }

    /**
     * Close the given input stream safely.
     *
     * @param stream
     *            the stream to close
     *
     */
    private void closeStream(InputStream stream) {
        // Exceptions from close are swallowed, so a cleanup failure never replaces the result or
        // the exception already in flight.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Helper method to safely close the SOAP connection.
     *
     * @param conn
     *            the connection to close
     *
     */
    private void closeConn(SOAPConnection conn) {
        // As with the stream, a SOAPException while closing is dropped so that it cannot mask the
        // outcome of the call.
        if (conn != null) {
            try {
                conn.close();
            } catch (SOAPException e) {
            }
        }
    }

    /**
     * Encodes the given value as XML character data, usable in element content and attribute values.
     *
     * @param value
     *            the value to encode
     *
     * @return the encoded text
     */
    private static String escapeXml(Object value) {
        // String.valueOf turns a null value into the text "null", so a key absent from the
        // envelope map still produces content. Each character is copied except the five XML
        // special characters, which become entity references. For example, a<b & 'c' becomes
        // a&lt;b &amp; &apos;c&apos;. Because both quote kinds are escaped, the same output can go
        // into the quoted Topic name attribute.
        String text = String.valueOf(value);
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                out.append("&amp;");
                break;
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '"':
                out.append("&quot;");
                break;
            case '\'':
                out.append("&apos;");
                break;
            default:
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Prepares the given value for placement inside a CDATA section, splitting any CDATA end marker.
     *
     * @param value
     *            the value to place in the CDATA section
     *
     * @return the text to place between the CDATA markers
     */
    private static String escapeCdata(Object value) {
        // A CDATA section cannot contain ]]>, so each occurrence is split across two sections. For
        // example, x]]>y becomes x]]]]><![CDATA[>y, which inside the caller's markers reads as the
        // sections x]] and >y and decodes back to x]]>y. Other text, including < and &, passes
        // unchanged because CDATA takes it literally.
        return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
    }

    /**
     * Parse the given SOAPBody when subscription is done.
     *
     * @param soapBody
     *            the body to parse
     *
     * @return the result
     *
     * @throws ServiceCallException
     *             if any non-specific error occurs, like some information is missing in the SOAPBody
     *
     */
    @SuppressWarnings("unchecked")
    private ServiceResult parsingSubscribe(SOAPBody soapBody) throws ServiceCallException {
        // Body children are scanned in order, and the first SubscribeResponse or Fault element
        // decides the outcome; text nodes and other elements are skipped. Elements are matched by
        // local name, so any namespace prefix is accepted.
        Iterator subIter = soapBody.getChildElements();

        while (subIter.hasNext()) {
            Object child = subIter.next();
            if (!(child instanceof SOAPElement)) {
                continue;
            }
            SOAPElement subElem = (SOAPElement) child;
            if (subElem.getLocalName().equals("SubscribeResponse")) {
                String subscriptionId = null;
                String userGUID = null;
                // If SubscriptionId or UserGUID appears more than once, the last occurrence wins.
                Iterator subInnerIter = subElem.getChildElements();

                while (subInnerIter.hasNext()) {
                    Object innerChild = subInnerIter.next();
                    if (!(innerChild instanceof SOAPElement)) {
                        continue;
                    }

                    SOAPElement innerEle = (SOAPElement) innerChild;
                    if (innerEle.getLocalName().equals("SubscriptionId")) {
                        subscriptionId = innerEle.getValue();
                    } else if (innerEle.getLocalName().equals("UserGUID")) {
                        userGUID = innerEle.getValue();
                    }
                }

                // A SubscribeResponse lacking either value still yields a result rather than an
                // exception: an error SubscriptionResult with the server error code, a fixed
                // reason and an empty detail map.
                return (subscriptionId != null && userGUID != null) ? new SubscriptionResult(userGUID, subscriptionId)
                    : new SubscriptionResult(AlertErrorCodeEnum.SERVER_ERROR.getErrorCode(),
                        "SubscriptionResult is missing.", new HashMap());
            } else if (subElem.getLocalName().equals("Fault")) {
                // A Fault without a readable AlertsWSFaultDetail gives null here and becomes an
                // exception; a parsed one is returned as an error SubscriptionResult.
                ServiceResult sr = parsingFailureNode(subElem);
                if (sr != null) {
                    return sr;
                } else {
                    throw new ServiceCallException("Fails to parse the Fault node.");
                }
            }
        }
        // Reached when the body holds neither element, for example when the body is empty.
        throw new ServiceCallException("Parsing Subscribe fails.");
    }

    /**
     * Method to help parse SOAPElement related to failure node.
     *
     * @param subElem
     *            the SOAPElement for parsing
     *
     * @return
     *            the parsed ServiceResult
     *
     * @throws ServiceCallException
     *            if fail during parsing
     *
     */
    @SuppressWarnings("unchecked")
    private ServiceResult parsingFailureNode(SOAPElement subElem) throws ServiceCallException {
        // Looks for a child named detail (lowercase, as in the SOAP 1.1 fault layout) and hands
        // its first element child to parsingAlertsWSFaultDetail. It always passes isUnsub false,
        // so a non-null result is a SubscriptionResult.
        Iterator detailIter = subElem.getChildElements();
        while (detailIter.hasNext()) {
            Object detailChild = detailIter.next();
            if (!(detailChild instanceof SOAPElement)) {
                continue;
            }
            SOAPElement detailEle = (SOAPElement) detailChild;
            if (detailEle.getLocalName().equals("detail")) {
                Iterator alertIter = detailEle.getChildElements();
                while (alertIter.hasNext()) {
                    Object alertChild = alertIter.next();
                    if (alertChild instanceof SOAPElement) {
                        SOAPElement alertEle = (SOAPElement) alertChild;
                        // Only the first element under detail is examined. If that element is not
                        // AlertsWSFaultDetail, the null from the callee is returned at once and
                        // later siblings are not tried.
                        return parsingAlertsWSFaultDetail(alertEle, false);
                    }
                }
            }
        }
        // Null means no detail element with an element child was found; each caller turns this
        // into ServiceCallException.
        return null;
    }

    /**
     * Parse the given SOAPBody when un-subscription is done.
     *
     * @param soapBody
     *            the body to parse
     *
     * @return the result
     *
     * @throws ServiceCallException
     *             if any non-specific error occurs, like some information is missing in the SOAPBody
     *
     */
    @SuppressWarnings("unchecked")
    private ServiceResult parsingUnsubscribe(SOAPBody soapBody) throws ServiceCallException {
        // The reply is searched two levels down. Each element under the body is opened, whatever
        // its name, and its children are checked for Failure or RemovedSubscriptions.
        Iterator bodyIter = soapBody.getChildElements();

        while (bodyIter.hasNext()) {
            Object bodyChild = bodyIter.next();
            if (!(bodyChild instanceof SOAPElement)) {
                continue;
            }

            SOAPElement bodyElement = (SOAPElement) bodyChild;
            Iterator unsubIter = bodyElement.getChildElements();

            while (unsubIter.hasNext()) {
                Object unsubChild = unsubIter.next();
                if (!(unsubChild instanceof SOAPElement)) {
                    continue;
                }

                SOAPElement unsubEle = (SOAPElement) unsubChild;
                // Each element under Failure is tried as AlertsWSFaultDetail with isUnsub true,
                // and the first match returns an error UnsubscriptionResult. If none matches, the
                // scan moves on to later siblings instead of stopping here.
                if (unsubEle.getLocalName().equals("Failure")) {
                    Iterator iter = unsubEle.getChildElements();

                    while (iter.hasNext()) {
                        Object failChild = iter.next();
                        if (!(failChild instanceof SOAPElement)) {
                            continue;
                        }
                        SOAPElement failEle = (SOAPElement) failChild;
                        ServiceResult sr = parsingAlertsWSFaultDetail(failEle, true);
                        if (sr != null) {
                            return sr;
                        }
                    }

                } else if (unsubEle.getLocalName().equals("RemovedSubscriptions")) {

                    Iterator iter = unsubEle.getChildElements();
                    // A RemovedSubscriptions element with no child nodes at all is skipped,
                    // leaving a later sibling or the final exception to decide the outcome. A
                    // child that is only whitespace text counts as a node and passes this check.
                    if (!iter.hasNext()) {
                        continue;
                    }

                    String subscriptionId = null;
                    // When several SubscriptionId elements are listed, the last one is reported.
                    while (iter.hasNext()) {
                        Object idChild = iter.next();
                        if (!(idChild instanceof SOAPElement)) {
                            continue;
                        }

                        SOAPElement idEle = (SOAPElement) idChild;

                        if (idEle.getLocalName().equals("SubscriptionId")) {
                            subscriptionId = idEle.getValue();
                        }
                    }

                    // If children are present but none is a SubscriptionId, the result is an error
                    // UnsubscriptionResult with the server error code, a fixed reason and an empty
                    // detail map, rather than an exception.
                    return subscriptionId != null ? new UnsubscriptionResult(subscriptionId)
                        : new UnsubscriptionResult(AlertErrorCodeEnum.SERVER_ERROR.getErrorCode(),
                            "UnsubscriptionResult is missing.", new HashMap());
                }
            }
        }
        // Reached when no matching Failure detail and no non-empty RemovedSubscriptions element
        // was found anywhere in the body.
        throw new ServiceCallException("Parsing UnSubscribe fails.");
    }

    /**
     * Parse the given SOAPBody when notification is done.
     *
     * @param soapBody
     *            the body to parse
     *
     * @return the result
     *
     * @throws ServiceCallException
     *             if any non-specific error occurs, like some information is missing in the SOAPBody
     *
     */
    @SuppressWarnings("unchecked")
    private NotificationResult parsingNotification(SOAPBody soapBody) throws ServiceCallException {
        // Both response names are accepted, so this one parser serves the FeedEvent (broad) and
        // Notify (narrow) requests. The first TransactionId under such a response is returned as a
        // successful NotificationResult.
        Iterator respIter = soapBody.getChildElements();

        while (respIter.hasNext()) {
            Object respChild = respIter.next();
            if (!(respChild instanceof SOAPElement)) {
                continue;
            }

            SOAPElement respEle = (SOAPElement) respChild;
            if (respEle.getLocalName().equals("NotifyResponse")
                || respEle.getLocalName().equals("FeedEventResponse")) {
                // If the response has no TransactionId, the loop falls through to later body
                // children and, if none of them matches, to the exception at the end.
                Iterator transIter = respEle.getChildElements();

                while (transIter.hasNext()) {
                    Object transChild = transIter.next();
                    if (!(transChild instanceof SOAPElement)) {
                        continue;
                    }

                    SOAPElement transEle = (SOAPElement) transChild;
                    if (transEle.getLocalName().equals("TransactionId")) {
                        return new NotificationResult(transEle.getValue());
                    }
                }
            } else if (respEle.getLocalName().equals("Fault")) {
                // The fault is parsed into a SubscriptionResult by parsingFailureNode. Its code,
                // reason and detail map are then copied into a NotificationResult so the caller
                // receives the notification type.
                ServiceResult sr = parsingFailureNode(respEle);
                if (sr != null) {
                    return new NotificationResult(sr.getErrorCode(), sr.getErrorReason(), sr.getErrorDetail());
                } else {
                    throw new ServiceCallException("Fails to parse the Fault node.");
                }
            }
        }

        // Reached for an empty body, or for a body with neither response element nor Fault.
        throw new ServiceCallException("Parsing Notification fails.");
    }

    /**
     * parse the AlertsWSFaultDetail from a given element.
     *
     * @param element
     *            the element that contains the AlertsWSFaultDetail
     * @param isUnsub
     *            true if the parsing is for unsubscription, false if the parsing is for subscription
     *
     * @return the ServiceResult instance represents the result in the element
     *
     * @throws ServiceCallException
     *             if any non-specific error occurs, like some information is missing in the element
     */
    @SuppressWarnings("unchecked")
    private ServiceResult parsingAlertsWSFaultDetail(SOAPElement element, boolean isUnsub)
        throws ServiceCallException {
        // Any element not named AlertsWSFaultDetail yields null, which callers treat as no fault
        // detail. Inside a matching element, Code and Reason are read as text, and every element
        // child of Detail becomes a map entry keyed by its local name. For example, a Detail
        // holding an element Field with text x gives the map {Field=x}.
        if (element.getLocalName().equals("AlertsWSFaultDetail")) {
            Iterator alertInnerIter = element.getChildElements();

            // Code and reason stay null when their elements are absent, and the result is still
            // built, so its error code can be null.
            String code = null;
            String reason = null;
            Map details = new HashMap();

            while (alertInnerIter.hasNext()) {
                Object innerChild = alertInnerIter.next();
                if (!(innerChild instanceof SOAPElement)) {
                    continue;
                }

                SOAPElement alertInnerEle = (SOAPElement) innerChild;
                if (alertInnerEle.getLocalName().equals("Code")) {
                    code = alertInnerEle.getValue();
                } else if (alertInnerEle.getLocalName().equals("Reason")) {
                    reason = alertInnerEle.getValue();
                } else if (alertInnerEle.getLocalName().equals("Detail")) {
                    Iterator detailInnerIter = alertInnerEle.getChildElements();

                    while (detailInnerIter.hasNext()) {
                        Object detailChild = detailInnerIter.next();
                        if (!(detailChild instanceof SOAPElement)) {
                            continue;
                        }

                        SOAPElement detailInnerEle = (SOAPElement) detailChild;
                        // Repeated local names overwrite earlier entries, so the map keeps the
                        // last value for each name.
                        details.put(detailInnerEle.getLocalName(), detailInnerEle.getValue());
                    }
                }
            }

            // The flag only chooses the result type; both types receive the same code, reason and
            // details.
            if (isUnsub) {
                return new UnsubscriptionResult(code, reason, details);
            }

            return new SubscriptionResult(code, reason, details);
        } else {
            return null;
        }
    }

    /**
     * Builds the broad notification call from XML document specified.
     *
     * @param envelopeData
     *            the envelope data for the SOAP
     *
     * @return the broad notification call string
     *
     * @throws IllegalArgumentException
     *             if envelopeData is null
     */
    protected String buildBroadNotificationCall(Map envelopeData) {
        // The null check repeats the one in callService because the builders are protected and can
        // be called directly or overridden by subclasses.
        if (envelopeData == null) {
            throw new IllegalArgumentException("envelopeData should not be null.");
        }
        // The envelope declares the SOAP envelope, SOAP encoding, schema-instance and schema
        // namespaces. Notification requests carry no SOAP header.
        StringBuffer sb = new StringBuffer();
        sb.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
        sb.append("xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" ");
        sb.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
        sb.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        sb.append("<SOAP-ENV:Body>");
        // The request element binds the prefix m used by all following m: elements; notifications
        // use a different namespace from the subscription builders.
        sb
            .append("<m:FeedEvent xmlns:m=\"http://alertsapi.aol.com/AlertsFeed/1.0/AlertFeedAPI.xsd\">");
        sb.append("<m:FeedData>");
        sb.append("<m:FeedId>");
        // The feed identifier is filled from the ALERT_ID entry. Every inserted map value goes
        // through escapeXml or escapeCdata, so a missing entry appears as the text null.
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.ALERT_ID)));
        sb.append("</m:FeedId>");
        // TopicName carries no prefix, and no default namespace is declared, so it is emitted in
        // no namespace, unlike its m: siblings.
        sb.append("<TopicName>");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.TOPIC_ID)));
        sb.append("</TopicName>");
        sb.append("</m:FeedData>");
        sb.append("<m:DisplayContent>");
        sb.append("<m:AdvancedContent>");
        sb.append("<m:OnlineContent>");
        // The three display texts are wrapped in CDATA so that markup in them is sent literally;
        // escapeCdata keeps a ]]> inside them from ending the section early.
        sb.append("<![CDATA[");
        sb.append(escapeCdata(envelopeData.get(EnvelopeDataConstants.ONLINE_CONTENT)));
        sb.append("]]>");
        sb.append("</m:OnlineContent>");
        sb.append("<m:AOLOnlineContent>");
        sb.append("<![CDATA[");
        sb.append(escapeCdata(envelopeData.get(EnvelopeDataConstants.AOLONLINE_DATA)));
        sb.append("]]>");
        sb.append("</m:AOLOnlineContent>");
        sb.append("<m:EmailContent>");
        sb.append("<![CDATA[");
        sb.append(escapeCdata(envelopeData.get(EnvelopeDataConstants.EMAIL_CONTENT)));
        sb.append("]]>");
        sb.append("</m:EmailContent>");
        sb.append("<m:DeviceContent>");
        // DeviceContent is element text, not CDATA, so it is entity-escaped instead.
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.DEVICE_CONTENT)));
        sb.append("</m:DeviceContent>");
        sb.append("</m:AdvancedContent>");
        sb.append("</m:DisplayContent>");
        sb.append("</m:FeedEvent>");
        sb.append("</SOAP-ENV:Body>");
        sb.append("</SOAP-ENV:Envelope>");
        // The string is only checked for well-formedness later, when callService parses it into a
        // SOAPMessage.
        return sb.toString();
    }

    /**
     * Builds the narrow notification call from XML document specified.
     *
     * @param envelopeData
     *            the envelope data for the SOAP
     *
     * @return the narrow notification call string
     *
     * @throws IllegalArgumentException
     *             if envelopeData is null
     */
    protected String buildNarrowNotificationCall(Map envelopeData) {
        if (envelopeData == null) {
            throw new IllegalArgumentException("envelopeData should not be null.");
        }
        // Builds the same envelope as the broad notification, except that the request element is
        // Notify and FeedData also carries the validation token and the user token.
        StringBuffer sb = new StringBuffer();
        sb.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
        sb.append("xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" ");
        sb.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
        sb.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        sb.append("<SOAP-ENV:Body>");
        sb
            .append("<m:Notify xmlns:m=\"http://alertsapi.aol.com/AlertsFeed/1.0/AlertFeedAPI.xsd\">");
        sb.append("<m:FeedData>");
        sb.append("<m:AlertId>");
        // Unlike the broad request, the alert identifier is sent as AlertId rather than FeedId.
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.ALERT_ID)));
        sb.append("</m:AlertId>");
        sb.append("<m:AlertValidationToken>");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.VALIDATION_TOKEN)));
        sb.append("</m:AlertValidationToken>");
        sb.append("<m:ExternalTopicId>");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.TOPIC_ID)));
        sb.append("</m:ExternalTopicId>");
        sb.append("<m:UserIdToken>");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.USER_TOKEN)));
        sb.append("</m:UserIdToken>");
        sb.append("</m:FeedData>");
        sb.append("<m:DisplayContent>");
        sb.append("<m:AdvancedContent>");
        sb.append("<m:OnlineContent>");
        sb.append("<![CDATA[");
        sb.append(escapeCdata(envelopeData.get(EnvelopeDataConstants.ONLINE_CONTENT)));
        sb.append("]]>");
        sb.append("</m:OnlineContent>");
        sb.append("<m:AOLOnlineContent>");
        sb.append("<![CDATA[");
        sb.append(escapeCdata(envelopeData.get(EnvelopeDataConstants.AOLONLINE_DATA)));
        sb.append("]]>");
        sb.append("</m:AOLOnlineContent>");
        sb.append("<m:EmailContent>");
        sb.append("<![CDATA[");
        sb.append(escapeCdata(envelopeData.get(EnvelopeDataConstants.EMAIL_CONTENT)));
        sb.append("]]>");
        sb.append("</m:EmailContent>");
        sb.append("<m:DeviceContent>");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.DEVICE_CONTENT)));
        sb.append("</m:DeviceContent>");
        sb.append("</m:AdvancedContent>");
        sb.append("</m:DisplayContent>");
        sb.append("</m:Notify>");
        sb.append("</SOAP-ENV:Body>");
        sb.append("</SOAP-ENV:Envelope>");
        return sb.toString();
    }

    /**
     * Builds the broad subscription call from XML document specified.
     *
     * @param envelopeData
     *            the envelope data for the SOAP
     *
     * @return the broad subscription call string
     *
     * @throws IllegalArgumentException
     *             if envelopeData is null
     */
    protected String buildBroadSubscriptionCall(Map envelopeData) {
        if (envelopeData == null) {
            throw new IllegalArgumentException("envelopeData should not be null.");
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
        sb.append("xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" ");
        sb.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
        sb.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        // Subscription calls carry a WS-Security header with mustUnderstand set, which under SOAP
        // 1.1 requires the receiver to process the header or return a fault. The SECURITY_TOKEN
        // value is inserted as the token text, escaped but not encoded further.
        sb.append("<SOAP-ENV:Header>");
        sb
            .append("<wsse:Security mustUnderstand=\"1\" xmlns:wsse=\"http://schemas.xmlsoap.org/ws/2002/07/secext\">");
        sb.append("<wsse:BinarySecurityToken ValueType=\"wsse:AlertsAPI\" ");
        sb.append("EncodingType=\"wsse:Base64Binary\" ");
        sb.append("xmlns:wsu=\"http://schemas.xmlsoap.org/ws/2002/07/utility\" ");
        sb.append("wsu:Id=\"SecurityToken-AlertsAPI\">");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.SECURITY_TOKEN)));
        sb.append("</wsse:BinarySecurityToken>");
        sb.append("</wsse:Security>");
        sb.append("</SOAP-ENV:Header>");
        sb.append("<SOAP-ENV:Body>");
        sb
            .append("<m:Subscribe xmlns:m=\"http://alertsapi.aol.com/AlertsSubscription/1.0/AlertsSubscriptionAPI.xsd\">");
        // The xsi:type selects the broad subscription kind. Its topic is given as the name
        // attribute of a Topic element inside Criteria, which is why escapeXml also escapes
        // quotes.
        sb.append("<m:SubscriptionData xsi:type=\"m:FeedAlertSubscriptionType\">");
        sb.append("<m:AlertInfo>");
        sb.append("<m:AlertId>");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.ALERT_ID)));
        sb.append("</m:AlertId>");
        sb.append("<m:ValidationToken>");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.VALIDATION_TOKEN)));
        sb.append("</m:ValidationToken>");
        sb.append("</m:AlertInfo>");
        // PartnerData is a fixed literal and is not taken from the map.
        sb.append("<m:PartnerData>Alert</m:PartnerData>");
        sb.append("<m:Criteria>");
        sb.append("<Topic name=\"");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.TOPIC_ID)));
        sb.append("\"></Topic>");
        sb.append("</m:Criteria>");
        sb.append("</m:SubscriptionData>");
        sb.append("</m:Subscribe>");
        sb.append("</SOAP-ENV:Body>");
        sb.append("</SOAP-ENV:Envelope>");
        return sb.toString();
    }

    /**
     * Builds the narrow subscription call from XML document specified.
     *
     * @param envelopeData
     *            the envelope data for the SOAP
     *
     * @return the narrow subscription call string
     *
     * @throws IllegalArgumentException
     *             if envelopeData is null
     */
    protected String buildNarrowSubscriptionCall(Map envelopeData) {
        if (envelopeData == null) {
            throw new IllegalArgumentException("envelopeData should not be null.");
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
        sb.append("xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" ");
        sb.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
        sb.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        // This header is built the same way as the broad subscription's header.
        sb.append("<SOAP-ENV:Header>");
        sb.append("<wsse:Security mustUnderstand=\"1\" ");
        sb.append("xmlns:wsse=\"http://schemas.xmlsoap.org/ws/2002/07/secext\">");
        sb.append("<wsse:BinarySecurityToken ValueType=\"wsse:AlertsAPI\" ");
        sb.append("EncodingType=\"wsse:Base64Binary\" ");
        sb.append("xmlns:wsu=\"http://schemas.xmlsoap.org/ws/2002/07/utility\" ");
        sb.append("wsu:Id=\"SecurityToken-AlertsAPI\">");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.SECURITY_TOKEN)));
        sb.append("</wsse:BinarySecurityToken>");
        sb.append("</wsse:Security>");
        sb.append("</SOAP-ENV:Header>");
        sb.append("<SOAP-ENV:Body>");
        sb.append("<m:Subscribe ");
        sb.append("xmlns:m=\"http://alertsapi.aol.com/AlertsSubscription/1.0/AlertsSubscriptionAPI.xsd\">");
        // The narrow kind differs from the broad one only in this xsi:type and in sending the
        // topic as ExternalTopicId text instead of a Criteria block.
        sb.append("<m:SubscriptionData xsi:type=\"m:NarrowAlertSubscriptionType\">");
        sb.append("<m:AlertInfo>");
        sb.append("<m:AlertId>");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.ALERT_ID)));
        sb.append("</m:AlertId>");
        sb.append("<m:ValidationToken>");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.VALIDATION_TOKEN)));
        sb.append("</m:ValidationToken>");
        sb.append("</m:AlertInfo>");
        sb.append("<m:PartnerData>Alert</m:PartnerData>");
        sb.append("<m:ExternalTopicId>");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.TOPIC_ID)));
        sb.append("</m:ExternalTopicId>");
        sb.append("</m:SubscriptionData>");
        sb.append("</m:Subscribe>");
        sb.append("</SOAP-ENV:Body>");
        sb.append("</SOAP-ENV:Envelope>");
        // The reply to either subscription kind is read by parsingSubscribe.
        return sb.toString();
    }

    /**
     * Builds the un-subscription call from XML document specified.
     *
     * @param envelopeData
     *            the envelope data for the SOAP
     *
     * @return the un-subscription call string
     *
     * @throws IllegalArgumentException
     *             if envelopeData is null
     */
    protected String buildUnsubscriptionCall(Map envelopeData) {
        if (envelopeData == null) {
            throw new IllegalArgumentException("envelopeData should not be null.");
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
        sb.append("xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" ");
        sb.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
        sb.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        // Unsubscribe uses the same security header as the subscription calls.
        sb.append("<SOAP-ENV:Header>");
        sb
            .append("<wsse:Security mustUnderstand=\"1\" xmlns:wsse=\"http://schemas.xmlsoap.org/ws/2002/07/secext\">");
        sb.append("<wsse:BinarySecurityToken ValueType=\"wsse:AlertsAPI\" ");
        sb.append("EncodingType=\"wsse:Base64Binary\" ");
        sb.append("xmlns:wsu=\"http://schemas.xmlsoap.org/ws/2002/07/utility\" ");
        sb.append("wsu:Id=\"SecurityToken-AlertsAPI\">");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.SECURITY_TOKEN)));
        sb.append("</wsse:BinarySecurityToken>");
        sb.append("</wsse:Security>");
        sb.append("</SOAP-ENV:Header>");
        sb.append("<SOAP-ENV:Body>");
        sb.append("<m:UnSubscribe ");
        sb
            .append("xmlns:m=\"http://alertsapi.aol.com/AlertsSubscription/1.0/AlertsSubscriptionAPI.xsd\">");
        // The subscription is identified by the SUB_ID entry plus the validation token; no alert
        // or topic value is sent.
        sb.append("<m:SubscriptionsInfo>");
        sb.append("<m:SubscriptionId>");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.SUB_ID)));
        sb.append("</m:SubscriptionId>");
        sb.append("<m:ValidationToken>");
        sb.append(escapeXml(envelopeData.get(EnvelopeDataConstants.VALIDATION_TOKEN)));
        sb.append("</m:ValidationToken>");
        sb.append("</m:SubscriptionsInfo>");
        sb.append("</m:UnSubscribe>");
        sb.append("</SOAP-ENV:Body>");
        sb.append("</SOAP-ENV:Envelope>");
        // The reply to this request is read by parsingUnsubscribe, which expects Failure or
        // RemovedSubscriptions under the response element.
        return sb.toString();
    }
}
