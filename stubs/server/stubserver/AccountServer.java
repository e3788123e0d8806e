/*
 * Stand-in for the game's account server (a game's sign-in server is not rebuilt: this is a plain
 * stand-in that lets the code run). HTTPS for api.service.example on this machine only, accounts,
 * bills and codes kept in memory. It answers the requests of FennoLorSDK and its screens from their
 * input: signatures with a life, logins, registration, captchas (the code is written to the log, not
 * sent), password reset, phone binding, guest upgrade, third-account login, bills and their cancel
 * reports, the update check, the HttpDNS answer and the pay page. Server codes: 10001 appid,
 * 10002 appkey, 10005 no account, 10006 password, 10007 account exists, 10009 phone used,
 * 10010 SMS code, 10012 e-mail code, 10013/10014 no account with that phone/e-mail, 10015 rand_sign,
 * 10016 operation, 10017 platform, 10018 bill, 10019 product, 10020 parameters, 10038 sig,
 * 10068 newer version, 10071 token, 10072 banned, 10079 no phone bound, 10080 phone already bound.
 * While down for maintenance it answers every request with a maintenance page.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AccountServer {
    public static final String APP_ID = "1001";
    /** The platforms the server hides from the login screens (get_thirdplat_hide). */
    public static final List<String> HIDDEN_PLATFORMS = new ArrayList<String>();
    static final int SIG_LIFE = 3600;
    static final List<String> OPERATIONS = java.util.Arrays.asList("register", "upgrade", "bind", "unbind", "getbackpasswd");
    /** Whether the server is down for maintenance. */
    public static volatile boolean maintenance;

    static final class Account {
        String openid, username = "", pwdMd5 = "", cellphone = "", email = "", token = "", showname = "", third = "", ext = "";
        int usertype, showtype = 1;
        boolean banned;
    }

    private static final KeyPair KEYS;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Long> SIGS = new HashMap<String, Long>();
    private static final List<Account> ACCOUNTS = new ArrayList<Account>();
    private static final Map<String, String> RANDS = new HashMap<String, String>();
    private static final Map<String, String> CODES = new HashMap<String, String>();
    private static final Map<String, Map<String, String>> BILLS = new LinkedHashMap<String, Map<String, String>>();
    private static final List<String[]> REQUESTS = new ArrayList<String[]>();
    private static String[] release;
    private static HttpsServer server;
    private static int serial;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KEYS = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private AccountServer() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        HttpsServer https = httpsServer("stub.account.ip");
        https.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                serve(exchange);
            }
        });
        https.start();
        server = https;
        log("listening on " + System.getProperty("stub.account.ip") + ":443");
    }

    /**
     * An HTTPS server, not yet started, on port 443 of the address that the system property
     * ipProperty names, with the stand-in certificate of the build's keystore.
     */
    static HttpsServer httpsServer(String ipProperty) throws Exception {
        char[] password = System.getProperty("stub.password").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty(ipProperty), 443), 16);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        return https;
    }

    /** The server's base URL, as the game hands it to FennoLorSDK.init. */
    public static String url() {
        return "https://api.service.example";
    }

    /** The app's RSA public key (Base64 X.509): the app key the game passes to FennoLorSDK.init. */
    public static String appKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    /** The last code written to the log for that phone number or e-mail address, or null. */
    public static synchronized String code(String phoneOrEmail) {
        return CODES.get(phoneOrEmail);
    }

    /** The parameters of every request to that path so far, oldest first. */
    public static synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (String[] request : REQUESTS) {
            if (request[0].equals(path)) {
                list.add(parse(request[1]));
            }
        }
        return list;
    }

    /** The bills so far, oldest first: fields as sent and answered, plus "state" (open, cancelled, failed). */
    public static synchronized List<Map<String, String>> bills() {
        return new ArrayList<Map<String, String>>(BILLS.values());
    }

    /** Bans the account of that openid: its logins are refused with 10072. */
    public static synchronized void ban(String openid) {
        find("openid", openid).banned = true;
    }

    /** Publishes a newer game version for the update check. */
    public static synchronized void release(int version, String downloadUrl, String packageMd5) {
        release = new String[] {String.valueOf(version), downloadUrl, packageMd5};
    }

    /** The server's SHA1withRSA signature (Base64) of the text, as its bills and pay results carry it. */
    public static String sign(String text) throws Exception {
        return sign("SHA1withRSA", text);
    }

    static String sign(String algorithm, String text) throws Exception {
        Signature signer = Signature.getInstance(algorithm);
        signer.initSign(KEYS.getPrivate());
        signer.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    static void log(String line) {
        System.out.println("[AccountServer] " + line);
    }

    static synchronized void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String form = "GET".equals(exchange.getRequestMethod()) && query != null ? query : readAll(exchange.getRequestBody());
            REQUESTS.add(new String[] {path, form});
            log(exchange.getRequestMethod() + " " + path + " " + form);
            Map<String, String> p = parse(form);
            String reply;
            String type = "application/json; charset=utf-8";
            if (maintenance) {
                reply = "<!DOCTYPE html><html><body><p>Down for maintenance.</p></body></html>";
                type = "text/html; charset=utf-8";
            } else if ("/get_payjsp_with_openid".equals(path)) {
                reply = payPage(p);
                type = "text/html; charset=utf-8";
            } else {
                reply = answer(path, p);
            }
            log("-> " + reply);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    static String answer(String path, Map<String, String> p) throws Exception {
        if ("/d".equals(path)) {
            String host = empty(p.get("host")) ? "" : p.get("host").split("[:/]")[0];
            List<String> ips = new ArrayList<String>();
            try {
                for (InetAddress address : host.isEmpty() ? new InetAddress[0] : InetAddress.getAllByName(host)) {
                    ips.add(address.getHostAddress());
                }
            } catch (java.net.UnknownHostException e) {
                log("unknown host " + host);
            }
            return json("host", host, "ips", ips);
        }
        if (!APP_ID.equals(p.get("appid"))) {
            return retcode("10001");
        }
        if ("/api/sig".equals(path)) {
            if (!appKey().equals(p.get("appkey"))) {
                return retcode("10002");
            }
            String sig = hex(16);
            SIGS.put(sig, System.currentTimeMillis() / 1000 + SIG_LIFE);
            return json("retcode", "0", "sig", sig, "life", String.valueOf(SIG_LIFE));
        }
        Long life = SIGS.get(p.get("sig"));
        if (life == null || life < System.currentTimeMillis() / 1000) {
            return retcode("10038");
        }
        String phone = p.containsKey("cellphone") ? p.get("cellphone") : "";
        switch (path) {
            case "/api/get_thirdplat_hide":
                return json("retcode", "0", "thirdplats", HIDDEN_PLATFORMS);
            case "/api/get_latest_version":
                if (release == null || Integer.parseInt(release[0]) <= Integer.parseInt(p.get("version"))) {
                    return retcode("0");
                }
                return json("retcode", "10068", "version", release[0], "downloadurl", release[1], "packagemd5", release[2],
                        "sign", sign("MD5withRSA", release[1] + release[2] + release[0]));
            case "/api/guestlogin": {
                Account guest = find("token", p.get("token"));
                if (guest == null || guest.usertype != 1) {
                    guest = create(1, 4, "");
                    guest.username = guest.showname = "guest" + guest.openid;
                }
                return login(guest);
            }
            case "/api/loginwithpasswd":
            case "/api/login": {
                Account account = find("name", p.get("username"));
                if (account == null) {
                    return retcode("10005");
                }
                return account.pwdMd5.equalsIgnoreCase(secret(p.get("passwd"))) ? login(account) : retcode("10006");
            }
            case "/api/loginwithtoken": {
                Account account = find("openid", p.get("openid"));
                return account == null || !account.token.equals(p.get("token")) ? retcode("10071") : reply(account);
            }
            case "/api/thirdaccountlogin": {
                int showtype = "qq".equals(p.get("third_plat")) ? 10 : "wechat".equals(p.get("third_plat")) ? 5
                        : "sina".equals(p.get("third_plat")) ? 11 : 0;
                if (showtype == 0) {
                    return retcode("10017");
                }
                if (empty(p.get("third_authcode"))) {
                    return retcode("10020");
                }
                String third = p.get("third_plat") + ":" + p.get("third_authcode");
                Account account = find("third", third);
                if (account == null) {
                    account = create(16, showtype, "");
                    account.third = third;
                    account.username = account.showname = p.get("third_plat") + "_" + account.openid;
                }
                return login(account);
            }
            case "/api/register": {
                String name = p.get("username");
                String refused = refuseNewName(name, p);
                if (refused != null) {
                    return refused;
                }
                Account account = create(isPhone(name) ? 2 : 0, isPhone(name) ? 2 : 1, secret(p.get("passwd")));
                account.username = account.showname = name;
                account.cellphone = isPhone(name) ? name : "";
                return retcode("0");
            }
            case "/api/get_rand_for_captcha":
            case "/api/get_rand_for_emailcaptcha": {
                String to = path.contains("email") ? p.get("email") : phone;
                if (!OPERATIONS.contains(p.get("operation_name"))) {
                    return retcode("10016");
                }
                if (empty(to)) {
                    return retcode("10020");
                }
                String rand = hex(8);
                RANDS.put(rand, to);
                return json("retcode", "0", "rand", rand);
            }
            case "/api/get_sms_captcha":
            case "/api/get_email_captcha": {
                String to = path.contains("email") ? p.get("email") : phone;
                String[] rand = secretParts(p.get("rand_sign"));
                if (rand == null || !to.equals(RANDS.remove(rand[0]))) {
                    return retcode("10015");
                }
                String operation = p.get("operation_name");
                if (!OPERATIONS.contains(operation)) {
                    return retcode("10016");
                }
                Account holder = find("name", to);
                if ("getbackpasswd".equals(operation) && holder == null) {
                    return retcode(path.contains("email") ? "10014" : "10013");
                }
                if (!"getbackpasswd".equals(operation) && !"unbind".equals(operation) && holder != null) {
                    return retcode("10009");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                CODES.put(to, code);
                log("code for " + to + " (" + operation + "): " + code);
                return retcode("0");
            }
            case "/api/findpasswd_by_cellphone":
            case "/api/findpasswd_by_email": {
                boolean mail = path.endsWith("email");
                String to = mail ? p.get("email") : phone;
                Account account = find("name", to);
                if (account == null) {
                    return retcode(mail ? "10014" : "10013");
                }
                if (!checkCode(to, p.get(mail ? "emailcaptcha" : "smscaptcha"))) {
                    return retcode(mail ? "10012" : "10010");
                }
                account.pwdMd5 = secret(p.get("passwd"));
                account.token = hex(16);
                return retcode("0");
            }
            case "/api/bind_cellphone":
            case "/api/unbind_cellphone": {
                Account account = find("name", p.get("username"));
                if (account == null || !account.token.equals(p.get("token"))) {
                    return retcode("10071");
                }
                boolean bind = path.startsWith("/api/bind");
                if (bind ? !account.cellphone.isEmpty() : account.cellphone.isEmpty()) {
                    return retcode(bind ? "10080" : "10079");
                }
                if (bind && find("name", phone) != null) {
                    return retcode("10009");
                }
                if (!checkCode(bind ? phone : account.cellphone, p.get("smscaptcha"))) {
                    return retcode("10010");
                }
                account.cellphone = bind ? phone : "";
                account.usertype = bind ? account.usertype | 2 : account.usertype & ~2;
                return json("retcode", "0", "usertype", String.valueOf(account.usertype), "cellphone", account.cellphone,
                        "email", account.email, "loginname", account.username);
            }
            case "/api/guestupgrade": {
                Account guest = find("token", p.get("token"));
                String name = p.get("new_username");
                if (guest == null || guest.usertype != 1) {
                    return retcode("10071");
                }
                String refused = refuseNewName(name, p);
                if (refused != null) {
                    return refused;
                }
                guest.username = guest.showname = name;
                guest.cellphone = isPhone(name) ? name : "";
                guest.usertype = isPhone(name) ? 2 : 0;
                guest.showtype = isPhone(name) ? 2 : 1;
                guest.pwdMd5 = secret(p.get("passwd"));
                guest.ext = p.containsKey("ext_from_auany") ? p.get("ext_from_auany") : "";
                return retcode("0");
            }
            case "/api/get_alipay_billid_with_openid":
            case "/api/get_wxpay_billid_with_openid":
            case "/api/get_unionpay_billid":
                return bill(path, p);
            case "/api/cancel_billid_with_openid": {
                Map<String, String> bill = BILLS.get(p.get("bill_id"));
                if (bill == null || !bill.get("pay_type").equals(p.get("pay_type")) || !bill.get("openid").equals(p.get("username"))) {
                    return retcode("10018");
                }
                if (!find("openid", bill.get("openid")).token.equals(p.get("token"))) {
                    return retcode("10071");
                }
                bill.put("state", "1".equals(p.get("cancel_type")) ? "cancelled" : "failed");
                return retcode("0");
            }
            default:
                return retcode("10020");
        }
    }

    static String bill(String path, Map<String, String> p) throws Exception {
        Account account = find("openid", p.get("openid"));
        if (account == null || !account.token.equals(p.get("token"))) {
            return retcode("10071");
        }
        if (empty(p.get("product_id"))) {
            return retcode("10019");
        }
        if (empty(p.get("amount")) || !p.get("amount").matches("\\d+(\\.\\d+)?") || empty(p.get("currency"))) {
            return retcode("10020");
        }
        String id = "B" + (++serial);
        Map<String, String> bill = new LinkedHashMap<String, String>(p);
        bill.put("bill_id", id);
        bill.put("state", "open");
        BILLS.put(id, bill);
        String[] common = {"retcode", "0", "bill_id", id, "order_id", p.get("order_id"), "product_id", p.get("product_id"),
                "amount", p.get("amount"), "currency", p.get("currency")};
        String[] answer;
        if (path.contains("alipay")) {
            String info = "out_trade_no=\"" + id + "\"&subject=\"" + p.get("product_id") + "\"&total_fee=\"" + p.get("amount") + "\"";
            answer = new String[] {"notifyinfo", info, "sign", sign(info), "sign_type", "RSA"};
        } else if (path.contains("wxpay")) {
            String nonce = hex(8);
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String signed = "appid=wx" + APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + APP_ID
                    + "&prepayid=wx" + id + "&timestamp=" + time;
            answer = new String[] {"appid", "wx" + APP_ID, "partnerId", APP_ID, "prepayId", "wx" + id, "packageValue", "Sign=WXPay",
                    "nonceStr", nonce, "timeStamp", time, "sign", md5(signed).toUpperCase()};
        } else {
            answer = new String[] {"tn", String.format("%021d", System.currentTimeMillis() * 100 + serial), "mmode", "00"};
        }
        for (int i = 0; i < answer.length; i += 2) {
            bill.put(answer[i], answer[i + 1]);
        }
        return json(common, (Object[]) answer);
    }

    static String payPage(Map<String, String> p) {
        Long life = SIGS.get(p.get("sig"));
        Account account = find("openid", p.get("openid"));
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pay</title></head><body>");
        if (life == null || account == null || !account.token.equals(p.get("token"))) {
            page.append("<p>Sign in again to pay.</p>");
        } else {
            page.append("<p>").append(html(p.get("product_id"))).append(": ").append(html(p.get("amount"))).append(' ')
                    .append(html(p.get("currency"))).append("</p>");
            String[] types = {"alipay", "Alipay", "wechatpay", "WeChat Pay", "unionpay", "UnionPay", "mqqopenpay", "QQ Pay"};
            for (int i = 0; i < types.length; i += 2) {
                if (!"wechatpay".equals(types[i]) || "1".equals(p.get("payflag"))) {
                    page.append("<button onclick=\"payment.callPaymentType('").append(types[i]).append("')\">")
                            .append(types[i + 1]).append("</button>");
                }
            }
        }
        return page.append("<button onclick=\"payment.close()\">Close</button></body></html>").toString();
    }

    static Account find(String by, String value) {
        if (empty(value)) {
            return null;
        }
        for (Account a : ACCOUNTS) {
            if ("name".equals(by) ? value.equals(a.username) || value.equals(a.cellphone) || value.equals(a.email)
                    : value.equals("token".equals(by) ? a.token : "openid".equals(by) ? a.openid : a.third)) {
                return a;
            }
        }
        return null;
    }

    static Account create(int usertype, int showtype, String pwdMd5) {
        Account account = new Account();
        account.openid = String.valueOf(100000 + ACCOUNTS.size());
        account.usertype = usertype;
        account.showtype = showtype;
        account.pwdMd5 = pwdMd5;
        ACCOUNTS.add(account);
        return account;
    }

    static String login(Account account) {
        account.token = hex(16);
        return reply(account);
    }

    static String reply(Account a) {
        if (a.banned) {
            return retcode("10072");
        }
        return json("retcode", "0", "usertype", String.valueOf(a.usertype), "token", a.token, "openid", a.openid, "userid", a.openid,
                "username", a.username, "showname", a.showname, "nickname", a.showname, "showtype", String.valueOf(a.showtype),
                "cellphone", a.cellphone, "email", a.email, "loginname", a.username);
    }

    /** Why a new account name with this password and SMS code can't be taken, or null when it can. */
    static String refuseNewName(String name, Map<String, String> p) {
        if (empty(name) || empty(secret(p.get("passwd")))) {
            return retcode("10020");
        }
        if (find("name", name) != null) {
            return retcode(isPhone(name) ? "10009" : "10007");
        }
        if (isPhone(name) && !checkCode(name, p.get("smscaptcha"))) {
            return retcode("10010");
        }
        return null;
    }

    static boolean checkCode(String to, String code) {
        return !empty(code) && code.equals(CODES.get(to)) && CODES.remove(to) != null;
    }

    static boolean isPhone(String name) {
        return name.matches("1\\d{10}");
    }

    /** The first part of an RSA-encrypted "value|seconds" text (passwd, rand_sign), or "". */
    static String secret(String encrypted) {
        String[] parts = secretParts(encrypted);
        return parts == null ? "" : parts[0];
    }

    static String[] secretParts(String encrypted) {
        try {
            byte[] data = Base64.getDecoder().decode(encrypted);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += 128) {
                plain.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
            }
            String[] parts = plain.toString("UTF-8").split("\\|");
            return parts.length == 2 ? parts : null;
        } catch (Exception e) {
            log("cannot decrypt: " + e);
            return null;
        }
    }

    /** A request body as UTF-8 text. */
    static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    static Map<String, String> parse(String form) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    /** A reply that holds only this retcode ("0" for success). */
    static String retcode(String code) {
        return json("retcode", code);
    }

    static String json(String[] head, Object... rest) {
        Object[] all = new Object[head.length + rest.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(rest, 0, all, head.length, rest.length);
        return json(all);
    }

    /** A JSON object from key/value pairs; a List value becomes an array of strings. */
    static String json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            out.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':');
            if (pairs[i + 1] instanceof List) {
                StringBuilder array = new StringBuilder("[");
                for (Object item : (List<?>) pairs[i + 1]) {
                    array.append(array.length() > 1 ? "," : "").append(quote(item));
                }
                out.append(array).append(']');
            } else {
                out.append(quote(pairs[i + 1]));
            }
        }
        return out.append('}').toString();
    }

    static String quote(Object value) {
        String s = value == null ? "" : value.toString();
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    static String html(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    static String hex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return toHex(data);
    }

    static String md5(String text) throws Exception {
        return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String toHex(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
