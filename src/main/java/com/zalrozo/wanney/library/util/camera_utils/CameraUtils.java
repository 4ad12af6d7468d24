package com.zalrozo.wanney.library.util.camera_utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照 / 相册选图后裁剪
 * takePhoto() or selectPhoto() starts the camera or the gallery; the activity passes its
 * onActivityResult to onResultCropImage, which starts the crop of the chosen picture and, once the
 * crop is done, returns true with the cropped file at imgPath.
 */
public class CameraUtils {

    private static final int REQUEST_CODE_CAMERA = 0x0201;
    private static final int REQUEST_CODE_GALLERY = 0x0202;
    private static final int REQUEST_CODE_CROP = 0x0203;

    /**
     * 裁剪后图片的路径
     */
    public String imgPath;

    private Activity mActivity;
    /**
     * 拍照输出的文件
     */
    private File photoFile;

    public CameraUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        photoFile = new File(getImageDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 从相册选择
     */
    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mActivity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * 在 onActivityResult 中调用
     * A camera or gallery result starts the crop and returns false; a finished crop returns true
     * when the cropped file exists at imgPath.
     */
    public boolean onResultCropImage(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if (photoFile != null) {
                    cropImage(Uri.fromFile(photoFile));
                }
                return false;
            case REQUEST_CODE_GALLERY:
                if (data != null && data.getData() != null) {
                    cropImage(data.getData());
                }
                return false;
            case REQUEST_CODE_CROP:
                return imgPath != null && new File(imgPath).exists();
            default:
                return false;
        }
    }

    /**
     * 裁剪图片：1:1，输出到 imgPath
     */
    private void cropImage(Uri uri) {
        File cropFile = new File(getImageDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        imgPath = cropFile.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        mActivity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * 图片存放目录：外部缓存目录，不可用时用内部缓存目录
     */
    private File getImageDir() {
        File dir = mActivity.getExternalCacheDir();
        if (dir == null) {
            dir = mActivity.getCacheDir();
        }
        return dir;
    }
}
