/*
 * Keeps the favorites fragment's stored keyword, its clear button and its filtered list in step
 * with the search text on every edit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * Filters the favorites as the search text changes; the clear button shows only with text.
 */
public class SearchTextWatcher implements TextWatcher {

    final LocalDBListFragment owner;

    public SearchTextWatcher(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits that arrive while the fragment is not added are ignored before any of its state or
        // views are touched.
        if (!owner.isAdded()) {
            return;
        }
        // The keyword is stored untrimmed, so a lone space counts as text and shows the clear
        // button.
        String keyword = s.toString();
        LocalDBListFragment.setKeyword(owner, keyword);
        LocalDBListFragment.getClearButton(owner).setVisibility(keyword.length() > 0 ? View.VISIBLE : View.GONE);
        owner.refreshFilter();
    }
}
