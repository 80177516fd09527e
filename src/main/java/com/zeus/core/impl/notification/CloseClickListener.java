/*
 * Click handler for the message dialog's close button. It calls dismiss and then cancel on the
 * same dialog, in that order.
 */
package com.zeus.core.impl.notification;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final NotificationMessageDialog dialog;

    CloseClickListener(NotificationMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.cancel();
    }
}
