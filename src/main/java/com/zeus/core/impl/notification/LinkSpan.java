/*
 * Clickable text span for the single inline link that the message dialog builds from its content.
 * A tap passes the stored URL to ZeusUtils.openURL. Drawing paints the covered text in the given
 * colour and underlines it.
 */
package com.zeus.core.impl.notification;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.zeus.core.impl.utils.ZeusUtils;

class LinkSpan extends ClickableSpan {

    final NotificationMessageDialog dialog;

    final String url;

    final int color;

    LinkSpan(NotificationMessageDialog dialog, String url, int color) {
        this.dialog = dialog;
        this.url = url;
        this.color = color;
    }

    @Override
    public void onClick(@NonNull View widget) {
        ZeusUtils.openURL(url);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint textPaint) {
        textPaint.setColor(color);
        textPaint.setUnderlineText(true);
    }
}
