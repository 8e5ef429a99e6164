/*
 * Shows the signed-in account's avatar and nickname and lets the user change the avatar, edit the
 * nickname, open favorites or sign off. A new avatar comes either from a picked image, whose file
 * path is read from the content resolver, or from the file at avatar_cache.jpg. Both go through
 * startCrop, and the 180x180 bitmap that comes back is saved as avatar.jpg and handed to
 * ProfileUploader. On each resume the avatar and nickname are redrawn from the AccountManager
 * account. The avatar prefers the image cached for the profile URL and falls back to avatar.jpg.
 */
package com.wellatro.lrst.ui.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import unnamed.AccountManager;
import unnamed.Account;
import unnamed.DocDatabase;
import unnamed.StatEvents;
import unnamed.TaskDispatcher;
import unnamed.SinaShareHelper;
import unnamed.OfflineDataManager;
import unnamed.SwipingListener;
import unnamed.BitmapUtil;
import unnamed.DeviceUtils;
import unnamed.FeatureFlags;
import unnamed.Settings2;
import unnamed.FileStorage;
import unnamed.AppFeatureFlags;
import unnamed.ProfileUploader;
import unnamed.ActionSheetDialog;
import unnamed.SaveAvatarRunnable;
import unnamed.ProfileSignOffConfirmListener;
import unnamed.SignOffCancelListener;
import unnamed.AvatarSourceListener;
import unnamed.AvatarUploadCallback;

/**
 * Swiping right goes back, like the back button; the other gestures do nothing.
 */
public class ProfilePageActivity extends HipuBaseActivity implements SwipingListener {
    TextView nicknameText = null;
    public ImageView avatarView = null;
    Button signOffButton = null;

    boolean avatarChanged = false;
    boolean nicknameChanged = false;
    /**
     * Gets activity results with request code 32973 when set; while it is null, those results are
     * dropped, since no other branch matches that code.
     */
    SinaShareHelper sinaShareHelper = null;

    @Override
    public void onSwipeRight() {
        onBack(null);
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onDoubleTap() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by request code: 32973 to the share helper, 23456 to a picked image
        // URI, 34567 to the file at the avatar cache path, and 45678 to the cropped bitmap from
        // startCrop. Only the share-helper branch runs whatever the resultCode is.
        if (requestCode == 32973 && sinaShareHelper != null) {
            sinaShareHelper.handleActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 23456 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // The content URI is turned into a file path through the MediaStore DATA column,
            // because startCrop passes a path under "image-path", not a URI.
            String[] projection = {Media.DATA};
            Cursor c = getContentResolver().query(uri, projection, null, null, null);
            if (c == null) {
                return;
            }

            int columnIndex = c.getColumnIndex(Media.DATA);
            if (columnIndex == -1) {
                return;
            }

            // Only the first row is used; an empty cursor means nothing is cropped.
            if (c.moveToFirst()) {
                String avatarPath = c.getString(columnIndex);
                c.close();
                startCrop(avatarPath);
            }
        } else if (requestCode == 34567 && resultCode == RESULT_OK) {
            startCrop(getAvatarCachePath());
        } else if (requestCode == 45678 && resultCode == RESULT_OK) {
            // startCrop asked for return-data, so the cropped image arrives as the "data"
            // parcelable extra rather than as a file.
            Bitmap picture = data.getParcelableExtra("data");
            if (null != picture) {
                // The save is posted on this thread's looper with a 10 ms delay instead of running
                // inline; the runnable gets this activity and the bitmap.
                Handler handler = new Handler();
                handler.postDelayed(new SaveAvatarRunnable(this, picture), 10L);

            }
        }
    }

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The 0 means no enter animation; the second argument is a fixed animation resource ID for
        // the exit.
        overridePendingTransition(0, 2130968597);
    }

    public void onChangeAvatar(View v) {

        // The three items, in order, are take photo, select photo and cancel; AvatarSourceListener
        // gets this activity to act on the choice.
        ActionSheetDialog avatarSourceDialog = new ActionSheetDialog();
        avatarSourceDialog.setItems(getString(R.string.set_avatar_take_photo), getString(R.string.set_avatar_select_photo), getString(R.string.cancel));
        avatarSourceDialog.setListener(new AvatarSourceListener(this));
        avatarSourceDialog.create(this).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // pageName is assigned before super.onCreate, so it is already set while the base class
        // runs.
        pageName = "uiProfileV1";
        super.onCreate(savedInstanceState);

        // The status bar styling reads the inherited nightMode field, while the layout choice
        // below reads HipuApplication's flag. The decor background is painted only when
        // applyStatusBarStyle returns true.
        if (nightMode) {
            if (HipuApplication.applyStatusBarStyle(this, false)) {
                this.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.status_bar_night));
            }
        } else {
            if (HipuApplication.applyStatusBarStyle(this, true)) {
                this.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.status_bar));
            }
        }

        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.profile_page_night);
        } else {
            setContentView(R.layout.profile_page);
        }

        nicknameText = (TextView) findViewById(R.id.nickname);
        avatarView = (ImageView) findViewById(R.id.avatar_icon);
        signOffButton = (Button) findViewById(R.id.sign_off);

        StatEvents.reportEvent("pageProfile");

        // onResume repeats this check, and it also makes the button visible again when simple mode
        // is off.
        if (AppFeatureFlags.simpleMode) {
            signOffButton.setVisibility(View.GONE);
        }

    }

    public void onEditNickname(View v) {
        startActivity(new Intent(this, NicknameEditActivity.class));
        overridePendingTransition(2130968595, 2130968602);
        StatEvents.reportEvent(this, "editNickname");
    }

    public void onFavorite(View v) {
        Intent intent = new Intent(this, FavoriteSearchActivity.class);
        String cid = UUID.randomUUID().toString();
        startActivity(intent);
        overridePendingTransition(2130968595, 2130968602);
        StatEvents.reportEvent(this, "showFavorite");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppFeatureFlags.simpleMode) {
            signOffButton.setVisibility(View.GONE);
        } else {
            signOffButton.setVisibility(View.VISIBLE);
        }

        refresh();
    }

    public void onSignOff(View v) {
        new AlertDialog.Builder(this).setTitle(R.string.sign_off).setMessage(R.string.sign_off_confirm)
                .setNegativeButton(R.string.cancel, new SignOffCancelListener(this))
                .setPositiveButton(R.string.sign_off, new ProfileSignOffConfirmListener(this)).create().show();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to avatar.jpg, replacing any earlier file, and
     * starts an upload only if compress reported success. A null bitmap does nothing, and a file
     * that can't be opened only prints a stack trace.
     */
    public void saveAvatar(Bitmap bitmap) {
        if (bitmap != null) {
            String path = getAvatarPath();
            OutputStream stream;
            try {
                stream = new FileOutputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                stream = null;
            }

            if (stream != null) {
                boolean success = bitmap.compress(CompressFormat.JPEG, 100, stream);

                try {
                    // The stream is closed before the upload starts, so the uploader reads a fully
                    // flushed file.
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (success) {
                    ProfileUploader uploader = new ProfileUploader(path, new AvatarUploadCallback(this), null);
                    uploader.execute();

                }
            }
        }
    }

    /**
     * Asks the crop screen for a square (1:1) image scaled to 180x180 and returned as bitmap data.
     * The result comes back to onActivityResult under 45678.
     */
    private void startCrop(String path) {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 45678);
    }

    private void refresh() {
        loadAvatar();
        updateNickname();
    }

    /**
     * With no profile URL a default drawable is shown, chosen by simple mode rather than night
     * mode. Otherwise the cache file for the URL wins over avatar.jpg. If neither exists or
     * decodes, the view keeps whatever image it already had.
     */
    private void loadAvatar() {
        Account me = AccountManager.getInstance().getAccount();

        if (TextUtils.isEmpty(me.profileUrl)) {
            if (AppFeatureFlags.simpleMode) {
                avatarView.setImageResource(R.drawable.person_default_avatar_night);
            } else {
                avatarView.setImageResource(R.drawable.default_publisher_logo);
            }
        } else {
            Bitmap bitmap = null;
            String path = FileStorage.getCachePath(me.profileUrl, 0);
            File file = new File(path);
            try {
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(path);
                } else {
                    path = getAvatarPath();
                    file = new File(path);
                    if (file.exists()) {
                        bitmap = BitmapFactory.decodeFile(getAvatarPath());
                    }
                }

                if (bitmap == null) {
                    return;
                }
            } catch (Exception e) {
                // A decode failure deletes the file being read, either the URL cache file or
                // avatar.jpg, so the next refresh won't read it again.
                file.delete();
                return;
            }

            bitmap = BitmapUtil.makeCircular(bitmap);
            avatarView.setImageBitmap(bitmap);
        }
    }

    private void updateNickname() {
        Account me = AccountManager.getInstance().getAccount();
        nicknameText.setText(me.nickname);
    }

    /**
     * Sign-off teardown. It logs out, drops the AccountManager singleton, marks login unfinished,
     * pauses push, flushes the scheduler, and clears feature flags and stored documents. Offline
     * work is stopped before the sign-off is reported and restarted after it.
     */
    public void clearAccountData() {
        AccountManager.getInstance().logout();
        AccountManager.resetInstance();
        Settings2.putBoolean("login_finished", false);
        DeviceUtils.refresh();
        HipuApplication.getInstance().setPushPaused(true);
        TaskDispatcher.getInstance().flushScheduler();
        Settings2.putBoolean("skipped_login_signoff", true);
        FeatureFlags.clearAll();
        DocDatabase.clearRecommendDocs();
        DocDatabase.clearAll();
        DocDatabase.clearJokeFavorites();

        OfflineDataManager.getInstance().stopAll();
        StatEvents.reportSignOff(this);
        OfflineDataManager.getInstance().restart();
    }

    /**
     * This file is the crop source for request code 34567; it lives in the same directory as
     * avatar.jpg.
     */
    public String getAvatarCachePath() {
        return getCacheDirectory() + "/avatar_cache.jpg";
    }

    public String getAvatarPath() {
        return getCacheDirectory() + "/avatar.jpg";
    }

    /**
     * From API 9 on, the internal cache is used only when external storage is both unmounted and
     * removable; below API 9, the external cache is used whenever storage is mounted. For example,
     * on API 21 with non-removable, unmounted storage, the external cache is still chosen.
     */
    private String getCacheDirectory() {
        String path;
        if (Build.VERSION.SDK_INT >= 9) {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
                path = this.getCacheDir().getPath();
            } else {
                path = getExternalCacheDir().getPath();
            }
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                path = getExternalCacheDir().getPath();
            } else {
                path = this.getCacheDir().getPath();
            }
        }
        return path;
    }
}
