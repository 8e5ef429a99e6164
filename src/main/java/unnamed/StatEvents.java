/*
 * Builds analytics events for user actions and sends them through up to two channels: an EventLog
 * whose string is queued on ReportLogger, and a named event with string labels passed to
 * StatReporter. Most methods fill a JSONObject through JsonUtil or put, tag it with a subtype
 * through putSubTypeContext, log it, and then report a StatReporter event whose name and labels
 * may differ from the logged subtype. reportNewSession, reportBookMultiChannel,
 * reportChannelChange and reportPageTime only write the log entry. Methods without a Context
 * argument that report to StatReporter take the HipuApplication instance instead.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatEvents {

    /**
     * Copies the array into a JSONArray, skipping null entries, e.g. {"a", null, "b"} gives
     * ["a","b"]; the array itself must not be null because it is iterated.
     */
    private static JSONArray toJsonArray(String[] channelIdList) {
        JSONArray arr = new JSONArray();
        for (String channel : channelIdList) {
            if (channel != null) {
                arr.put(channel);
            }
        }
        return arr;
    }

	/*
	 * event: new_session with duration
	 */
	public static void reportNewSession() {
		// Unlike the other methods, this sets a field and the subtype directly on the EventLog
		// instead of passing a JSON context, the duration is always the fixed string shown, and
		// nothing goes to StatReporter.
		EventLog eventLog = new EventLog();
		eventLog.putField("duration", "1200000");
		eventLog.setSubType("new_session");
		ReportLogger.log(eventLog.toString());
	}

	/*
	 * "event: signOff"
	 */
	public static void reportSignOff(Context context) {
		// The logged context is an empty JSON object, so the subtype alone carries the event.
		JSONObject json = new JSONObject();
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("signOff", json);
		ReportLogger.log(eventLog.toString());

		StatReporter.reportEvent(context, "signOff");
	}

	/*
	 * event:fontSize fontSize
	 */
	public static void reportFontSize(Context context, int fontSize) {
		JSONObject json = new JSONObject();
		// The log keeps the raw integer while StatReporter receives a word label.
		JsonUtil.putInt(json, "fontSize", fontSize);

		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("fontSize", json);
		ReportLogger.log(eventLog.toString());

		HashMap<String, String> labelValues = new HashMap<String, String>();
		// Any size outside 0 to 3 keeps the label "normal", e.g. fontSize 7 is logged as 7 but
		// labelled "normal".
		String tag = "normal";
		switch (fontSize) {
		case 0:
			tag = "small";
			break;
		case 1:
			tag = "middle";
			break;
		case 2:
			tag = "large";
			break;
		case 3:
			tag = "xlarge";
			break;
		}
		labelValues.put("size", tag);
		StatReporter.reportEventWithParams(context, "fontSize", labelValues);
	}

	/*
	 * event:createChannel actionSrc chnCount
	 */
	public static void reportCreateChannel(Context context, int chnCount,
			String actionSrc) {
		JSONObject json = new JSONObject();
		// StatReporter receives only "actionSrc" and its value; chnCount goes only to the log.
		JsonUtil.putString(json, "actionSrc", actionSrc);
		JsonUtil.putInt(json, "chnCount", chnCount);

		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("createChannel", json);
		ReportLogger.log(eventLog.toString());

		StatReporter.reportEvent(context, "createChannel", "actionSrc", actionSrc);
	}

	/*
	 * event:clickPic picUrl
	 */
	public static void reportClickPic(Context context, NewsItem newsItem) {
		JSONObject json = new JSONObject();
		// Only items whose extra is an AdInfo are reported; for any other item nothing is logged
		// or sent.
		if (newsItem.extra instanceof AdInfo) {
			JsonUtil.putString(json, "picUrl",
					((AdInfo) newsItem.extra).picUrl);

			EventLog eventLog = new EventLog();
			eventLog.putSubTypeContext("clickPic", json);
			ReportLogger.log(eventLog.toString());
			StatReporter.reportEvent(context, "clickPic");
		}
	}

	/*
	 * event without extra fields
	 */
	public static void reportEvent(Context context, String type) {
		// The single-argument overload further down also ends here, with the application instance
		// as context.
		JSONObject json = new JSONObject();

		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext(type, json);
		ReportLogger.log(eventLog.toString());

		StatReporter.reportEvent(context, type);
	}

	public static void reportEventWithAction(Context context, String eventType,
			String actionSrc) {
		JSONObject json = new JSONObject();
		// A null actionSrc is left out of the JSON but is still put into the label map as a null
		// value.
		if (actionSrc != null) {
			JsonUtil.putString(json, "actionSrc", actionSrc);
		}
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext(eventType, json);
		ReportLogger.log(eventLog.toString());

		HashMap<String, String> labelValues = new HashMap<String, String>();
		labelValues.put("actionSrc", actionSrc);
		StatReporter.reportEventWithParams(context, eventType, labelValues);

	}

	public static void reportEventWithValues(Context context, String eventType,
			String actionSrc, ContentValues contentValues) {
		JSONObject json = new JSONObject();
		// reportLogin relies on this method to log its login type together with its source.
		if (actionSrc != null) {
			JsonUtil.putString(json, "actionSrc", actionSrc);
		}
		if (contentValues != null) {
			// Each value is cast to String for the JSON, so a non-String value in contentValues
			// throws ClassCastException here, whereas the label loop below converts any value with
			// String.valueOf.
			Set<Map.Entry<String, Object>> valueSet = contentValues.valueSet();
			for (Map.Entry<String, Object> entry : valueSet) {
				JsonUtil.putString(json, entry.getKey(),
						(String) entry.getValue());
			}
		}
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext(eventType, json);
		ReportLogger.log(eventLog.toString());

		HashMap<String, String> labelValues = new HashMap<String, String>();
		// The contentValues entries are put after actionSrc, so an entry with the key "actionSrc"
		// replaces it in the labels.
		labelValues.put("actionSrc", actionSrc);
		if (contentValues != null) {
			Set<Map.Entry<String, Object>> valueSet = contentValues.valueSet();
			for (Map.Entry<String, Object> entry : valueSet) {
				labelValues.put(entry.getKey(),
						String.valueOf(entry.getValue()));
			}
		}

		StatReporter.reportEventWithParams(context, eventType, labelValues);

	}

	public static void reportKeyValueEvent(Context context, String eventType,
			String key, String value) {
		JSONObject json = new JSONObject();
		// The pair is logged only when both parts are non-empty, yet StatReporter receives key and
		// value in every case.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			JsonUtil.putString(json, key, value);
		}

		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext(eventType, json);
		ReportLogger.log(eventLog.toString());

		StatReporter.reportEvent(context, eventType, key, value);
	}

	/*
	 * event:deleteNews docid channelid actionSrc
	 */
	public static void reportDeleteNews(Context context, String docId,
			String channelId, String actionSrc, int option, String meta) {
		JSONObject json = new JSONObject();
		// option goes only to StatReporter, while docid, channelid and meta go only to the log.
		JsonUtil.putString(json, "docid", docId);
		JsonUtil.putString(json, "channelid", channelId);
		JsonUtil.putString(json, "actionSrc", actionSrc);
		if (!TextUtils.isEmpty(meta)) {
			JsonUtil.putString(json, "meta", meta);
		}
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("deleteNews", json);
		ReportLogger.log(eventLog.toString());

		HashMap<String, String> labelValues = new HashMap<String, String>();
		labelValues.put("actionSrc", actionSrc);
		labelValues.put("option", String.valueOf(option));
		StatReporter.reportEventWithParams(context, "deleteNews", labelValues);
	}

	/*
	 * event:clickChannel channelid srcChannelid position actionSrc
	 */
	public static void reportClickChannel(Context context, String channelId,
			String srcChannelId, String position, String actionSrc) {
		JSONObject json = new JSONObject();
		// Only actionSrc reaches StatReporter; the ids and position stay in the log entry.
		JsonUtil.putString(json, "channelid", channelId);
		JsonUtil.putString(json, "srcChannelid", srcChannelId);
		JsonUtil.putString(json, "actionSrc", actionSrc);
		JsonUtil.putString(json, "position", position);
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("clickChannel", json);
		ReportLogger.log(eventLog.toString());

		HashMap<String, String> labelValues = new HashMap<String, String>();
		labelValues.put("actionSrc", actionSrc);
		StatReporter.reportEventWithParams(context, "clickChannel", labelValues);
	}

	/*
	 * event:clickDoc docid srcChannelid word actionSrc srcType meta position
	 * docidList channelidList
	 */
	public static void reportClickDoc(Context context, String docId,
			String srcChannelId, String word, String actionSrc,
			String[] docidList, String[] channelidList, String position,
			String meta, int srcType) {
		JSONObject json = new JSONObject();
		JsonUtil.putString(json, "docid", docId);
		JsonUtil.putString(json, "srcChannelid", srcChannelId);
		JsonUtil.putString(json, "word", word);
		JsonUtil.putString(json, "actionSrc", actionSrc);
		JsonUtil.putInt(json, "srcType", srcType);

		// meta is added only when non-empty, and each id list only when non-null.
		if (!TextUtils.isEmpty(meta)) {
			JsonUtil.putString(json, "meta", meta);
		}

		JsonUtil.putString(json, "position", position);

		if (docidList != null) {
			JsonUtil.putStringArray(json, "docidList", docidList);
		}
		if (channelidList != null) {
			JsonUtil.putStringArray(json, "channelidList", channelidList);
		}

		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("clickDoc", json);
		ReportLogger.log(eventLog.toString());

		// The StatReporter label is named "type" but carries actionSrc.
		StatReporter.reportEvent(context, "clickDoc", "type", actionSrc);
	}

	public static void reportBookMultiChannel(Context context, String[] channels, String[] allChannels,
					  String actionSrc) {
		int length = channels.length;

		JSONObject json = new JSONObject();
		// This event goes only to the report log.
		JsonUtil.putStringArray(json, "channelidList", channels);
		JsonUtil.putStringArray(json, "allScope", allChannels);
		JsonUtil.putString(json, "actionSrc", actionSrc);
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("bookMultiChannel", json);
		ReportLogger.log(eventLog.toString());
	}
	
	public static void reportChannelChange(Context context, String channelChanged, String subType, String[] addChannels, 
											String[] deleteChannels, List<Channel> candChannels) {
		JSONObject json = new JSONObject();
		// channelChanged becomes the logged subtype, while subType is stored under "actionSrc".
		if (subType != null) {
			JsonUtil.putString(json, "actionSrc", subType);
		}
		try {
			// Both arrays are iterated by toJsonArray, so they must be non-null; a JSONException
			// leaves the fields out and the event is still logged.
			json.put("add_channels", toJsonArray(addChannels));
			json.put("delete_channels", toJsonArray(deleteChannels));
		} catch (JSONException e) {
			// do nothing.
		}

		if (candChannels != null) {
			try{
				// Only each candidate's channelId is recorded, in list order.
				JSONArray arr = new JSONArray();
				for (Channel candChannel : candChannels) {
					arr.put(candChannel.channelId);
				}
				json.put("candidates", arr);
			}catch(JSONException e){
				// do nothing.
			}
		}
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext(channelChanged, json);
		ReportLogger.log(eventLog.toString());
	}
	
	public static void reportEvent(String type) {
		reportEvent(HipuApplication.getInstance(), type);
	}
	
	public static void reportPageTime(String page, long duration) {
		JSONObject json = new JSONObject();
		try {
			json.put("page",  page);
			// The duration is stored as a string, e.g. 1500 becomes "1500"; nothing is sent to
			// StatReporter.
			json.put("duration", String.valueOf(duration));
		} catch (JSONException e) {
			// do nothing.
		}
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("page_time", json);
		ReportLogger.log(eventLog.toString());
	}
	
	public static void reportShareChannel(String channel, String destination) {
		JSONObject json = new JSONObject();
		JsonUtil.putString(json, "channel_name", channel);
		JsonUtil.putString(json, "destination", destination);
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("share_channel", json);
		ReportLogger.log(eventLog.toString());
		HashMap<String, String> labelValues = new HashMap<String, String>();
		// Only destination reaches StatReporter; channel_name stays in the log.
		labelValues.put("destination", destination);
		StatReporter.reportEventWithParams(HipuApplication.getInstance(), "share_channel", labelValues);
	}
	
	public static void reportThumbUp(String docid, String channelid,
			String meta) {
		JSONObject json = new JSONObject();
		JsonUtil.putString(json, "docid", docid);
		JsonUtil.putString(json, "channelid", channelid);
		if (!TextUtils.isEmpty(meta)) {
			JsonUtil.putString(json, "meta", meta);
		}
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("thumb_up_article", json);
		ReportLogger.log(eventLog.toString());
		HashMap<String, String> labelValues = new HashMap<String, String>();
		// StatReporter gets "up" as "true" here and as "false" in reportThumbUpCancel, each under
		// its own event name.
		labelValues.put("up", "true");
		StatReporter.reportEventWithParams(HipuApplication.getInstance(), "thumb_up_article", labelValues);
	}
	
	public static void reportShare(Context context, String docid, String to_where) {
		// A null docid stops the method before anything is logged or sent; to_where is not
		// checked.
		if (docid == null) {
			return;
		}
		JSONObject json = new JSONObject();
		JsonUtil.putString(json, "docid", docid);

		JsonUtil.putString(json, "destination", to_where);

		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("share", json);
		ReportLogger.log(eventLog.toString());

		HashMap<String, String> labelValues = new HashMap<String, String>();
		labelValues.put("destination", to_where);
		StatReporter.reportEventWithParams(context, "share", labelValues);
	}

	public static void reportReadComment(Context context, String docId,
			String channelId, String from) {
		JSONObject json = new JSONObject();
		JsonUtil.putString(json, "channelid", channelId);
		JsonUtil.putString(json, "docid", docId);
		// The from argument is logged under the key "word".
		JsonUtil.putString(json, "word", from);
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("readComment", json);
		ReportLogger.log(eventLog.toString());
		StatReporter.reportEvent(context, "readComment");
	}
	public static void reportClickWord(Context context, String word,
			String docId, String srcChannelId, String actionSrc) {
		JSONObject json = new JSONObject();
		JsonUtil.putString(json, "word", word);
		JsonUtil.putString(json, "docid", docId);
		JsonUtil.putString(json, "srcChannelid", srcChannelId);
		JsonUtil.putString(json, "actionSrc", actionSrc);
		
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("clickWord", json);
		ReportLogger.log(eventLog.toString());
		
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("actionSrc", actionSrc);
		// The log uses the subtype "clickWord", but StatReporter receives the event name
		// "clickKeyword".
		StatReporter.reportEventWithParams(context, "clickKeyword", values);
	}

	public static void reportLogin(String loginType, String loginFrom) {
		// reportEventWithValues logs the type with loginFrom as actionSrc and sends one "login"
		// event; a second "login" event then goes to StatReporter with "from" and "loginType"
		// labels through the base context, so StatReporter receives "login" twice.
		ContentValues values = new ContentValues();
        values.put("type", loginType);
        StatEvents.reportEventWithValues(HipuApplication.getInstance(), "login", loginFrom, values);
        HashMap<String, String> labelValues = new HashMap<String, String>();
        labelValues.put("from", loginFrom);
        labelValues.put("loginType", loginType);
        StatReporter.reportEventWithParams(HipuApplication.getInstance().getBaseContext(), "login", labelValues);
	}
	
	public static void reportThumbUpCancel(String docid, String channelid,
			String meta) {
		JSONObject json = new JSONObject();
		JsonUtil.putString(json, "docid", docid);
		JsonUtil.putString(json, "channelid", channelid);
		if (!TextUtils.isEmpty(meta)) {
			JsonUtil.putString(json, "meta", meta);
		}
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("thumb_up_article_cancel", json);
		ReportLogger.log(eventLog.toString());
		HashMap<String, String> labelValues = new HashMap<String, String>();
		labelValues.put("up", "false");
		StatReporter.reportEventWithParams(HipuApplication.getInstance(), "thumb_up_article_cancel", labelValues);
	}
	
	public static void reportReadPushNewsList(Context context, String topid,
			String PT) {
		JSONObject json = new JSONObject();
		JsonUtil.putString(json, "PT", PT);
		JsonUtil.putString(json, "topicId", topid);
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("readPushNewsList", json);
		ReportLogger.log(eventLog.toString());
		// topicId stays in the log; only PT is passed to StatReporter.
		StatReporter.reportEvent(context, "readPushNewsList", "PT", PT);
	}

	public static void reportLike(Context context, String docid, String channelId, String from, String meta) {
		JSONObject json = new JSONObject();
		JsonUtil.putString(json, "docid", docid);
		JsonUtil.putString(json, "channelid", channelId);
		JsonUtil.putString(json, "actionSrc", from);
		if (!TextUtils.isEmpty(meta)) {
			JsonUtil.putString(json, "meta", meta);
		}
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("likeNews", json);
		ReportLogger.log(eventLog.toString());

		HashMap<String, String> values = new HashMap<String, String>();
		// "like" is "true" here and "false" in reportDislike, both under the StatReporter event
		// name "likeNews".
		values.put("actionSrc", from);
        values.put("like", "true");
		StatReporter.reportEventWithParams(context, "likeNews", values);
	}

	public static void reportThumbDown(String docid, String channelid,
			String meta) {
		JSONObject json = new JSONObject();
		JsonUtil.putString(json, "docid", docid);
		JsonUtil.putString(json, "channelid", channelid);
		if (!TextUtils.isEmpty(meta)) {
			JsonUtil.putString(json, "meta", meta);
		}
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("thumb_down_article", json);
		ReportLogger.log(eventLog.toString());
		HashMap<String, String> labelValues = new HashMap<String, String>();
		labelValues.put("down", "true");
		StatReporter.reportEventWithParams(HipuApplication.getInstance(), "thumb_down_article", labelValues);
	}

	public static void reportDislike(Context context, String docid, String channelId, String from, String meta) {
		JSONObject json = new JSONObject();
		JsonUtil.putString(json, "docid", docid);
		JsonUtil.putString(json, "channelid", channelId);
		JsonUtil.putString(json, "actionSrc", from);
		if (!TextUtils.isEmpty(meta)) {
			JsonUtil.putString(json, "meta", meta);
		}
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("disLikeNews", json);
		ReportLogger.log(eventLog.toString());

		HashMap<String, String> values = new HashMap<String, String>();
		values.put("actionSrc", from);
		values.put("like", "false");
		// The log subtype is "disLikeNews", while StatReporter receives "likeNews" with like set
		// to "false".
		StatReporter.reportEventWithParams(context, "likeNews", values);
	}
	
	public static void reportThumbDownCancel(String docid, String channelid,
			String meta) {
		JSONObject json = new JSONObject();
		JsonUtil.putString(json, "docid", docid);
		JsonUtil.putString(json, "channelid", channelid);
		if (!TextUtils.isEmpty(meta)) {
			JsonUtil.putString(json, "meta", meta);
		}
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("thumb_down_article_cancel", json);
		ReportLogger.log(eventLog.toString());
		HashMap<String, String> labelValues = new HashMap<String, String>();
		// Matches reportThumbDown field for field, with "down" set to "false" under its own event
		// name.
		labelValues.put("down", "false");
		StatReporter.reportEventWithParams(HipuApplication.getInstance(), "thumb_down_article_cancel", labelValues);
	}
	
	public static void reportReadPushContent(Context context, String rid,
			String type, String actionSrc, String PT) {
		JSONObject json = new JSONObject();
		// All four fields are logged only when type is non-null; otherwise the log entry carries
		// an empty context.
		if (type != null) {
			JsonUtil.putString(json, "actionSrc", actionSrc);
			JsonUtil.putString(json, "rtype", type);
			JsonUtil.putString(json, "rid", rid);
			JsonUtil.putString(json, "PT", PT);
		}
		EventLog eventLog = new EventLog();
		eventLog.putSubTypeContext("readPushContent", json);
		ReportLogger.log(eventLog.toString());
		// The PT label is added only when PT is non-empty.
		if (TextUtils.isEmpty(PT)) {
			StatReporter.reportEvent(context, "readPushContent");
		} else {
			StatReporter.reportEvent(context, "readPushContent", "PT", PT);
		}
	}
	
	public static void reportReadPushListDoc(Context context, String rid,
			String type, String actionSrc, String PT) {
		JSONObject json = new JSONObject();
		if (type != null) {
			JsonUtil.putString(json, "actionSrc", actionSrc);
			JsonUtil.putString(json, "rtype", type);
			JsonUtil.putString(json, "rid", rid);
			JsonUtil.putString(json, "PT", PT);
		}
		EventLog eventLog = new EventLog();
		// The log subtype is "readPushContent", the same as in reportReadPushContent, so only the
		// StatReporter name "readPushListDoc" tells the two apart.
		eventLog.putSubTypeContext("readPushContent", json);
		ReportLogger.log(eventLog.toString());
		if (TextUtils.isEmpty(PT)) {
			StatReporter.reportEvent(context, "readPushListDoc");
		} else {
			StatReporter.reportEvent(context, "readPushListDoc", "PT", PT);
		}
	}
	
}
