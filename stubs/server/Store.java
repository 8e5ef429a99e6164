// Part of the replacement for the app's news API server (the real server can't be had here).
// The in-memory state, seeded from data.json, and the JSON views of its objects that the
// app's parsers read (Channel.fromJson, NewsItem.parse, Account.parse, Group.parse, ...).
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {
    /** The data file as read; fixed settings (client_version, abtest, ...) are read from it. */
    final Map<String, Object> data;
    /** Data folder (img/ lives there); null when read from the class path. */
    final File dir;

    /** Every channel by id: catalogue, local (city) and keyword channels made by users. */
    final Map<String, Map<String, Object>> channels = new LinkedHashMap<String, Map<String, Object>>();
    /** Documents, newest first. */
    final Map<String, Map<String, Object>> docs = new LinkedHashMap<String, Map<String, Object>>();
    /** Comments and replies (a reply has "reply_to"), oldest first. */
    final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final Map<String, User> sessions = new HashMap<String, User>();
    final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    /** Uploaded files by name under uploads/. */
    final Map<String, NewsServer.Part> uploads = new HashMap<String, NewsServer.Part>();
    /** Pending verify codes by mobile. */
    final Map<String, String> verifyCodes = new HashMap<String, String>();
    /** Everything posted to the log, report and feedback sinks, as "path: text". */
    final List<String> logs = new ArrayList<String>();
    /** Push tokens by token, the value is the user id or -1. */
    final Map<String, Long> pushTokens = new HashMap<String, Long>();
    /** What each bound push token asked for: "user", "enable" (1/0), "sound" (1/0), "time_zone". */
    final Map<String, Map<String, Object>> pushBindings = new HashMap<String, Map<String, Object>>();
    private long nextId = 1000;

    static final class User {
        long id;
        String username;
        String password;
        String nickname;
        String profileUrl;
        /** guest or login. */
        String usertype;
        boolean fresh;
        String location;
        boolean localFrozen;
        String thirdPartyToken;
        List<String> channels = new ArrayList<String>();
        List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
        /** docid to the time it was liked (ms), oldest first. */
        Map<String, Long> likes = new LinkedHashMap<String, Long>();
        Set<String> dislikes = new HashSet<String>();
        Set<String> ups = new HashSet<String>();
        Set<String> downs = new HashSet<String>();
        Set<String> votes = new HashSet<String>();
        Set<String> likedComments = new HashSet<String>();
        Set<String> likedUrls = new HashSet<String>();
        Set<String> answered = new HashSet<String>();
        Set<String> readMessages = new HashSet<String>();
        long pushClearedAt;
    }

    private Store(Map<String, Object> data, File dir) {
        this.data = data;
        this.dir = dir;
    }

    static Store load(File file) throws IOException {
        byte[] bytes;
        if (file != null) {
            bytes = NewsServer.readAll(new FileInputStream(file));
        } else {
            InputStream in = Store.class.getResourceAsStream("/server/data.json");
            if (in == null) {
                throw new IOException("server/data.json not found; pass the data file path");
            }
            bytes = NewsServer.readAll(in);
        }
        Map<String, Object> data = Json.parseObject(new String(bytes, NewsServer.UTF8));
        if (data == null) {
            throw new IOException("data file is not a JSON object");
        }
        Store s = new Store(data, file == null ? null : file.getAbsoluteFile().getParentFile());
        s.seed();
        return s;
    }

    private void seed() {
        for (Map<String, Object> c : maps(data.get("channels"))) {
            channels.put(str(c.get("id")), c);
        }
        for (Map<String, Object> c : maps(data.get("local_channels"))) {
            channels.put(str(c.get("id")), c);
        }
        for (Map<String, Object> c : maps(data.get("role_channels"))) {
            channels.put(str(c.get("id")), c);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(maps(data.get("docs")));
        Collections.sort(list, (a, b) -> str(b.get("date")).compareTo(str(a.get("date"))));
        for (Map<String, Object> d : list) {
            docs.put(str(d.get("docid")), d);
        }
        comments.addAll(maps(data.get("comments")));
        feedback.addAll(maps(data.get("feedback")));
        for (Map<String, Object> u : maps(data.get("users"))) {
            User user = new User();
            user.id = num(u.get("userid"));
            user.username = str(u.get("username"));
            user.password = str(u.get("password"));
            user.nickname = str(u.get("nickname"));
            user.profileUrl = str(u.get("profile_url"));
            user.usertype = u.get("usertype") != null ? str(u.get("usertype")) : "login";
            user.channels.addAll(strings(u.get("channels")));
            user.groups.addAll(maps(u.get("groups")));
            // A group is a page of the user's channel list, under its group id.
            for (Map<String, Object> g : user.groups) {
                if (!user.channels.contains(str(g.get("group_id")))) {
                    user.channels.add(str(g.get("group_id")));
                }
            }
            List<String> likes = strings(u.get("likes"));
            for (int i = 0; i < likes.size(); i++) {
                user.likes.put(likes.get(i), System.currentTimeMillis() - 60000L * (likes.size() - i));
            }
            users.put(user.id, user);
            nextId = Math.max(nextId, user.id + 1);
        }
    }

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    User newUser(String username, String password, String usertype) {
        User u = new User();
        u.id = Long.parseLong(newId(""));
        u.username = username;
        u.password = password;
        u.usertype = usertype;
        u.nickname = username.startsWith("HG_") ? "Guest" : username.replaceAll("@.*", "");
        u.fresh = true;
        u.channels.addAll(strings(data.get("default_channels")));
        users.put(u.id, u);
        return u;
    }

    User findUser(String username) {
        for (User u : users.values()) {
            if (u.username != null && u.username.equalsIgnoreCase(username)) {
                return u;
            }
        }
        return null;
    }

    String newSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(sid, u);
        return sid;
    }

    byte[] readFile(String name) throws IOException {
        if (name.contains("..")) {
            return null;
        }
        if (dir != null) {
            File f = new File(dir, name);
            return f.isFile() ? NewsServer.readAll(new FileInputStream(f)) : null;
        }
        InputStream in = Store.class.getResourceAsStream("/server/" + name);
        return in == null ? null : NewsServer.readAll(in);
    }

    // ---- views ----

    Map<String, Object> channelView(String id) {
        Map<String, Object> c = channels.get(id);
        if (c == null) {
            return null;
        }
        Map<String, Object> v = new LinkedHashMap<String, Object>(c);
        v.put("channel_id", id);
        return v;
    }

    List<Object> channelViews(List<String> ids) {
        List<Object> out = new ArrayList<Object>();
        for (String id : ids) {
            Map<String, Object> v = channelView(id);
            if (v != null) {
                out.add(v);
            }
        }
        return out;
    }

    /** A NewsItem; full adds the HTML "content". */
    Map<String, Object> docView(Map<String, Object> d, User user, boolean full) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(d);
        String docid = str(d.get("docid"));
        v.remove("channel");
        // A joke's text is its content, shown in the list, so list items keep it.
        if (!full && !"joke".equals(d.get("ctype"))) {
            v.remove("content");
        }
        v.put("channel_id", d.get("channel"));
        if (!v.containsKey("ctype")) {
            v.put("ctype", "news");
        }
        if (!v.containsKey("image_urls") && d.get("image") != null) {
            v.put("image_urls", list(d.get("image")));
        }
        v.put("url", "n/" + docid);
        v.put("comment_count", commentCount(docid));
        v.put("is_like", user != null && user.likes.containsKey(docid));
        v.put("is_up", user != null && user.ups.contains(docid));
        v.put("is_down", user != null && user.downs.contains(docid));
        v.put("is_dislike", user != null && user.dislikes.contains(docid));
        return v;
    }

    int commentCount(String docid) {
        int n = 0;
        for (Map<String, Object> c : comments) {
            if (docid.equals(c.get("docid"))) {
                n++;
            }
        }
        return n;
    }

    Map<String, Object> findComment(String id) {
        for (Map<String, Object> c : comments) {
            if (c.get("comment_id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    List<Map<String, Object>> replies(String commentId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : comments) {
            if (commentId.equals(c.get("reply_to"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** A Comment; the replies given are nested under "replies". */
    Map<String, Object> commentView(Map<String, Object> c, List<Map<String, Object>> replies) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(c);
        User author = users.get((long) num(c.get("userid")));
        v.put("profile", author != null && author.profileUrl != null ? author.profileUrl : "img/gray.png");
        v.put("reply_count", replies(str(c.get("comment_id"))).size());
        List<Object> nested = new ArrayList<Object>();
        for (Map<String, Object> r : replies) {
            nested.add(commentView(r, Collections.<Map<String, Object>>emptyList()));
        }
        v.put("replies", nested);
        return v;
    }

    /** A Group: its channels as Channel objects and as ids; in a channel list a channel of type "group". */
    Map<String, Object> groupView(Map<String, Object> g) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(g);
        v.put("id", g.get("group_id"));
        v.put("channel_id", g.get("group_id"));
        v.put("type", "group");
        v.put("channels", channelViews(strings(g.get("channel_ids"))));
        return v;
    }

    /** The user's channel list: channels, and groups (type "group") where their ids stand. */
    List<Object> userChannelViews(User u) {
        List<Object> out = new ArrayList<Object>();
        for (String id : u.channels) {
            Map<String, Object> v = null;
            for (Map<String, Object> g : u.groups) {
                if (id.equals(g.get("group_id"))) {
                    v = groupView(g);
                }
            }
            if (v == null) {
                v = channelView(id);
            }
            if (v != null) {
                out.add(v);
            }
        }
        return out;
    }

    /** The Account fields of a login reply, with the session cookie and the user's channels. */
    Map<String, Object> accountView(User u, String sid) {
        Map<String, Object> v = new LinkedHashMap<String, Object>();
        v.put("userid", u.id);
        v.put("username", u.username);
        v.put("nickname", u.nickname);
        v.put("credits", "0");
        v.put("profile_url", u.profileUrl != null ? u.profileUrl : "img/gray.png");
        v.put("usertype", u.usertype);
        v.put("freshuser", u.fresh);
        if (sid != null) {
            v.put("cookie", "JSESSIONID=" + sid);
        }
        v.put("user_channels", userChannelViews(u));
        return v;
    }

    // ---- small helpers ----

    static String now() {
        return format(System.currentTimeMillis());
    }

    static String format(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String str(Object o) {
        return o == null ? null : o.toString();
    }

    static int num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return o == null ? 0 : Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<Object>();
        Collections.addAll(l, items);
        return l;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (o instanceof List) {
            for (Object e : (List<Object>) o) {
                if (e instanceof Map) {
                    out.add((Map<String, Object>) e);
                }
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    /** The entries of a list as strings; objects give their channel_id (or id). */
    @SuppressWarnings("unchecked")
    static List<String> strings(Object o) {
        List<String> out = new ArrayList<String>();
        if (o instanceof List) {
            for (Object e : (List<Object>) o) {
                if (e instanceof Map) {
                    Map<String, Object> m = (Map<String, Object>) e;
                    e = m.get("channel_id") != null ? m.get("channel_id") : m.get("id");
                }
                if (e != null) {
                    out.add(e.toString());
                }
            }
        }
        return out;
    }
}
