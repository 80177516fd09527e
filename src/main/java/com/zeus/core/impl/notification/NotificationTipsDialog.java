/*
 * Two-button prompt dialog. Its go button leads to the notification permission screen, and its
 * cancel button only closes it. onCreate inflates the layout by resource name and wires
 * CancelClickListener and GoClickListener. Both listeners dismiss the dialog and then call the
 * optional DismissListener. onContentChanged, which runs when setContentView installs the layout,
 * sets the window width.
 */
package com.zeus.core.impl.notification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zeus.core.impl.ui.dialog.BaseDialog;

public class NotificationTipsDialog extends BaseDialog {

    DismissListener dismissListener;

    public NotificationTipsDialog(Context context) {
        super(context, false);
    }

    /**
     * Returns this so the setter can be chained before show().
     */
    public NotificationTipsDialog setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: a 2400x1080 landscape screen gives a height of 972, so the width is
            // min(1166.4, 2160), truncated to 1166. Portrait always uses 90% of screen width.
            if (mLandscape) {
                double height = mContext.getResources().getDisplayMetrics().heightPixels * 0.9;
                lp.width = (int) Math.min(height * 1.2, (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9));
            } else {
                lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
            }
            window.setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier("zeus_dialog_notification_tips", "layout", mContext.getPackageName()), null, false);
        setContentView(contentView);

        TextView cancelView = contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_notification_tips_cancel", "id", mContext.getPackageName()));
        cancelView.setOnClickListener(new CancelClickListener(this));

        TextView goView = contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_notification_tips_go", "id", mContext.getPackageName()));
        goView.setOnClickListener(new GoClickListener(this));
    }

    public interface DismissListener {
        void onDismiss();
    }
}
