package com.zeus.core.impl.update.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Click handler for the update dialog's confirm button. It reports BUTTON_POSITIVE whether or not
 * the dialog stays open.
 */
class SureClickListener implements View.OnClickListener {

    final UpdateDialog dialog;

    SureClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog stays open (e.g. a forced update) unless it was built to dismiss on sure.
        if (dialog.dismissOnSure) {
            dialog.dismiss();
        }
        // This runs after any dismiss, and also when the dialog stays open, so the listener can be
        // called again on every click.
        if (dialog.sureListener != null) {
            dialog.sureListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
