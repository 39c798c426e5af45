/*
 * Stand-in for the AOL Alerts API server, which can't be had here. It answers the Subscribe, UnSubscribe, Notify
 * and FeedEvent envelopes that AXISSoapServiceEngine posts, keeps its subscriptions in memory and prints each
 * delivery. The alerts it knows are listed in alerts.properties beside it.
 */
package alertsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * A stand-in for the AOL Alerts API server, listening on localhost. The user of a request is the Base64-decoded
 * security token of Subscribe and UnSubscribe, and the Base64-decoded user token of Notify.
 * </p>
 * <p>
 * <em>Thread safety:</em> requests are answered one at a time.
 * </p>
 */
public class AlertsApiServer {
    /**
     * The SOAP envelope namespace.
     */
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * The namespace of the subscription replies.
     */
    private static final String SUBSCRIPTION_NS =
        "http://alertsapi.aol.com/AlertsSubscription/1.0/AlertsSubscriptionAPI.xsd";

    /**
     * The namespace of the notification replies.
     */
    private static final String FEED_NS = "http://alertsapi.aol.com/AlertsFeed/1.0/AlertFeedAPI.xsd";

    /**
     * The known alerts, from alert id to validation token.
     */
    private final Properties alerts = new Properties();

    /**
     * The subscriptions, from subscription id to {alert id, topic, user}.
     */
    private final Map<String, String[]> subscriptions = new LinkedHashMap<String, String[]>();

    /**
     * The lines of the deliveries made, in order.
     */
    private final List<String> deliveries = new ArrayList<String>();

    /**
     * The last subscription or transaction number given.
     */
    private int lastId = 0;

    /**
     * The HTTP server.
     */
    private final HttpServer server;

    /**
     * Creates the stand-in and starts it listening.
     *
     * @param port
     *            the port to listen on, 0 for a free one.
     * @throws IOException
     *             if the alerts can't be read or the port can't be listened on.
     */
    public AlertsApiServer(int port) throws IOException {
        InputStream in = AlertsApiServer.class.getResourceAsStream("alerts.properties");
        try {
            alerts.load(in);
        } finally {
            in.close();
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the stand-in.
     *
     * @param args
     *            the port to listen on, 8089 if none is given.
     * @throws IOException
     *             if the stand-in can't start.
     */
    public static void main(String[] args) throws IOException {
        AlertsApiServer server = new AlertsApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("AOL Alerts API stand-in listening on http://localhost:" + server.getPort() + "/");
    }

    /**
     * Gets the port listened on.
     *
     * @return the port.
     */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Stops listening.
     */
    public void stop() {
        server.stop(0);
    }

    /**
     * Gets the subscriptions held.
     *
     * @return a copy of the subscriptions, from subscription id to {alert id, topic, user}.
     */
    public synchronized Map<String, String[]> getSubscriptions() {
        return new LinkedHashMap<String, String[]>(subscriptions);
    }

    /**
     * Gets the deliveries made.
     *
     * @return a copy of the delivery lines, in order.
     */
    public synchronized List<String> getDeliveries() {
        return new ArrayList<String>(deliveries);
    }

    /**
     * Answers one HTTP request; a fault goes with status 500.
     *
     * @param exchange
     *            the request and its reply.
     * @throws IOException
     *             if the reply can't be written.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            reply = answer(factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement());
        } catch (Exception e) {
            reply = fault(detail("SchemaValidationFailed", "The request is not a SOAP envelope.", "Error", e));
        }
        byte[] bytes = ("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + SOAP_NS + "\"><SOAP-ENV:Body>" + reply
            + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(reply.startsWith("<SOAP-ENV:Fault>") ? 500 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Answers the operation in the body of a request envelope.
     *
     * @param envelope
     *            the request envelope.
     * @return the reply body content.
     */
    private synchronized String answer(Element envelope) {
        NodeList operations = element(envelope, "Body").getChildNodes();
        for (int i = 0; i < operations.getLength(); i++) {
            if (operations.item(i) instanceof Element) {
                String operation = operations.item(i).getLocalName();
                if (operation.equals("Subscribe")) {
                    return subscribe(envelope);
                } else if (operation.equals("UnSubscribe")) {
                    return unsubscribe(envelope);
                } else if (operation.equals("Notify")) {
                    return notify(envelope);
                } else if (operation.equals("FeedEvent")) {
                    return feedEvent(envelope);
                }
                return fault(detail("UnknowError", "Unknown operation.", "Operation", operation));
            }
        }
        return fault(detail("MissingElement", "The body holds no operation.", "Element", "Body"));
    }

    /**
     * Answers Subscribe: records the subscription of the user to the alert and topic.
     *
     * @param envelope
     *            the request envelope.
     * @return the reply body content.
     */
    private String subscribe(Element envelope) {
        String alertId = text(envelope, "AlertId");
        String failure = checkAlert(alertId, text(envelope, "ValidationToken"));
        if (failure != null) {
            return fault(failure);
        }
        String user = user(text(envelope, "BinarySecurityToken"));
        if (user == null) {
            return fault(detail("NotAuthenticated", "The security token is missing or not Base64.", "Operation",
                "Subscribe"));
        }
        Element topic = element(envelope, "Topic");
        String topicId = topic != null ? topic.getAttribute("name") : text(envelope, "ExternalTopicId");
        String subId = "S" + (++lastId);
        subscriptions.put(subId, new String[] {alertId, topicId, user});
        return "<m:SubscribeResponse xmlns:m=\"" + SUBSCRIPTION_NS + "\"><m:SubscriptionId>" + subId
            + "</m:SubscriptionId><m:UserGUID>" + UUID.nameUUIDFromBytes(user.getBytes(StandardCharsets.UTF_8))
            + "</m:UserGUID></m:SubscribeResponse>";
    }

    /**
     * Answers UnSubscribe: removes the subscription if it is the user's and the validation token is its alert's.
     *
     * @param envelope
     *            the request envelope.
     * @return the reply body content.
     */
    private String unsubscribe(Element envelope) {
        String subId = text(envelope, "SubscriptionId");
        String user = user(text(envelope, "BinarySecurityToken"));
        String[] subscription = subscriptions.get(subId);
        String failure;
        if (user == null) {
            failure = detail("NotAuthenticated", "The security token is missing or not Base64.", "Operation",
                "UnSubscribe");
        } else if (subscription == null || !subscription[2].equals(user)) {
            failure = detail("UserNotSubscribeForAlert", "The user has no such subscription.", "SubscriptionId",
                subId);
        } else {
            failure = checkAlert(subscription[0], text(envelope, "ValidationToken"));
        }
        String content;
        if (failure == null) {
            subscriptions.remove(subId);
            content = "<m:RemovedSubscriptions><m:SubscriptionId>" + escape(subId)
                + "</m:SubscriptionId></m:RemovedSubscriptions>";
        } else {
            content = "<m:Failure>" + failure + "</m:Failure>";
        }
        return "<m:UnSubscribeResponse xmlns:m=\"" + SUBSCRIPTION_NS + "\">" + content + "</m:UnSubscribeResponse>";
    }

    /**
     * Answers Notify: delivers to the one user if the user is subscribed to the alert and topic.
     *
     * @param envelope
     *            the request envelope.
     * @return the reply body content.
     */
    private String notify(Element envelope) {
        String alertId = text(envelope, "AlertId");
        String failure = checkAlert(alertId, text(envelope, "AlertValidationToken"));
        if (failure != null) {
            return fault(failure);
        }
        String user = user(text(envelope, "UserIdToken"));
        if (!subscribers(alertId, text(envelope, "ExternalTopicId")).contains(user)) {
            return fault(detail("UserNotSubscribeForAlert", "The user is not subscribed to the alert.", "AlertId",
                alertId));
        }
        deliver(user, alertId, envelope);
        return "<m:NotifyResponse xmlns:m=\"" + FEED_NS + "\"><m:TransactionId>T" + (++lastId)
            + "</m:TransactionId></m:NotifyResponse>";
    }

    /**
     * Answers FeedEvent: delivers to every subscriber of the alert and topic.
     *
     * @param envelope
     *            the request envelope.
     * @return the reply body content.
     */
    private String feedEvent(Element envelope) {
        String alertId = text(envelope, "FeedId");
        if (alerts.getProperty(String.valueOf(alertId)) == null) {
            return fault(detail("DefinitionDoesNotExist", "The alert does not exist.", "AlertId", alertId));
        }
        for (String user : subscribers(alertId, text(envelope, "TopicName"))) {
            deliver(user, alertId, envelope);
        }
        return "<m:FeedEventResponse xmlns:m=\"" + FEED_NS + "\"><m:TransactionId>T" + (++lastId)
            + "</m:TransactionId></m:FeedEventResponse>";
    }

    /**
     * Checks that the alert exists and the validation token is its own.
     *
     * @param alertId
     *            the alert id.
     * @param validationToken
     *            the validation token.
     * @return the fault detail, or null if both are right.
     */
    private String checkAlert(String alertId, String validationToken) {
        String expected = alerts.getProperty(String.valueOf(alertId));
        if (expected == null) {
            return detail("DefinitionDoesNotExist", "The alert does not exist.", "AlertId", alertId);
        }
        if (!expected.equals(validationToken)) {
            return detail("InvalidValiationToken", "The validation token is not the alert's.", "AlertId", alertId);
        }
        return null;
    }

    /**
     * Gets the users subscribed to an alert and topic.
     *
     * @param alertId
     *            the alert id.
     * @param topic
     *            the topic.
     * @return the users.
     */
    private Set<String> subscribers(String alertId, String topic) {
        Set<String> users = new LinkedHashSet<String>();
        for (String[] subscription : subscriptions.values()) {
            if (subscription[0].equals(alertId) && subscription[1].equals(topic)) {
                users.add(subscription[2]);
            }
        }
        return users;
    }

    /**
     * Delivers the contents of a notification to a user: records and prints one line.
     *
     * @param user
     *            the user.
     * @param alertId
     *            the alert id.
     * @param envelope
     *            the notification envelope.
     */
    private void deliver(String user, String alertId, Element envelope) {
        String line = "Delivered to " + user + " for alert " + alertId + ": " + text(envelope, "OnlineContent")
            + " | " + text(envelope, "AOLOnlineContent") + " | " + text(envelope, "EmailContent") + " | "
            + text(envelope, "DeviceContent");
        deliveries.add(line);
        System.out.println(line);
    }

    /**
     * Builds an AlertsWSFaultDetail element.
     *
     * @param code
     *            the error code, without the "AlertsAPIExceptions." prefix.
     * @param reason
     *            the reason.
     * @param name
     *            the name of the one detail.
     * @param value
     *            the value of the one detail.
     * @return the element.
     */
    private static String detail(String code, String reason, String name, Object value) {
        return "<AlertsWSFaultDetail><Code>AlertsAPIExceptions." + code + "</Code><Reason>" + reason
            + "</Reason><Detail><" + name + ">" + escape(String.valueOf(value)) + "</" + name
            + "></Detail></AlertsWSFaultDetail>";
    }

    /**
     * Builds a SOAP fault.
     *
     * @param detail
     *            the AlertsWSFaultDetail element.
     * @return the fault element.
     */
    private static String fault(String detail) {
        return "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>Alerts API fault</faultstring>"
            + "<detail>" + detail + "</detail></SOAP-ENV:Fault>";
    }

    /**
     * Gets the first element of a local name under the given one.
     *
     * @param root
     *            the element to search.
     * @param localName
     *            the local name, in any namespace.
     * @return the element, or null if there is none.
     */
    private static Element element(Element root, String localName) {
        return (Element) root.getElementsByTagNameNS("*", localName).item(0);
    }

    /**
     * Gets the text of the first element of a local name under the given one.
     *
     * @param root
     *            the element to search.
     * @param localName
     *            the local name, in any namespace.
     * @return the text, or null if there is no such element.
     */
    private static String text(Element root, String localName) {
        Element element = element(root, localName);
        return element == null ? null : element.getTextContent();
    }

    /**
     * Gets the user of a Base64 token.
     *
     * @param token
     *            the token.
     * @return the decoded user, or null if the token is missing, empty or not Base64.
     */
    private static String user(String token) {
        if (token == null || token.trim().length() == 0) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(token.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Escapes text for XML element content.
     *
     * @param text
     *            the text.
     * @return the escaped text.
     */
    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
