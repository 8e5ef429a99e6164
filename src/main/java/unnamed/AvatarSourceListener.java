package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.wellatro.lrst.ui.settings.ProfilePageActivity;

import java.io.File;

/**
 * The avatar source sheet of ProfilePageActivity: row 0 takes a photo into the avatar cache file
 * (result 34567), row 1 picks one from the gallery (result 23456), row 2 cancels.
 */
public class AvatarSourceListener implements DialogInterface.OnClickListener {

    final ProfilePageActivity owner;

    public AvatarSourceListener(ProfilePageActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only rows 0 and 1 start anything, so row 2 (cancel) and any other index do nothing here.
        if (which == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the photo to the avatar cache file instead of
            // returning it in the result.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(owner.getAvatarCachePath())));
            owner.startActivityForResult(intent, 34567);
        } else if (which == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The picked image comes back as a content URI in the result data.
            owner.startActivityForResult(intent, 23456);
        }
    }
}
