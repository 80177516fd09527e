package com.zeus.core.impl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Base of the SDK's dialogs: no title bar and a transparent window background, so the
 * subclass's own layout is the whole dialog. Subclasses size themselves from mLandscape.
 */
public class BaseDialog extends Dialog {

    /**
     * Named after the subclass, so each dialog logs under its own name.
     */
    protected final String TAG = getClass().getName();

    protected Context mContext;

    protected boolean mLandscape;

    public BaseDialog(Context context, boolean landscape) {
        super(context);
        mContext = context;
        mLandscape = landscape;
        // Must come before any content is added; subclasses add theirs in their constructors.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // Without it the default dialog frame would show around the layout.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
