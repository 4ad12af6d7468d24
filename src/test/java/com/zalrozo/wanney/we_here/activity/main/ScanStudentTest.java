/*
 * Checks the teacher's scan-to-sign-in. A student's "My QR code" screen draws a code, and
 * simulated camera frames of it are fed to the capture screen until it decodes; its result is then
 * handed back to the calling screen. The second test sends codes that must be rejected straight to
 * the calling screen's result handler and checks that no toast appears and the server lists
 * nobody. There is no @Before: each test logs in the accounts it needs, the student before the
 * teacher, because teacher() resets the singletons and logs the app in again.
 */
package com.zalrozo.wanney.we_here.activity.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageView;

import com.zalrozo.wanney.library.modules.datafactory.SecurityDataFactory;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.activity.slide.PQRCodeActivity;
import com.zalrozo.wanney.we_here.util.RealTimeData;
import com.zalrozo.wanney.we_here.util.zxing_extends.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanStudentTest {

    @After
    public void tearDown() {
        RollCalls.closeAll();
    }

    @Test
    public void scanningAStudentsCodeSignsThemIn() {
        // The student shows the code of "My QR code" on their phone.
        String studentPhone = TestSupport.newPhone();
        // The app is logged in as the student first, so the QR screen draws that student's code.
        TestSupport.loginApp(studentPhone);
        PQRCodeActivity qrScreen = RollCalls.open(PQRCodeActivity.class, null);
        ImageView qrView = qrScreen.findViewById(R.id.img_qr_code);
        TestSupport.idleUntil("the QR code", () -> qrView.getDrawable() instanceof BitmapDrawable);
        Bitmap qr = ((BitmapDrawable) qrView.getDrawable()).getBitmap();

        // Switching to the teacher resets the app singletons and logs in anew; the bitmap already
        // read stays usable.
        RollCalls.teacher();
        CallingNameActivity calling = RollCalls.startFast(RollCalls.launchTab());
        RealTimeData.LastCourseInfo rollCall = RealTimeData.getInstance(calling).lastCourse;
        calling.btnRight.performClick();
        RollCalls.popupView(R.id.menu_scan).performClick();
        Intent scan = RollCalls.nextStarted(calling, CaptureActivity.class);

        // The camera permission is granted before the capture screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = RollCalls.open(CaptureActivity.class, scan);
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Frame after frame the phone is held a little farther away, until the code is read.
        for (int side = 440; side >= 400 && !capture.isFinishing(); side -= 10) {
            shadowOf(camera).invokePreviewCallback(frame(qr, size.width, size.height, side));
            // Waits until the decoder is done with this frame before the next one is sent.
            TestSupport.idleUntil("the frame to be read", () -> !(Boolean) ReflectionHelpers.getField(capture, "isDecoding"));
        }
        assertTrue(capture.isFinishing());

        ShadowActivity scanned = shadowOf(capture);
        // Robolectric does not deliver results itself, so the capture screen's result code and
        // intent go to the calling screen together with the intent that started the scan.
        shadowOf(calling).receiveResult(scan, scanned.getResultCode(), scanned.getResultIntent());
        TestSupport.idleUntil("the sign-in", () -> calling.getString(R.string.network_add_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(calling.isFinishing());
        // The server lists exactly one attendee, the student's phone.
        assertEquals(Collections.singletonList(studentPhone), RollCalls.attendees(rollCall));
        TestSupport.idleUntil("the attendee on the calling screen", () -> RollCalls.count(calling).equals("1"));
    }

    @Test
    public void anUnsignedOrForeignCodeSignsNobody() {
        // This student exists only on the server; only its phone number goes into the codes.
        String studentPhone = RollCalls.student("Kim").get("phone").getAsString();
        RollCalls.teacher();
        CallingNameActivity calling = RollCalls.startFast(RollCalls.launchTab());
        String unsigned = "zalrozoQR:/leqian/user/phone=" + studentPhone + "/";
        // The appended six digits differ from the real signature: "000000" unless addSignature6
        // would end with exactly that, then "111111".
        String forged = unsigned + (SecurityDataFactory.addSignature6(unsigned).endsWith("000000") ? "111111" : "000000");
        for (String code : new String[]{unsigned, forged, "https://example.com/" + studentPhone}) {
            Intent result = new Intent().putExtra(CaptureActivity.INTENT_EXTRA_KEY_QR_SCAN, code);
            // Each code is delivered straight to the calling screen's result handler with the scan
            // result code, without the capture screen.
            shadowOf(calling).callOnActivityResult(123, CaptureActivity.RESULT_CODE_QR_SCAN, result);
        }
        TestSupport.idleUntil("a moment", () -> true);
        // No toast at all: neither the success message nor any other was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), RollCalls.attendees(RealTimeData.getInstance(calling).lastCourse));
    }

    /** A 640x480 NV21 preview frame of the code, side pixels wide, as the camera sees the phone's screen. */
    private static byte[] frame(Bitmap qr, int width, int height, int side) {
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // NV21 has a full-size luma plane plus an interleaved chroma plane of half that size, e.g.
        // 640x480 gives 307200 + 153600 = 460800 bytes; filling with 128 leaves the chroma
        // neutral.
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        // The code is drawn as a square of side pixels, centred in the frame.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels outside the square are white.
                int luma = 255;
                if (x >= left && x < left + side && y >= top && y < top + side) {
                    // Nearest-neighbour scaling: with side 400 and a 200-pixel-wide code, an
                    // offset of 250 from the left edge maps to column 250 * 200 / 400 = 125.
                    int px = pixels[(y - top) * qr.getHeight() / side * qr.getWidth() + (x - left) * qr.getWidth() / side];
                    // The low byte of the pixel (its blue channel) is thresholded at 128 to pure
                    // black or white luma.
                    luma = (px & 0xff) < 128 ? 0 : 255;
                }
                nv21[y * width + x] = (byte) luma;
            }
        }
        return nv21;
    }
}
