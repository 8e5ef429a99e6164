/*
 * Download callback that ignores every event. ProfileFragment installs it on the download service
 * in onPause, so later events no longer reach the fragment's views.
 */
package unnamed;

class EmptyDownloadListener implements DownloadCallback {

    final ProfileFragment owner;

    EmptyDownloadListener(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadComplete() {
        // Do nothing
    }

    @Override
    public void onDownloadError(int errorCode, String errorMsg) {
        // Do nothing
    }

    @Override
    public void onDownloadProgress(String type, int progress) {
        // Do nothing
    }

}
