package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellatro.lrst.R;

/**
 * Page of a channel of type "url_channel": the channel's web page, opened inside the page.
 */
public class UrlChannelFragment extends Fragment {

    private WebView webView;

    /**
     * Kept in the arguments, so the page survives being recreated.
     */
    public void setChannel(Channel channel) {
        Bundle args = new Bundle();
        // The channel goes into the arguments, so that a recreated fragment gets it back.
        args.putSerializable("channel", channel);
        setArguments(args);
    }

    public Channel getChannel() {
        Bundle args = getArguments();
        // A fragment created without setChannel has no arguments and gives null here, and then no
        // page is loaded.
        return (args == null) ? null : (Channel) args.getSerializable("channel");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.url_channel_fragment, container, false);
        webView = (WebView) root.findViewById(R.id.channel_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        Channel channel = getChannel();
        // A channel with no url leaves the view blank.
        if (channel != null && !TextUtils.isEmpty(channel.url)) {
            webView.loadUrl(channel.url);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // The web view is destroyed with its view and the field cleared, so that the next
            // onCreateView builds a new one.
            webView.destroy();
            webView = null;
        }
    }
}
