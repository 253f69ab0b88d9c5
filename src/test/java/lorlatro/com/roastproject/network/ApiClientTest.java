/*
 * Sends email registrations through Backend.send to the test backend. The first reply is parsed
 * into the request's registered user. A second registration with the same email makes send throw a
 * ServiceException carrying the server's error code and message.
 */
package lorlatro.com.roastproject.network;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.network.callbacks.ServiceException;
import lorlatro.com.roastproject.network.request.EmailRegistrationRequest;

import static lorlatro.com.roastproject.Backend.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/**
 * ApiClient against the backend replacement: a reply, and an error reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    public void replyReachesTheRequestAndAnErrorReplyArrivesAsServiceException() throws Exception {
        EmailRegistrationRequest register = new EmailRegistrationRequest("ann@example.com", "Ann", "ann", "secret12", "", "", "", "");
        send(register);
        // A non-empty id shows the reply was parsed into the request object.
        assertFalse(register.getRegisteredUser().id.isEmpty());
        assertEquals("ann", register.getRegisteredUser().userName);

        try {
            // Same email but a different username, so only the email clash can trigger the error.
            send(new EmailRegistrationRequest("ann@example.com", "Ann", "ann2", "secret12", "", "", "", ""));
            fail("the email is taken");
        } catch (ServiceException error) {
            // The error code arrives as the string 409, the HTTP Conflict status, and the message
            // carries the server's text.
            assertEquals("409", error.getErrorCode());
            assertEquals("This email is already registered", error.getMessage());
        }
    }
}
