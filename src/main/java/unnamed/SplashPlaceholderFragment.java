package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatro.lrst.R;

/**
 * The plain splash of the launch screen: the logo, a loading spinner and a message line (login
 * progress or the connection error). Calls made before the view exists are kept and applied when
 * it is created.
 */
public class SplashPlaceholderFragment extends Fragment {
    /**
     * This is null before onCreateView and after onDestroyView; every update checks it.
     */
    private View rootView = null;
    private boolean loading = false;
    private String message = null;
    private int messageVisibility = View.GONE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.splash_placeholder, container, false);
        applyState();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped, so later calls only change the stored state, which is applied when the view is
        // created again.
        rootView = null;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        applyState();
    }

    /**
     * Shows the text with the given visibility of the message line (View.VISIBLE is 0).
     */
    public void showMessage(String text, int visibility) {
        this.message = text;
        this.messageVisibility = visibility;
        applyState();
    }

    private void applyState() {
        if (rootView == null) {
            return;
        }
        rootView.findViewById(R.id.splash_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
        TextView messageView = (TextView) rootView.findViewById(R.id.splash_message);
        messageView.setText(message);
        // A null message hides the line whatever visibility was asked for, so showMessage(null,
        // View.VISIBLE) still hides it.
        messageView.setVisibility(message == null ? View.GONE : messageVisibility);
    }
}
