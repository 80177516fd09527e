/*
 * Modal dialog that pages through a list of notification messages, one at a time. The constructor
 * inflates and sizes the layout, finds the views in initView and shows the first message.
 * NextClickListener then raises the package-visible index and calls showMessage again, while
 * CloseClickListener closes the dialog. Each showMessage call refreshes the title, content and
 * page label, swaps the next button for the close button on the last message, and posts a
 * RecordUpdateTask to record the display. Content may carry one link written as [text](url), which
 * showContent turns into a tappable span.
 */
package com.zeus.core.impl.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.ui.dialog.BaseDialog;
import com.zeus.log.api.LogUtils;

import java.util.List;

public class NotificationMessageDialog extends BaseDialog {

    private TextView titleView;

    private TextView contentView;

    private TextView pageView;

    private TextView nextButton;

    private ImageView closeButton;

    List<NotificationMessageInfo> messages;

    int index;

    int count;

    /**
     * The list must hold at least one message, because messages.get(0) is read without a size
     * check.
     */
    public NotificationMessageDialog(Context context, List<NotificationMessageInfo> messages) {
        super(context, false);
        this.messages = messages;

        View view = View.inflate(context, context.getResources().getIdentifier("zeus_dialog_notification_message", "layout", context.getPackageName()), null);

        int width, height;
        // The box is sized from the screen. In landscape the height is 80% of screen height and
        // the width is twice that, capped at 90% of screen width; portrait swaps the roles.
        // Example: a 2400x1080 landscape screen gives height 864 and width min(1728, 2160) = 1728.
        if (mLandscape) {
            height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.8);
            width = Math.min(height * 2, (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9));
        } else {
            width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
            height = Math.min(width * 2, (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.8));
        }
        addContentView(view, new ViewGroup.LayoutParams(width, height));

        // initView must run after addContentView, or the lookups by id find no views.
        initView(context);

        // index and count are shared with NextClickListener, which reads both to decide whether
        // another message exists. count is fixed here at the list size.
        index = 0;
        count = messages.size();
        showMessage(messages.get(index));

        // The window wraps its content and is centred, so the width and height given to the
        // content view above set the dialog's visible size.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
            }
        }
    }

    /**
     * Renders one message. The page label is index + 1 over count, so index 0 of 3 messages shows
     * "1/3".
     */
    void showMessage(NotificationMessageInfo info) {
        titleView.setText(info.getTitle());
        titleView.setVisibility(View.VISIBLE);

        showContent(info.getContent());

        pageView.setText((index + 1) + "/" + count);
        pageView.setVisibility(View.VISIBLE);

        // The last-message test finds info's position in the list instead of reading index. On the
        // last entry the next button is hidden and the close button is shown.
        if (messages.indexOf(info) == messages.size() - 1) {
            nextButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }

        // Each call counts as one more display. The database update is handed to ZeusSDK.post
        // instead of running inline.
        ZeusSDK.getInstance().post(new RecordUpdateTask(this, info));
    }

    /**
     * Looks for one link written as [text](url) around the first "](" in the content. If found, it
     * shows the link text as a tappable span; in every other case the raw content is shown as
     * plain text.
     */
    private void showContent(String content) {
        if (content.contains("[") &&
                content.contains("]") &&
                content.contains("(") &&
                content.contains(")") &&
                content.contains("](") &&
                content.indexOf("](") > 0) {
            // Example: for "See [docs](page) now", i is 9, start is 4 (the last "[" before i) and
            // end is 15 (the first ")" after i). That gives text "docs" and url "page".
            int i = content.indexOf("](");
            int start = content.lastIndexOf("[", i);
            int end = content.indexOf(")", i);
            LogUtils.d(TAG, "[indexOf] i=" + i + ", start=" + start + ", end=" + end);
            // The "[" and ")" must lie on either side of the marker. If they don't, the code falls
            // through to plain text.
            if (start >= 0 && end > 0 && start < i && end > i) {
                String text = content.substring(start + 1, i);
                String url = content.substring(i + 2, end);
                LogUtils.d(TAG, "[link url] text=" + text + ", url=" + url);
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(url)) {
                    // Cuts out the brackets, the parentheses and the URL, keeping only the link
                    // text in its place; the example becomes "See docs now".
                    String s = content.substring(0, start) + text + content.substring(end + 1);
                    LogUtils.d(TAG, "[contentText] contentText=" + s);
                    contentView.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
                    // LinkMovementMethod routes taps on the TextView to the ClickableSpan. The
                    // transparent highlight keeps a tap from tinting the text.
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableStringBuilder style = new SpannableStringBuilder(s);
                    int linkColor = Color.parseColor("#FFCC03");
                    // The text before start is unchanged by the splice, so searching from start
                    // finds the link text where it was inserted: 4 in the example.
                    int linkStart = s.indexOf(text, start);
                    if (linkStart >= 0) {
                        // Both spans cover the same range. The foreground span colours the text,
                        // and LinkSpan handles the tap and also draws the underline.
                        style.setSpan(new ForegroundColorSpan(linkColor), linkStart, linkStart + text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        style.setSpan(new LinkSpan(this, url, linkColor), linkStart, linkStart + text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        contentView.setText(style);
                        contentView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        }
        contentView.setText(content);
        contentView.setVisibility(View.VISIBLE);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initView(Context context) {
        int id = context.getResources().getIdentifier("zeus_dialog_notification_message_title", "id", context.getPackageName());
        titleView = findViewById(id);
        titleView.setVisibility(View.GONE);

        id = context.getResources().getIdentifier("zeus_dialog_notification_message_content", "id", context.getPackageName());
        contentView = findViewById(id);
        contentView.setVisibility(View.GONE);

        id = context.getResources().getIdentifier("zeus_dialog_notification_message_page", "id", context.getPackageName());
        pageView = findViewById(id);

        id = context.getResources().getIdentifier("zeus_dialog_notification_message_web", "id", context.getPackageName());
        // The web view has JavaScript, file, content and geolocation access turned off and three
        // named JavaScript interfaces removed. It stays hidden, and nothing here loads a page into
        // it.
        WebView webView = findViewById(id);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // The two file-URL access settings are only applied on API 16 (Jelly Bean) or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.setVisibility(View.GONE);

        id = context.getResources().getIdentifier("zeus_dialog_notification_message_btn_confirm", "id", context.getPackageName());
        nextButton = findViewById(id);
        nextButton.setVisibility(View.GONE);
        nextButton.setText("下一条");
        nextButton.setOnClickListener(new NextClickListener(this));

        id = context.getResources().getIdentifier("zeus_dialog_notification_message_close", "id", context.getPackageName());
        closeButton = findViewById(id);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new CloseClickListener(this));
    }
}
