/*
 * Holds three app-wide dialogs in static fields: a re-login prompt, a forced update prompt and a
 * prompt to fill in a name. The update prompt dismisses the other two and refuses to open twice.
 * The login prompt dismisses the name prompt, yields to an open update or login prompt, and opens
 * at most once per 3000 ms. The name prompt yields to any dialog already showing. None of them can
 * be cancelled, so only their buttons close them.
 */
package com.zalrozo.wanney.we_here.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalrozo.wanney.library.util.camera_utils.MD5;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.WebActivity;
import com.zalrozo.wanney.we_here.activity.login.LoginActivity;
import com.zalrozo.wanney.we_here.activity.slide.PChangeNameActivity;
import com.zalrozo.wanney.we_here.contract.NetworkHandlerContract;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

import java.util.Date;

public class StaticLoginDialog {

    static AlertDialog alertDialog;
    static AlertDialog versionDialog;
    static AlertDialog nameDialog;
    /**
     * Minimum gap in milliseconds between two re-login prompts.
     */
    private static final int DialogSpaceTime = 3000;
    /**
     * Starts at 0, so the first call always passes the throttle, since the current epoch time is
     * far above 3000.
     */
    static long lastAlertShowTime;

    public static void showToLoginDialog(final Context context, final NetworkHandlerContract netContract) {
        if (nameDialog != null && nameDialog.isShowing()) {
            nameDialog.dismiss();
        }
        if (versionDialog != null && versionDialog.isShowing()) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        Date dateNow = new Date();
        long tempNowTime = dateNow.getTime();
        // Example: a prompt shown at t=10000 and closed, then a new call at t=12000, gives 2000 <
        // 3000, so the call is dropped; a call at t=13000 opens the prompt again.
        if (tempNowTime - lastAlertShowTime < DialogSpaceTime) {
            return;
        }
        // The time is stamped before the dialog is built, and the gap is measured from this
        // moment, not from the dismissal.
        lastAlertShowTime = tempNowTime;
        AlertDialog.Builder builder = new AlertDialog
                .Builder(context);
        alertDialog = builder.setTitle(context.getResources().getString(R.string.dialog_logoff_note)).setMessage(context.getResources().getString(R.string.dialog_logoff_content))
                .setPositiveButton(context.getResources().getString(R.string.dialog_logoff_login_again), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // With no stored password the click sends no request; the dialog still
                        // closes, because AlertDialog buttons dismiss it on click.
                        if (PreferenceHelper.getPassword() != null) {
                            // a 32-character password is taken as already hashed
                            if (PreferenceHelper.getPassword().length() == 32) {
                                UserProfileApi api = UserProfileApi.userLogin(context, PreferenceHelper.getLoginAcct(), PreferenceHelper.getPassword());
                                api.setTag("100001");
                                ApiClient.getRequest(netContract, api);
                            } else {
                                // Any other length is treated as plain text: it is prefixed with a
                                // fixed string and MD5-hashed before the login request. Both
                                // branches send the same tag.
                                UserProfileApi api = UserProfileApi.userLogin(context, PreferenceHelper.getLoginAcct(), MD5.md5("md5seamoon" + PreferenceHelper.getPassword()));
                                api.setTag("100001");
                                ApiClient.getRequest(netContract, api);
                            }
                        }
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_logoff_exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Logs the user off locally, then opens the login screen.
                        OperaterApi.logOff(context);
                        context.startActivity(new Intent(context, LoginActivity.class));
                        dialog.dismiss();
                    }
                })
                .setCancelable(false).show();
    }

    public static void dismissLoginDialog(Context context){
        if (alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }

    /**
     * The update prompt has the highest priority: it closes both other prompts before showing
     * itself.
     */
    public static void showToVersionDialog(final Context context) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (nameDialog != null && nameDialog.isShowing()) {
            nameDialog.dismiss();
        }
        if (versionDialog != null && versionDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog
                .Builder(context);
        versionDialog = builder.setTitle(context.getResources().getString(R.string.dialog_tips_title)).setMessage(context.getResources().getString(R.string.dialog_version_content))
                .setPositiveButton(context.getResources().getString(R.string.dialog_version_go_to_download), new DialogInterface.OnClickListener() {
                    // The only button opens WebActivity with a url and a title extra. With no
                    // negative button and cancelling disabled, this is the only way to leave the
                    // dialog.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String downloadUrl = "http://app-download.example/appdl.html";
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", downloadUrl);
                        intent.putExtra("title", context.getResources().getString(R.string.act_download_title));
                        context.startActivity(intent);
                    }
                }).setCancelable(false).show();
    }

    /**
     * The name prompt has the lowest priority: it never dismisses another dialog and returns if
     * any of the three is showing.
     */
    public static void showToAddNameDialog(final Context context) {
        if (versionDialog != null && versionDialog.isShowing()) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        if (nameDialog != null && nameDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog
                .Builder(context);
        nameDialog = builder.setTitle(context.getResources().getString(R.string.dialog_tips_title)).setMessage(context.getResources().getString(R.string.dialog_name_content))
                .setPositiveButton(context.getResources().getString(R.string.dialog_name_to_write), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(context, PChangeNameActivity.class);
                        intent.putExtra("index",10);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_name_not_to_write), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false).show();
    }
}
