/*
 * Displays the current screen metrics as plain text. It fills a DisplayMetrics from the default
 * display, appends the pixel size, the per-axis physical dpi, the scaled density and a density
 * bucket name to one string, and sets a TextView created in code as the whole content view.
 */
package com.wellatro.lrst.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

public class TestScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the passed object in place; every value below is read from it.
        wm.getDefaultDisplay().getMetrics(metrics);


        int screenWidth = metrics.widthPixels;
        int density = metrics.densityDpi;
        int height = metrics.heightPixels;
        float scaledDensity = metrics.scaledDensity;
        float x = metrics.xdpi;
        float y = metrics.ydpi;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("width:" + metrics.widthPixels + " ");
        stringBuilder.append("\theight:" + metrics.heightPixels + " pixels\n");
        // These "width" and "height" rows print xdpi and ydpi, the physical pixels per inch along
        // each axis, for example 320.0 and 320.0, not sizes.
        stringBuilder.append("width:" + metrics.xdpi + " ");
        stringBuilder.append("\theight" + metrics.ydpi + " pixels per inch\n");
        stringBuilder.append("scaled density:" + metrics.scaledDensity + "\n");
        stringBuilder.append("Density dpi:" + metrics.densityDpi + " dots per inch\n");
        String densityInfo = null;
        // A name is given only when densityDpi exactly equals one of the listed buckets. Any other
        // value, for example 480, leaves densityInfo null, and the row reads "density: null".
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                densityInfo = "low";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                densityInfo = "middle";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityInfo = "high";
                break;
            case DisplayMetrics.DENSITY_TV:
                densityInfo = "tv";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityInfo = "extra high";
                break;
        }

        stringBuilder.append("density: " + densityInfo + "\n");
        // The view is built in code with no layout resource and becomes the activity's only
        // content.
        TextView shopping = new TextView(this);
        shopping.setText(stringBuilder.toString());
        this.setContentView(shopping);
    }
}
