/*
 * Lets the user build a new channel group or edit an existing one, using a name field, a channel
 * list driven by ChannelAdapter and a grid that mirrors that adapter's channels. onCreate sets
 * these up from the intent extras that startCreateGroup or startEditGroup write. Changes to the
 * channel list, including a channel returned from another activity in onActivityResult, reach the
 * grid through refreshChannelList. onDone validates the name and channels, then either closes
 * without a request or sends an update or create request through RequestManager, reports
 * statistics and shows the progress view. Public static accessors hand out private fields and
 * methods to any caller holding the activity.
 */
package com.wellatro.lrst.ui.navibar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AccountManager;
import unnamed.Channel;
import unnamed.ChannelAdapter;
import unnamed.ChannelGroup;
import unnamed.ChannelItemClickListener;
import unnamed.ChannelScrollListener;
import unnamed.GroupCreateCallback;
import unnamed.GroupUpdateCallback;
import unnamed.NameTextWatcher;
import unnamed.RequestManager;
import unnamed.SelectedChannelAdapter;
import unnamed.SelectedItemClickListener;
import unnamed.StatEvents;
import unnamed.SwipingListener;
import unnamed.ToastUtils;

public class ChannelGroupCreateActivity extends HipuBaseActivity implements SwipingListener {
  private static String TAG = ChannelGroupCreateActivity.class.getSimpleName();
  private ChannelAdapter channelAdapter;
  private ListView channelListView;
  private AdapterView.OnItemClickListener channelItemClickListener = new ChannelItemClickListener(this);
  /**
   * True only when started through startCreateGroup with a group; onDone then skips the
   * duplicate-name check if the given name is kept, and reports the group as emptyGroup.
   */
  private boolean isDefaultGroup;
  /**
   * Set from the is_edit extra, which only startEditGroup writes; it picks the title, the
   * validation rules and whether onDone updates or creates.
   */
  private boolean isEdit;
  private String groupId;
  private String groupName;
  private EditText nameEdit;
  private View progressView;
  private SelectedChannelAdapter selectedAdapter;
  private GridView selectedGrid;
  private AdapterView.OnItemClickListener selectedItemClickListener = new SelectedItemClickListener(this);
  private TextView titleView;

  public static TextView getTitleView(ChannelGroupCreateActivity channelgroupcreateactivity) {
	  return channelgroupcreateactivity.titleView;
  }

  private void hideKeyboard() {
	  InputMethodManager localInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	  localInputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
  }

  // Grid height grows with the number of selected channels
  private void refreshChannelList() {
    // Copies the channels now held by channelAdapter into the grid's adapter, so the grid always
    // mirrors the list's selection.
    selectedAdapter.setChannels(channelAdapter.getChannels());
    // Heights are in dp scaled by screen density: up to 3 channels gives 30dp, 4 to 6 gives 70dp,
    // more gives 110dp; for example 5 channels at density 2.0 gives (int)(2.0 * 70) = 140 pixels.
    if (selectedAdapter.getCount() <= 3) {
      ViewGroup.LayoutParams layoutparams = selectedGrid.getLayoutParams();
      layoutparams.height = (int)(HipuApplication.getInstance().getDisplayMetrics2().density * 30.0F);
      selectedGrid.setLayoutParams(layoutparams);
    } else if (selectedAdapter.getCount() <= 6) {
      ViewGroup.LayoutParams layoutparams1 = selectedGrid.getLayoutParams();
      layoutparams1.height = (int)(HipuApplication.getInstance().getDisplayMetrics2().density * 70.0F);
      selectedGrid.setLayoutParams(layoutparams1);
    } else {
      ViewGroup.LayoutParams layoutparams2 = selectedGrid.getLayoutParams();
      layoutparams2.height = (int)(HipuApplication.getInstance().getDisplayMetrics2().density * 110.0F);
      selectedGrid.setLayoutParams(layoutparams2);
    }
    selectedAdapter.notifyDataSetChanged();
    // Scrolls to the last entry so a newly added channel comes into view.
    selectedGrid.smoothScrollToPosition(selectedAdapter.getCount() - 1);
  }

  private void showKeyboard() {
    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }

  @Override
  protected void onActivityResult(int i, int j, Intent intent) {
    // Only a RESULT_OK (-1) reply for request code 1234 that carries an intent is handled; any
    // other result is ignored.
    if (j == -1 && i == 1234 && intent != null) {
      Serializable result = intent.getSerializableExtra("channel_result");
      if (result instanceof Channel) {
        Channel channel = (Channel) result;
        // A returned channel that is already in the user's own channel list is dropped, so only
        // channels the user does not yet have are added to the adapter and grid.
        if (!AccountManager.getInstance().currentUserData().containsChannel(channel)) {
          channelAdapter.addChannel(channel);
          refreshChannelList();
        }
      }
    }
  }

  public void onBack(View view) {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    // The exit animation is set after super.onBackPressed, and the keyboard is hidden as the
    // activity closes.
    super.onBackPressed();
    overridePendingTransition(0, 2130968597);
    hideKeyboard();
  }

  @Override
  protected void onCreate(Bundle bundle) {
    // Starts with the layout used when the application is in night mode and swaps to the other
    // layout below when it is not.
    int i = 2130903132;
    pageName = "uiCreateChannelGroup";
    super.onCreate(bundle);
    Intent intent = getIntent();
    isEdit = intent.getBooleanExtra("is_edit", false);
    groupId = intent.getStringExtra("group_id");
    groupName = intent.getStringExtra("group_name");
    isDefaultGroup = intent.getBooleanExtra("is_default_group", false);
    // The inherited nightMode flag picks the status bar style and window background, while the
    // layout choice below reads the application's nightMode instead.
    if (nightMode) {
      if (HipuApplication.applyStatusBarStyle(this, false)) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(2131427383));
      }
    } else if (HipuApplication.applyStatusBarStyle(this, true)) {
      getWindow().getDecorView().setBackgroundColor(getResources().getColor(2131427365));
    }
    if (!HipuApplication.getInstance().nightMode) {
      i = 2130903131;
    }
    setContentView(i);
    SwipableVerticalLinearLayout swipablVerticalLinearLayout = (SwipableVerticalLinearLayout)findViewById(2131230761);
    swipablVerticalLinearLayout.setOnSwipingListener(this);
    TextView textview = (TextView)findViewById(2131230866);
    if (isEdit) {
      textview.setText(R.string.title_activity_group_title_edit);
    } else {
      textview.setText(R.string.title_activity_group_title);
    }
    titleView = (TextView)findViewById(2131230867);
    progressView = findViewById(2131230762);
    channelListView = (ListView)findViewById(2131230763);
    // The adapter receives groupId, which is null when started through startCreateGroup without a
    // group.
    channelAdapter = new ChannelAdapter(this, groupId);
    channelListView.setAdapter(channelAdapter);
    channelListView.setOnItemClickListener(channelItemClickListener);
    channelListView.setOnScrollListener(new ChannelScrollListener(this));
    nameEdit = (EditText)findViewById(2131230864);
    nameEdit.addTextChangedListener(new NameTextWatcher(this));
    // Prefills the name by clearing and appending to the editable text; when no name is given, the
    // field keeps its laid-out content.
    if (!TextUtils.isEmpty(groupName)) {
      nameEdit.getEditableText().clear();
      nameEdit.getEditableText().append(groupName);
    }
    // The keyboard opens only when the field is blank after trimming, so a screen with a prefilled
    // name starts without it.
    if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
      nameEdit.requestFocus();
      showKeyboard();
    }
    selectedGrid = (GridView)findViewById(2131230868);
    selectedAdapter = new SelectedChannelAdapter(this);
    selectedGrid.setAdapter(selectedAdapter);
    selectedGrid.setOnItemClickListener(selectedItemClickListener);
    // Runs only after both adapters exist, since refreshChannelList reads channelAdapter and
    // writes selectedAdapter; this first call sizes the grid for the initial channels.
    refreshChannelList();
    StatEvents.reportEvent(this, "PageCreateGroup");
  }

  /**
   * Checks run in order and each failure shows a toast and returns: an empty trimmed name, a name
   * already used by one of the user's channels, and in create mode an empty channel list.
   */
  public void onDone(View view) {
    String name = nameEdit.getText().toString().trim();
    if (TextUtils.isEmpty(name)) {
      ToastUtils.showToastResId(R.string.create_group_name_empty, false);
      return;
    }
    if (isEdit) {
      // When editing, the duplicate check is skipped if the name is unchanged, since the group
      // itself holds that name.
      if (!name.equals(groupName)) {
        ChannelGroup channelGroup = new ChannelGroup();
        channelGroup.name = name;
        if (AccountManager.getInstance().currentUserData().containsChannel(channelGroup)) {
          ToastUtils.showToastResId(R.string.error_channel_name_exist, false);
          return;
        }
      }
    } else {
      ChannelGroup channelGroup = new ChannelGroup();
      channelGroup.name = name;
      // When creating, the check is skipped only for a default group whose given name was kept.
      if (!isDefaultGroup || !name.equals(groupName)) {
        if (AccountManager.getInstance().currentUserData().containsChannel(channelGroup)) {
          ToastUtils.showToastResId(R.string.error_channel_name_exist, false);
          return;
        }
      }
    }
    List channels = channelAdapter.getChannels();
    // An empty or null channel list is accepted when editing.
    if (!isEdit && (channels == null || channels.isEmpty())) {
      ToastUtils.showToastResId(R.string.create_group_channel_empty, false);
      return;
    }
    if (isEdit) {
      boolean nameChanged = !name.equals(this.groupName);
      // With an unchanged name the request is skipped if the group found by id holds the same
      // channels; if no ChannelGroup with that id is found, the update is sent anyway.
      if (!nameChanged) {
        ChannelGroup channeGroup = null;
        Iterator channelIterator = AccountManager.getInstance().currentUserData().getChannels().iterator();
        while (channelIterator.hasNext()) {
          Channel channel = (Channel)channelIterator.next();
          if (channel.id.equals(groupId)) {
            if (channel instanceof ChannelGroup) {
              channeGroup = (ChannelGroup)channel;
            }
            break;
          }
        }
        if (channeGroup != null) {
          // Nothing to send when the group still holds exactly the same channels
          ArrayList editedChannels = new ArrayList();
          if (channeGroup.channels != null) {
            editedChannels.addAll(channeGroup.channels);
          }
          ArrayList currentChannels = new ArrayList();
          currentChannels.addAll(channels);
          // Each current channel cancels one stored channel with the same id and both are removed,
          // so order does not matter. For stored [a, b] and current [b, a] both lists end empty
          // and the screen closes; for current [a, c] the c entry remains and the update goes
          // ahead.
          for (int i = 0; i < currentChannels.size(); i++) {
            Channel channel = (Channel)currentChannels.get(i);
            for (int j = 0; j < editedChannels.size(); j++) {
              Channel channel3 = (Channel)editedChannels.get(j);
              if (channel3.id.equals(channel.id)) {
                currentChannels.remove(i);
                // i is stepped back because the removal shifts the next element into position i.
                i--;
                editedChannels.remove(j);
                break;
              }
            }
          }
          if (editedChannels.isEmpty() && currentChannels.isEmpty()) {
            finish();
            return;
          }
        }
      }
      // Sends the full current channel list with the trimmed name; the callback receives this
      // activity.
      RequestManager.getInstance().updateGroup(groupId, channels, name, new GroupUpdateCallback(this));
      ContentValues editValues = new ContentValues();
      String nameChangedValue;
      if (nameChanged) {
        nameChangedValue = "1";
      } else {
        nameChangedValue = "0";
      }
      editValues.put("nameChanged", nameChangedValue);
      // chnCount holds the number of channels sent, as text.
      editValues.put("chnCount", "" + channels.size());
      StatEvents.reportEventWithValues(getBaseContext(), "editGroup", "editGroup", editValues);
    } else {
      // Only the ids g0 and g1 are passed on to createGroup; any other groupId, including null, is
      // sent as null.
      String fixedGroupId = null;
      if (!"g0".equals(groupId)) {
        if ("g1".equals(groupId)) {
          fixedGroupId = groupId;
        }
      } else {
        fixedGroupId = groupId;
      }
      RequestManager.getInstance().createGroup(name, fixedGroupId, channels, new GroupCreateCallback(this));
      // Per-source channel counts come from the adapter and are reported together with the total.
      String bookedCount = "" + channelAdapter.getBookedCount();
      String recommendCount = "" + channelAdapter.getRecommendCount();
      String searchCount = "" + channelAdapter.getSearchCount();
      String channelCount = "" + channels.size();
      ContentValues createValues = new ContentValues();
      createValues.put("chnCount", channelCount);
      createValues.put("chnBooked", bookedCount);
      createValues.put("chnRecommend", recommendCount);
      createValues.put("chnSearch", searchCount);
      // Default groups are reported as emptyGroup, plus a separate event when the given name was
      // changed; all other groups are reported as normalGroup.
      if (isDefaultGroup) {
        StatEvents.reportEventWithValues(HipuApplication.getInstance(), "createGroup", "emptyGroup", createValues);
        if (!name.equals(groupName)) {
          StatEvents.reportEvent("emptyGroupNameChanged");
        }
      } 
      else {
        StatEvents.reportEventWithValues(HipuApplication.getInstance(), "createGroup", "normalGroup", createValues);
      }
    }
    // Reached only after a request was sent; the early-return paths above leave the progress view
    // as it was.
    progressView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onDoubleTap() {
  }

  @Override
  public void onSwipeRight() {
    // Closes with the same exit animation as the back path, but without hiding the keyboard.
    finish();
    overridePendingTransition(0, 2130968597);
  }

  @Override
  public void onSwipeLeft() {
  }

  public static void startEditGroup(Activity activity, ChannelGroup channelgroup) {
    // Does nothing when the caller is null or finishing or the group is null; an exception from
    // startActivity is caught and printed.
    if (activity != null && !activity.isFinishing() && channelgroup != null) {
      Intent intent = new Intent(activity, ChannelGroupCreateActivity.class);
      intent.putExtra("is_edit", true);
      intent.putExtra("group_id", channelgroup.id);
      intent.putExtra("group_name", channelgroup.name);
      try {
    	  activity.startActivity(intent);
      }
      catch (Exception exception) {
        exception.printStackTrace();
      }
    }
  }

  /**
   * A null group opens a blank create screen; a given group prefills its id and name and marks it
   * as a default group, which changes the name check and statistics in onDone.
   */
  public static void startCreateGroup(Activity activity, ChannelGroup channelgroup) {
    if (activity != null && !activity.isFinishing()) {
      Intent intent = new Intent(activity, ChannelGroupCreateActivity.class);
      if (channelgroup != null) {
        intent.putExtra("group_id", channelgroup.id);
        intent.putExtra("group_name", channelgroup.name);
        intent.putExtra("is_default_group", true);
      }
      try {
    	  activity.startActivity(intent);
      }
      catch (Exception exception) {
        exception.printStackTrace();
      }
    }
  }

  public static View getProgressView(ChannelGroupCreateActivity channelgroupcreateactivity) {
    return channelgroupcreateactivity.progressView;
  }

  public static ChannelAdapter getChannelAdapter(ChannelGroupCreateActivity channelgroupcreateactivity) {
    return channelgroupcreateactivity.channelAdapter;
  }

  public static void refreshChannelListFor(ChannelGroupCreateActivity channelgroupcreateactivity) {
    channelgroupcreateactivity.refreshChannelList();
  }

  public static void hideKeyboardFor(ChannelGroupCreateActivity channelgroupcreateactivity) {
    channelgroupcreateactivity.hideKeyboard();
  }

  public static boolean isDefaultGroup(ChannelGroupCreateActivity channelgroupcreateactivity) {
    return channelgroupcreateactivity.isDefaultGroup;
  }

  public static String getGroupId(ChannelGroupCreateActivity channelgroupcreateactivity) {
    return channelgroupcreateactivity.groupId;
  }

}
