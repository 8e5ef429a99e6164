/*
 * Runs the message center screen, which has two tabs: a message list in MessageListFragment and a
 * notice list in MessageFragment, shown one at a time in the content container. onCreate finds the
 * views, picks the first tab from the HipuApplication flags firstLaunch and crashReportEnabled,
 * and wires the listener classes; those classes call back through the static "For" methods.
 * currentTab holds the tab TextView that is selected, and refreshTabColors, confirmClearAll and
 * onBackPressed all branch on whether it equals messageTab. Taps on list items arrive through the
 * two callback interfaces and start other activities based on the item's type.
 */
package com.wellatro.lrst.ui.message;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseFragmentActivity;
import com.wellatro.lrst.ui.comment.CommentDetailActivity;
import com.wellatro.lrst.ui.content.HipuWebViewActivity;
import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.lists.ContentListActivity;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.AccountManager;
import unnamed.AdCardData;
import unnamed.AdTracker;
import unnamed.ClearAllClickListener;
import unnamed.ClearConfirmCallback;
import unnamed.TypeOneMessage;
import unnamed.Channel;
import unnamed.ImageCache;
import unnamed.MessageCallbacks;
import unnamed.MessageFragment;
import unnamed.MessageFragmentCallbacks;
import unnamed.Message;
import unnamed.MessageListFragment;
import unnamed.MessageTabClickListener;
import unnamed.TypeTwoMessage;
import unnamed.NewsStore;
import unnamed.NewsWebCard;
import unnamed.SelectedMessage;
import unnamed.NoticeTabClickListener;
import unnamed.StatEvents;
import unnamed.SwipeCloseListener;
import unnamed.UserApiClient;

/**
 * The view fields stay null until onCreate looks them up, so any method that touches them must run
 * after onCreate.
 */
public class MessageCenterFragmentActivity extends HipuBaseFragmentActivity implements MessageCallbacks, MessageFragmentCallbacks {
  public TextView currentTab;
  public ImageView messageDot;
  public TextView messageTab;
  MessageListFragment messageFragment = new MessageListFragment();
  ImageView messageIcon;
  public ImageView noticeDot;
  ImageView noticeIcon;
  MessageFragment noticeFragment = new MessageFragment();
  public TextView noticeTab;

  public MessageCenterFragmentActivity() {
    currentTab = null;
    messageTab = null;
    noticeTab = null;
    noticeDot = null;
    messageDot = null;
    noticeIcon = null;
    messageIcon = null;
  }

  // Entry points for the listener classes
  public static void showMessageTabViewFor(MessageCenterFragmentActivity activity) {
    activity.showMessageTabView();
  }

  public static void refreshTabColorsFor(MessageCenterFragmentActivity activity) {
    activity.refreshTabColors();
  }

  public static void showNoticeTabViewFor(MessageCenterFragmentActivity activity) {
    activity.showNoticeTabView();
  }

  public static void confirmClearAllFor(MessageCenterFragmentActivity activity) {
    activity.confirmClearAll();
  }

  private void showMessageTabView() {
    StatEvents.reportEvent("messageTab");
    try {
      // A rejected commit throws IllegalStateException, which is caught, so the previous fragment
      // stays on screen. The tab event has already been reported by then.
      getSupportFragmentManager().beginTransaction().replace(R.id.content, messageFragment).commit();
    } catch (IllegalStateException e) {
    }
  }

  private void showNoticeTabView() {
    StatEvents.reportEvent("noticeTab");
    try {
      getSupportFragmentManager().beginTransaction().replace(R.id.content, noticeFragment).commit();
    } catch (IllegalStateException e) {
    }
  }

  private void refreshTabColors() {
    // The tab named by currentTab gets the shared highlight colour and the other tab gets a dimmed
    // colour chosen by nightMode. Each branch sets both icons, so calling this twice gives the
    // same result.
    if (currentTab == messageTab) {
      messageTab.setTextColor(getResources().getColor(2131427437));
      noticeTab.setTextColor(getResources().getColor(nightMode ? 2131427377 : 2131427438));
      messageIcon.setImageResource(2130837930);
      noticeIcon.setImageResource(R.drawable.icon_msg_system);
      return;
    } else {
      messageTab.setTextColor(getResources().getColor(nightMode ? 2131427377 : 2131427438));
      noticeTab.setTextColor(getResources().getColor(2131427437));
      messageIcon.setImageResource(2130837929);
      noticeIcon.setImageResource(2130837928);
      return;
    }
  }

  private void confirmClearAll() {
    // Type 0 means the message tab and 1 means the notice tab. The same value is sent to the
    // server and used to choose the local clearing branch.
    int type;
    if (currentTab == messageTab) {
      type = 0;
    } else {
      type = 1;
    }
    UserApiClient.updateType(type, new ClearConfirmCallback(this));
    // The local data is cleared as soon as updateType returns, not inside ClearConfirmCallback, so
    // the list empties whether or not the server request succeeds.
    if (type == 0) {
      NewsStore.clearAll();
      messageFragment.clearAll();
      StatEvents.reportEvent("clearAllMessages");
      return;
    } else {
      ImageCache.clear();
      noticeFragment.reloadCursor();
      StatEvents.reportEvent("clearAllNotifies");
      return;
    }
  }

  @Override
  public void onItemSelected(Message messageitem) {
    if (messageitem != null) {
      // The casts rely on getType() agreeing with the subclass: 1 must be a TypeOneMessage and 2 a
      // TypeTwoMessage. Any other type opens nothing but is still counted as a click below.
      switch (messageitem.getType()) {
        case 1: {
          TypeOneMessage commentMessage = (TypeOneMessage) messageitem;
          CommentDetailActivity.startWithCommentId(this, commentMessage.commentId, commentMessage.docId);
          break;
        }
        case 2: {
          TypeTwoMessage newsMessage = (TypeTwoMessage) messageitem;
          Intent intent = new Intent(this, NewsActivity.class);
          // With this extra, NewsActivity opens the document at its comments rather than at the
          // top.
          intent.putExtra("scroll_to_comment", true);
          intent.putExtra("docid", newsMessage.docId);
          startActivity(intent);
          overridePendingTransition(2130968595, 2130968602);
          break;
        }
        default:
          break;
      }
      StatEvents.reportEvent("clickMessageItem");
    }
  }

  @Override
  public void onMessageSelected(SelectedMessage noticemessage) {
    if (noticemessage == null) {
      return;
    }
    switch (noticemessage.type) {
      case OPENWEBVIEW: {
        String link = noticemessage.value;
        if (!TextUtils.isEmpty(link)) {
          String url = link;
          if (!link.toLowerCase().startsWith("http://") && !link.toLowerCase().startsWith("https://")) {
            break;
          }
          String sessionId = AccountManager.getInstance().getCookie();
          if (sessionId != null && NewsWebCard.isAllowedUrl(link)) {
            // The cookie may or may not carry the "JSESSIONID=" prefix. For "JSESSIONID=abc", sid
            // is "abc", and a link with no query gains "?sid=abc". The sid is added only when a
            // cookie exists and NewsWebCard.isAllowedUrl accepts the link.
            String sid = sessionId.startsWith("JSESSIONID=") ? sessionId.substring("JSESSIONID=".length()) : sessionId;
            try {
              url = Uri.parse(url).buildUpon().appendQueryParameter("sid", sid).toString();
            } catch (NullPointerException e) {
            }
          }
          try {
            Intent intent = new Intent(this, HipuWebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
          } catch (ActivityNotFoundException e) {
          }
          // The event records the final url, sid included, and it is reported even when starting
          // the web view throws ActivityNotFoundException.
          StatEvents.reportKeyValueEvent(this, "clickNoticeWebView", "url", url);
        }
        break;
      }
      case OPENDOC: {
        String docId = noticemessage.value;
        if (!TextUtils.isEmpty(docId)) {
          Intent intent = new Intent(this, NewsActivity.class);
          intent.putExtra("docid", docId);
          // A source_type of -1 marks this as an open from a notice rather than from a listed
          // source.
          intent.putExtra("source_type", -1);
          startActivity(intent);
          StatEvents.reportKeyValueEvent(this, "clickNoticeOpenDoc", "docid", docId);
        }
        break;
      }
      case OPENCHANNEL: {
        String channelName = noticemessage.value;
        if (!TextUtils.isEmpty(channelName)) {
          // Only the channel name is filled in, so ContentListActivity receives a Channel with its
          // other fields at their defaults.
          Channel channel = new Channel();
          channel.name = channelName;
          ContentListActivity.startWithChannel(this, channel, 3);
          StatEvents.reportKeyValueEvent(this, "clickNoticeOpenChannel", "channel", channelName);
        }
        break;
      }
      case DOWNLOADAPK: {
        String apkUrl = noticemessage.value;
        if (!TextUtils.isEmpty(apkUrl)) {
          AdCardData adData = new AdCardData();
          adData.downloadUrl = apkUrl;
          String fileName = null;
          try {
            String path = Uri.parse(apkUrl).getPath();
            // The file name is the last path segment. A path of "/files/app.apk" gives "app.apk".
            // A path ending in "/" gives "", and a null path throws and leaves null; both fall
            // back to "unknown" below.
            fileName = path.substring(path.lastIndexOf("/") + 1);
          } catch (NullPointerException e) { }
          if (TextUtils.isEmpty(fileName)) {
            fileName = "unknown";
          }
          // The download title is a string resource with the file name appended to it.
          AdTracker.startDownload(this, adData, getResources().getString(2131296354) + fileName, fileName, false);
          StatEvents.reportKeyValueEvent(this, "clickNoticeDownloadApk", "url", apkUrl);
        }
        break;
      }
      default:
        break;
    }
  }

  public void onBack(View view) {
    onBackPressed();
    overridePendingTransition(2130968602, 2130968597);
  }

  @Override
  public void onBackPressed() {
    // Leaving the screen clears the flag tied to the tab being viewed: crashReportEnabled drives
    // the notice dot and firstLaunch drives the message dot. The dot for the tab just seen is
    // therefore not shown next time.
    if (currentTab == messageTab) {
      HipuApplication.getInstance().crashReportEnabled = false;
    } else {
      HipuApplication.getInstance().firstLaunch = false;
    }
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle bundle) {
    // pageName is set before super.onCreate so that it already holds its value while the base
    // class's onCreate runs.
    pageName = "uiMessageCenter";
    super.onCreate(bundle);
    // nightMode is read once here. Later colour choices use this copy, so a change to the
    // application setting is not picked up while the screen is open.
    nightMode = HipuApplication.getInstance().nightMode;
    if (nightMode) {
      if (HipuApplication.applyStatusBarStyle(this, false)) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(2131427383));
      }
    } else if (HipuApplication.applyStatusBarStyle(this, true)) {
      getWindow().getDecorView().setBackgroundColor(getResources().getColor(2131427365));
    }
    if (nightMode) {
      setContentView(2130903288);
    } else {
      setContentView(2130903287);
    }
    messageTab = (TextView)findViewById(2131231169);
    noticeTab = (TextView)findViewById(2131231174);
    noticeDot = (ImageView)findViewById(2131231170);
    messageDot = (ImageView)findViewById(2131231175);
    messageIcon = (ImageView)findViewById(2131231168);
    noticeIcon = (ImageView)findViewById(2131231173);
    ImageView imageview = noticeDot;
    int j;
    // In Android, 0 is View.VISIBLE and 4 is View.INVISIBLE, so each dot's visibility follows its
    // flag.
    if (HipuApplication.getInstance().crashReportEnabled) {
      j = 0;
    } else {
      j = 4;
    }
    imageview.setVisibility(j);
    imageview = messageDot;
    if (HipuApplication.getInstance().firstLaunch) {
      j = 0;
    } else {
      j = 4;
    }
    imageview.setVisibility(j);
    SwipableVerticalLinearLayout swipablVerticalLinearLayout = (SwipableVerticalLinearLayout)findViewById(2131230985);
    swipablVerticalLinearLayout.setOnSwipingListener(new SwipeCloseListener(this));
    findViewById(2131231166).setOnClickListener(new MessageTabClickListener(this));
    findViewById(2131231171).setOnClickListener(new NoticeTabClickListener(this));
    findViewById(2131231165).setOnClickListener(new ClearAllClickListener(this));
    try {
      // The message fragment is always added first, and the notice tab replaces it below if
      // needed. commitAllowingStateLoss is used here, while the tab switches use commit.
      getSupportFragmentManager().beginTransaction().add(R.id.content, messageFragment).commitAllowingStateLoss();
    } catch (IllegalStateException illegalstateexception) { }
    // The notice tab opens first only when firstLaunch is set and crashReportEnabled is not. Its
    // message dot is hidden at once, because the dot lookups above assign the IDs crosswise.
    if (HipuApplication.getInstance().firstLaunch && !HipuApplication.getInstance().crashReportEnabled) {
      showNoticeTabView();
      currentTab = noticeTab;
      refreshTabColors();
      messageDot.setVisibility(View.INVISIBLE);
    } else {
      currentTab = messageTab;
    }
    // This call also covers the default message-tab case, where currentTab was only just assigned.
    refreshTabColors();
    StatEvents.reportEvent("pageMessageCenter");
  }

  @Override
  public void onMessagesRefreshed() {
    // A message refresh hides noticeDot and leaves messageDot to follow firstLaunch.
    // onNoticesRefreshed below does the mirror of this with crashReportEnabled.
    noticeDot.setVisibility(View.INVISIBLE);
    ImageView imageview = messageDot;
    int i;
    if (HipuApplication.getInstance().firstLaunch) {
      i = 0;
    } else {
      i = 4;
    }
    imageview.setVisibility(i);
  }

  @Override
  public void onNoticesRefreshed() {
    messageDot.setVisibility(View.INVISIBLE);
    ImageView imageview = noticeDot;
    int i;
    if (HipuApplication.getInstance().crashReportEnabled) {
      i = 0;
    } else {
      i = 4;
    }
    imageview.setVisibility(i);
  }

}
