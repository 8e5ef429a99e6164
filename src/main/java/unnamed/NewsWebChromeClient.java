/*
 * Chrome client for the card's WebView that turns page alerts into toasts and drives the card's
 * progress bar from load progress, fading the bar out through WebAnimationListener once loading
 * completes.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellatro.lrst.R;

class NewsWebChromeClient extends WebChromeClient {

    final NewsWebCard card;

    NewsWebChromeClient(NewsWebCard card) {
        this.card = card;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming at once lets the page continue with no dialog, and returning true marks the
        // alert as handled.
        result.confirm();
        Logger2.error(NewsWebCard.TAG, "Wsebview alert:" + message);
        ToastUtils.showToast(message, true);
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (card.progressBar == null) return;
        // A new load reporting 0 shows the bar again after an earlier completion hid it.
        if (newProgress == 0 && card.progressBar.getVisibility() == View.GONE) {
            card.progressBar.setVisibility(View.VISIBLE);
        }
        // Values below 10 are raised to 10 so the bar never looks empty, e.g. 3 shows as 10 and 42
        // stays 42.
        int progress = newProgress > 10 ? newProgress : 10;
        if (NewsWebCard.DEBUG){
            Logger2.debug(NewsWebCard.TAG, "progress = "+newProgress);
        }
        card.progressBar.setProgress(progress);

        // At 100 the exit animation plays, and its listener hides the bar when it ends.
        if (newProgress == 100) {
            Animation anim = AnimationUtils.loadAnimation(card.itemView.getContext(), R.anim.webview_progressbar_anim);
            anim.setAnimationListener(new WebAnimationListener(this));
            card.progressBar.startAnimation(anim);
        }
    }

}
