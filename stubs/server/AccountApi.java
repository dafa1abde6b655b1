// Stand-in for the app's account (sign-in) server (UserHttpManager.baseUrl), serving the contract of server.md with users kept in memory.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * handle Base64-decodes and AES/CBC-decrypts the param into a JSON object, dispatches on the
 * request path, and returns the reply map written out by json and encrypted the same way. An
 * unknown path gives null, and a param that fails to decrypt or parse gives an encrypted "Bad
 * request" reply. Accounts are keyed by e-mail, else phone number, and social accounts by
 * "social:" plus from:userID. Sessions are random tokens mapped to users, so a sign-in or register
 * call must come before any session-checked path. Verification codes from the send-code paths are
 * printed to standard output and can be read back through lastPin. Uploaded head icons go to a
 * temporary directory and are read back by icon, which accepts only plain file names, and every
 * reply carries the same value under state and code, with "0" meaning success.
 */
final class AccountApi {
    static final class User { private static int count; final int id = ++count; String key, username, email = "", phone = "", password, nickname, icon; }

    private static final String KEY = "AES_KEY_16_CHARS", IV = "AES_IV__16_CHARS";
    private final Map<String, User> users = new HashMap<>(), sessions = new HashMap<>(), bound = new HashMap<>();
    private final Map<String, String> pins = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Path icons;

    AccountApi() throws IOException { icons = Files.createTempDirectory("headicons"); }

    synchronized User user(String session) { return sessions.get(session); }

    synchronized String lastPin(String emailOrPhone) { return pins.get(emailOrPhone); }

    byte[] icon(String name) throws IOException {
        Path p = icons.resolve(name);
        return name.matches("[A-Za-z0-9._-]+") && Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }

    synchronized String handle(String path, String param, byte[] file, String fileName, String base) throws Exception {
        JsonObject q;
        try {
            q = JsonParser.parseString(crypt(Cipher.DECRYPT_MODE, param)).getAsJsonObject();
        } catch (Exception e) {
            return crypt(Cipher.ENCRYPT_MODE, json(res("1", "Bad request")));
        }
        User u = sessions.get(s(q, "session"));
        String email = s(q, "email"), phone = s(q, "phoneNumber"), key = email.isEmpty() ? phone : email;
        User k = users.get(key);
        Map<String, Object> r;
        switch (path) {
            case "/chinaapi/appUserLogonServlet":
                r = k == null ? res("1", "Unknown account") : !Objects.equals(k.password, s(q, "password")) ? res("1", "Wrong password") : signedIn(k);
                break;
            case "/chinaapi/appUserRegisterServlet":
                if (key.isEmpty() || s(q, "password").isEmpty()) r = res("1", "Missing account or password");
                else if (k != null) r = res("1", "This account already exists");
                else if (email.isEmpty() && !s(q, "verifyCode").equals(pins.get(phone))) r = res("1", "Wrong verification code");
                else {
                    User n = new User();
                    n.key = n.username = key;
                    n.email = email;
                    n.phone = phone;
                    n.password = s(q, "password");
                    n.nickname = email.isEmpty() ? phone : email.split("@")[0];
                    n.icon = base + "/media/default-head.png";
                    users.put(key, n);
                    r = res("0", "Account created");
                    r.put("session", session(n));
                }
                break;
            case "/chinaapi/appThe3UserLogonServlet": {
                String id = s(q, "from") + ":" + s(q, "userID");
                User n = bound.getOrDefault(id, users.get("social:" + id));
                if (s(q, "userID").isEmpty()) r = res("1", "Missing user id");
                else {
                    if (n == null) {
                        n = new User();
                        n.key = "social:" + id;
                        n.username = id;
                        n.nickname = s(q, "nickname");
                        n.icon = s(q, "headiconUrl");
                        users.put(n.key, n);
                    }
                    r = signedIn(n);
                }
                break;
            }
            case "/chinaapi/app/user/del":
                if (u == null) r = res("1", "Invalid session");
                else {
                    users.remove(u.key);
                    sessions.values().removeIf(x -> x == u);
                    bound.values().removeIf(x -> x == u);
                    r = res("0", "Account deleted");
                }
                break;
            case "/chinaapi/appGetUserInfoServlet":
                r = u == null ? res("1", "Invalid session") : res("0", "ok");
                if (u != null) r.put("userInfo", info(u));
                break;
            case "/chinaapi/appValidateSidServlet":
                r = u == null ? res("1", "Invalid session") : res("0", "ok");
                break;
            case "/chinaapi/appUserSmsLoginServlet":
                r = k == null || phone.isEmpty() ? res("1", "Unknown account") : !s(q, "verifyCode").equals(pins.get(phone)) ? res("1", "Wrong verification code") : signedIn(k);
                break;
            case "/chinaapi/appUserLogoutServlet":
                r = sessions.remove(s(q, "session")) == null ? res("1", "Invalid session") : res("0", "Signed out");
                break;
            case "/chinaapi/appModefyUserNameServlet":
                if (u == null) r = res("1", "Invalid session");
                else if (s(q, "nickname").isEmpty()) r = res("1", "Missing nickname");
                else {
                    u.nickname = !"unicode".equals(s(q, "paramEncode")) ? s(q, "nickname") : Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(s(q, "nickname"))
                            .replaceAll(m -> Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
                    r = res("0", "Nickname changed");
                }
                break;
            case "/chinaapi/appModefyPasswordServlet":
                if (u == null) r = res("1", "Invalid session");
                else if (!s(q, "oldPassword").isEmpty() && !s(q, "oldPassword").equals(u.password)) r = res("1", "Wrong password");
                else if (s(q, "newPassword").isEmpty()) r = res("1", "Missing password");
                else {
                    u.password = s(q, "newPassword");
                    r = res("0", "Password changed");
                }
                break;
            case "/chinaapi/app/userbind": {
                String id = s(q, "from") + ":" + s(q, "userID");
                if (u == null) r = res("1", "Invalid session");
                else if (s(q, "from").isEmpty() || s(q, "userID").isEmpty()) r = res("1", "Missing account to bind");
                else {
                    User merged = users.remove("social:" + id);
                    sessions.replaceAll((t, x) -> x == merged ? u : x);
                    bound.put(id, u);
                    r = res("0", "Account bound");
                    r.put("masterUserid", u.id);
                    r.put("mergedUserid", merged == null ? 0 : merged.id);
                }
                break;
            }
            case "/chinaapi/app/userbind/check":
                r = u == null ? res("1", "Invalid session") : res("0", "ok");
                if (u != null) r.put("list", Arrays.stream(s(q, "from").split(",")).filter(f -> bound.entrySet().stream().anyMatch(e -> e.getValue() == u && e.getKey().startsWith(f + ":"))).collect(Collectors.toList()));
                break;
            case "/chinaapi/app/userbind/del":
                r = u == null ? res("1", "Invalid session") : bound.entrySet().removeIf(e -> e.getValue() == u && e.getKey().startsWith(s(q, "from") + ":")) ? res("0", "Account unbound") : res("1", "Not bound");
                break;
            case "/chinaapi/appResetEmailPasswordServlet":
            case "/chinaapi/appSendCheckCodeServlet": {
                String to = "1".equals(s(q, "way")) ? phone : email, type = path.endsWith("ResetEmailPasswordServlet") ? "3" : s(q, "pinType");
                if (to.isEmpty()) r = res("1", "Missing e-mail or phone number");
                else if (("2".equals(type) || "3".equals(type)) && !users.containsKey(to)) r = res("1", "Unknown account");
                else {
                    String pin = String.format("%04d", random.nextInt(10000));
                    pins.put(to, pin);
                    System.out.println("[account server] verification code for " + to + ": " + pin);
                    r = res("0", "Verification code sent");
                }
                break;
            }
            case "/chinaapi/appFindPasswordServlet":
            case "/chinaapi/appModifyEmailPasswordServlet":
                if (k == null) r = res("1", "Unknown account");
                else if (!s(q, "verifyCode").equals(pins.get(key))) r = res("1", "Wrong verification code");
                else if (s(q, "newPassword").isEmpty()) r = res("1", "Missing password");
                else {
                    k.password = s(q, "newPassword");
                    pins.remove(key);
                    r = res("0", "Password changed");
                }
                break;
            case "/api/appModefyUserInfoServlet":
            case "/chinaapi/appModefyUserInfoServlet":
                if (u == null) r = res("1", "Invalid session");
                else if (file == null) r = res("1", "No image");
                else {
                    String ext = fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
                    String name = Long.toHexString(random.nextLong()) + ext;
                    Files.write(icons.resolve(name), file);
                    u.icon = base + "/api/headicon/" + name;
                    r = res("0", "Head icon updated");
                    r.put("userInfo", info(u));
                }
                break;
            default:
                return null;
        }
        return crypt(Cipher.ENCRYPT_MODE, json(r));
    }

    private Map<String, Object> signedIn(User n) {
        Map<String, Object> r = res("0", "Signed in");
        r.put("session", session(n));
        r.put("nickname", n.nickname);
        r.put("headiconUrl", n.icon);
        return r;
    }

    private String session(User n) {
        String t = new java.math.BigInteger(130, random).toString(32);
        sessions.put(t, n);
        return t;
    }

    private static Map<String, Object> info(User u) {
        Map<String, Object> i = new LinkedHashMap<>();
        for (String f : "username nickname birthday email name sex address tel phoneNumber headiconURL postCode certificateType certificateCode province".split(" ")) i.put(f, "");
        i.put("username", u.username);
        i.put("nickname", u.nickname);
        i.put("email", u.email);
        i.put("phoneNumber", u.phone);
        i.put("headiconURL", u.icon);
        return i;
    }

    private static Map<String, Object> res(String state, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("state", state);
        r.put("code", state);
        r.put("message", message);
        return r;
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    // The client runs UnicodeUtil.unescapeUnicode before Gson, so strings carry no quote, backslash or control char and non-ASCII goes as \\uXXXX.
    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object e : (List<?>) o) b.append(b.length() == 0 ? "[" : ",").append(json(e));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        for (char c : String.valueOf(o).toCharArray())
            if (c > 126) b.append(String.format("\\u%04x", (int) c));
            else if (c >= 32 && c != '"' && c != '\\') b.append(c);
        return "\"" + b + "\"";
    }

    static String crypt(int mode, String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
