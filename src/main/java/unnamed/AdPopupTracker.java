package unnamed;

import android.widget.PopupWindow;

/**
 * Keeps the one card popup ("not interested" menu) that is open, so a list can close it when it
 * scrolls or goes away.
 */
public class AdPopupTracker {
    private static PopupWindow currentPopup;

    /**
     * Setting a new popup does not close the previous one.
     */
    public static void setCurrentPopup(PopupWindow popup) {
        currentPopup = popup;
    }

    /**
     * Closes the open popup, if any, and forgets it.
     */
    public static void clear() {
        PopupWindow popup = currentPopup;
        // The popup is forgotten before dismiss, so anything dismiss triggers sees no popup to
        // close again.
        currentPopup = null;
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
