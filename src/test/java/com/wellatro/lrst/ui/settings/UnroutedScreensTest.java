/*
 * Drives three activities directly against a NewsServer that startServer creates with port 0 and
 * whose base URL it then hands to ApiRequest. Before each test a DefaultLoginTask signs in and its
 * user is installed in AccountManager, so the report and feedback forms run as that account.
 * Results are read in three ways: from the server's request log through logged, from the toast
 * text Screens returns, and from whether the activity is finishing.
 */
package com.wellatro.lrst.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.widgets.AppStoreRatingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.ApiRequest;
import unnamed.DefaultLoginTask;
import unnamed.LoginTask;
import unnamed.Settings2;

/** The screens nothing opens yet: the internal report, the older feedback form, the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class UnroutedScreensTest {
    /**
     * One instance per test, replaced in each startServer and stopped in stopServer.
     */
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        // The base URL is set before any request is made, so the login below and every call the
        // screens make go to this server.
        ApiRequest.setBaseUrl(server.getBaseUrl());
        DefaultLoginTask login = new DefaultLoginTask(null);
        // The password is passed through LoginTask.hashPassword, together with the same email,
        // before it is set on the task.
        login.setPlainCredentials("reader@example.com", LoginTask.hashPassword("reader@example.com", "secret"));
        login.execute();
        // Polls for the login result, calling Screens.step(100) between checks, for at most 100
        // rounds. If no result ever arrives, getResult() stays null and the next line throws
        // instead of failing an assertion.
        for (int i = 0; i < 100 && login.getResult() == null; i++) {
            Screens.step(100);
        }
        // Code 0 is what the login must report before its user is stored as the current account.
        assertEquals(0, login.getResult().getCode());
        // The feedback test expects its email field to be prefilled with this account's address.
        AccountManager.getInstance().setAccount(login.getUser());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Scans the server's log lines in order and returns true at the first line that begins with
     * the prefix; an empty log gives false. Because it matches a prefix, a test can check for the
     * endpoint alone or for the endpoint plus the start of its body.
     */
    private boolean logged(String start) {
        for (String line : server.logs()) {
            if (line.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theTickedReasonsOfAnInternalReportReachTheServer() {
        // The docid and channelid extras name the reported article and its channel; the channel id
        // is looked for later in the sent body.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InternalReportActivity.class)
                .putExtra("docid", "d101").putExtra("channelid", "c101");
        InternalReportActivity report = Robolectric.buildActivity(InternalReportActivity.class, intent).setup().get();
        Screens.step(100);
        ExpandableListView list = (ExpandableListView) report.findViewById(R.id.expandable_list);
        // Group 1 must already be expanded when the screen opens.
        assertTrue(list.isGroupExpanded(1));
        // Submitting with nothing ticked must produce the validation toast and send no
        // report-issue request at all.
        report.findViewById(R.id.report_submit).performClick();
        assertEquals("请选择至少一项", Screens.toast());
        assertFalse(logged("proxy/report-issue"));

        // performItemClick takes a flat position, which counts group headers as well as children.
        list.performItemClick(list, 2, 0); // the second reason of the first group
        report.findViewById(R.id.report_submit).performClick();
        // Waits up to 50 rounds of 200 for the activity to finish before the log is checked.
        for (int i = 0; i < 50 && !report.isFinishing(); i++) {
            Screens.step(200);
        }
        assertTrue(report.isFinishing());
        // The body must open its reasons array with the ticked reason's code and detail. The whole
        // log is the failure message, so a mismatch shows what was sent.
        assertTrue(server.logs().toString(), logged("proxy/report-issue: [{\"code\":1,\"detail\":\"和频道主题不相关\""));
        // This contains check runs over the whole log, so it passes if the intent's channel id
        // appears in any logged line.
        assertTrue(server.logs().toString(), logged("proxy/report-issue") && server.logs().toString().contains("\"channelId\":\"c101\""));
    }

    @Test
    public void theFeedbackFormSendsTextAndEmail() {
        // setupActivity runs the activity through to resumed, so the prefilled email can be read
        // straight away.
        FeedbackActivity form = Robolectric.setupActivity(FeedbackActivity.class);
        assertEquals("reader@example.com", ((EditText) form.findViewById(R.id.inputEmail)).getText().toString());
        // Sending with empty content is refused with a toast, and the form stays open.
        form.findViewById(R.id.send_button).performClick();
        assertEquals("请填写反馈内容", Screens.toast());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.inputContent)).setText("Please add a dark theme");
        form.findViewById(R.id.send_button).performClick();
        // The form finishes on the click itself, before the request is seen, so the loop below
        // waits on the server log instead of on isFinishing.
        assertTrue(form.isFinishing());
        for (int i = 0; i < 50 && !logged("proxy/feedback"); i++) {
            Screens.step(200);
        }
        // The body is logged form-encoded, with the feedback text first and the username second.
        assertTrue(server.logs().toString(), logged("proxy/feedback: feedback=Please add a dark theme&username=reader@example.com"));
    }

    @Test
    public void ratingOpensTheStorePageAndIsNotAskedAgain() {
        AppStoreRatingDialog rating = Robolectric.setupActivity(AppStoreRatingDialog.class);
        // Confirming must start a VIEW intent for the store page, set no_appstore_rating in
        // Settings2 and close the dialog.
        rating.findViewById(R.id.store_rating_confirm).performClick();
        Intent store = shadowOf(rating).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("http://app.mi.com/detail/"));
        assertTrue(Settings2.getBoolean("no_appstore_rating"));
        assertTrue(rating.isFinishing());
    }
}
