package com.galvonor.alerts.aol.wrapper;

import alertsapi.AlertsApiServer;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;

/**
 * <p>
 * Starts the stand-in Alerts API server on a free port for each test, and builds both managers from the shipped
 * configuration, pointed at it.
 * </p>
 */
public abstract class AlertsApiTestBase {
    /**
     * The stand-in Alerts API server.
     */
    protected AlertsApiServer server;

    /**
     * The registration manager, pointed at the server.
     */
    protected MessagingRegistrationManager registration;

    /**
     * The notification manager, pointed at the server.
     */
    protected MessagingNotificationManager notification;

    /**
     * Starts the server and builds the managers.
     *
     * @throws Exception
     *             if either can't be done.
     */
    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, so the URL has to be read from the server after it starts,
        // never fixed in advance.
        server = new AlertsApiServer(0);
        registration = new MessagingRegistrationManager();
        registration.setSubscriptionEndPoint(url());
        // Subscribe and unsubscribe share one URL, because the server picks the operation from the
        // SOAP body, not from the path.
        registration.setUnsubscriptionEndPoint(url());
        notification = new MessagingNotificationManager();
        notification.setNotificationEndPoint(url());
    }

    /**
     * Stops the server.
     */
    @After
    public void stopServer() {
        // Each test gets a new server, so subscriptions, deliveries and ids start empty every
        // time.
        server.stop();
    }

    /**
     * Gets the URL of the server.
     *
     * @return the URL.
     */
    protected String url() {
        // Any path works here, since the server answers every path under "/".
        return "http://localhost:" + server.getPort() + "/alerts";
    }

    /**
     * Encodes a user name as a Base64 user token.
     *
     * @param user
     *            the user name.
     * @return the token.
     */
    protected static String token(String user) {
        // The server decodes this back to the name it records, e.g. "bob" gives "Ym9i".
        return Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8));
    }
}
