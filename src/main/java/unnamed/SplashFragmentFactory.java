package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Builds the splash fragment for a configured launch screen. The screen carries only its id, ad
 * id and duration, so it is shown on the plain splash, with the ids in the fragment's arguments.
 */
public class SplashFragmentFactory {
    private SplashFragmentFactory() {
    }

    /**
     * screen must not be null. The arguments are set before the fragment is attached, and the
     * Bundle survives its re-creation.
     */
    public static Fragment create(LaunchScreen screen) {
        SplashPlaceholderFragment fragment = new SplashPlaceholderFragment();
        Bundle args = new Bundle();
        args.putString("splash_id", screen.id);
        args.putString("splash_aid", screen.aid);
        args.putLong("splash_duration", screen.durationMs);
        fragment.setArguments(args);
        return fragment;
    }
}
