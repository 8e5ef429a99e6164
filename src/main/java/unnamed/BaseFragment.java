package unnamed;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's fragments. Like the base activities, it tracks the time the fragment
 * is shown under pageName: the page is started in onResume and ended in onPause, where the time
 * shown is reported in whole seconds (spans under one second are not recorded).
 */
public class BaseFragment extends Fragment {
    /**
     * Subclasses set this before onResume; otherwise the time is reported under "unknown".
     */
    protected String pageName = "unknown";
    protected long resumeTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        PageTracker.startPage(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.endPage(pageName);
        // Integer division rounds down: 1999 ms reports 1 second, and 999 ms gives 0 and is
        // skipped.
        long et = (System.currentTimeMillis() - resumeTime) / 1000;
        if (et > 0) {
            StatEvents.reportPageTime(pageName, et);
        }
    }
}
