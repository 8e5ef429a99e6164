package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter that keeps one fragment per page and, for pages scrolled away, only the fragment's
 * saved state. Subclasses make the fragment of a page in createFragment and may reorder the two
 * lists (fragments, savedStates) before notifyDataSetChanged.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction = null;
    private Fragment currentPrimaryItem = null;

    /** The fragment of each page, null where the page is not instantiated. */
    protected ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /** The saved state of each page whose fragment was removed. */
    protected ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * Makes the fragment shown at the position.
     */
    public abstract Fragment createFragment(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page already made is reused, so createFragment runs once per slot until destroyItem
        // clears it.
        if (position < fragments.size()) {
            Fragment f = fragments.get(position);
            if (f != null) {
                return f;
            }
        }

        // All adds and removes of one pager update share this transaction, which finishUpdate
        // commits.
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = createFragment(position);
        // A page scrolled away earlier comes back with the state destroyItem saved for its slot.
        if (position < savedStates.size()) {
            Fragment.SavedState fss = savedStates.get(position);
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }
        // Padding with nulls lets pages be made out of order: position 3 in an empty list gives
        // [null, null, null, fragment].
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // New pages start hidden. Only setPrimaryItem shows one, so only the current page adds
        // menu items and counts as visible.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        // The fragment's view goes into the pager itself, identified by the container's id.
        curTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // The page may have moved since it was made, so its slot is looked up by identity. A
        // fragment no longer in the list (its channel is gone) leaves no state behind.
        int index = fragments.indexOf(fragment);
        if (index >= 0) {
            while (savedStates.size() <= index) {
                savedStates.add(null);
            }
            // Only an added fragment has state to save. Otherwise the slot's old state is cleared,
            // so a stale one is not restored.
            savedStates.set(index, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
            fragments.set(index, null);
        }
        // The fragment is removed even when it is not in the list.
        curTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Passing the same fragment again changes nothing. Only a change of page flips both hints.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // commitNow runs at once, so the fragments' views exist when the pager matches them in
            // isViewFromObject. AllowingStateLoss lets it run after the activity has saved its
            // state.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This matches only once the add has been committed and the fragment's view created.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // The bundle stays null when no page has saved state and none is added.
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        // The fragments still added are restored by the fragment manager; their keys let
        // restoreState put them back in their slots.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // The key is "f" plus the slot, so slot 2 is stored as "f2" and restoreState
                // parses the 2 back.
                fragmentManager.putFragment(state, "f" + i, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            // The loader is set before reading so the SavedState parcelables can be unmarshalled.
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            savedStates.clear();
            fragments.clear();
            if (fss != null) {
                for (Parcelable p : fss) {
                    savedStates.add((Fragment.SavedState) p);
                }
            }
            for (String key : bundle.keySet()) {
                // The only other key, "states", does not start with 'f'.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (fragments.size() <= index) {
                            fragments.add(null);
                        }
                        // Restored fragments keep their menu hidden until setPrimaryItem picks the
                        // current page.
                        f.setMenuVisibility(false);
                        fragments.set(index, f);
                    }
                }
            }
        }
    }
}
