package com.zeus.pay.impl.payment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zeus.game.R;

/**
 * Tells the player that payment is suspended.
 */
public class PayTipDialog extends AlertDialog {

    public PayTipDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        setTitle(R.string.zeus_pay_tip_title);
        setMessage(activity.getString(R.string.zeus_pay_tip_content));
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.zeus_pay_tip_confirm),
                (DialogInterface.OnClickListener) null);
    }
}
