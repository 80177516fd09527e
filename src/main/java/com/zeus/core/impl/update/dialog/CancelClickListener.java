package com.zeus.core.impl.update.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Click handler for the update dialog's cancel button: closes the dialog, then reports
 * BUTTON_NEGATIVE to the dialog's cancel listener.
 */
class CancelClickListener implements View.OnClickListener {

    final UpdateDialog dialog;

    CancelClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback runs, so the listener sees an already closed dialog. With
        // no listener set, the click only closes the dialog.
        dialog.dismiss();
        if (dialog.cancelListener != null) {
            dialog.cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
