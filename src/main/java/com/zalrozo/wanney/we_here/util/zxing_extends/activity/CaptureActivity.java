/*
 * Scans a QR code from the live camera preview and returns its text to the caller. onResume opens
 * the back camera if the CAMERA permission is held and asks for it otherwise, and onPause releases
 * the camera. The surface callbacks only track whether a surface exists, so the preview display is
 * attached by whichever of openCamera or surfaceCreated runs last. onPreviewFrame passes at most
 * one frame at a time to decode on an io thread and takes the answer back on the main thread. The
 * isDecoding and hasResult flags are shared across these steps, and the first text found ends the
 * activity through handleResult.
 */
package com.zalrozo.wanney.we_here.util.zxing_extends.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zalrozo.wanney.library.util.XToastUtil;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 扫一扫：相机预览帧（NV21）交给 zxing 识别二维码，
 * 识别成功后以 0x00A1 返回，结果放在 "qr_scan_result"
 */
public class CaptureActivity extends ZBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Result code set by handleResult, so the caller sees this value instead of RESULT_OK; the
     * text travels in the result Intent's extras under INTENT_EXTRA_KEY_QR_SCAN.
     */
    public static final int RESULT_CODE_QR_SCAN = 0x00A1;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    /**
     * Lets onRequestPermissionsResult recognise the answer to the camera request made in onResume.
     */
    private static final int REQUEST_CODE_CAMERA = 0x00A2;

    @BindView(R.id.capture_preview)
    SurfaceView surfaceView;

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; openCamera reads it to know whether the
     * display can be attached yet.
     */
    private boolean hasSurface;
    /**
     * openCamera and closeCamera both reset it, so each newly opened camera gets the surface
     * attached again.
     */
    private boolean isDisplaySet; // 预览画面是否已设置

    /**
     * Built once in onCreate and reused for every frame; decode resets it after each attempt.
     */
    private MultiFormatReader multiFormatReader;
    /**
     * Preview size read from the camera in openCamera; decode reads each frame's bytes with these
     * dimensions.
     */
    private int previewWidth;
    private int previewHeight;
    private boolean isDecoding; // 正在识别一帧，其余帧跳过
    /**
     * Set once by handleResult; after that every frame is ignored and a late decode result is
     * dropped, so setResult runs at most once.
     */
    private boolean hasResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so ZBaseActivity's onCreate runs with the
        // content view already in place.
        setContentView(R.layout.activity_capture);
        super.onCreate(savedInstanceState);
        // Fills surfaceView through CaptureActivity_ViewBinding; without it getHolder below would
        // be called on a null field.
        ButterKnife.bind(this);

        // 只识别二维码
        multiFormatReader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new HashMap<>();
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // CHARACTER_SET makes the reader build the decoded text from the payload bytes as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        multiFormatReader.setHints(hints);

        surfaceHolder = surfaceView.getHolder();
        // With this callback registered, surfaceCreated and surfaceDestroyed keep hasSurface up to
        // date.
        surfaceHolder.addCallback(this);

        setTitle(getResources().getString(R.string.act_capture_title));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on every resume because onPause closes it; openCamera returns early
        // if one is already open.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // The answer arrives in onRequestPermissionsResult, which opens the camera or finishes
            // the activity.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA) {
            // An empty grantResults, which Android gives when the request is interrupted, counts
            // as a denial: the toast shows and the activity finishes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                XToastUtil.showToast(this, getResources().getString(R.string.toast_capture_camera_failed));
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the camera here frees it for other apps and stops frame callbacks while the
        // screen is hidden; onResume opens it again.
        closeCamera();
    }

    /**
     * 打开后置相机并开始预览，预览帧回调到 onPreviewFrame
     */
    private void openCamera() {
        // onResume and onRequestPermissionsResult can both reach here, and this check keeps the
        // camera from being opened twice.
        if (camera != null)
            return;
        try {
            // Camera.open() throws RuntimeException when the camera is busy or unavailable and
            // returns null when there is no back-facing camera; both cases end in the toast and
            // finish below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            XToastUtil.showToast(this, getResources().getString(R.string.toast_capture_camera_failed));
            finish();
            return;
        }
        // 竖屏显示
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when the device lists it; otherwise no parameters are
        // written and the camera keeps its default focus mode.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The size is read back after setParameters so that it matches the frames the camera
        // actually delivers.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;

        // A newly opened camera has no display attached, so the flag is cleared before trying to
        // attach one.
        isDisplaySet = false;
        if (hasSurface) {
            setPreviewDisplay();
        }
        // From here until closeCamera clears the callback, every preview frame goes to
        // onPreviewFrame.
        camera.setPreviewCallback(this);
        // 还没有 Surface 时先开始预览，Surface 创建后再设置一次预览画面
        camera.startPreview();
    }

    private void setPreviewDisplay() {
        // Skipping when the display is already set keeps openCamera and surfaceCreated from
        // attaching it twice.
        if (camera == null || isDisplaySet)
            return;
        try {
            camera.setPreviewDisplay(surfaceHolder);
            isDisplaySet = true;
        } catch (IOException e) {
            // A failure is only logged; isDisplaySet stays false, so a later surfaceCreated tries
            // again.
            LogMsg("setPreviewDisplay failed -> " + e.getMessage());
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before release so that no frame is delivered for a camera
            // that has been released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        isDisplaySet = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        setPreviewDisplay();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the camera stays attached until closeCamera runs.
        hasSurface = false;
    }

    /**
     * 预览帧在子线程识别，一次只识别一帧
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames are dropped while another frame is being decoded, after a result, or when there
        // is no data, so at most one decode runs at a time.
        if (isDecoding || hasResult || data == null)
            return;
        isDecoding = true;
        // The size is copied into finals so that the io thread uses this frame's values even if
        // the fields change later.
        final int width = previewWidth;
        final int height = previewHeight;
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return decode(data, width, height);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String text) {
                        // This runs on the main thread whether or not text was found, so the next
                        // frame can be decoded; a null text means no code was found and scanning
                        // just goes on.
                        isDecoding = false;
                        // The hasResult check drops a result that arrives after another one has
                        // already finished the activity.
                        if (text != null && !hasResult) {
                            handleResult(text);
                        }
                    }
                });
    }

    /**
     * NV21 的 Y 平面即亮度数据，整帧识别；没有二维码时返回 null
     */
    private String decode(byte[] data, int width, int height) {
        // The whole frame is the crop (left 0, top 0, full width and height), and false means no
        // horizontal flip. For a 1280x720 preview the reader uses the first 1280*720 = 921600
        // bytes, which form the Y plane.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // decodeWithState keeps the hints set in onCreate instead of taking new ones on each
            // call.
            Result result = multiFormatReader.decodeWithState(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Clears the reader's per-decode state so that the next frame starts fresh.
            multiFormatReader.reset();
        }
    }

    /**
     * 返回扫描结果
     */
    private void handleResult(String text) {
        // Set first so that frames and pending decodes arriving before finish() takes effect are
        // ignored.
        hasResult = true;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_EXTRA_KEY_QR_SCAN, text);
        intent.putExtras(bundle);
        setResult(RESULT_CODE_QR_SCAN, intent);
        finish();
    }
}
