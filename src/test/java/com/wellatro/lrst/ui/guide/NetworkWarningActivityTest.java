/*
 * Checks how NetworkWarningActivity answers, with result codes read from Robolectric's shadow. A
 * back key press is reported as handled and leaves the screen open, "Continue" finishes it with
 * RESULT_OK, and "Quit" gives RESULT_CANCELED. A second activity is set up for Quit because the
 * first one is already finishing.
 */
package com.wellatro.lrst.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The data-usage warning: back is swallowed, Continue and Quit answer the guide. */
@RunWith(RobolectricTestRunner.class)
public class NetworkWarningActivityTest {

    @Test
    public void continueAnswersOkQuitAnswersCancelledAndBackIsIgnored() {
        NetworkWarningActivity warning = Robolectric.setupActivity(NetworkWarningActivity.class);
        // onKeyDown returning true means the key was consumed; isFinishing staying false shows
        // that back did not close the screen.
        assertTrue(warning.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(warning.isFinishing());
        button(warning, "Continue").performClick();
        assertTrue(warning.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(warning).getResultCode());

        NetworkWarningActivity quit = Robolectric.setupActivity(NetworkWarningActivity.class);
        button(quit, "Quit").performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(quit).getResultCode());
    }

    private static Button button(Activity activity, String text) {
        // Buttons are looked up by text only among the direct children of the first view under
        // android.R.id.content, so a button nested deeper is not found and the AssertionError
        // names the missing text.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
