/*
 * Sets the status-1 record checked by ReportOrderCallback to status 3 and writes it back through
 * PayOrderCache. ReportOrderCallback posts it once the server check succeeds.
 */
package com.zeus.pay.impl.payment;

import com.zeus.pay.impl.payment.order.PayOrderCache;

class MarkOrderCompletedTask implements Runnable {
                    final ReportOrderCallback callback;

                    MarkOrderCompletedTask(ReportOrderCallback reportOrderCallback) {
                        this.callback = reportOrderCallback;
                    }

                    @Override
                    public void run() {
                        this.callback.order.setStatus(3);
                        PayOrderCache.getInstance().update(this.callback.order);
                    }
                }
