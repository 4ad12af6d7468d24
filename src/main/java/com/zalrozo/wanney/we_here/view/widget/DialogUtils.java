package com.zalrozo.wanney.we_here.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalrozo.wanney.library.util.camera_utils.CameraUtils;
import com.zalrozo.wanney.we_here.R;

public class DialogUtils {

    /**
     * The answer of a dialog; what which holds depends on the dialog.
     */
    public interface OnResult {
        void onResult(String which);
    }

    /**
     * Lets the user take a photo or pick one from the gallery. The picture comes back to the
     * activity's onActivityResult, where cameraUtils handles it.
     */
    public static void showPhotoDialog(Activity activity, final CameraUtils cameraUtils) {
        String[] items = new String[]{
                activity.getResources().getString(R.string.dialog_photo_take),
                activity.getResources().getString(R.string.dialog_photo_select)};
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            cameraUtils.takePhoto();
                        } else {
                            cameraUtils.selectPhoto();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
