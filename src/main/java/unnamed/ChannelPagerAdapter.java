/*
 * Supplies the pages of the channel view pager from a channel list whose first entry is a fixed
 * channel with id "-999". That list decides the page count, titles, tab icons and the kind of
 * fragment built for each position. It is filled from RequestManager's cached list at
 * construction, and again in onAccountChanged when the registered account listener fires.
 * notifyDataSetChanged then re-orders the held fragments and saved states to match the new list
 * before the base pager is notified. Each content fragment gets a ChannelNameCallback that saves
 * search hints into hintPrefs, and getChannelHint reads them back.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.wellatro.lrst.HipuApplication;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends BaseFragmentPagerAdapter implements TabIconProvider {

    /**
     * Read by createFragment to learn which page is currently showing.
     */
    ChannelPagerFragment host;

    /**
     * Package-visible so ChannelNameCallback can notify it; it may be null.
     */
    ChannelChangeListener channelChangeListener;
    private ChannelRefreshListener refreshListener;

    /**
     * Context for inflating header views and for launching screens from the header click
     * listeners.
     */
    Activity activity;
    /**
     * Maps a channel id to the last search hint reported for that channel.
     */
    SharedPreferences hintPrefs;

    /**
     * Entry i is page i, and rebuildFragments relies on this to place existing fragments.
     */
    private List<Channel> channels = new ArrayList<Channel>();

    /**
     * Registered with RequestManager in the constructor; a cache update ends in onAccountChanged.
     */
    private CacheUpdateListener accountListener = new AccountChangeListener(this);

    public ChannelPagerAdapter(FragmentManager fm, Activity activity, ChannelPagerFragment host) {
        super(fm);
        this.activity = activity;
        // The channel list is loaded before the listener is registered, so the first pages come
        // from the cache as it is now.
        this.reloadChannels();
        RequestManager.getInstance().addListener(this.accountListener);
        this.host = host;
        hintPrefs = HipuApplication.getInstance().getSharedPreferences("channel_search_hint", Context.MODE_PRIVATE);
    }

    /**
     * Inflates the day or night variant of the local-channel header and places it above the
     * channel's list. Tapping it opens the city reset screen for that channel.
     */
    private void addLocalChannelView(ChannelContentFragment fragment, Channel channel) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View chView = null;
        if (HipuApplication.getInstance().nightMode) {
            chView = inflater.inflate(2130903275, null);
        }
        else {
            chView = inflater.inflate(2130903274, null);
        }
        chView.setOnClickListener(new ResetCityClickListener(this, channel));
        fragment.addHeaderView(chView);
    }

    /**
     * Same as addLocalChannelView, but for group channels; tapping the header opens the group
     * editor.
     */
    private void addGroupChannelView(ChannelContentFragment fragment, Channel channel) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View chView = null;
        if (HipuApplication.getInstance().nightMode) {
            chView = inflater.inflate(2130903273, null);
        }
        else {
            chView = inflater.inflate(2130903272, null);
        }
        chView.setOnClickListener(new ChannelGroupClickListener(this, channel));
        fragment.addHeaderView(chView);
    }

    /**
     * 重新构建fragments。
     */
    private void rebuildFragments() {
        // 引入两个临时List，用于排列后的Fragments
        ArrayList<Fragment> tmpFragments = new ArrayList<Fragment>();
        // Both temporary lists have one slot per current channel. A fragment whose channel is gone
        // is therefore dropped, and a newly added channel keeps a null slot.
        ArrayList<Fragment.SavedState> tmpFragmentStates = new ArrayList<Fragment.SavedState>();
        for (int i=0; i<this.getCount(); i++) {
            tmpFragments.add(null);
            tmpFragmentStates.add(null);
        }
        // 对存储的两个List大小进行补齐，补齐时状态为null
        while (savedStates.size() < fragments.size()) {
            // Without this padding, savedStates.get(i) below could run past the end of
            // savedStates.
            savedStates.add(null);
        }

        // 对原有Fragments进行排序
        for (int i=0; i<fragments.size(); i++) {
            Fragment item = fragments.get(i);
            if (item instanceof ChannelContentFragment) {
                String cid = ((ChannelContentFragment)item).getChannelId();
                if (this.channels != null) {
                    for (int j=0; j<channels.size(); j++) {
                        // Example: old fragments for channels [A, B] with the new list [-999, B,
                        // A] land in slots 2 and 1 with their saved states, and slot 0 stays null.
                        if (channels.get(j).id.equals(cid)) {
                            tmpFragments.set(j, item);
                            tmpFragmentStates.set(j, savedStates.get(i));
                            break;
                        }
                    }
                }
            }
            else if (item instanceof UrlChannelFragment) {
                // url channel fragments are not carried over
            }
        }

        // 对原有引用进行更替
        fragments = tmpFragments;
        savedStates = tmpFragmentStates;
    }

    /**
     * Returns the saved hint for the channel. It falls back to the default string resource when no
     * hint is stored or the id is empty.
     */
    public String getChannelHint(String channelId) {
        String defHint = HipuApplication.getInstance().getString(2131296563);
        if (!TextUtils.isEmpty(channelId)) {
            return hintPrefs.getString(channelId, defHint);
        }
        else {
            return defHint;
        }
    }

    /**
     * Rebuilds the list from scratch, with the fixed "-999" entry first and then RequestManager's
     * cached channels. It does not notify the pager itself; onAccountChanged and the constructor
     * rely on that.
     */
    public void reloadChannels() {
        RequestManager.getInstance().refreshIfNeeded();
        channels.clear();

        Channel info = new Channel();
        info.id = "-999";
        info.name = HipuApplication.getInstance().getString(2131296572);
        channels.add(info);
        channels.addAll(RequestManager.getInstance().getCachedList());
    }

    public void setChannelChangeListener(ChannelChangeListener listener) {
        this.channelChangeListener = listener;
    }

    public void setRefreshListener(ChannelRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * A "group" channel gets a pair of icons, the first chosen by night mode. A channel whose id
     * is among the application's recent items gets the same icon twice. Any other channel gets
     * null.
     */
    @Override
    public int[] getTabIcons(int position) {
        Channel info = getChannel(position);
        if (info != null && "group".equals(info.type)) {
            // Group channel
            int[] ret = new int[2];
            if (HipuApplication.getInstance().nightMode) {
                ret[0] = 2130837770;
            } else {
                ret[0] = 2130837768;
            }
            ret[1] = 2130837769;
            return ret;
        } else if (HipuApplication.getInstance().containsRecentItem(info.id)) {
            return new int[] { 2130837958,  2130837958 };
        } else {
            return null;
        }
    }

    /**
     * Returns the position of the first channel with that id, or 0 when none matches. Example:
     * with ids [-999, A, B], looking up B gives 2, while an unknown id runs idx up to 3, which
     * equals the size, so 0 is returned.
     */
    public int indexOfChannel(String channelId) {
        int idx = 0;
        if (this.channels != null) {
            for (Channel info: this.channels) {
                if (info.id.equals(channelId)) {
                    break;
                }
                idx++;
            }
            idx = (idx < this.channels.size()) ? idx : 0;
        }
        return idx;
    }

    @Override
    public Fragment createFragment(int nPosition) {
        Fragment fragment = null;

        if (nPosition < 0 || nPosition >= this.getCount()) {
            return fragment;
        }

        Channel info = channels.get(nPosition);
        if (info == null) {
            return fragment;
        }

        if ("picture".equals(info.type)) {
            fragment = new PictureChannelFragment();
        } else if ("url_channel".equals(info.type)) {
            UrlChannelFragment urlChannel = new UrlChannelFragment();
            urlChannel.setChannel(info);
            // A url channel gets its channel object directly and skips the arguments, the search
            // hint callback and the header views below.
            return urlChannel;
        } else {
            fragment = new NewsChannelFragment();
        }
        Bundle args = new Bundle();
        // source_type is 1 for the fixed first channel and 0 for every other channel.
        if(info.id.equals("-999")){
            args.putInt("source_type", 1);
        } else {
            args.putInt("source_type", 0);
        }
        args.putString("channelid", info.id);
        args.putString("channelname", info.name);
        // Page 0 and the page now showing leave loadContentWhenInit unset. For other pages it is
        // true only for recent ChannelGroup items.
        if (nPosition > 0) {
            if (host.getCurrentPosition() != nPosition) {
                if (HipuApplication.getInstance().containsRecentItem(info.id) && info instanceof ChannelGroup) {
                    args.putBoolean("loadContentWhenInit", true);
                } else {
                    args.putBoolean("loadContentWhenInit", false);
                }
            }
        }

        fragment.setArguments(args);
        ((ChannelContentFragment) fragment).setSearchHintListener(new ChannelNameCallback(this, (ChannelContentFragment) fragment));

        // Only local and group channels get a tappable header view above their content.
        if ("local".equals(info.type)) {
            addLocalChannelView((ChannelContentFragment) fragment, info);
        }
        else if ("group".equals(info.type)) {
            addGroupChannelView((ChannelContentFragment) fragment, info);
        }

        return fragment;
    }

    /**
     * Keeps the current first channel and replaces the rest with RequestManager's cached list; an
     * empty list is rebuilt by reloadChannels instead. The refresh listener runs before
     * notifyDataSetChanged, which re-orders the fragments to fit the new list.
     */
    public void onAccountChanged() {
        if (channels.isEmpty()) {
            reloadChannels();
        } else {
            Channel interest = channels.get(0);
            channels.clear();
            channels.add(interest);
            channels.addAll(RequestManager.getInstance().getCachedList());
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the fragment held for that position. It returns null when the position is out of
     * range, when no fragment is held there, or when the fragment is not a ChannelContentFragment.
     */
    public ChannelContentFragment getChannelFragment(int position) {
        ChannelContentFragment fragment = null;
        if (position >= 0 && position < getCount()) {
            Fragment f = fragments.get(position);
            fragment = (f instanceof ChannelContentFragment) ? (ChannelContentFragment) f : null;
        }
        return fragment;
    }

    /**
     * Counterpart to the registration in the constructor; until it is called, RequestManager keeps
     * a reference to this adapter.
     */
    public void unregisterAccountListener() {
        RequestManager.getInstance().removeListener(accountListener);
    }

    public Channel getChannel(int position) {
        Channel info = null;
        if (position >= 0 && position < channels.size()) {
            info = channels.get(position);
        }
        return info;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int position = 0;
        if (object == null) {
            position = PagerAdapter.POSITION_UNCHANGED;
        } else {
            if (object instanceof ChannelContentFragment) {
                String id = ((ChannelContentFragment)object).getChannelId();
                if (this.channels != null) {
                    for (int index = 0; index<this.channels.size(); index++) {
                        if (this.channels.get(index).id.equals(id)) {
                            return index;
                        }
                    }
                }
            }
            position = PagerAdapter.POSITION_NONE;
        }
        return position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).name;
    }

    @Override
    public void notifyDataSetChanged() {
        rebuildFragments();
        super.notifyDataSetChanged();
    }

}
