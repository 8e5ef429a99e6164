package unnamed;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.settings.ProfilePageActivity;

import java.io.File;

/**
 * Result of the avatar upload started by ProfilePageActivity. On success the account takes the
 * returned profile URL and the uploaded file is kept as that URL's cached image, so the new
 * avatar shows without a download; on failure a toast says so.
 */
public class AvatarUploadCallback implements TaskListener {

    final ProfilePageActivity owner;

    public AvatarUploadCallback(ProfilePageActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // Only a ProfileUploader carries the result, so any other task is ignored.
        if (!(task instanceof ProfileUploader)) {
            return;
        }
        ProfileUploader uploader = (ProfileUploader) task;
        // Success needs both a good API result and a returned URL. A success without a URL counts
        // as a failure.
        if (uploader.getApiResult().isSuccess() && uploader.profileUrl != null) {
            Account account = AccountManager.getInstance().getAccount();
            account.profileUrl = uploader.profileUrl;
            account.save();
            File saved = new File(owner.getAvatarPath());
            // The cache file is keyed by the new profile URL, so the image shows under that URL.
            File cached = new File(FileStorage.getCachePath(uploader.profileUrl, 0));
            // An existing cached copy is kept. Otherwise the file is moved, not copied, and no
            // longer exists at getAvatarPath.
            if (saved.exists() && !cached.exists()) {
                File dir = cached.getParentFile();
                // getParentFile is null for a bare file name, and then no directory is made.
                if (dir != null) {
                    dir.mkdirs();
                }
                saved.renameTo(cached);
            }
            ToastUtils.showToastResId(R.string.avatar_upload_success, true);
        } else {
            ToastUtils.showToastResId(R.string.avatar_upload_failure, false);
        }
    }

    @Override
    public void onCancel() {
    }
}
