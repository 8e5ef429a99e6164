package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local "intent_addressbar" broadcasts from the article pages: "isLock" stops or resumes the
 * address bar following the scroll, "hideAddressBar" hides it (jokes) or shows it.
 */
public class AddressBarReceiver extends BroadcastReceiver {
    final SearchBarController owner;

    public AddressBarReceiver(SearchBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras may come in one broadcast; each is handled on its own, the lock first.
        if (intent.hasExtra("isLock")) {
            if (intent.getBooleanExtra("isLock", false)) {
                owner.pause();
            } else {
                owner.resume();
            }
        }
        // Separate from the lock: hiding does not pause the following, and showing does not resume
        // it.
        if (intent.hasExtra("hideAddressBar")) {
            if (intent.getBooleanExtra("hideAddressBar", false)) {
                owner.hide();
            } else {
                owner.show();
            }
        }
    }
}
