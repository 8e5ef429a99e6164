package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.guide.UserGuideRolesActivity;

/**
 * The guide shown in place of the splash (a re-login, or a login that must be retried). It offers
 * two ways in:
 * - "Pick my interests" opens UserGuideRolesActivity as request 304; its RESULT_OK (roles, then
 *   channels picked) makes UserGuideActivity open home.
 * - "Sign in with Weibo" starts the Weibo login; once it succeeds the account is a Weibo account,
 *   and UserGuideActivity.openWeiboTags opens GuideWeiboTagsActivity as request 302.
 * The activity starts everything itself and hands this fragment the results it does not handle
 * (the Weibo SSO answer 32973 among them, as no login task of its own runs while the guide shows).
 */
public class GuideFragment extends Fragment implements View.OnClickListener, SignOffCallback {
    /**
     * Null until the Weibo button is tapped. A 32973 result before that is not dispatched and
     * falls to the cancel branch.
     */
    private ActivityResultHandler weiboLogin = null;
    private View progress = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_fragment, container, false);
        view.findViewById(R.id.guide_weibo).setOnClickListener(this);
        view.findViewById(R.id.guide_roles).setOnClickListener(this);
        progress = view.findViewById(R.id.guide_progress);
        return view;
    }

    @Override
    public void onClick(View v) {
        UserGuideActivity activity = (UserGuideActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (v.getId() == R.id.guide_roles) {
            // Started on the activity, not the fragment, so the 304 result reaches
            // UserGuideActivity's onActivityResult.
            activity.startActivityForResult(new Intent(activity, UserGuideRolesActivity.class), 304);
            StatEvents.reportEvent(activity, "guideSelectRole");
        } else if (v.getId() == R.id.guide_weibo) {
            // Shown until onLoginResult or a cancelled result hides it.
            progress.setVisibility(View.VISIBLE);
            weiboLogin = new ActivityResultHandler(activity);
            weiboLogin.setListener(this);
            // Each tap makes a new handler, so only the latest login gets the answer.
            weiboLogin.startLogin(0);
            StatEvents.reportLogin("weibo", "GuideFragment");
        }
    }

    @Override
    public void onLoginResult(int code) {
        progress.setVisibility(View.GONE);
        UserGuideActivity activity = (UserGuideActivity) getActivity();
        // The activity is checked as well, since getActivity() is null once the fragment is
        // detached.
        if (code == 0 && activity != null) {
            activity.openWeiboTags();
        } else if (code != -2) {
            ToastUtils.showToastResId(R.string.string_001e, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 32973 && weiboLogin != null) {
            weiboLogin.dispatchResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_CANCELED && progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
