package com.zeus.indulgence.impl.limit.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zeus.core.impl.ui.dialog.BaseDialog;
import com.zeus.core.impl.utils.ZeusUtils;
import com.zeus.indulgence.impl.limit.IndulgenceInfo;

/**
 * The minors' notice: title, content, tips and notice links from the IndulgenceInfo; a real-name
 * button when asked for, a close mark when closable, and a confirm button that closes it.
 */
public class PayConfirmDialog extends BaseDialog {

    private final IndulgenceInfo info;

    private Callback callback;

    public PayConfirmDialog(Activity activity, IndulgenceInfo info) {
        // The orientation of the activity at construction time picks the landscape or portrait
        // layout.
        super(activity, activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        this.info = info;
        // Back and outside taps do not close the dialog, so the notice ends only through its
        // buttons.
        setCancelable(false);
    }

    public PayConfirmDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public IndulgenceInfo getInfo() {
        return info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(id("zeus_dialog_indulgence_notice", "layout"));
        TextView title = findViewById(id("zeus_dialog_indulgence_title", "id"));
        if (!TextUtils.isEmpty(info.getTitle())) {
            title.setText(info.getTitle());
        } else {
            // The default title resource is used when the info has no title.
            title.setText(id("zeus_indulgence_notice_title", "string"));
        }
        ((TextView) findViewById(id("zeus_dialog_indulgence_content", "id"))).setText(info.getContent());
        TextView tips = findViewById(id("zeus_dialog_indulgence_tips", "id"));
        tips.setText(info.getTips());
        tips.setVisibility(TextUtils.isEmpty(info.getTips()) ? View.GONE : View.VISIBLE);
        bindLink(id("zeus_dialog_indulgence_notice", "id"), info.getNoticeUrl());
        bindLink(id("zeus_dialog_indulgence_second_notice", "id"), info.getSecondNoticeUrl());

        View close = findViewById(id("zeus_dialog_indulgence_close", "id"));
        // When not closable, only the mark is hidden. The confirm button below always closes the
        // dialog.
        close.setVisibility(info.isClosable() ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new CloseListener());
        // Confirm and close share one handler, so both end the notice the same way.
        findViewById(id("zeus_dialog_indulgence_confirm", "id")).setOnClickListener(new CloseListener());
        View realName = findViewById(id("zeus_dialog_indulgence_real_name", "id"));
        realName.setVisibility(info.isShowRealName() ? View.VISIBLE : View.GONE);
        realName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before onRealName, so the real-name dialog opens on its own and not
                // over the notice.
                dismiss();
                if (callback != null) {
                    callback.onRealName();
                }
            }
        });
    }

    /**
     * An empty URL hides the link view. A non-empty one opens in the browser when tapped.
     */
    private void bindLink(int viewId, final String url) {
        View link = findViewById(viewId);
        if (TextUtils.isEmpty(url)) {
            link.setVisibility(View.GONE);
            return;
        }
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZeusUtils.openURL(url);
            }
        });
    }

    private int id(String name, String type) {
        // Resources are found by name in the host app. A missing name gives 0.
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    /**
     * Shared by the close mark and the confirm button: dismiss, then onClose. With no callback, it
     * only dismisses.
     */
    class CloseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
            if (callback != null) {
                callback.onClose();
            }
        }
    }

    public interface Callback {

        /**
         * The player chose to certify; the notice is closed.
         */
        void onRealName();

        /**
         * The player closed or confirmed the notice, and it is already dismissed.
         */
        void onClose();
    }
}
