/*
 * Builds styled text for comment replies and short count labels.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.wellatro.lrst.HipuApplication;

public class ReplyTextFormatter {
	private static final String TAG = ReplyTextFormatter.class
			.getSimpleName();

	/**
	 * Produces "sender[ reply-to target]: content", with both names colored comment_info.
	 * Anonymous authors are shown with the anonymous string resource. If reply.replyTo is missing
	 * it logs and returns "".
	 */
	public static CharSequence buildReplyText(Comment reply,
			Comment topReply) {

		final String tag = TAG;
		boolean hasParent = reply.replyTo != null;
		if (!hasParent) {
			Logger2.error(tag, "No reply parent" + reply);
			return "";
		}

		HipuApplication app = HipuApplication.getInstance();
		Resources res = app.getResources();
		String anonymous = res.getString(R.string.anonymous);
		String fromUser = reply.anonymous ? anonymous : reply.nickname;

		int fromUserColor = R.color.comment_info;

		SpannableStringBuilder replyText = new SpannableStringBuilder();
		appendColoredText(res, replyText, fromUser, fromUserColor);

		// Reference comparison: replying directly to topReply omits the reply-to part, so only
		// nested replies name their target.
		if (reply.replyTo != topReply) {
			String toUser;
			if (reply.replyTo.anonymous) {
				toUser = anonymous;
			} else {
				toUser = reply.replyTo.nickname;
			}

			int toUserColor = R.color.comment_info;

			replyText.append(res.getString(R.string.comment_reply_to));
			appendColoredText(res, replyText, toUser, toUserColor);
		}

		replyText.append(res.getString(R.string.comment_reply_colon));
		replyText.append(" ");

		String text = reply.content;
		replyText.append(text);

		return replyText;
	}

	/**
	 * Appends text and colors only the range just added, starting at the builder's previous
	 * length. SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends, such as the colon and content, from
	 * taking on the color.
	 */
	private static void appendColoredText(Resources res,
			SpannableStringBuilder builder, String text,
			int colorId) {

		int length = builder.length();
		builder.append(text);
		ForegroundColorSpan color = new ForegroundColorSpan(
				res.getColor(colorId));
		builder.setSpan(color, length, length + text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Counts above 9999 are divided by 10000 with integer division and given the 万 suffix, so
	 * 123456 becomes "12万". 9999 and below, negatives included, print as plain digits.
	 */
	public static String formatCount(int num) {
		String numString;
		if (num > 9999) {
			numString = String.format("%d万", num / 10000);
		} else {
			numString = String.valueOf(num);
		}

		return numString;
	}
}
