/*
 * Drives the sign-in and registration screens through Robolectric against the local HTTP server
 * that ShellTestBase starts for each test, and checks what each screen shows or starts next. Tests
 * begin signed out through startSignedOut, fill fields with type and login, and then call
 * waitUntil. That call pumps the main looper until an asynchronous reply lands as a toast, a
 * dialog or a started activity, and open turns that started intent into the next live activity.
 * Several tests read or change the server's store directly, for example to fetch an SMS code or a
 * platform id, or to switch QQ sign-in to its web page. Pages given to a WebView are fetched over
 * HTTP by fetch, because the shadowed WebView only records the address.
 */
package com.hy.up91.android.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;
import com.hy.up91.android.edu.view.user.AucLoginActivity;
import com.hy.up91.android.edu.view.user.MobileRegisterActivity;
import com.hy.up91.android.edu.view.user.QQWAPLoginActivity;
import com.hy.up91.android.edu.view.user.SmsVerifyActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.AccountUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The app's start, signing in and registering, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends ShellTestBase {

    /**
     * With no saved user, the launcher is expected to finish at once and start the login screen.
     * The header check confirms that open built the right screen. Any user state left over from
     * earlier would make the first assertion fail.
     */
    private AucLoginActivity startSignedOut() {
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        assertTrue(home.isFinishing());
        AucLoginActivity login = open(home, AucLoginActivity.class);
        assertEquals(login.getString(R.string.login), ((TextView) login.findViewById(R.id.tv_header_title)).getText());
        return login;
    }

    /**
     * Fills both fields and presses the button, then returns at once. The server's answer comes
     * back on the main looper, so callers must follow this with waitUntil.
     */
    private void login(AucLoginActivity login, String account, String password) {
        type(login, R.id.cet_login_username, account);
        type(login, R.id.cet_login_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * The id must name a CustomEditText; the text goes into the EditText it wraps, which is the
     * field the login and register code reads.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((CustomEditText) activity.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void seededAccountSignsInGoesHomeAndStaysSignedInAfterRestart() {
        AucLoginActivity login = startSignedOut();
        login(login, "student", "pass1234");
        // Peek leaves the intent queued, so the open call below can still take it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // the account is remembered for the next sign-in, the password is kept in no preferences
        assertEquals("student", AccountUtils.getAccount(login));
        // getAll().toString() flattens every key and value into one string, so the substring check
        // finds the password under any key. Only the "hy_cache_shared" file is searched.
        assertTrue(!login.getSharedPreferences("hy_cache_shared", 0).getAll().toString().contains("pass1234"));
        HomeActivty home = open(login, HomeActivty.class);
        assertTrue(!home.isFinishing());
        // The user id comes from the account the server holds for "student".
        assertEquals(10001, AssistModule.INSTANCE.getUserState().getUserId());

        // a restart: the app sets itself up again from what it kept, and the launcher stays home
        AssistModule.INSTANCE.init(RuntimeEnvironment.getApplication());
        // Re-running AppConfig.init could change the configured address, so the server's base URL
        // is set again after it, so that requests still reach this test's server.
        AppConfig.init(RuntimeEnvironment.getApplication());
        AppConfig.setBaseUrl(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        HomeActivty again = Robolectric.buildActivity(HomeActivty.class).setup().get();
        // A launcher that does not finish this time shows that the kept user state was enough to
        // stay signed in.
        assertTrue(!again.isFinishing());
        assertEquals(10001, AssistModule.INSTANCE.getUserState().getUserId());
    }

    @Test
    public void wrongPasswordsShowTheFailureThenTheImageCode() {
        AucLoginActivity login = startSignedOut();
        // Three failed attempts are made, with passwords "wrong1", "wrong2" and "wrong3", and each
        // waits for the server's failure text.
        for (int i = 1; i <= 3; i++) {
            login(login, "student", "wrong" + i);
            waitUntil(() -> "Wrong account or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            // Clearing the toast record makes the next wait see a fresh toast, not the one this
            // attempt left behind.
            ShadowToast.reset();
        }
        // After three failures even the right password brings up the image-code dialog instead of
        // signing in, so no activity must have started.
        login(login, "student", "pass1234");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_verify_code) != null);
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void emptyAccountAsksForIt() {
        AucLoginActivity login = startSignedOut();
        login(login, "", "pass1234");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.please_enter_account), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Goes from the login screen to registration and submits the given mobile number with a fixed
     * password. Whether it succeeds is left for the caller to wait on.
     */
    private MobileRegisterActivity register(String mobile) {
        AucLoginActivity login = startSignedOut();
        login.findViewById(R.id.tv_goto_register).performClick();
        MobileRegisterActivity register = open(login, MobileRegisterActivity.class);
        type(register, R.id.cet_register_mobile, mobile);
        type(register, R.id.cet_password, "secret12");
        register.findViewById(R.id.btn_register).performClick();
        return register;
    }

    @Test
    public void newMobileRegistersWithItsSmsCodeAndIsRoutedOn() {
        MobileRegisterActivity register = register("13900000009");
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        // The intent is peeked, not taken, and kept, because receiveResult below needs the same
        // intent that started the verify screen.
        Intent toVerify = shadowOf(register).peekNextStartedActivity();
        SmsVerifyActivity verify = open(register, SmsVerifyActivity.class);
        // Reads the code the server recorded for this number under smsOutbox, as if it were read
        // from the received SMS.
        String code = server.getStore().map("smsOutbox").path("13900000009").path("code").asText();
        ((EditText) verify.findViewById(R.id.et_sms_code)).setText(code);
        verify.findViewById(R.id.btn_sms_verify).performClick();
        waitUntil(verify::isFinishing);
        // Result code 1000 is what the verify screen sets on success; the same value is passed
        // back to the register screen below.
        assertEquals(1000, shadowOf(verify).getResultCode());
        assertEquals("13900000009", com.nd.smartcan.accountclient.UCManager.getInstance().getCurrentUser().getAccount());

        shadowOf(register).receiveResult(toVerify, 1000, null);
        // the new account has no exam area yet and the project has three: the area chooser opens
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        open(register, ChooseLocationActivity.class);
    }

    @Test
    public void takenMobileShowsTheServersRefusal() {
        // This number already exists in the server's data, so the server refuses it and no screen
        // is started.
        MobileRegisterActivity register = register("13800000001");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This mobile number is already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).peekNextStartedActivity());
    }

    @Test
    public void forgotPasswordOpensTheConfiguredPage() throws Exception {
        AucLoginActivity login = startSignedOut();
        login.findViewById(R.id.btn_forget_password).performClick();
        // The "url" extra is the base URL with the page path appended, so it follows whatever
        // server address the test set.
        Intent page = shadowOf(login).peekNextStartedActivity();
        assertEquals(server.getBaseUrl() + "/pages/forget-password", page.getStringExtra("url"));
        AdvertisementActivity shown = open(login, AdvertisementActivity.class);
        WebView web = shown.findViewById(R.id.wv_advertisement);
        // The shadowed WebView does not load anything, so the page is fetched here to prove that
        // the address really serves it.
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("<h1>Forgot password</h1>"));
    }

    /** The page at the address as a WebView gets it: 200 and HTML. */
    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/html"));
        // The "\A" delimiter matches only at the start of input, so next() returns the whole body
        // as one token. An empty body makes next() throw NoSuchElementException.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** A platform's new user signs in through the app's own chain and is routed to the area chooser. */
    private void signsInWith(AucLoginActivity login, String platform) {
        // Shared by both platform tests: once the click's sign-in chain has run, the login screen
        // starts the area chooser.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        open(login, ChooseLocationActivity.class);
        // Takes the first platform id the server issued. This assumes this sign-in is the only one
        // recorded, since any earlier entry would be picked instead.
        String openId = server.getStore().map("platformIds").elements().next().asText();
        // The expected account is the platform name, an underscore and the open id, for example
        // "qq_" followed by the id.
        assertEquals(platform + "_" + openId, UCManager.getInstance().getCurrentUser().getAccount());
    }

    @Test
    public void weiboAuthorizesAndSignsIn() {
        AucLoginActivity login = startSignedOut();
        login.findViewById(R.id.sina_login).performClick();
        signsInWith(login, "sina");
    }

    @Test
    public void qqAuthorizesAndSignsIn() {
        AucLoginActivity login = startSignedOut();
        login.findViewById(R.id.qq_login).performClick();
        signsInWith(login, "qq");
    }

    @Test
    public void qqCheckerSendsToTheWebAuthorizePageWhoseLinkSignsIn() throws Exception {
        // With this server setting true, the QQ click is expected to open the web authorize screen
        // instead of signing in directly.
        server.getStore().map("settings").put("qqUseWap", true);
        AucLoginActivity login = startSignedOut();
        login.findViewById(R.id.qq_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        QQWAPLoginActivity wap = open(login, QQWAPLoginActivity.class);
        WebView web = wap.findViewById(R.id.wv_qq_login);
        // Takes the first href in the authorize page's HTML, which is expected to be the link that
        // grants access.
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(fetch(shadowOf(web).getLastLoadedUrl()));
        assertTrue(link.find());
        // Inside the HTML attribute each & is written as &amp;, so it is turned back to a real &
        // before the address is used.
        String callback = link.group(1).replace("&amp;", "&");
        assertTrue(callback.startsWith(AppConfig.qqCallbackUrl + "#access_token="));
        // Calls the WebViewClient as the WebView would when the link is followed. A true result
        // means the screen handled the address itself instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        assertTrue(wap.isFinishing());
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        open(login, ChooseLocationActivity.class);
        // The token data sits in the fragment, so '#' becomes '?' to let Uri read it as a query.
        // For example, "cb#access_token=a&openid=b" becomes "cb?access_token=a&openid=b", and
        // openid reads "b".
        assertEquals("qq_" + Uri.parse(callback.replace('#', '?')).getQueryParameter("openid"),
                UCManager.getInstance().getCurrentUser().getAccount());
    }
}
