// Stand-in for the app's content API server (NewsApiClient.APP_INTERFACE_URL), serving the contract of server.md from data.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * The constructor indexes data.json: items by id, and second-level categories taken from each top
 * category's children. It also builds count generated items from a template with %d replaced by 1
 * to count, ids counting up from first and dates one hour apart going back from date, and appends
 * them to one category's items. Each category's top, items and lane ids are collected into
 * members, and putIfAbsent gives each id a single catOf category. handle resolves the session
 * through AccountApi.user and reads id and page (at least 1) from the data object. It returns an
 * envelope whose status and code are 1 on success and 0 on failure, with a message, or null for an
 * unknown path. list turns id arrays into item copies with hidden fields dropped and favourite
 * flags set for the user. Pages hold 20 entries; favourites, comments, likes, praise counts and
 * history live only in memory, and favourite and comment ids share one counter.
 */
final class ContentApi {
    private static final int PAGE = 20;
    private static final Set<String> HIDDEN = new HashSet<>(Arrays.asList("body", "author", "source", "audioUrl", "videoUrl", "items", "programs", "children", "top", "lanes"));
    private final AccountApi accounts;
    private final JsonObject data;
    private final Map<Integer, JsonObject> cats = new HashMap<>(), lanes = new HashMap<>(), items = new LinkedHashMap<>(), catOf = new HashMap<>();
    private final Map<Integer, List<Integer>> members = new HashMap<>();
    private final Map<AccountApi.User, LinkedHashMap<Integer, Integer>> favs = new HashMap<>();
    private final Map<Integer, List<JsonObject>> comments = new HashMap<>();
    private final Map<AccountApi.User, Set<Integer>> dings = new HashMap<>();
    private final Map<String, Integer> praise = new HashMap<>();
    private final Map<AccountApi.User, JsonArray> history = new HashMap<>();
    private int seq = 1;

    ContentApi(AccountApi accounts, String json) throws ParseException {
        this.accounts = accounts;
        data = JsonParser.parseString(json).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("items")) items.put(id(e), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("categories"))
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("children")) cats.put(id(c), c.getAsJsonObject());
        JsonObject g = data.getAsJsonObject("generated");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        long start = f.parse(g.get("date").getAsString()).getTime();
        JsonArray target = cats.get(g.get("category").getAsInt()).getAsJsonArray("items");
        for (int i = 0; i < g.get("count").getAsInt(); i++) {
            JsonObject it = JsonParser.parseString(g.get("item").toString().replace("%d", String.valueOf(i + 1))).getAsJsonObject();
            it.addProperty("id", g.get("first").getAsInt() + i);
            it.addProperty("date", f.format(new Date(start - i * 3600_000L)));
            items.put(id(it), it);
            target.add(id(it));
        }
        for (JsonObject c : cats.values()) {
            List<JsonElement> ids = new ArrayList<>();
            for (String k : new String[]{"top", "items"}) if (c.has(k)) c.getAsJsonArray(k).forEach(ids::add);
            if (c.has("lanes")) for (JsonElement l : c.getAsJsonArray("lanes")) {
                lanes.put(id(l), l.getAsJsonObject());
                l.getAsJsonObject().getAsJsonArray("items").forEach(ids::add);
            }
            for (JsonElement i : ids) {
                catOf.putIfAbsent(i.getAsInt(), c);
                List<Integer> m = members.computeIfAbsent(id(c), k -> new ArrayList<>());
                if (!m.contains(i.getAsInt())) m.add(i.getAsInt());
            }
        }
    }

    synchronized void setTheme(String theme) { data.addProperty("theme", theme); }

    synchronized JsonObject handle(String path, JsonObject body) {
        JsonObject d = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
        AccountApi.User u = accounts.user(str(body, "session"));
        int id = num(d, "id"), page = Math.max(1, num(d, "page"));
        JsonObject src = items.get(id), r = new JsonObject();
        switch (path) {
            case "app/start": return ok(data.get("splash"));
            case "app/getDate":
                try {
                    r.addProperty("time", new SimpleDateFormat(str(d, "format"), Locale.ROOT).format(new Date()));
                    return ok(r);
                } catch (IllegalArgumentException e) { return fail("Bad format"); }
            case "app/getTheme":
                r.add("theme", data.get("theme"));
                return ok(r);
            case "pushMsg/msgList": return ok(list(page(data.getAsJsonArray("notifications"), page), u));
            case "favorite/favoriteList": {
                if (u == null) return fail("Please sign in");
                JsonArray all = new JsonArray();
                List<Map.Entry<Integer, Integer>> fs = new ArrayList<>(favs.computeIfAbsent(u, k -> new LinkedHashMap<>()).entrySet());
                Collections.reverse(fs);
                for (Map.Entry<Integer, Integer> e : fs) all.add(e.getValue());
                return ok(list(page(all, page), u));
            }
            case "favorite/favorite": {
                if (u == null) return fail("Please sign in");
                LinkedHashMap<Integer, Integer> fs = favs.computeIfAbsent(u, k -> new LinkedHashMap<>());
                if (num(d, "type") == 0) return fs.remove(id) == null ? fail("Unknown favourite") : ok(null);
                if (src == null) return fail("Unknown content");
                int f = favId(u, id);
                if (f == 0) fs.put(f = seq++, id);
                r.addProperty("id", f);
                return ok(r);
            }
            case "liveProgram/liveProgramList": {
                JsonArray a = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("channels"))
                    if (num(e.getAsJsonObject(), "type") == num(d, "type")) a.add(copy(e.getAsJsonObject(), "type"));
                return ok(a);
            }
            case "liveProgram/liveProgram": {
                JsonArray s = data.getAsJsonObject("schedules").getAsJsonArray(String.valueOf(id));
                if (s == null) return fail("Unknown channel");
                String day = str(d, "date");
                day = day.length() == 8 ? day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6) : new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
                JsonArray a = new JsonArray();
                for (JsonElement e : s) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("time", day + " " + str(o, "time"));
                    a.add(o);
                }
                return ok(a);
            }
            case "favorite/favoriteNum": {
                if (u == null) return fail("Please sign in");
                int audio = 0, video = 0;
                for (int i : favs.getOrDefault(u, new LinkedHashMap<>()).values()) if (num(items.get(i), "type") == 3) audio++; else if (num(items.get(i), "type") == 1) video++;
                r.addProperty("audioNums", audio);
                r.addProperty("videoNums", video);
                return ok(r);
            }
            case "history/updateHistory": {
                if (u == null) return fail("Please sign in");
                JsonArray a = new JsonArray();
                JsonObject h = body.has("history") && body.get("history").isJsonObject() ? body.getAsJsonObject("history") : new JsonObject();
                if (h.has("items")) for (JsonElement e : h.getAsJsonArray("items")) a.add(id(e));
                history.put(u, a);
                return ok(null);
            }
            case "history/historyList": return u == null ? fail("Please sign in") : ok(list(history.getOrDefault(u, new JsonArray()), u));
            case "liveProgram/liveSectionList":
                if (src == null || !src.has("programs")) return fail("Unknown column");
                for (String k : new String[]{"title", "id", "pic"}) r.add(k, src.get(k));
                r.addProperty("content", str(src, "body"));
                r.add("data", page(src.getAsJsonArray("programs"), page));
                return ok(r);
            case "detail/detailList": {
                JsonObject lane = lanes.get(id);
                if (src != null && src.has("items")) {
                    r.add("pic", src.get("pic"));
                    r.addProperty("content", str(src, "body"));
                } else if (lane != null) src = lane;
                else return fail("Unknown topic");
                r.add("title", src.get("title"));
                r.add("data", list(page(src.getAsJsonArray("items"), page), u));
                return ok(r);
            }
            case "detail/detailInfo": {
                if (src == null) return fail("Unknown content");
                JsonObject c = catOf.get(id);
                for (String k : new String[]{"title", "pic", "author", "source", "audioUrl", "videoUrl"}) r.addProperty(k, str(src, k));
                r.addProperty("id", id);
                r.addProperty("content", str(src, "body"));
                r.addProperty("category", c == null ? "" : str(c, "name"));
                r.addProperty("categoryId", c == null ? 0 : id(c));
                r.addProperty("favorite", favId(u, id) != 0 ? 1 : 0);
                r.addProperty("favoriteId", favId(u, id));
                JsonArray rel = new JsonArray();
                if (c != null) for (int m : members.get(id(c))) if (m != id && rel.size() < 4) rel.add(m);
                r.add("related", list(rel, u));
                return ok(r);
            }
            case "detail/praise":
                if (src == null) return fail("Unknown content");
                if (num(d, "opType") == 0) praise.merge(id + ":" + num(d, "type"), 1, Integer::sum);
                return ok(null);
            case "detail/praiseNum":
                r.addProperty("count", praise.getOrDefault(num(d, "newsId") + ":" + num(d, "type"), 0));
                return ok(r);
            case "comment/commentList": {
                if (src == null) return fail("Unknown content");
                JsonArray a = new JsonArray();
                List<JsonObject> cs = new ArrayList<>(comments.getOrDefault(id, new ArrayList<>()));
                Collections.reverse(cs);
                for (JsonObject c : cs.subList(Math.min(cs.size(), (page - 1) * PAGE), Math.min(cs.size(), page * PAGE))) a.add(c.deepCopy());
                return ok(a);
            }
            case "comment/addComment": {
                if (u == null) return fail("Please sign in");
                if (src == null) return fail("Unknown content");
                if (str(d, "content").trim().isEmpty()) return fail("Empty comment");
                int c = seq++;
                r.addProperty("nickName", u.nickname);
                r.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
                r.addProperty("content", str(d, "content"));
                r.addProperty("userIcon", u.icon);
                r.addProperty("dingNum", 0);
                r.addProperty("liked", false);
                r.addProperty("id", c);
                r.addProperty("newsId", id);
                r.addProperty("commentId", c);
                comments.computeIfAbsent(id, k -> new ArrayList<>()).add(r);
                return env(1, "Comment posted", null);
            }
            case "comment/addDing": {
                if (u == null) return fail("Please sign in");
                for (JsonObject c : comments.getOrDefault(num(d, "newsId"), new ArrayList<>()))
                    if (num(c, "commentId") == num(d, "commentId")) {
                        if (!dings.computeIfAbsent(u, k -> new HashSet<>()).add(num(c, "commentId"))) return fail("Already liked");
                        c.addProperty("dingNum", num(c, "dingNum") + 1);
                        return env(1, "Liked", null);
                    }
                return fail("Unknown comment");
            }
            case "detail/search": {
                String k = str(d, "keyword").trim().toLowerCase(Locale.ROOT);
                JsonArray a = new JsonArray();
                if (!k.isEmpty()) for (JsonObject it : items.values()) if (str(it, "title").toLowerCase(Locale.ROOT).contains(k)) a.add(id(it));
                return ok(list(a, u));
            }
            case "navi/naviList": {
                JsonArray a = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("categories")) {
                    if (num(d, "level") == 1) a.add(copy(e.getAsJsonObject()));
                    else if (id(e) == id) {
                        for (JsonElement c : e.getAsJsonObject().getAsJsonArray("children")) a.add(copy(c.getAsJsonObject()));
                        return ok(a);
                    }
                }
                return num(d, "level") == 1 ? ok(a) : fail("Unknown category");
            }
            case "navi/naviLaneList": {
                JsonObject c = cats.get(id);
                if (c == null) return fail("Unknown category");
                JsonArray a = new JsonArray();
                if (c.has("lanes")) for (JsonElement l : c.getAsJsonArray("lanes")) {
                    JsonObject o = copy(l.getAsJsonObject());
                    o.add("data", list(l.getAsJsonObject().getAsJsonArray("items"), u));
                    a.add(o);
                }
                return ok(a);
            }
            case "navi/naviDetailList": {
                JsonObject c = cats.get(id);
                if (c == null) return fail("Unknown category");
                r.add("top", list(page == 1 && c.has("top") ? c.getAsJsonArray("top") : new JsonArray(), u));
                r.add("data", list(page(c.has("items") ? c.getAsJsonArray("items") : new JsonArray(), page), u));
                return ok(r);
            }
            default: return null;
        }
    }

    private JsonArray list(JsonArray ids, AccountApi.User u) {
        JsonArray a = new JsonArray();
        for (JsonElement e : ids) {
            JsonObject src = items.get(e.getAsInt());
            if (src == null) continue;
            JsonObject o = copy(src);
            if (!o.has("content") && src.has("info")) o.add("content", src.get("info"));
            JsonObject c = catOf.get(e.getAsInt());
            if (c != null) o.add("category", c.get("name"));
            o.addProperty("favorite", favId(u, e.getAsInt()) != 0 ? 1 : 0);
            o.addProperty("favoriteId", favId(u, e.getAsInt()));
            if (src.has("items")) o.add("data", list(src.getAsJsonArray("items"), u));
            a.add(o);
        }
        return a;
    }

    private int favId(AccountApi.User u, int id) {
        if (u != null && favs.containsKey(u)) for (Map.Entry<Integer, Integer> e : favs.get(u).entrySet()) if (e.getValue() == id) return e.getKey();
        return 0;
    }

    private static JsonArray page(JsonArray all, int page) {
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) a.add(all.get(i));
        return a;
    }

    private static JsonObject copy(JsonObject src, String... drop) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : src.entrySet())
            if (!HIDDEN.contains(e.getKey()) && !Arrays.asList(drop).contains(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
        return o;
    }

    private static JsonObject ok(JsonElement payload) { return env(1, "ok", payload); }

    private static JsonObject fail(String message) { return env(0, message, null); }

    private static JsonObject env(int code, String message, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (payload != null) o.add("data", payload);
        return o;
    }

    private static int id(JsonElement e) { return num(e.getAsJsonObject(), "id"); }

    private static int num(JsonObject o, String k) {
        try { return o.has(k) ? o.get(k).getAsInt() : 0; } catch (RuntimeException e) { return 0; }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
