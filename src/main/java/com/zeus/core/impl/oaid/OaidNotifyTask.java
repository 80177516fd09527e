/*
 * Delivers the id on the main thread to each registered service that implements OnGetOaidCallback,
 * first those in the single-service map and then those in the lists of the list map.
 */
package com.zeus.core.impl.oaid;

import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.base.OnGetOaidCallback;
import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.log.api.LogUtils;

import java.util.List;
import java.util.Map;

class OaidNotifyTask implements Runnable {
  final String oaid;

  OaidNotifyTask(String oaid) {
    this.oaid = oaid;
  }

  @Override
  public void run() {
    // Services are notified only once
    if (!OaidManager.oaidNotified) {
      // The flag is set before any callback runs, so later tasks do nothing; services get the
      // value of whichever task ran first, which may be null.
      OaidManager.oaidNotified = true;
      LogUtils.d(OaidManager.TAG, "[onGetOaidFinish] oaid=" + oaid);
      Map<String, IService> singleMap = ServiceManager.getInstance().getServiceMap();
      if (singleMap != null && singleMap.size() > 0) {
        for (Map.Entry<String, IService> entry : singleMap.entrySet()) {
          IService service = entry.getValue();
          if (service instanceof OnGetOaidCallback) {
            ((OnGetOaidCallback) service).onGetOaidFinish(oaid);
          }
        }
      }
      Map<String, List<IService>> listMap = ServiceManager.getInstance().getServiceListMap();
      if (listMap != null && listMap.size() > 0) {
        for (Map.Entry<String, List<IService>> entry : listMap.entrySet()) {
          List<IService> list = entry.getValue();
          // Null lists are skipped; a service present in both maps or in several lists is called
          // once for each place it appears.
          if (list != null) {
            for (IService service : list) {
              if (service instanceof OnGetOaidCallback) {
                ((OnGetOaidCallback) service).onGetOaidFinish(oaid);
              }
            }
          }
        }
      }
    }
  }
}
