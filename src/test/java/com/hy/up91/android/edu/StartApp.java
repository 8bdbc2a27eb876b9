/*
 * Launches HomeActivty with native graphics and, when the launcher finishes at once, follows the
 * one activity it started. It then reports that screen: its visible texts on standard output and a
 * full-window PNG under target/screens. The texts come from a depth-first walk of the decor view,
 * and the test fails only when that walk finds none.
 */
package com.hy.up91.android.edu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.up91.android.edu.view.activity.HomeActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a device would: the stand-in server, then the launcher activity (and the
 * screen it sends the user to). Prints the texts on screen and writes target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShellTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server at " + server.getBaseUrl());
        Activity screen = Robolectric.buildActivity(HomeActivty.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The activity is followed only if the launcher both finished and started something;
        // otherwise the launcher itself is the screen reported.
        if (screen.isFinishing() && next != null) {
            // The intent may carry no component, so the package manager resolves it, and the
            // result is set as an explicit class name for buildActivity.
            String target = screen.getPackageManager().resolveActivity(next, 0).activityInfo.name;
            next.setClassName(screen, target);
            screen = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), next).setup().get();
        }
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + screen.getClass().getSimpleName() + " shows: " + texts);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/start.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        assertTrue(!texts.isEmpty());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so texts in
        // hidden or gone parents are never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so layouts with blank labels do not add empty entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
