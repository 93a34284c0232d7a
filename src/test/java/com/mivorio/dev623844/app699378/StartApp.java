/*
 * Starts the app's launcher activity under Robolectric with native graphics, draws its window into
 * a bitmap and saves it as a PNG. The launcher is looked up from the package manager, so whichever
 * activity the manifest marks as launcher is the one run. The activity must be created, resumed
 * and made visible before drawing, because only then does the window's decor view have a size.
 */
package com.mivorio.dev623844.app699378;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start under Robolectric, its host here: runs the launcher activity and writes a
 * screenshot of its screen to target/launcher.png (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity, so
        // the next statement would then fail with a NullPointerException.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create through resume, and visible() attaches the window so the decor
        // view is laid out with a real width and height.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().visible().get();
        View screen = activity.getWindow().getDecorView();
        // If layout left the decor view at zero width or height, createBitmap would throw instead
        // of giving an empty image.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the test's working directory, and the target folder
        // must already exist or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
