/*
 * Holds one static Dialog with a ProgressBar on a transparent window. show() builds and shows it
 * unless one is already visible. dismiss() closes it and always clears the reference, so the next
 * show() builds a fresh one. Because the reference is shared, a single dismiss() closes the dialog
 * for every show() that came before it.
 */
package com.dortetro.investment.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 全局唯一的加载框：一个不可取消的转圈，显示期间挡住页面操作
 */
public class LoadingDialog {

    private static Dialog dialog;

    /**
     * Does nothing while one is showing, so two loads never stack two dialogs.
     */
    public static void show(Context context) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        // The owner is recorded only for an Activity context; without an owner, dismiss() cannot
        // check whether the window is going away and dismisses anyway.
        if (context instanceof Activity) {
            dialog.setOwnerActivity((Activity) context);
        }
        dialog.show();
    }

    /**
     * Safe when nothing is showing. When the activity is already finishing its window is gone with
     * it, and dismissing would throw.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()
                && (dialog.getOwnerActivity() == null || !dialog.getOwnerActivity().isFinishing())) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
