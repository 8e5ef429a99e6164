package unnamed;

import com.wellatro.lrst.ui.widgets.CircleProgress;

/**
 * Redraws a CircleProgress on the main thread after its progress changed.
 */
public class ProgressChangeEvent implements Runnable {

    final CircleProgress view;

    public ProgressChangeEvent(CircleProgress view) {
        this.view = view;
    }

    @Override
    public void run() {
        // invalidate must run on the UI thread, hence this posted runnable.
        view.invalidate();
    }
}
