/*
 * Builds and shows an app-update prompt with title, version, size and notes text, plus confirm,
 * cancel and close controls. A Builder collects every value; build() copies them into the dialog.
 * The constructor then inflates a layout looked up by resource name, sizes it from the screen
 * metrics, and binds the views. Empty texts hide their views. Click handling is given to listener
 * objects that receive this dialog.
 */
package com.zeus.core.impl.update.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zeus.core.impl.ui.dialog.BaseDialog;

public class UpdateDialog extends BaseDialog {

    private CharSequence title;
    private CharSequence content;
    private CharSequence version;
    private CharSequence size;
    private CharSequence sureText;
    private CharSequence cancelText;
    /**
     * These four fields are package-private rather than private, so other classes in this package
     * can read them; initView passes this dialog to each click listener object.
     */
    DialogInterface.OnClickListener sureListener;
    DialogInterface.OnClickListener cancelListener;
    DialogInterface.OnClickListener closeListener;
    boolean dismissOnSure;
    private boolean showClose;

    /**
     * Resources are found by name through getIdentifier, so the layout and ids must exist under
     * exactly these names in the host app's package.
     */
    private UpdateDialog(Context context, Builder builder) {
        super(context, builder.landscape);
        this.title = builder.title;
        this.content = builder.content;
        this.version = builder.version;
        this.size = builder.size;
        this.sureText = builder.sureText;
        this.dismissOnSure = builder.dismissOnSure;
        this.cancelText = builder.cancelText;
        this.sureListener = builder.sureListener;
        this.cancelListener = builder.cancelListener;
        this.closeListener = builder.closeListener;
        this.showClose = builder.showClose;
        View layout = View.inflate(context, context.getResources().getIdentifier("zeus_dialog_update_layout", "layout", context.getPackageName()), null);
        int width;
        int height;
        // mLandscape and mContext are inherited from BaseDialog, and the side with the fixed
        // fraction of the screen is chosen by orientation. On a 1920x1080 landscape screen: height
        // 864, width min(1296, 1728) = 1296. On a 1080x1920 portrait screen: width 972, height
        // min(1458, 1536) = 1458.
        if (mLandscape) {
            height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.8);
            width = (int) Math.min(height * 1.5, (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9));
        } else {
            width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
            height = (int) Math.min(width * 1.5, (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.8));
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        addContentView(layout, lp);
        // Must follow addContentView, because the findViewById calls in initView search the layout
        // just added.
        initView(context);
        // The window wraps its content and is centred, so the explicit size given to the content
        // view decides the visible dialog size.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            if (layoutParams != null) {
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                dialogWindow.setAttributes(layoutParams);
            }
        }
    }

    /**
     * Title, content, confirm and cancel are hidden when their text is null or empty. Version and
     * size are set without a check, so null shows as blank. Listeners are attached even to hidden
     * buttons. The close icon's visibility comes only from showClose.
     */
    private void initView(Context context) {
        TextView tvTitle = findViewById(context.getResources().getIdentifier("zeus_dialog_update_title", "id", context.getPackageName()));
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        TextView tvVersion = findViewById(context.getResources().getIdentifier("zeus_dialog_update_version", "id", context.getPackageName()));
        tvVersion.setText(version);
        TextView tvSize = findViewById(context.getResources().getIdentifier("zeus_dialog_update_size", "id", context.getPackageName()));
        tvSize.setText(size);
        TextView tvContent = findViewById(context.getResources().getIdentifier("zeus_dialog_update_content", "id", context.getPackageName()));
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }
        TextView tvSure = findViewById(context.getResources().getIdentifier("zeus_dialog_update_sure", "id", context.getPackageName()));
        if (TextUtils.isEmpty(sureText)) {
            tvSure.setVisibility(View.GONE);
        } else {
            tvSure.setVisibility(View.VISIBLE);
            tvSure.setText(sureText);
        }
        tvSure.setOnClickListener(new SureClickListener(this));
        TextView tvCancel = findViewById(context.getResources().getIdentifier("zeus_dialog_update_cancel", "id", context.getPackageName()));
        if (TextUtils.isEmpty(cancelText)) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelText);
        }
        tvCancel.setOnClickListener(new CancelClickListener(this));
        ImageView ivClose = findViewById(context.getResources().getIdentifier("zeus_dialog_update_close", "id", context.getPackageName()));
        ivClose.setVisibility(showClose ? View.VISIBLE : View.GONE);
        ivClose.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Every setter returns this for chaining. Unset texts stay null, so their views are hidden,
     * and unset flags stay false. Each build() call creates a new dialog from the current values.
     */
    public static class Builder {

        private Context context;

        private boolean landscape;
        private CharSequence title;
        private CharSequence content;
        private CharSequence version;
        private CharSequence size;
        private CharSequence sureText;
        private DialogInterface.OnClickListener sureListener;
        private CharSequence cancelText;
        private DialogInterface.OnClickListener cancelListener;
        private DialogInterface.OnClickListener closeListener;
        private boolean dismissOnSure;
        private boolean showClose;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCloseListener(DialogInterface.OnClickListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setCancelButton(CharSequence cancelText, DialogInterface.OnClickListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * The confirm text, its listener and dismissOnSure are set together; all three are copied
         * into the dialog's package-private fields.
         */
        public Builder setSureButton(CharSequence sureText, boolean dismissOnSure, DialogInterface.OnClickListener sureListener) {
            this.sureText = sureText;
            this.dismissOnSure = dismissOnSure;
            this.sureListener = sureListener;
            return this;
        }

        /**
         * Takes a String, unlike the CharSequence text setters; the value is shown as given, with
         * no formatting.
         */
        public Builder setSize(String size) {
            this.size = size;
            return this;
        }

        public Builder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        /**
         * Layout inflation and view binding happen here inside the constructor, so this needs a
         * context able to create views.
         */
        public UpdateDialog build() {
            return new UpdateDialog(context, this);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        /**
         * Passed to BaseDialog's constructor, and decides which screen side fixes the dialog size.
         */
        public Builder setLandscape(boolean landscape) {
            this.landscape = landscape;
            return this;
        }
    }

}
