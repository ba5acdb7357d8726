// Stand-in for the lender's HTTP server (a local test double); it is not the real lender's server or its code.
package lender.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory stand-in for the lender's JSON API (the endpoints fixed in the project's contract).
 * Fixed content (users, form rows, texts, products, payment settings) comes from
 * /lender/server/lender-data.json; everything a user does is kept per user in memory and lost on stop.
 *
 * Rules this stand-in keeps:
 * - step: VIP -> "5"; photos incomplete and no basic info -> "1"; no basic info -> "2"; not reviewed -> "3";
 *   else "4". VIP = at least one paid order. may_quota asked at step 3 ends the review.
 * - wallet "1" until wallet/index is fetched at step 4, then "2"; needBindCard "1" until bank_card is accepted.
 * - Orders have status "pending" (created), "paid" (callback pay_result SUCCESS) or "failed" (any other result);
 *   a paid order stays paid. wallet/index: totalInterest = sum of the paid orders' amounts, transfered is
 *   always "0" (this stand-in never transfers money).
 * - Answers always use HTTP 200 with the outcome in "code"; only unknown paths get HTTP 404, bad methods 405.
 */
public class LenderServer {
    private static final String DATA_RESOURCE = "/lender/server/lender-data.json";
    private static final String[] PROGRESS = {"0%", "25%", "50%", "75%", "100%"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ORDER_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final HttpServer server;
    private final ExecutorService executor;
    private final JSONObject data;
    private final Map<String, Account> byMobile = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long orderSeq;

    /** What one user has done so far. Guarded by the server's lock. */
    private static final class Account {
        final JSONObject user; // mobile, password, uid, shotType, payChannel, allowCustomLoan
        String token;
        final Map<String, String> photos = new HashMap<>(); // side -> data URL
        String headImage;
        final Map<String, String> basicInfo = new LinkedHashMap<>();
        final Map<String, String> bankCard = new LinkedHashMap<>();
        boolean basicDone, reviewed, walletSeen, cardBound;
        final List<JSONObject> orders = new ArrayList<>();
        final List<JSONObject> visits = new ArrayList<>();

        Account(JSONObject user) {
            this.user = user;
        }
        String get(String key) {
            return user.getString(key);
        }
    }

    /** A refused request: answered with HTTP 200 and this code and message. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private LenderServer(int port) throws IOException {
        try (InputStream in = LenderServer.class.getResourceAsStream(DATA_RESOURCE)) {
            if (in == null) {
                throw new IOException("missing class path resource " + DATA_RESOURCE);
            }
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        }
        for (Object u : data.getJSONArray("users")) {
            JSONObject user = (JSONObject) u;
            byMobile.put(user.getString("mobile"), new Account(user));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    respond(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public static LenderServer start(int port) throws IOException {
        LenderServer s = new LenderServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        LenderServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + s.port());
    }

    private void respond(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject answer;
        // A request target "//api/x" parses as authority "api" + path "/x", so put the authority back.
        URI uri = ex.getRequestURI();
        String raw = uri.getScheme() == null && uri.getRawAuthority() != null
                ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
        String path = (raw == null ? "/" : raw).replaceAll("/{2,}", "/");
        path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        String method = ex.getRequestMethod();
        if (!"GET".equals(method) && !"POST".equals(method)) {
            status = 405;
            answer = fail("405", "Method not allowed: " + method);
        } else {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parseForm(body, params); // other bodies (JSON, multipart) are not used by the app
            }
            String token = ex.getRequestHeaders().getFirst("token");
            try {
                synchronized (this) {
                    answer = route(path, params, token == null || token.isEmpty() ? null : byToken.get(token));
                }
                if (answer == null) {
                    status = 404;
                    answer = fail("404", "No such endpoint: " + path);
                }
            } catch (Refusal r) {
                answer = fail(r.code, r.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                answer = fail("500", "Server error: " + e);
            }
        }
        byte[] bytes = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty()) {
                into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
    }

    /** Returns the answer, or null for an unknown path. Called with the lock held. */
    private JSONObject route(String path, Map<String, String> p, Account a) {
        switch (path) {
            case "/api/login/login": return login(p);
            case "/api/login/logout": return logout(a);
            case "/api/verifystep/getNoticeText":
                return ok("ok").fluentPut("text", data.get("text")).fluentPut("notice", data.get("notice"));
            case "/api/index/quota": return quota(a);
            case "/api/index": return home();
            case "/api/user/index": return userIndex(user(a));
            case "/api/verifystep/getVerifyStep": return verifyStep(user(a));
            case "/api/upload/getVerifyStatus": return status(user(a));
            case "/api/upload/uploadIDImage": return uploadId(user(a), p);
            case "/api/upload/uploadHeadImage":
                user(a).headImage = image(p.get("img"));
                return ok("Upload successful");
            case "/api/index/getBasicInfoDataSource": return rows(user(a), "basicInfo", a.basicInfo);
            case "/api/wallet/getBankDetail": return rows(user(a), "bankInfo", a.bankCard);
            case "/api/index/basic_info":
                submitRows(user(a), "basicInfo", a.basicInfo, p);
                a.basicDone = true;
                return ok("Information submitted").fluentPut("step", step(a));
            case "/api/index/bank_card":
                submitRows(user(a), "bankInfo", a.bankCard, p);
                a.cardBound = true;
                return ok("Bank card saved").fluentPut("needBindCard", "0");
            case "/api/index/may_quota": return mayQuota(user(a));
            case "/api/index/users_visit": return visit(user(a), p);
            case "/api/pay/getReviewStatus": return ok("ok").fluentPut("review", isVip(user(a)) ? "1" : "2");
            case "/api/index/userLoanAmountDone":
            case "/api/index/bindCardDone":
                user(a);
                return ok("ok");
            case "/api/wallet/index": return wallet(user(a));
            case "/api/wallet/getCustomInterest": return customInterest(user(a), p);
            case "/api/pay/createRazorPayment": return createOrder(user(a), p, "razorpay");
            case "/api/pay/createPayment": return createOrder(user(a), p, "cashfree");
            case "/api/pay/payResultCallBack": return payResult(user(a), p);
            default: return null;
        }
    }

    private JSONObject login(Map<String, String> p) {
        String mobile = param(p, "mobile");
        String password = p.getOrDefault("password", "");
        require(!mobile.isEmpty() && !password.isEmpty(), "400", "Please enter your mobile number and password");
        Account a = byMobile.get(mobile);
        require(a != null && a.get("password").equals(password), "400", "Wrong mobile number or password");
        byToken.remove(a.token); // one session per user: a new login ends the old one
        a.token = randomHex(16);
        byToken.put(a.token, a);
        return ok("Login successful").fluentPut("data", obj("uid", a.get("uid"), "token", a.token, "mobile", mobile));
    }

    /** Always "200", so the app can log out even with a token this server has forgotten (e.g. after a restart). */
    private JSONObject logout(Account a) {
        if (a != null) {
            byToken.remove(a.token);
            a.token = null;
        }
        return ok("Logged out");
    }

    private JSONObject userIndex(Account a) {
        String pic = a.headImage != null ? a.headImage : data.getString("defaultUserPic");
        return ok("ok").fluentPut("data", obj("user_info", obj("mobile", a.get("mobile"), "use_pic", pic),
                "service_list", data.get("serviceList")));
    }

    /** The fields getVerifyStep and getVerifyStatus share. */
    private JSONObject status(Account a) {
        return ok("ok").fluentPut("step", step(a)).fluentPut("shotType", a.get("shotType"))
                .fluentPut("countDown", data.getString("countDown")).fluentPut("wallet", a.walletSeen ? "2" : "1")
                .fluentPut("needBindCard", a.cardBound ? "0" : "1").fluentPut("needpay", "1")
                .fluentPut("payChannel", a.get("payChannel"));
    }

    private JSONObject verifyStep(Account a) {
        return status(a).fluentPut("user_info", obj("allowCustomLoan", a.get("allowCustomLoan")))
                .fluentPut("data", obj("paySwitch", data.getString("paySwitch"), "paymentInfo", data.get("paymentInfo")));
    }

    private JSONObject uploadId(Account a, Map<String, String> p) {
        String side = param(p, "side");
        require(side.matches("[012]"), "400", "side must be 0, 1 or 2");
        a.photos.put(side, image(p.get("img")));
        return ok("Upload successful").fluentPut("data", obj("side", side, "photosDone", photosDone(a) ? "1" : "0"));
    }

    /** dataArr rows from the data file, each with this user's last submitted value in "submit". */
    private JSONObject rows(Account a, String rowsKey, Map<String, String> stored) {
        JSONArray out = new JSONArray();
        for (Object r : data.getJSONArray(rowsKey)) {
            JSONObject row = ((JSONObject) r).clone();
            row.put("submit", stored.getOrDefault(row.getString("key"), ""));
            out.add(row);
        }
        return ok("ok").fluentPut("dataArr", out);
    }

    /** Checks every required row first, then stores all row values (params that match no row are dropped). */
    private void submitRows(Account a, String rowsKey, Map<String, String> stored, Map<String, String> p) {
        Map<String, String> values = new LinkedHashMap<>();
        for (Object r : data.getJSONArray(rowsKey)) {
            JSONObject row = (JSONObject) r;
            String value = p.getOrDefault(row.getString("key"), "").trim();
            require(!value.isEmpty() || !"1".equals(row.getString("force")), "400", row.getString("errMsg"));
            values.put(row.getString("key"), value);
        }
        stored.putAll(values);
    }

    private JSONObject mayQuota(Account a) {
        a.reviewed |= "3".equals(step(a)); // asked during review: the review is over
        JSONObject q = data.getJSONObject("quota");
        return ok("ok").fluentPut("option", obj("quota_value", q.get("quota_value"),
                        "quota_interest_rate", q.get("quota_interest_rate"), "may_quota", q.get("may_quota")))
                .fluentPut("loan_info", data.get("loanPresets"));
    }

    private JSONObject quota(Account a) {
        JSONObject q = data.getJSONObject("quota");
        String progress = a == null ? "0%" : PROGRESS[Integer.parseInt(step(a)) - 1];
        return ok("ok").fluentPut("data", obj("progress", progress, "hot_list", data.get("hotProducts"),
                "recommend_list", data.get("recommendProducts"), "loan_log", data.get("loanLog"),
                "option_value", obj("quota_value", q.get("quota_value"), "may_quota", q.get("may_quota"))));
    }

    private JSONObject home() {
        return ok("ok").fluentPut("data", obj("banner", data.get("banners"), "product_detail_off", 0,
                "hot_list", data.get("hotProducts"), "recommend_list", data.get("recommendProducts"),
                "article", new JSONArray(), "product_class", new JSONArray(), "loan_log", data.get("loanLog")));
    }

    private JSONObject visit(Account a, Map<String, String> p) {
        String extendId = param(p, "extend_id");
        require(!extendId.isEmpty(), "400", "extend_id is required");
        a.visits.add(obj("extend_id", extendId, "type", param(p, "type"), "time", now()));
        return ok("ok").fluentPut("data", obj("visits", a.visits.size()));
    }

    private JSONObject wallet(Account a) {
        a.walletSeen |= "4".equals(step(a));
        BigDecimal paid = BigDecimal.ZERO;
        JSONArray orders = new JSONArray();
        for (JSONObject o : a.orders) {
            orders.add(o.clone());
            if ("paid".equals(o.getString("status"))) {
                paid = paid.add(new BigDecimal(o.getString("amount")));
            }
        }
        return ok("ok").fluentPut("option", obj("may_quota", data.getJSONObject("quota").get("may_quota")))
                .fluentPut("totalInterest", paid.toPlainString()).fluentPut("transfered", "0")
                .fluentPut("order", orders);
    }

    /** interest = amount * ratePercent / 100, rounded half up to whole rupees; cycle from the data file. */
    private JSONObject customInterest(Account a, Map<String, String> p) {
        JSONObject rule = data.getJSONObject("customLoan");
        BigDecimal min = rule.getBigDecimal("min");
        BigDecimal max = rule.getBigDecimal("max");
        require("1".equals(a.get("allowCustomLoan")), "503", "Custom loan amounts are not available for this account");
        String sent = param(p, "amount");
        BigDecimal amount = sent.matches("\\d{1,12}(\\.\\d{1,2})?") ? new BigDecimal(sent) : null;
        require(amount != null && amount.compareTo(min) >= 0 && amount.compareTo(max) <= 0, "503",
                "Please enter an amount between " + min.toPlainString() + " and " + max.toPlainString());
        BigDecimal interest = amount.multiply(rule.getBigDecimal("ratePercent"))
                .divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP);
        return ok("ok").fluentPut("interest", interest.toPlainString()).fluentPut("cycle", rule.getString("cycle"));
    }

    /** orderAmount is rupees with at most two decimals; other params are stored as sent. */
    private JSONObject createOrder(Account a, Map<String, String> p, String channel) {
        String amount = param(p, "orderAmount");
        require(amount.matches("[1-9][0-9]{0,8}(\\.[0-9]{1,2})?"), "400", "orderAmount must be rupees with at most two decimals");
        String number = ("razorpay".equals(channel) ? "order_" : "CF")
                + LocalDateTime.now().format(ORDER_TIME) + String.format("%04d", ++orderSeq);
        a.orders.add(obj("order_number", number, "amount", amount,
                "loan_type", param(p, "orderLoanType"), "loan_amount", param(p, "orderLoanAmount"),
                "cycle", param(p, "orderLoanCycle"), "channel", channel, "status", "pending", "create_time", now()));
        JSONObject f = data.getJSONObject(channel);
        String email = a.basicInfo.getOrDefault("Email", "");
        return ok("Order created").fluentPut("orderData", obj("appId", f.get("appId"), "orderNumber", number,
                "name", f.get("name"), "description", f.get("description"), "image", f.get("image"),
                "orderCurrency", "INR", "orderAmount", amount, "cftoken", "cashfree".equals(channel) ? randomHex(20) : "",
                "orderEmail", email.isEmpty() ? f.get("orderEmail") : email));
    }

    private JSONObject payResult(Account a, Map<String, String> p) {
        String number = param(p, "order_number");
        JSONObject order = null;
        for (JSONObject o : a.orders) {
            if (o.getString("order_number").equals(number)) {
                order = o;
            }
        }
        require(order != null, "404", "Unknown order: " + number);
        if (!"paid".equals(order.getString("status"))) {
            order.put("status", "SUCCESS".equals(p.get("pay_result")) ? "paid" : "failed");
            for (String key : new String[] {"pay_channel", "pay_msg", "pay_result", "pay_RZToken"}) {
                order.put(key, p.getOrDefault(key, ""));
            }
        }
        return ok("paid".equals(order.getString("status")) ? "Payment received" : "Payment not completed")
                .fluentPut("data", obj("order_number", number, "status", order.getString("status"), "step", step(a)));
    }

    private static String param(Map<String, String> p, String key) {
        return p.getOrDefault(key, "").trim();
    }

    /** Refuses the request with this code and msg unless the condition holds. */
    private static void require(boolean condition, String code, String msg) {
        if (!condition) {
            throw new Refusal(code, msg);
        }
    }

    private static Account user(Account a) {
        require(a != null, "403", "Please log in first");
        return a;
    }

    private static String step(Account a) {
        if (isVip(a)) {
            return "5";
        } else if (!photosDone(a) && !a.basicDone) {
            return "1";
        } else if (!a.basicDone) {
            return "2";
        }
        return a.reviewed ? "4" : "3";
    }

    private static boolean isVip(Account a) {
        for (JSONObject o : a.orders) {
            if ("paid".equals(o.getString("status"))) {
                return true;
            }
        }
        return false;
    }

    /** shotType "1" needs side 0, "3" sides 1 and 2, "2" sides 0, 1 and 2. */
    private static boolean photosDone(Account a) {
        String shot = a.get("shotType");
        String needed = "1".equals(shot) ? "0" : "3".equals(shot) ? "12" : "012";
        boolean done = true;
        for (char side : needed.toCharArray()) {
            done &= a.photos.containsKey(String.valueOf(side));
        }
        return done;
    }

    /** Accepts "data:image/...;base64,..." whose payload decodes (line breaks allowed, '+' sent as space tolerated). */
    private static String image(String img) {
        int comma = img == null ? -1 : img.indexOf(";base64,");
        require(comma >= 0 && img.startsWith("data:image/"), "400", "img must be a data:image base64 value");
        String payload = img.substring(comma + 8).replace(' ', '+');
        require(payload.matches("[A-Za-z0-9+/=\\r\\n]+"), "400", "img is not valid base64");
        require(Base64.getMimeDecoder().decode(payload).length > 0, "400", "img holds no image data");
        return img;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static JSONObject ok(String msg) {
        return obj("code", "200", "msg", msg);
    }

    private static JSONObject fail(String code, String msg) {
        return obj("code", code, "msg", msg);
    }
}
