/*
 * Click handler for the tips dialog's cancel button. It closes the dialog, then notifies the
 * dialog's dismiss listener only if one has been set.
 */
package com.zeus.core.impl.notification;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final NotificationTipsDialog dialog;

    CancelClickListener(NotificationTipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (dialog.dismissListener != null) {
            dialog.dismissListener.onDismiss();
        }
    }
}
