package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the Sina Weibo open API's statuses calls (post a status, with a picture by URL),
 * which can't be reached from here. It keeps every post it accepts in POSTED, so a caller can read
 * back what was posted, and answers as the service does: a token that is not set or has expired is
 * refused with the service's "expired_token" error (21327) and nothing is posted.
 */
public class StatusesAPI {
    /** One accepted post: the token it was posted with, its text and its picture URL (or null). */
    public static class Post {
        public final String token;
        public final String text;
        public final String imageUrl;
        public final long id;

        Post(String token, String text, String imageUrl, long id) {
            this.token = token;
            this.text = text;
            this.imageUrl = imageUrl;
            this.id = id;
        }
    }

    public static final List<Post> POSTED = Collections.synchronizedList(new ArrayList<Post>());

    private final Oauth2AccessToken accessToken;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** statuses/update: a text status. */
    public void update(String content, String lat, String lon, RequestListener listener) {
        post(content, null, listener);
    }

    /** statuses/upload_url_text: a status with a picture given by its URL. */
    public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
            RequestListener listener) {
        post(status, imageUrl, listener);
    }

    private void post(String text, String imageUrl, RequestListener listener) {
        if (accessToken == null || !accessToken.isSessionValid()) {
            listener.onWeiboException(new WeiboException(
                    "{\"error\":\"expired_token\",\"error_code\":21327,\"request\":\"/2/statuses/update.json\"}"));
            return;
        }
        if (text == null || text.trim().length() == 0) {
            listener.onWeiboException(new WeiboException(
                    "{\"error\":\"content is null!\",\"error_code\":20008,\"request\":\"/2/statuses/update.json\"}"));
            return;
        }
        long id;
        synchronized (POSTED) {
            id = POSTED.size() + 1;
            POSTED.add(new Post(accessToken.getToken(), text, imageUrl, id));
        }
        try {
            JSONObject reply = new JSONObject();
            reply.put("id", id);
            reply.put("text", text);
            if (imageUrl != null) {
                reply.put("original_pic", imageUrl);
            }
            listener.onComplete(reply.toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}
