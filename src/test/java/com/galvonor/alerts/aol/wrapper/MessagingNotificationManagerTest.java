package com.galvonor.alerts.aol.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * <p>
 * Tests of MessagingNotificationManager against the stand-in Alerts API server.
 * </p>
 */
public class MessagingNotificationManagerTest extends AlertsApiTestBase {
    /**
     * The message sent in the tests.
     */
    private final NotificationMessage message = new AOLAlertNotificationMessage("online", "aol", "email",
        "device");

    /**
     * A narrow notification gives a transaction id for the subscribed user and an error for the other, in order.
     *
     * @throws Exception
     *             if the test fails.
     */
    @Test
    public void testNarrowNotification() throws Exception {
        // Only alice is subscribed to "news", so the request for bob must fail.
        registration.subscribe("news", token("alice"));
        // Results follow the order of the tokens, so bob's result comes first.
        NotificationResult[] results = notification.notify("news", new String[] {token("bob"), token("alice")},
            message);
        assertEquals(2, results.length);
        assertEquals(AlertErrorCodeEnum.USER_NOT_SUBSCRIBED_FOR_ALERT.getErrorCode(), results[0].getErrorCode());
        // "news" maps to alert id 1001, which the server names in its fault detail.
        assertEquals(Collections.singletonMap("AlertId", "1001"), results[0].getErrorDetail());
        assertNull(results[1].getErrorCode());
        assertNotNull(results[1].getTransactionId());
        // One line per delivery, with the four contents in the order online, AOL online, email,
        // device.
        assertEquals(Arrays.asList("Delivered to alice for alert 1001: online | aol | email | device"),
            server.getDeliveries());
    }

    /**
     * A broad notification gives a transaction id and reaches every subscriber of the alert.
     *
     * @throws Exception
     *             if the test fails.
     */
    @Test
    public void testBroadNotification() throws Exception {
        registration.subscribe("weather", token("alice"));
        registration.subscribe("weather", token("bob"));
        // carol is on another alert, so the broad notification to "weather" must not reach her.
        registration.subscribe("news", token("carol"));
        // A broad notification gives one result for the whole alert, not one per user.
        NotificationResult result = notification.notify("weather", message);
        assertNull(result.getErrorCode());
        assertNotNull(result.getTransactionId());
        // Deliveries follow the order in which the users subscribed.
        assertEquals(Arrays.asList("Delivered to alice for alert 2002: online | aol | email | device",
            "Delivered to bob for alert 2002: online | aol | email | device"), server.getDeliveries());
    }

    /**
     * Contents holding a CDATA end marker, an ampersand, a less-than sign and a non-ASCII letter reach the server
     * unchanged, whatever the platform's default charset.
     *
     * @throws Exception
     *             if the test fails.
     */
    @Test
    public void testContentsEscaped() throws Exception {
        registration.subscribe("news", token("alice"));
        // "]]>" would end a CDATA section early, "&" and "<" must be escaped, and the accented
        // letter breaks if bytes are written in the default charset instead of UTF-8.
        String odd = "a]]>b & <c> \u00e9";
        NotificationResult[] results = notification.notify("news", new String[] {token("alice")},
            new AOLAlertNotificationMessage(odd, odd, odd, odd));
        assertNull(results[0].getErrorCode());
        assertEquals(Arrays.asList("Delivered to alice for alert 1001: " + odd + " | " + odd + " | " + odd + " | "
            + odd), server.getDeliveries());
    }

    /**
     * A message with only some of its contents set can be cloned, and the clone holds the same contents.
     */
    @Test
    public void testClonePartlySetMessage() {
        AOLAlertNotificationMessage partial = new AOLAlertNotificationMessage();
        partial.setOnlineContent("online");
        // The clone must cope with contents left null.
        AOLAlertNotificationMessage copy = (AOLAlertNotificationMessage) partial.clone();
        assertEquals("online", copy.getOnlineContent());
        assertNull(copy.getEmailContent());
    }

    /**
     * Notifications to an end point nobody listens on give a SERVER_ERROR result for each user.
     *
     * @throws Exception
     *             if the test fails.
     */
    @Test
    public void testNobodyListens() throws Exception {
        // Notification failures come back as results, one per token, where registration throws
        // instead.
        server.stop();
        NotificationResult[] results = notification.notify("news", new String[] {token("alice"), token("bob")},
            message);
        assertEquals(2, results.length);
        for (int i = 0; i < results.length; i++) {
            assertEquals(AlertErrorCodeEnum.SERVER_ERROR.getErrorCode(), results[i].getErrorCode());
        }
    }
}
