package com.zalrozo.wanney.we_here.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalrozo.wanney.we_here.R;

/**
 * One loading dialog for the whole app: a spinner with a message, shown while a request runs and
 * dismissed by the network callbacks of ZBaseActivity.
 */
public class LoadingStaticDialog {

    private static Dialog loadingDialog;

    /**
     * A dialog still showing is replaced by the new one.
     */
    public static void showLoadingDialog(Context context, String msg) {
        loadDialogDismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_static, null);
        TextView tvMsg = view.findViewById(R.id.dialog_loading_static_tv_msg);
        tvMsg.setText(msg);
        loadingDialog = new Dialog(context, R.style.DialogThemeNoTitle);
        loadingDialog.setContentView(view);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public static void loadDialogDismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
