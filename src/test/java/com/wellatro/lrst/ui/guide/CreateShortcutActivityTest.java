/*
 * Tests CreateShortcutActivity by building it with setupActivity. The confirm button finishes it
 * with RESULT_OK, the cancel button finishes it with RESULT_CANCELED, and a full back key press,
 * down then up, leaves it open.
 */
package com.wellatro.lrst.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import com.wellatro.lrst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shortcut confirmation page: the two buttons answer, the back key does not close it. */
@RunWith(RobolectricTestRunner.class)
public class CreateShortcutActivityTest {

    @Test
    public void confirmAnswersOk() {
        CreateShortcutActivity page = Robolectric.setupActivity(CreateShortcutActivity.class);
        page.findViewById(R.id.create_shortcut_confirm).performClick();
        assertTrue(page.isFinishing());
        // The result code set before finishing is read from the Robolectric shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void cancelAnswersCanceled() {
        CreateShortcutActivity page = Robolectric.setupActivity(CreateShortcutActivity.class);
        page.findViewById(R.id.create_shortcut_cancel).performClick();
        assertTrue(page.isFinishing());
        // Cancel must answer RESULT_CANCELED rather than just closing the page.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    @Test
    public void backDoesNotClose() {
        CreateShortcutActivity page = Robolectric.setupActivity(CreateShortcutActivity.class);
        // Both the down and the up event are sent, because Activity's default back handling acts
        // on the key up. The page must ignore the whole press.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
    }
}
