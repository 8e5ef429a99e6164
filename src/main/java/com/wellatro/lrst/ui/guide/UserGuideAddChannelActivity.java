/*
 * Channel-picking step of the new-user guide. onCreate counts the pending channels already marked
 * selected and shows that number. onNext requires at least 3 picks, collects their ids and sends a
 * CreateChannelRequest whose completion reaches applyPickedChannels through notifyChannelsLoaded.
 * Those channels are then stored in the user data. A user who started with no user data goes on to
 * the home screen; otherwise the page returns RESULT_OK to its caller.
 */
package com.wellatro.lrst.ui.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;

import java.util.LinkedList;

import unnamed.AccountManager;
import unnamed.Account;
import unnamed.NewsCacheStore;
import unnamed.StatEvents;
import unnamed.TaskListener;
import unnamed.ChannelListAdapter;
import unnamed.ChannelPickListener;
import unnamed.ToastUtils;
import unnamed.Settings2;
import unnamed.CreateChannelRequest;
import unnamed.Channel;

/**
 * 选择频道的类
 */
public class UserGuideAddChannelActivity extends HipuBaseActivity {

    /**
     * 加载的进度条
     */
    public ProgressBar progressBar = null;

    /**
     * 频道列表
     */
    public LinkedList<Channel> channelList = null;

    /**
     * 已经选择的频道数目
     */
    public int selectedCount = 0;

    int minChannelCount = 0;

    /**
     * 这是下一步的按钮
     */
    public Button nextButton = null;

    /**
     * 显示的已选择频道的个数
     */
    public TextView countView = null;

    /**
     * 显示频道界面的大小
     */
    public DisplayMetrics displayMetrics = null;
    ListView channelListView = null;
    /**
     * True when the user data was null or empty at onCreate. It decides both which ids onNext
     * sends and where applyPickedChannels leads.
     */
    boolean goToHomeOnFinish = false;
    int rowHeightDp = 70;

    public int maxChannelCount = 6;
    TaskListener pickListener = new ChannelPickListener(this);
    private int defaultPickCount = 5;
    /**
     * Built by onNext with selectedCount slots and reported after the request completes.
     */
    private String[] pickedChannelIds = null;

    public static void notifyChannelsLoaded(UserGuideAddChannelActivity addChannelActivity,
                                            CreateChannelRequest createChannelRequest) {
        addChannelActivity.applyPickedChannels(createChannelRequest);
    }

    /**
     * 选择的频道已经确定下来，应用到本地的地方
     */
    private void applyPickedChannels(CreateChannelRequest createChannelRequest) {
        // Channels are stored and the stats reported only when the request returned at least one;
        // the finish steps below run either way.
        LinkedList<Channel> channels = createChannelRequest.getChannels();

        if (channels != null && channels.size() > 0) {
            NewsCacheStore userData = AccountManager.getInstance().currentUserData();
            userData.addChannels(channels);

            AccountManager.getInstance().initialized = true;
            HipuApplication.getInstance().updateAvailable = true;
            StatEvents.reportKeyValueEvent(this, "newUserPickChannel", "channelCount",
                    String.valueOf(channels.size()));
            StatEvents.reportBookMultiChannel(this, pickedChannelIds, null, "guide");
        }
        StatEvents.reportEvent(this, "endQA");
        if (goToHomeOnFinish) {
            enterHome();
        } else {
            // Only the return path marks role selection finished on the account and saves it
            // before handing RESULT_OK back.
            Account acc = AccountManager.getInstance().getAccount();
            acc.finishedRoleSelect = true;
            acc.save();
            AccountManager.getInstance().initialized = true;
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, R.anim.activity_close_exit);
            StatEvents.reportEvent(this, "UserPickChnFinished");
        }
    }

    /**
     * Returns the activity's nightMode flag.
     */
    public static boolean isGuideMode(UserGuideAddChannelActivity addChannelActivity) {
        return addChannelActivity.nightMode;
    }

    /**
     * The first 4 characters of reg_success get an absolute size of 20 sp, or 30 on an internal
     * build, converted with scaledDensity; at density 2.0 that is 40 px. Characters 6 to 8 of
     * return_to_homepage are colored blue. Both strings must be long enough for these ranges, or
     * setSpan throws.
     */
    private void styleNotes() {
        TextView textView0 = (TextView) findViewById(R.id.caption_note);
        TextView textView1 = (TextView) findViewById(R.id.bottom_note);
        String text0 = getString(R.string.reg_success);
        String text1 = getString(R.string.return_to_homepage);
        SpannableStringBuilder span = new SpannableStringBuilder(text0);
        displayMetrics = HipuApplication.getInstance().getDisplayMetrics2();
        int size = 20;
        if (HipuApplication.getInstance().isInternalBuild()) {
            size = 30;
        }
        span.setSpan(new AbsoluteSizeSpan((int) (size * displayMetrics.scaledDensity)), 0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView0.setText(span);

        span = new SpannableStringBuilder(text1);
        span.setSpan(new ForegroundColorSpan(Color.rgb(14, 111, 210)), 6, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView1.setText(span);
    }

    /**
     * Unlike the launch activity's enterHome, this one starts home without CLEAR_TOP and also sets
     * RESULT_OK for its caller.
     */
    private void enterHome() {
        Settings2.putBoolean("login_finished", true);
        setResult(RESULT_OK);
        Intent intent = new Intent(this, NavibarHomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        finish();
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.activity_close_exit);
        StatEvents.reportEvent(this, "newUserPickChnCancel");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.pageName = "uiGuideAddChn";
        active = false;
        super.onCreate(savedInstanceState);
        if (nightMode)
            setContentView(R.layout.guide_add_channel_night);
        else
            setContentView(R.layout.guide_add_channel);
        channelList = AccountManager.getInstance().pendingChannels;
        if (channelList != null) {
            // Seeds selectedCount from channels already flagged as selected.
            for (Channel donation : channelList) {
                if (donation.selected)
                    selectedCount++;
            }
        }
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        nextButton = (Button) findViewById(R.id.next_button);
        countView = ((TextView) findViewById(R.id.showChnCt));
        countView.setText(String.valueOf(selectedCount));
        styleNotes();
        NewsCacheStore userData = AccountManager.getInstance().currentUserData();
        if (userData != null && userData.size() > 0) {
            goToHomeOnFinish = false;
        } else {
            goToHomeOnFinish = true;
        }
        channelListView = (ListView) findViewById(R.id.list);
        channelListView.setAdapter(new ChannelListAdapter(this));

        StatEvents.reportEvent(this, "PageAddChannel");
    }

    public void onNext(View view) {
        // Fewer than 3 picks only shows a toast.
        if (selectedCount < 3) {
            ToastUtils.showToastResId(R.string.pick_guide_5, false);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // The button stays disabled while the request runs, which prevents a second request.
            nextButton.setEnabled(false);
            pickedChannelIds = new String[selectedCount];
            int n = 0;
            NewsCacheStore userData = AccountManager.getInstance().currentUserData();
            int m = 0;
            while (m < channelList.size()) {
                Channel donation = channelList.get(m);
                if (donation.selected) {
                    // In home mode every selected channel is sent. Otherwise channels the user
                    // data already contains are skipped, so some slots may stay unfilled. For
                    // example, with 5 picks and 2 already subscribed, 3 ids are written.
                    if (goToHomeOnFinish) {
                        pickedChannelIds[n] = donation.channelId;
                        n++;
                    } else {
                        if (userData != null && !userData.containsChannel(donation)) {
                            pickedChannelIds[n] = donation.channelId;
                            n++;
                        }
                    }
                }
                m++;
            }
            CreateChannelRequest createChannelRequest = new CreateChannelRequest(pickListener);
            this.addListener(createChannelRequest);
            createChannelRequest.setChannelIds(pickedChannelIds, "user_guide");
            createChannelRequest.execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
