/*
 * Validates a game's pay request, logs it for analytics and converts the price to fen. It then
 * reports instant success, hands the request to the manager's payment plugin, or reports failure.
 * Checks run in a fixed order, and the first one that fails ends the run with onPayFailed: 12003
 * when pay is disabled, the plugin is missing or the minor limit applies, and 12004 for bad
 * parameters. The PayParams object is changed in place, with its unit and price rewritten before
 * the plugin sees it. The listener may be null, in which case failures are only logged.
 */
package com.zeus.pay.impl.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.debug.DebugLogger;
import com.zeus.core.impl.internal.config.ConfigHelper;
import com.zeus.core.impl.internal.config.debug.DebugConfig;
import com.zeus.core.impl.internal.stats.PayAmountRecorder;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.indulgence.impl.limit.IndulgenceManager;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.PayLogger;
import com.zeus.pay.impl.payment.check.PayParamsChecker;
import com.zeus.pay.impl.payment.dialog.PayTipDialog;
import com.zeus.pay.impl.ifc.ChannelPayAnalytics;

class PayStartTask implements Runnable {
        final PayManager manager;
        final PayParams params;
        final OnPayListener listener;
        final Activity activity;

        PayStartTask(PayManager payManager, PayParams payParams, OnPayListener onPayListener, Activity act) {
            this.manager = payManager;
            this.params = payParams;
            this.listener = onPayListener;
            this.activity = act;
        }

        @Override
        public void run() {
            // A null params has nothing to validate, so it fails at once with 12004. Both branches
            // return, so nothing after this runs.
            if (this.params == null) {
                String msg = "msg=[支付失败，支付参数为空]，PayParams=[" + this.params + "]";
                PayLogger.logFailure(msg);
                if (this.listener != null) {
                    this.listener.onPayFailed(12004, msg);
                    return;
                }
                return;
            }
            String msg;
            LogUtils.d(PayManager.TAG, "[pay] " + this.params);
            /** 判断支付功能是否停服了 */
            if (ZeusStorageManager.getInstance().containsKey("zeus_pay_switch_disable")
                    && ZeusStorageManager.getInstance().getBoolean("zeus_pay_switch_disable")) {
                // Reached only when the switch key exists and holds true; a missing key leaves pay
                // enabled. The game gets 12003 and is also shown the tip dialog.
                msg = "支付失败，不支持支付功能";
                PayLogger.logFailure(msg);
                if (this.listener != null) {
                    this.listener.onPayFailed(12003, msg);
                }
                // The tip dialog is kept on the manager for the activity that showed it, and the
                // isShowing check stops a second call from stacking it; another activity gets its own.
                if (this.manager.payTipDialog == null || this.manager.payTipDialog.getOwnerActivity() != this.activity) {
                    this.manager.payTipDialog = new PayTipDialog(this.activity);
                }
                if (!this.manager.payTipDialog.isShowing()) {
                    this.manager.payTipDialog.show();
                }
            } else if (TextUtils.isEmpty(this.params.getProductId())) {
                msg = "msg=[支付参数错误，productId字段为空]，PayParams=[" + this.params + "]";
                PayLogger.logFailure(msg);
                if (this.listener != null) {
                    this.listener.onPayFailed(12004, msg);
                }
            } else if (!this.params.getProductId().matches("[0-9]+")) {
                // productId must be ASCII digits only: "1001" passes, while "10a1" or " 1001" ends
                // up here.
                msg = "msg=[支付参数错误，productId字段非纯数字]，PayParams=[" + this.params + "]";
                PayLogger.logFailure(msg);
                if (this.listener != null) {
                    this.listener.onPayFailed(12004, msg);
                }
            } else if (TextUtils.isEmpty(this.params.getProductName())) {
                msg = "msg=[支付参数错误，productName字段为空]，PayParams=[" + this.params + "]";
                PayLogger.logFailure(msg);
                if (this.listener != null) {
                    this.listener.onPayFailed(12004, msg);
                }
            } else if (this.params.getProductName().matches(".*[\\#\\'\\&\\/\\?\\$\\^\\*\\:\\\uff09\\\uff08\\<\\>\\,\\\\\\|\\%\\+\\!\\-\\=\\)\\(\\@\\`\\\u00b7\\\u3001\\.\\;\\}\\{\\[\\]\\ ]+.*")) {
                // Any one listed character anywhere in the name fails the check, including a space
                // or a period. So "Gold Pack" and "Gem.x10" are rejected, while "Gold100" passes.
                msg = "msg=[支付参数错误，productName字段包含特殊字符]，PayParams=[" + this.params + "]";
                PayLogger.logFailure(msg);
                if (this.listener != null) {
                    this.listener.onPayFailed(12004, msg);
                }
            } else if (TextUtils.isEmpty(this.params.getProductDesc())) {
                msg = "msg=[支付参数错误，productDesc字段为空]，PayParams=[" + this.params + "]";
                PayLogger.logFailure(msg);
                if (this.listener != null) {
                    this.listener.onPayFailed(12004, msg);
                }
            } else if (this.params.getProductDesc().matches(".*[\\#\\'\\&\\/\\?\\$\\^\\*\\:\\\uff09\\\uff08\\<\\>\\,\\\\\\|\\%\\+\\!\\-\\=\\)\\(\\@\\`\\\u00b7\\\u3001\\.\\;\\}\\{\\[\\]\\ ]+.*")) {
                // productDesc is checked against the same character set as productName, so the
                // same examples apply.
                msg = "msg=[支付参数错误，productDesc字段包含特殊字符]，PayParams=[" + this.params + "]";
                PayLogger.logFailure(msg);
                if (this.listener != null) {
                    this.listener.onPayFailed(12004, msg);
                }
            } else if (this.params.getPrice() <= 0) {
                // The price is checked before unit conversion, so 0 or a negative value fails
                // whatever the unit.
                msg = "msg=[支付参数错误，price字段必须大于0]，PayParams=[" + this.params + "]";
                PayLogger.logFailure(msg);
                if (this.listener != null) {
                    this.listener.onPayFailed(12004, msg);
                }
            } else if (!TextUtils.isEmpty(this.params.getOrderId()) && !this.params.getOrderId().matches("[0-9a-zA-Z_]+")) {
                // orderId is optional. An empty or null id skips both this check and the length
                // check.
                msg = "msg=[支付参数错误，orderId字段只可以包含数字、英文字母大小写和下划线]，PayParams=[" + this.params + "]";
                PayLogger.logFailure(msg);
                if (this.listener != null) {
                    this.listener.onPayFailed(12004, msg);
                }
            } else if (!TextUtils.isEmpty(this.params.getOrderId()) && this.params.getOrderId().length() > 32) {
                // An id of exactly 32 characters passes; 33 fails here even when every character
                // is allowed.
                msg = "msg=[支付参数错误，orderId字段长度不能超过32个字符]，PayParams=[" + this.params + "]";
                PayLogger.logFailure(msg);
                if (this.listener != null) {
                    this.listener.onPayFailed(12004, msg);
                }
            } else if (TextUtils.isEmpty(this.params.getDeveloperPayload()) || this.params.getDeveloperPayload().length() <= 64) {
                /** 支付参数校验结束，开始记录相关日志 */
                PayEvent payEvent = new PayEvent();
                // Reaching this branch means every earlier check passed and developerPayload is
                // empty or at most 64 characters long. A longer payload falls to the final else.
                payEvent.setPayPlatform(this.manager.getPayPlatform());
                payEvent.setPayEvent("game_call_pay");
                payEvent.setPayScene(this.params.getPayScene());
                payEvent.setProductCategory(this.params.getProductCategory());
                payEvent.setProductId(this.params.getProductId());
                payEvent.setProductName(this.params.getProductName());
                payEvent.setProductDesc(this.params.getProductDesc());
                if (this.params.getUnit() == PayParams.UNIT.RMB_FEN) {
                    // The analytics price is always in fen: a 6-yuan request records 600, and a
                    // 600-fen request also records 600. A null unit takes the else branch and is
                    // treated as yuan.
                    payEvent.setPrice(this.params.getPrice());
                } else {
                    payEvent.setPrice(this.params.getPrice() * 100);
                }
                payEvent.setBuyNum(1);
                // The Zeus order id field gets the game's order id, or an empty string when there
                // is none. The game order id field gets the raw value, which may be null.
                payEvent.setZeusOrderId(!TextUtils.isEmpty(this.params.getOrderId()) ? this.params.getOrderId() : "");
                payEvent.setGameOrderId(this.params.getOrderId());
                payEvent.setChannelOrderId("");
                payEvent.setExtraMessage(this.params.getDeveloperPayload());
                ChannelPayAnalytics.analytics(payEvent);
                /** 转换支付单位 */
                PayParams.UNIT unit = this.params.getUnit();
                int price = this.params.getPrice();
                // A null unit is read as yuan here too. Setting the unit to RMB_FEN in the same
                // step means a params object run through this task again is not multiplied twice,
                // so 6 yuan becomes 600 fen only once.
                if ((unit == null ? PayParams.UNIT.RMB_YUAN : unit) == PayParams.UNIT.RMB_YUAN) {
                    unit = PayParams.UNIT.RMB_FEN;
                    this.params.setUnit(unit);
                    this.params.setPrice(price * 100);
                }

                // PayParamsChecker sees the converted price in fen.
                if (PayParamsChecker.check(this.params)) {
                    // The minor-spending check takes yuan as a float, so 600 fen is passed as 6.0.
                    if (IndulgenceManager.checkPayAllowed(((float) this.params.getPrice()) / 100.0f)) {
                        // When pay is exempt, no plugin is called and the game gets onPaySuccess
                        // at once, with an order info built from the request. With no listener,
                        // nothing is logged or recorded.
                        if (ConfigHelper.isPayExempt()) {
                            if (this.listener != null) {
                                PayOrderInfo payOrderInfo = new PayOrderInfo();
                                payOrderInfo.setOrderId(this.params.getOrderId());
                                payOrderInfo.setProductId(this.params.getProductId());
                                payOrderInfo.setProductName(this.params.getProductName());
                                payOrderInfo.setDeveloperPayload(this.params.getDeveloperPayload());
                                PayLogger.logSuccess(payOrderInfo);
                                this.listener.onPaySuccess(payOrderInfo);
                                // The recorded amount is the converted price in fen.
                                PayAmountRecorder.record(this.params.getPrice());
                            }
                        } else if (this.manager.payService != null) {
                            // 测试模式下按渠道改用固定的支付金额（单位：分）
                            if (ConfigHelper.isTestMode() || DebugConfig.isDebugPay()) {
                                String channel = this.manager.getPayPlatform();
                                // Channels not named below, or an empty name, pay 1 fen. "m4399"
                                // and "qihoo" match anywhere in the name; the others must match
                                // exactly.
                                int testPrice = 1;
                                if (!TextUtils.isEmpty(channel)) {
                                    if (channel.equals("chaos") || channel.equals("taptap") || channel.equals("ysdk")) {
                                        // 0.1元
                                        testPrice = 10;
                                    } else if (channel.equals("iqiyi") || channel.contains("m4399")
                                            || channel.contains("qihoo") || channel.equals("xiaomi")) {
                                        // 1.00元
                                        testPrice = 100;
                                    }
                                }
                                // The test price replaces the real one only after the minor check,
                                // so that check still used the real amount.
                                this.params.setPrice(testPrice);
                            }
                            // The plugin gets the same listener; this task makes no further
                            // callback after handing over.
                            this.manager.payService.pay(this.params, this.listener);
                        } else {
                            // No plugin is set on the manager. The failure is also passed to
                            // DebugLogger.logError.
                            msg = "msg=[未找到支付插件，请联系技术]，PayParams=[" + this.params + "]";
                            PayLogger.logFailure(msg);
                            if (this.listener != null) {
                                this.listener.onPayFailed(12003, msg);
                            }
                            DebugLogger.logError(msg);
                        }
                    } else {
                        if (this.listener != null) {
                            // The minor-limit failure is not passed to PayLogger, only to
                            // DebugLogger below.
                            this.listener.onPayFailed(12003, "未成年人支付限制！");
                        }
                        DebugLogger.logError("msg=[支付失败，未成年人支付限制]，PayParams=[" + this.params + "]");
                    }
                } else {
                    // PayParamsChecker rejected the converted params; the message names no
                    // specific field.
                    msg = "msg=[支付参数错误，支付异常]，PayParams=[" + this.params + "]";
                    PayLogger.logFailure(msg);
                    if (this.listener != null) {
                        this.listener.onPayFailed(12004, msg);
                    }
                }
            } else {
                // developerPayload is over 64 characters; exactly 64 is accepted above.
                msg = "msg=[支付参数错误，developerPayload字段长度不能超过64个字符]，PayParams=[" + this.params + "]";
                PayLogger.logFailure(msg);
                if (this.listener != null) {
                    this.listener.onPayFailed(12004, msg);
                }
            }
        }
    }
