/*
 * Exposes printLog to page JavaScript through @JavascriptInterface; each message is written to the
 * Android log at warning level with a web log: prefix.
 */
package unnamed;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.wellatro.lrst.ui.content.HipuWebViewActivity;

public class JsLogInterface {

    final HipuWebViewActivity activity;
    public JsLogInterface(HipuWebViewActivity activity){
        this.activity = activity;
    }

    @JavascriptInterface
    public void printLog(String log){
        Log.w("js log","web log:"+log);
    }
}
