/*
 * Click handler for the tips dialog's go button. It closes the dialog and notifies any dismiss
 * listener. Then it calls PermissionUtils.openNotificationPermission with the context held by the
 * ZeusSDK singleton.
 */
package com.zeus.core.impl.notification;

import android.view.View;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.PermissionUtils;

class GoClickListener implements View.OnClickListener {

    final NotificationTipsDialog dialog;

    GoClickListener(NotificationTipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (dialog.dismissListener != null) {
            dialog.dismissListener.onDismiss();
        }

        PermissionUtils.openNotificationPermission(ZeusSDK.getInstance().getContext());
    }
}
