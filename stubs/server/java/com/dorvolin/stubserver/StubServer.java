/*
 * Stand-in for the SDK's back end: the user, pay and partner APIs that domain.json names, the IP
 * lookup and the few static H5 pages the SDK opens, on the JDK's HTTP server at 127.0.0.1:18080.
 * It routes on ct/ac, checks each request's sign with the app key of the SDK's own
 * src/main/assets/sswl_config.json and answers {state, code, msg, data} from what it keeps in
 * memory. Orders stay unpaid until a test (or the example's host) calls markPaid.
 * The test hooks go through /stub/ over HTTP, so every class loader (Robolectric sandboxes or the
 * plain test loader) reaches the one copy that holds the port.
 */
package com.dorvolin.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    private static final String ROUTES_NEEDING_LOGIN = " user/user/bindPhone user/user/verifyIdcard user/user/getUserInfo user/index/postPlayTime"
            + " user/index/createRole user/index/roleLevel user/index/serverLogin user/index/roleOnline pay/index/payOrder pay/index/web"
            + " partner/index/po user/gift/getGiftCode user/push/setUserDeviceId user/sys/setUserBubbleRead user/protocol/protocolLog"
            + " user/index/verifyDynamicPassword ";
    private static final String[] ROLE_KEYS = {"server_id", "server_name", "role_name", "role_level", "role_other_level", "role_vip_level", "online_type"};
    private static final String[] ORDER_KEYS = {"money_type", "server", "cp_trade_sn", "goods_id", "goods_name", "goods_desc", "game_role_id",
            "game_role_name", "game_role_level", "extinfo", "cp_send_gold_url"};
    /** The back end's settings for this game; tests change them with set(path, value). */
    private static final String DEFAULTS = "{'init':{'base':{'pop_perfect_userinfo':0,'one_click_login_status':0,"
            + "'sdk_h5_url':'{B}static/usercenter.html','play_time':5,'is_report_play_time':1,'not_read_exist_account':0,'is_check_protocol':1,"
            + "'reg_default_interface':0,'is_show_wxgame_login':1,'is_show_phone_login':1,'is_show_account_login':1,'exit_game_cloud_phone_url':''},"
            + "'kefu':{'tel':'400-000-0000','url':'{B}static/kefu.html'},'hotter':{'sdk_version':'v5.0.12','patch':'','md5':''},"
            + "'idcard':{'login':0,'login_need':0,'pay':0,'pay_need':0,'game_experience':1,'game_experience_msg':'未实名账号仅可体验游戏',"
            + "'game_experience_countdown':1},'float_ball':{'direction':0,'position':0.3,'adapter_liuhaiping':0,'guide':0,'live_position':0.5,'icon':''},"
            + "'live':{'status':0,'report_online_minute':1}},"
            + "'regexp':{'phone':'^1[3-9][0-9]{9}$','user_name':'^[a-zA-Z][a-zA-Z0-9_]{5,19}$','guest_user_name':'^[a-zA-Z][a-zA-Z0-9_]{5,19}$',"
            + "'password':'^.{6,20}$','qq':'^[1-9][0-9]{4,11}$','idcard':'^[0-9]{17}[0-9Xx]$'},"
            + "'kefu':{'kefu_url':'{B}static/kefu.html','kefu_qr':'','kefu_phone':'400-000-0000'},"
            + "'update':{'update_id':'1','app_version':'','down_url':'update.apk','update_content':'修复已知问题','force':0},"
            + "'protocol':{'protocol_version':1,'update_content':'用户协议已更新'},"
            + "'notice_before':{'status':0,'type':1,'title':'公告','content':'欢迎来到游戏','image':''},"
            + "'notice_after':{'status':0,'type':1,'title':'公告','content':'欢迎回来','image':''},"
            + "'bubbles':[{'bubble_id':1,'text':'绑定手机领取礼包','image':'','module':'gift','sub_module':'','sub_module_id':1,'get_minute':1,"
            + "'opportunity_minute':0,'disappear_second':5,'bubble_json':''}],"
            + "'gift':{'gift_id':'1','name':'绑定手机礼包','content':'金币x100','limit_time':'2099-12-31'},"
            + "'anti':{'minor_minutes':60,'guest_minutes':60,'warn_minutes':10,'report_minutes':5},'live':{'status':0},'h5_game_url':''}";
    private static StubServer instance;

    private HttpServer server;
    private final String appId, appKey;
    private final JSONObject settings, accounts = new JSONObject(), orders = new JSONObject(), received = new JSONObject();
    private final Map<String, String> sms = new HashMap<>(), tokens = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final Random random = new Random();
    private int nextUid = 10001, nextOrder = 1;
    private String lastOrder = "";

    private StubServer() throws IOException, JSONException {
        String path = System.getProperty("sswl.config", "src/main/assets/sswl_config.json");
        JSONObject sswl = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getJSONObject("sswl");
        appId = sswl.optString("appId");
        appKey = sswl.optString("appKey").isEmpty() ? "YOUR_SIGN_KEY" : sswl.optString("appKey");
        settings = new JSONObject(DEFAULTS.replace('\'', '"').replace("{B}", BASE));
    }

    /** Starts the server once per process; when another class loader's copy holds the port, this one talks to it. */
    public static synchronized StubServer start() {
        if (instance != null && (instance.server != null || ping())) return instance;
        try {
            StubServer s = new StubServer();
            try {
                s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                s.server.createContext("/", s);
                s.server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.server.start();
            } catch (BindException e) {
                if (!ping()) throw e;
            }
            return instance = s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    /** Stops the server this class loader started; all its state goes with it. */
    public static synchronized void stop() {
        if (instance != null && instance.server != null) instance.server.stop(0);
        instance = null;
    }

    public static void markPaid(String orderSn) {
        hook("markPaid", orderSn);
    }

    /** The last SMS code sent to the phone, or null. */
    public static String lastSmsCode(String phone) {
        String code = hook("sms", phone);
        return "null".equals(code) ? null : code;
    }

    /** Issues a one-time dynamic code: the account's next password login asks for it (auth_type 1). */
    public static String dynamicCode(String username) {
        return hook("dynamicCode", username);
    }

    /** The server's record of an account (token, phone, is_verified, age, played, roles, ...), or null. */
    public static JSONObject account(String username) {
        return json(hook("account", username));
    }

    /** An order (money, paid, posted, goods and role fields), the last one when orderSn is null, or null. */
    public static JSONObject order(String orderSn) {
        return json(hook("order", orderSn == null ? "" : orderSn));
    }

    /** The params of every signed request the route (e.g. "user/ad/postData") received, oldest first. */
    public static JSONArray received(String route) {
        try {
            return new JSONArray(hook("received", route));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Changes one setting, e.g. set("notice_after.status", 1) or set("init.idcard.pay_need", 1). */
    public static void set(String path, Object value) {
        hook("set", path, new JSONArray().put(value).toString());
    }

    public static void main(String[] args) {
        start();
        System.out.println("stub server on " + BASE + ", app id " + instance.appId);
    }

    private static boolean ping() {
        try {
            return "ok".equals(hook("ping"));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static JSONObject json(String s) {
        try {
            return "null".equals(s) ? null : new JSONObject(s);
        } catch (JSONException e) {
            throw new IllegalStateException(s, e);
        }
    }

    private static String hook(String op, String... args) {
        try {
            StringBuilder url = new StringBuilder(BASE + "stub/" + op + "?");
            for (int i = 0; i < args.length; i++) url.append(i == 0 ? "a=" : "&b=").append(URLEncoder.encode(args[i], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
            if (c.getResponseCode() != 200) throw new IllegalStateException(op + " " + String.join(" ", args) + ": " + read(c.getErrorStream()));
            return read(c.getInputStream());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(read(ex.getRequestBody()), p);
        Object out;
        int status = 200;
        synchronized (this) {
            try {
                if (path.startsWith("/stub/")) {
                    out = run(path.substring(6), p.get("a"), p.get("b"));
                } else if (path.endsWith("getip.php")) {
                    InetAddress ip = ex.getRemoteAddress().getAddress();
                    out = obj("ip", ip.getHostAddress(), "is_ipv6", ip instanceof Inet6Address ? 1 : 0).toString();
                } else if (path.startsWith("/static/")) {
                    out = page(path.substring(8), p);
                } else {
                    out = api(path.replace("/", ""), p);
                }
            } catch (Exception e) {
                status = e instanceof FileNotFoundException ? 404 : 500;
                out = String.valueOf(e);
            }
        }
        byte[] body = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
        String text = out instanceof byte[] ? "" : out.toString();
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream" : text.startsWith("<")
                ? "text/html; charset=utf-8" : text.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void parse(String s, Map<String, String> p) throws IOException {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private String run(String op, String a, String b) throws Exception {
        switch (op) {
            case "ping": return "ok";
            case "sms": return String.valueOf(sms.get(a));
            case "account": return String.valueOf(accounts.optJSONObject(a));
            case "received": return received.has(a) ? received.get(a).toString() : "[]";
            case "order": return String.valueOf(orders.optJSONObject(a.isEmpty() ? lastOrder : a));
            case "markPaid": orders.getJSONObject(a).put("paid", true); return "ok";
            case "dynamicCode": return accounts.getJSONObject(a).put("otp", String.format("%06d", random.nextInt(1000000))).getString("otp");
            case "set": {
                String[] keys = a.split("\\.");
                JSONObject o = settings;
                for (int i = 0; i < keys.length - 1; i++) o = o.getJSONObject(keys[i]);
                o.put(keys[keys.length - 1], new JSONArray(b).get(0));
                return "ok";
            }
        }
        throw new FileNotFoundException(op);
    }

    private String api(String host, Map<String, String> p) throws Exception {
        String route = host + "/" + p.remove("ct") + "/" + p.remove("ac"), sign = p.remove("sign");
        StringBuilder raw = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) raw.append(raw.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        if (!md5(appKey + raw).equals(sign)) return fail(-1002, "签名错误");
        if (!appId.equals(p.get("app_id"))) return fail(-1001, "应用ID错误");
        if (!received.has(route)) received.put(route, new JSONArray());
        received.getJSONArray(route).put(new JSONObject(p));
        JSONObject me = p.get("token") == null ? null : acc(tokens.get(p.get("token")));
        if (me == null && ROUTES_NEEDING_LOGIN.contains(" " + route + " ")) return fail(-1005, "请先登录");
        String u = p.get("username"), pw = p.get("password"), phone = p.get("phone"), code = p.get("code");
        JSONObject re = settings.getJSONObject("regexp"), anti = settings.getJSONObject("anti");
        switch (route) {
            case "user/index/active": case "user/ad/postData": case "user/index/addSdkLog": case "partner/index/notifyAppStatus":
            case "user/livePlay/reportGroupUserTime":
                return ok(obj());
            case "user/sys/getRegexp": return ok(re);
            case "user/sys/getKefuInfo": return ok(settings.get("kefu"));
            case "user/sys/gameInitByAndroid": {
                JSONObject d = new JSONObject(settings.getJSONObject("init").toString());
                file(d.getJSONObject("hotter"), "patch", "md5");
                return ok(d);
            }
            case "user/gengXin/jianChaGengXin": {
                JSONObject d = new JSONObject(settings.getJSONObject("update").toString());
                if (compareVersions(d.optString("app_version"), p.get("app_version")) <= 0) return ok(obj());
                file(d, "down_url", "file_md5");
                return ok(d.put("is_need_update", d.remove("force")));
            }
            case "user/gengXin/tiJiaoGengXinData":
                return settings.getJSONObject("update").optString("update_id").equals(p.get("update_id")) ? ok(obj()) : fail(-1001, "更新不存在");
            case "user/index/checkUsername": return ok(obj("reg", acc(u) != null ? 1 : 0));
            case "user/index/guestUsernameCreate": return ok(guest());
            case "user/index/guestLogin": {
                JSONObject g = guest();
                return login(newAccount(g.getString("username"), g.getString("password")), true, g.getString("password"));
            }
            case "user/index/reg": case "user/index/regVerify": {
                boolean byPhone = "1".equals(p.get("reg_type"));
                if (route.endsWith("Verify") && empty(p.get("verify_json"))) return fail(-1001, "请先完成滑动验证");
                if (acc(u) != null || byPhone && find("phone", u) != null) return fail(-1001, "账号已存在");
                if (!matches(u, re, byPhone ? "phone" : "user_name")) return fail(-1001, "账号格式不正确");
                if (!matches(pw, re, "password")) return fail(-1001, "密码格式不正确");
                if (byPhone && !useSms(u, code)) return fail(-1001, "验证码错误");
                JSONObject a = newAccount(u, pw);
                if (byPhone) a.put("phone", u);
                return login(a, true, "");
            }
            case "user/index/login": case "user/index/loginVerify": {
                if (route.endsWith("Verify") && empty(p.get("verify_json"))) return fail(-1001, "请先完成滑动验证");
                JSONObject a = acc(u) != null ? acc(u) : find("phone", u);
                if (a == null || empty(pw) || !pw.equals(a.optString("password"))) return fail(-1001, "账号或密码错误");
                return login(a, false, "");
            }
            case "user/index/checkToken": {
                JSONObject a = acc(u);
                if (a == null || !a.optString("token").equals(p.get("token"))) return fail(-1005, "登录已失效，请重新登录");
                a.put("seen", System.currentTimeMillis());
                return ok(user(a));
            }
            case "user/index/verifyDynamicPassword":
                if (!me.has("otp") || !me.getString("otp").equals(p.get("key"))) return fail(-1001, "动态密码错误");
                me.remove("otp");
                return ok(user(me));
            case "user/index/phoneLogin":
                return useSms(phone, code) ? phoneLogin(phone, "1".equals(p.get("auto_reg"))) : fail(-1001, "验证码错误");
            case "user/index/oneClickLogin": {
                // the carrier's one-time token names the phone: the auth stand-in's "<id>:<phone>", else a number derived from the token
                String t = p.get("access_token"), h = md5(String.valueOf(t)), number = "13";
                if (empty(t) || !usedCodes.add("token:" + t)) return fail(-1001, "一键登录授权已失效");
                for (int i = 0; i < 9; i++) number += Character.digit(h.charAt(i), 16) % 10;
                String named = t.substring(t.lastIndexOf(':') + 1);
                return phoneLogin(matches(named, re, "phone") ? named : number, true);
            }
            case "user/index/mobileWxLogin":
                if (empty(code) || !usedCodes.add("wx:" + code)) return fail(-1001, "微信授权已失效");
                return platformLogin("wechat", md5(code).substring(0, 16));
            case "user/index/otherPlatformLogin": return platformLogin(p.get("openplatform"), p.get("openid"));
            case "user/index/checkOtherPlatformReg":
                return ok(obj("reg", find("openid", p.get("openplatform") + ":" + p.get("openid")) != null ? 1 : 0));
            case "partner/index/authAndLogin": {
                String uid = p.containsKey("uid") ? p.get("uid") : p.get("openid");
                return empty(uid) ? fail(-1001, "缺少渠道账号") : platformLogin(p.get("openplatform"), uid);
            }
            case "user/index/sms": {
                JSONObject owner = find("phone", phone);
                if (!matches(phone, re, "phone")) return fail(-1001, "手机号格式不正确");
                if (owner != null && ("reg".equals(p.get("type")) || "bind_phone".equals(p.get("type")) && owner != me)) return fail(-1001, "该手机号已被使用");
                return sendSms(phone, obj());
            }
            case "user/index/sendEditPwdSms": {
                JSONObject owner = find("phone", phone);
                return owner == null ? fail(-1001, "该手机号未绑定账号") : sendSms(phone, obj("username", owner.get("username")));
            }
            case "user/index/checkSms": case "user/index/checkEditPwdSms":
                return code != null && code.equals(sms.get(phone)) && !usedCodes.contains("sms:" + phone + code) ? ok(obj()) : fail(-1001, "验证码错误");
            case "user/index/editPwd": {
                JSONObject owner = find("phone", phone);
                if (owner == null) return fail(-1001, "该手机号未绑定账号");
                if (!matches(pw, re, "password")) return fail(-1001, "密码格式不正确");
                if (!useSms(phone, code)) return fail(-1001, "验证码错误");
                return ok(obj("account", owner.put("password", pw).get("username")));
            }
            case "user/user/bindPhone": {
                JSONObject owner = find("phone", phone);
                if (owner != null && owner != me) return fail(-1001, "该手机号已绑定其他账号");
                if (!useSms(phone, code)) return fail(-1001, "验证码错误");
                me.put("phone", phone);
                return ok(obj());
            }
            case "user/user/getUserInfo":
                return ok(obj("username", me.get("username"), "reg_time", me.get("reg_time"), "name", mask(me.optString("name")),
                        "idcard", mask(me.optString("idcard")), "phone", mask(me.optString("phone"))));
            case "user/user/verifyIdcard": {
                String name = String.valueOf(p.get("name")).trim(), id = String.valueOf(p.get("idcard")).toUpperCase();
                LocalDate birth = birth(id);
                if (me.optInt("is_verified") == 1) return fail(-1001, "该账号已实名认证");
                if (name.length() < 2 || birth == null) return fail(-1001, "姓名或身份证号不正确");
                int age = Period.between(birth, LocalDate.now()).getYears(), left = left(me.put("name", name).put("idcard", id).put("age", age).put("is_verified", 1));
                return ok(obj("age", age, "underage", age < 18 ? 1 : 0, "is_verified", 1, "play_time", left,
                        "message", age < 18 ? "您是未成年人，今日还可游戏" + left + "分钟" : ""));
            }
            case "user/index/postPlayTime": {
                played(me);
                int left = left(me);
                boolean verified = me.optInt("is_verified") == 1;
                String msg = left < 0 ? "" : left > 0 ? "剩余游戏时间" + left + "分钟" : verified ? "今日游戏时间已用完" : "体验时间已用完，请完成实名认证";
                return ok(obj("play_time", left, "message", msg, "message_minute", anti.getInt("warn_minutes"), "idcard_status", verified ? 0 : 2,
                        "report_online_minute", anti.getInt("report_minutes")));
            }
            case "user/index/createRole": case "user/index/roleLevel": case "user/index/serverLogin": case "user/index/roleOnline": {
                JSONObject role = child(child(me, "roles"), String.valueOf(p.get("role_id")));
                for (String k : ROLE_KEYS) if (p.containsKey(k)) role.put(k, p.get(k));
                role.put("last_report", route.substring(route.lastIndexOf('/') + 1));
                return ok(obj());
            }
            case "user/push/setUserDeviceId": me.put("push_device_id", p.get("push_device_id")); return ok(obj());
            case "user/NoticeNew/getBeforeLoginNotice": return ok(settings.get("notice_before"));
            case "user/NoticeNew/getAfterLoginNotice": return ok(settings.get("notice_after"));
            case "user/notice/checkLoginNotice": {
                JSONObject n = settings.getJSONObject("notice_after");
                return ok(obj("title", n.get("title"), "content", n.get("content"), "number", n.optInt("status")));
            }
            case "user/notice/checkUserGameNotice": {
                JSONObject n = settings.getJSONObject("notice_before");
                return n.optInt("status") == 1 ? ok(obj("type", n.get("type"))) : fail(-1001, "暂无公告");
            }
            case "user/gift/getGiftByBindPhone": return ok(settings.get("gift"));
            case "user/gift/getGiftCode": {
                JSONObject g = settings.getJSONObject("gift");
                if (!g.optString("gift_id").equals(p.get("gift_id"))) return fail(-1001, "礼包不存在");
                if (!me.has("phone")) return fail(-1001, "请先绑定手机");
                if (!me.has("gift_code")) me.put("gift_code", md5(me.get("user_id") + "/" + g.get("gift_id")).substring(0, 10).toUpperCase());
                return ok(obj("code", me.get("gift_code"), "limit_time", g.get("limit_time")));
            }
            case "user/bubble/getBubble": {
                JSONObject b = bubble(me, null);
                return ok(b == null ? obj("status", 0) : new JSONObject(b.toString()).put("status", 1));
            }
            case "user/bubble/getBubbleById": {
                JSONObject b = bubble(null, p.get("bubble_id"));
                return b == null ? fail(-1001, "气泡不存在") : ok(new JSONObject(b.toString()).put("status", 1));
            }
            case "user/sys/setUserBubbleRead": child(me, "read").put(String.valueOf(p.get("bubble_id")), true); return ok(obj());
            case "user/sys/getSdkUnreadInfo": case "user/sys/getSdkRedDot": case "user/UserNew/getRedDot": {
                int bubbles = unread(me), gift = me != null && !me.has("gift_code") ? 1 : 0;
                JSONObject b = "1".equals(p.get("is_get_bubble")) ? bubble(me, null) : null;
                JSONObject ball = b == null ? obj("jump_status", 0) : obj("jump_status", 1, "jump_type", b.get("module"), "jump_id", b.get("sub_module_id"),
                        "describe", b.get("text"), "bubble_id", b.get("bubble_id"), "icon", b.get("image"));
                return ok(obj("total_unread_qty", bubbles + gift, "activity_unread_qty", bubbles, "msg_unread_qty", bubbles, "gift_unread_qty", gift,
                        "total_qty", bubbles + gift, "msg_qty", bubbles, "vip_contact_qty", 0, "floatball", ball));
            }
            case "user/protocol/checkProtocol": {
                JSONObject pr = settings.getJSONObject("protocol");
                int v = pr.getInt("protocol_version");
                return ok(obj("protocol_version", v, "update_popup", me != null && me.optInt("protocol_version") >= v ? 0 : 1, "update_content", pr.get("update_content")));
            }
            case "user/protocol/protocolLog": me.put("protocol_version", settings.getJSONObject("protocol").getInt("protocol_version")); return ok(obj());
            case "user/livePlay/getPullFlowInfo": case "user/livePlay/getLiveNoticeInfo": return ok(settings.get("live"));
            case "pay/index/payOrder": case "partner/index/po": case "pay/index/web": {
                double money;
                try {
                    money = Double.parseDouble(p.get("money"));
                } catch (RuntimeException e) {
                    money = 0;
                }
                if (settings.getJSONObject("init").getJSONObject("idcard").optInt("pay_need") == 1 && me.optInt("is_verified") != 1) return fail(99999999, "请先完成实名认证");
                if (!(money > 0)) return fail(-1001, "金额不正确");
                String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
                JSONObject o = obj("order_sn", sn, "username", me.get("username"), "money", money, "paid", false, "posted", false);
                for (String k : ORDER_KEYS) if (p.containsKey(k)) o.put(k, p.get(k));
                orders.put(lastOrder = sn, o);
                return route.endsWith("web") ? payPage(o) : ok(obj("order_sn", sn, "o", BASE + "static/pay.html?order_sn=" + sn));
            }
            case "pay/index/query": case "partner/index/zfhd": {
                JSONObject o = orders.optJSONObject(String.valueOf(p.get("order_sn")));
                if (o == null) return fail(-1001, "订单不存在");
                if (!o.getBoolean("paid")) return fail(-1001, "订单未支付");
                return ok(obj("money", o.get("money"), "pay", "1"));
            }
            case "partner/index/getOnline": return ok(obj("is_online", me != null ? "1" : "0"));
            case "user/ad/getPayPostData": case "user/ad/checkPost": {
                JSONObject o = null;
                for (Iterator<String> it = orders.keys(); it.hasNext() && o == null; ) {
                    JSONObject x = orders.getJSONObject(it.next());
                    boolean match = route.endsWith("checkPost") ? x.get("order_sn").equals(p.get("order_sn")) : me != null && x.get("username").equals(me.get("username"));
                    if (match && x.getBoolean("paid") && !x.getBoolean("posted")) o = x.put("posted", true);
                }
                return ok(o == null ? obj("post_pay", 0) : obj("post_pay", 1, "money", (int) o.getDouble("money"), "goods_id", o.opt("goods_id"), "goods_name", o.opt("goods_name")));
            }
        }
        return fail(-1001, "未知接口 " + route);
    }

    private Object page(String name, Map<String, String> p) throws Exception {
        if (name.startsWith("files/")) return fileBytes(name.substring(6));
        String scene = String.valueOf(p.get("scene")).replaceAll("\\W", "");
        if (name.startsWith("sdkh5/slide_verify/")) return html("滑动验证", "<button onclick=\"awsc.verifySucc(JSON.stringify({scene:'" + scene
                + "',sig:'" + md5(scene + System.nanoTime()) + "'}))\">滑动验证</button>");
        JSONObject o = orders.optJSONObject(String.valueOf(p.get("order_sn")));
        if (name.equals("pay.html") && o != null) return payPage(o);
        if (name.startsWith("result/") && o != null) return html("支付结果", "订单 " + o.get("order_sn") + (o.getBoolean("paid") ? " 已支付" : " 未支付"));
        String title = name.equals("xy.html") ? "用户协议" : name.equals("ys.html") ? "隐私政策" : name.equals("usercenter.html") ? "用户中心"
                : name.equals("notice.html") ? "公告" : name.equals("kefu.html") ? "客服中心" : name.endsWith(".html") ? name : null;
        if (title == null) throw new FileNotFoundException(name);
        return html(title, title);
    }

    private static String payPage(JSONObject o) throws JSONException {
        return html("收银台", "订单 " + o.get("order_sn") + "<br>金额 " + o.get("money") + " 元<br>" + (o.getBoolean("paid") ? "已支付" : "未支付")
                + "<br><a href=\"" + BASE + "static/result/?order_sn=" + o.get("order_sn") + "\">完成</a>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
    }

    /** A file the server hands out (update apk, hotfix patch): its bytes follow from its name, and its md5 is sent along. */
    private static byte[] fileBytes(String name) {
        return ("stub file " + name + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static void file(JSONObject o, String urlKey, String md5Key) throws Exception {
        String name = o.optString(urlKey);
        if (!name.isEmpty() && !name.contains("://")) o.put(urlKey, BASE + "static/files/" + name).put(md5Key, md5(fileBytes(name)));
    }

    private String login(JSONObject a, boolean reg, String password) throws Exception {
        tokens.remove(a.optString("token"));
        String token = md5(a.get("username") + "/" + System.nanoTime() + "/" + random.nextLong());
        tokens.put(token, a.getString("username"));
        a.put("token", token).put("seen", System.currentTimeMillis());
        played(a);
        JSONObject d = user(a).put("reg", reg ? 1 : 0).put("first_login", a.optBoolean("logged") ? 0 : 1).put("password", password);
        a.put("logged", true);
        return ok(d);
    }

    private JSONObject user(JSONObject a) throws Exception {
        boolean otp = a.has("otp"), verified = a.optInt("is_verified") == 1;
        String token = a.getString("token");
        return obj("token", token, "user_id", a.get("user_id"), "username", a.get("username"), "code", md5("h5/" + token).substring(0, 16),
                "sdk_token", md5("sdk/" + token), "auth_type", otp ? "1" : "0", "otp_length", otp ? 6 : 0, "h5_game_url", settings.optString("h5_game_url"),
                "user_info", obj("age", verified ? a.getInt("age") : -1, "underage", verified ? (a.getInt("age") < 18 ? 1 : 0) : -1,
                        "name", mask(a.optString("name")), "idcard", mask(a.optString("idcard")), "play_time", left(a),
                        "is_verified", verified ? 1 : 0, "bind_phone", a.has("phone") ? 1 : 0));
    }

    private String phoneLogin(String phone, boolean autoReg) throws Exception {
        JSONObject a = find("phone", phone);
        if (a == null && !autoReg) return fail(-1001, "该手机号未注册");
        return a != null ? login(a, false, "") : login(newAccount(phone, "").put("phone", phone), true, "");
    }

    private String platformLogin(String platform, String openId) throws Exception {
        JSONObject a = find("openid", platform + ":" + openId);
        return a != null ? login(a, false, "") : login(newAccount(platform + "_" + openId, "").put("openid", platform + ":" + openId), true, "");
    }

    private JSONObject newAccount(String username, String password) throws JSONException {
        JSONObject a = obj("username", username, "password", password, "user_id", String.valueOf(nextUid++),
                "reg_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        accounts.put(username, a);
        return a;
    }

    private JSONObject guest() throws JSONException {
        String name;
        do name = "sg" + (10000000 + random.nextInt(90000000)); while (acc(name) != null);
        return obj("username", name, "password", Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8));
    }

    private JSONObject acc(String username) {
        return username == null ? null : accounts.optJSONObject(username);
    }

    private JSONObject find(String key, String value) throws JSONException {
        for (Iterator<String> it = accounts.keys(); it.hasNext(); ) {
            JSONObject a = accounts.getJSONObject(it.next());
            if (value != null && value.equals(a.optString(key))) return a;
        }
        return null;
    }

    private String sendSms(String phone, JSONObject data) throws JSONException {
        sms.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok(data);
    }

    private boolean useSms(String phone, String code) {
        return code != null && code.equals(sms.get(phone)) && usedCodes.add("sms:" + phone + code);
    }

    /** Adds the minutes played since the last report (at most one report interval), restarting each day. */
    private void played(JSONObject a) throws JSONException {
        long now = System.currentTimeMillis(), cap = settings.getJSONObject("anti").getInt("report_minutes") * 60000L;
        String day = LocalDate.now().toString();
        double played = day.equals(a.optString("day")) ? a.optDouble("played", 0) + Math.min(now - a.optLong("seen", now), cap) / 60000.0 : 0;
        a.put("day", day).put("played", played).put("seen", now);
    }

    /** Minutes left today: -1 (no limit) for verified adults, else the minor or guest allowance less the time played. */
    private int left(JSONObject a) throws JSONException {
        boolean verified = a.optInt("is_verified") == 1;
        if (verified && a.getInt("age") >= 18) return -1;
        return Math.max(0, settings.getJSONObject("anti").getInt(verified ? "minor_minutes" : "guest_minutes") - (int) a.optDouble("played", 0));
    }

    /** The bubble with the given id, or (id null) the first one the account has not read. */
    private JSONObject bubble(JSONObject a, String id) throws JSONException {
        JSONArray all = settings.getJSONArray("bubbles");
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            String bid = b.optString("bubble_id");
            if (id != null ? id.equals(bid) : a == null || !a.has("read") || !a.getJSONObject("read").has(bid)) return b;
        }
        return null;
    }

    private int unread(JSONObject a) throws JSONException {
        JSONArray all = settings.getJSONArray("bubbles");
        int n = 0;
        for (int i = 0; i < all.length(); i++) if (a == null || !a.has("read") || !a.getJSONObject("read").has(all.getJSONObject(i).optString("bubble_id"))) n++;
        return n;
    }

    /** The birth date of an 18-digit ID number whose check digit is right, else null. */
    private static LocalDate birth(String id) {
        if (!id.matches("[0-9]{17}[0-9X]")) return null;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return null;
        try {
            LocalDate d = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return d.isAfter(LocalDate.now()) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = String.valueOf(b).replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0) - (i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static String mask(String s) {
        return s.length() < 3 ? s : s.length() > 7 ? s.substring(0, 3) + "****" + s.substring(s.length() - 4) : s.charAt(0) + "**";
    }

    private static boolean matches(String value, JSONObject re, String key) {
        return value != null && value.matches(re.optString(key));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject child(JSONObject o, String key) throws JSONException {
        if (!o.has(key)) o.put(key, new JSONObject());
        return o.getJSONObject(key);
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static String ok(Object data) throws JSONException {
        return obj("state", 1, "code", 1, "msg", "成功", "data", data).toString();
    }

    private static String fail(int code, String msg) throws JSONException {
        return obj("state", 0, "code", code, "msg", msg, "data", new JSONObject()).toString();
    }

    private static String md5(Object s) throws Exception {
        byte[] bytes = s instanceof byte[] ? (byte[]) s : String.valueOf(s).getBytes(StandardCharsets.UTF_8);
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
