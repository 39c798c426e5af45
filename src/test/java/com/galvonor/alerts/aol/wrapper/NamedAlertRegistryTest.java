package com.galvonor.alerts.aol.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * <p>
 * Tests of NamedAlertRegistry and of building the managers from configuration.
 * </p>
 */
public class NamedAlertRegistryTest extends AlertsApiTestBase {
    /**
     * The registry loads the shipped alerts from its namespace and keeps added and removed ones.
     *
     * @throws Exception
     *             if the test fails.
     */
    @Test
    public void testRegistry() throws Exception {
        NamedAlertRegistry registry = new NamedAlertRegistry(NamedAlertRegistry.DEFAULT_CONFIG_NAME_SPACE);
        String[] names = registry.getAllAlertNames();
        // Sorted so that the check does not depend on the order the registry gives.
        Arrays.sort(names);
        assertArrayEquals(new String[] {"news", "weather"}, names);
        AlertData news = registry.getMappedAlertData("news");
        assertEquals("1001", news.getAlertId());
        assertEquals("news-token", news.getValidationToken());
        assertEquals("headlines", news.getTopicId());
        assertFalse(news.isBroadAlert());
        assertTrue(registry.getMappedAlertData("weather").isBroadAlert());

        registry.addAlertIDMapping("sports", "3003", "sports-token", "scores", false);
        assertEquals("3003", registry.getMappedAlertData("sports").getAlertId());
        registry.removeAlertIdMapping("news");
        assertNull(registry.getMappedAlertData("news"));
        // news and weather, plus sports, less news, leaves two.
        assertEquals(2, registry.getAllAlertNames().length);
    }

    /**
     * A missing property or an unknown namespace is a configuration error.
     */
    @Test
    public void testConfigurationErrors() {
        // The first namespace exists but lacks a property, and the second has no resource at all.
        // Both must fail the same way.
        String[] namespaces = {"com.galvonor.alerts.aol.wrapper.MissingProperty", "no.such.namespace"};
        for (int i = 0; i < namespaces.length; i++) {
            try {
                new NamedAlertRegistry(namespaces[i]);
                throw new AssertionError("AlertWrapperConfigurationException expected: " + namespaces[i]);
            } catch (AlertWrapperConfigurationException e) {
                // expected
            }
            try {
                // A manager built from a bad namespace must fail just as its registry does.
                new MessagingNotificationManager(namespaces[i]);
                throw new AssertionError("AlertWrapperConfigurationException expected: " + namespaces[i]);
            } catch (AlertWrapperConfigurationException e) {
                // expected
            }
        }
    }

    /**
     * Managers built from their namespaces read their end points, and the engine and the registry made by the
     * object factory work together in one call.
     *
     * @throws Exception
     *             if the test fails.
     */
    @Test
    public void testManagersFromConfiguration() throws Exception {
        MessagingRegistrationManager fromConfig = new MessagingRegistrationManager(
            MessagingRegistrationManager.class.getName());
        // The shipped end points name port 8089, the server's default when run on its own. The
        // tests redirect to the free port instead.
        assertEquals("http://localhost:8089/AlertsSubscription", fromConfig.getSubscriptionEndPoint());
        assertEquals("http://localhost:8089/AlertsSubscription", fromConfig.getUnsubscriptionEndPoint());
        // The no-argument constructor reads the shipped configuration too.
        assertEquals("http://localhost:8089/AlertsFeed", new MessagingNotificationManager().getNotificationEndPoint());

        // Only subscribe is redirected. Unsubscription still names 8089, which this test never
        // calls.
        fromConfig.setSubscriptionEndPoint(url());
        // Passes only if the registry built from configuration gives the engine 2002 and "storms"
        // for "weather".
        SubscriptionResult result = fromConfig.subscribe("weather", token("alice"));
        assertArrayEquals(new String[] {"2002", "storms", "alice"},
            server.getSubscriptions().get(result.getSubscriptionId()));
    }
}
