// Stand-in for the SDK's own server (account, role and order API under /v1/...): a plain in-memory
// HTTP server on 127.0.0.1 for tests and examples. It shows nothing and keeps nothing on disk.
package com.quatetra.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * In-memory SDK server: users, captchas, notices, roles and orders; every answer is
 * {@code {"code":…,"msg":…,"data":…}} with HTTP status 200, code 200 meaning success.
 */
public class SdkServerStub {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final List<String> CAPTCHA_TYPES =
            Arrays.asList("sdk_quickLogin", "sdk_forgetPassword", "sdk_bindPhone");

    private final String appId;
    private final String serverKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Account> users = new LinkedHashMap<>();
    /** phone -> {type, code} of the last captcha sent to it. */
    private final Map<String, String[]> captchas = new HashMap<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private final List<Map<String, String>> roleSubmits = new ArrayList<>();
    private Map<String, String> lastOrder;
    private Map<String, Object> versionInfo;
    private long waitMillis = 60000;
    private long nextUserId = 10001;
    private int nextOrderId = 1;
    private HttpServer server;

    private static class Account {
        long id;
        String username;
        String password;
        String phone;
        String token;
        String age = "0";
        String realName;
    }

    /** A failure answer: its code and Chinese message. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public SdkServerStub(String appId, String serverKey) {
        this.appId = appId;
        this.serverKey = serverKey;
    }

    /** Starts on an ephemeral port and returns the base URL, {@code http://127.0.0.1:<port>}. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The last captcha sent to the phone (the SMS the user would read), or null. */
    public synchronized String lastCaptcha(String phone) {
        String[] captcha = captchas.get(phone);
        return captcha == null ? null : captcha[1];
    }

    /** Adds a user without a token; phone may be null, age null or "0" means not verified. */
    public synchronized long addUser(String username, String password, String phone, String age) {
        Account account = newAccount(username, password, phone);
        if (age != null) account.age = age;
        return account.id;
    }

    /** Issues a new token, as a login on another device would, and returns it. */
    public synchronized String signInElsewhere(long userIdMini) {
        Account account = users.get(userIdMini);
        account.token = newToken();
        return account.token;
    }

    /** Adds a notice that every user sees. */
    public synchronized void addNotice(String title, String content, boolean read) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("id", notices.size() + 1);
        notice.put("title", title);
        notice.put("content", content);
        notice.put("is_read", read);
        notices.add(notice);
    }

    /** Version info sdkInit answers from now on. */
    public synchronized void setVersionInfo(String versionName, String notes, String url, boolean forced) {
        versionInfo = new LinkedHashMap<>();
        versionInfo.put("version_name", versionName);
        versionInfo.put("notes", notes);
        versionInfo.put("url", url);
        versionInfo.put("forced_update", forced);
    }

    /** The single-sign-on period sdkInit answers, 60000 unless set. */
    public synchronized void setWaitMillis(long waitMillis) {
        this.waitMillis = waitMillis;
    }

    /** Params of each roleSubmit received, whatever its answer, oldest first. */
    public synchronized List<Map<String, String>> roleSubmits() {
        return new ArrayList<>(roleSubmits);
    }

    /** Params of the last gameCreateOrder received, whatever its answer, or null. */
    public synchronized Map<String, String> lastOrder() {
        return lastOrder;
    }

    /** The sign rule: MD5 of the non-empty entries but qyhj_sign, sorted, k=v joined by &, + "&key=" + key. */
    private static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("qyhj_sign") || e.getValue() == null || e.getValue().isEmpty()) continue;
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        text.append("&key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object data = answer(exchange.getRequestURI().getPath(), parseForm(body));
            answer.put("code", 200);
            answer.put("msg", "成功");
            answer.put("data", data);
        } catch (Fail f) {
            answer.put("code", f.code);
            answer.put("msg", f.getMessage());
            answer.put("data", null);
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private synchronized Object answer(String path, Map<String, String> p) {
        if (path.equals("/v1/game/game_user_role/roleSubmit")) roleSubmits.add(p);
        if (path.equals("/v1/order/game_recharge_info/gameCreateOrder")) lastOrder = p;
        if (!appId.equals(p.get("app_id")) || !sign(p, serverKey).equals(p.get("qyhj_sign"))) {
            throw new Fail(403, "签名错误");
        }
        switch (path) {
            case "/v1/game/game_info/sdkInit": {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("wait_millis", waitMillis);
                info.put("version_info", versionInfo);
                return info;
            }
            case "/v1/user/sms/sendCode": {
                String phone = p.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
                if (!CAPTCHA_TYPES.contains(p.get("type"))) throw new Fail(400, "验证码类型错误");
                captchas.put(phone, new String[]{p.get("type"), String.format("%06d", random.nextInt(1000000))});
                return null;
            }
            case "/v1/user/user/sdkQuickLogin": {
                String phone = p.get("phone");
                useCaptcha(phone, "sdk_quickLogin", p.get("code"));
                Account account = byPhone(phone);
                if (account == null) account = newAccount("qy" + phone, null, phone);
                return login(account);
            }
            case "/v1/user/user/sdkAccountLogin": {
                String name = p.get("username");
                Account account = byUsername(name);
                if (account == null) account = byPhone(name);
                if (account == null || account.password == null || !account.password.equals(p.get("password"))) {
                    throw new Fail(400, "账号或密码错误");
                }
                return login(account);
            }
            case "/v1/user/user/sdkAutoLogin": {
                String token = p.get("token");
                for (Account account : users.values()) {
                    if (token != null && token.equals(account.token)) return user(account);
                }
                throw new Fail(401, "登录已失效，请重新登录");
            }
            case "/v1/user/user/sdkUsernameRegister": {
                String name = p.get("username");
                if (name == null || !name.matches("(?=.*\\d)(?=.*[a-zA-Z]).{6,16}")) {
                    throw new Fail(400, "账号须为6-16位，且同时包含字母和数字");
                }
                if (byUsername(name) != null) throw new Fail(400, "该账号已被注册");
                checkPasswords(p);
                newAccount(name, p.get("password"), null);
                return null;
            }
            case "/v1/user/user/sdkForgetPassword": {
                String phone = p.get("phone");
                checkPasswords(p);
                useCaptcha(phone, "sdk_forgetPassword", p.get("code"));
                Account account = byPhone(phone);
                if (account == null) throw new Fail(404, "该手机号未绑定账号");
                account.password = p.get("password");
                return null;
            }
            case "/v1/user/user/getUserInfo":
                return userInfo(auth(p));
            case "/v1/user/user/singleSignOn":
                auth(p);
                return null;
            case "/v1/user/user/bindPhone": {
                Account account = auth(p);
                String phone = p.get("phone");
                useCaptcha(phone, "sdk_bindPhone", p.get("code"));
                Account owner = byPhone(phone);
                if (owner != null && owner != account) throw new Fail(400, "该手机号已绑定其他账号");
                account.phone = phone;
                return userInfo(account);
            }
            case "/v1/user/user/realName": {
                Account account = auth(p);
                String name = p.get("real_name");
                if (name == null || name.trim().isEmpty()) throw new Fail(400, "请输入真实姓名");
                account.age = String.valueOf(ageOf(p.get("id_card")));
                account.realName = name;
                return userInfo(account);
            }
            case "/v1/user/notice/list":
                auth(p);
                return notices;
            case "/v1/game/game_user_role/roleSubmit":
                auth(p);
                return null;
            case "/v1/order/game_recharge_info/gameCreateOrder": {
                auth(p);
                if (p.get("cp_order_id") == null || p.get("cp_order_id").isEmpty()) throw new Fail(400, "缺少游戏订单号");
                try {
                    if (new BigDecimal(p.get("amount")).signum() <= 0) throw new NumberFormatException();
                } catch (RuntimeException e) {
                    throw new Fail(400, "订单金额不正确");
                }
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("order_id", "O" + nextOrderId++);
                order.put("is_gs", false);
                return order;
            }
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    private Account newAccount(String username, String password, String phone) {
        Account account = new Account();
        account.id = nextUserId++;
        account.username = username;
        account.password = password;
        account.phone = phone;
        users.put(account.id, account);
        return account;
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private Account byUsername(String username) {
        for (Account account : users.values()) {
            if (account.username.equals(username)) return account;
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account account : users.values()) {
            if (phone != null && phone.equals(account.phone)) return account;
        }
        return null;
    }

    /** The user of user_id_mini while token is its current one. */
    private Account auth(Map<String, String> p) {
        Account account = null;
        try {
            account = users.get(Long.parseLong(p.get("user_id_mini")));
        } catch (NumberFormatException ignored) { // an id that is no number matches no user
        }
        if (account == null || account.token == null || !account.token.equals(p.get("token"))) {
            throw new Fail(401, "登录已失效，请重新登录");
        }
        return account;
    }

    private void useCaptcha(String phone, String type, String code) {
        String[] captcha = captchas.get(phone);
        if (captcha == null || !captcha[0].equals(type) || !captcha[1].equals(code)) {
            throw new Fail(400, "验证码错误");
        }
        captchas.remove(phone);
    }

    private static void checkPasswords(Map<String, String> p) {
        String password = p.get("password");
        if (password == null || password.length() < 6 || password.length() > 16) {
            throw new Fail(400, "密码须为6-16位");
        }
        if (!password.equals(p.get("confirm_password"))) throw new Fail(400, "两次输入的密码不一致");
    }

    /** Whole years from the id card's birth date (chars 7–14, yyyyMMdd) to today. */
    private static int ageOf(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) throw new Fail(400, "身份证号码格式不正确");
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.isAfter(LocalDate.now())) throw new Fail(400, "身份证号码格式不正确");
            return Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            throw new Fail(400, "身份证号码格式不正确");
        }
    }

    private Map<String, Object> login(Account account) {
        account.token = newToken();
        return user(account);
    }

    private static Map<String, Object> user(Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id_mini", account.id);
        user.put("token", account.token);
        user.put("username", account.username);
        return user;
    }

    private static Map<String, Object> userInfo(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("username", account.username);
        info.put("phone", account.phone == null ? "" : account.phone);
        info.put("age", account.age);
        info.put("is_set_password", account.password != null);
        return info;
    }
}
