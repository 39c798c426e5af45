package com.galvonor.alerts.aol.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;

/**
 * <p>
 * Tests of MessagingRegistrationManager against the stand-in Alerts API server.
 * </p>
 */
public class MessagingRegistrationManagerTest extends AlertsApiTestBase {
    /**
     * Subscribing by name to a narrow and a broad alert gives ids and GUIDs, and the server holds both.
     *
     * @throws Exception
     *             if the test fails.
     */
    @Test
    public void testSubscribeByName() throws Exception {
        SubscriptionResult narrow = registration.subscribe("news", token("alice"));
        // The server derives the GUID from the user name, so the same token gives the same GUID on
        // both subscriptions.
        SubscriptionResult broad = registration.subscribe("weather", token("alice"));
        assertNull(narrow.getErrorCode());
        assertEquals(narrow.getUserGuid(), broad.getUserGuid());
        // The server records {alert id, topic, user}, and "news" maps to 1001 with topic
        // "headlines".
        assertArrayEquals(new String[] {"1001", "headlines", "alice"},
            server.getSubscriptions().get(narrow.getSubscriptionId()));
        assertArrayEquals(new String[] {"2002", "storms", "alice"},
            server.getSubscriptions().get(broad.getSubscriptionId()));
    }

    /**
     * Unsubscribing gives the removed id; unsubscribing it again gives UserNotSubscribeForAlert.
     *
     * @throws Exception
     *             if the test fails.
     */
    @Test
    public void testUnsubscribe() throws Exception {
        // Passes directly the values the registry holds for "news", with false as in its mapping.
        String subId = registration.subscribe("1001", "news-token", "headlines", token("bob"), false)
            .getSubscriptionId();
        UnsubscriptionResult removed = registration.unsubscribe(subId, "news-token", token("bob"));
        assertArrayEquals(new String[] {subId}, removed.getSubscriptionId());
        // Empty, because this test's server held only this one subscription.
        assertTrue(server.getSubscriptions().isEmpty());

        // Nothing is left to remove. The server replies with a failure inside a normal response
        // rather than a SOAP fault, and the result must still carry the error code.
        UnsubscriptionResult again = registration.unsubscribe(subId, "news-token", token("bob"));
        assertNull(again.getSubscriptionId());
        assertEquals(AlertErrorCodeEnum.USER_NOT_SUBSCRIBED_FOR_ALERT.getErrorCode(), again.getErrorCode());
        assertEquals(Collections.singletonMap("SubscriptionId", subId), again.getErrorDetail());
    }

    /**
     * A SOAP fault is parsed into code, reason and detail: a bad security token gives NotAuthenticated.
     *
     * @throws Exception
     *             if the test fails.
     */
    @Test
    public void testSubscribeFault() throws Exception {
        // The space and "!" are outside the Base64 alphabet, so no user can be decoded. "news"
        // itself is valid, so the fault can only come from the token.
        SubscriptionResult result = registration.subscribe("news", "not Base64!");
        assertEquals(AlertErrorCodeEnum.NOT_AUTHENTICATED.getErrorCode(), result.getErrorCode());
        assertEquals("The security token is missing or not Base64.", result.getErrorReason());
        assertEquals(Collections.singletonMap("Operation", "Subscribe"), result.getErrorDetail());
        assertNull(result.getSubscriptionId());
        // A fault must leave nothing recorded.
        assertTrue(server.getSubscriptions().isEmpty());
    }

    /**
     * A call that can't be made becomes an AlertWrapperException caused by a ServiceCallException.
     *
     * @throws Exception
     *             if the test fails.
     */
    @Test
    public void testNobodyListens() throws Exception {
        // Read while the server is running, so the end point names the port it has just given up.
        String url = url();
        server.stop();
        registration.setSubscriptionEndPoint(url);
        try {
            registration.subscribe("news", token("alice"));
            fail("AlertWrapperException expected.");
        } catch (AlertWrapperException e) {
            // Registration failures are thrown, unlike notification failures, which become
            // SERVER_ERROR results.
            assertTrue(e.getCause() instanceof ServiceCallException);
        }
    }

    /**
     * An unknown alert name and an end point not set are the caller's errors, in both managers.
     *
     * @throws Exception
     *             if the test fails.
     */
    @Test
    public void testCallerErrors() throws Exception {
        NotificationMessage message = new AOLAlertNotificationMessage("a", "b", "c", "d");
        try {
            // An unknown name has no alert id in the registry, so this is the caller's error
            // rather than a server fault.
            registration.subscribe("no such alert", token("alice"));
            fail("IllegalArgumentException expected.");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            notification.notify("no such alert", message);
            fail("IllegalArgumentException expected.");
        } catch (IllegalArgumentException e) {
            // expected
        }
        // This registry knows "news", so the only thing the managers below lack is an end point.
        NamedAlertRegistry registry = registration.getNamedAlertRegistry();
        try {
            new MessagingRegistrationManager(registry).subscribe("news", token("alice"));
            fail("IllegalStateException expected.");
        } catch (IllegalStateException e) {
            // expected
        }
        try {
            new MessagingNotificationManager(registry).notify("news", new String[] {token("alice")}, message);
            fail("IllegalStateException expected.");
        } catch (IllegalStateException e) {
            // expected
        }
    }
}
