/*
 * Example of a caller of the library: run it against the stand-in AOL Alerts API server (see README.md).
 */
import com.galvonor.alerts.aol.wrapper.AOLAlertNotificationMessage;
import com.galvonor.alerts.aol.wrapper.MessagingNotificationManager;
import com.galvonor.alerts.aol.wrapper.MessagingRegistrationManager;
import com.galvonor.alerts.aol.wrapper.NotificationMessage;
import com.galvonor.alerts.aol.wrapper.NotificationResult;
import com.galvonor.alerts.aol.wrapper.ServiceResult;
import com.galvonor.alerts.aol.wrapper.SubscriptionResult;
import com.galvonor.alerts.aol.wrapper.UnsubscriptionResult;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * <p>
 * Subscribes users to the shipped named alerts, notifies them and unsubscribes one, printing each result.
 * </p>
 */
public class AlertsExample {
    /**
     * Runs the example.
     *
     * @param args
     *            not used.
     * @throws Exception
     *             if the managers can't be built or a call can't be made.
     */
    public static void main(String[] args) throws Exception {
        MessagingRegistrationManager registration = new MessagingRegistrationManager();
        MessagingNotificationManager notification = new MessagingNotificationManager();
        String alice = token("alice");
        String bob = token("bob");
        String carol = token("carol");

        SubscriptionResult aliceNews = (SubscriptionResult) print("subscribe alice to news",
            registration.subscribe("news", alice));
        print("subscribe bob to news", registration.subscribe("news", bob));
        print("subscribe carol to weather", registration.subscribe("weather", carol));

        NotificationMessage message = new AOLAlertNotificationMessage("Markets close higher", "Markets: AOL",
            "Markets close higher today", "Markets up");
        NotificationResult[] results = notification.notify("news", new String[] {alice, bob, carol}, message);
        for (int i = 0; i < results.length; i++) {
            print("narrow news notification to user " + (i + 1), results[i]);
        }
        print("broad weather notification", notification.notify("weather",
            new AOLAlertNotificationMessage("Storm ahead", "Storm: AOL", "A storm comes tonight", "Storm")));

        print("unsubscribe alice from news", registration.unsubscribe(aliceNews.getSubscriptionId(),
            registration.getNamedAlertRegistry().getMappedAlertData("news").getValidationToken(), alice));
    }

    /**
     * Encodes a user name as a Base64 user token.
     *
     * @param user
     *            the user name.
     * @return the token.
     */
    private static String token(String user) {
        return Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Prints a result.
     *
     * @param what
     *            what was done.
     * @param result
     *            the result.
     * @return the result.
     */
    private static ServiceResult print(String what, ServiceResult result) {
        String outcome;
        if (result.getErrorCode() != null) {
            outcome = "error " + result.getErrorCode() + ": " + result.getErrorReason() + " " + result.getErrorDetail();
        } else if (result instanceof SubscriptionResult) {
            outcome = "subscription id " + ((SubscriptionResult) result).getSubscriptionId() + ", user GUID "
                + ((SubscriptionResult) result).getUserGuid();
        } else if (result instanceof NotificationResult) {
            outcome = "transaction id " + ((NotificationResult) result).getTransactionId();
        } else {
            outcome = "removed subscription " + Arrays.toString(((UnsubscriptionResult) result).getSubscriptionId());
        }
        System.out.println(what + ": " + outcome);
        return result;
    }
}
