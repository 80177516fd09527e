package com.zeus.indulgence.impl.limit;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.indulgence.impl.limit.dialog.RealNameDialog;
import com.zeus.log.api.LogUtils;
import com.zeus.user.impl.manager.UserManager;

/**
 * On the main thread: tells an uncertified player to certify, then opens the real-name dialog
 * (which comes back after a failure) when real name is switched on.
 */
class DelayedLimitTipTask implements Runnable {

    @Override
    public void run() {
        // Checked again because certification may have finished during the 1000 ms delay.
        if (IndulgenceManager.isCertified()) {
            return;
        }
        Context context = ZeusSDK.getInstance().getContext();
        // The string is looked up by name, so the host app's resources must contain
        // zeus_indulgence_real_name_tips.
        String tip = context.getResources().getString(context.getResources()
                .getIdentifier("zeus_indulgence_real_name_tips", "string", context.getPackageName()));
        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            LogUtils.w(IndulgenceManager.TAG, "[real name] no activity");
            return;
        }
        // Checked again on the main thread, after the toast. The toast shows even when the dialog
        // does not.
        if (UserManager.getInstance().isRealNameEnabled()) {
            new RealNameDialog(activity, new IndulgenceManager.RealNameCallback(true)).show();
        }
    }
}
