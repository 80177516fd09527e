/*
 * Advances the message dialog by one message when its next button is pressed. It only moves while
 * index is below count - 1, so the last message is never passed.
 */
package com.zeus.core.impl.notification;

import android.view.View;

class NextClickListener implements View.OnClickListener {

    final NotificationMessageDialog dialog;

    NextClickListener(NotificationMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.index < dialog.count - 1) {
            dialog.index++;
            dialog.showMessage(dialog.messages.get(dialog.index));
        }
    }
}
