package unnamed;

import android.view.View;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.ui.settings.AboutActivity;

/**
 * A long press on the About page's logo switches the hidden test page on (shown in Settings when
 * enableTestUI is set) and adds the API base the app talks to under the version text.
 */
public class VersionLongClickListener implements View.OnLongClickListener {

    final AboutActivity owner;

    public VersionLongClickListener(AboutActivity activity) {
        this.owner = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        HipuApplication.getInstance().enableTestUI = true;
        // The flag is stored in the settings as well, so that the test page stays on after a
        // restart.
        Settings2.putBoolean("enableTestUI", true);
        owner.versionText.setText(owner.versionText.getText() + "\n" + ApiRequest.getBaseUrl());
        // Returning true consumes the press, so no click follows it.
        return true;
    }
}
