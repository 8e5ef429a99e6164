package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.guide.NormalLoginActivity;
import com.wellatro.lrst.ui.guide.UserGuideActivity;

/**
 * The guide shown in place of the splash (a re-login, or a login that needs the user). "Log in"
 * opens the login chooser as request 304, whose RESULT_OK makes UserGuideActivity open home;
 * "Start" goes on with the launch as if the splash had ended (home, or a guest login).
 */
public class GuideFragment extends Fragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_fragment, container, false);
        view.findViewById(R.id.guide_login).setOnClickListener(this);
        view.findViewById(R.id.guide_start).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        UserGuideActivity activity = (UserGuideActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (v.getId() == R.id.guide_login) {
            activity.startActivityForResult(new Intent(activity, NormalLoginActivity.class), 304);
        } else if (v.getId() == R.id.guide_start) {
            UserGuideActivity.callDecideNextStep(activity);
        }
    }
}
