/*
 * Shows short toasts through the application context. Server error codes map to message resources,
 * and a custom centered layout with a success or failure icon is used on API 11 and later.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.lrst.HipuApplication;

public class ToastUtils {
	/**
	 * Codes 700 to 704 each map to their own message, and any other code to request_failure. Every
	 * error toast uses the failure icon.
	 */
	public static void showErrorToast(int responseErrCode) {
		int toastResId;
		boolean toastSuccess = false;
		switch (responseErrCode) {
		case 704:
			toastResId = R.string.channel_has_subscribed;
			break;
		case 700:
			toastResId = R.string.service_load_shedding;
			break;
		case 701:
			toastResId = R.string.service_timeout;
			break;
		case 702:
			toastResId = R.string.service_temporarily_unavailable;
			break;
		case 703:
			toastResId = R.string.service_unavailable;
			break;
		default:
			toastResId = R.string.request_failure;
			break;
		}
		showToastResId(toastResId, toastSuccess);
	}

	/**
	 * Any exception, such as an unknown resource id, is swallowed and no toast appears.
	 */
	public static void showToastResId(int id, boolean success) {

		try {
			final String text = HipuApplication.getInstance().getBaseContext()
					.getText(id).toString();
			makeToast(text, success);
		} catch (Exception e) {
			return;
		}
	}

	public static void showToast(String text, boolean success) {

		// Null or empty text shows nothing.
		if (!TextUtils.isEmpty(text)) {
			makeToast(text, success);
		}
	}

	private static void makeToast(String text, boolean success) {
		HipuApplication app = HipuApplication.getInstance();
		Context context = app.getApplicationContext();

		// API 11 and later use the custom layout; older versions get a plain system toast.
		if (Build.VERSION.SDK_INT > 10) {

			// custom toast layout
			try {
				LayoutInflater inflater = LayoutInflater.from(context);
				View layout = inflater
						.inflate(R.layout.toast_layout, null);
				TextView toastText = (TextView) layout
						.findViewById(R.id.toast_text_view);
				toastText.setText(text);

				// The success flag only chooses the icon drawn to the left of the text.
				if (success) {
					toastText.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.toast_bg_green, 0, 0, 0);
				} else {
					toastText.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.toast_bg, 0, 0, 0);
				}

				Toast toast = new Toast(context);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.setGravity(Gravity.CENTER, 0, 0);
				layout.setVisibility(View.VISIBLE);
				toast.show();
			} catch (Exception e) {

				return;
			}

		} else {
			final Toast toast = Toast.makeText(context, text,
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
