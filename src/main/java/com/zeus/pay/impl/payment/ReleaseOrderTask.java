/*
 * Releases, through PayOrderCache, the status-1 cached record held by ReportOrderCallback. It is
 * posted when the server check of that record fails.
 */
package com.zeus.pay.impl.payment;

import com.zeus.pay.impl.payment.order.PayOrderCache;

class ReleaseOrderTask implements Runnable {
                    final ReportOrderCallback callback;

                    ReleaseOrderTask(ReportOrderCallback reportOrderCallback) {
                        this.callback = reportOrderCallback;
                    }

                    @Override
                    public void run() {
                        PayOrderCache.getInstance().release(this.callback.order);
                    }
                }
