/*
 * Sets the status-0 record checked by LocalReportOrderCallback to status 3 and saves it through
 * PayOrderCache. LocalReportOrderCallback posts it after the server check succeeds.
 */
package com.zeus.pay.impl.payment;

import com.zeus.pay.impl.payment.order.PayOrderCache;

class MarkLocalOrderCompletedTask implements Runnable {
                    final LocalReportOrderCallback callback;

                    MarkLocalOrderCompletedTask(LocalReportOrderCallback localReportOrderCallback) {
                        this.callback = localReportOrderCallback;
                    }

                    @Override
                    public void run() {
                        this.callback.order.setStatus(3);
                        PayOrderCache.getInstance().update(this.callback.order);
                    }
                }
