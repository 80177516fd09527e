/*
 * Bridges the OaidHelper callback to OaidManager: success goes through saveOaid, and failure
 * schedules the notification with the id OaidManager already holds, which may be null.
 */
package com.zeus.core.impl.oaid;

import com.zeus.log.api.LogUtils;
import com.zeus.oaid.OnOaidCallback;

class OaidCallbackAdapter implements OnOaidCallback {
	final OaidFetchTask fetchTask;

	OaidCallbackAdapter(OaidFetchTask task) {
		this.fetchTask = task;
	}

	@Override
	public void onFailed(int code, String msg) {
		LogUtils.w(OaidManager.TAG, "[OaidHelper getOaid onFailed] code=" + code + ", msg=" + msg);
		OaidManager.scheduleNotify(OaidManager.oaid);
	}

	@Override
	public void onSuccess(String oaid) {
		LogUtils.d(OaidManager.TAG, "[OaidHelper getOaid success] oaid=" + oaid);
		OaidManager.saveOaid(oaid);
	}
}
