/*
 * Runs on its own thread started by OaidManager.init: with no id held it asks OaidHelper
 * asynchronously, otherwise it schedules the notification with the held id.
 */
package com.zeus.core.impl.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.oaid.OaidHelper;

class OaidFetchTask implements Runnable {
	final Context context;

	OaidFetchTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(OaidManager.oaid)) {
			OaidHelper oaidHelper = new OaidHelper();
			oaidHelper.getOaid(context, new OaidCallbackAdapter(this));
		} else {
			OaidManager.scheduleNotify(OaidManager.oaid);
		}
	}
}
