package com.zeus.indulgence.impl.limit.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zeus.core.impl.ui.dialog.BaseDialog;
import com.zeus.log.api.LogUtils;
import com.zeus.realname.api.OnRealNameCertificationListener;
import com.zeus.realname.impl.manager.RealNameManager;

/**
 * Asks for the real name and the 18-digit ID number and sends them through RealNameManager. The
 * dialog closes on the answer and hands it to the listener.
 */
public class RealNameDialog extends BaseDialog {

    private final OnRealNameCertificationListener listener;

    private EditText nameInput;
    private EditText idNumberInput;
    private View submitButton;

    public RealNameDialog(Activity activity, OnRealNameCertificationListener listener) {
        super(activity, activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(id("zeus_dialog_real_name", "layout"));
        nameInput = findViewById(id("zeus_dialog_real_name_name", "id"));
        idNumberInput = findViewById(id("zeus_dialog_real_name_id_number", "id"));
        submitButton = findViewById(id("zeus_dialog_real_name_submit", "id"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String name = nameInput.getText().toString().trim();
        String idNumber = idNumberInput.getText().toString().trim().toUpperCase();
        if (name.isEmpty() || idNumber.length() != 18) {
            toast("zeus_real_name_input_error");
            return;
        }
        submitButton.setEnabled(false);
        RealNameManager.certify(name, idNumber, new OnRealNameCertificationListener() {
            @Override
            public void onCertificationSuccess(int age) {
                dismiss();
                toast("zeus_real_name_success");
                if (listener != null) {
                    listener.onCertificationSuccess(age);
                }
            }

            @Override
            public void onCertificationFailed(int errorCode) {
                LogUtils.w(TAG, "[real name failed] " + errorCode);
                dismiss();
                toast("zeus_real_name_failed");
                if (listener != null) {
                    listener.onCertificationFailed(errorCode);
                }
            }
        });
    }

    private void toast(String name) {
        Toast.makeText(mContext, id(name, "string"), Toast.LENGTH_SHORT).show();
    }

    private int id(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
