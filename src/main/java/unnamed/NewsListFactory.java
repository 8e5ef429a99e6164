/*
 * create switches on the source type, and each branch reads only the Bundle keys its list needs;
 * an empty or absent required key yields null instead of a list with no query. The channel id is
 * read once before the switch and serves the channel list, the keyword lists and, as a fallback,
 * the topic lists.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Makes the news list a NewsListView shows, from its source type and params (the keys of
 * NewsListView.setParams). Returns null for a type with no list here, or when the params lack
 * what the list needs.
 */
public class NewsListFactory {

    /**
     * Source type codes; any other code, such as 6 or 14, falls to the default branch and gets
     * null.
     */
    public static final int CHANNEL = 0;
    public static final int HOT = 1;
    public static final int WORD = 2;
    public static final int KEYWORD = 3;
    public static final int BEST_NEWS = 4;
    public static final int TOPIC = 5;
    public static final int SOURCE = 7;
    public static final int PUSH_LIST = 13;
    public static final int PUSH_TOPIC = 15;

    public static NewsListBase create(int sourceType, Bundle params) {
        String channelId = params != null ? params.getString("channelid") : null;
        switch (sourceType) {
            case CHANNEL:
                if (TextUtils.isEmpty(channelId)) {
                    return null;
                }
                return new ChannelNewsList(channelId);
            case HOT:
                return new HotNewsList();
            case BEST_NEWS:
                return new PopularNewsList();
            case PUSH_LIST:
                return new PushNewsList();
            case WORD:
            case KEYWORD: {
                if (params == null) {
                    return null;
                }
                String keywords = params.getString("keywords");
                String wordId = params.getString("wordId");
                // One of the two keys is enough; when wordId is empty the keywords stand in for
                // it, so keywords alone are sent both as the word id and as the display text.
                if (TextUtils.isEmpty(keywords) && TextUtils.isEmpty(wordId)) {
                    return null;
                }
                // An explicit channelid wins; the document's channel is used only when it is
                // absent (null, not merely empty).
                if (channelId == null) {
                    channelId = params.getString("doc_channelid");
                }
                // DetailNewsList hands its arguments to ChannelNewsRequest.requestByKeyword as
                // word_id, display, word_type and docid.
                return new DetailNewsList(channelId, TextUtils.isEmpty(wordId) ? keywords : wordId,
                        keywords, null, params.getString("doc_docid"));
            }
            case SOURCE: {
                String source = params != null ? params.getString("sourcename") : null;
                if (TextUtils.isEmpty(source)) {
                    return null;
                }
                return new SourceNewsList(source);
            }
            case TOPIC:
            case PUSH_TOPIC: {
                // A topic list falls back to channelid when topicid is missing or empty, and gets
                // null only when both are.
                String topicId = params != null ? params.getString("topicid") : null;
                if (TextUtils.isEmpty(topicId)) {
                    topicId = channelId;
                }
                if (TextUtils.isEmpty(topicId)) {
                    return null;
                }
                return new TopicNewsList(topicId);
            }
            default:
                return null;
        }
    }
}
