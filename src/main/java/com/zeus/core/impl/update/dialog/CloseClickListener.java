package com.zeus.core.impl.update.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Click handler for the update dialog's close mark: closes the dialog, then reports BUTTON_NEUTRAL
 * to the dialog's close listener.
 */
class CloseClickListener implements View.OnClickListener {

    final UpdateDialog dialog;

    CloseClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first. The close listener is optional, and without one the click only closes
        // the dialog.
        dialog.dismiss();
        if (dialog.closeListener != null) {
            dialog.closeListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
        }
    }
}
