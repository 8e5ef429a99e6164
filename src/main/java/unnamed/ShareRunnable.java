/*
 * Runnable that carries a share title, url, image and text from WebViewJsBridge. When run, it
 * shows the activity's toolbar and starts a web share through ShareHelper.
 */
package unnamed;

import android.view.View;

class ShareRunnable implements Runnable {
    final WebViewJsBridge owner;
    final String shareTitle;
    final String shareUrl;
    final String shareImage;
    final String shareText;

    ShareRunnable(WebViewJsBridge webViewJsBridge, String title, String dest, String image,
            String content) {
        owner = webViewJsBridge;
        shareTitle = title;
        shareUrl = dest;
        shareImage = image;
        shareText = content;
    }

    @Override
    public void run() {
        // A finishing activity makes this a no-op, so a share that runs late opens no UI on a
        // closing screen.
        if (!owner.activity.isFinishing()) {
            if (owner.activity.toolbarView != null) {
                owner.activity.toolbarView.setVisibility(View.VISIBLE);
            }
            ShareData data = new ShareData(shareTitle, shareUrl,
                    shareImage, shareText);
            // The type is set after construction to mark the share as coming from a web page.
            data.type = ShareType.WEB_SHARE;
            ShareHelper.share(owner.activity, data);
        }
    }
}
