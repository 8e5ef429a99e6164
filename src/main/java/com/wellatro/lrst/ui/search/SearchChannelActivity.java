/*
 * Runs the channel search page: while the input holds text, each change starts a channel lookup
 * whose results fill a list headed by that text, and empty input brings back the suggestions and
 * up to three recent search words. The private helpers are reached through static methods that
 * take the activity, so listener and callback objects built with this activity can drive it.
 * Search words persist in the "search_history" preferences under keys "0" to "2", newest first.
 * The text watcher is attached in onResume, after onCreate has read the intent extras and found
 * every view.
 */
package com.wellatro.lrst.ui.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseFragmentActivity;
import com.wellatro.lrst.ui.lists.ContentListActivity;
import com.wellatro.lrst.ui.widgets.CusEditText;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.Channel;
import unnamed.SearchChannelRequest;
import unnamed.HistoryAdapter;
import unnamed.HistoryClickListener;
import unnamed.SearchHistoryItemClickListener;
import unnamed.SearchHeaderClickListener;
import unnamed.ResultScrollListener;
import unnamed.SearchSuggestAdapter;
import unnamed.SearchChannelTextWatcher;
import unnamed.SuggestClickListener;
import unnamed.SearchCallback;
import unnamed.EditorActionListener;
import unnamed.KeyEventListener;
import unnamed.ClearClickListener;
import unnamed.BackClickListener;
import unnamed.ActionClickListener;
import unnamed.StatEvents;
import unnamed.TaskListener;
import unnamed.SwipingListener;

/**
 * Implements SwipingListener so the root layout can report gestures; only a right swipe does
 * anything, acting as back.
 */
public class SearchChannelActivity extends HipuBaseFragmentActivity implements SwipingListener {
  private SearchSuggestAdapter suggestAdapter = null;
  private ListView suggestList = null;
  private TextView titleText;
  /**
   * Latest search results, replaced as a whole by showResults; openChannel reads its first entry
   * and getRecentChannels hands out this same list.
   */
  private LinkedList<Channel> recentChannels = new LinkedList<>();

  private CusEditText searchInput = null;
  private View clearButton, actionButton;

  /**
   * Taken from the "voiceInput" extra; onPostResume reports the voice event once and then clears
   * the flag so later resumes do not report it again.
   */
  boolean voiceInputMode = false;

  private View historyPanel;
  private LinearLayout historyContainer;

  private String fromChannelId;
  private String recommendWord;
  private boolean fromChannelEdit;
  private ListView resultList;
  private TextView headerText;
  private View headerView;
  private View emptyView;

  /**
   * Kept in a field so onResume can remove this exact instance before adding it, leaving at most
   * one registration however often the page resumes.
   */
  private TextWatcher textWatcher = new SearchChannelTextWatcher(this);

  private OnClickListener suggestClickListener = new SuggestClickListener(this);

  // Launches the search page in channel-edit mode
  public static void launchFromChannelEdit(Activity fromActivity) {
    // A null or finishing caller starts nothing.
    if (fromActivity == null || fromActivity.isFinishing()) {
      return;
    }

    Intent intent = new Intent(fromActivity, SearchChannelActivity.class);
    // Read back in onCreate as fromChannelEdit, which picks the title text and is passed to the
    // suggestion adapter.
    intent.putExtra("from_channel_edit", true);
    // If this activity already sits in the task, the activities above it are cleared instead of a
    // second copy being stacked.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    try {
      fromActivity.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
    fromActivity.overridePendingTransition(R.anim.dynamic_fade_in,
        R.anim.dynamic_fade_out);
  }

  private TaskListener searchCallback = new SearchCallback(this);

  /**
   * Every call builds a fresh request sharing the one searchCallback, and registers it through the
   * base class's addListener before executing it.
   */
  private void runSearch(CharSequence textToSearch) {
    SearchChannelRequest searchRequest = new SearchChannelRequest(searchCallback);
    searchRequest.setSearchWord(textToSearch.toString());
    addListener(searchRequest);
    searchRequest.execute();
  }

  private BaseAdapter historyAdapter = new HistoryAdapter(this);
  private OnClickListener historyClickListener = new HistoryClickListener(this);

  /**
   * Moves the word to the front and keeps three; for stored ["b","a","c"], saving "a" removes it
   * and reinserts it, giving ["a","b","c"], while saving "d" gives ["d","a","b","c"] and "c" is
   * dropped at write time. A null or empty word changes nothing.
   */
  private void saveSearchHistory(String word) {
    if (!TextUtils.isEmpty(word)) {
      List<String> list = loadSearchHistory();
      // Remove old word
      for (int i = 0; i < list.size(); ) {
        if (word.equals(list.get(i))) {
          list.remove(i);
        } else {
          ++i;
        }
      }
      // Insert as the head of list
      list.add(0, word);
      SharedPreferences pref = HipuApplication.getInstance().getSharedPreferences("search_history", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = pref.edit();
      // Clearing first leaves the file holding exactly the keys written below.
      editor.clear();
      for (int i = 0; i < list.size() && i < 3; ++i) {
        editor.putString(Integer.toString(i), list.get(i));
      }
      editor.commit();
    }
  }

  /**
   * With an empty word it uses the first result if that result's name matches the header text,
   * otherwise a new Channel named by the trimmed input, so input " news " gives "news". A
   * non-empty word always becomes a new Channel of that name.
   */
  private void openChannel(String word, String source) {
    Channel channel = null;
    if (TextUtils.isEmpty(word)) {
      // Reuse the first recent channel if it matches the header, else build one from the input text
      if (!recentChannels.isEmpty() && headerText != null && recentChannels.get(0).name.equals(headerText.getText())) {
        channel = recentChannels.get(0);
      }
      if (null == channel) {
        channel = new Channel();
        channel.name = searchInput.getText().toString().trim();
      }
    } else {
      channel = new Channel();
      channel.name = word;
    }

    // An empty name, or one equal to the app's own name string, opens nothing and is neither
    // reported nor saved.
    if (channel != null && !TextUtils.isEmpty(channel.name) && !getString(R.string.app_name).equals(channel.name)) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("channelName", channel.name);
      contentValues.put("word", channel.name);
      StatEvents.reportEventWithValues(this, "clickChannel", source, contentValues);

      saveSearchHistory(channel.name);

      openContentList(channel);

    }
  }

  /**
   * Channels with no id, such as those built from typed text, are launched with mode 3; channels
   * with an id use mode 0.
   */
  private void openContentList(Channel channel) {
    if (channel != null) {
      if (TextUtils.isEmpty(channel.id)) {
        ContentListActivity.launch(this, channel, 3, channel.name);
      } else {
        ContentListActivity.launch(this, channel, 0, channel.name);
      }
    }
  }

  /**
   * Same as launchSearchWithOptions with voice input off.
   */
  public static void launchSearch(Activity fromActivity, String word, String fromChannelId, String recommendWord) {
    launchSearchWithOptions(fromActivity, word, false, fromChannelId, recommendWord);
  }

  public static void launchSearchWithOptions(Activity fromActivity, String word, boolean voiceInputStart, String fromChannelId, String recommendWord) {
    if (fromActivity == null || fromActivity.isFinishing()) {
      return;
    }

    Intent intent = new Intent(fromActivity, SearchChannelActivity.class);
    // All four extras are read back in onCreate; the keyword is appended to the input there.
    intent.putExtra("keyword", word);
    intent.putExtra("voiceInput", voiceInputStart);
    intent.putExtra("from_channel_id", fromChannelId);
    intent.putExtra("recommend_word", recommendWord);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    try {
      fromActivity.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
    fromActivity.overridePendingTransition(R.anim.dynamic_fade_in,
        R.anim.dynamic_fade_out);
  }

  private void showSoftInput(View view) {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
  }

  /**
   * Loads the stored words and hides the panel when there are none; otherwise it removes every old
   * item first, so repeated calls never duplicate entries.
   */
  private void refreshHistory() {
    List<String> list = loadSearchHistory();
    if (null == list || list.isEmpty()) {
      historyPanel.setVisibility(View.GONE);
      return;
    }
    historyPanel.setVisibility(View.VISIBLE);

    historyContainer.removeAllViews();

    LayoutInflater inflater = LayoutInflater.from(this);
    for (int i = 0; i < list.size(); ++i) {
      String word = list.get(i);
      TextView item = (TextView) inflater.inflate(R.layout.searchchannel_history_item, historyContainer, false);
      // Ten density-independent pixels in pixels: a density of 3.0 gives 30.
      int padding = (int) (HipuApplication.getInstance().getDisplayMetrics2().density * 10);
      item.setPadding(padding, 0, padding, 0);
      item.setText(word);
      // The inflated item keeps its layout's look in day mode; night mode swaps the text color and
      // background.
      if (nightMode) {
        item.setTextColor(HipuApplication.getInstance().getResources().getColor(R.color.text_color2));
        item.setBackgroundResource(R.drawable.searchchannel_history_item_bg_night);
      }
      item.setOnClickListener(new SearchHistoryItemClickListener(this, word));
      historyContainer.addView(item);
    }
  }

  private void clearSearchHistory() {
    // Clearing every key makes the following refreshHistory load an empty list and hide the panel.
    SharedPreferences pref = HipuApplication.getInstance().getSharedPreferences("search_history", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.clear();
    editor.commit();
    refreshHistory();
    StatEvents.reportEvent("cleanSearchHistory");
  }

  /**
   * Reads keys "0", "1" and "2" in order and skips missing or empty values, so the list has zero
   * to three entries and is never null.
   */
  private List<String> loadSearchHistory() {
    SharedPreferences pref = HipuApplication.getInstance().getSharedPreferences("search_history", Context.MODE_PRIVATE);
    List<String> list = new ArrayList<String>(3);
    for (int i = 0; i < 3; ++i) {
      String str = pref.getString(Integer.toString(i), null);
      if (!TextUtils.isEmpty(str)) {
        list.add(str);
      }
    }

    return list;
  }

  @Override
  public void onSwipeRight() {
    onBackPressed();
  }

  @Override
  public void onSwipeLeft() {
  }

  @Override
  public void onDoubleTap() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // pageName is set before super.onCreate; onResume also passes it to the count event.
    pageName = "uiSearch";
    super.onCreate(savedInstanceState);

    if (nightMode) {
      // The background color is set only when applyStatusBarStyle returns true; the boolean
      // selects the day or night style.
      if (HipuApplication.applyStatusBarStyle(this, false)) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.background_color_night));
      }
    } else {
      if (HipuApplication.applyStatusBarStyle(this, true)) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.background));
      }
    }
    applyTheme();

    if (!nightMode) {
      setContentView(R.layout.searchchannel_activity);
    } else {
      setContentView(R.layout.night_searchchannel_activity);
    }

    SwipableVerticalLinearLayout swipableLayout = (SwipableVerticalLinearLayout) findViewById(R.id.searchRootView);
    swipableLayout.setOnSwipingListener(this);

    searchInput = (CusEditText) findViewById(R.id.input);
    searchInput.setOnEditorActionListener(new EditorActionListener(this));
    searchInput.setCusKeyListener(new KeyEventListener(this));
    Intent intent = getIntent();
    fromChannelEdit = intent.getBooleanExtra("from_channel_edit", false);
    String word = intent.getStringExtra("keyword");
    // The keyword goes in before onResume attaches the watcher, so this append does not pass
    // through that watcher.
    if (word != null) {
      searchInput.getText().append(word);
    }

    fromChannelId = intent.getStringExtra("from_channel_id");
    recommendWord = intent.getStringExtra("recommend_word");

    titleText = (TextView) findViewById(R.id.title_text);
    if (fromChannelEdit) {
      titleText.setText(R.string.general_search);
    } else {
      titleText.setText(R.string.ch_search);
    }

    // Init suggest list
    suggestList = (ListView) findViewById(R.id.suggest_list);
    // Must come after the three extras above are read, because the adapter is built from
    // fromChannelId, recommendWord and fromChannelEdit.
    initSuggestList();
    // Init result list
    resultList = (ListView) findViewById(R.id.resultList);
    // Needs resultList just found; the header and its text view are created inside.
    initResultList();

    voiceInputMode = intent.getBooleanExtra("voiceInput", false);

    clearButton = findViewById(R.id.clear_button);
    clearButton.setOnClickListener(new ClearClickListener(this));

    findViewById(R.id.backBtn).setOnClickListener(new BackClickListener(this));

    actionButton = findViewById(R.id.action_button);
    actionButton.setOnClickListener(new ActionClickListener(this));

    emptyView = findViewById(R.id.search_empty);

    historyPanel = findViewById(R.id.history_panel);
    historyContainer = (LinearLayout) findViewById(R.id.history_container);

    StatEvents.reportEvent(this, "PageSearchChn");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    // Only a launch that asked for voice input reports here, and only on the first resume.
    if (!voiceInputMode)
      return;
    voiceInputMode = false;

    StatEvents.reportEvent("voiceInputStart");
  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  protected void onResume() {
    super.onResume();
    // Recreate when the night mode setting changed
    if (HipuApplication.getInstance().nightMode != nightMode
        && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
      // The flag is flipped and the watcher dropped before recreate, so the old instance no longer
      // passes edits to it.
      nightMode = !nightMode;
      searchInput.removeTextChangedListener(textWatcher);
      recreate();
    }
    // Remove then add keeps a single registration, even when onResume runs many times.
    searchInput.removeTextChangedListener(textWatcher);
    searchInput.addTextChangedListener(textWatcher);
    // Whitespace-only input counts as empty and hides the clear button.
    if (searchInput.getText().toString().trim().equals("")) {
      clearButton.setVisibility(View.GONE);
    } else {
      clearButton.setVisibility(View.VISIBLE);
    }
    // Rebuilt on every resume, so words saved before a channel was opened show on return.
    refreshHistory();
    MiStatInterface.recordCountEvent(pageName, "onResume");
  }

  @Override
  public void onBackPressed() {
    // The exit animation is set before the base back handling runs.
    overridePendingTransition(0, R.anim.dynamic_fade_out);
    super.onBackPressed();
  }

  private void initSuggestList() {
    suggestAdapter = new SearchSuggestAdapter(fromChannelId, recommendWord, fromChannelEdit);
    suggestAdapter.setClickListener(suggestClickListener);
    suggestList.setAdapter(suggestAdapter);
  }

  /**
   * The header is added before setAdapter, which older platform ListViews require; its text view
   * later holds the typed text that openChannel compares with the first result.
   */
  private void initResultList() {
    LayoutInflater inflater = LayoutInflater.from(this);
    if (nightMode) {
      headerView = inflater.inflate(
          R.layout.search_result_list_item_night, resultList, false);
    } else {
      headerView = inflater
          .inflate(R.layout.search_result_list_item, resultList, false);
    }
    headerText = (TextView) headerView.findViewById(R.id.header_text);
    resultList.addHeaderView(headerView);
    headerView.setOnClickListener(new SearchHeaderClickListener(this));
    resultList.setOnScrollListener(new ResultScrollListener(this));
    // The result list is bound to historyAdapter, whose data showResults refreshes with
    // notifyDataSetChanged.
    resultList.setAdapter(historyAdapter);
  }

  private void showResultList() {
    resultList.setVisibility(View.VISIBLE);
    emptyView.setVisibility(View.GONE);
  }

  private void showEmptyView() {
    resultList.setVisibility(View.GONE);
    emptyView.setVisibility(View.VISIBLE);
  }

  private void hideSoftInput() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // Uses the input's window token, so the keyboard attached to that window is closed.
    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
  }

  public static void search(SearchChannelActivity a, CharSequence text) {
    a.runSearch(text);
  }

  public static void open(SearchChannelActivity a, String word, String source) {
    a.openChannel(word, source);
  }

  /**
   * Saves the name and opens the list directly, without the report or the empty and app-name
   * checks that openChannel applies.
   */
  public static void openResult(SearchChannelActivity a, Channel channel) {
    a.saveSearchHistory(channel.name);
    a.openContentList(channel);
  }

  public static void showResults(SearchChannelActivity a, List<Channel> channels) {
    // A null list is treated like an empty one: the results are cleared and the empty view is
    // shown.
    a.recentChannels.clear();
    if (channels != null) {
      a.recentChannels.addAll(channels);
    }
    // Notified after the list is replaced so the adapter redraws the new contents.
    a.historyAdapter.notifyDataSetChanged();
    if (a.recentChannels.isEmpty()) {
      a.showEmptyView();
    } else {
      a.showResultList();
    }
  }

  public static LinkedList<Channel> getRecentChannels(SearchChannelActivity a) {
    // Returns the live list, not a copy; callers see later replacements made by showResults.
    return a.recentChannels;
  }

  public static OnClickListener getHistoryClickListener(SearchChannelActivity a) {
    return a.historyClickListener;
  }

  public static CusEditText getSearchInput(SearchChannelActivity a) {
    return a.searchInput;
  }

  /**
   * Text in the input: the suggestions and history give way to the results for it; no text: back
   * to the suggestions and history.
   */
  public static void onInputChanged(SearchChannelActivity a, String text) {
    if (TextUtils.isEmpty(text)) {
      a.clearButton.setVisibility(View.GONE);
      a.resultList.setVisibility(View.GONE);
      a.emptyView.setVisibility(View.GONE);
      a.suggestList.setVisibility(View.VISIBLE);
      // Rebuilding the history here brings back the panel that a non-empty input hid.
      a.refreshHistory();
    } else {
      a.clearButton.setVisibility(View.VISIBLE);
      a.suggestList.setVisibility(View.GONE);
      a.historyPanel.setVisibility(View.GONE);
      // The header shows the typed text so openChannel can match it against the first result.
      a.headerText.setText(text);
      // Each non-empty change starts a new request; nothing cancels the previous one here.
      a.runSearch(text);
    }
  }

  public static void hideKeyboard(SearchChannelActivity a) {
    a.hideSoftInput();
  }

  public static boolean isNight(SearchChannelActivity a) {
    return a.nightMode;
  }

}
