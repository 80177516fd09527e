/*
 * Releases, through PayOrderCache, the status-0 cached record held by LocalReportOrderCallback. It
 * is posted when the server check of that record fails.
 */
package com.zeus.pay.impl.payment;

import com.zeus.pay.impl.payment.order.PayOrderCache;

class ReleaseLocalOrderTask implements Runnable {
                    final LocalReportOrderCallback callback;

                    ReleaseLocalOrderTask(LocalReportOrderCallback localReportOrderCallback) {
                        this.callback = localReportOrderCallback;
                    }

                    @Override
                    public void run() {
                        PayOrderCache.getInstance().release(this.callback.order);
                    }
                }
