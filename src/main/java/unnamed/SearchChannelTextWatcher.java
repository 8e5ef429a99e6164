package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellatro.lrst.ui.search.SearchChannelActivity;

/**
 * Searches channels as the user types in SearchChannelActivity's input; an emptied input brings
 * back the suggestions and the history.
 */
public class SearchChannelTextWatcher implements TextWatcher {

    final SearchChannelActivity activity;

    public SearchChannelTextWatcher(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The input is trimmed, so whitespace-only input such as "  " counts as emptied and brings
        // back the suggestions.
        SearchChannelActivity.onInputChanged(activity, s.toString().trim());
    }
}
