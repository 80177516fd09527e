package com.zeus.pay.impl.ifc;

import com.zeus.pay.impl.ifc.entity.ChannelPayResult;

import java.util.List;

/**
 * 渠道查单结果
 */
public interface OnQueryPayOrderInfoListener {

    void onQuerySuccess(List<ChannelPayResult> channelPayResults);

    void onQueryFailed(int code, String msg);
}
