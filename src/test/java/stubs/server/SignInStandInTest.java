/*
 * Runs the sign-in client against StandInServer, with UCManager pointed at the server's base URL
 * before each test. LoginHelper reports back through a callback that appends each outcome to
 * events. The login helper keeps the main looper running until that list reaches the expected
 * size, so tests compare the whole event sequence. Server-side state such as sessions and the SMS
 * outbox is read from the server's store.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.nd.sdp.android.account.component.LoginCallback;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.proxy.UCSessionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The sign-in client stand-in against the stand-in server, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public class SignInStandInTest {

    private StandInServer server;
    /**
     * Outcomes in order: ok for a successful sign-in, the error code for a failure, and image:
     * followed by three bytes of a verify image.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port, and getBaseUrl then carries the port it chose.
        server = StandInServer.start(0);
        UCManager.getInstance().init(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        LoginHelper.getInstance().setCallback(new LoginCallback() {
            public void showVerifyImageView(String image) {
                // Keeps bytes 1 to 3 of the decoded image, which in a PNG file's signature spell
                // PNG, so the event shows that a PNG was sent without comparing the picture
                // itself.
                events.add("image:" + new String(Base64.decode(image, 0), 1, 3));
            }

            // Left empty so loading changes add no events and the counts passed to login stay
            // exact.
            public void setLoadingIndicator(boolean loading) {
            }

            public void onLoginSecessfully() {
                events.add("ok");
            }

            public void onLoginFailed(String code, String message) {
                events.add(code);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void seededAccountSignsInAndIsRememberedAcrossInit() {
        login("Student", "pass1234", null, 1);
        assertEquals("ok", events.get(0));
        // A second init against the same server must still find the signed-in user, and the
        // account comes back lower-case although Student was typed.
        UCManager.getInstance().init(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        assertEquals("student", UCManager.getInstance().getCurrentUser().getAccount());
    }

    @Test
    public void repeatedWrongPasswordsRequireTheImageCode() {
        // Three wrong passwords produce one failure event each.
        for (int i = 0; i < 3; i++) {
            login("student", "wrong", null, i + 1);
        }
        // After those failures the right password without a code is refused, and this one call
        // yields two events, the required-code error and the image, hence the count of 5.
        login("student", "pass1234", null, 5);
        assertEquals("[UC/PASSWORD_NOT_CORRECT, UC/PASSWORD_NOT_CORRECT, UC/PASSWORD_NOT_CORRECT, "
                + "UC/IDENTIFY_CODE_REQUIRED, image:PNG]", events.toString());
        // The code shown in the image is taken from the stored sessions; asText(shown) keeps the
        // value found so far for any session that has no code.
        String shown = "";
        for (JsonNode session : server.getStore().map("sessions")) {
            shown = session.path("identify_code").asText(shown);
        }
        // With that code the sign-in succeeds, recorded as the sixth event.
        login("student", "pass1234", shown, 6);
        assertEquals("ok", events.get(5));
    }

    @Test
    public void registerSmsCodeRegistersTheMobileOnce() throws Exception {
        UCManager uc = UCManager.getInstance();
        SessionResult session = uc.getSession(UCSessionType.REGISTER.getValue(), "device");
        // A fresh register session has had no operations yet.
        assertEquals(0, session.getOpCount());
        assertTrue(uc.sendSms("13900000001", SMSOpType.REGISTER, session.getSessionId(), ""));
        // The server keeps sent codes in smsOutbox keyed by mobile number, so the code is read
        // from there.
        String code = server.getStore().map("smsOutbox").path("13900000001").path("code").asText();
        assertEquals("13900000001", uc.registerByMobile("13900000001", "secret1", code).getAccount());
        // Once the number is registered, asking for another register code must throw
        // UC/MOBILE_EXIST.
        try {
            uc.sendSms("13900000001", SMSOpType.REGISTER, session.getSessionId(), "");
            fail();
        } catch (AccountException e) {
            assertEquals("UC/MOBILE_EXIST", e.getErrorInfo().getCode());
        }
    }

    /**
     * Starts a sign-in, then idles the main looper until events holds expectedEvents entries in
     * total, counting earlier calls, or ten seconds pass. Idling lets callbacks posted to the main
     * looper run. On time-out it returns without failing, and the assertions that follow catch the
     * missing events.
     */
    private void login(String account, String password, String code, int expectedEvents) {
        LoginHelper.getInstance().login(account, password, code);
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < expectedEvents && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
