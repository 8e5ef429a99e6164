// Part of the replacement for the app's news API server (the real server can't be had here).
// Dispatches an API path (the part after /Website/) to a small method that computes the reply
// from the Store and the request, and serves the files the replies point at.
//
// Failure codes: 30 no such user, 31 wrong password, 32 already registered, 23 bad mobile
// number, 220 wrong verify code, 221 verify code already sent,
// 44 unknown channel (news lists), 161 empty or too long comment, 164 document or reply target
// gone (add-comment), 165 no such comment (comment-replies), 40 no valid session on a call that
// needs a user, 41 missing parameter, 42 unknown object, 43 not the owner, 404 unknown path.
package server;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static server.Store.list;
import static server.Store.map;
import static server.Store.maps;
import static server.Store.num;
import static server.Store.obj;
import static server.Store.str;
import static server.Store.strings;

final class Api {
    static final int NOT_LOGGED_IN = 40;
    static final int BAD_PARAM = 41;
    static final int NOT_FOUND = 42;
    static final int NOT_OWNER = 43;

    private final Store s;
    private long lastLikeTs;

    Api(Store store) {
        this.s = store;
    }

    /** An API failure: sent as {"status":"failed","code":code,"reason":...} with HTTP 200. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int code;

        Fail(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** A non-JSON reply (image, upload, article page). */
    static final class File {
        final int code;
        final String type;
        final byte[] data;

        File(int code, String type, byte[] data) {
            this.code = code;
            this.type = type;
            this.data = data;
        }
    }

    // ---- files ----

    synchronized File file(NewsServer.Req r) throws IOException {
        String p = r.path;
        if (p.endsWith("image.php")) {
            String url = r.get("url") == null ? "" : r.get("url");
            int i = Math.max(url.lastIndexOf("/img/"), url.lastIndexOf("/uploads/"));
            p = i >= 0 ? url.substring(i + 1) : "img/gray.png";
        }
        if (p.startsWith("img/")) {
            byte[] data = s.readFile(p);
            return data != null ? new File(200, p.endsWith(".gif") ? "image/gif" : "image/png", data) : notFound();
        }
        if (p.startsWith("uploads/")) {
            NewsServer.Part part = s.uploads.get(p);
            if (part == null) {
                return notFound();
            }
            String type = part.type != null && part.type.contains("/") ? part.type : "application/octet-stream";
            return new File(200, type, part.data);
        }
        if (p.startsWith("n/")) {
            Map<String, Object> d = s.docs.get(p.substring(2).replace("/", ""));
            if (d == null) {
                return notFound();
            }
            String title = str(d.get("title")).replace("&", "&amp;").replace("<", "&lt;");
            String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1>" + absolute(d.get("content"), r.base(), "content") + "</body></html>";
            return new File(200, "text/html; charset=utf-8", html.getBytes(NewsServer.UTF8));
        }
        return null;
    }

    private static File notFound() {
        return new File(404, "text/plain", "not found".getBytes(NewsServer.UTF8));
    }

    // ---- API ----

    synchronized Map<String, Object> call(NewsServer.Req r) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        try {
            Map<String, Object> payload = route(r, r.sid == null ? null : s.sessions.get(r.sid));
            out.put("status", "success");
            out.put("code", 0);
            if (payload != null) {
                out.putAll(payload);
            }
        } catch (Fail f) {
            out.put("status", "failed");
            out.put("code", f.code);
            out.put("reason", f.getMessage());
        }
        return map(absolute(out, r.base(), null));
    }

    private Map<String, Object> route(NewsServer.Req r, Store.User u) {
        switch (r.path) {
            // news lists
            case "channel/news-list-for-channel": return channelNews(r, u);
            case "channel/best-news": return newsList(r, u, visible(s.docs.values(), u), null);
            case "channel/news-list-for-hot-channel": return addAds(r, "-999", newsList(r, u, hot(u), null, adsBefore(r, "-999")));
            case "channel/news-list-for-source": return newsList(r, u, bySource(r.get("source"), u), null);
            case "channel/news-list-for-keyword": return keywordNews(r, u);
            case "channel/news-list-for-topic": return topicNews(r, u);
            case "channel/news-list-for-widget": return newsList(r, u, visible(s.docs.values(), u), null);
            case "push/get-push": return getPush(r, u);
            case "interact/get-like": return getLike(r, need(u));
            // documents
            case "contents/content": return content(r, u);
            case "interact/like-news": return likeNews(r, need(u));
            case "interact/dislike-news": return dislikeNews(r, need(u));
            case "interact/like-url": return likeUrl(r, need(u));
            case "interact/thumbsup-news": return thumbs(r, need(u), true);
            case "interact/thumbsdown-news": return thumbs(r, need(u), false);
            case "interact/yes-no-question": return yesNo(r, u);
            case "contents/recommend-ads": return obj("ads", s.data.get("ads"));
            // comments
            case "contents/comments": return comments(r, u);
            case "contents/comment-replies": return commentReplies(r);
            case "interact/add-comment": return addComment(r, need(u));
            case "interact/del-comment": return delComment(r, need(u));
            case "interact/like-comment": return likeComment(r, need(u));
            // channels and groups
            case "channel/create": return createChannels(r, need(u));
            case "channel/delete": return deleteChannels(r, need(u));
            case "channel/set-order": return setOrder(r, need(u));
            case "channel/search-channel": return searchChannel(r);
            case "channel/recommend-channel":
            case "home/channel-for-weibo": return obj("channels", recommend(r, u, false));
            case "channel/most-popular-channel": return obj("channels", recommend(r, u, true));
            case "channel/social-role-channel": return socialRoles();
            case "home/channel-qa": return channelQa(r);
            case "config/channel-categories": return categories(r);
            case "appx/channel-exploration": return exploration(r, u);
            case "group/group-create": return createGroups(r, need(u));
            case "group/group-update": return updateGroups(r, need(u));
            case "group/group-delete": return deleteGroups(r, need(u));
            case "user/switch-location": return switchLocation(r, need(u));
            // users
            case "user/login": return login(r);
            case "user/register": return register(r);
            case "user/update-info": return updateInfo(r, need(u));
            case "user/login-as-guest": return guestLogin(r);
            case "user/login-other-account": return otherLogin(r);
            case "user/login-mobile": return mobileLogin(r);
            case "user/reset-password": return resetPassword(r);
            case "user/set-nickname": return setNickname(r, need(u));
            case "user/get-info": return getInfo(need(u));
            case "user/binding-location": need(u).location = r.body; return null;
            case "user/upload-profile": return uploadProfile(r, need(u));
            // push, logs and stats
            case "push/binding-token-for-android":
            case "push/bind_getui_push_token":
            case "push/bind_umeng_push_token":
            case "push/bind_xiaomi_push_token": return bindPush(r, u);
            case "push/ping-for-android": return null;
            case "push/clear-unread-for-android": if (u != null) u.pushClearedAt = System.currentTimeMillis(); return null;
            case "interact/answer-questions": return answerQuestions(r, need(u));
            case "proxy/open-app-log": return openAppLog(r, u);
            case "proxy/report-issue": need(u); return log(r);
            case "proxy/real-time-log":
            case "proxy/post-log":
            case "proxy/feedback":
            case "ads/upload-appx-log":
            case "ads/upload-xiaomi-log": return log(r);
            // config, messages, feedback
            case "config/abtest": return obj("result", s.data.get("abtest"));
            case "config/client-version": return obj("result", obj("latest_version", s.data.get("client_version")));
            case "config/activity-version": return obj("result", s.data.get("activity"));
            case "config/launch-screen": return launchScreens(r, u);
            case "data/friend-apps": return obj("result", s.data.get("friend_apps"));
            case "message/get-message": return getMessages(r, u);
            case "message/clear-message": return clearMessages(r, need(u));
            case "feedback/get-feedback": return getFeedback(r, need(u));
            case "feedback/send-feedback": return sendFeedback(r, need(u));
            case "feedback/upload-screenshot": return uploadScreenshot(r, need(u));
            default: throw new Fail(404, "unknown path " + r.path);
        }
    }

    private static Store.User need(Store.User u) {
        if (u == null) {
            throw new Fail(NOT_LOGGED_IN, "not logged in");
        }
        return u;
    }

    private static String required(NewsServer.Req r, String key) {
        String v = r.get(key);
        if (v == null) {
            throw new Fail(BAD_PARAM, "missing " + key);
        }
        return v;
    }

    private Map<String, Object> doc(String docid) {
        Map<String, Object> d = docid == null ? null : s.docs.get(docid);
        if (d == null) {
            throw new Fail(NOT_FOUND, "no such document " + docid);
        }
        return d;
    }

    // ---- news lists ----

    private List<Map<String, Object>> visible(Iterable<Map<String, Object>> docs, Store.User u) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : docs) {
            if (u == null || !u.dislikes.contains(str(d.get("docid")))) {
                out.add(d);
            }
        }
        return out;
    }

    /** Docs with any of the words in title, summary, source or category, newest first. */
    private List<Map<String, Object>> matching(List<String> words, Store.User u) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : visible(s.docs.values(), u)) {
            String text = (d.get("title") + " " + d.get("summary") + " " + d.get("source") + " " + d.get("category")).toLowerCase();
            for (String w : words) {
                if (w != null && w.trim().length() > 0 && text.contains(w.trim().toLowerCase())) {
                    out.add(d);
                    break;
                }
            }
        }
        return out;
    }

    private List<Map<String, Object>> ofChannel(String channelId, Store.User u) {
        Map<String, Object> c = s.channels.get(channelId);
        if (c != null && c.get("word") != null) {
            return matching(list2(str(c.get("word"))), u);
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : visible(s.docs.values(), u)) {
            if (channelId.equals(d.get("channel"))) {
                out.add(d);
            }
        }
        return out;
    }

    private List<Map<String, Object>> hot(Store.User u) {
        List<Map<String, Object>> docs = visible(s.docs.values(), u);
        Collections.sort(docs, (a, b) -> num(b.get("like")) - num(a.get("like")));
        return docs;
    }

    private List<Map<String, Object>> bySource(String source, Store.User u) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : visible(s.docs.values(), u)) {
            if (source != null && source.equalsIgnoreCase(str(d.get("source")))) {
                out.add(d);
            }
        }
        return out;
    }

    private Map<String, Object> newsList(NewsServer.Req r, Store.User u, List<Map<String, Object>> docs, String channelId) {
        return newsList(r, u, docs, channelId, 0);
    }

    /**
     * The page cstart..cend (end exclusive) of the list, with the list header fields; placed of the
     * rows before cstart are ads, so the page's docs start that many earlier.
     */
    private Map<String, Object> newsList(NewsServer.Req r, Store.User u, List<Map<String, Object>> docs, String channelId,
            int placed) {
        int cstart = Math.max(0, r.getInt("cstart", 0));
        int start = cstart - placed;
        int end = Math.min(docs.size(), r.getInt("cend", cstart + 30) - placed);
        List<Object> result = new ArrayList<Object>();
        for (int i = start; i < end; i++) {
            result.add(s.docView(docs.get(i), u, false));
        }
        Map<String, Object> out = obj("total_count", docs.size(), "fresh_count", docs.size(), "total", docs.size());
        Map<String, Object> c = channelId == null ? null : s.channels.get(channelId);
        if (c != null) {
            out.put("channel_name", c.get("name"));
            out.put("channel_type", c.get("type"));
            out.put("channel_image", c.get("image"));
        }
        out.put("search_hint", "");
        out.put("result", result);
        out.put("questions", questions(channelId, u));
        return out;
    }

    private List<Object> questions(String channelId, Store.User u) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> q : maps(s.data.get("questions"))) {
            if (channelId != null && channelId.equals(q.get("channel_id"))
                    && (u == null || !u.answered.contains(str(q.get("token"))))) {
                out.add(q);
            }
        }
        return out;
    }

    private Map<String, Object> channelNews(NewsServer.Req r, Store.User u) {
        String id = r.get("channel_id");
        if (id == null) {
            return newsList(r, u, visible(s.docs.values(), u), null);
        }
        Map<String, Object> group = u == null ? null : findGroup(u, id);
        if (group != null) {
            // A group's page: the news of its channels.
            List<String> ids = strings(group.get("channel_ids"));
            List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : visible(s.docs.values(), u)) {
                if (ids.contains(str(d.get("channel")))) {
                    docs.add(d);
                }
            }
            return newsList(r, u, docs, id);
        }
        if (!s.channels.containsKey(id)) {
            throw new Fail(44, "no such channel " + id);
        }
        return addAds(r, id, newsList(r, u, ofChannel(id, u), id, adsBefore(r, id)));
    }

    /** How many of the channel's ads stand before cstart in its list. */
    private int adsBefore(NewsServer.Req r, String channelId) {
        int placed = 0;
        for (Map<String, Object> ad : maps(s.data.get("ads"))) {
            if (channelId.equals(ad.get("channel")) && num(ad.get("pos")) < r.getInt("cstart", 0)) {
                placed++;
            }
        }
        return placed;
    }

    /**
     * Puts the channel's ads ("ads" with this "channel") into the page as "advertise" items, each
     * at its "pos" in the channel's list when that falls within the page. The hot channel (Top)
     * is "-999".
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> addAds(NewsServer.Req r, String channelId, Map<String, Object> out) {
        List<Object> result = (List<Object>) out.get("result");
        int start = Math.max(0, r.getInt("cstart", 0));
        List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>(maps(s.data.get("ads")));
        Collections.sort(ads, (a, b) -> num(a.get("pos")) - num(b.get("pos")));
        for (Map<String, Object> ad : ads) {
            int at = num(ad.get("pos")) - start;
            if (channelId.equals(ad.get("channel")) && at >= 0 && at <= result.size()) {
                Map<String, Object> item = new LinkedHashMap<String, Object>(ad);
                item.put("docid", "ad" + ad.get("aid"));
                item.put("ctype", "advertise");
                result.add(at, absolute(item, r.base(), null));
            }
        }
        return out;
    }

    /** The last binding of a push token (user, enable, sound, time_zone), null when it is not bound. */
    synchronized Map<String, Object> pushBinding(String token) {
        Map<String, Object> binding = s.pushBindings.get(token);
        return binding == null ? null : new LinkedHashMap<String, Object>(binding);
    }

    /** The logs the server received (ad logs, reports, feedback), oldest first. */
    synchronized List<String> logs() {
        return new ArrayList<String>(s.logs);
    }

    /** The team answers a user's feedback: a type 1 entry in that user's thread. */
    synchronized void replyToFeedback(long userId, String text) {
        s.feedback.add(obj("msgid", s.newId(""), "userid", userId, "type", 1, "text", text, "date", Store.now(),
                "nickname", "Support", "profile", "img/blue.png"));
    }

    private Map<String, Object> keywordNews(NewsServer.Req r, Store.User u) {
        List<String> words = list2(r.get("word_id"), r.get("docid"), r.get("display"));
        List<Map<String, Object>> docs = matching(words, u);
        String channelId = r.get("channel_id");
        if (channelId != null && s.channels.containsKey(channelId) && s.channels.get(channelId).get("word") == null) {
            docs.retainAll(ofChannel(channelId, u));
        }
        Map<String, Object> out = newsList(r, u, docs, null);
        out.put("channel_name", words.isEmpty() ? null : words.get(0));
        out.put("channel_type", "keyword");
        out.put("channel_image", "img/gray.png");
        return out;
    }

    private Map<String, Object> topicNews(NewsServer.Req r, Store.User u) {
        String topic = required(r, "topic_id");
        List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : visible(s.docs.values(), u)) {
            if (topic.equals(d.get("channel")) || topic.equalsIgnoreCase(str(d.get("category")))) {
                docs.add(d);
            }
        }
        return newsList(r, u, docs, null);
    }

    private Map<String, Object> getPush(NewsServer.Req r, Store.User u) {
        List<String> ids = strings(s.data.get("push"));
        int from = 0;
        int to = ids.size();
        if (r.get("first_docid") != null && ids.contains(r.get("first_docid"))) {
            to = ids.indexOf(r.get("first_docid"));
        }
        if (r.get("last_docid") != null && ids.contains(r.get("last_docid"))) {
            from = ids.indexOf(r.get("last_docid")) + 1;
        }
        to = Math.min(to, from + r.getInt("count", 20));
        List<Object> result = new ArrayList<Object>();
        for (String id : ids.subList(from, Math.max(from, to))) {
            if (s.docs.containsKey(id)) {
                result.add(s.docView(s.docs.get(id), u, false));
            }
        }
        return obj("total", ids.size(), "result", result);
    }

    private Map<String, Object> getLike(NewsServer.Req r, Store.User u) {
        List<Map.Entry<String, Long>> likes = new ArrayList<Map.Entry<String, Long>>(u.likes.entrySet());
        Collections.reverse(likes);
        long before = r.getLong("last_ts", 0);
        int count = r.getInt("count", 20);
        // doc_type "joke" asks for the liked jokes, anything else for the liked news
        boolean jokes = "joke".equals(r.get("doc_type"));
        List<Object> result = new ArrayList<Object>();
        long ts = 0;
        for (Map.Entry<String, Long> e : likes) {
            if ((before > 0 && e.getValue() >= before) || result.size() >= count || !s.docs.containsKey(e.getKey())
                    || jokes != "joke".equals(s.docs.get(e.getKey()).get("ctype"))) {
                continue;
            }
            Map<String, Object> v = s.docView(s.docs.get(e.getKey()), u, false);
            v.put("create_time", Store.format(e.getValue()));
            v.put("ts", e.getValue());
            result.add(v);
            ts = e.getValue();
        }
        return obj("total", u.likes.size(), "ts", ts, "result", result);
    }

    // ---- documents ----

    private Map<String, Object> content(NewsServer.Req r, Store.User u) {
        List<String> fields = r.params.get("fields");
        boolean full = fields == null || fields.contains("content");
        List<Object> documents = new ArrayList<Object>();
        for (String id : required(r, "docid").split(",")) {
            Map<String, Object> d = s.docs.get(id.trim());
            if (d == null) {
                continue;
            }
            Map<String, Object> v = s.docView(d, u, full);
            String docid = str(d.get("docid"));
            if (r.getBool("related_docs")) {
                List<Object> related = new ArrayList<Object>();
                for (Map<String, Object> o : ofChannel(str(d.get("channel")), u)) {
                    if (!o.equals(d) && related.size() < 3) {
                        related.add(s.docView(o, u, false));
                    }
                }
                v.put("related_docs", related);
            }
            if (r.getBool("bottom_channels")) {
                v.put("bottom_channels", s.channelViews(list2(str(d.get("channel")))));
            }
            if (r.getBool("bottom_comments")) {
                List<Object> cs = new ArrayList<Object>();
                for (Map<String, Object> c : topComments(docid)) {
                    if (cs.size() < 3) {
                        cs.add(s.commentView(c, first(s.replies(str(c.get("comment_id"))), 3)));
                    }
                }
                v.put("comments", cs);
            }
            documents.add(v);
        }
        return obj("documents", documents);
    }

    private Map<String, Object> likeNews(NewsServer.Req r, Store.User u) {
        Map<String, Object> d = doc(r.get("docid"));
        String docid = str(d.get("docid"));
        if (u.likes.remove(docid) != null) {
            d.put("like", num(d.get("like")) - 1);
        } else {
            lastLikeTs = Math.max(System.currentTimeMillis(), lastLikeTs + 1);
            u.likes.put(docid, lastLikeTs);
            d.put("like", num(d.get("like")) + 1);
        }
        return obj("like", d.get("like"), "is_like", u.likes.containsKey(docid),
                "questions", questions(str(d.get("channel")), u));
    }

    private Map<String, Object> dislikeNews(NewsServer.Req r, Store.User u) {
        Map<String, Object> d = doc(r.get("docid"));
        u.dislikes.add(str(d.get("docid")));
        return obj("questions", questions(str(d.get("channel")), u));
    }

    private Map<String, Object> likeUrl(NewsServer.Req r, Store.User u) {
        u.likedUrls.add(required(r, "url"));
        return null;
    }

    private Map<String, Object> thumbs(NewsServer.Req r, Store.User u, boolean up) {
        Map<String, Object> d = doc(r.get("docid"));
        String key = up ? "up" : "down";
        if ((up ? u.ups : u.downs).add(str(d.get("docid")))) {
            d.put(key, num(d.get(key)) + 1);
        }
        return obj(key, d.get(key));
    }

    private Map<String, Object> yesNo(NewsServer.Req r, Store.User u) {
        Map<String, Object> d = doc(r.get("docid"));
        String answer = required(r, "answer");
        if (!answer.equals("yes") && !answer.equals("no")) {
            throw new Fail(BAD_PARAM, "answer must be yes or no");
        }
        if (u == null || u.votes.add(str(d.get("docid")))) {
            d.put(answer, num(d.get(answer)) + 1);
        }
        return obj("yes", num(d.get("yes")), "no", num(d.get("no")));
    }

    // ---- comments ----

    /** Top-level comments of a doc, newest first. */
    private List<Map<String, Object>> topComments(String docid) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : s.comments) {
            if (docid.equals(c.get("docid")) && c.get("reply_to") == null) {
                out.add(0, c);
            }
        }
        return out;
    }

    private Map<String, Object> comments(NewsServer.Req r, Store.User u) {
        String docid = str(doc(r.get("docid")).get("docid"));
        List<Map<String, Object>> top = topComments(docid);
        List<Object> hot = new ArrayList<Object>();
        String last = r.get("last_comment_id");
        if (last == null) {
            List<Map<String, Object>> byLike = new ArrayList<Map<String, Object>>(top);
            Collections.sort(byLike, (a, b) -> num(b.get("like")) - num(a.get("like")));
            for (Map<String, Object> c : byLike) {
                if (num(c.get("like")) >= 3 && hot.size() < 3) {
                    hot.add(s.commentView(c, first(s.replies(str(c.get("comment_id"))), 3)));
                }
            }
        }
        List<Object> page = new ArrayList<Object>();
        for (Map<String, Object> c : after(top, last)) {
            if (page.size() < r.getInt("count", 10)) {
                page.add(s.commentView(c, first(s.replies(str(c.get("comment_id"))), 3)));
            }
        }
        return obj("hot_comments", hot, "total", top.size(), "comments", page);
    }

    private Map<String, Object> commentReplies(NewsServer.Req r) {
        Map<String, Object> c = s.findComment(r.get("comment_id") == null ? "" : r.get("comment_id"));
        if (c == null) {
            throw new Fail(165, "no such comment");
        }
        List<Map<String, Object>> replies = after(s.replies(str(c.get("comment_id"))), r.get("last_reply_id"));
        return obj("comment", s.commentView(c, first(replies, r.getInt("count", 10))));
    }

    private Map<String, Object> addComment(NewsServer.Req r, Store.User u) {
        String text = r.get("comment") == null ? "" : r.get("comment").trim();
        if (text.length() == 0 || text.length() > 1000) {
            throw new Fail(161, "comment is empty or too long");
        }
        Map<String, Object> d = r.get("docid") == null ? null : s.docs.get(r.get("docid"));
        if (d == null) {
            throw new Fail(164, "the document is gone");
        }
        String replyTo = null;
        if (r.get("reply") != null) {
            Map<String, Object> target = s.findComment(r.get("reply"));
            if (target == null || !target.get("docid").equals(d.get("docid"))) {
                throw new Fail(164, "the comment replied to is gone");
            }
            replyTo = target.get("reply_to") != null ? str(target.get("reply_to")) : str(target.get("comment_id"));
        }
        Map<String, Object> c = obj("comment_id", s.newId("m"), "docid", d.get("docid"), "userid", u.id,
                "nickname", u.nickname, "comment", text, "date", Store.now(), "like", 0);
        if (replyTo != null) {
            c.put("reply_to", replyTo);
        }
        s.comments.add(c);
        return obj("comment", s.commentView(c, Collections.<Map<String, Object>>emptyList()));
    }

    private Map<String, Object> delComment(NewsServer.Req r, Store.User u) {
        String id = r.get("comment_id") != null ? r.get("comment_id") : required(r, "reply_id");
        Map<String, Object> c = s.findComment(id);
        if (c == null) {
            throw new Fail(NOT_FOUND, "no such comment");
        }
        if (num(c.get("userid")) != u.id) {
            throw new Fail(NOT_OWNER, "not your comment");
        }
        s.comments.remove(c);
        s.comments.removeAll(s.replies(id));
        return null;
    }

    private Map<String, Object> likeComment(NewsServer.Req r, Store.User u) {
        Map<String, Object> c = s.findComment(required(r, "comment_id"));
        if (c == null) {
            throw new Fail(NOT_FOUND, "no such comment");
        }
        if (u.likedComments.add(str(c.get("comment_id")))) {
            c.put("like", num(c.get("like")) + 1);
        }
        return obj("like", c.get("like"));
    }

    // ---- channels and groups ----

    private Map<String, Object> createChannels(NewsServer.Req r, Store.User u) {
        List<Object> created = new ArrayList<Object>();
        for (Map<String, Object> item : maps(r.jsonObject().get("created_channels"))) {
            String id = str(item.get("channel_id"));
            String name = str(item.get("name"));
            if (id == null && name != null && name.length() > 0) {
                id = item.get("url") != null ? urlChannel(name, str(item.get("url"))) : wordChannel(name, item);
            }
            if (id == null || !s.channels.containsKey(id)) {
                continue;
            }
            if (!u.channels.contains(id)) {
                u.channels.add(id);
            }
            created.add(s.channelView(id));
        }
        return obj("created_channels", created);
    }

    private String wordChannel(String name, Map<String, Object> item) {
        List<Map<String, Object>> words = maps(item.get("selected_words"));
        String word = words.isEmpty() || words.get(0).get("display") == null ? name : str(words.get(0).get("display"));
        for (Map.Entry<String, Map<String, Object>> e : s.channels.entrySet()) {
            if (word.equals(e.getValue().get("word"))) {
                return e.getKey();
            }
        }
        String id = s.newId("k");
        s.channels.put(id, obj("id", id, "name", name, "type", "keyword", "word", word, "image", "img/gray.png",
                "bookcount", "1", "summary", "Stories about " + word));
        return id;
    }

    private String urlChannel(String name, String url) {
        String id = s.newId("u");
        s.channels.put(id, obj("id", id, "name", name, "type", "url_channel", "url", url, "image", "img/gray.png",
                "bookcount", "1", "summary", url));
        return id;
    }

    private Map<String, Object> deleteChannels(NewsServer.Req r, Store.User u) {
        List<String> removed = strings(r.jsonObject().get("deleted_channels"));
        removed.retainAll(u.channels);
        u.channels.removeAll(removed);
        return obj("deleted_channels", removed);
    }

    private Map<String, Object> setOrder(NewsServer.Req r, Store.User u) {
        LinkedHashSet<String> order = new LinkedHashSet<String>(strings(r.jsonObject().get("order")));
        order.retainAll(u.channels);
        order.addAll(u.channels);
        u.channels = new ArrayList<String>(order);
        return obj("user_channels", s.userChannelViews(u));
    }

    private Map<String, Object> searchChannel(NewsServer.Req r) {
        String word = required(r, "word").toLowerCase();
        List<Object> found = new ArrayList<Object>();
        for (String id : s.channels.keySet()) {
            Map<String, Object> c = s.channels.get(id);
            if (str(c.get("name")).toLowerCase().contains(word) || String.valueOf(c.get("summary")).toLowerCase().contains(word)) {
                found.add(s.channelView(id));
            }
        }
        return obj("channels", found);
    }

    /** Catalogue channels the user (or the group) does not have yet; popular sorts by bookcount. */
    private List<Object> recommend(NewsServer.Req r, Store.User u, boolean popular) {
        List<String> ids = strings(s.data.get("channels"));
        ids.addAll(strings(s.data.get("local_channels")));
        if (popular) {
            Collections.sort(ids, Comparator.comparingInt((String id) -> -num(s.channels.get(id).get("bookcount"))));
        } else if (u != null) {
            ids.removeAll(u.channels);
            for (Map<String, Object> g : u.groups) {
                if (g.get("group_id").equals(r.get("group_id"))) {
                    ids.removeAll(strings(g.get("channel_ids")));
                }
            }
        }
        return s.channelViews(ids.subList(0, Math.min(ids.size(), r.getInt("num", 10))));
    }

    private Map<String, Object> socialRoles() {
        Map<String, Object> roles = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : map(s.data.get("roles")).entrySet()) {
            roles.put(e.getKey(), s.channelViews(strings(e.getValue())));
        }
        return obj("channels", roles);
    }

    private Map<String, Object> channelQa(NewsServer.Req r) {
        Map<String, Object> answers = Json.parseObject(r.get("data") == null ? "{}" : r.get("data"));
        LinkedHashSet<String> ids = new LinkedHashSet<String>();
        for (String role : strings(answers == null ? null : answers.get("roles"))) {
            ids.addAll(strings(map(s.data.get("guide_roles")).get(role)));
            for (Map.Entry<String, Object> e : map(s.data.get("roles")).entrySet()) {
                if (role.toLowerCase().contains(e.getKey().toLowerCase())) {
                    ids.addAll(strings(e.getValue()));
                }
            }
        }
        if (ids.isEmpty()) {
            ids.addAll(strings(s.data.get("default_channels")));
        }
        return obj("questions", s.channelViews(new ArrayList<String>(ids)));
    }

    private Map<String, Object> categories(NewsServer.Req r) {
        List<Map<String, Object>> cats = maps(s.data.get("categories"));
        String selected = r.get("selected") != null ? r.get("selected") : str(cats.get(0).get("id"));
        List<Object> names = new ArrayList<Object>();
        Map<String, Object> chosen = null;
        for (Map<String, Object> c : cats) {
            names.add(obj("id", c.get("id"), "name", c.get("name")));
            chosen = selected.equals(c.get("id")) ? c : chosen;
        }
        if (chosen == null) {
            throw new Fail(NOT_FOUND, "no such category " + selected);
        }
        return obj("categories", names, "category_id", selected, "channels", s.channelViews(strings(chosen.get("channels"))));
    }

    private Map<String, Object> exploration(NewsServer.Req r, Store.User u) {
        Map<String, Object> explore = map(s.data.get("explore"));
        List<Object> groups = new ArrayList<Object>();
        for (Map<String, Object> cat : maps(s.data.get("categories"))) {
            if (r.get("channel_id") == null || strings(cat.get("channels")).contains(r.get("channel_id"))) {
                groups.add(obj("name", cat.get("name"), "channels", s.channelViews(strings(cat.get("channels")))));
            }
        }
        return obj("headers", explore.get("headers"), "ranks", explore.get("ranks"), "channelslist", groups,
                "channels", recommend(r, u, false));
    }

    private Map<String, Object> findGroup(Store.User u, String id) {
        for (Map<String, Object> g : u.groups) {
            if (g.get("group_id").equals(id)) {
                return g;
            }
        }
        return null;
    }

    private Map<String, Object> createGroups(NewsServer.Req r, Store.User u) {
        List<Object> created = new ArrayList<Object>();
        for (Map<String, Object> item : maps(r.jsonObject().get("created_groups"))) {
            String id = str(item.get("group_id"));
            if (id == null || findGroup(u, id) != null) {
                id = s.newId("grp");
            }
            Map<String, Object> g = obj("group_id", id, "name", item.get("name"), "channel_ids", strings(item.get("channel_ids")));
            u.groups.add(g);
            u.channels.add(id);
            created.add(s.groupView(g));
        }
        return obj("created_groups", created);
    }

    private Map<String, Object> updateGroups(NewsServer.Req r, Store.User u) {
        List<Object> updated = new ArrayList<Object>();
        for (Map<String, Object> item : maps(r.jsonObject().get("updated_groups"))) {
            Map<String, Object> g = findGroup(u, str(item.get("group_id")));
            if (g == null) {
                throw new Fail(NOT_FOUND, "no such group " + item.get("group_id"));
            }
            if (item.get("name") != null) {
                g.put("name", item.get("name"));
            }
            g.put("channel_ids", strings(item.get("channel_ids")));
            updated.add(s.groupView(g));
        }
        return obj("updated_groups", updated);
    }

    private Map<String, Object> deleteGroups(NewsServer.Req r, Store.User u) {
        List<Object> deleted = new ArrayList<Object>();
        for (String id : strings(r.jsonObject().get("deleted_groups"))) {
            Map<String, Object> g = findGroup(u, id);
            if (g != null) {
                u.groups.remove(g);
                u.channels.remove(id);
                deleted.add(id);
            }
        }
        return obj("deleted_groups", deleted);
    }

    private Map<String, Object> switchLocation(NewsServer.Req r, Store.User u) {
        String from = r.get("channel_id");
        if (r.getBool("freeze")) {
            u.localFrozen = true;
            return null;
        }
        String city = required(r, "location");
        for (String id : strings(s.data.get("local_channels"))) {
            if (city.equalsIgnoreCase(str(s.channels.get(id).get("name")))) {
                int at = from == null ? -1 : u.channels.indexOf(from);
                u.channels.remove(id);
                if (at >= 0 && at < u.channels.size()) {
                    u.channels.set(at, id);
                } else {
                    u.channels.add(id);
                }
                u.location = city;
                return null;
            }
        }
        throw new Fail(NOT_FOUND, "no local channel for " + city);
    }

    // ---- users ----

    /** The app's LoginTask.hashPassword: md5 hex, salted, then 1000 rounds of sha-1 hex. */
    static String hash(String salt, String s) {
        try {
            String tmp = salt + hex(MessageDigest.getInstance("MD5").digest(s.getBytes(NewsServer.UTF8)));
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            for (int i = 0; i < 1000; i++) {
                tmp = hex(sha1.digest(tmp.getBytes(NewsServer.UTF8)));
            }
            return tmp;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The stored password as sent, or the app's hash of it. */
    private static boolean matches(Store.User u, String password) {
        return matches(u, u.username, password);
    }

    /** Also the app's hash salted with the name as the app sent it (a mobile number with its 86). */
    private static boolean matches(Store.User u, String name, String password) {
        return u.password != null && password != null
                && (password.equals(u.password) || password.equals(hash(u.username.toLowerCase(), u.password))
                        || password.equals(hash(name.toLowerCase(), u.password)));
    }

    private Map<String, Object> loggedIn(Store.User u) {
        Map<String, Object> out = s.accountView(u, s.newSession(u));
        u.fresh = false;
        return out;
    }

    private Map<String, Object> login(NewsServer.Req r) {
        String name = r.get("username");
        String password = r.get("password");
        Store.User u = name == null ? null : s.findUser(name);
        if (u == null && name != null && name.matches("86[0-9]{11}")) {
            u = s.findUser(name.substring(2));
        }
        if (u == null && name != null && name.startsWith("HG_") && password != null) {
            u = s.newUser(name, password, "guest");
        }
        if (u == null) {
            throw new Fail(30, "no such user");
        }
        if (!matches(u, name, password)) {
            throw new Fail(31, "wrong password");
        }
        return loggedIn(u);
    }

    private Map<String, Object> register(NewsServer.Req r) {
        String name = required(r, "username");
        String password = required(r, "password");
        if (s.findUser(name) != null) {
            throw new Fail(32, "already registered");
        }
        return loggedIn(s.newUser(name, password, "login"));
    }

    private Map<String, Object> updateInfo(NewsServer.Req r, Store.User u) {
        String name = required(r, "username");
        String password = required(r, "password");
        Store.User other = s.findUser(name);
        if (other != null && other != u) {
            throw new Fail(32, "already registered");
        }
        u.username = name;
        u.password = password;
        u.usertype = "login";
        if ("Guest".equals(u.nickname)) {
            u.nickname = name.replaceAll("@.*", "");
        }
        return s.accountView(u, r.sid);
    }

    private Map<String, Object> guestLogin(NewsServer.Req r) {
        String name = required(r, "username");
        Store.User u = s.findUser(name);
        if (u == null) {
            u = s.newUser(name, r.get("password"), "guest");
        } else if (!matches(u, r.get("password"))) {
            throw new Fail(31, "wrong password");
        }
        return loggedIn(u);
    }

    private Map<String, Object> otherLogin(NewsServer.Req r) {
        String sid = required(r, "sid");
        String token = required(r, "access_token");
        int from = r.getInt("token_from", -1);
        String prefix = from == 0 ? "WEIBO_" : from == 6 ? "XIAOMI_" : from == 8 ? "WECHAT_" : "OTHER_";
        Store.User u = s.findUser(prefix + sid);
        if (u == null) {
            u = s.newUser(prefix + sid, null, "login");
            u.nickname = prefix.toLowerCase().replace("_", "") + " user";
        }
        u.thirdPartyToken = token;
        Map<String, Object> out = loggedIn(u);
        out.put("3rdUid", sid);
        out.put("tokens", list(obj("sid", sid, "token_from", from, "access_token", token,
                "expires_in", r.getLong("expires_in", 0), "username", u.username)));
        return out;
    }

    private static String mobile(String raw) {
        String m = raw == null ? "" : raw.replaceAll("[^0-9]", "");
        if (m.length() == 13 && m.startsWith("86")) {
            m = m.substring(2);
        }
        if (m.length() < 6 || m.length() > 15) {
            throw new Fail(23, "bad mobile number");
        }
        return m;
    }

    /** Sends (stores) the verify code; the code is always 1234 here. */
    private Map<String, Object> sendCode(String mobile) {
        if (s.verifyCodes.containsKey(mobile)) {
            throw new Fail(221, "verify code already sent");
        }
        s.verifyCodes.put(mobile, "1234");
        return null;
    }

    private void checkCode(String mobile, String code) {
        if (code == null || !code.equals(s.verifyCodes.get(mobile))) {
            throw new Fail(220, "wrong verify code");
        }
        s.verifyCodes.remove(mobile);
    }

    private Map<String, Object> mobileLogin(NewsServer.Req r) {
        String mobile = mobile(r.get("mobile"));
        if (r.get("code") == null) {
            if (s.findUser(mobile) != null) {
                throw new Fail(32, "already registered");
            }
            return sendCode(mobile);
        }
        checkCode(mobile, r.get("code"));
        Store.User u = s.findUser(mobile);
        if (u == null) {
            u = s.newUser(mobile, r.get("password"), "login");
        } else if (r.get("password") != null) {
            u.password = r.get("password");
        }
        return loggedIn(u);
    }

    private Map<String, Object> resetPassword(NewsServer.Req r) {
        String name = required(r, "username");
        boolean email = name.contains("@");
        Store.User u = s.findUser(email ? name : mobile(name));
        if (u == null) {
            throw new Fail(30, "no such user");
        }
        if (r.get("code") == null) {
            if (email || r.get("secret") == null) {
                s.logs.add("user/reset-password: reset mail to " + name);
                return null;
            }
            return sendCode(u.username);
        }
        checkCode(u.username, r.get("code"));
        u.password = required(r, "password");
        return null;
    }

    private Map<String, Object> setNickname(NewsServer.Req r, Store.User u) {
        u.nickname = required(r, "nickname");
        return null;
    }

    private Map<String, Object> getInfo(Store.User u) {
        Map<String, Object> out = s.accountView(u, null);
        List<Object> groups = new ArrayList<Object>();
        for (Map<String, Object> g : u.groups) {
            groups.add(s.groupView(g));
        }
        out.put("groups", groups);
        return out;
    }

    private String store(NewsServer.Req r) {
        NewsServer.Part pic = r.parts.get("pic");
        if (pic == null || pic.filename == null) {
            throw new Fail(BAD_PARAM, "missing pic");
        }
        String ext = pic.filename.contains(".") ? pic.filename.substring(pic.filename.lastIndexOf('.')) : "";
        String name = "uploads/" + s.newId("f") + ext.replaceAll("[^A-Za-z0-9.]", "");
        s.uploads.put(name, pic);
        return name;
    }

    private Map<String, Object> uploadProfile(NewsServer.Req r, Store.User u) {
        u.profileUrl = store(r);
        return obj("profile_url", u.profileUrl);
    }

    // ---- push, logs and stats ----

    private Map<String, Object> bindPush(NewsServer.Req r, Store.User u) {
        if (r.get("old_token") != null) {
            s.pushTokens.remove(r.get("old_token"));
            s.pushBindings.remove(r.get("old_token"));
        }
        if (r.get("new_token") != null) {
            s.pushTokens.put(r.get("new_token"), u == null ? -1L : u.id);
            s.pushBindings.put(r.get("new_token"), obj("user", u == null ? -1L : u.id, "enable", r.getInt("enable", 1),
                    "sound", r.getInt("sound", 1), "time_zone", r.getInt("time_zone", 0)));
        }
        List<Object> topics = list("all");
        if (u != null) {
            topics.addAll(u.channels);
        }
        return obj("topics", topics);
    }

    private Map<String, Object> answerQuestions(NewsServer.Req r, Store.User u) {
        List<String> known = new ArrayList<String>();
        for (Map<String, Object> q : maps(s.data.get("questions"))) {
            known.add(str(q.get("token")));
        }
        for (Map<String, Object> a : maps(r.jsonObject().get("questions"))) {
            if (!known.contains(str(a.get("token")))) {
                throw new Fail(NOT_FOUND, "no such question " + a.get("token"));
            }
            u.answered.add(str(a.get("token")));
        }
        return null;
    }

    private Map<String, Object> log(NewsServer.Req r) {
        String text = r.get("log") != null ? r.get("log") : r.body.length() > 0 ? r.body : String.valueOf(r.params);
        s.logs.add(r.path + ": " + text);
        return null;
    }

    private List<Object> activeLaunchScreens() {
        String now = Store.now();
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> l : maps(s.data.get("launch_screens"))) {
            if (now.compareTo(str(l.get("start"))) >= 0 && now.compareTo(str(l.get("end"))) <= 0) {
                out.add(l);
            }
        }
        return out;
    }

    private Map<String, Object> launchScreens(NewsServer.Req r, Store.User u) {
        if ("POST".equals(r.method)) {
            need(u);
        }
        return obj("result", activeLaunchScreens());
    }

    private static boolean older(String version, String latest) {
        String[] a = version.split("\\.");
        String[] b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? num(a[i].replaceAll("[^0-9]", "")) : 0;
            int y = i < b.length ? num(b[i].replaceAll("[^0-9]", "")) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private Map<String, Object> openAppLog(NewsServer.Req r, Store.User u) {
        String latest = str(map(s.data.get("client_version")).get("version"));
        boolean update = r.get("cv") != null && latest != null && older(r.get("cv"), latest);
        int unread = 0;
        int replies = 0;
        if (u != null) {
            unread = unreadMessages(u).size();
            for (Map<String, Object> f : s.feedback) {
                if (num(f.get("userid")) == u.id && num(f.get("type")) != 0 && !u.readMessages.contains("f" + f.get("msgid"))) {
                    replies++;
                }
            }
        }
        Map<String, Object> activity = map(s.data.get("activity"));
        s.logs.add(r.path + ": " + r.params);
        return obj("systime", System.currentTimeMillis() / 1000, "client", obj("num", update ? 1 : 0),
                "activity", obj("num", activity.get("num"), "name", activity.get("name")),
                "message", obj("num", unread), "feedback", obj("num", replies),
                "splash", obj("num", activeLaunchScreens().size()));
    }

    // ---- messages and feedback ----

    private List<Map<String, Object>> unreadMessages(Store.User u) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : maps(s.data.get("messages"))) {
            if (!u.readMessages.contains(str(m.get("msgid")))) {
                out.add(m);
            }
        }
        for (Map<String, Object> n : notifications(u)) {
            if (!u.readMessages.contains(str(n.get("msgid")))) {
                out.add(n);
            }
        }
        return out;
    }

    private List<Map<String, Object>> notifications(Store.User u) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> n : maps(s.data.get("notifications"))) {
            if (u != null && num(n.get("userid")) == u.id) {
                out.add(n);
            }
        }
        return out;
    }

    /** Newest first, only those with a msgid above the given one. */
    private static List<Object> newer(List<Map<String, Object>> items, String lastId) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(items);
        Collections.sort(sorted, (a, b) -> num(b.get("msgid")) - num(a.get("msgid")));
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> m : sorted) {
            if (lastId == null || num(m.get("msgid")) > num(lastId)) {
                out.add(m);
            }
        }
        return out;
    }

    private Map<String, Object> getMessages(NewsServer.Req r, Store.User u) {
        return obj("messages", newer(maps(s.data.get("messages")), r.get("last_msgid")),
                "notifications", newer(notifications(u), r.get("last_ntfid")));
    }

    /** type 0 marks the messages read, 1 the notices, none both; the call is logged. */
    private Map<String, Object> clearMessages(NewsServer.Req r, Store.User u) {
        String type = r.get("type");
        List<Map<String, Object>> cleared = new ArrayList<Map<String, Object>>();
        if (type == null || "0".equals(type)) {
            cleared.addAll(maps(s.data.get("messages")));
        }
        if (type == null || "1".equals(type)) {
            cleared.addAll(notifications(u));
        }
        for (Map<String, Object> m : cleared) {
            u.readMessages.add(str(m.get("msgid")));
        }
        s.logs.add(r.path + ": " + r.params);
        return null;
    }

    private Map<String, Object> getFeedback(NewsServer.Req r, Store.User u) {
        List<Map<String, Object>> thread = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : s.feedback) {
            int id = num(f.get("msgid"));
            if (num(f.get("userid")) == u.id
                    && (r.get("gt_msgid") == null || id > num(r.get("gt_msgid")))
                    && (r.get("lt_ntfid") == null || id < num(r.get("lt_ntfid")))) {
                thread.add(f);
            }
        }
        int count = r.getInt("count", 20);
        if (r.get("gt_msgid") == null) {
            thread = thread.subList(Math.max(0, thread.size() - count), thread.size());
        } else {
            thread = first(thread, count);
        }
        for (Map<String, Object> f : thread) {
            u.readMessages.add("f" + f.get("msgid"));
        }
        return obj("feedback", new ArrayList<Object>(thread));
    }

    private Map<String, Object> feedbackMessage(Store.User u, String text, String image) {
        Map<String, Object> f = obj("msgid", s.newId(""), "userid", u.id, "type", 0, "text", text, "date", Store.now(),
                "nickname", u.nickname, "profile", u.profileUrl != null ? u.profileUrl : "img/gray.png");
        if (image != null) {
            f.put("image", image);
        }
        s.feedback.add(f);
        u.readMessages.add("f" + f.get("msgid"));
        return f;
    }

    private Map<String, Object> sendFeedback(NewsServer.Req r, Store.User u) {
        String text = str(r.jsonObject().get("text")) != null ? str(r.jsonObject().get("text")) : r.get("text");
        if (text == null || text.trim().length() == 0) {
            throw new Fail(BAD_PARAM, "missing text");
        }
        return obj("feedback", feedbackMessage(u, text, null));
    }

    private Map<String, Object> uploadScreenshot(NewsServer.Req r, Store.User u) {
        String url = store(r);
        return obj("profile_url", url, "feedback", feedbackMessage(u, "", url));
    }

    // ---- helpers ----

    private static final List<String> URL_KEYS = java.util.Arrays.asList("image", "image_urls", "url", "profile_url",
            "profile", "icon", "channel_image", "download_url");

    /** Copies a reply, making the relative URLs it hands out absolute on the request's host. */
    @SuppressWarnings("unchecked")
    static Object absolute(Object v, String base, String key) {
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                out.put(e.getKey(), absolute(e.getValue(), base, e.getKey()));
            }
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<Object>();
            for (Object o : (List<Object>) v) {
                out.add(absolute(o, base, key));
            }
            return out;
        }
        if (v instanceof String && "content".equals(key)) {
            return ((String) v).replace("src=\"img/", "src=\"" + base + "img/");
        }
        if (v instanceof String && URL_KEYS.contains(key) && ((String) v).matches("(img|uploads|n|apps)/.*")) {
            return base + v;
        }
        return v;
    }

    private static List<String> list2(String... items) {
        List<String> out = new ArrayList<String>();
        for (String i : items) {
            if (i != null) {
                out.add(i);
            }
        }
        return out;
    }

    private static <T> List<T> first(List<T> items, int n) {
        return new ArrayList<T>(items.subList(0, Math.max(0, Math.min(n, items.size()))));
    }

    /** The items after the one whose comment_id is lastId (all when lastId is null or unknown). */
    private static List<Map<String, Object>> after(List<Map<String, Object>> items, String lastId) {
        for (int i = 0; lastId != null && i < items.size(); i++) {
            if (lastId.equals(items.get(i).get("comment_id"))) {
                return new ArrayList<Map<String, Object>>(items.subList(i + 1, items.size()));
            }
        }
        return items;
    }
}
