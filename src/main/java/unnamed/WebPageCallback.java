/*
 * Receiver for page-load results from ImageInterceptClient: errors with their code, text and URL,
 * and successful page finishes.
 */
package unnamed;

public interface WebPageCallback {
    public void onLoadError(int code, String description, String url);
    public void onPageLoaded();
}
