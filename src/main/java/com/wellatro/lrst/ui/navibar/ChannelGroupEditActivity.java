/*
 * Edits an existing channel group received as the serializable extra channel_group. onCreate
 * builds a header holding the name field, adds it to the list and hands the group to
 * ChannelEditAdapter. onDone checks the new name against the user's channels, then either closes
 * unchanged or sends an update for the adapter's group through RequestManager while a loading
 * dialog shows. The dialog lives in a single field, is replaced on each show and is dismissed on
 * destroy; static accessors expose private fields and methods to callers holding the activity.
 */
package com.wellatro.lrst.ui.navibar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.AccountManager;
import unnamed.ChannelEditAdapter;
import unnamed.ChannelEditItemClickListener;
import unnamed.ChannelGroup;
import unnamed.EditNameWatcher;
import unnamed.GroupEditCallback;
import unnamed.LoadingDialog;
import unnamed.Logger2;
import unnamed.RequestManager;
import unnamed.StatEvents;
import unnamed.SwipingListener;
import unnamed.ToastUtils;

public class ChannelGroupEditActivity extends HipuBaseActivity implements SwipingListener {
    private static String TAG = ChannelGroupEditActivity.class.getSimpleName();
    private ChannelEditAdapter channelAdapter;
    private ListView channelListView;
    private View headerView;
    private EditText nameEdit;
    private LoadingDialog progressDialog;
    private TextView titleView;

    public static TextView getTitleView(ChannelGroupEditActivity channelgroupeditactivity) {
        return channelgroupeditactivity.titleView;
    }

    public static ListView getChannelListView(ChannelGroupEditActivity channelgroupeditactivity) {
        return channelgroupeditactivity.channelListView;
    }

    public static ChannelEditAdapter getChannelAdapter(ChannelGroupEditActivity channelgroupeditactivity) {
        return channelgroupeditactivity.channelAdapter;
    }

    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    /**
     * Must run after channelListView is found and before setAdapter, as older Android versions
     * accept list headers only before an adapter is set; it also creates nameEdit, which onCreate
     * and onDone use.
     */
    private void initHeaderView() {
        LayoutInflater layoutinflater = LayoutInflater.from(this);
        if (nightMode) {
            headerView = layoutinflater.inflate(R.layout.channel_group_header_night, channelListView, false);
        } else {
            headerView = layoutinflater.inflate(R.layout.channel_group_header, channelListView, false);
        }
        nameEdit = (EditText) headerView.findViewById(R.id.group_name);
        TextView textview = (TextView) headerView.findViewById(2131230865);
        textview.setText(R.string.channel_edit_group_name_label);
        nameEdit.addTextChangedListener(new EditNameWatcher(this));
        channelListView.addHeaderView(headerView);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showProgress() {
        // Skipped while finishing; any earlier dialog is dismissed first, so the field holds at
        // most one.
        if (isFinishing()) return;
        dismissProgress();
        // A BadTokenException from show is swallowed, and the field still refers to the new
        // dialog.
        try {
            progressDialog = new LoadingDialog(this, 2131361813);
            progressDialog.show();

        } catch (WindowManager.BadTokenException badtokenexception) {
        }
    }

    public static void dismissProgressFor(ChannelGroupEditActivity channelgroupeditactivity) {
        channelgroupeditactivity.dismissProgress();
    }

    public static boolean isNightMode(ChannelGroupEditActivity channelgroupeditactivity) {
        return channelgroupeditactivity.nightMode;
    }

    public static boolean getNightMode(ChannelGroupEditActivity channelgroupeditactivity) {
        return channelgroupeditactivity.nightMode;
    }

    public static void hideKeyboardFor(ChannelGroupEditActivity channelgroupeditactivity) {
        channelgroupeditactivity.hideKeyboard();
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 2130968597);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        int i = 2130903136;
        pageName = "uiEditChannelGroup";
        super.onCreate(bundle);
        if (nightMode) {
            if (HipuApplication.applyStatusBarStyle(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(2131427383));
        } else if (HipuApplication.applyStatusBarStyle(this, true)) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(2131427365));
        }
        // Without night mode the inherited default layout is replaced by group_edit_layout.
        if (!HipuApplication.getInstance().nightMode)
            i = R.layout.group_edit_layout;
        setContentView(i);
        SwipableVerticalLinearLayout swipablVerticalLinearLayout = (SwipableVerticalLinearLayout) findViewById(2131230761);
        swipablVerticalLinearLayout.setOnSwipingListener(this);
        channelListView = (ListView) findViewById(R.id.list);
        initHeaderView();
        titleView = (TextView) findViewById(2131230867);
        ChannelGroup channelgroup = null;
        Intent intent = getIntent();
        // With no intent, or no channel_group extra, the adapter gets a null group and the name
        // field stays empty.
        if (intent == null)
            Logger2.warn(TAG, "Intent is null.");
        else
            channelgroup = (ChannelGroup) getIntent().getSerializableExtra("channel_group");
        channelAdapter = new ChannelEditAdapter(this, this, channelgroup);
        if (channelgroup != null)
            nameEdit.setText(channelgroup.name);
        channelListView.setAdapter(channelAdapter);
        channelListView.setOnItemClickListener(new ChannelEditItemClickListener(this));
        channelAdapter.notifyDataSetChanged();
        StatEvents.reportEvent(this, "PageEditGroup");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog left open, since a dialog still showing when its activity is
        // destroyed leaks its window.
        dismissProgress();
    }

    public void onDone(View view) {
        CharSequence editable = nameEdit.getText();
        // Emptiness is checked on the raw text, while the name used below is trimmed.
        if (TextUtils.isEmpty(editable))
            ToastUtils.showToastResId(R.string.create_group_name_empty, false);
        else {
            String s = editable.toString().trim();
            ChannelGroup channelgroup = new ChannelGroup();
            channelgroup.name = s;
            // sameName compares against the name of the adapter's group, not against the prefilled
            // text.
            boolean sameName = channelAdapter.getGroup().name.equals(s);
            // A new name is rejected when the user already has a channel with that name; an
            // unchanged name is never checked.
            if (!sameName && AccountManager.getInstance().currentUserData().containsChannel(channelgroup))
                ToastUtils.showToastResId(R.string.error_channel_name_exist, false);
            else if (!channelAdapter.isChanged(sameName) && sameName)
                finish();
            else {
                // The update uses the adapter's group, so its id and current channel list are sent
                // with the trimmed name; the loading dialog is shown after the request starts.
                channelgroup = channelAdapter.getGroup();
                RequestManager.getInstance().updateGroup(channelgroup.id, channelgroup.channels, s, new GroupEditCallback(this));
                showProgress();
            }
        }
    }

    @Override
    public void onDoubleTap() {
    }

    @Override
    public void onSwipeRight() {
        // Closes with the same exit animation as the back path.
        finish();
        overridePendingTransition(0, 2130968597);
    }

    @Override
    public void onSwipeLeft() {
    }
}
