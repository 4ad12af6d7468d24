/*
 * Drives the profile screen under Robolectric against the test backend. Each test logs a fresh
 * phone account into the app, builds ProfileActivity, clicks one of its rows, and builds the
 * screen that click started from the recorded intent. An edit made there is checked in up to three
 * places: the profile stored in the app through UserProfileApi, the text the profile screen
 * redraws, and the user record fetched from the server with the current token. The avatar test
 * feeds camera and crop results back by hand, and the QR test decodes the shown bitmap and checks
 * its signed payload.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalrozo.wanney.library.modules.qrcode.ZalrozoQR;
import com.zalrozo.wanney.we_here.MyApp;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestMyApp;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Phone number registered for this test; the QR test expects it back as the "phone" parameter
     * of the decoded code.
     */
    private String account;
    /**
     * Built once in setUp and kept alive while child screens open, because tests read its redrawn
     * text views after those screens finish.
     */
    private ProfileActivity profile;

    @Before
    public void setUp() {
        // Emptying the app's tracked activities keeps screens built by earlier tests from carrying
        // into this one.
        MyApp.getActivities().clear();
        // A new number each run keeps this test's server records apart from any other test's.
        account = TestSupport.newPhone();
        // Logging in stores the token and user id that serverProfile and the child screens send to
        // the server.
        TestSupport.loginApp(account);
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /** Clicks a profile row and opens the screen it starts. */
    private <T extends Activity> T open(int button, Class<T> screen) {
        // ButterKnife takes another click only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        // Under Robolectric the click only records the intent; getNextStartedActivity removes and
        // returns it, so each started screen can be read once.
        profile.findViewById(button).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the screen from the same intent passes on any extras the profile row put in it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void confirmDialog(final Activity screen) {
        // Clicks the confirm button of whichever dialog was shown last, then waits for the editing
        // screen to finish, which the tests take as the save having completed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_btn_confirm).performClick();
        TestSupport.idleUntil("saved and closed", screen::isFinishing);
    }

    private static JsonObject serverProfile() {
        HashMap<String, Object> p = new HashMap<>();
        p.put("token", PreferenceHelper.getToken());
        // GET api/users/{id} with the token returns the server's copy under "data", so assertions
        // see what reached the server rather than the app's cache.
        return TestSupport.call("GET", "api/users/" + PreferenceHelper.getUserId(), p).getAsJsonObject("data");
    }

    private static UserProfileApi.UserProfileEntity stored() {
        // Can return null: the last profile test saves null and checks it stays that way.
        return UserProfileApi.read(MyApp.getInstance());
    }

    @Test
    public void nameAndStudentIdAreSavedOnceAndRedrawn() {
        PChangeNameActivity name = open(R.id.profile_btn_name, PChangeNameActivity.class);
        // The confirm button follows the text field: disabled while it is empty, enabled once it
        // has any text, and disabled again when it is cleared.
        assertFalse(name.btnConfirm.isEnabled());
        name.etUserName.setText("Ada");
        assertTrue(name.btnConfirm.isEnabled());
        name.etUserName.setText("");
        assertFalse(name.btnConfirm.isEnabled());
        name.etUserName.setText("Ada Lovelace");
        name.btnConfirm.performClick();
        confirmDialog(name);
        assertEquals("Ada Lovelace", stored().getName());
        assertEquals("Ada Lovelace", profile.tvName.getText().toString());

        // The ID-card row opens the same PChangeNameActivity; the row clicked decides which
        // profile field its text is saved into.
        PChangeNameActivity card = open(R.id.profile_btn_id_card, PChangeNameActivity.class);
        card.etUserName.setText("S2024001");
        card.btnConfirm.performClick();
        confirmDialog(card);
        assertEquals("S2024001", profile.tvIdCard.getText().toString());
        // Both fields are read from the server after the second save, which shows that saving the
        // card number left the name in place.
        JsonObject server = serverProfile();
        assertEquals("Ada Lovelace", server.get("name").getAsString());
        assertEquals("S2024001", server.get("cardNo").getAsString());

        // A field that is set cannot be changed again from the profile.
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.profile_btn_name).performClick();
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    private static void pickFudan(PSchoolSearchActivity search) {
        ((SearchView) search.findViewById(R.id.act_search_view)).setQuery("fudan", true);
        final RecyclerView list = search.mCommonRecyclerView;
        // Search results come back asynchronously, so the helper polls until a view holder exists
        // at position 0 before counting or clicking.
        TestSupport.idleUntil("search results", () -> list.findViewHolderForAdapterPosition(0) != null);
        // The query must match exactly one school; the first row is then clicked and confirmed.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        confirmDialog(search);
    }

    @Test
    public void schoolIsSearchedPickedAndConfirmed() {
        pickFudan(open(R.id.profile_btn_school, PSchoolSearchActivity.class));
        assertEquals("Fudan University", stored().getSchool());
        assertEquals("Fudan University", profile.tvSchool.getText().toString());
        assertEquals("Fudan University", serverProfile().get("school").getAsString());
    }

    @Test
    public void genderIsChosenAndConfirmed() {
        PChangeSexActivity sex = open(R.id.profile_btn_sex, PChangeSexActivity.class);
        sex.findViewById(R.id.modify_btn_sex_female).performClick();
        confirmDialog(sex);
        // Choosing female stores gender code 2, both locally and on the server, while the profile
        // screen shows the matching string resource.
        assertEquals(2, stored().getGender());
        assertEquals(profile.getString(R.string.gender_female), profile.tvSex.getText().toString());
        assertEquals(2, serverProfile().get("gender").getAsInt());
    }

    @Test
    public void avatarIsTakenCroppedUploadedAndShown() throws Exception {
        ShadowActivity screen = shadowOf(profile);
        profile.findViewById(R.id.profile_btn_header).performClick();
        // The header click shows a choice dialog; item 0 is the one that starts the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = screen.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled camera starts no crop.
        screen.receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(screen.getNextStartedActivity());

        screen.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = screen.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names its output file in EXTRA_OUTPUT; no crop app runs here, so the
        // test writes an 8x8 JPEG into that file itself before reporting success.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        screen.receiveResult(crop, Activity.RESULT_OK, null);

        // The upload runs in the background; the stored head picture path stays empty until it is
        // saved.
        TestSupport.idleUntil("avatar saved", () -> !stored().getHeadPic().isEmpty());
        String picUrl = stored().getHeadPic();
        assertEquals(picUrl, serverProfile().get("headPic").getAsString());
        assertEquals(profile.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        // headPic is a path relative to the backend's base URL; the image view's controller string
        // must hold the full URL, showing the avatar is being loaded from there.
        String url = TestMyApp.backend.baseUrl() + picUrl;
        assertTrue(profile.imgHeader.getController().toString().contains(url));
        try (Response picture = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Downloading that URL and comparing bytes with the cropped file shows the upload
            // reached the server unchanged.
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), picture.body().bytes());
        }
    }

    @Test
    public void withNoStoredProfileRowsOpenNothingAndChangesStillReachTheServer() throws Exception {
        UserProfileApi.save(MyApp.getInstance(), null);    // e.g. its request failed after a password login
        // Built after the null save, so this screen starts with no stored profile to show.
        ProfileActivity bare = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        bare.findViewById(R.id.profile_btn_name).performClick();
        assertNull(shadowOf(bare).getNextStartedActivity());

        // The search screen is built directly because the profile rows start nothing here.
        pickFudan(Robolectric.buildActivity(PSchoolSearchActivity.class).setup().get());
        assertEquals("Fudan University", serverProfile().get("school").getAsString());

        File picture = File.createTempFile("avatar", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // With no stored profile to poll, completion is detected only by a new toast appearing
        // after this count.
        int toasts = ShadowToast.shownToastCount();
        bare.uploadHeaderView(bare, picture);
        TestSupport.idleUntil("profile updated", () -> ShadowToast.shownToastCount() > toasts);
        assertFalse(serverProfile().get("headPic").getAsString().isEmpty());
        // The server now holds a head picture, yet the app still stores no profile: the upload did
        // not create one locally.
        assertNull(stored());
    }

    @Test
    public void qrCodeIsTheSignedCodeOfTheAccount() throws Exception {
        final PQRCodeActivity qr = open(R.id.profile_btn_qr_card, PQRCodeActivity.class);
        // The code is drawn asynchronously; the test waits until the image view holds a
        // BitmapDrawable.
        TestSupport.idleUntil("QR bitmap", () -> qr.imgQrCode.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qr.imgQrCode.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Pixels are copied row by row as ARGB ints with a stride equal to the width, the layout
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The bitmap is the code alone: read as such (a camera-style search misses ~3% of codes).
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();

        ZalrozoQR.ZalrozoQRInfo info = ZalrozoQR.getZalrozoQRInfo(text);
        // getZalrozoQRInfo returns null for text it does not accept; the decoded text is the
        // failure message.
        assertNotNull(text, info);
        assertEquals("user", info.getQrType());
        assertEquals(account, info.getPara().get("phone"));
        // Any change to the signed text makes it invalid.
        assertNull(ZalrozoQR.getZalrozoQRInfo(text.replace(account, TestSupport.newPhone())));
    }
}
