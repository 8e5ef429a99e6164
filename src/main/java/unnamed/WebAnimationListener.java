/*
 * Listener for the progress bar's exit animation that hides the card's bar once the animation has
 * finished; start and repeat events do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

class WebAnimationListener implements Animation.AnimationListener {
    final NewsWebChromeClient chromeClient;

    WebAnimationListener(NewsWebChromeClient chromeClient) {
        this.chromeClient  = chromeClient;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Setting GONE here is what lets the chrome client show the bar again when the next load
        // reports progress 0.
        chromeClient.card.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
