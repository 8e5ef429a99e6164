/*
 * Broadcast receiver that schedules widget updates, using the provider's application context, only
 * when the intent carries a true "success" extra; a null intent or a missing extra does nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.lrst.widget.WellatroAppWidgetProvider;

public class WidgetUpdateReceiver extends BroadcastReceiver {

	final WellatroAppWidgetProvider provider;

	private WidgetUpdateReceiver(WellatroAppWidgetProvider provider) {
		this.provider = provider;
	}

	/**
	 * The public constructor requires the marker argument, ignores it, and delegates to the
	 * private constructor.
	 */
	public WidgetUpdateReceiver(WellatroAppWidgetProvider provider, ConstructorMarker marker) {
		this(provider);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getBooleanExtra("success", false)) {
			WellatroAppWidgetProvider.scheduleUpdates(WellatroAppWidgetProvider.getAppContext());
		}
	}
}
