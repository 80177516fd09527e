package com.zeus.indulgence.impl.limit;

import com.zeus.realname.api.OnRealNameCertificationListener;

/**
 * Real-name result of a dialog opened by showRealNameDialog: stores it like any certification
 * (no retry), then ends with OnIndulgenceEnd.
 */
class EndCallbackListener implements OnRealNameCertificationListener {

    private final IndulgenceManager.IndulgenceEndListener listener;
    /**
     * false turns off retry, so a failed certification ends the flow instead of reopening the
     * dialog.
     */
    private final IndulgenceManager.RealNameCallback callback = new IndulgenceManager.RealNameCallback(false);

    EndCallbackListener(IndulgenceManager.IndulgenceEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCertificationSuccess(int age) {
        callback.onCertificationSuccess(age);
        // Reached after success and after failure alike, so the caller always gets OnIndulgenceEnd
        // exactly once per result.
        end();
    }

    @Override
    public void onCertificationFailed(int errorCode) {
        callback.onCertificationFailed(errorCode);
        end();
    }

    private void end() {
        if (listener != null) {
            listener.OnIndulgenceEnd();
        }
    }
}
