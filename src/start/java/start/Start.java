package start;

import backend.Backend;

import java.util.Arrays;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: starts the backend stand-in and runs the app's launcher Activity under
 * Robolectric ({@link AppRun}), then the user steps given as arguments. See README.md.
 */
public class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", "stubs/backend/truststore.p12");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        // AppRun runs in Robolectric's own class loader: the steps go there as a system property.
        System.setProperty(AppRun.STEPS_PROPERTY, String.join("\n", args));
        System.out.println("start: steps " + Arrays.toString(args));

        Backend backend = Backend.start(Integer.getInteger("backend.port", Backend.DEFAULT_PORT));
        Result result;
        try {
            result = new JUnitCore().run(AppRun.class);
        } finally {
            backend.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println("start: FAILED " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
