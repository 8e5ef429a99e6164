package unnamed;

import android.graphics.Bitmap;

import com.wellatro.lrst.ui.settings.ProfilePageActivity;

/**
 * Shows the cropped avatar at once, then saves and uploads it (ProfilePageActivity.saveAvatar).
 */
public class SaveAvatarRunnable implements Runnable {

    final ProfilePageActivity owner;
    final Bitmap picture;

    public SaveAvatarRunnable(ProfilePageActivity activity, Bitmap picture) {
        this.owner = activity;
        this.picture = picture;
    }

    @Override
    public void run() {
        // The circular copy is only for display; saveAvatar receives the uncropped bitmap.
        owner.avatarView.setImageBitmap(BitmapUtil.makeCircular(picture));
        owner.saveAvatar(picture);
    }
}
