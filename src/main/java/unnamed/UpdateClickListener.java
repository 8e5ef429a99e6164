/*
 * Any button of the optional-update dialog ends in a call to the owner's callback.onLoginChanged.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Handler for update dialog button clicks.
 */
class UpdateClickListener implements DialogInterface.OnClickListener {

    final AppUpdater owner;

    UpdateClickListener(AppUpdater owner) {
	this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

	switch (which) {
	    case DialogInterface.BUTTON_POSITIVE:
		// With no break, the positive case falls through into the negative case's break, so both
		// buttons go on to the callback below.
		owner.startDownload();
	    case DialogInterface.BUTTON_NEGATIVE:
		break;
	}

	if (owner.callback != null) {
	    owner.callback.onLoginChanged();
	}
    }
}
