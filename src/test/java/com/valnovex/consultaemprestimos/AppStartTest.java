/*
 * Starts the app the way the launcher does and records what the first screen shows. The manifest's
 * MAIN/LAUNCHER activity is resolved through the package manager and built through Robolectric's
 * full lifecycle. Its visible texts are then printed depth-first, and the window is rendered at
 * 480×800 into target/start.png before any assertion runs. The assertions expect the splash with
 * its loading view up, the no-connection message hidden and no following activity started.
 */
package com.valnovex.consultaemprestimos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
 * The app's start, as Android does it: the launcher activity from the manifest's MAIN/LAUNCHER
 * intent is started, what its screen shows is printed and a PNG of it is saved under target/.
 * The README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsTheSplashAndStopsAtThePackageCheck() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching activity; with no launcher declared, this line fails with an
        // index error.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // setup() runs create, start and resume and makes the window visible, as a real launch
        // would.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.activityInfo.name + "; the screen shows:");
        printTexts(screen);
        // The decor view has no size of its own here, so it is measured and laid out by hand to
        // give drawing a 480×800 area to fill.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // mkdirs creates target/ when it is absent; otherwise FileOutputStream would throw
        // FileNotFoundException.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");

        assertEquals(SplashActivity.class, activity.getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.carregando).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.msgseminternet).getVisibility());
        // the hidden package check does not pass here, so nothing further starts
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Skips any view that is not VISIBLE together with all its children, prints each TextView with
     * non-empty text, and walks ViewGroups in child order.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
