/*
 * Builds a bottom-anchored dialog whose content is a vertical LinearLayout with one centred text
 * row per string, coloured for night or day mode. Items are read when create runs, while the
 * listener field is read at tap time, so a listener set after create still takes effect. Each row
 * carries its index as its tag, and one shared handler dismisses the dialog and passes that index
 * on. Tapping outside cancels without calling the listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;

/**
 * A list of choices shown as a sheet along the bottom of the screen, one full-width row per item.
 * A tap closes the sheet and tells the listener the row's index (the last row is usually
 * "cancel").
 */
public class ActionSheetDialog {

    private String[] items = new String[0];
    private DialogInterface.OnClickListener listener;

    public void setItems(String... items) {
        // Null becomes an empty array, so create never meets a null array and simply builds an
        // empty sheet.
        this.items = items != null ? items : new String[0];
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public Dialog create(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        boolean night = HipuApplication.getInstance().nightMode;

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(night ? 0xff2b2b2b : Color.WHITE);
        // 50dp converted to pixels for this screen's density; at density 2.0 each row is 100px
        // tall.
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < items.length; i++) {
            TextView row = new TextView(context);
            row.setText(items[i]);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            row.setTextColor(night ? 0xffbbbbbb : 0xff333333);
            row.setTag(i);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes first, then the listener gets the dialog and the row's
                    // index, for example 2 for the third row.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, (Integer) v.getTag());
                    }
                }
            });
            sheet.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        dialog.setContentView(sheet);

        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background drops the default dialog frame, and bottom gravity
            // with full width lays the sheet along the screen's bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
