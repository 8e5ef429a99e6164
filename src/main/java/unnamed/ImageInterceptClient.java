/*
 * A WebViewClient that reports finished pages and load errors to a WebPageCallback. When the image
 * proxy is switched on, it also answers requests to a fixed image-proxy address from a locally
 * cached file instead of the network. Before a load, prepare stores the referrer and url and
 * clears loaded. shouldInterceptRequest does nothing until setImageProxyEnabled(true) has been
 * called.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ImageInterceptClient extends WebViewClient {

	/**
	 * May be null; each use below checks for that first.
	 */
	WebPageCallback callback = null;
	String url = null;
	String referrer = null;
	boolean loaded = false;
	private boolean imageProxyEnabled = false;

	public ImageInterceptClient (WebPageCallback callback){
		this.callback = callback;
	}

	/**
	 * Init the page referrer.
	 */
	public void prepare(String referrer, String url){
		this.referrer = referrer;
		this.url = url;
		this.loaded = false;
	}

	public void setImageProxyEnabled(boolean enabled) {
	    this.imageProxyEnabled = enabled;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// A null URL or about:blank never reaches onPageLoaded, so loading a blank page is not
		// reported as a finished page.
		if (url == null || url.equals("about:blank")) {
			return;
		}
		if (callback != null) {
			callback.onPageLoaded();
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// With a callback present, the error goes only to it and the superclass handler is
		// skipped.
		if (callback != null) {
			callback.onLoadError(errorCode, description, failingUrl);
		} else {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@TargetApi(11)
	@Override
	public WebResourceResponse shouldInterceptRequest(
			WebView view, String url) {
	    // Returning null lets the WebView fetch the resource itself; every path that does not end
	    // with an open cached file returns null.
	    if (!imageProxyEnabled) {
	        return null;
	    }
		if (url.startsWith("http://i3.img.example/image.php")) {
			Uri uri = Uri.parse(url);
			// The real image address travels in the url query parameter; it and 6 go to
			// FileStorage.getCachePath, and a null result means there is no cached copy.
			String image = uri.getQueryParameter("url");
			String imageName = FileStorage.getCachePath(image,
					6);
			if (imageName != null) {
				File imageFile = new File(imageName);
				FileInputStream is = null;
				// A path with no file behind it falls back to the network by returning null.
				try {
					is = new FileInputStream(imageFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return null;
				}
				if (is != null) {
					// The stream is always labelled image/png with an empty encoding, whatever the
					// cached file holds.
					WebResourceResponse response = new WebResourceResponse(
							"image/png", "", is);
					return response;
				}
			}
		}
		return null;
	}
}
