/*
 * Launches the app's launcher activity under Robolectric and reports what it shows. The resolved
 * activity is built through its lifecycle, every visible text is printed, and the decor view is
 * drawn into a bitmap saved as a PNG. The application is TestMyApp, so the backend URL printed
 * first is already set when the activity starts. printTexts walks the view tree depth-first.
 */
package com.zalrozo.wanney.we_here;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the app as Android does, under Robolectric, its host here.
 * TestMyApp starts the backend stand-in on 127.0.0.1 and points the app at it, MyApp runs, then the
 * launcher activity of the manifest opens; its texts are printed and the screen saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + TestMyApp.backend.baseUrl());
        // An ACTION_MAIN intent with CATEGORY_LAUNCHER, limited to this package, matches the
        // manifest's launcher activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws IndexOutOfBoundsException when no launcher
        // activity exists.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Makes the intent explicit, so the activity receives the same intent a launcher would
        // send it.
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // setup() drives create, start, resume and visible, so the views are laid out and have a
        // size before drawing.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("screen: " + activity.getClass().getSimpleName() + " — " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Under NATIVE graphics mode, this draw produces real pixels at the laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped, together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint; a null hint turns into the string "(hint) null",
            // which the next check filters out.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(hint) " + text.getHint();
            if (shown.length() > 0 && !shown.equals("(hint) null")) {
                System.out.println("  " + shown);
            }
        }
        // Children are visited in index order after the parent's own text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
