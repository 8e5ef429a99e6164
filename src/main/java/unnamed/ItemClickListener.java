package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.wellatro.lrst.test.MainTestActivity;

/**
 * Rows of the test menu: "log" switches the log level between DEBUG and VERBOSE, "api" switches
 * the API server between a1 and a3, "maa" switches the manual close; any other value names the
 * activity to open (a bare name is in the test package).
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    private final MainTestActivity activity;

    public ItemClickListener(MainTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every shown name must have a value in the item map, since the last branch uses it.
        String value = (String) MainTestActivity.getItemMap().get(MainTestActivity.getItemNames(activity)[position]);
        if ("log".equals(value)) {
            // VERBOSE becomes DEBUG; any other level becomes VERBOSE.
            Logger2.setLogLevel(Logger2.getLogLevel() == Log.VERBOSE ? Log.DEBUG : Log.VERBOSE);
            ToastUtils.showToast("Log level " + (Logger2.getLogLevel() == Log.VERBOSE ? "VERBOSE" : "DEBUG"), true);
        } else if ("api".equals(value)) {
            // Any API URL not starting with API_A3 switches to API_A3.
            ApiRequest.setBaseUrl(ApiRequest.getApiUrl().startsWith(ApiRequest.API_A3) ? ApiRequest.API_A1 : ApiRequest.API_A3);
            ToastUtils.showToast("API " + ApiRequest.getApiUrl(), true);
        } else if ("maa".equals(value)) {
            ExperimentConfig config = ExperimentConfig.getInstance();
            config.setManualClose(!config.isManualCloseEnabled());
            ToastUtils.showToast("maa " + (config.isManualCloseEnabled() ? "disabled" : "enabled"), true);
        } else {
            Intent intent = new Intent();
            // A value without a dot is a class in the test package, e.g. "Foo" opens
            // com.wellatro.lrst.test.Foo.
            intent.setClassName(activity, value.indexOf('.') < 0 ? "com.wellatro.lrst.test." + value : value);
            activity.startActivity(intent);
        }
    }
}
