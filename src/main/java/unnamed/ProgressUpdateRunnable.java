package unnamed;

import com.wellatro.lrst.ui.widgets.OfflineProgressView;

/**
 * Redraws an OfflineProgressView on the main thread after its progress changed.
 */
public class ProgressUpdateRunnable implements Runnable {

    final OfflineProgressView view;

    public ProgressUpdateRunnable(OfflineProgressView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Posted to the main thread because views may only be invalidated there.
        view.invalidate();
    }
}
