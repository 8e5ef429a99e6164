package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;

/**
 * The home tab: a row of channel tabs over a pager with one page per channel of the account
 * (ChannelPagerAdapter). A channel asked for before the view exists is shown once it does.
 */
public class ChannelPagerFragment extends Fragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, ChannelRefreshListener, ChannelChangeListener {

    ViewPager viewPager;
    ChannelPagerAdapter channelAdapter;
    /** Time of the last click on the channel edit button, to drop repeated clicks. */
    long lastClickTime = 0;

    private HorizontalScrollView tabScroll;
    private LinearLayout tabStrip;
    private TextView searchBar;

    /** Channel to show once the pager exists. */
    private String pendingChannelId = null;
    /** Channel of the page last shown, kept while there is no view. */
    private String lastChannelId = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.channel_pager_fragment, container, false);
        tabScroll = (HorizontalScrollView) root.findViewById(R.id.channel_tab_scroll);
        tabStrip = (LinearLayout) root.findViewById(R.id.channel_tabs);
        searchBar = (TextView) root.findViewById(R.id.channel_search_bar);
        searchBar.setOnClickListener(new SearchTriggerClickListener(this));
        viewPager = (ViewPager) root.findViewById(R.id.channel_view_pager);
        root.findViewById(R.id.channel_edit_button).setOnClickListener(new ChannelEditClickListener(this));

        channelAdapter = new ChannelPagerAdapter(getChildFragmentManager(), getActivity(), this);
        channelAdapter.setRefreshListener(this);
        channelAdapter.setChannelChangeListener(this);
        // Sizes the adapter's page slots to the channel list.
        channelAdapter.notifyDataSetChanged();
        viewPager.setAdapter(channelAdapter);
        viewPager.addOnPageChangeListener(this);

        // A pending request wins over the page last shown. It is cleared so it is applied once.
        String channelId = (pendingChannelId != null) ? pendingChannelId : lastChannelId;
        pendingChannelId = null;
        if (channelId != null) {
            viewPager.setCurrentItem(channelAdapter.indexOfChannel(channelId), false);
        }
        // The tabs are built after the current item is set, so any page callback fired during
        // setCurrentItem found no tabs. The call below styles them and sets lastChannelId; it is
        // also needed for position 0, where no callback fires.
        buildTabs();
        onPageSelected(viewPager.getCurrentItem());
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (channelAdapter != null) {
            // Saved before the views are dropped, so a new view comes back to the same channel.
            lastChannelId = getCurrentChannelId();
            // The adapter is dropped with the view, so it stops hearing about the account.
            channelAdapter.unregisterAccountListener();
        }
        viewPager = null;
        channelAdapter = null;
        tabScroll = null;
        tabStrip = null;
        searchBar = null;
    }

    public int getCurrentPosition() {
        return (viewPager != null) ? viewPager.getCurrentItem() : 0;
    }

    public String getCurrentChannelId() {
        if (channelAdapter == null || viewPager == null) {
            // Without a view this answers with the channel that will be shown once there is one.
            return (pendingChannelId != null) ? pendingChannelId : lastChannelId;
        }
        Channel channel = channelAdapter.getChannel(viewPager.getCurrentItem());
        return (channel != null) ? channel.id : null;
    }

    /**
     * Shows the page of the channel; an unknown id shows the first page.
     */
    public void selectChannel(String channelId) {
        if (channelAdapter == null || viewPager == null) {
            pendingChannelId = channelId;
            return;
        }
        viewPager.setCurrentItem(channelAdapter.indexOfChannel(channelId), false);
    }

    /**
     * Refreshes the page shown. If the pager has not made that page yet, the refresh is tried once
     * more after it has.
     */
    public void refresh(boolean bottomAsWell) {
        // The post runs later on the main thread, after the pager has had a chance to make the
        // page.
        if (!refreshCurrentPage(bottomAsWell) && viewPager != null) {
            viewPager.post(new OwnerRefreshRunnable(this));
        }
    }

    public void refresh() {
        // No retry here.
        refreshCurrentPage(false);
    }

    private boolean refreshCurrentPage(boolean bottomAsWell) {
        if (channelAdapter == null || viewPager == null) {
            return false;
        }
        ChannelContentFragment fragment = channelAdapter.getChannelFragment(viewPager.getCurrentItem());
        if (fragment == null) {
            return false;
        }
        fragment.refresh(bottomAsWell);
        return true;
    }

    /**
     * Rebuilds the tabs from the adapter's channels and stays on the channel shown before, if it
     * is still there.
     */
    public void reload() {
        if (channelAdapter == null || viewPager == null) {
            return;
        }
        buildTabs();
        // lastChannelId still names the channel shown before the list changed, so it is found at
        // its new position.
        if (lastChannelId != null) {
            viewPager.setCurrentItem(channelAdapter.indexOfChannel(lastChannelId), false);
        }
        // Called by hand: the position may be unchanged while the channel at it is not.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onRefresh() {
        // The adapter tells this before the pager has seen the new list, so the tabs are rebuilt
        // after it.
        if (viewPager != null) {
            viewPager.post(new OwnerReloadRunnable(this));
        }
    }

    @Override
    public void onChannelsChanged() {
        updateSearchBar();
    }

    private void buildTabs() {
        tabStrip.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        // One tab per page. The tag holds the position for onClick.
        for (int i = 0; i < channelAdapter.getCount(); i++) {
            TextView tab = new TextView(getActivity());
            tab.setText(channelAdapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTag(Integer.valueOf(i));
            tab.setOnClickListener(this);
            tabStrip.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void updateTabs(int position) {
        boolean night = HipuApplication.getInstance().nightMode;
        int normalColor = getResources().getColor(night ? R.color.channel_tab_text_night : R.color.channel_tab_text);
        int selectedColor = getResources().getColor(R.color.channel_tab_text_selected);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            boolean selected = (i == position);
            tab.setSelected(selected);
            tab.setTextColor(selected ? selectedColor : normalColor);
            // The tabs are rebuilt after the pager has seen a changed list; until then a tab may
            // have no channel.
            int[] icons = (i < channelAdapter.getCount()) ? channelAdapter.getTabIcons(i) : null;
            if (icons != null) {
                // icons[0] is the normal icon and icons[1] the selected one, drawn at the end of
                // the tab.
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? icons[1] : icons[0], 0);
            } else {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // The selected tab is scrolled to about a third of the strip's width from the left.
            // Example: tab left 900, strip width 600, scroll to 700. Tabs near the start clamp to
            // 0.
            tabScroll.smoothScrollTo(Math.max(0, tab.getLeft() - tabScroll.getWidth() / 3), 0);
        }
    }

    private void updateSearchBar() {
        if (channelAdapter != null && searchBar != null) {
            // The hint follows lastChannelId, which onPageSelected sets before calling this.
            searchBar.setText(channelAdapter.getChannelHint(lastChannelId));
        }
    }

    /**
     * A tab click shows its page.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer && viewPager != null) {
            // The tag is the tab's page position.
            viewPager.setCurrentItem((Integer) tag);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (channelAdapter == null) {
            return;
        }
        Channel channel = channelAdapter.getChannel(position);
        // Kept in a field so the channel is remembered when the view is gone.
        lastChannelId = (channel != null) ? channel.id : null;
        updateTabs(position);
        updateSearchBar();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
