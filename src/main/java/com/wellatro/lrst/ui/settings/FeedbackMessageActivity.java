/*
 * Shows the stored feedback conversation in a list and lets the user type text and attach one
 * gallery image, then sends them as separate network requests. onCreate wires the views to
 * listener classes that take this activity, and those classes call back in through the public
 * static accessors. It also registers a poll callback with the shared PollScheduler at a 10-second
 * interval and triggers an immediate poll. An image goes from pickImage to onActivityResult to
 * decodeSampledBitmap and is held in screenshot until onSend writes it to a JPEG in the cache
 * directory and uploads it. onDestroy unregisters the callback, then either stops the scheduler or
 * slows it to 60 seconds, depending on whether the latest stored message is marked sent.
 */
package com.wellatro.lrst.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.ConnectionStatus;
import unnamed.FeedbackAdapter;
import unnamed.FeedbackItemCallback;
import unnamed.FeedbackItemListener;
import unnamed.FeedbackMessageDatabase;
import unnamed.InputTextWatcher;
import unnamed.InputTouchListener;
import unnamed.LoadingDialog;
import unnamed.MessageScrollListener;
import unnamed.PickImageClickListener;
import unnamed.PollCallback;
import unnamed.PollScheduler;
import unnamed.ScreenshotPollCallback;
import unnamed.FeedbackSendClickListener;
import unnamed.SendFeedbackRequest;
import unnamed.StatEvents;
import unnamed.SubmitCallback;
import unnamed.FeedbackSwipingListener;
import unnamed.FeedbackBackClickListener;
import unnamed.UploadCallback;
import unnamed.UploadFeedbackImageRequest;

public class FeedbackMessageActivity extends HipuBaseActivity {
    /**
     * Dimming overlay that showMask adds straight onto the decor view; the field keeps that
     * instance so hideMask can remove exactly it.
     */
    private View maskView;
    /**
     * Assigned from outside through setPopupWindow; dismissPopup closes it, removes the mask along
     * with it, and clears the field.
     */
    private PopupWindow popupWindow;
    /**
     * Downsampled image the user picked. While it is non-null, onSend goes ahead even with empty
     * text, and it shows the loading dialog and uploads the image.
     */
    private Bitmap screenshot;
    private TextView sendButton;
    private EditText feedbackInput;
    private ListView messageList;
    private ImageView imagePreview, imageRemoveButton;
    private FeedbackAdapter messageAdapter;
    private LoadingDialog loadingDialog;
    private SwipableVerticalLinearLayout swipeLayout;

    private FeedbackItemCallback adapterListener = new FeedbackItemListener(this);

    /**
     * Created once per instance so the object passed to addCallback in onCreate is the same one
     * removed in onDestroy.
     */
    private PollCallback pollCallback = new ScreenshotPollCallback(this);

    public static void startFeedback(Activity activity) {
        // Does nothing for a null or finishing activity.
        if (null != activity && !activity.isFinishing()) {
            activity.startActivity(new Intent(activity, FeedbackMessageActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        super.pageName = "uiFeedbackMessage";
        super.onCreate(savedInstanceState);
        // The second argument is false in night mode and true otherwise; the decor background is
        // painted only when the call returns true.
        if (super.nightMode) {
            if (HipuApplication.applyStatusBarStyle(FeedbackMessageActivity.this, false)) {
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(2131427383));
            }
        } else {
            if (HipuApplication.applyStatusBarStyle(FeedbackMessageActivity.this, true)) {
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(2131427365));
            }
        }

        getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
        // The layout choice reads the application's nightMode, while the status-bar branch above
        // uses the inherited activity field.
        if (HipuApplication.getInstance().nightMode) {
            setContentView(2130903237);
        } else {
            setContentView(2130903236);
        }

        swipeLayout = (SwipableVerticalLinearLayout) findViewById(2131231005);
        swipeLayout.setOnSwipingListener(new FeedbackSwipingListener(this));

        View backView = findViewById(R.id.goback);
        backView.setOnClickListener(new FeedbackBackClickListener(this));

        sendButton = (TextView) findViewById(R.id.text_send);
        sendButton.setOnClickListener(new FeedbackSendClickListener(this));

        imagePreview = (ImageView) findViewById(R.id.image_preview);
        imagePreview.setOnClickListener(new PickImageClickListener(this));

        imageRemoveButton = (ImageView) findViewById(R.id.image_remove);
        feedbackInput = (EditText) findViewById(R.id.input_feedback);

        feedbackInput.addTextChangedListener(new InputTextWatcher(this));
        feedbackInput.setOnTouchListener(new InputTouchListener(this));

        messageList = (ListView) findViewById(R.id.message_list);
        // The adapter is filled once with every stored message; items that arrive later reach the
        // list through the adapter accessor.
        messageAdapter = new FeedbackAdapter(this, FeedbackMessageDatabase.queryAllMessages());
        messageAdapter.setItemCallback(adapterListener);
        messageList.setAdapter(messageAdapter);
        // Selects the last row so the list opens scrolled to its end.
        messageList.setSelection(messageList.getCount() - 1);
        messageList.setOnScrollListener(new MessageScrollListener(this));

        // Order matters: register first so the immediate pollNow already reaches this callback
        // instead of waiting one 10000 ms interval.
        PollScheduler.getInstance().addCallback(pollCallback);
        PollScheduler.getInstance().setInterval(10000); // 10 seconds
        PollScheduler.getInstance().start();
        PollScheduler.getInstance().pollNow();

        StatEvents.reportEvent("PageFeedback");
    }

    /**
     * Static accessors let the listener and callback classes reach this activity's private
     * members.
     */
    public static void onSendFor(FeedbackMessageActivity a) {
        a.onSend();
    }

    public static void pickImageFor(FeedbackMessageActivity a) {
        a.pickImage();
    }

    public static void hideKeyboardFor(FeedbackMessageActivity a) {
        a.hideKeyboard();
    }

    public static void hideLoadingFor(FeedbackMessageActivity a) {
        a.hideLoading();
    }

    public static void showMaskFor(FeedbackMessageActivity a) {
        a.showMask();
    }

    public static void dismissPopupFor(FeedbackMessageActivity a) {
        a.dismissPopup();
    }

    public static void setPopupWindow(FeedbackMessageActivity a, PopupWindow popup) {
        a.popupWindow = popup;
    }

    /**
     * Routes through enableSendButton/disableSendButton so the text color changes together with
     * the enabled state.
     */
    public static void setSendButtonEnabled(FeedbackMessageActivity a, boolean enabled) {
        if (enabled) {
            a.enableSendButton();
        } else {
            a.disableSendButton();
        }
    }

    public static Bitmap getScreenshot(FeedbackMessageActivity a) {
        return a.screenshot;
    }

    public static void setScreenshot(FeedbackMessageActivity a, Bitmap shot) {
        a.screenshot = shot;
    }

    public static EditText getFeedbackInput(FeedbackMessageActivity a) {
        return a.feedbackInput;
    }

    public static ImageView getImagePreview(FeedbackMessageActivity a) {
        return a.imagePreview;
    }

    public static ImageView getImageRemoveButton(FeedbackMessageActivity a) {
        return a.imageRemoveButton;
    }

    public static ListView getMessageList(FeedbackMessageActivity a) {
        return a.messageList;
    }

    public static FeedbackAdapter getMessageAdapter(FeedbackMessageActivity a) {
        return a.messageAdapter;
    }

    /**
     * Takes a View so it can serve as a click handler and behave like the system back key.
     */
    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed; 0 means no enter animation for the screen underneath.
        overridePendingTransition(0, 2130968597);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 23456 is the request code pickImage passes to startActivityForResult.
        if (requestCode == 23456) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Resolves the picked content Uri to a file path by reading the MediaStore
                        // DATA column of the first row.
                        String filePathColumn[] = {
                            MediaStore.Images.Media.DATA
                        };
                        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null,
                                null);
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            if (columnIndex != -1 && cursor.moveToFirst()) {
                                String picturePath = cursor.getString(columnIndex);
                                cursor.close();
                                // On success the preview shows the image cropped to fill, the
                                // remove button appears, and send is enabled even when the text
                                // box is empty.
                                screenshot = decodeSampledBitmap(picturePath);
                                if (null != screenshot) {
                                    imagePreview.setImageBitmap(screenshot);
                                    imagePreview.setScaleType(ScaleType.CENTER_CROP);
                                    imageRemoveButton.setVisibility(View.VISIBLE);
                                    enableSendButton();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters before changing the schedule. If the latest stored message exists and is not
        // sent, polling stops; if there is none or it is sent, polling continues every 60000 ms.
        PollScheduler.getInstance().removeCallback(pollCallback);
        final ConnectionStatus msg = FeedbackMessageDatabase.getLatestMessage();
        if (null != msg && !msg.isSent()) {
            PollScheduler.getInstance().stop();
        } else {
            PollScheduler.getInstance().setInterval(60000); // 60 seconds
        }
        // Also removes the mask if a popup was still open.
        dismissPopup();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to the fixed path from getScreenshotPath, replacing
     * any earlier file. The stream is closed before the upload starts, and the upload runs only
     * when compress reported success.
     */
    private void saveScreenshot(Bitmap shot) {
        if (null != shot) {
            final String path = getScreenshotPath();
            OutputStream stream = null;
            try {
                stream = new FileOutputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (null != stream) {
                boolean saved = shot.compress(CompressFormat.JPEG, 100, stream);
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (saved) {
                    final UploadFeedbackImageRequest request = new UploadFeedbackImageRequest(path,
                            HipuApplication.getInstance().getClientInfo(), new UploadCallback(this),
                            null);
                    request.execute();
                }
            }
        }
    }

    /**
     * Makes two passes. The first reads only the dimensions; then inSampleSize doubles while the
     * longer side, halved each step, is above 1024. Example: 4000x3000 gives 4000, 2000 (sample
     * 2), 1000 (sample 4), so the decoded image is about 1000x750. RGB_565 uses two bytes per
     * pixel. An empty or null path returns null.
     */
    private Bitmap decodeSampledBitmap(String picturePath) {
        Bitmap sample = null;
        if (!TextUtils.isEmpty(picturePath)) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;
            BitmapFactory.decodeFile(picturePath, options);

            int size = (options.outHeight > options.outWidth) ? options.outHeight : options.outWidth;
            while (size > 1024) {
                size = size >> 1;
                options.inSampleSize = options.inSampleSize << 1;
            }

            options.inJustDecodeBounds = false;
            sample = BitmapFactory.decodeFile(picturePath, options);
        }
        return sample;
    }

    private void showLoading() {
        // Closes any dialog already open, so at most one loading dialog exists.
        hideLoading();
        loadingDialog = new LoadingDialog(this, 2131361813);
        loadingDialog.show();
    }

    private void hideLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showMask() {
        // Removing the previous overlay first keeps a single mask on the decor view; 0x5b000000 is
        // black at an alpha of 0x5b out of 0xff.
        hideMask();
        maskView = new View(this);
        maskView.setBackgroundColor(0x5b000000);
        ((ViewGroup) getWindow().getDecorView()).addView(maskView);
    }

    private void hideMask() {
        if (maskView != null) {
            ((ViewGroup) getWindow().getDecorView()).removeView(maskView);
            maskView = null;
        }
    }

    /**
     * The enabled and disabled states each use a different text color for night mode and day mode.
     */
    private void enableSendButton() {
        sendButton.setEnabled(true);
        if (HipuApplication.getInstance().nightMode) {
            sendButton.setTextColor(getResources().getColor(2131427384));
        } else {
            sendButton.setTextColor(getResources().getColor(2131427366));
        }
    }

    private void disableSendButton() {
        sendButton.setEnabled(false);
        if (HipuApplication.getInstance().nightMode) {
            sendButton.setTextColor(getResources().getColor(2131427379));
        } else {
            sendButton.setTextColor(getResources().getColor(2131427360));
        }
    }

    private void pickImage() {
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 23456);
    }

    /**
     * Trims the text, so input made only of whitespace sends nothing.
     */
    private void sendFeedbackText() {
        final String content = feedbackInput.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            SendFeedbackRequest request = new SendFeedbackRequest(new SubmitCallback(this), null);
            request.setContent(content, HipuApplication.getInstance().getClientInfo());
            request.execute();
        }
    }

    private void hideKeyboard() {
        final InputMethodManager manager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the input field's window token to close the keyboard that belongs to it.
        manager.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
    }

    private void dismissPopup() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            hideMask();
            popupWindow = null;
        }
    }

    /**
     * From API 9 (GINGERBREAD) on, the external cache is used when storage is mounted or is not
     * removable; below that, only when mounted. Otherwise the internal cache is used.
     */
    private String getScreenshotDir() {
        String dir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                dir = getExternalCacheDir().getPath();
            } else {
                dir = getCacheDir().getPath();
            }
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dir = getExternalCacheDir().getPath();
            } else {
                dir = getCacheDir().getPath(); // SDCard无效或为只读、且API < 9，则使用内部存储空间
            }
        }
        return dir;
    }

    private String getScreenshotPath() {
        // A fixed file name means each new attachment replaces the previous file before it is
        // uploaded.
        return getScreenshotDir() + "/screen_shot.jpg";
    }

    @SuppressWarnings("unused")
    private void onSend() {
        String msg = feedbackInput.getText().toString().trim();
        if (!TextUtils.isEmpty(msg) || null != screenshot) {
            disableSendButton();
            sendFeedbackText();
            if (null != screenshot) {
                showLoading();
                saveScreenshot(screenshot);
            }
            StatEvents.reportEvent("sendFeedback");
        }
    }
}
