/*
 * Receives the outcome of the MdidSdk start begun in OaidManager.init and hands a valid OAID to
 * OaidManager.saveOaid, which stores it and schedules the notification.
 */
package com.zeus.core.impl.oaid;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.zeus.log.api.LogUtils;

class MdidIdentifierListener implements IIdentifierListener {

	@Override
	public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
		LogUtils.d(OaidManager.TAG, "[MdidSdk OnSupport] isSupport=" + isSupport);
		try {
			// A null supplier or id, an invalid id or an exception leaves the id unsaved and
			// schedules no notification from this listener.
			if (idSupplier == null || idSupplier.getOAID() == null) {
				LogUtils.w(OaidManager.TAG, "[MdidSdk OnSupport failed] idSupplier or oaid is null.");
				return;
			}
			String mdidOaid = idSupplier.getOAID();
			if (OaidManager.isValidOaid(mdidOaid)) {
				OaidManager.saveOaid(mdidOaid);
				LogUtils.d(OaidManager.TAG, "[MdidSdk OnSupport success] oaid=" + mdidOaid);
			}
		} catch (Exception e) {
			LogUtils.w(OaidManager.TAG, "[MdidSdk OnSupport exception] " + e.getMessage());
		}
	}
}
