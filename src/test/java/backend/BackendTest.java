/*
 * Starts a backend for each test, seeds its store directly and drives the service over real HTTPS,
 * checking the JSON it answers. Each test writes users or tokens into backend.store, calls post
 * with a service type and a JSON body, and then asserts on the returned fields or on the store
 * itself. The post helper builds the URL from backend.port() and SERVICE_PATH and fails unless the
 * answer is 200.
 */
package backend;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** Plain JUnit: HTTPS with the trust store from surefire's argLine, and the account rules. */
public class BackendTest {

    private final Backend backend = Backend.start(0);

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void loginAnswersByTheStoredUser() throws Exception {
        Store.User user = backend.store.addUser();
        user.email = "ana@example.com";
        user.password = "secret";
        user.surname = "Novak";

        // An unknown email and a wrong password both give loginStatus 3, and the right password on
        // an unverified user gives 2.
        assertEquals(3, post("Login", "{\"email\":\"bob@example.com\",\"password\":\"secret\"}").getInt("loginStatus"));
        assertEquals(3, post("Login", "{\"email\":\"ana@example.com\",\"password\":\"wrong\"}").getInt("loginStatus"));
        assertEquals(2, post("Login", "{\"email\":\"ana@example.com\",\"password\":\"secret\"}").getInt("loginStatus"));
        user.verified = true;
        // The email is upper-cased here and the login still succeeds once the user is verified, so
        // matching the email ignores case.
        JSONObject ok = post("Login", "{\"email\":\"ANA@example.com\",\"password\":\"secret\"}");
        assertEquals(0, ok.getInt("loginStatus"));
        assertEquals(user.appUserId, ok.getInt("idAppUser"));
        assertEquals("Novak", ok.getString("lastname"));
    }

    @Test
    public void authenticateCreatesOnceThenPushTokenIsStored() throws Exception {
        // An empty authenticationID is refused with loginStatus 3.
        assertEquals(3, post("AuthenticateAppUser", "{\"authenticationID\":\"\"}").getInt("loginStatus"));
        int id = post("AuthenticateAppUser", "{\"authenticationID\":\"g-1\",\"email\":\"c@d.e\"}").getInt("appUserId");
        // The second call carries the same id but no email, and it still returns the first user's
        // id and email, so the user is created only once.
        JSONObject again = post("AuthenticateAppUser", "{\"authenticationID\":\"g-1\"}");
        assertEquals(id, again.getInt("appUserId"));
        assertEquals("c@d.e", again.getString("email"));

        // idAppUser is 0 here, so the token reaches the user through the authentication id alone.
        assertEquals(0, post("SetPushNotificationToken",
                "{\"idAppUser\":0,\"authenticationID\":\"g-1\",\"pushNotificationToken\":\"t1\"}").getInt("status"));
        assertEquals("t1", backend.store.userById(id).pushToken);
        // A body with only an unknown email gives status 1.
        assertEquals(1, post("SetPushNotificationToken", "{\"email\":\"x@y.z\"}").getInt("status"));
    }

    private JSONObject post(String type, String body) throws Exception {
        URL url = new URL("https://127.0.0.1:" + backend.port() + Backend.SERVICE_PATH + type);
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The output stream is closed before the response code is read, so the body is complete
        // when the request is sent.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new JSONObject(bytes.toString(StandardCharsets.UTF_8));
        }
    }
}
