/*
 * Part of the stand-in for the app's backend (see StandInServer): the sign-in service and the
 * app's account checks. Users are the seed's "users" list {uid, account, mobile, password,
 * nickName, imageUrl, examType[, platform, openId]}.
 *
 * Sign-in service (answers plain JSON; failures answer 400/401/404 with {code: "UC/...", message}):
 *   POST   /uc/tokens            {login_name, password, session_id?, identify_code?}
 *                                 -> {user_id, account, access_token}. After 3 failures for a login
 *                                 name, an identify code of the session is required
 *                                 (UC/IDENTIFY_CODE_REQUIRED, UC/IDENTIFY_CODE_INVALID); a wrong
 *                                 account or password is UC/PASSWORD_NOT_CORRECT.
 *   DELETE /uc/tokens/{token}     -> {} (sign out)
 *   POST   /uc/third-tokens       {org_name, access_token, app_id, platform, open_id}
 *                                 -> {user_id, account, access_token}; the first login creates the user.
 *                                 The token must be one a platform authorisation below issued for the
 *                                 open_id (UC/THIRD_TOKEN_INVALID).
 *   POST   /uc/sessions           {session_type, device_id} -> {session_id, op_count}; op_count is
 *                                 the number of SMS sent for that device_id so far.
 *   GET    /uc/sessions/{id}/identify-code -> a PNG showing a new 4-digit code for the session.
 *   POST   /uc/sms                {mobile, op_type: REGISTER|UPDATEMOBILE, session_id, identify_code}
 *                                 -> {sent: true}; the code goes to "smsOutbox"[mobile] and is printed.
 *                                 UC/SESSION_EXPIRED (unknown or older than 20 min), the identify
 *                                 code errors once the device has 3 sends, UC/MOBILE_INVALID,
 *                                 UC/MOBILE_EXIST.
 *   POST   /uc/users              {mobile, password, sms_code} -> {user_id, account, access_token}
 *                                 (registers with a REGISTER code; UC/SMS_CODE_INVALID, UC/MOBILE_EXIST)
 *   PUT    /uc/users/me/mobile    {mobile, password, sms_code} + Authorization: Bearer <access_token>
 *                                 -> {user_id, account} (binds the mobile with an UPDATEMOBILE code)
 * App API (answers the BaseEntry envelope {code: 0, message: "", data}):
 *   GET    /api/users/mobile-registered?mobile=  -> data: Boolean
 *   GET    /api/qq-login/check                   -> data: Boolean (seed settings.qqUseWap)
 *   POST   /api/third-party/login {platform} + Bearer -> data: Boolean (the token came from that
 *                                 platform's third-party login)
 * Platforms' authorisation (what Weibo and QQ answer once the user agrees; their SDK stand-ins ask):
 *   POST   /oauth/authorize       {platform, device_id} -> {access_token, openid, expires_in}: a new
 *                                 token for the device's id on that platform (made on its first grant)
 * Pages (plain HTML, registerPages):
 *   GET    /pages/forget-password the sign-in screen's forgot-password page
 *   GET    /pages/community       the "more" menu's community page (CommunityActivity)
 *   GET    /pages/qq-authorize?client_id&scope&redirect_uri  QQ's web sign-in: its link leads to
 *                                 redirect_uri#access_token=..&openid=..&expires_in=.. (a grant for
 *                                 the browser, which a qq_device cookie names)
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class AccountEndpoints {

    private static final int MAX_FAILURES = 3;
    private static final long SESSION_LIFE = 20 * 60 * 1000L;
    private static final long SMS_LIFE = 10 * 60 * 1000L;
    private static final long GRANT_LIFE = 90L * 24 * 60 * 60;
    private static final Pattern QQ_DEVICE = Pattern.compile("qq_device=([\\w-]+)");
    // Segments a..g of the digits 0-9 (bit 0 = a, the top one).
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    public AccountEndpoints(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.add("POST", "/uc/tokens", this::login);
        r.add("DELETE", "/uc/tokens/{token}", q -> {
            store.map("tokens").remove(q.param("token"));
            return Router.JSON.createObjectNode();
        });
        r.add("POST", "/uc/third-tokens", this::thirdLogin);
        r.add("POST", "/uc/sessions", this::createSession);
        r.add("GET", "/uc/sessions/{id}/identify-code", this::identifyCode);
        r.add("POST", "/uc/sms", this::sendSms);
        r.add("POST", "/uc/users", this::registerByMobile);
        r.add("PUT", "/uc/users/me/mobile", this::bindMobile);
        r.add("GET", "/api/users/mobile-registered", q ->
                Router.entry(userByMobile(q.param("mobile")) != null));
        r.add("GET", "/api/qq-login/check", q ->
                Router.entry(store.map("settings").path("qqUseWap").asBoolean()));
        r.add("POST", "/api/third-party/login", q -> {
            JsonNode token = store.map("tokens").get(bearer(q));
            return Router.entry(token != null && q.field("platform").equals(token.path("platform").asText()));
        });
        r.add("POST", "/oauth/authorize", q -> grant(q.field("platform"), q.field("device_id")));
    }

    public void registerPages(HttpServer http) {
        http.createContext("/pages/forget-password", ex -> page(ex, "Forgot password",
                "<p>Passwords can't be reset here. Sign in with QQ or Weibo, or register a new account with"
                        + " your mobile number on the sign-in screen.</p>"));
        http.createContext("/pages/community", ex -> page(ex, "Community",
                "<p>The learners' community has no posts yet.</p>"));
        http.createContext("/pages/qq-authorize", this::qqAuthorize);
    }

    /** A new token for the device's id on the platform; the id is made on the device's first grant. */
    private ObjectNode grant(String platform, String device) {
        ObjectNode ids = store.map("platformIds");
        String key = platform + ":" + device;
        if (!ids.has(key)) {
            ids.put(key, UUID.randomUUID().toString().replace("-", "").toUpperCase());
        }
        String token = UUID.randomUUID().toString();
        store.map("platformTokens").put(token, ids.path(key).asText());
        ObjectNode out = Router.JSON.createObjectNode();
        out.put("access_token", token);
        out.put("openid", ids.path(key).asText());
        out.put("expires_in", GRANT_LIFE);
        return out;
    }

    private void qqAuthorize(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        Router.parseForm(ex.getRequestURI().getRawQuery(), q);
        Matcher cookie = QQ_DEVICE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
        String device = cookie.find() ? cookie.group(1) : UUID.randomUUID().toString();
        ex.getResponseHeaders().add("Set-Cookie", "qq_device=" + device + "; Path=/pages");
        ObjectNode g = grant("qq", device);
        String back = q.get("redirect_uri") + "#access_token=" + g.path("access_token").asText() + "&openid="
                + g.path("openid").asText() + "&expires_in=" + GRANT_LIFE;
        page(ex, "QQ sign-in", "<p>" + html(q.get("client_id")) + " asks for: " + html(q.get("scope")) + "</p>"
                + "<p><a id=\"authorize\" href=\"" + html(back) + "\">Authorize</a></p>");
    }

    private static String html(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void page(HttpExchange ex, String title, String body) throws IOException {
        byte[] out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The signed-in user of the request's bearer token; 401 without one. For every area's use. */
    public static ObjectNode currentUser(Store store, Router.Request q) throws Router.HttpError {
        JsonNode token = store.map("tokens").get(bearer(q));
        ObjectNode user = token == null ? null : store.find("users", "uid", token.path("uid").asText());
        if (user == null) {
            throw Router.fail(401, "Please sign in");
        }
        return user;
    }

    private static String bearer(Router.Request q) {
        String h = q.header("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring(7) : "";
    }

    private static Router.HttpError ucError(int status, String code, String message) {
        ObjectNode n = Router.JSON.createObjectNode();
        n.put("code", code);
        n.put("message", message);
        return new Router.HttpError(status, n);
    }

    private Object login(Router.Request q) throws Router.HttpError {
        String name = q.field("login_name").toLowerCase();
        ObjectNode failures = store.map("loginFailures");
        if (failures.path(name).asInt() >= MAX_FAILURES) {
            checkIdentifyCode(q);
        }
        ObjectNode user = store.find("users", "account", name);
        if (user == null) {
            user = userByMobile(name);
        }
        if (user == null || !user.path("password").asText().equals(q.field("password"))) {
            failures.put(name, failures.path(name).asInt() + 1);
            throw ucError(400, "UC/PASSWORD_NOT_CORRECT", "Wrong account or password");
        }
        failures.remove(name);
        return signIn(user, "");
    }

    private Object thirdLogin(Router.Request q) throws Router.HttpError {
        String platform = q.field("platform");
        String openId = q.field("open_id");
        if (platform.isEmpty() || openId.isEmpty() || q.field("access_token").isEmpty()) {
            throw ucError(400, "UC/THIRD_LOGIN_INVALID", "Third-party authorisation is missing");
        }
        if (!openId.equals(store.map("platformTokens").path(q.field("access_token")).asText())) {
            throw ucError(401, "UC/THIRD_TOKEN_INVALID", "The third-party authorisation is not valid");
        }
        ObjectNode user = store.find("users", "account", platform + "_" + openId);
        if (user == null) {
            user = store.list("users").addObject();
            user.put("uid", store.nextId("users", "uid"));
            user.put("account", platform + "_" + openId);
            user.put("platform", platform);
            user.put("openId", openId);
            user.put("nickName", platform + "_" + openId);
            user.put("imageUrl", "");
            user.put("examType", "");
        }
        return signIn(user, platform);
    }

    private ObjectNode signIn(ObjectNode user, String platform) {
        String token = UUID.randomUUID().toString();
        ObjectNode t = store.map("tokens").putObject(token);
        t.put("uid", user.path("uid").asLong());
        t.put("platform", platform);
        ObjectNode out = Router.JSON.createObjectNode();
        out.put("user_id", user.path("uid").asLong());
        out.put("account", user.path("account").asText());
        out.put("access_token", token);
        return out;
    }

    private Object createSession(Router.Request q) {
        String id = UUID.randomUUID().toString();
        ObjectNode s = store.map("sessions").putObject(id);
        s.put("device_id", q.field("device_id"));
        s.put("created", System.currentTimeMillis());
        ObjectNode out = Router.JSON.createObjectNode();
        out.put("session_id", id);
        out.put("op_count", store.map("smsCounts").path(q.field("device_id")).asInt());
        return out;
    }

    private Object identifyCode(Router.Request q) throws Router.HttpError {
        ObjectNode session = (ObjectNode) store.map("sessions").get(q.param("id"));
        if (session == null) {
            throw ucError(404, "UC/SESSION_EXPIRED", "The session has expired");
        }
        String code = String.format("%04d", random.nextInt(10000));
        session.put("identify_code", code);
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < 4; i++) {
            int s = SEGMENTS[code.charAt(i) - '0'];
            int x = 10 + i * 22;
            int[][] rects = {{x, 6, 14, 3}, {x + 11, 6, 3, 14}, {x + 11, 20, 3, 14}, {x, 31, 14, 3},
                    {x, 20, 3, 14}, {x, 6, 3, 14}, {x, 19, 14, 3}};
            for (int k = 0; k < 7; k++) {
                if ((s & (1 << k)) != 0) {
                    g.fillRect(rects[k][0], rects[k][1], rects[k][2], rects[k][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** Passes when the request names its session and the session's last shown code. */
    private void checkIdentifyCode(Router.Request q) throws Router.HttpError {
        String given = q.field("identify_code");
        if (given.isEmpty()) {
            throw ucError(400, "UC/IDENTIFY_CODE_REQUIRED", "Please enter the verification code");
        }
        JsonNode session = store.map("sessions").get(q.field("session_id"));
        if (session == null || !given.equals(session.path("identify_code").asText())) {
            throw ucError(400, "UC/IDENTIFY_CODE_INVALID", "The verification code is wrong");
        }
        ((ObjectNode) session).remove("identify_code");
    }

    private Object sendSms(Router.Request q) throws Router.HttpError {
        JsonNode session = store.map("sessions").get(q.field("session_id"));
        if (session == null || System.currentTimeMillis() - session.path("created").asLong() > SESSION_LIFE) {
            throw ucError(400, "UC/SESSION_EXPIRED", "The session has expired");
        }
        String device = session.path("device_id").asText();
        ObjectNode counts = store.map("smsCounts");
        if (counts.path(device).asInt() >= MAX_FAILURES) {
            checkIdentifyCode(q);
        }
        String mobile = q.field("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw ucError(400, "UC/MOBILE_INVALID", "The mobile number is not valid");
        }
        if (userByMobile(mobile) != null) {
            throw ucError(400, "UC/MOBILE_EXIST", "This mobile number is already registered");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        ObjectNode sms = store.map("smsOutbox").putObject(mobile);
        sms.put("code", code);
        sms.put("op_type", q.field("op_type"));
        sms.put("sent", System.currentTimeMillis());
        counts.put(device, counts.path(device).asInt() + 1);
        System.out.println("[stand-in SMS] to " + mobile + ": " + code);
        ObjectNode out = Router.JSON.createObjectNode();
        out.put("sent", true);
        return out;
    }

    /** Passes when the mobile's last SMS was of the type, unexpired and carried the code; it is used up. */
    private void checkSmsCode(String mobile, String opType, String code) throws Router.HttpError {
        JsonNode sms = store.map("smsOutbox").get(mobile);
        if (sms == null || !opType.equals(sms.path("op_type").asText()) || !code.equals(sms.path("code").asText())
                || System.currentTimeMillis() - sms.path("sent").asLong() > SMS_LIFE) {
            throw ucError(400, "UC/SMS_CODE_INVALID", "The SMS code is wrong");
        }
        if (userByMobile(mobile) != null) {
            throw ucError(400, "UC/MOBILE_EXIST", "This mobile number is already registered");
        }
        store.map("smsOutbox").remove(mobile);
    }

    private Object registerByMobile(Router.Request q) throws Router.HttpError {
        String mobile = q.field("mobile");
        checkSmsCode(mobile, "REGISTER", q.field("sms_code"));
        if (q.field("password").isEmpty()) {
            throw ucError(400, "UC/PASSWORD_INVALID", "Please enter a password");
        }
        ObjectNode user = store.list("users").addObject();
        user.put("uid", store.nextId("users", "uid"));
        user.put("account", mobile);
        user.put("mobile", mobile);
        user.put("password", q.field("password"));
        user.put("nickName", mobile);
        user.put("imageUrl", "");
        user.put("examType", "");
        return signIn(user, "");
    }

    private Object bindMobile(Router.Request q) throws Router.HttpError {
        ObjectNode user = currentUser(store, q);
        String mobile = q.field("mobile");
        checkSmsCode(mobile, "UPDATEMOBILE", q.field("sms_code"));
        user.put("mobile", mobile);
        if (!q.field("password").isEmpty()) {
            user.put("password", q.field("password"));
        }
        ObjectNode out = Router.JSON.createObjectNode();
        out.put("user_id", user.path("uid").asLong());
        out.put("account", user.path("account").asText());
        return out;
    }

    private ObjectNode userByMobile(String mobile) {
        ObjectNode user = store.find("users", "mobile", mobile);
        return user != null ? user : store.find("users", "account", mobile);
    }
}
