// Stand-in for the app's backend, which can't be had here: a small working replacement, in memory,
// seeded from stub-data.json (areas, users with their review states and captains' boats). It serves
// every endpoint the app calls. Its SMS sender only prints the code, and its WeChat Pay order only
// makes prepay fields: every order stays unpaid.
// Start: mvn -q test-compile exec:java [-Dexec.args=PORT]   (default port 8080)
package com.rallera.app.deepfishing.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rallera.app.deepfishing.util.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class StubServer {
    /** 2 yuan a person for SMS notices, as the app charges */
    static final int SMS_UNIT_PRICE = 2;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final HttpServer server;

    public final List<Map<String, Object>> areas;
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final List<Map<String, Object>> sailings = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, Object>> fishings = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, Object>> orders = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, List<byte[]>> uploads = new ConcurrentHashMap<>();

    public StubServer(int port) throws IOException {
        Map<String, List<Map<String, Object>>> data;
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        }
        areas = data.get("areas");
        for (Map<String, Object> user : data.get("users")) {
            users.put((String) user.get("phone"), new ConcurrentHashMap<>(user));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Stub server on http://localhost:" + stub.port());
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange exchange) throws IOException {
        Object result;
        try {
            result = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), exchange);
        } catch (RuntimeException e) {
            result = result(400, String.valueOf(e.getMessage()), null);
        }
        byte[] body = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String method, String path, HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String[] parts = path.substring(1).split("/");
        String key = method + " " + parts[0] + (parts.length > 1 ? "/" + parts[1] : "");
        String last = parts[parts.length - 1];
        switch (key) {
            case "GET code/sms":
                return sendSmsCode(decrypt(query.get("mobile")));
            case "POST signup":
                return setPassword(json(ex), true);
            case "POST retripwd":
                return setPassword(json(ex), false);
            case "POST login":
                return login(json(ex));
            case "GET syssettings/areas":
                return result(200, null, areas);
            default:
                break;
        }
        String phone = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
        if (key.equals("GET users/realAuth")) {
            // An unknown token is answered with 500, which logs the app out
            if (phone == null) {
                return result(500, "登录已失效", null);
            }
            Map<String, Object> auth = new LinkedHashMap<>();
            auth.put("fishcheck", users.get(phone).get("fishcheck"));
            auth.put("sailcheck", users.get(phone).get("sailcheck"));
            return result(200, null, auth);
        }
        if (phone == null) {
            return result(401, "请先登录", null);
        }
        switch (key) {
            case "GET sail":
                return page(sailings, matches(query), query);
            case "POST sail":
                return publishSail(phone, json(ex));
            case "GET sail/user":
                return page(sailings, s -> last.equals(shipOwner(s)), query);
            case "GET fishing":
                return page(fishings, matches(query), query);
            case "POST fishing":
                return publishFishing(phone, json(ex));
            case "GET fishing/count":
                return result(200, null, String.valueOf(matchingFishers(sailing(last))));
            case "GET orders/user":
                return page(orders, o -> last.equals(((Map<?, ?>) o.get("user")).get("phone")), query);
            case "POST orders/pay":
                return payOrder(phone, json(ex));
            case "POST orders/sms":
                return smsOrder(phone, json(ex));
            case "POST users/idcard":
                return idCard(phone, json(ex));
            case "POST files/upload":
                return captainFiles(phone, ex);
            default:
                return result(404, "没有这个接口: " + method + " " + path, null);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Object sendSmsCode(String phone) {
        if (!phone.matches("1[358]\\d{9}")) {
            return result(400, "手机号格式不正确", null);
        }
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[stub SMS] to " + phone + ": 验证码 " + code);
        return result(200, null, null);
    }

    /** signup (register) or retripwd (a new password for a known phone), both behind the SMS code */
    private Object setPassword(JsonObject body, boolean register) {
        String phone = decrypt(body.get("phone").getAsString());
        String password = decrypt(body.get("password").getAsString());
        String code = body.has("code") ? body.get("code").getAsString() : "";
        if (!code.equals(smsCodes.get(phone))) {
            return result(7001, "验证码不正确", null);
        }
        Map<String, Object> user = users.get(phone);
        if (register && user != null) {
            return result(7002, "手机号已注册", null);
        }
        if (!register && user == null) {
            return result(8002, "手机号未注册", null);
        }
        if (user == null) {
            user = new ConcurrentHashMap<>();
            user.put("phone", phone);
            user.put("fishcheck", 0);
            user.put("sailcheck", 0);
            users.put(phone, user);
        }
        user.put("password", password);
        smsCodes.remove(phone);
        Map<String, Object> registered = new LinkedHashMap<>();
        registered.put("id", phone);
        registered.put("phone", phone);
        return result(200, null, registered);
    }

    private Object login(JsonObject body) {
        String phone = decrypt(body.get("phone").getAsString());
        Map<String, Object> user = users.get(phone);
        if (user == null) {
            return result(8002, "手机号未注册", null);
        }
        if (!user.get("password").equals(decrypt(body.get("password").getAsString()))) {
            return result(8001, "手机号或者密码不正确", null);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        return result(200, null, token);
    }

    private Object idCard(String phone, JsonObject body) {
        String idCard = body.has("idCard") ? body.get("idCard").getAsString() : "";
        if (!idCard.matches("\\d{15}|\\d{17}[\\dXx]")) {
            return result(400, "身份证号码格式不正确", null);
        }
        users.get(phone).put("idCard", idCard);
        users.get(phone).put("fishcheck", 1);
        return result(200, null, null);
    }

    /** the captain's three pictures, as multipart parts named "files"; the review becomes pending */
    private Object captainFiles(String phone, HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        List<byte[]> files = multipartFiles(readAll(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9));
        if (files.size() != 3) {
            return result(400, "需要三张照片", null);
        }
        uploads.put(phone, files);
        users.get(phone).put("sailcheck", 1);
        return result(200, null, null);
    }

    // ---------------------------------------------------------------- sailings and trips

    private Object publishSail(String phone, JsonObject body) {
        Map<String, Object> captain = users.get(phone);
        if (((Number) captain.get("sailcheck")).intValue() != 2) {
            return result(403, "请先进行实名认证，再发布", null);
        }
        if (captain.get("ship") == null) {
            return result(404, "没有登记的船只", null);
        }
        Map<String, Object> ship = new LinkedHashMap<>(castMap(captain.get("ship")));
        ship.put("user", Collections.singletonMap("phone", phone));
        Map<String, Object> sail = new LinkedHashMap<>();
        sail.put("id", UUID.randomUUID().toString());
        sail.put("destination", body.get("destination").getAsString());
        sail.put("price", Double.parseDouble(body.get("price").getAsString()));
        sail.put("tripTime", day(body.get("tripTime").getAsString()));
        sail.put("tripPhone", body.has("tripPhone") ? body.get("tripPhone").getAsString() : phone);
        sail.put("ship", ship);
        sailings.add(sail);
        return result(200, null, sail);
    }

    private Object publishFishing(String phone, JsonObject body) {
        Map<String, Object> fishing = new LinkedHashMap<>();
        fishing.put("id", UUID.randomUUID().toString());
        fishing.put("destination", body.get("destination").getAsString());
        fishing.put("tripTime", day(body.get("tripTime").getAsString()));
        fishing.put("tripPhone", body.get("tripPhone").getAsString());
        fishing.put("tripNop", 1);
        fishing.put("user", Collections.singletonMap("phone", phone));
        fishings.add(fishing);
        return result(200, null, fishing.get("id"));
    }

    /** fishers' requests for the sailing's destination on its day */
    int matchingFishers(Map<String, Object> sail) {
        int count = 0;
        synchronized (fishings) {
            for (Map<String, Object> fishing : fishings) {
                if (fishing.get("destination").equals(sail.get("destination"))
                        && fishing.get("tripTime").equals(sail.get("tripTime"))) {
                    count++;
                }
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- orders (never paid)

    private Object payOrder(String phone, JsonObject body) {
        Map<String, Object> sail = sailing(body.getAsJsonObject("sail").get("id").getAsString());
        double price = ((Number) sail.get("price")).doubleValue();
        return order(phone, sail, "sail", 1, price, price);
    }

    private Object smsOrder(String phone, JsonObject body) {
        Map<String, Object> sail = sailing(body.getAsJsonObject("sail").get("id").getAsString());
        int people = body.get("tripNop").getAsInt();
        int matching = matchingFishers(sail);
        if (people <= 0 || people > matching) {
            return result(5001, "通知人数须在1到" + matching + "之间", null);
        }
        if (body.get("purchasingTotalPrice").getAsDouble() != people * SMS_UNIT_PRICE) {
            return result(400, "金额不正确", null);
        }
        return order(phone, sail, "sms", people, SMS_UNIT_PRICE, people * SMS_UNIT_PRICE);
    }

    private Object order(String phone, Map<String, Object> sail, String category, int people, double unit, double total) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", UUID.randomUUID().toString());
        order.put("code", String.valueOf(System.currentTimeMillis()) + random.nextInt(1000));
        order.put("category", category);
        order.put("destination", sail.get("destination"));
        order.put("tripTime", sail.get("tripTime"));
        order.put("tripNop", people);
        order.put("purchasingUnitPrice", unit);
        order.put("purchasingTotalPrice", total);
        order.put("payStatus", 0);
        order.put("sail", Collections.singletonMap("id", sail.get("id")));
        order.put("user", Collections.singletonMap("phone", phone));
        orders.add(order);
        // WeChat Pay stand-in: prepay fields for the order, signed as WeChat asks; nothing is paid
        TreeMap<String, Object> prepay = new TreeMap<>();
        prepay.put("mch_id", "stub-mch");
        prepay.put("prepay_id", "wx" + order.get("id").toString().replace("-", ""));
        prepay.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        prepay.put("timestamp", System.currentTimeMillis() / 1000);
        prepay.put("package", "Sign=WXPay");
        // WeChat Pay signs the parameters as sorted key=value pairs joined by & with the merchant
        // key appended, then takes the MD5. Here the MD5 is taken over the TreeMap's own text,
        // braces and comma-space separators included, with no key, so this sign would not pass
        // WeChat's check.
        prepay.put("sign", md5(prepay.toString()));
        return result(200, null, prepay);
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> sailing(String id) {
        synchronized (sailings) {
            for (Map<String, Object> sail : sailings) {
                if (sail.get("id").equals(id)) {
                    return sail;
                }
            }
        }
        throw new IllegalArgumentException("没有这个船讯: " + id);
    }

    private static String shipOwner(Map<String, Object> sail) {
        return (String) castMap(castMap(sail.get("ship")).get("user")).get("phone");
    }

    /** the list filters: destination, and tripTime as a day (yyyy-MM-dd) */
    private static Predicate<Map<String, Object>> matches(Map<String, String> query) {
        String destination = query.get("destination");
        Long day = query.containsKey("tripTime") ? day(query.get("tripTime")) : null;
        return item -> (destination == null || destination.equals(item.get("destination")))
                && (day == null || day.equals(item.get("tripTime")));
    }

    /** one page, newest trip first, in the shape the app reads (content, totalPages) */
    private Object page(List<Map<String, Object>> all, Predicate<Map<String, Object>> filter, Map<String, String> query) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (all) {
            for (Map<String, Object> item : all) {
                if (filter.test(item)) {
                    found.add(item);
                }
            }
        }
        found.sort(Comparator.comparing((Map<String, Object> item) -> (Long) item.get("tripTime")).reversed());
        int size = Integer.parseInt(query.getOrDefault("size", "20"));
        int number = Integer.parseInt(query.getOrDefault("page", "0"));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("content", found.subList(Math.min(found.size(), number * size), Math.min(found.size(), (number + 1) * size)));
        page.put("totalPages", (found.size() + size - 1) / size);
        page.put("totalElements", found.size());
        page.put("number", number);
        page.put("size", size);
        return result(200, null, page);
    }

    private static Map<String, Object> result(int status, String message, Object result) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("message", message);
        map.put("result", result);
        return map;
    }

    /** the start of the day, as the app sends it (yyyy-MM-dd, possibly followed by a time) */
    public static Long day(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期格式不正确: " + text);
        }
    }

    /** the app's 3DES of phone and password (CryptoUtil), Base64 with spaces */
    static String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                    .generateSecret(new DESedeKeySpec(CryptoUtil.defaultKey.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("解密失败");
        }
    }

    private JsonObject json(HttpExchange ex) throws IOException {
        return gson.fromJson(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** the bodies of the multipart parts that carry a file */
    static List<byte[]> multipartFiles(byte[] body, String boundary) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<byte[]> files = new ArrayList<>();
        int start = text.indexOf("--" + boundary);
        while (start >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf(new String(delimiter, StandardCharsets.ISO_8859_1), start + 1);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            if (text.substring(start, headersEnd).contains("filename=")) {
                files.add(text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            start = next + 2;
        }
        return files;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object map) {
        return (Map<String, Object>) map;
    }
}
